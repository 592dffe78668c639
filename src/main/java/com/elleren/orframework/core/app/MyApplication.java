/*
 * Runs once per process when the application is created. It starts push handling through JPush,
 * configures and initialises the Universal Image Loader singleton, initialises the Baidu map SDK
 * with the application context, and turns off LogUtils debug output. The image loader has to be
 * initialised here before any screen shows images through it.
 */
package com.elleren.orframework.core.app;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.elleren.orframework.core.R;
import com.elleren.orframework.core.global.Configs;
import com.elleren.orframework.core.tool.http.MyImageDownloader;
import com.elleren.orframework.core.tool.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * MyApplication
 * 功能：应用程序信息
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		// Of these steps, LogUtils debug mode is switched off last, after the other initialisation
		// calls.
		super.onCreate();
		
		/** 初始化JPush */
		initJPush();
	
		/** 初始化图片加载器 */
		initImageLoader();

		/** 在使用SDK各组件之前初始化context信息，传入ApplicationContext */
		SDKInitializer.initialize(getApplicationContext());

		/** 关闭Debug日志 */
		LogUtils.setDebugMode(false);
	}
	
	/**
	 * 初始化JPush
	 */
	private void initJPush() {
		// JPush debug output is set before init, so it applies from the start.
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}

	/**
	 * 初始化图片加载器
	 */
	private void initImageLoader() {
		/** 图片显示选项 */
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.placeholder)// 正在加载图片时的预设图片
				.showImageForEmptyUri(R.drawable.placeholder)// 图片地址为空时的预设图片
				.showImageOnFail(R.drawable.placeholder)// 加载失败时的预设图片
				.displayer(new FadeInBitmapDisplayer(500, true, false, false))
				.cacheOnDisk(true)// 图片下载后进行本地缓存
				.cacheInMemory(true)// 图片下载后进行内存缓存
				.imageScaleType(ImageScaleType.EXACTLY).build();

		/** ImageLoader配置文件 */
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
		// Thread.NORM_PRIORITY is 5, so the loader threads run at priority 3, below normal, and
		// compete less with the UI thread.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		// Only one decoded size of each image URI is kept in memory at a time.
		config.denyCacheImageMultipleSizesInMemory();// 不缓存多等级尺寸
		// Disk cache file names are the MD5 hash of the image URI, so any URI maps to a
		// fixed-length file name.
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());// 将保存的时候的URL名称用MD5加密
		// The disk cache is bounded both by total size and by file count, each taken from Configs.
		config.diskCacheSize(Configs.IMAGE_DISK_CACHE_SIZE);// 200M磁盘缓存
		config.diskCacheFileCount(Configs.IMAGE_DISK_CACHE_FILE_COUNT);// 最大缓存500个文件
		config.memoryCache(new LruMemoryCache(Configs.IMAGE_MEMORY_CACHE_SIZE));// 10M内存缓存:maxSize
		// LIFO loads the most recently requested image first, so rows just scrolled into view load
		// before rows already scrolled past.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);// 设置加载显示图片队列进程
		config.defaultDisplayImageOptions(options);// 设置缓存选项
		config.imageDownloader(new MyImageDownloader(10 * 1000, 10 * 1000));// 下载图片的连接和读取超时10s
		config.writeDebugLogs();// 输出调试信息

		// 初始化ImageLoader配置
		ImageLoader.getInstance().init(config.build());
	}
}
