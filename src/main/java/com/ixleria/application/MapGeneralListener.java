/*
 * Baidu map SDK status callback that shows network and authorization-key errors as long toasts on
 * the application context. It also records in DyscApp.keyValid whether the key passed.
 */
package com.ixleria.application;

import android.widget.Toast;

import com.baidu.mapapi.MKGeneralListener;

public class MapGeneralListener implements MKGeneralListener {

	@Override
	public void onGetNetworkState(int iError) {
		// Only codes 2 and 3 produce a toast; any other network state code does nothing.
		if (iError == 2) {
			Toast.makeText(DyscApp.getInstance().getApplicationContext(), "您的网络出错啦！",
					Toast.LENGTH_LONG).show();
		} else if (iError == 3) {
			Toast.makeText(DyscApp.getInstance().getApplicationContext(), "输入正确的检索条件！",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onGetPermissionState(int iError) {
		// Any nonzero code counts as failure and sets keyValid to false; zero sets it to true.
		if (iError !=0) {
			Toast.makeText(DyscApp.getInstance().getApplicationContext(), 
					"请在 DemoApplication.java文件输入正确的授权Key,并检查您的网络连接是否正常！error: " + iError,
					Toast.LENGTH_LONG).show();
			DyscApp.getInstance().keyValid = false;
		} else {
			DyscApp.getInstance().keyValid = true;
			Toast.makeText(DyscApp.getInstance().getApplicationContext(), "key认证成功",
					Toast.LENGTH_LONG).show();
		}
	}
}
