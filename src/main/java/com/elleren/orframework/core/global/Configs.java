/*
 * Holds compile-time constants shared across the program: a debug switch, directory names, cache
 * byte limits, a welcome delay, a download cap and a list page size. Byte sizes are written as
 * megabytes times 1024 * 1024, so 200 MB is 209,715,200, which still fits in an int.
 */
package com.elleren.orframework.core.global;

/**
 * 配置信息常量类
 */
public class Configs {

	/** 开发者模式,如果为true则开启调试 */
	public static final boolean DEVELOPER_MODE = false;
	
	/** 下载文件根目录 */
	public static final String DOWNLOAD_DIR = "Download";
	
	/** 图片磁盘缓存大小(字节) */
	public static final int IMAGE_DISK_CACHE_SIZE = 200 * 1024 * 1024;
	/**
	 * This limit is a number of files, not bytes.
	 */
	public static final int IMAGE_DISK_CACHE_FILE_COUNT = 500;
	
	/** 图片内存缓存大小(字节) */
	public static final int IMAGE_MEMORY_CACHE_SIZE = 10 * 1024 * 1024;
	
	/** 欢迎界面：停留时长(单位：毫秒) */
	public static final int WELCOME_PAUSE_MILLISECONDS = 2000;
	
	/** 最大下载个数 */
	public static final int DOWNLOAD_MAX_COUNT = 5;
	
	/** 网络缓存目录 */
	public static final String WEB_CACHE_DIR = "NetworkCache";
	/** 网络缓存文件的缓存大小 */
	public static final int WEB_MAX_CACHE_SIZE = 100 * 1024 * 1024;
	
	/** ListView翻页加载的数据长度 */
	public static final int LIST_LOADING_LENGTH = 10;
}
