/*
 * Wraps one shared Baidu LocationClient, configured once for high-accuracy positioning with
 * address and direction data, behind a lazily created singleton. Callers start the client either
 * at a chosen interval or with a zero scan span, then register listeners and issue requests.
 * requestLocation and requestOfflineLocation do nothing unless the client is already started, so a
 * start method must come first. stopLocation ends positioning but leaves registered listeners in
 * place.
 */
package com.elleren.orframework.core.tool.third;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiDuLocationHelper {
	
	/**
	 * Created on the first getInstance call; later calls return this same object even when given a
	 * different Context.
	 */
	private static BaiDuLocationHelper mBaiDuLocationHelper;
	private LocationClient mLocationClient;

	private BaiDuLocationHelper(Context context) {
		// The application context is passed instead of the caller's context, so whatever Activity
		// was handed in is not what the client holds.
		mLocationClient = new LocationClient(context.getApplicationContext());

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式为高精度
		option.setCoorType("bd09ll"); // 设置返回的定位结果坐标系
		option.setScanSpan(5000); // 设置发起定位请求的间隔，单位毫秒
		option.setIsNeedAddress(true); // 设置需要地址信息
		option.setNeedDeviceDirect(true); // 设置需要设备方向结果
		option.setProdName("OrFrameworkCore"); // 设置产品线名称
		mLocationClient.setLocOption(option);
	}

	public static BaiDuLocationHelper getInstance(Context context) {
		if (mBaiDuLocationHelper == null) {
			mBaiDuLocationHelper = new BaiDuLocationHelper(context);
		}

		return mBaiDuLocationHelper;
	}

	public LocationClient getLocationClient() {
		return mLocationClient;
	}

	/**
	 * Overwrites the scan span, in milliseconds, on the client's existing option, replacing the
	 * 5000 set in the constructor; a client that is already running is not restarted.
	 */
	public void startIntervalLocation(int timeInterval) {
		if (mLocationClient != null) {
			mLocationClient.getLocOption().setScanSpan(timeInterval);
		}

		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	/**
	 * Same steps as startIntervalLocation, but with a scan span of 0.
	 */
	public void startOnceLocation() {
		if (mLocationClient != null) {
			mLocationClient.getLocOption().setScanSpan(0);
		}

		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	public void requestOfflineLocation(BDLocationListener locationListener) {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			// The listener is registered before the request so it is in place when the result is
			// delivered.
			registerLocationListener(locationListener);

			mLocationClient.requestOfflineLocation();
		}
	}

	public void requestLocation(BDLocationListener locationListener) {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			registerLocationListener(locationListener);

			mLocationClient.requestLocation();
		}
	}

	public void registerLocationListener(BDLocationListener locationListener) {
		if (mLocationClient != null && locationListener != null) {
			mLocationClient.registerLocationListener(locationListener); // 注册监听函数
		}
	}

	public void unRegisterLocationListener(BDLocationListener locationListener) {
		if (mLocationClient != null && locationListener != null) {
			mLocationClient.unRegisterLocationListener(locationListener); // 注销监听函数
		}
	}

	public void stopLocation() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

}
