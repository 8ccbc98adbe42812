/*
 * Shows the launch screen, checks for an upgrade, then logs in or opens DyscActivity. onStart
 * posts AppStartTask after 500 ms, and checkUpgrade sends request type 4. Its reply is handled in
 * handleMessage: stored credentials may trigger a login (type 3), upgrade details are saved to the
 * "user_info" preferences, and enterApp then logs in or opens the main screen directly. Every
 * request goes through sendRequest, which builds params for its type and hands off to the base
 * class. userInfoPrefs must be set before a type-4 reply arrives.
 */
package com.ixleria.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ixleria.R;
import com.ixleria.bean.UserInfoAll;
import com.ixleria.bean.WifiVerifyInfo;
import com.ixleria.util.TextCodec;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStart extends BaseFragmentActivity {
	private WifiVerifyInfo wifiInfo;

	private String storageRoot = Environment.getExternalStorageDirectory() + "/dysc";
	private String imageDir = storageRoot + "/img";
	private String tempDir = storageRoot + "/temp";
	private String dyscDir = storageRoot + "/dysc";

	/**
	 * Creates the storage tree only when external storage is mounted; mkdirs also builds missing
	 * parents, and dyscDir resolves to a nested ".../dysc/dysc".
	 */
	final void createDirs() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File root = new File(storageRoot);
			if (!root.exists()) {
				root.mkdirs();
			}

			File images = new File(imageDir);
			if (!images.exists()) {
				images.mkdirs();
			}

			File temp = new File(tempDir);
			if (!temp.exists()) {
				temp.mkdirs();
			}

			File dysc = new File(dyscDir);
			if (!dysc.exists()) {
				dysc.mkdirs();
			}
		}
	}

	final void checkUpgrade() {
		sendRequest(4);
	}

	SharedPreferences userInfoPrefs;

	/**
	 * With "remember" set, the login reply (case 3 of handleMessage) opens DyscActivity; otherwise
	 * it opens at once and this screen finishes.
	 */
	private void enterApp() {
		if (userInfoPrefs.getBoolean("remember", false)) {
			sendRequest(3);
		} else {
			startActivity(new Intent(this, DyscActivity.class));
			this.finish();
		}
	}

	private String username;
	private String password;

	/**
	 * Sends a login only when both stored values are non-empty; an empty default for either skips
	 * it.
	 */
	private void loadCredentials() {
		username = userInfoPrefs.getString("username", "");
		password = userInfoPrefs.getString("password", "");
		if (!"".equals(username) && !"".equals(password)) {
			sendRequest(3);
		}
	}

	@Override
	public Object handleMessage(int what, Message message) {
		switch (what) {
			case 3:
				app.userInfo = (UserInfoAll) message.obj;
				if (app.userInfo.usertag.is_login) {
					app.showToast("登录成功");
				}
				// with remember set, enterApp waits for this reply to open the main screen
				if (!isFinishing()) {
					startActivity(new Intent(this, DyscActivity.class));
					finish();
				}
				break;
			case 4:
				loadCredentials();
				try {
					// The reply is either empty (no info), "0" (up to date) or a JSON object; each
					// early return still runs the finally block, so enterApp always follows.
					String content = (String) message.obj;
					if ("".equals(content)) {
						return null;
					} else if ("0".equals(content)) {
						app.showToast("您的客户端已经是最新版本。");
						return null;
					} else {
						JSONObject object = new JSONObject(content);
						// Example: id "12" against an installed versionCode 12 counts as current,
						// so nothing is stored; id "13" falls through and is saved.
						int version_code = Integer.parseInt(object.getString("id"));

						if (version_code <= app.getPackageInfo().versionCode) {
							app.showToast("您的客户端已经是最新版本。");
							return null;
						}

						String version_content = object.getString("version_content");
						// The name is prefixed, so "1.2" is stored as "dysc1.2".
						String version_name = "dysc" + object.getString("version_name");
						String version_address = object.getString("version_address");
						SharedPreferences.Editor editor = getSharedPreferences(
								"user_info", MODE_PRIVATE).edit();
						editor.putInt("version_code", version_code);
						editor.putString("version_name", version_name);
						editor.putString("version_address", version_address);
						editor.putString("version_content", version_content);
						editor.putInt("force", object.getInt("force"));
						editor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					enterApp();
				}
				break;
			case 36:
				wifiInfo = (WifiVerifyInfo) message.obj;
				// Only status "0" leads to the follow-up request for the authentication URL (type
				// 37).
				if (wifiInfo.status.equals("0")) {
					sendRequest(37);
				}
				break;
		}
		return super.handleMessage(what, message);
	}

	@Override
	public void sendRequest(int type) {
		// A fresh message and params object are needed per request, because the base class sends
		// pendingMessage and hands its params to it.
		pendingMessage = handler.obtainMessage();
		params = new JSONObject();
		try {
			switch (type) {
				case 3:// 登录
					params.put("act", "login");
					params.put("op", "login");
					// Both credentials go through TextCodec.encodeBase64Reversed before they are
					// sent.
					params.put("mobile", TextCodec.encodeBase64Reversed(username));
					params.put("password", TextCodec.encodeBase64Reversed(password));
					break;
				case 4:// 检查更新
					PackageInfo info = app.getPackageInfo();
					if (info != null) {
						params.put("id", info.versionCode);
						params.put("act", "common");
						params.put("op", "upgrade");
					} else {
						// Without package info nothing is sent, and no reply will trigger
						// enterApp.
						return;
					}
					break;
				case 36:// get wifi status
					params.put("userid", app.userInfo.memberinfo.uc_uid);
					break;
				case 37:// wifi auth url
					params.put("url", wifiInfo.auth_url);
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.sendRequest(type);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_start_main);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		new Handler().postDelayed(new AppStartTask(this), 500);
	}
}
