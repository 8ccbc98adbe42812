/*
 * Shows a back button and a title over a list of twelve placeholder "test" rows held in a plain
 * ArrayAdapter, with no data fetched. onCreateView builds the whole view each time it is called.
 * onClick passes the back button to the host activity's back handling, and onResume records page
 * number 17 in AppConfig.currentPage.
 */
package com.ixleria.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.util.AppConfig;

import java.util.ArrayList;

public class CollectFragment extends BaseFragment implements View.OnClickListener{

	private ListView listView;
	private TextView titleView;
	private ArrayAdapter adapter;

	private View rootView;

	public static CollectFragment newInstance(){
		
		return new CollectFragment();
	}
	/**
	 * Returns a new list of twelve identical strings, so the list always shows twelve rows.
	 */
	private ArrayList buildTestData(){
		ArrayList list = new ArrayList ();
		for (int i=0;i<12;i++){
			list.add("test");
		}
		return list;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.click_to_back:
			activity.onBackPressed();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Inflated with a null parent, so layout parameters on the XML root are not applied.
		rootView = inflater.inflate(R.layout.fragment_layout_collect, null);
		listView = (ListView)rootView.findViewById(R.id.collect_listview);
		titleView = (TextView)rootView.findViewById(R.id.title);
		rootView.findViewById(R.id.click_to_back).setOnClickListener(this);

		titleView.setText(getString(R.string.my_message));
		adapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, buildTestData());
		listView.setAdapter(adapter);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		AppConfig.currentPage = 17;
	}
}
