/*
 * Stand-in for the Baidu location SDK's BDLocation (the SDK is not served here).
 */
package com.baidu.location;

public class BDLocation {

	/** GPS定位结果 */
	public static final int TypeGpsLocation = 61;

	/** 网络定位结果 */
	public static final int TypeNetWorkLocation = 161;

	/** 无法获取有效定位 */
	public static final int TypeCriteriaException = 62;

	private int locType;

	private String addrStr;

	public BDLocation(int locType, String addrStr) {
		this.locType = locType;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
