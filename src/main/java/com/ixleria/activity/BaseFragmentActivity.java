/*
 * Base activity for the app's screens: onCreate wires the application object, an ActivityHandler
 * and a loading dialog. Subclasses fill pendingMessage and params, then call sendRequest, which
 * posts the message to the handler and keeps an unsent copy in lastMessage. When a reply with what
 * 100 carries one of two known error texts, handleMessage rebuilds that copy into a retry dialog.
 * It also checks DownloadManager progress to install a fetched APK, routes the back key by
 * AppConfig.currentPage, and reports resume and pause to MobclickAgent.
 */
package com.ixleria.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.ixleria.R;
import com.ixleria.application.DyscApp;
import com.ixleria.handler.ActivityHandler;
import com.ixleria.handler.MessageHandler;
import com.ixleria.util.AppConfig;
import com.ixleria.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class BaseFragmentActivity extends FragmentActivity implements MessageHandler {
	public static String DOWNLOAD_ID_KEY = "downloadId";
	/**
	 * checkDownloadStatus treats 1 as downloadReceiver being registered, and resets it to 0 after
	 * unregistering.
	 */
	public static int downloadMode = 0;
	public DyscApp app;// 应用程序对象
	public ActivityHandler handler;
	public LoadingDialog loadingDialog = null;// 提示对话框
	public JSONObject params;// 请求服务器的参数
	public Message pendingMessage;// 发送的message
	public Message lastMessage;// 上一个message
	/**
	 * Static, so the double-back timing is shared by every activity instance.
	 */
	private static long lastBackPress = 0;
	private static long currentTime = 0;
	public SharedPreferences prefs;
	/**
	 * Holds whichever activity ran onCreate most recently.
	 */
	protected static Context appContext = null;
	public DownloadManager downloadManager;
	public BroadcastReceiver downloadReceiver = new ReloadReceiver(this);

	@Override
	public void onStateChanged(int tag, int state) {
	}

	// 自定义handler
	@Override
	public Object handleMessage(int what, Message msg) {
		if (what == 100) {// 数据重新请求
			// Only these two messages offer a retry; any other text becomes a toast. lastMessage
			// must have been set by an earlier sendRequest.
			if ("没有数据了!".equals(msg.obj.toString())
					|| "请检查网络是否连接正确，再重试！".equals(msg.obj.toString())) {
				Message message = handler.obtainMessage();
				message.what = lastMessage.what;
				message.obj = lastMessage.obj;
				showRetryDialog(msg.obj + "", this, message, loadingDialog);
			} else {
				app.showToast(msg.obj.toString());
			}
		}
		return null;
	}

	public void installApk(File apkfile) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
	    startActivity(intent);
	}

	public void showRetryDialog(String message, final Context context,
	                            final Message pendingMessage, final LoadingDialog loadingView) {
		showRetryDialog(message, context, pendingMessage, loadingView, false);
	}

	/*
	 * 此方法主要是显示重试对话框，用户调用，pendingMessage代表原先的message,loadingView代表之前显示在屏幕上的对话框
	 */
	public void showRetryDialog(String message, final Context context,
	                            final Message pendingMessage, final LoadingDialog loadingView, boolean isYaoquan) {
		String btnTitle = null;
		// With isYaoquan the negative button uses R.string.channel, otherwise R.string.close;
		// either way it gets a CancelDialogListener, while the retry button gets the copied
		// message and loading dialog.
		if (isYaoquan && context != null)
			btnTitle = context.getResources().getString(R.string.channel);
		else btnTitle = context.getResources().getString(R.string.close);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.fail_for_get_data).setMessage(message)
				.setPositiveButton(R.string.re_reqest_data, new RetryDialogListener(this, loadingView, pendingMessage))
				.setNegativeButton(btnTitle, new CancelDialogListener(this));
		builder.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {// activity创建函数
		appContext = this;
		app = (DyscApp) getApplication();// 获取全局context
		// Created before super.onCreate, so subclasses calling super first can already obtain
		// messages.
		handler = new ActivityHandler(this, app);// 新建一个handler
		loadingDialog = DyscApp.getInstance().createLoadingDialog(this);// 设置加入loading等待框
		super.onCreate(savedInstanceState);
	}

	/**
	 * Precondition: pendingMessage must be freshly obtained from handler and params set, since a
	 * sent Message cannot be sent again. lastMessage is a second, unsent Message with the same
	 * what and obj, kept for the retry dialog.
	 */
	public void sendRequest(int type) {
		pendingMessage.what = type;
		pendingMessage.obj = params;
		pendingMessage.sendToTarget();// pendingMessage为创建Message方法创建出来的

		lastMessage = handler.obtainMessage();
		lastMessage.obj = params;
		lastMessage.what = type;
	}

	public void checkDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		// The download id comes from prefs, defaulting to 0; only the first matching row is read.
		query.setFilterById(prefs.getLong(DOWNLOAD_ID_KEY, 0));
		Cursor cursor = downloadManager.query(query);
		if (cursor.moveToFirst()) {
			int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
				case DownloadManager.STATUS_PAUSED:
				case DownloadManager.STATUS_PENDING:
				case DownloadManager.STATUS_RUNNING:
					// A download still in progress leaves everything as it is, so the check can be
					// repeated later.
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					String name = prefs.getString("name", null);
					// A finished download without a stored file name, or whose file is gone from
					// the external "download" folder, is removed and its prefs cleared, asking the
					// user to retry.
					if (name == null) {
						downloadManager.remove(prefs.getLong(DOWNLOAD_ID_KEY, 0));
						prefs.edit().clear().commit();
						app.showToast("获取失败，请再试一次");
						break;
					}
					File apkFile = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "download" + File.separator, name);
					if (!apkFile.exists()) {
						downloadManager.remove(prefs.getLong(DOWNLOAD_ID_KEY, 0));
						prefs.edit().clear().commit();
						app.showToast("获取失败，请再试一次");
						break;
					}
					// Clears the "user_info" preferences, including the upgrade details AppStart
					// saved there, before launching the installer.
					SharedPreferences.Editor editor = getSharedPreferences("user_info", MODE_PRIVATE).edit();
					editor.clear();
					editor.commit();
					installApk(apkFile);
					if (downloadMode == 1) {
						downloadMode = 0;
						unregisterReceiver(downloadReceiver);
					}
					break;
				case DownloadManager.STATUS_FAILED:
					downloadManager.remove(prefs.getLong(DOWNLOAD_ID_KEY, 0));
					prefs.edit().clear().commit();
					if (downloadMode == 1) {
						downloadMode = 0;
						unregisterReceiver(downloadReceiver);
					}
					break;
			}
		}
		cursor.close();
	}

	public void exitOnDoubleBack() {
		currentTime = System.currentTimeMillis();
		// Example: a press at 10000 ms records the time and shows the hint; a press at 11500 ms
		// (1500 ms later, within 2000) kills the process.
		if (currentTime - lastBackPress > 2000) {
			lastBackPress = currentTime;
			app.showToast("再点击一次返回键，退出程序.");
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public void onBackPressed() {
		// Pages 0–5 need a double back to exit, the listed detail pages just finish, page 22
		// finishes only when app.entryMode is 0, and all others use default behaviour.
		switch (AppConfig.currentPage) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				exitOnDoubleBack();
				break;
			case 6:
			case 7:
			case 9:
			case 10:
			case 13:
			case 14:
			case 16:
			case 19:
				finish();
				break;
			case 22:
				if (app.entryMode == 0) {
					finish();
				} else
					super.onBackPressed();
				break;
			default:
				super.onBackPressed();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
