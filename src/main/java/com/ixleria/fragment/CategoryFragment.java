/*
 * Shows the top-level category list and sends a tap either to a CategoryDetailFragment in the same
 * container or to the goods screen. onCreateView sends request 6, and the reply on key 6 refills
 * categories and refreshes the adapter. CategoryItemClickListener reads categories and layoutId
 * from this fragment and calls createArguments to build the detail fragment's arguments. Of its
 * own arguments, this fragment reads back only the layout id.
 */
package com.ixleria.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixleria.R;
import com.ixleria.adapter.CategoryAdapter;
import com.ixleria.util.AppConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Container id from the Layout argument, handed to the detail fragment so that it replaces
     * this list in the same container.
     */
    int layoutId;

    ArrayList categories = new ArrayList();

    private View rootView;

    private ListView listView;

    private CategoryAdapter categoryAdapter;

    /**
     * 创建带参数的Bundle.
     *
     * @param layoutId the layout id
     * @return the bundle
     */
    final Bundle createArguments(int layoutId, String cateId, String cateName) {
        // Builds arguments for CategoryDetailFragment, whose onCreate reads all three keys; this
        // class itself reads only Layout.
        Bundle args = new Bundle();

        args.putInt("Layout", layoutId);
        args.putString("itemValue", cateId);
        args.putString("itemName", cateName);

        return args;
    }

    public static CategoryFragment newInstance(Bundle args) {
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Opens the given activity for a category and closes the current one.
     */
    void openActivity(Class nextActivity, String categoryId,  String categoryName,  String keywords) {
        // The category name is stored under cate_name, which GoodsActivity reads. The current
        // activity is finished after the new one starts.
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
        // Any reply closes the loading dialog, so an error on key 100 does not leave it showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        switch (msg_key) {
            // top-level category list
            case 6:
                // Refilled in place, because the adapter and the click listener share this list
                // object.
                ArrayList cateList = (ArrayList) msg.obj;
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

        // Request 6 sends no cate_id, which is what sets it apart from subcategory request 7 in
        // CategoryDetailFragment.
        requestMessage = handler.obtainMessage();
        params = new JSONObject();
        switch (requestCode) {
            // top-level category list
            case 6:
                try {
                    params.put("act", "goodslist");
                    params.put("op", "goods_class");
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
                // Back goes through the activity's own back handling here, not through finish as
                // on the detail screen.
                activity.onBackPressed();
                break;
            default:
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // args is null unless the fragment was created through newInstance, and then this line
        // throws.
        layoutId = args.getInt("Layout");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findById
        rootView = inflater.inflate(R.layout.fragment_layout_category, container, false);
        rootView.findViewById(R.id.click_to_back).setOnClickListener(this);

        listView = (ListView) rootView.findViewById(R.id.category_listview);
        categoryAdapter = new CategoryAdapter(categories, inflater);
        listView.setAdapter(categoryAdapter);

        // addlistener
        listView.setOnItemClickListener(new CategoryItemClickListener(this));

        // Sent after BaseFragment.onCreate has created the handler and loadingDialog, which
        // sendRequest uses; it runs again each time the view is rebuilt.
        sendRequest(6);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // currentPage 7 marks this screen.
        AppConfig.currentPage = 7;
    }
}
