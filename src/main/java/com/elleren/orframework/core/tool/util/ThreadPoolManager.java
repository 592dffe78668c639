/*
 * Lazily creates one shared fixed-size thread pool and passes Runnables to it, either through
 * execute, which returns no handle, or through submit, which returns a Future. shutdown calls
 * shutdownNow, which interrupts running tasks and drops queued ones. The singleton keeps the
 * stopped executor, so any later execute or submit throws RejectedExecutionException.
 */
package com.elleren.orframework.core.tool.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 线程池管理类
 */
public class ThreadPoolManager {

	private ExecutorService mExecutorService;
	private static ThreadPoolManager mThreadPoolManager;

	private ThreadPoolManager() {
		int processors=Runtime.getRuntime().availableProcessors();
		// The pool has five threads per processor, so a 4-core device gets 20 threads.
		mExecutorService = Executors.newFixedThreadPool(processors*5);
	}
    
	/**
	 * 返回单例
	 *
	 * @return
	 */
	public static ThreadPoolManager getInstance() {
		if (mThreadPoolManager == null) {
			mThreadPoolManager = new ThreadPoolManager();
		}
		return mThreadPoolManager;
	}

	/**
	 * 执行线程
	 *
	 * @param runnable
	 */
	public void execute(Runnable runnable) {
		mExecutorService.execute(runnable);
	}

	/**
	 * 提交线程
	 *
	 * @param runnable
	 * @return 可取得任务结果或异常的Future
	 */
	public Future<?> submit(Runnable runnable) {
		return mExecutorService.submit(runnable);
	}

	/**
	 * 终止线程
	 */
	public void shutdown() {
		if (!mExecutorService.isShutdown()) {
			mExecutorService.shutdownNow();
		}
	}
}
