/*
 * Drives the weather screen and the city picker under Robolectric, with the located city steered
 * by the system property ixleria.location.city. Each test builds MainActivity and waits until
 * today's weather text is non-empty. It then checks the located city and its forecast rows, the
 * location-failure dialog, the round trip through SelectCtiyActivity, and the screen shown when a
 * city has no weather. Results are read from views by id and from the DyscApp singleton, which
 * holds the weather info, the city config and the city-list readiness for both activities.
 */
package com.ixleria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.ServerTestBase;
import com.ixleria.application.DyscApp;
import com.ixleria.bean.City;
import com.ixleria.widget.PinnedHeaderListView;
import com.ixleria.widget.SideBar;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class WeatherScreenTest extends ServerTestBase {

	@After
	public void tearDown() {
		// Tests set this property to choose which city the location step reports. System
		// properties outlive the test instance, so clearing it keeps one test's setting from
		// reaching the next.
		System.clearProperty("ixleria.location.city");
	}

	/**
	 * A missing id fails the test with NullPointerException, and a view that is not a TextView
	 * fails it with ClassCastException.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of a view of the forecast row `slot` (1..3) in the forecast block `block`. */
	static String forecast(Activity activity, int block, int slot, int id) {
		// Slots 1 and 2 pick subitem1 and subitem2, and any other value, including 0 or 4, falls
		// through to subitem3.
		View row = activity.findViewById(block).findViewById(
				slot == 1 ? R.id.subitem1 : slot == 2 ? R.id.subitem2 : R.id.subitem3);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Polls until today_weather exists and holds text, which marks the weather load reaching the
	 * screen. It returns the same activity so it can wrap buildActivity(...).get() inline.
	 */
	static MainActivity waitForWeather(final MainActivity activity) throws Exception {
		waitFor(() -> {
				View today = activity.findViewById(R.id.today_weather);
				return today != null && ((TextView) today).getText().length() > 0;
		});
		return activity;
	}

	@Test
	public void locatesTheUserAndShowsTheWeatherAndForecast() throws Exception {
		// setup() runs create, start and resume, so location and the weather load begin without
		// further calls.
		MainActivity activity = waitForWeather(Robolectric.buildActivity(MainActivity.class).setup().get());

		assertEquals("德阳", text(activity, R.id.city_title));
		assertEquals("多云转晴 12°", text(activity, R.id.today_weather));
		assertEquals("小雨", forecast(activity, R.id.forecast1, 1, R.id.climate));
		assertEquals("13℃~7℃", forecast(activity, R.id.forecast1, 2, R.id.temperature));
		assertEquals("晴", forecast(activity, R.id.forecast1, 3, R.id.climate));
		assertEquals("雷阵雨", forecast(activity, R.id.forecast2, 1, R.id.climate));
		assertEquals("微风", forecast(activity, R.id.forecast2, 2, R.id.wind));
		// The located city must also reach the application-wide weather info, not only the title.
		assertEquals("德阳", DyscApp.getInstance().getWeatherInfo().getCity());
		// the located city is remembered among the recent cities, before the hot ones
		assertEquals("德阳 北京 上海 成都", text(activity, R.id.recent_cities));
		// Besides showing the weather, the activity is expected to start WeatherUpdateService,
		// taken here from the record of started services.
		assertEquals("com.ixleria.service.WeatherUpdateService",
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void locatedCityIsShownAndTypingBeforeTheCityListIsReadyKeepsTheList() throws Exception {
		// The reported name 成都市 carries the 市 suffix, yet the title is expected to read 成都.
		System.setProperty("ixleria.location.city", "成都市");
		assertEquals("成都", text(waitForWeather(Robolectric.buildActivity(MainActivity.class).setup().get()), R.id.city_title));

		waitFor(() -> DyscApp.getInstance().isCityListReady());
		// Once the list is ready, the private cityListReady flag is forced back to false by
		// reflection, so the picker opens as if loading were still going on. Typing CD must then
		// leave the full city list visible instead of switching to search results.
		Field ready = DyscApp.class.getDeclaredField("cityListReady");
		ready.setAccessible(true);
		ready.set(DyscApp.getInstance(), false);
		SelectCtiyActivity select = Robolectric.buildActivity(SelectCtiyActivity.class).setup().get();
		((TextView) select.findViewById(R.id.search_edit)).setText("CD");
		assertEquals(View.VISIBLE, select.findViewById(R.id.city_content_container).getVisibility());
	}

	@Test
	public void failedLocationShowsTheDialogAndThenTheDefaultCity() throws Exception {
		// An empty located name makes location fail, which the test detects by the activity's
		// locationDialog field turning non-null.
		System.setProperty("ixleria.location.city", "");
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> {
				return activity.locationDialog != null;
		});
		// The dialog is taken from Robolectric's record of the latest dialog. Clicking its OK
		// button dismisses it, and the screen then falls back to the default city, 德阳 here, with
		// its weather.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.location_failed_ok).performClick();
		assertFalse(dialog.isShowing());
		waitForWeather(activity);
		assertEquals("德阳", text(activity, R.id.city_title));
		assertEquals("多云转晴 12°", text(activity, R.id.today_weather));
	}

	@Test
	public void chosenCityComesBackAndItsWeatherShows() throws Exception {
		final MainActivity main = waitForWeather(Robolectric.buildActivity(MainActivity.class).setup().get());
		main.findViewById(R.id.city_select).performClick();
		// Tapping city_select starts SelectCtiyActivity for a result. The recorded intent is
		// reused below, both to build the picker and to deliver the result back.
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(SelectCtiyActivity.class.getName(), open.getComponent().getClassName());

		waitFor(() -> {
				return DyscApp.getInstance().isCityListReady();
		});
		// The picker is built only after the city list is ready, so its list is filled at
		// creation.
		ActivityController<SelectCtiyActivity> controller = Robolectric.buildActivity(SelectCtiyActivity.class, open).setup();
		final SelectCtiyActivity select = controller.get();
		ListView cities = (ListView) select.findViewById(R.id.citys_list);
		// There are 11 rows in all. Positions 0 to 2 share the letter B, so row 0 shows the B
		// header and row 3 starts G. Row 4 is 广州, the second G city, whose header view is GONE.
		assertEquals(11, cities.getAdapter().getCount());
		// the first city of each letter carries the letter header, the others do not
		View first = cities.getAdapter().getView(0, null, cities);
		assertEquals("B", ((TextView) first.findViewById(R.id.group_title)).getText().toString());
		assertEquals("北京", ((TextView) first.findViewById(R.id.column_title)).getText().toString());
		View second = cities.getAdapter().getView(3, null, cities);
		assertEquals("G", ((TextView) second.findViewById(R.id.group_title)).getText().toString());
		View third = cities.getAdapter().getView(4, null, cities);
		assertEquals("广州", ((TextView) third.findViewById(R.id.column_title)).getText().toString());
		assertEquals(View.GONE, third.findViewById(R.id.group_title).getVisibility());

		// touching S on the side bar jumps to its first city, whose letter the pinned header shows
		SideBar bar = (SideBar) select.findViewById(R.id.citys_bladeview);
		// Each letter takes bar height / LETTERS.length pixels, so 18.5 slots down is the middle
		// of the slot at index 18, the one the test expects to be S. Touching there selects row 7,
		// the first S city.
		float y = bar.getHeight() * 18.5f / SideBar.LETTERS.length;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		assertEquals(7, cities.getSelectedItemPosition());
		// Idling the main looper runs any queued work before the private headerView field is read
		// by reflection.
		shadowOf(Looper.getMainLooper()).idle();
		Field header = PinnedHeaderListView.class.getDeclaredField("headerView");
		header.setAccessible(true);
		assertEquals("S", ((TextView) ((View) header.get(cities)).findViewById(R.id.group_title)).getText().toString());
		// a city tapped in the list is handed back
		cities.performItemClick(null, 4, 4);
		assertEquals("广州", ((City) shadowOf(select).getResultIntent().getSerializableExtra("city")).getCity());

		// typing filters by pinyin initials or by name
		((TextView) select.findViewById(R.id.search_edit)).setText("CD");
		final ListView results = (ListView) select.findViewById(R.id.search_list);
		// The search adapter may not update at once, so each check polls it. CD by pinyin initials
		// leaves one match, and 州 by name puts 广州 first.
		waitFor(() -> {
				return results.getAdapter().getCount() == 1;
		});
		assertEquals(View.VISIBLE, select.findViewById(R.id.search_content_container).getVisibility());
		((TextView) select.findViewById(R.id.search_edit)).setText("州");
		waitFor(() -> {
				return ((com.ixleria.adapter.CityAdapter) results.getAdapter()).getCityAt(0).getCity().equals("广州");
		});
		((TextView) select.findViewById(R.id.search_edit)).setText("CD");
		waitFor(() -> {
				return ((com.ixleria.adapter.CityAdapter) results.getAdapter()).getCityAt(0).getCity().equals("成都");
		});
		results.performItemClick(null, 0, 0);
		assertTrue(select.isFinishing());
		Intent chosen = shadowOf(select).getResultIntent();
		assertEquals("成都", ((City) chosen.getSerializableExtra("city")).getCity());

		// receiveResult hands the picker's result to MainActivity with RESULT_OK. Weather text
		// starting with 阴 signals that the weather of 成都 has been loaded.
		shadowOf(main).receiveResult(open, Activity.RESULT_OK, chosen);
		waitFor(() -> {
				return text(main, R.id.today_weather).startsWith("阴");
		});
		assertEquals("成都", text(main, R.id.city_title));
		assertEquals("阴 13°", text(main, R.id.today_weather));
		// The choice is also stored in DyscApp's city config, not only shown.
		assertEquals("成都", DyscApp.getInstance().getCityConfig().getCityName());
	}

	@Test
	public void cityWithoutWeatherShowsTheNetworkError() throws Exception {
		final MainActivity activity = waitForWeather(Robolectric.buildActivity(MainActivity.class).setup().get());
		// currentCity and the config are both switched to 武汉 before loadWeatherInfo(false) is
		// called directly. With no weather for that city, the weather info becomes null and the
		// screen shows net_err with N/A in the forecast.
		activity.currentCity = activity.cityDatabase.findCity("武汉");
		DyscApp.getInstance().getCityConfig().setCityName("武汉");
		activity.loadWeatherInfo(false);
		waitFor(() -> {
				return DyscApp.getInstance().getWeatherInfo() == null;
		});
		assertEquals(activity.getString(R.string.net_err), text(activity, R.id.today_weather));
		assertEquals("N/A", forecast(activity, R.id.forecast1, 1, R.id.climate));
	}

	@Test
	public void findCityStripsTheSuffixAndFallsBackToTheFullName() throws Exception {
		MainActivity activity = waitForWeather(Robolectric.buildActivity(MainActivity.class).setup().get());
		// Clearing the recorded close-guard errors first means only the lookups below are
		// inspected. The loop after them fails if any unclosed resource was opened from a stack
		// that passes through this test.
		ShadowCloseGuard.reset();
		// 德阳市 is found after dropping 市, 宜昌 matches as written, and both 不存在市 and the empty string
		// give null.
		assertEquals("101272001", activity.cityDatabase.findCity("德阳市").getNumber());
		assertEquals("101200901", activity.cityDatabase.findCity("宜昌").getNumber());
		assertNull(activity.cityDatabase.findCity("不存在市"));
		assertNull(activity.cityDatabase.findCity(""));
		assertNotNull(activity.cityDatabase.getDefaultCity());
		assertFalse(activity.cityDatabase.getAllCities().isEmpty());
		// each query's cursor is closed again
		for (Throwable open : ShadowCloseGuard.getErrors())
			assertFalse(Arrays.toString(open.getStackTrace()).contains("WeatherScreenTest"));
	}
}
