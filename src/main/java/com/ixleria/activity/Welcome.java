/*
 * Splash screen that, 500 ms after starting, opens the user_info preferences, creates the app
 * folders on external storage and asks the server for upgrade info. The upgrade reply is saved to
 * preferences, and stored credentials may trigger a login. The app then enters DyscActivity,
 * either directly or after the login reply. sendRequest builds each request and handleMessage
 * handles each reply, both keyed by the same type codes.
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

public class Welcome extends BaseFragmentActivity {
	/**
	 * Every folder sits under "dysc" on external storage; dataDir is the nested dysc/dysc.
	 */
	private String appDir = Environment.getExternalStorageDirectory()
			+ "/dysc";
	private String imgDir = appDir + "/img";
	private String tempDir = appDir + "/temp";
	private String dataDir = appDir + "/dysc";
	private String username;
	private String password;
	private WifiVerifyInfo wifiVerifyInfo;
	/**
	 * Set by WelcomeStartTask; methods that read it must run after that task.
	 */
	SharedPreferences userInfoPrefs;


	/**
	 * Does nothing unless external storage is mounted; existing folders are left alone, and mkdirs
	 * also creates any missing parents.
	 */
	final void createDirs() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dysc = new File(appDir);
			if (!dysc.exists())
				dysc.mkdirs();
			File img = new File(imgDir);
			if (!img.exists())
				img.mkdirs();
			File temp = new File(tempDir);
			if (!temp.exists())
				temp.mkdirs();
			File data = new File(dataDir);
			if (!data.exists())
				data.mkdirs();
		}
	}

	final void checkUpgrade() {
		// upgrade check request
		sendRequest(4);
	}

	/**
	 * With "remember" set, DyscActivity opens only when the login reply arrives in case 3;
	 * otherwise it opens now and this screen closes.
	 */
	private void enterApp() {
		if (userInfoPrefs.getBoolean("remember", false)) {
			// login request
			sendRequest(3);
		} else {

			startActivity(new Intent(this, DyscActivity.class));
			finish();
		}

	}

	/**
	 * Because the defaults are empty strings, a login is sent only when both a stored username and
	 * a stored password are non-empty.
	 */
	private void loadCredentials() {
		username = userInfoPrefs.getString("username", "");
		password = userInfoPrefs.getString("password", "");
		if (!"".equals(username) && !"".equals(password)) {
			sendRequest(3);
		}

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
		// onStart runs each time the screen comes back to the foreground, so this task can be
		// posted more than once.
		new Handler().postDelayed(new WelcomeStartTask(this), 500L);
	}

	@Override
	public Object handleMessage(int type, Message msg) {
		switch (type) {

		case 4:
			// Credentials are read before the reply is checked, so a stored login is sent even
			// when there is no upgrade.
			loadCredentials();
			try {
				String version_info = (String) msg.obj;
				// These reply values skip parsing; the finally block still calls enterApp, as it
				// does after the other early return.
				if ("0".equals(version_info) || "".equals(version_info)
						|| "2".equals(version_info)) {
					return null;
				}
				JSONObject json = new JSONObject(version_info);

				int version_code = Integer.parseInt(json.getString("id"));
				// Only a server id above the installed versionCode is saved. For example, with 12
				// installed, id 12 returns early and id 13 is stored.
				if (version_code <= app.getPackageInfo().versionCode) {
					return null;
				}
				String version_content = json
						.getString("version_content");
				String version_name = "dysc" + json.getString("version_name");
				String version_address = json
						.getString("version_address");

				int force = json.getInt("force");

				// Saved with commit, so the values are written before enterApp runs.
				SharedPreferences.Editor editor = getSharedPreferences(
						"user_info", MODE_PRIVATE)
						.edit();
				editor.putInt("version_code", version_code);
				editor.putString("version_name", version_name);
				editor.putString("version_address", version_address);
				editor.putString("version_content", version_content);
				editor.putInt("force", force);
				editor.commit();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {

				// Runs on every exit from the try, including both early returns and a
				// JSONException.
				enterApp();
			}
			break;
		case 3:
			app.userInfo = (UserInfoAll) msg.obj;
			// is_login decides only the toast; the main screen opens either way unless this
			// activity is already finishing.
			if (app.userInfo.usertag.is_login) {
				app.showToast("登录成功");
			}
			// with remember set, enterApp waits for this reply to open the main screen
			if (!isFinishing()) {
				startActivity(new Intent(this, DyscActivity.class));
				finish();
			}
			break;
		case 36:
			wifiVerifyInfo = (WifiVerifyInfo) msg.obj;
			// A status of "0" leads directly to request 37, which sends the returned auth_url.
			if (wifiVerifyInfo.status.equals("0")) {
				sendRequest(37);
			}
			break;

		default:
			break;
		}
		// Every type, whether handled above or not, also goes to the superclass; the early returns
		// in case 4 skip this call.
		return super.handleMessage(type, msg);
	}

	/**
	 * Fills the inherited pendingMessage and params for the given type, then hands off to the
	 * superclass's sendRequest.
	 */
	@Override
	public void sendRequest(int requestType) {
		pendingMessage = handler.obtainMessage();
		params = new JSONObject();
		try {

			switch (requestType) {
			case 3:
				params.put("act", "login");
				params.put("op", "login");
				// Username and password are both passed through TextCodec.encodeBase64Reversed
				// before sending.
				params.put("mobile", TextCodec.encodeBase64Reversed(username));
				params.put("password", TextCodec.encodeBase64Reversed(password));
				break;

			case 4:
				PackageInfo info = app.getPackageInfo();
				// Without package info no upgrade request goes out, because this return skips
				// super.sendRequest.
				if (info == null) {
					return;
				}
				params.put("id", info.versionCode);
				params.put("act", "common");
				params.put("op", "upgrade");
				break;

			case 36:
				// app.userInfo must already hold member info, as set by a login reply.
				params.put("userid", app.userInfo.memberinfo.uc_uid);
				break;

			case 37:
				params.put("url", wifiVerifyInfo.auth_url);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.sendRequest(requestType);
	}
}
