/*
 * Account settings screen: it shows the member's name and avatar, opens order lists and other
 * account pages, clears the image cache, checks for updates and logs out. Cache size is read in
 * refreshCacheSize and shown two seconds later by CacheSizeTask on cacheSizeHandler, which
 * onDestroyView cancels. The update check sends what 4, and handleMessage compares the reply's
 * version id with the installed one. showUpdateDialog then saves the details and offers
 * UpdateClickListener or LaterClickListener. Logging out clears the saved credentials and
 * app.userInfo, then finishes the activity.
 */
package com.ixleria.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.activity.CollectActivity;
import com.ixleria.bean.AddressInfo;
import com.ixleria.helper.ImageLoader;
import com.ixleria.util.AppConfig;
import com.ixleria.util.UpdateDialogHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, AddressSelectListener {

    private TextView memberNameView;
    private ImageView avatarView;
    /**
     * Last formatted cache size, written by CacheSizeTask.
     */
    String cacheSizeText;
    /**
     * Package-visible so CacheSizeTask can find the cache size text view.
     */
    View rootView;
    private Handler cacheSizeHandler;
    private RelativeLayout messageLayout;
    private RelativeLayout addressLayout;
    private RelativeLayout collectLayout;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    private void openActivity(Class activityClass) {
        Intent intent =  new Intent(getActivity(), activityClass);
        getActivity().startActivity(intent);
    }

    /**
     * Saves the offered version to the user_info preferences with the current time before showing
     * anything, so it is stored whether or not the user updates. On API 12 and above an
     * AlertDialog offers the update through UpdateClickListener. Older systems get
     * UpdateDialogHelper's dialog, with the name and address passed in a map.
     */
    private void showUpdateDialog(final int versionCode, final String versionName, final String versionAddress, String versionContent) {
        SharedPreferences prefs = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("version_code", versionCode);
        editor.putString("version_name", versionName);
        editor.putString("version_address", versionAddress);
        editor.putString("version_content", versionContent);
        editor.putLong("version_time", System.currentTimeMillis());
        editor.commit();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(versionName);
            builder.setMessage(versionContent);
            builder.setPositiveButton("更新", new UpdateClickListener(this, versionName,versionAddress));
            builder.setNegativeButton("稍后更新", new LaterClickListener(this));
            builder.create().show();
        } else {
            UpdateDialogHelper updateHelper = new UpdateDialogHelper(activity);
            HashMap<String, String> info = new HashMap<String, String>();
            info.put("name",versionName);
            info.put("url",versionAddress);
            updateHelper.showUpdateDialog(versionName,versionContent,info,0,app);
        }
    }


    /**
     * Removes only the saved username and password from user_info and leaves the stored version
     * details; with app.userInfo set to null, the activity is finished.
     */
    private void logout() {
        SharedPreferences loginPref = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginPref.edit();
        editor.remove("username");
        editor.remove("password");
        editor.commit();
        app.userInfo = null;
        app.showToast(getResources().getString(R.string.log_out_success));
        getActivity().finish();
    }

    /**
     * Needs rootView inflated; the collect, message and address rows get this as listener here,
     * the other rows in onCreateView.
     */
    private void bindViews() {
        memberNameView = (TextView) rootView.findViewById(R.id.member_name);
        avatarView = (ImageView) rootView.findViewById(R.id.user_avatar);
        collectLayout = (RelativeLayout) rootView.findViewById(R.id.my_collect_layout);
        messageLayout = (RelativeLayout) rootView.findViewById(R.id.my_message_layout);
        addressLayout = (RelativeLayout) rootView.findViewById(R.id.delivery_address_layout);
        collectLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
    }

    /**
     * Assumes app.userInfo and its memberinfo are set, so this screen needs a logged-in user.
     */
    private void showMemberInfo() {
        memberNameView.setText((app.userInfo.memberinfo.member_name));
        imageLoader.displayImage(app.userInfo.memberinfo.member_avatar, avatarView);
    }

    /**
     * Reads the cache size now but shows it only when cacheSizeUpdater runs two seconds later.
     * cacheSizeHandler must already exist, which onCreateView ensures before onViewCreated calls
     * this.
     */
    private void refreshCacheSize() {
        ImageLoader.cacheSize = imageLoader.getCache().getSize();
        cacheSizeHandler.postDelayed(cacheSizeUpdater, 2000);
    }

    private void checkUpdate() {
        sendRequest(4);
    }

    /**
     * Built with the fragment itself so the task can reach rootView and cacheSizeText.
     */
    private Runnable cacheSizeUpdater = new CacheSizeTask(this);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshCacheSize();
    }

    @Override
    public Object handleMessage(int what, Message msg) {
        // Any reply ends the loading shown by sendRequest.
        if (loadingDialog != null
                && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        switch (what) {
            case 4:
                try {
                    String response = (String) msg.obj;
                    // An empty reply returns early and skips super.handleMessage; so do the
                    // up-to-date cases below.
                    if ("".equals(response)) {
                        return null;
                    }
                    if ("0".equals(response)) {
                        app.showToast("您的客户端已经是最新版本。");
                        return null;
                    }
                    JSONObject json = new JSONObject(response);
                    // Example: installed versionCode 12 with id "13" leads to the dialog, while
                    // "12" or lower only shows the up-to-date toast.
                    int versionCode = Integer.parseInt(json.getString("id"));
                    if (versionCode <= app.getPackageInfo().versionCode) {
                        app.showToast("您的客户端已经是最新版本。");
                        return null;
                    }
                    String versionContent = json.getString(
                            "version_content");
                    // The shown and stored name is the reply's version_name with the dysc prefix;
                    // UpdateClickListener also uses it as download title, file name and preference
                    // key.
                    showUpdateDialog(versionCode, "dysc" + json.getString("version_name"), json.getString(
                            "version_address"), versionContent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 38:
                // Handles the reply to the unauth request built in sendRequest(38) the same way
                // logout does, but without touching saved credentials.
                app.userInfo = null;
                app.showToast(getResources().getString(R.string.log_out_success));
                getActivity().finish();
                break;
        }
        return super.handleMessage(what, msg);
    }

    @Override
    public void sendRequest(int msgWhat) {
        loadingDialog.show();
        requestMessage = handler.obtainMessage();
        params = new JSONObject();
        switch (msgWhat) {
            case 38:
                try {
                    // Needs a logged-in user, since the id comes from app.userInfo.memberinfo.
                    params.put("userid", app.userInfo.memberinfo.uc_uid);
                    params.put("act", "unauth");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    PackageInfo packageInfo = app.getPackageInfo();
                    // Without package info no upgrade request is sent at all.
                    if (packageInfo == null) {
                        return;
                    }
                    // Sends the installed versionCode; handleMessage compares the reply's id with
                    // the same value.
                    params.put("id", packageInfo.versionCode);
                    params.put("act", "common");
                    params.put("op", "upgrade");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        super.sendRequest(msgWhat);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_to_back:
                activity.onBackPressed();
                break;
            case R.id.all_order_layput:
                // Each order entry sets entryMode to 1 before showing OrderListFragment with its
                // filter: null for all, order_pay or order_shipping.
                app.entryMode = 1;
                showFragment(R.id.activity_setting_content, OrderListFragment.newInstance(null));
                break;
            case R.id.not_pay_order_layout:
                app.entryMode = 1;
                showFragment(R.id.activity_setting_content, OrderListFragment.newInstance("order_pay"));
                break;
            case R.id.not_receive_order_layout:
                app.entryMode = 1;
                showFragment(R.id.activity_setting_content, OrderListFragment.newInstance("order_shipping"));
                break;
            case R.id.my_collect_layout:
                openActivity(CollectActivity.class);
                break;
            case R.id.my_message_layout:
                showFragment(R.id.activity_setting_content, CollectFragment.newInstance());
                break;
            case R.id.delivery_address_layout:
                // Passes this fragment as the AddressSelectListener along with its content
                // container id, so the picker shows inside the same container.
                showFragment(R.id.activity_setting_content, AddressManagerFragment.newInstance(R.id.activity_setting_content, this, 2));
                break;
            case R.id.layout_clean_cache:
                try {
                    // A failed clear is only logged; the size is refreshed either way.
                    imageLoader.getCache().clear();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                refreshCacheSize();
                break;
            case R.id.layout_check_update:
                checkUpdate();
                break;
            case R.id.layout_logout:
                logout();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_settings_main, null);
        // Created before bindViews and before onViewCreated calls refreshCacheSize, which posts to
        // it.
        cacheSizeHandler = new Handler();
        bindViews();
        // Runs after bindViews, because it writes into the views found there.
        showMemberInfo();
        rootView.findViewById(R.id.all_order_layput).setOnClickListener(this);
        rootView.findViewById(R.id.layout_clean_cache).setOnClickListener(this);
        rootView.findViewById(R.id.layout_check_update).setOnClickListener(this);
        rootView.findViewById(R.id.not_pay_order_layout).setOnClickListener(this);
        rootView.findViewById(R.id.layout_logout).setOnClickListener(this);
        rootView.findViewById(R.id.not_receive_order_layout).setOnClickListener(this);
        rootView.findViewById(R.id.click_to_back).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen's page number in the shared AppConfig.
        AppConfig.currentPage = 13;
    }

    /**
     * Receives the address chosen in the picker opened from delivery_address_layout; nothing is
     * done with it here.
     */
    @Override
    public void onAddressSelected(AddressInfo addressInfo) {

    }

    @Override
    public void onDestroyView() {
        // Removes a pending cacheSizeUpdater so it cannot touch rootView after the views are gone.
        if (cacheSizeHandler != null) {
            cacheSizeHandler.removeCallbacks(cacheSizeUpdater);
        }
        super.onDestroyView();
    }
}
