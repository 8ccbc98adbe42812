/*
 * Registration screen where the user enters a phone number, password and SMS code; requests are
 * built in sendRequest and answered in handleMessage. Asking for a code (what 26) sends the phone
 * number and stores the reply as sessionId. When that reply is "1", the code button is locked for
 * a five-minute countdown run by CountdownTask. Registering (what 2) first checks the network and
 * validates the three fields, then sends them with that sessionId. A reply whose user is logged in
 * closes the activity.
 */
package com.ixleria.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.bean.UserInfoAll;
import com.ixleria.util.AppConfig;
import com.ixleria.util.LoginChecker;
import com.ixleria.util.TextCodec;
import com.ixleria.widget.InputTipUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    private EditText phoneInput;
    private EditText passwordInput;
    private EditText voteCodeInput;
    private TextView titleView;
    private Button registerButton;
    private View rootView;
    private TextView registerInfoView;
    private String phoneNumber;
    private String password;
    private String voteCode;
    private String sessionId;
    /**
     * Shared with CountdownTask, which re-posts itself on this handler; replaced with a new
     * Handler on each successful code request.
     */
    Handler countdownHandler = new Handler();
    /**
     * Seconds left before the code button unlocks; set to 300 and decremented by CountdownTask.
     */
    int countdownSeconds;

    public RegisterFragment() {
    }

    public static RegisterFragment newInstance(Bundle args) {
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the three inputs into phoneNumber, password and voteCode, which sendRequest(2) later
     * sends. It then checks them in order: phone present, phone format, password present, code
     * present. Only the first failure shows a tip beside its field, and the result is true only
     * when all checks pass.
     */
    private boolean validateInput() {
        boolean valid = false;
        phoneNumber = phoneInput.getText().toString();
        password = passwordInput.getText().toString();
        voteCode = voteCodeInput.getText().toString();
        if (!"".equals(phoneNumber) && phoneNumber != null) {
            if (!LoginChecker.isValidPhone(phoneNumber)) {
                InputTipUtil.showTip(phoneInput, getString(R.string.tel_wrong), getActivity());
            } else if (!"".equals(password) && password != null) {
                if (!"".equals(voteCode) && voteCode != null) {
                    valid = true;
                } else {
                    InputTipUtil.showTip(voteCodeInput, getString(R.string.vote_wrongl), getActivity());
                }
            } else {
                InputTipUtil.showTip(passwordInput, getString(R.string.password_not_null), getActivity());
            }
        } else {
            InputTipUtil.showTip(phoneInput, getString(R.string.username_not_null), getActivity());
        }
        return valid;
    }

    @Override
    public Object handleMessage(int what, Message msg) {
        // Any reply ends the loading shown by sendRequest.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        switch (what) {
            case 26:
                // The reply text is kept even on failure; "1" counts as success and is also what
                // register later sends as session_id.
                sessionId = msg.obj.toString();
                if (sessionId.equals("1")) {
                    app.showToast(getString(R.string.get_success));
                } else {
                    app.showToast(getString(R.string.get_fail));
                    // Breaking here skips the countdown, so the button stays usable for another
                    // try.
                    break;
                }
                final Button registerVoteButton = (Button) rootView.findViewById(R.id.button_get_vote_register);
                // Five minutes; CountdownTask's first run comes after one second and shows 299.
                countdownSeconds = 5 * 60;
                registerVoteButton.setClickable(false);
                registerVoteButton.setLongClickable(false);
                countdownHandler = new Handler();
                countdownHandler.postDelayed(new CountdownTask(this, registerVoteButton),1000);
                break;
            case 2:
                app.userInfo = ((UserInfoAll) msg.obj);
                // Only a reply marked as logged in closes the screen; otherwise the user stays on
                // the form.
                if (app.userInfo.usertag.is_login == true) {
                    getActivity().finish();

                }
                break;
        }
        return super.handleMessage(what, msg);
    }

    @Override
    public void sendRequest(int msgWhat) {
        // Each request starts from a fresh message and an empty params object, so no values carry
        // over between calls.
        loadingDialog.show();
        requestMessage = handler.obtainMessage();
        params = new JSONObject();
        switch (msgWhat) {
            case 26:
                try {
                    // Reads the phone straight from the field rather than phoneNumber, since
                    // validateInput may not have run yet.
                    String mobileno = ((EditText) rootView.findViewById(R.id.username)).getText().toString();
                    params.put("act", "sms");
                    params.put("mobileno", TextCodec.encodeBase64Reversed(mobileno));
                    params.put("op", "regsms");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    // Uses the fields filled by validateInput, so this case must follow a
                    // successful validation.
                    params.put("act", "login");
                    params.put("op", "register");
                    // Phone and password pass through TextCodec.encodeBase64Reversed before
                    // sending, while the code and session id go as plain text.
                    params.put("mobile", TextCodec.encodeBase64Reversed(phoneNumber));
                    params.put("password", TextCodec.encodeBase64Reversed(password));
                    params.put("code", voteCode);
                    params.put("session_id", sessionId);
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
            case R.id.register:
                // The network check runs first and short-circuits, so no field tips appear while
                // offline.
                if (LoginChecker.checkNetwork(getActivity())&&validateInput()) {
                    sendRequest(2);
                }
                break;
            case R.id.button_get_vote_register:
                String tel = phoneInput.getText().toString();
                // Unlike validateInput, this check trims the number first; an invalid one stops
                // before any request.
                if (!LoginChecker.isValidPhone(tel.trim())) {
                    InputTipUtil.showTip(phoneInput, getResources().getString(R.string.toast_user_name_rules_tips), activity);
                    return;
                }
                sendRequest(26);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_register, null);
        rootView.findViewById(R.id.click_to_back).setOnClickListener(this);
        registerInfoView = (TextView) rootView.findViewById(R.id.register_info);
        titleView = (TextView) rootView.findViewById(R.id.title);
        registerButton = (Button) rootView.findViewById(R.id.register);
        Button getVoteButton = (Button) rootView.findViewById(R.id.button_get_vote_register);
        getVoteButton.setOnClickListener(this);
        phoneInput = (EditText) rootView.findViewById(R.id.username);
        passwordInput = (EditText) rootView.findViewById(R.id.password);
        voteCodeInput = (EditText) rootView.findViewById(R.id.register_vote_edit_text);
        titleView.setText(getString(R.string.user_register));
        registerButton.setOnClickListener(this);
        SpannableString ss = new SpannableString(getString(R.string.register_info));
        // Characters 7 to 12 of register_info become a link, so that string needs at least 13
        // characters; setMovementMethod below is what makes the link respond to taps.
        ss.setSpan(new URLSpan("http://shop.example/"), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), 7, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        registerInfoView.setText(ss);
        registerInfoView.setMovementMethod(LinkMovementMethod.getInstance());
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Records this screen's page number in the shared AppConfig.
        AppConfig.currentPage = 18;
    }
}
