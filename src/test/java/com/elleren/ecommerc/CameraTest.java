/*
 * Drives the web page's camera bridge under Robolectric through three flows: barcode scanning,
 * picking an album image and taking a photo. Each flow ends by checking the JavaScript call that
 * the bridge loads into the main WebView. The test plays the other apps' part itself: it takes
 * each started activity-for-result, writes the files that activity would produce, and hands the
 * result back to MainActivity. The pick and camera flows share the crop() helper, which checks the
 * image sent back after cropping. MediaStand stands in for the media store provider in the camera
 * test.
 */
package com.elleren.ecommerc;

import static com.elleren.support.Support.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebView;

import com.elleren.ecommerc.system.activity.MainActivity;
import com.elleren.ecommerc.system.interf.CameraInterface;
import com.elleren.orframework.core.activity.common.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

	/**
	 * JUnit builds a new instance for each test method, so every test gets its own MainActivity
	 * and WebView.
	 */
	private MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

	private WebView web = main.findViewById(R.id.web);

	/**
	 * The bridge object the activity registered with the WebView under the JavaScript name
	 * "camera".
	 */
	private CameraInterface camera = (CameraInterface) shadowOf(web).getJavascriptInterface("camera");

	@Test
	public void scanBarcode() throws Exception {
		camera.scanBarcode("onScan");
		IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		// The test expects the scan screen to be launched with request code 100; receiveResult
		// below sends the result back under the same intent.
		assertEquals(100, scan.requestCode);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		// mCamera is private, so reflection is the only way to reach the Camera whose preview
		// callback the shadow can invoke.
		Field field = CaptureActivity.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		Camera device = (Camera) field.get(capture);
		Camera.Size size = device.getParameters().getPreviewSize();

		// 预览帧为YUV格式，亮度平面在前
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// A frame that is all 255 is uniformly white and holds no code, so the capture screen must
		// stay open after it.
		java.util.Arrays.fill(frame, (byte) 255);
		shadowOf(device).invokePreviewCallback(frame.clone());
		assertFalse(capture.isFinishing());

		// A square QR matrix with side size.height is drawn into the top-left corner of the luma
		// plane. The index y * size.width + x assumes the height is no larger than the width.
		BitMatrix code = new QRCodeWriter().encode("6901234567892", BarcodeFormat.QR_CODE, size.height, size.height);
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				// A dark module becomes luma 0 and a light one 255; the chroma half of the frame
				// keeps its earlier 255 bytes.
				frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		shadowOf(device).invokePreviewCallback(frame);
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// Passes the capture screen's result intent to MainActivity, which should turn the decoded
		// text into an onScan call on the page.
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		assertEquals("javascript:onScan(\"6901234567892\")", shadowOf(web).getLastLoadedUrl());
	}

	/** 模拟裁剪应用：写出裁剪后的图片并返回 */
	private void crop(Uri source) throws Exception {
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(103, crop.requestCode);
		assertEquals(source, crop.intent.getData());
		Uri dest = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		write(new File(dest.getPath()), Color.RED);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		idle();
		String url = shadowOf(web).getLastLoadedUrl();
		// The Base64 payload must sit on a single line, because a raw newline inside a
		// single-quoted JavaScript string would end the call.
		assertTrue(url, url.startsWith("javascript:cameraCallBack('") && !url.contains("\n"));
		// "javascript:cameraCallBack('" is 11 + 15 + 1 = 27 characters, and the closing "')" is
		// the last 2. What lies between is the Base64 JPEG.
		byte[] jpeg = Base64.decode(url.substring(27, url.length() - 2), Base64.DEFAULT);
		Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(400, sent.getWidth());
		int pixel = sent.getPixel(200, 200);
		// The source images are blue or green and the crop output is red, so a red pixel shows
		// that the cropped file was sent. The loose thresholds allow for JPEG colour drift.
		assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50);
	}

	/**
	 * Writes a 400x400 JPEG at quality 90 filled with one colour.
	 */
	private static void write(File file, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	@Test
	public void pictureFromAlbum() throws Exception {
		camera.getPictureFromAlbum();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picked = new File(main.getCacheDir(), "picked.jpg");
		write(picked, Color.BLUE);
		// The picked image comes back as a file URI in the result data, and crop() then checks
		// that this same URI is passed to the crop request.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		crop(Uri.fromFile(picked));
	}

	/** 模拟设备的媒体库：扫描文件时返回原地址 */
	public static class MediaStand extends ContentProvider {
		/**
		 * Ignores the method name and answers with a file URI built from the path argument, put
		 * under EXTRA_STREAM.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void pictureFromCamera() throws Exception {
		// Registers MediaStand under the media store authority before the camera flow runs, so
		// calls to that authority reach the stub below.
		Robolectric.setupContentProvider(MediaStand.class, MediaStore.AUTHORITY);
		camera.getPictureFromCamera();
		IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(photo.getPath().endsWith("cut_src.jpg"));
		write(new File(photo.getPath()), Color.GREEN);
		// The capture result carries no intent; the photo has already been written to the
		// EXTRA_OUTPUT location that the activity chose.
		shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
		crop(photo);
	}

	@Test
	public void cropWithoutDataFails() {
		camera.getPictureFromAlbum();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.jpg")));
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		// A cancelled crop with no data must end in the failure toast rather than a callback to
		// the page.
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
	}
}
