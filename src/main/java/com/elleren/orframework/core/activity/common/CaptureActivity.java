/*
 * Scans barcodes and QR codes from live camera frames with ZXing and returns the first decoded
 * text to the caller. onResume opens the camera and onPause releases it, while the surface
 * callbacks track whether a preview surface exists. Preview starts from whichever of onResume or
 * surfaceCreated finds the other one already ready. Each frame goes through onPreviewFrame, and
 * the first successful decode stops frame delivery, sets RESULT_OK with the text and finishes.
 */
package com.elleren.orframework.core.activity.common;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elleren.orframework.core.R;
import com.elleren.orframework.core.activity.base.BaseActivity;
import com.elleren.orframework.core.tool.util.LogUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * CaptureActivity
 * 功能：打开摄像头预览，扫描条形码或二维码
 * 启动本Activity，Intent中需要携带function_name，扫描结果以scan_result返回
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = CaptureActivity.class.getSimpleName();

	/** 摄像头 */
	private Camera mCamera;

	/** 预览界面 */
	private SurfaceHolder mSurfaceHolder;

	/** 预览界面是否已创建 */
	private boolean mHasSurface;

	/** 解码器 */
	private MultiFormatReader mReader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		mSurfaceHolder = ((SurfaceView) findViewById(R.id.preview)).getHolder();
		mSurfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Throws RuntimeException when the camera is in use or cannot be opened, and the catch
			// below then closes the screen.
			mCamera = Camera.open();
			mCamera.setPreviewCallback(this);
			if (mHasSurface) {
				startPreview();
			}
		} catch (RuntimeException e) {
			LogUtils.printExceptionMessage(getClass(), "Camera", e);
			showShortToast("无法打开摄像头");
			finish();
		}
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			// Frame delivery is cut first, so onPreviewFrame is not called on a camera that is
			// being released. Nulling mCamera stops surfaceCreated from starting preview on it.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	/**
	 * 开始预览
	 */
	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mSurfaceHolder);
			// Rotates only the on-screen preview; the frames passed to onPreviewFrame keep the
			// sensor orientation.
			mCamera.setDisplayOrientation(90);
			mCamera.startPreview();
		} catch (IOException e) {
			LogUtils.printExceptionMessage(getClass(), "Camera", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	/**
	 * 解码预览帧，识别成功后返回结果
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Crops from (0,0) with the full preview width and height, so the whole frame is decoded,
		// with no horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			LogUtils.d(TAG, "Scan", "Scan result:" + result.getText());

			// Stops further frames, so a later decode cannot set the result again before finish
			// takes effect.
			camera.setPreviewCallback(null);
			Intent intent = new Intent();
			intent.putExtra("function_name", getIntent().getStringExtra("function_name"));
			intent.putExtra("scan_result", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// 当前帧中没有条码，继续扫描
		} finally {
			mReader.reset();
		}
	}
}
