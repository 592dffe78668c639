package com.elleren.ecommerc.system.global;

/**
 * 远程API路径
 *
 */
public class Urls {
	
	/**互联网服务器地址*/
	public static final String SYSTEM_INTERNET_PREFIX_URL = "http://www.shop.example";
	
	/**局域网服务器地址*/
	public static final String SYSTEM_LAN_PREFIX_URL = "http://203.0.113.10:3345";
	
	/**WebView加载首页*/
	public static final String SYSTEM_WEB_INDEX_URL = "/Mhome/Index/index.html";
	
}
