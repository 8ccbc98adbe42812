/*
 * Baidu location callback that copies the latitude, longitude and address of each non-null fix
 * into static AppConfig fields and logs them. It ignores POI callbacks.
 */
package com.ixleria.application;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ixleria.util.AppConfig;

public class LocationReceiver implements BDLocationListener  {

		final DyscApp app;

		public LocationReceiver(DyscApp app) {
			this.app = app;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix leaves the previous AppConfig values unchanged.
			if (location != null) {
				AppConfig.latitude=location.getLatitude(); //获取纬度信息
				AppConfig.longitude=location.getLongitude(); // 获取经度信息
				AppConfig.locationAddress=location.getAddrStr(); //获取详细地址信息
				
				
				Log.d("DyscConfig.latitude=", AppConfig.latitude+"");
				Log.d("DyscConfig.longitude=", AppConfig.longitude+"");
				Log.d("我的当前位置=", location.getAddrStr()+"");
				
			}
			
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
