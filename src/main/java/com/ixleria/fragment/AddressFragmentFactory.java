package com.ixleria.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixleria.R;
import com.ixleria.bean.AddressAddResult;
import com.ixleria.bean.AddressInfo;
import com.ixleria.bean.AreaAddTag;
import com.ixleria.bean.SortModel;
import com.ixleria.util.LoginChecker;
import com.ixleria.widget.InputTipUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加地址 工厂 fragment
 * 
 */
public class AddressFragmentFactory extends BaseFragment implements
		OnClickListener, AreaSelectCallback {

	/**
	 * Both values are static, so each newInstance call replaces them for every instance.
	 * onCreateView, sendRequest and onClick read whatever the latest call stored.
	 */
	private static AddressInfo editingAddress;

	private static int sourceType;

	/**
	 * A null address opens the form for adding and a non-null one opens it for editing. sourcetype
	 * is passed through to showFragment and AreaSelectFragment when a picker is opened.
	 */
	public static AddressFragmentFactory newInstance(AddressInfo address,
			int sourcetype) {

		editingAddress = address;
		sourceType = sourcetype;

		return new AddressFragmentFactory();
	}

	/**
	 * 本地数据包括根布局,地址的属性:市,区,用户名,街道,手机号
	 */
	private View rootView = null;
	private TextView cityView;
	private TextView areaView;
	private EditText userNameEdit;
	private EditText streetEdit;
	private EditText phoneEdit;
	private TextView titleView;

	/**
	 * 缓存city和area的名字用来填入控件中
	 */
	private String cityName = null;
	private String areaName = null;

	/**
	 * 界面状态:是否是地址修改
	 */
	private boolean isEdit = false;

	/**
	 * city和area对象记录用户选择的地区
	 */
	private SortModel city = null;
	private SortModel area = null;

	/**
	 * 动态http请求会用到的参数:城市,区域,用户真实姓名,街道(详细地址),手机号 如果数据出现问题,请检查该处代码
	 */
	private String provinceId = "23";
	/**
	 * These ids are sent, and used as the picker parent, while the user has not picked a city or
	 * area. An edited address's own ids replace them in fillFields.
	 */
	private String defaultCityId = "389";
	private String defaultAreaId = "4249";
	private String areaInfo;
	private String trueName;
	private String mobPhone;
	private String address;

	public AddressFragmentFactory() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_layout_user_address, null);
		// id为province的布局还没确定点击事件
		rootView.findViewById(R.id.province).setOnClickListener(this);
		rootView.findViewById(R.id.city).setOnClickListener(this);
		rootView.findViewById(R.id.area).setOnClickListener(this);
		rootView.findViewById(R.id.add).setOnClickListener(this);
		rootView.findViewById(R.id.click_to_back).setOnClickListener(this);
		bindViews();

		// Edit mode is fixed here on each view creation. It decides whether onClick sends request
		// 13 (edit) or 11 (add).
		if (editingAddress != null) {
			fillFields();
			isEdit = true;
		} else {
			isEdit = false;

		}

		// This runs after fillFields, so a city or area picked in the picker overrides the names
		// taken from the edited address when the view is built again.
		if (cityName != null) {
			cityView.setText(cityName);
		}
		if (areaName != null) {
			areaView.setText(areaName);
		}

		return rootView;
	}

	/**
	 * 绑定控件,在布局中搜寻控件
	 */
	private void bindViews() {
		cityView = (TextView) rootView.findViewById(R.id.city_text);
		areaView = (TextView) rootView.findViewById(R.id.area_text);
		titleView = (TextView) rootView.findViewById(R.id.title);
		userNameEdit = (EditText) rootView.findViewById(R.id.user_name_edit);
		streetEdit = (EditText) rootView.findViewById(R.id.street_edit);
		phoneEdit = (EditText) rootView.findViewById(R.id.phone_num_edit);
	}

	/**
	 * 验证用户输入,并且把对应的文字信息保存到类中
	 * 
	 * @return
	 */
	private boolean validateInput() {
		// Returns true only when the area text, name, street and a phone accepted by
		// LoginChecker.isValidPhone are all present. Checks stop at the first failure and show a
		// tip on that field. Once the area is non-empty, the four request fields are stored even
		// if a later check fails. areaInfo joins the sichuan string, the city text and the area
		// text with no separators.
		boolean canAdd = false;
		if ("".equals(areaView.getText().toString())) {
			InputTipUtil.showTip(areaView, getString(R.string.area_not_null),
					getActivity());
		} else {
			/**
			 * 获取区域详细信息
			 */
			areaInfo = getString(R.string.sichuan)
					+ cityView.getText().toString()
					+ areaView.getText().toString();
			/**
			 * 获取真实姓名账号
			 */
			trueName = userNameEdit.getText().toString();
			/**
			 * 手机号
			 */
			mobPhone = phoneEdit.getText().toString();
			/**
			 * 街道详细信息
			 */
			address = streetEdit.getText().toString();

			// Only empty text is rejected; text made of spaces passes.
			if (!"".equals(trueName) && trueName != null) {
				if (!"".equals(address) && address != null) {
					if (!"".equals(mobPhone) && mobPhone != null) {
						if (!LoginChecker.isValidPhone(mobPhone)) {
							InputTipUtil.showTip(phoneEdit,
									getString(R.string.tel_wrong),
									getActivity());
						} else {
							canAdd = true;
						}
					} else {
						InputTipUtil.showTip(phoneEdit,
								getString(R.string.username_not_null),
								getActivity());
					}

				} else {
					InputTipUtil.showTip(streetEdit,
							getString(R.string.street_not_null), getActivity());
				}

			} else {
				InputTipUtil.showTip(userNameEdit,
						getString(R.string.truth_not_null), getActivity());
			}

		}

		return canAdd;

	}

	private void fillFields() {
		// 设地址Header
		titleView.setText(getString(R.string.address_edit));
		// 填入数据
		cityView.setText(editingAddress.city_name);
		areaView.setText(editingAddress.area_name);
		defaultCityId = editingAddress.city_id;
		defaultAreaId = editingAddress.area_id;
		userNameEdit.setText(editingAddress.true_name);
		streetEdit.setText(editingAddress.address);
		phoneEdit.setText(editingAddress.mob_phone);

	}

	/**
	 * The loading dialog is closed for every reply. On success of 11 or 13 the screen goes back;
	 * otherwise it stays with the input kept.
	 */
	@Override
	public Object handleMessage(int what, Message msg) {

		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		AddressAddResult result = new AddressAddResult();
		switch (what) {
		case 11:// 添加地址
			result.areaaddtag = (AreaAddTag) msg.obj;
			if (result.areaaddtag.op_status) {// 操作成功
				getActivity().onBackPressed();
			}
			break;
		case 13:// 修改地址
			result.areaaddtag = (AreaAddTag) msg.obj;
			if (result.areaaddtag.op_status) {// 操作成功
				getActivity().onBackPressed();
			}
			break;
		}
		return super.handleMessage(what, msg);
	}

	/**
	 * Reads app.userInfo.usertag.token without a null check, so callers must be logged in. onClick
	 * calls this only after checkNetwork and validateInput pass. Code 13 also sends address_id from
	 * the static address, which must be non-null.
	 */
	@Override
	public void sendRequest(int requestCode) {
		loadingDialog.show();
		requestMessage = handler.obtainMessage();

		params = new JSONObject();

		switch (requestCode) {
		case 11:// 添加地址
			try {
				params.put("act", "member");
				params.put("op", "address_add");
				params.put("token", app.userInfo.usertag.token);
				params.put("true_name", trueName);
				// The default city id is sent when nothing was picked.
				if (city != null) {
					params.put("city_id", city.getArea_id());
				} else {
					params.put("city_id", defaultCityId);
				}
				if (area != null) {
					params.put("area_id", area.getArea_id());
				} else {
					params.put("area_id", defaultAreaId);
				}
				params.put("area_info", areaInfo);
				params.put("address", address);
				params.put("mob_phone", mobPhone);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 13:// 修改地址
			try {
				params.put("act", "member");
				params.put("op", "address_edit");
				params.put("token", app.userInfo.usertag.token);
				params.put("address_id", editingAddress.address_id);
				params.put("true_name", trueName);
				if (city != null) {
					params.put("city_id", city.getArea_id());
				} else {
					params.put("city_id", defaultCityId);
				}
				if (area != null) {
					params.put("area_id", area.getArea_id());
				} else {
					params.put("area_id", defaultAreaId);
				}
				params.put("area_info", areaInfo);
				params.put("address", address);
				params.put("mob_phone", mobPhone);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

		super.sendRequest(requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAreaSelected(SortModel cityOrRegion, int level) {
		switch (level) {
		case 0:
			// Level 0 is a city pick and level 1 an area pick.
			city = cityOrRegion;
			Toast.makeText(getActivity(), city.getName(), Toast.LENGTH_SHORT)
					.show();
			cityName = city.getName();
			area = null;
			areaName = "";
			// The area text is cleared unless the city text still shown equals the deyang string.
			// The old area is dropped, so the form asks for an area of the new city.
			if (!getString(R.string.deyang).equals(cityView.getText()
					.toString())) {
				areaView.setText("");
			}
			break;
		case 1:
			area = cityOrRegion;
			areaName = area.getName();
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city:
			showFragment(sourceType, AreaSelectFragment.newInstance(this,
					provinceId, 0, sourceType));
			break;
		case R.id.area:
			// The area picker opens at level 1 under the picked city, or under defaultCityId (the
			// edited address's city) if no city was picked.
			if (city != null) {
				showFragment(
						sourceType,
						AreaSelectFragment.newInstance(this, city.getArea_id(),
								1, sourceType));
			} else {
				showFragment(sourceType, AreaSelectFragment.newInstance(this,
						defaultCityId, 1,
						sourceType));
			}
			break;
		case R.id.add:
			// Nothing is sent when the login check fails. Validation runs first so the request
			// fields are filled before sendRequest reads them.
			if (LoginChecker.checkNetwork(getActivity())) {
				if (isEdit) {
					if (validateInput()) {
						sendRequest(13);
					}
				} else {
					if (validateInput()) {
						sendRequest(11);
					}
				}
			}
			break;
		case R.id.click_to_back:
			getActivity().onBackPressed();
			break;
		}
	}

}
