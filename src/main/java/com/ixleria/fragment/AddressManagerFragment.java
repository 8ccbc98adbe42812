/*
 * Shows the address list fetched for the logged-in user's token and lets a row be deleted.
 * onCreateView builds the list and adapter, empties the rows and sends request 12; handleMessage
 * appends the reply to code 12 and, for code 14, drops the row at selectedIndex. A delete button
 * reported through onStateChanged stores its row index before sending request 14, whose parameters
 * read that row's address id. The header button shows the fragment AddressFragmentFactory builds
 * for the same container id.
 */
package com.ixleria.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixleria.R;
import com.ixleria.adapter.AddressAdapter;
import com.ixleria.bean.AddressInfo;
import com.ixleria.util.AppConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressManagerFragment extends BaseFragment implements View.OnClickListener {

    private View rootView = null;
    private ListView addressList;

    private AddressAdapter addressAdapter;
    /**
     * Rows shown by the list; passed to the adapter in onCreateView, and every change here is
     * followed by notifyDataSetChanged.
     */
    ArrayList addresses = new ArrayList();
    private int selectedIndex;

    /**
     * Static and set by newInstance, so each newInstance call also changes the value seen by any
     * existing instance.
     */
    static int containerId;
    static int mode = 0;

    public static AddressManagerFragment newInstance(int sourceType, AddressSelectListener addressSelectListener, int currentMode) {
        containerId = sourceType;
        callback = addressSelectListener;
        mode = currentMode;
        return new AddressManagerFragment();
    }

    @Override
    public Object handleMessage(int what, Message msg) {
        // Any reply closes the loading dialog that sendRequest opened before its code is handled.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        switch (what) {
            case 12:
                addresses.addAll((ArrayList) msg.obj);
                addressAdapter.notifyDataSetChanged();
                break;
            case 14:
                app.showToast(activity.getResources().getString(R.string.tips_delete_ok));
                // Removes the row whose index onStateChanged stored before request 14; the index
                // must not change while the request is pending. Example: delete on row 1 of [A, B,
                // C] sends B's id and then leaves [A, C].
                addresses.remove(selectedIndex);
                addressAdapter.notifyDataSetChanged();
                break;
        }
        return super.handleMessage(what, msg);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AddressPickListener(this);

    /**
     * Every case reads app.userInfo.usertag.token, so a logged-in user is required.
     */
    @Override
    public void sendRequest(int requestCode) {
        loadingDialog.show();
        requestMessage = handler.obtainMessage();
        params = new JSONObject();
        try {
            switch (requestCode) {
                case 1:
                    params.put("act", "get_shop_index");
                    params.put("user_sessionid", app.userInfo.usertag.token);
                    break;
                case 12:
                    params.put("act", "member");
                    params.put("op", "address_list");
                    params.put("token", app.userInfo.usertag.token);
                    break;
                case 14:
                    params.put("act", "member");
                    params.put("op", "address_del");
                    // Reads the row at selectedIndex, so onStateChanged must set it first.
                    params.put("address_id", ((AddressInfo) addresses.get(selectedIndex)).address_id);
                    params.put("token", app.userInfo.usertag.token);
                    break;
            }
        } catch (JSONException e) {
            // On a JSON failure the request below is still sent with the parameters put so far.
            e.printStackTrace();
        }
        super.sendRequest(requestCode);
    }

    @Override
    public void onStateChanged(int index, int actionCode) {
        switch (actionCode) {
            case R.id.button_address_delete:
                selectedIndex = index;
                sendRequest(14);
                break;
        }
        super.onStateChanged(index, actionCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_to_back:
                activity.onBackPressed();
                break;
            case R.id.image_view_message_icon_surround_home_left:
                showFragment(containerId,
                        AddressFragmentFactory.newInstance(null, containerId));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_address_manager_main, null);

        addressList = (ListView) rootView.findViewById(R.id.list_view_address_list);
        rootView.findViewById(R.id.click_to_back).setOnClickListener(this);

        addressAdapter = new AddressAdapter(this, addresses, activity, imageLoader);

        addressList.setAdapter(addressAdapter);
        addressList.setOnItemClickListener(itemClickListener);

        rootView.findViewById(R.id.image_view_message_icon_surround_home_left).setOnClickListener(this);

        // Reply 12 appends, so the list is emptied first; otherwise each new view would repeat the
        // rows.
        addresses.clear();
        sendRequest(12);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppConfig.currentPage = 12;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    static AddressSelectListener callback;
}
