/*
 * Shows a searchable list of areas fetched from the server, indexed by letter, and reports the
 * tapped area to a callback supplied by the caller. newInstance stores the callback, key and type
 * in static fields, so only the arguments of the most recently created instance are in effect. The
 * item listener and the request builder read those fields later. onCreateView sends request 19.
 * Its reply reaches handleMessage, which builds the sort models, sorts them by pinyin and then
 * attaches the adapter, the side bar and the filter watcher. Filtering and side-bar jumps both use
 * the adapter built there, so neither works before that reply arrives.
 */
package com.ixleria.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.adapter.AreaSelectorAdapter;
import com.ixleria.bean.AreaSelcter;
import com.ixleria.bean.SortModel;
import com.ixleria.util.PinyinComparator;
import com.ixleria.util.PinyinParser;
import com.ixleria.widget.ClearEditText;
import com.ixleria.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区选择碎片
 */
public class AreaSelectFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Static so that AreaItemClickListener can reach it through the class; each call to
	 * newInstance replaces it.
	 */
	static AreaSelectCallback callback = null;
	/**
	 * Sent as the "key" parameter of request 19 to choose which areas the server returns.
	 */
	private static String areaKey;
	/**
	 * Read by updateTitle and passed back with the chosen model, so the callback can tell a city
	 * choice from an area choice.
	 */
	static int selectType = 0;
	private static int sourceType;

	private View rootView = null;
	private TextView titleView = null;

	ListView listView = null;
	private ClearEditText filterEdit = null;
	private SideBar sideBar;
	private TextView dialogView;
	/**
	 * Package-private so that AreaItemClickListener and SideBarListener can read items and section
	 * positions; it stays null until the area reply has been handled.
	 */
	AreaSelectorAdapter adapter;
	private PinyinParser pinyinParser;
	private PinyinComparator pinyinComparator;

	/**
	 * The full sorted list; filterAreas takes its matches from it, and passes it to the adapter
	 * unchanged when the input is empty.
	 */
	private List areaList = null;

	/**
	 * Stores the arguments in static fields, not a Bundle. type 0 selects a city and 1 an area; any
	 * other value leaves the title unchanged.
	 */
	public static AreaSelectFragment newInstance(AreaSelectCallback callback,
			String key, int type, int sourceType) {
		AreaSelectFragment.callback = callback;
		areaKey = key;
		AreaSelectFragment.selectType = type;
		AreaSelectFragment.sourceType = sourceType;
		return new AreaSelectFragment();
	}

	/**
	 * 更新标题为 城市选择或地区选择
	 */
	private void updateTitle() {
		titleView = (TextView) rootView.findViewById(R.id.title);
		switch (selectType) {
		//选择城市
		case 0:
			titleView.setText(getString(R.string.city_select));
			break;
		//选择地区
		case 1:
			titleView.setText(getString(R.string.area_select));
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_layout_area_selecter,
				null);
		rootView.findViewById(R.id.click_to_back).setOnClickListener(this);
		// Must run after rootView is assigned, because updateTitle looks up the title view inside
		// it.
		updateTitle();

		// 请求地区列表
		sendRequest(19);
		return rootView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.click_to_back:
			activity.onBackPressed();
			break;

		}

	}

	@Override
	public Object handleMessage(int what, Message msg) {
		// The loading dialog that sendRequest shows is dismissed for any reply, before the reply
		// is dispatched.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		switch (what) {
		// 地区列表
		case 19:
			// msg.obj is expected to be a list of AreaSelcter; convertToSortModels casts each
			// element.
			initViews((ArrayList) msg.obj);
			break;
		default:
			break;

		}
		return super.handleMessage(what, msg);
	}

	@Override
	public void sendRequest(int what) {
		// Shown before the request goes out; handleMessage hides it when a reply comes back.
		loadingDialog.show();
		requestMessage = handler.obtainMessage();
		params = new JSONObject();
		switch (what) {

		case 19:
			try {
				params.put("act", "common");
				params.put("op", "area");
				//获取区域
				params.put("key", areaKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		super.sendRequest(what);
	}

	/**
	 * Keeps a model when its name contains the input anywhere, or its full pinyin starts with the
	 * input. For example, input "s" keeps a name whose pinyin begins with "s" even if the name
	 * itself has no "s". With empty input, areaList itself is passed on, so the sort below
	 * reorders areaList in place. It is already sorted by the same comparator.
	 */
	void filterAreas(String input) {
		List filteredList = new ArrayList();
		//用户输入的内容为空
		if (TextUtils.isEmpty(input)) {
			filteredList = areaList;
			//用户输入的内容不为空
		} else {
			filteredList.clear();
			for (Iterator iterator = areaList.iterator(); iterator.hasNext();) {
				SortModel sortModel = (SortModel) iterator.next();
				String name = sortModel.getName();
				if (name.indexOf(input) != -1
						|| pinyinParser.getPinyin(name).startsWith(
								input)) {
					filteredList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filteredList, pinyinComparator);
		adapter.setList(filteredList);
	}

	/**
	 * Runs once per area reply. It also creates the parser and comparator, which
	 * convertToSortModels and filterAreas need, before either of them is called.
	 */
	private void initViews(ArrayList areas) {
		pinyinParser = PinyinParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
		dialogView = (TextView) rootView.findViewById(R.id.dialog);
		sideBar.setTextView(dialogView);
		sideBar.setOnTouchingLetterChangedListener(new SideBarListener(this));
		// 初始化listview
		listView = (ListView) rootView.findViewById(R.id.country_lvcountry);
		// item点击
		listView.setOnItemClickListener(new AreaItemClickListener(this));

		// 数据转换
		areaList = convertToSortModels(areas);

		// 排序
		Collections.sort(areaList, pinyinComparator);
		// The adapter starts with the full list; later, filterAreas swaps in filtered lists
		// through setList.
		adapter = new AreaSelectorAdapter(getActivity(), areaList);
		listView.setAdapter(adapter);
		// The watcher is attached last, so filtering cannot start before the adapter and areaList
		// exist.
		filterEdit = (ClearEditText) rootView.findViewById(R.id.filter_edit);
		// 根据输入框内容过滤地区
		filterEdit.addTextChangedListener(new AreaFilterWatcher(this));

	}

	/**
	 * 将地区列表转换为带拼音首字母的排序模型
	 */
	private List convertToSortModels(ArrayList data) {
		List result = new ArrayList();
		// Each AreaSelcter becomes one SortModel that carries its name, its own id, its parent id
		// and a one-character sort key.
		for (int i = 0; i < data.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(((AreaSelcter) data.get(i)).area_name);
			//区域id
			sortModel.setArea_id(((AreaSelcter) data.get(i)).area_id);
			//父区域id
			sortModel.setParent_id(((AreaSelcter) data.get(i)).parent_id);
			//使用汉字转拼音类 获得汉字地区名对应的拼音的首字母  并转成大写
			String pinyin = pinyinParser.getPinyin(
					((AreaSelcter) data.get(i)).area_name)
					.substring(0, 1).toUpperCase();

			// The first pinyin character, upper-cased, becomes the sort letter when it is A–Z;
			// anything else, such as a digit, is grouped under "#". substring(0, 1) needs a pinyin
			// string that is not empty.
			if (pinyin.matches("[A-Z]")) {
				sortModel.setSortLetters(pinyin.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			result.add(sortModel);
		}
		return result;
	}

}
