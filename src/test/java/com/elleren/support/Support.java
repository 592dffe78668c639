/*
 * Provides shared helpers for the tests. They run queued main-looper messages and poll a condition
 * while doing so, and wait for HttpClient's thread pool to go quiet. They also start a local HTTP
 * server on a free port, build its URL and send replies, and reset static singleton fields by
 * reflection.
 */
package com.elleren.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elleren.orframework.core.tool.http.HttpClient;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** 测试辅助：等待异步结果、本机HTTP服务器、清除单例 */
public class Support {

	/** 运行主线程中已到时的消息 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 等待条件成立，期间运行主线程的消息 */
	public static void await(BooleanSupplier condition) {
		// Fails after 15 seconds. The main looper runs before each check, so callbacks posted from
		// worker threads get a chance to run.
		long end = System.currentTimeMillis() + 15000;
		for (idle(); !condition.getAsBoolean(); idle()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** 等待共用的HttpClient完成所有请求，再运行主线程中的回调 */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpClient.getClient().getThreadPool();
		// 任务交给线程的瞬间不计入任何计数，所以要连续几次都相等
		int[] quiet = new int[1];
		// The count must match for more than three checks in a row, which is four polls about 20
		// ms apart, before the pool counts as quiet.
		await(() -> (quiet[0] = pool.getCompletedTaskCount() == pool.getTaskCount() ? quiet[0] + 1 : 0) > 3);
		idle();
	}

	/** 在127.0.0.1的空闲端口启动HTTP服务器 */
	public static HttpServer server() throws IOException {
		// Port 0 lets the system pick a free port, which url reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool keeps a handler blocked on a latch from holding up other requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	public static String url(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		// The request body is drained before replying. A length of -1 means no body is sent, while
		// 0 would mean chunked.
		exchange.getRequestBody().readAllBytes();
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** 清除静态单例，使其以本次测试的上下文重建 */
	public static void clear(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		// A null receiver is used because the field is static, so the next getInstance builds a
		// new instance.
		f.set(null, null);
	}
}
