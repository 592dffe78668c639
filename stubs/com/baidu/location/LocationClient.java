/*
 * Stand-in for the Baidu location SDK's LocationClient (the SDK, Baidu's location service and the
 * device cannot be had here). A fix is Android's last known GPS fix (type 61) or else network fix
 * (type 161), type 62 without one; when the option asks for it, the address line comes from
 * android.location.Geocoder. Each request, and each scan span while started, delivers a fix to
 * the registered listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private Context mContext;

	private LocationClientOption mOption = new LocationClientOption();

	private List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();

	private Handler mHandler = new Handler(Looper.getMainLooper());

	private boolean mStarted;

	/** 按扫描间隔定位 */
	private Runnable mScanTask = new Runnable() {
		@Override
		public void run() {
			if (mStarted && mOption.scanSpan >= 1000) {
				deliver();
				mHandler.postDelayed(this, mOption.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext();
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public LocationClientOption getLocOption() {
		return mOption;
	}

	public void start() {
		mStarted = true;
		mHandler.removeCallbacks(mScanTask);
		if (mOption.scanSpan >= 1000) {
			mHandler.postDelayed(mScanTask, mOption.scanSpan);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mScanTask);
	}

	public boolean isStarted() {
		return mStarted;
	}

	public int requestLocation() {
		return request();
	}

	public int requestOfflineLocation() {
		return request();
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * 请求一次定位：0 已请求，1 未启动
	 */
	private int request() {
		if (!mStarted) {
			return 1;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver();
			}
		});
		return 0;
	}

	private void deliver() {
		BDLocation location = locate();
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		int type = BDLocation.TypeGpsLocation;
		Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (fix == null) {
			type = BDLocation.TypeNetWorkLocation;
			fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (fix == null) {
			return new BDLocation(BDLocation.TypeCriteriaException, null);
		}
		String address = null;
		if (mOption.isNeedAddress) {
			try {
				List<Address> addresses = new Geocoder(mContext).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					address = addresses.get(0).getAddressLine(0);
				}
			} catch (IOException e) {
				address = null;
			}
		}
		return new BDLocation(type, address);
	}
}
