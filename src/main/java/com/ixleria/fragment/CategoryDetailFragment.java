/*
 * Shows one level of subcategories for the category whose id and name arrive in its arguments, and
 * lets the user go deeper or open the goods list. onCreate reads the arguments first, then
 * onCreateView builds the list and sends request 7 with that cate_id. The reply on key 7 refills
 * categories and refreshes the adapter. CategoryDetailItemClickListener reads categories and
 * layoutId straight from this fragment, so both stay package-visible and must be filled before a
 * row is tapped.
 */
package com.ixleria.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.adapter.CategoryAdapter;
import com.ixleria.util.AppConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Container view id from the Layout argument, passed on to each deeper level so that every
     * nested fragment replaces the same container.
     */
    int layoutId;

    /**
     * Untyped list of CategoryInfo rows, shared with the adapter built in onCreateView and read by
     * position in the item click listener.
     */
    ArrayList categories = new ArrayList();

    private String cateId;

    private String cateName;

    private View rootView;

    private Button backButton;

    private TextView titleView;

    private ListView listView;

    private CategoryAdapter categoryAdapter;

    /**
     * 创建带参数的Bundle.
     *
     * @param layoutId the layout id
     * @return the bundle
     */
    Bundle createArguments(int layoutId, String cateId, String cateName) {
        // onCreate reads back the keys "Layout", "itemValue" and "itemName". layoutId is the
        // container in which a deeper level is shown.
        Bundle args = new Bundle();

        args.putInt("Layout", layoutId);
        args.putString("itemValue", cateId);
        args.putString("itemName", cateName);

        return args;
    }

    public static CategoryDetailFragment newInstance(Bundle args) {
        CategoryDetailFragment fragment = new CategoryDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Opens the given activity for a category and closes the current one.
     */
    void openActivity(Class nextActivity, String categoryId,  String categoryName,  String keywords) {
        // The click listener passes keywords as an empty string; because the activity is finished
        // after startActivity, going back from the goods screen does not return to this list.
        Intent intent = new Intent();
        intent.setClass(getActivity(), nextActivity);
        intent.putExtra("cate_id", categoryId);
        intent.putExtra("cate_name", categoryName);

        intent.putExtra("keywords", keywords);
        getActivity().startActivity(intent);
        this.getActivity().finish();
    }

    @Override
    public Object handleMessage(int msg_key, Message msg) {
        // The dialog shown by sendRequest is closed for every reply key, including error key 100,
        // before the key itself is handled.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        switch (msg_key) {
            // category list
            case 7:

                ArrayList cateList = (ArrayList) msg.obj;
                // The list is emptied and refilled in place instead of being reassigned, because
                // the adapter and the click listener hold this same object; a reload after the
                // view is rebuilt therefore replaces the old rows instead of appending to them.
                categories.clear();
                categories.addAll(cateList);
                categoryAdapter.notifyDataSetChanged();

                break;
        }

        return super.handleMessage(msg_key, msg);
    }

    @Override
    public void sendRequest(int requestCode) {
        loadingDialog.show();

        // A new message and new params are made on each call because the base class consumes
        // requestMessage. An unknown requestCode sends empty params.
        requestMessage = handler.obtainMessage();
        params = new JSONObject();
        switch (requestCode) {
            // category list
            case 7:

                try {
                    params.put("act", "goodslist");
                    params.put("op","goods_class");
                    params.put("cate_id",cateId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
        super.sendRequest(requestCode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_to_back:
                // Unlike CategoryFragment, which goes through onBackPressed, the back button here
                // finishes the whole activity.
                this.getActivity().finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // getArguments is null unless the fragment was made through newInstance, so creating it
        // any other way throws here.
        layoutId = args.getInt("Layout");
        cateId = args.getString("itemValue");
        cateName = args.getString("itemName");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findById
        rootView = inflater.inflate(R.layout.fragment_layout_category_detaile, container, false);
        titleView = (TextView) rootView.findViewById(R.id.title);
        // cateName comes from the itemName argument, which the parent list fills from the tapped
        // row's gc_name.
        titleView.setText(cateName);

        backButton = (Button) rootView.findViewById(R.id.click_to_back);

        listView = (ListView) rootView.findViewById(R.id.category_listview);
        categoryAdapter = new CategoryAdapter(categories, inflater);
        listView.setAdapter(categoryAdapter);

        // add listener
        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(new CategoryDetailItemClickListener(this));


        // Sent on each view creation, so returning to this fragment through the back stack reloads
        // the list; onCreate has already set cateId, and BaseFragment.onCreate has built the
        // handler and loadingDialog that sendRequest needs.
        sendRequest(7);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // currentPage 8 marks this screen. The base class closes the activity on errors only for
        // states 10 and 11.
        AppConfig.currentPage = 8;
    }
}
