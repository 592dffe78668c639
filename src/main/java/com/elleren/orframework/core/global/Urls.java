package com.elleren.orframework.core.global;

/**
 * 接口URL常量类
 */
public class Urls {

	/** 更新接口 */
	public static final String SYSTEM_UPDATE_URL = "/Mhome/Version/getVersion";
}
