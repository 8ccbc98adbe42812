/*
 * Screen for picking a city. It shows a sectioned list with a pinned header and a letter side bar,
 * plus a search list that is filtered as the user types. City data comes from DyscApp, and if it
 * is not ready yet, the activity stays registered in DyscApp.listeners and fills the list in
 * onAppReady. finishWithCity returns a chosen city to the caller as the activity result.
 */
package com.ixleria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.adapter.CityAdapter;
import com.ixleria.adapter.CityListAdapter;
import com.ixleria.application.AppListener;
import com.ixleria.application.DyscApp;
import com.ixleria.bean.City;
import com.ixleria.database.CityDatabase;
import com.ixleria.util.NetworkInfoLoader;
import com.ixleria.util.ToastUtil;
import com.ixleria.widget.PinnedHeaderListView;
import com.ixleria.widget.SideBar;

import java.util.List;
import java.util.Map;

public class SelectCtiyActivity extends Activity implements TextWatcher,
        View.OnClickListener, AppListener {

	/**
	 * Raw city list shared by the section list and every search adapter; it stays null until the
	 * app's city data is ready.
	 */
	private List cities;
    private List letters;
    private CityDatabase cityDatabase;
    Map cityIndex;
    private Map letterIndex;
	private TextView dialogText;
    private List sectionPositions;
    private View cityContainer;
    private View searchContainer;
    private ImageButton clearButton;
    private DyscApp app;
    private ProgressBar updateProgress;

    CityAdapter searchAdapter;
    CityListAdapter cityAdapter;
    EditText searchEdit;
    InputMethodManager inputManager;
    PinnedHeaderListView cityList;
    private ListView searchList;
    private SideBar sideBar;
	private TextView titleName;
	private ImageView backButton;

	/**
	 * Wires views and listeners only: the spinner is shown, the side bar is hidden until data
	 * arrives, and the title shows the configured city name.
	 */
	private void initViews() {
		titleName=(TextView)findViewById(R.id.title_name);
		dialogText=(TextView)findViewById(R.id.dialog);
		backButton=(ImageView)findViewById(R.id.title_back);
		backButton.setOnClickListener(this);
		updateProgress=(ProgressBar)findViewById(R.id.title_update_progress);
		updateProgress.setVisibility(View.VISIBLE);
		titleName.setText(DyscApp.getInstance().getCityConfig().getCityName());

		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.addTextChangedListener(this);
		clearButton = (ImageButton) findViewById(R.id.ib_clear_text);
		clearButton.setOnClickListener(this);

		cityContainer = findViewById(R.id.city_content_container);
		searchContainer = findViewById(R.id.search_content_container);

		cityList = (PinnedHeaderListView) findViewById(R.id.citys_list);
		cityList.setEmptyView(findViewById(R.id.citys_list_empty));
		sideBar = (SideBar) findViewById(R.id.citys_bladeview);
		sideBar.setTextView(dialogText);
		sideBar
				.setOnTouchingLetterChangedListener(new CityLetterListener(this));
		// Stays hidden until a city list is loaded, so letters cannot be touched over an empty
		// list.
		sideBar.setVisibility(View.GONE);

		searchList = (ListView) findViewById(R.id.search_list);
		searchList.setEmptyView(findViewById(R.id.search_empty));

		searchContainer.setVisibility(View.GONE);
		searchList.setOnTouchListener(new SearchTouchListener(this));

		cityList.setOnItemClickListener(new CityItemClickListener(this));

		searchList
				.setOnItemClickListener(new SearchItemClickListener(
						this));
	}

	/**
	 * Returns the city under "city" with RESULT_OK; putExtra needs City to be Serializable or
	 * Parcelable.
	 */
	final void finishWithCity(City city) {
		Intent intent = new Intent();
		intent.putExtra("city", city);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Sets app here, and onAppReady also reads it, so this must run before that callback arrives.
	 */
	private void initData() {
		app = DyscApp.getInstance();
		cityDatabase = app.getCityDatabase();
		inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// When the data is not ready, the list stays empty and the spinner keeps running until
		// onAppReady completes the same setup.
		if (app.isCityListReady()) {
			cities = app.getCityList();
			letters = app.getCityLetters();
			letterIndex = app.getLetterIndex();
			sectionPositions = app.getSectionPositions();
			cityIndex = app.getCityIndex();
			cityAdapter = new CityListAdapter(this, cities, letterIndex,
					letters, sectionPositions);

			cityList.setAdapter(cityAdapter);
			cityList.setOnScrollListener(cityAdapter);
			// The header is inflated with attach set to false, so the list view positions it
			// itself instead of it being added to the list.
			cityList
					.setPinnedHeaderView(LayoutInflater.from(this)
							.inflate(
									R.layout.biz_plugin_weather_list_group_item,
									cityList, false));
			updateProgress.setVisibility(View.GONE);
			sideBar.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void afterTextChanged(Editable text) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
	}

	/**
	 * Same steps as the ready branch of initData, run when DyscApp reports that its city data is
	 * ready.
	 */
	@Override
	public void onAppReady() {
		cities = app.getCityList();
		letters = app.getCityLetters();
		letterIndex = app.getLetterIndex();
		sectionPositions = app.getSectionPositions();
		cityIndex = app.getCityIndex();
		cityAdapter = new CityListAdapter(this, cities, letterIndex, letters,
				sectionPositions);

		sideBar.setVisibility(View.VISIBLE);
		cityList.setAdapter(cityAdapter);
		cityList.setOnScrollListener(cityAdapter);
		cityList.setPinnedHeaderView(LayoutInflater.from(this).inflate(
				R.layout.biz_plugin_weather_list_group_item, cityList, false));
		updateProgress.setVisibility(View.GONE);
	}

	@Override
	public void onNetworkChanged() {
		// A network type of 0 shows the net_err toast; other types do nothing.
		int networkType = NetworkInfoLoader.getNetworkType(this);
		if (networkType == 0) {
			ToastUtil.showLongRes(this, R.string.net_err);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;

		case R.id.ib_clear_text:
			String text = searchEdit.getText().toString();
			// Only acts when there is text. setText("") fires onTextChanged, which brings the full
			// list back and hides this button, and then the keyboard is closed.
			if (!TextUtils.isEmpty(text)) {
				searchEdit.setText("");

				inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biz_plugin_weather_select_city);

		// Registered before initViews and initData and removed again in onDestroy, so a ready
		// signal sent while the screen is open reaches it.
		DyscApp.listeners.add(this);
		initViews();
		initData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DyscApp.listeners.remove(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A fresh CityAdapter over all cities is built on every change and then filtered. For
		// example, typing "be" shows the search list and the clear button and calls filter("be").
		// Clearing the text, or having no cities, shows the section list again and hides the clear
		// button.
		searchAdapter = new CityAdapter(this, cities);
		searchList.setAdapter(searchAdapter);
		searchList.setTextFilterEnabled(true);
		if (cities == null || cities.size() < 1 || TextUtils.isEmpty(s)) {
			cityContainer.setVisibility(View.VISIBLE);
			searchContainer.setVisibility(View.INVISIBLE);
			clearButton.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
			cityContainer.setVisibility(View.INVISIBLE);
			searchContainer.setVisibility(View.VISIBLE);
			searchAdapter.getFilter().filter(s);
		}
	}

}
