/*
 * Holds the JPush message permission name, built by joining two string literals.
 */
package com.elleren.orframework.core;

/**
 * 权限类
 */
public final class Manifest {
	
	public static final class permission {
		
		/** 极光推送 */
		public static final String JPUSH_MESSAGE = "YourPackage" + ".permission.JPUSH_MESSAGE";
		
	}
	
}
