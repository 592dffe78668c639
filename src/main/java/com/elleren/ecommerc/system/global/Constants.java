/*
 * Request code whose result makes BaseWebActivity call the page's openerCallBack.
 */
package com.elleren.ecommerc.system.global;

public class Constants {
	
	/**启动Activity后回调页面JS的请求码*/
	public static final int REQUEST_CODE_JAVA_SCRIPT = 1000;
}
