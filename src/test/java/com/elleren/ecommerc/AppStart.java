/*
 * Builds MainActivity through its lifecycle, reads the WebView's last URL from its Robolectric
 * shadow, and draws the decor view into an ARGB bitmap that is saved as PNG.
 */
package com.elleren.ecommerc;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import com.elleren.ecommerc.system.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动应用：Robolectric按清单创建MyApplication，再让MainActivity走完生命周期，
 * 打印WebView加载的地址并把窗口截图保存到target/main-activity.png。不属于测试。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println(shadowOf((WebView) main.findViewById(R.id.web)).getLastLoadedUrl());

		View window = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes draw
		// produce real pixels.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		// The path is relative to the working directory and made absolute, so the printed path is
		// complete.
		File file = new File("target/main-activity.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(file);
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file);
	}
}
