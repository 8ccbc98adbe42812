/*
 * Walks the delivery-address screens inside SettingsActivity: the list, the area picker and the
 * add/edit form. Each test logs in, opens settings and taps the delivery-address row. Screens are
 * told apart by which fragment sits in activity_setting_content, as returned by shown(), and most
 * steps wait for that fragment to change. The form and the picker share the activity, so pick()
 * goes from the form to the picker and waits to land back on the form.
 */
package com.ixleria.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.ServerTestBase;
import com.ixleria.activity.SettingsActivity;
import com.ixleria.bean.AddressInfo;
import com.ixleria.widget.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressManagerFragmentTest extends ServerTestBase {

	private SettingsActivity a;

	/** Settings -> delivery addresses, with the first list reply of that many rows shown. */
	private ListView openList(int rows) throws Exception {
		logIn();
		a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The delivery-address row is clicked only once SettingsFragment is the shown fragment.
		waitFor(() -> shown() instanceof SettingsFragment);
		a.findViewById(R.id.delivery_address_layout).performClick();
		return addressList(rows);
	}

	private ListView addressList(int rows) {
		// The wait checks both the list fragment and the row count, since the fragment can be
		// shown before its reply has filled the list.
		waitFor(() -> shown() instanceof AddressManagerFragment && list(R.id.list_view_address_list).getCount() == rows);
		return list(R.id.list_view_address_list);
	}

	private Fragment shown() {
		return a.getSupportFragmentManager().findFragmentById(R.id.activity_setting_content);
	}

	private ListView list(int id) {
		ListView list = (ListView) a.findViewById(id);
		// The list is absent while another fragment is shown. Measuring and laying it out makes
		// getChildAt return row views, which the waits and text reads rely on.
		if (list != null) {
			list.measure(0, 0);
			list.layout(0, 0, 480, 4000);
		}
		return list;
	}

	private String text(int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Taps the picker row whose area has the name, from the form's row (city or area). */
	private void pick(int row, String name) {
		a.findViewById(row).performClick();
		waitFor(() -> shown() instanceof AreaSelectFragment && list(R.id.country_lvcountry).getCount() > 0);
		ListView areas = list(R.id.country_lvcountry);
		// The loop does not stop at the first match, so every row whose title equals the name is
		// clicked.
		for (int i = 0; i < areas.getCount(); i++) {
			if (text(areas.getChildAt(i), R.id.title).equals(name)) {
				areas.performItemClick(areas.getChildAt(i), i, i);
			}
		}
		waitFor(() -> shown() instanceof AddressFragmentFactory);
	}

	@Test
	public void listShowsEachAddressAndDeleteRemovesOne() throws Exception {
		ListView list = openList(1);
		View row = list.getChildAt(0);
		assertEquals("张三", text(row, R.id.text_view_address_title_item_name));
		assertEquals("四川 德阳市 旌阳区长江路1号", text(row, R.id.image_view_address_item_address));
		assertEquals(MOBILE, text(row, R.id.image_view_address_item_phone));
		// Deleting the only address shows the delete-ok toast and leaves the list empty.
		row.findViewById(R.id.button_address_delete).performClick();
		waitForToast(a.getString(R.string.tips_delete_ok));
		assertEquals(0, list.getCount());
	}

	@Test
	public void pickerSortsUnderLettersJumpsAndFilters() throws Exception {
		openList(1);
		a.findViewById(R.id.image_view_message_icon_surround_home_left).performClick();
		waitFor(() -> shown() instanceof AddressFragmentFactory);
		a.findViewById(R.id.city).performClick();
		waitFor(() -> shown() instanceof AreaSelectFragment && list(R.id.country_lvcountry).getCount() > 0);
		assertEquals(a.getString(R.string.city_select), text(R.id.title));
		ListView areas = list(R.id.country_lvcountry);
		// There are two areas, each under its own letter: 成都市 under C and the next one under D.
		assertEquals(2, areas.getCount());
		assertEquals("C", text(areas.getChildAt(0), R.id.catalog));
		assertEquals("成都市", text(areas.getChildAt(0), R.id.title));
		assertEquals("D", text(areas.getChildAt(1), R.id.catalog));

		SideBar bar = (SideBar) a.findViewById(R.id.sidrbar);
		// The bar is given a 270-pixel height by hand. A touch at y 35 falls in the slot the test
		// expects to be D, which the dialog view then shows.
		bar.layout(0, 0, 30, 270);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 35, 0));
		assertEquals("D", text(R.id.dialog));
		areas.measure(0, 0);
		// A 10-pixel-high layout leaves room for a single row, so a first visible position of 1
		// proves the list jumped to the D row.
		areas.layout(0, 0, 480, 10);
		assertEquals(1, areas.getFirstVisiblePosition());

		((EditText) a.findViewById(R.id.filter_edit)).setText("cheng");
		areas = list(R.id.country_lvcountry);
		assertEquals(1, areas.getCount());
		assertEquals("成都市", text(areas.getChildAt(0), R.id.title));
	}

	@Test
	public void formShowsTipsAreaFollowsCityThenAdds() throws Exception {
		openList(1);
		a.findViewById(R.id.image_view_message_icon_surround_home_left).performClick();
		waitFor(() -> shown() instanceof AddressFragmentFactory);
		a.findViewById(R.id.add).performClick();
		// Submitting an empty form puts the area_not_null error on the area field.
		assertEquals(a.getString(R.string.area_not_null), ((TextView) a.findViewById(R.id.area_text)).getError().toString());

		pick(R.id.city, "德阳市");
		pick(R.id.area, "罗江区");
		assertEquals("罗江区", text(R.id.area_text));
		// Picking a different city after an area has been chosen clears the area text.
		pick(R.id.city, "成都市");
		assertEquals("成都市", text(R.id.city_text));
		assertEquals("", text(R.id.area_text));
		pick(R.id.area, "锦江区");
		((EditText) a.findViewById(R.id.user_name_edit)).setText("李四");
		((EditText) a.findViewById(R.id.street_edit)).setText("金山路5号");
		EditText phone = (EditText) a.findViewById(R.id.phone_num_edit);
		// A seven-digit number is rejected with tel_wrong. The eleven-digit number below passes,
		// and the list reloads with two rows.
		phone.setText("1390000");
		a.findViewById(R.id.add).performClick();
		assertEquals(a.getString(R.string.tel_wrong), phone.getError().toString());

		phone.setText("13900000002");
		a.findViewById(R.id.add).performClick();
		ListView list = addressList(2);
		// The new row's address joins 四川, the city, the area and the street with no spaces.
		assertEquals("四川成都市锦江区金山路5号", text(list.getChildAt(1), R.id.image_view_address_item_address));
	}

	@Test
	public void tappingAnAddressEditsIt() throws Exception {
		// A second address is added directly through request 11 with city_id 385 and area_id 3801,
		// so the list opens with two rows.
		send(11, "act", "member", "op", "address_add", "token", logIn(), "true_name", "李四", "city_id", "385",
				"area_id", "3801", "area_info", "四川 成都市 锦江区", "address", "金山路5号", "mob_phone", "13900000002");
		ListView list = openList(2);
		list.performItemClick(list.getChildAt(1), 1, 1);
		waitFor(() -> shown() instanceof AddressFragmentFactory);
		assertEquals(a.getString(R.string.address_edit), text(R.id.title));
		// The edit form opens with that address's city and area already filled in.
		assertEquals("成都市 锦江区", text(R.id.city_text) + " " + text(R.id.area_text));
		((EditText) a.findViewById(R.id.street_edit)).setText("金山路6号");
		((EditText) a.findViewById(R.id.phone_num_edit)).setText("13900000003");
		a.findViewById(R.id.add).performClick();
		// The wait also checks the street, because the list can show two rows before the edited
		// one comes back.
		waitFor(() -> shown() instanceof AddressManagerFragment && list(R.id.list_view_address_list).getCount() == 2
				&& text(list(R.id.list_view_address_list).getChildAt(1), R.id.image_view_address_item_address).endsWith("金山路6号"));
		// No city or area was picked, so request 13 carried the edited address's own ids.
		AddressInfo edited = (AddressInfo) ((AddressManagerFragment) shown()).addresses.get(1);
		assertEquals("385 3801", edited.city_id + " " + edited.area_id);
		// Opening the edited address again shows the same city and area, so the ids that were kept
		// still resolve.
		list(R.id.list_view_address_list).performItemClick(list(R.id.list_view_address_list).getChildAt(1), 1, 1);
		waitFor(() -> shown() instanceof AddressFragmentFactory);
		assertEquals("成都市 锦江区", text(R.id.city_text) + " " + text(R.id.area_text));
	}
}
