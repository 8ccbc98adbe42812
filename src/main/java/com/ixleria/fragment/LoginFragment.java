/*
 * Login screen that fills its fields from stored credentials, validates them, optionally saves
 * them, and talks to the server through BaseFragment's sendRequest/handleMessage pair. A login tap
 * sends request 3 with the encoded mobile number and password, and the reply stores app.userInfo
 * and closes the activity when is_login is set. A reply 36 carries a WifiVerifyInfo: status "0"
 * sends request 37 with its auth_url, and any other status closes the activity. Reply 37 also
 * closes it. onCreate must run before onCreateView, because initViews reads prefs.
 */
package com.ixleria.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixleria.R;
import com.ixleria.bean.UserInfoAll;
import com.ixleria.bean.WifiVerifyInfo;
import com.ixleria.util.LoginChecker;
import com.ixleria.util.TextCodec;
import com.ixleria.widget.InputTipUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private int layoutId;
    private SharedPreferences prefs;
    private View rootView;
    private EditText usernameField;
    private EditText passwordField;
    private String username;
    private String password;
    private CheckBox savePasswordBox;
    private WifiVerifyInfo verifyInfo;

    /**
     * The arguments must hold the container id as an int under "Layout". onCreate calls
     * getArguments().getInt directly, so a null bundle fails there, and a missing key reads as 0.
     */
    public static LoginFragment newInstance(Bundle arguments) {
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * 检验输入的用户名和密码是否符合要求
     *
     * @return 是否符合
     */
    private boolean validateInput() {
        // Copies both fields into username and password as a side effect, which onClick and
        // request 3 rely on. Only the first empty field gets a tip, because the username is
        // checked first.
        boolean valid = false;
        username = usernameField.getText().toString();
        password = passwordField.getText().toString();
        if ("".equals(username) || username == null) {
            InputTipUtil.showTip(usernameField,
                    getString(R.string.username_not_null), getActivity());
        } else if ("".equals(password) || password == null) {
            InputTipUtil.showTip(passwordField, getString(R.string.password_not_null),
                    getActivity());
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Uses the same "Layout" key that onCreate reads, so RegisterFragment receives this fragment's
     * container id.
     */
    private Bundle buildArguments(int layoutId) {
        Bundle args = new Bundle();
        args.putInt("Layout", layoutId);
        return args;
    }

    private void initViews() {
        rootView.findViewById(R.id.click_to_back).setOnClickListener(this);
        usernameField = (EditText) rootView.findViewById(R.id.username);
        passwordField = (EditText) rootView.findViewById(R.id.password);
        savePasswordBox = (CheckBox) rootView
                .findViewById(R.id.auto_save_password);
        rootView.findViewById(R.id.login).setOnClickListener(this);
        rootView.findViewById(R.id.register).setOnClickListener(this);
        // Prefills from the "user_info" preferences, with "" as the default when nothing has been
        // saved.
        username = prefs.getString("username", "");
        password = prefs.getString("password", "");
        usernameField.setText(username);
        passwordField.setText(password);
    }

    @Override
    public Object handleMessage(int what, Message msg) {
        // Every reply first closes the loading dialog that sendRequest opened, whichever request
        // it answers.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        switch (what) {
            case 3:
                // The parsed user info is kept on the shared app object, so request 36 can later
                // read memberinfo.uc_uid from it.
                app.userInfo = ((UserInfoAll) msg.obj);
                if (app.userInfo.usertag.is_login) {
                    getActivity().finish();
                }
                break;
            case 36:
                verifyInfo = ((WifiVerifyInfo) msg.obj);
                if (verifyInfo.status.equals("0")) {
                    // 登录成功，进行wifi认证
                    sendRequest(37);
                } else {
                    // 登录失败
                    getActivity().finish();
                }
                break;
            case 37:
                // wifi认证结束，关闭登录界面
                getActivity().finish();
                break;
        }
        // After the local handling, the reply is always passed on to BaseFragment.
        return super.handleMessage(what, msg);
    }

    @Override
    public void sendRequest(int what) {
        // Each request shows the dialog, takes a fresh message from the handler and starts a new
        // params object. Keys from an earlier request therefore never carry over; BaseFragment
        // then does the sending.
        loadingDialog.show();
        requestMessage = handler.obtainMessage();
        params = new JSONObject();
        switch (what) {
            case 3:
                try {
                    params.put("act", "login");
                    params.put("op", "login");
                    // The username travels under the "mobile" key, and both values are passed
                    // through TextCodec.encodeBase64Reversed before they are sent.
                    params.put("mobile",  TextCodec.encodeBase64Reversed(username));
                    params.put("password", TextCodec.encodeBase64Reversed(password));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 36:
                try {
                    // Depends on app.userInfo from an earlier reply 3; without it this line has
                    // nothing to read.
                    params.put("userid", app.userInfo.memberinfo.uc_uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 37:
                try {
                    // Uses the verifyInfo kept from the last reply 36.
                    params.put("url", verifyInfo.auth_url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        super.sendRequest(what);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_to_back:
                activity.onBackPressed();
                break;
            case R.id.login:
                // Checks run in order: network, then input, then the optional save, then the
                // request. Credentials are saved before the request is sent, so they stay stored
                // even if the login is rejected.
                if (LoginChecker.checkNetwork(getActivity())) {
                    if (validateInput()) {
                        if (savePasswordBox.isChecked()) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("username", username);
                            editor.putString("password", password);
                            // commit writes the preferences synchronously before the request goes
                            // out.
                            editor.commit();
                        }
                        sendRequest(3);
                    }
                }
                break;
            case R.id.register:
                // Registration replaces the content in the same container id this fragment was
                // given.
                showFragment(layoutId,
                        RegisterFragment.newInstance(buildArguments(layoutId)));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutId = getArguments().getInt("Layout");
        prefs = activity.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root is not attached to any container here.
        rootView = inflater.inflate(R.layout.fragment_layout_login, null);
        initViews();
        return rootView;
    }
}
