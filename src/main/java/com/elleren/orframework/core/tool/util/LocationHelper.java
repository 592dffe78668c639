/*
 * Wraps the system LocationManager in one shared instance bound to the application context,
 * choosing the best enabled provider by criteria that ask for fine accuracy, low power and no
 * cost. One overload reverse-geocodes the last known fix into a single Address on the calling
 * thread. The other registers a listener for periodic updates using the interval fields. The
 * criteria and geocoding helpers are shared by these paths.
 */
package com.elleren.orframework.core.tool.util;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;

/**
 * 地理定位工具类
 */
public class LocationHelper {

	private LocationManager mLocationManager;
	private Context mContext;
	/**
	 * The minimum time in milliseconds and minimum distance in metres between updates, both passed
	 * to requestLocationUpdates.
	 */
	protected long mIntervalTime = 2000;
	protected float mIntervalDistance = 10;
	private static LocationHelper mLocationHelper;

	private LocationHelper(Context context){
		// Keeping only the application context means the static instance does not hold on to the
		// caller's Activity.
		mContext = context.getApplicationContext();
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}
	
	public static LocationHelper getInstance(Context context){
		// The first caller's context creates the instance; the context passed on any later call is
		// ignored.
		if(mLocationHelper == null){
			mLocationHelper = new LocationHelper(context);
		}
		return mLocationHelper;
	}

	/**
	 * 判断定位是否可用
	 *
	 * @return
	 */
	public boolean isProviderEnabled() {
		return isGPSProviderEnabled() || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
	
	/**
	 * 判断GPS定位是否可用
	 *
	 * @return
	 */
	public boolean isGPSProviderEnabled() {
		return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	/**
	 * 获取定位管理器
	 *
	 * @return
	 */
	public LocationManager getLocationManager(){
		return mLocationManager;
	}

	/**
	 * 开始一次性定位获取位置信息
	 *
	 * @return
	 */
	public Address startLocation() {
		// Passing true returns only enabled providers, and null when none matches the criteria.
		String locationProvider = mLocationManager.getBestProvider(getCriteria(), true);
		if (locationProvider != null && mLocationManager.isProviderEnabled(locationProvider)) {
			// Only the cached fix is read and no new fix is requested, so this can be null or
			// stale; a null location makes getAddress return null.
			Location location = mLocationManager.getLastKnownLocation(locationProvider);
			return getAddress(location);
		}
		return null;
	}

	/**
	 * 开始定位，每隔一段时间获取位置信息
	 *
	 * @param locationListener
	 */
	public void startLocation(LocationListener locationListener) {
		String locationProvider = mLocationManager.getBestProvider(getCriteria(), true);
		if (locationProvider != null) {
			// Must be called on a thread with a Looper. The listener stays registered until
			// removed through getLocationManager().removeUpdates.
			mLocationManager.requestLocationUpdates(locationProvider, mIntervalTime, mIntervalDistance, locationListener);
		}
	}

	/**
	 * 返回定位标准
	 *
	 * @return
	 */
	private Criteria getCriteria() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setSpeedRequired(false);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}
	
	/**
	 * 获取地址位置
	 *
	 * @param location
	 * @return
	 */
	private Address getAddress(Location location) {
		Address address = null;
		if (location == null) {
			return null;
		} else {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			List<Address> addressList = null;
			Geocoder geocoder = new Geocoder(mContext);
			try {
				// Performs a blocking lookup for at most one result. An IOException is logged and
				// leaves the list null, so the method returns null.
				addressList = geocoder.getFromLocation(latitude, longitude, 1);
			} catch (IOException e) {
				LogUtils.printExceptionMessage(LocationHelper.class, "Location", e);
			}
			if (addressList != null && addressList.size() > 0) {
				address = addressList.get(0);
			}
			return address;
		}
	}

	/**
	 * 进入地理位置设置界面
	 *
	 * @param context 
	 */
	public void startLocationSetting(Context context) {
		// Pass an Activity context, because the intent does not carry FLAG_ACTIVITY_NEW_TASK.
		Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivity(i);
	}
}
