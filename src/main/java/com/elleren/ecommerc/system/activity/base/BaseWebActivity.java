/*
 * Hosts the shop's web pages in a configured WebView. It adds JavaScript bridges, a progress bar
 * and an offline error panel, and passes native results (scans, cropped photos) back to page
 * scripts. Subclasses must call beforeSetContentView, then setContentView with a layout that has
 * the progress, web_error and web ids, then createInstance, then initView. createInstance must
 * come before initView because CameraInterface receives mImageFile. Page loads from shop hosts
 * update HttpClient.PREFIX_URL, and link taps are routed by shouldOverrideUrlLoading. The photo
 * flow runs pick or capture, then crop into mImageUri, then a base64 string sent to
 * cameraCallBack.
 */
package com.elleren.ecommerc.system.activity.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elleren.ecommerc.R;
import com.elleren.ecommerc.system.activity.common.CommonWebActivity;
import com.elleren.ecommerc.system.global.Urls;
import com.elleren.ecommerc.system.interf.ActivityInterface;
import com.elleren.ecommerc.system.interf.CalculateInterface;
import com.elleren.ecommerc.system.interf.CameraInterface;
import com.elleren.ecommerc.system.interf.PushInterface;
import com.elleren.ecommerc.system.interf.WebInterface;
import com.elleren.orframework.core.activity.base.BaseActivity;
import com.elleren.orframework.core.global.Configs;
import com.elleren.orframework.core.global.Constants;
import com.elleren.orframework.core.tool.http.HttpClient;
import com.elleren.orframework.core.tool.util.ActivityManager;
import com.elleren.orframework.core.tool.util.BitmapUtils;
import com.elleren.orframework.core.tool.util.CommonUtils;
import com.elleren.orframework.core.tool.util.DialogFactory;
import com.elleren.orframework.core.tool.util.FileUtils;
import com.elleren.orframework.core.tool.util.IntentUtils;
import com.elleren.orframework.core.tool.util.LocationHelper;
import com.elleren.orframework.core.tool.util.NetworkHelper;

import java.io.File;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BaseWebActivity extends BaseActivity {
	
	/**
	 * Photo capture target handed to CameraInterface; stays null when the cache directory could
	 * not be created.
	 */
	private File mImageFile;
	
	/**
	 * Destination of the crop step; read back when REQUEST_CODE_CROP_IMAGE returns.
	 */
	private Uri mImageUri;
	
	/**
	 * 是否已经执行过一次onResume
	 */
	public boolean hasLoadedOnce;
	
	/**
	 * Target of the reload button: set on every routed link and by subclasses that load a start
	 * URL.
	 */
	public String mCurrentUrl;
	
	protected ProgressBar mProgressBar;
	
	private LinearLayout mWebErrorLayout;
	
	protected WebView mWebView;
	
	/**
	 * The key chosen here ("key" extra, else "main") is the same one onDestroy removes from
	 * ActivityManager's map, so both methods must stay in step.
	 */
	protected void beforeSetContentView() {
		Intent intent = getIntent();
		if (intent.hasExtra("key")) {
			ActivityManager.getInstance().addActivity(intent.getStringExtra("key"), this);
		}else {
			ActivityManager.getInstance().addActivity("main", this);
		}
	}
	
	protected void createInstance() {
		String path = FileUtils.getCacheDir(this, Environment.DIRECTORY_PICTURES);
		// Both image fields are left null if createDir returns false.
		if (FileUtils.createDir(path)) {
			mImageFile = new File(path, Constants.CUT_IMAGE_SRC_IMAGE_NAME);
			mImageUri = Uri.parse("file://" + path + File.separator + Constants.CUT_IMAGE_DEST_IMAGE_NAME);
		}
	}
	
	public void initView() {
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mWebErrorLayout = (LinearLayout) findViewById(R.id.web_error);
		
		mWebView = (WebView) findViewById(R.id.web);
		mWebView.requestFocus();
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// 屏蔽长按
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView shows no default context
				// menu or selection.
				return true;
			}
		});
		
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(getDir(Configs.WEB_CACHE_DIR, Context.MODE_PRIVATE).getPath());
		webSettings.setAppCacheMaxSize(Configs.WEB_MAX_CACHE_SIZE);
		
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		
		webSettings.setJavaScriptEnabled(true);
		
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(getFilesDir().getPath());
		
		webSettings.setDomStorageEnabled(true);
		
		webSettings.setDatabaseEnabled(true);
		webSettings.setDatabasePath(getFilesDir().getPath());
		
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		mWebView.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Only values below 80 are shown, so the bar holds at the last value under 80
				// (e.g. 79 stays while 95 arrives) until onPageFinished sets 100 and hides it.
				if (newProgress < 80) {
					mProgressBar.setProgress(newProgress);
				}
			}
			
			@Override
			public void onGeolocationPermissionsHidePrompt() {
				super.onGeolocationPermissionsHidePrompt();
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				super.onGeolocationPermissionsShowPrompt(origin, callback);
				// The dialog only suggests turning on GPS; it does not affect the permission
				// granted below.
				if (!LocationHelper.getInstance(BaseWebActivity.this).isGPSProviderEnabled()) {
					DialogFactory.createConfirmDialog(BaseWebActivity.this, "定位提示", "如需获取更精确的位置服务，请您在室外执行以下操作：\n\n在位置设置中打GPS", "设置", "取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										LocationHelper.getInstance(BaseWebActivity.this).startLocationSetting(BaseWebActivity.this);
									}
								}
							}).show();
				}
				// Grants location to the requesting origin without remembering it (retain false),
				// whether or not GPS is on.
				callback.invoke(origin, true, false);
			}
		});
		
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				 mProgressBar.setProgress(0);
				 mProgressBar.setVisibility(View.VISIBLE);
				 // 从商城页面地址中取出服务器前缀
				 if (isShopUrl(url)) {
					 Uri uri = Uri.parse(url);
					 HttpClient.PREFIX_URL = uri.getScheme() + "://" + uri.getAuthority();
				 }
			}
			
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				// Runs for every resource, so the error panel follows connectivity as each
				// resource loads.
				if (NetworkHelper.hasAvailableNetwork(BaseWebActivity.this)) {
					dismissWebError();
				}else {
					showWebError();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressBar.setProgress(100);
				mProgressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mProgressBar.setVisibility(View.GONE);
				switch (errorCode) {
				default:
					break;
				}
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mCurrentUrl = url;
				if (url.startsWith("tel:")) {
					// Drops the "tel:" prefix, e.g. "tel:123" dials "123".
					CommonUtils.callPhone(BaseWebActivity.this, url.substring(4));
				}else if (url.contains("::")) {
					
				}else if ("http://www.shop.example/Mhome/Index/map.html".toLowerCase().equals(url.toLowerCase())) {
					// On the fixed map page, a "remote_url" extra opens one CommonWebActivity on
					// PREFIX_URL plus that path; removing the extra makes later visits to the map
					// just load it.
					Intent intent = getIntent();
					if (intent != null && intent.hasExtra("remote_url")) {
						IntentUtils.startActivity(BaseWebActivity.this, CommonWebActivity.class, new BasicNameValuePair("url", HttpClient.PREFIX_URL + intent.getStringExtra("remote_url")));
						intent.removeExtra("remote_url");
					}
					view.loadUrl(url);
				}else if (url.startsWith("http") && !isShopUrl(url)) {
					// 第三方网页交给系统浏览器打开，不在带JS接口的WebView中加载
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}else {
					view.loadUrl(url);
				}
				// Returning true stops the WebView from loading by itself; branches that want the
				// page shown call view.loadUrl themselves.
				return true;
			}
		});
		
		// Each object becomes a global in page JavaScript under the given name, e.g.
		// window.camera.
		mWebView.addJavascriptInterface(new CameraInterface(this, mImageFile), "camera");
		mWebView.addJavascriptInterface(new ActivityInterface(this), "activity");
		mWebView.addJavascriptInterface(new PushInterface(this, mWebView), "jpush");
		mWebView.addJavascriptInterface(new WebInterface(this, mWebView), "web");
		mWebView.addJavascriptInterface(new CalculateInterface(mWebView), "calculate");
	}
	
	/**
	 * 是否商城服务器（互联网或局域网）上的网页
	 */
	private static boolean isShopUrl(String url) {
		// Compares only the host, case-insensitively, so scheme and port are ignored; a URL
		// without a host (e.g. "tel:123") gives null and never matches.
		String host = Uri.parse(url).getHost();
		return Uri.parse(Urls.SYSTEM_INTERNET_PREFIX_URL).getHost().equalsIgnoreCase(host)
				|| Uri.parse(Urls.SYSTEM_LAN_PREFIX_URL).getHost().equalsIgnoreCase(host);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume only sets the flag; later resumes call window.windowFocus, and the &&
		// guard skips pages that don't define it.
		if (hasLoadedOnce) {
			mWebView.loadUrl("javascript:window.windowFocus&&window.windowFocus()");
		}else {
			hasLoadedOnce = true;
		}
	}
	
	protected void showWebError() {
		// Clears the page body so stale content does not show behind the error panel.
		mWebView.loadUrl("javascript:document.body.innerHTML=''");
		mWebErrorLayout.setVisibility(View.VISIBLE);
	}
	
	protected void dismissWebError() {
		mWebErrorLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Handles the error panel's buttons by view id.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.set_mobile_network:
			NetworkHelper.startMobileNetworkSetting(this);
			break;
		case R.id.set_wifi_network:
			NetworkHelper.startWifiNetworkSetting(this);
			break;
		case R.id.reload:
			mWebView.loadUrl(mCurrentUrl);
			break;
		case R.id.close_current_page:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The base key handling is skipped and false is returned, so leaving or going back is
			// left to the page's callBack().
			mWebView.loadUrl("javascript:callBack()");
			break;
		case KeyEvent.KEYCODE_MENU:
			// Uses the page's jQuery to click its navbar menu button.
			mWebView.loadUrl("javascript:$('.comm-navbarmenubutton').click()");
			break;
		default:
			break;
		}
		
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constants.REQUEST_CODE_SCAN_CODE:
			if (data != null) {
				// JSONObject.quote escapes the result into a JS string literal, e.g. ab"c becomes
				// "ab\"c"; a missing result becomes the text "null" through String.valueOf.
				mWebView.loadUrl("javascript:" + data.getStringExtra("function_name") + "(" + JSONObject.quote(String.valueOf(data.getStringExtra("scan_result"))) + ")");
			}
			break;
		case Constants.REQUEST_CODE_PICK_IMAGE:
			if (data != null) {
				// The picked image is cropped into mImageUri, whose result returns as
				// REQUEST_CODE_CROP_IMAGE.
				CommonUtils.cropImage(this, 5, 5, 400, 400, data.getData(), mImageUri);
			}
			break;
		case Constants.REQUEST_CODE_CAPTURE_CAMERA:
			// Goes on only when no Intent comes back and reads the photo from mImageFile instead.
			if (data == null) {
				CommonUtils.cropImage(this, 5, 5, 400, 400, Uri.fromFile(mImageFile), mImageUri);
			}
			break;
		case Constants.REQUEST_CODE_CROP_IMAGE:
			if (data != null) {
				// Decodes the cropped file at mImageUri and hands its base64 text to the page's
				// cameraCallBack.
				mWebView.loadUrl("javascript:cameraCallBack('" + BitmapUtils.bitmapToBase64(BitmapUtils.getBitmapByUri(BaseWebActivity.this, mImageUri)) + "')");
			}else {
				showShortToast("获取图片失败");
			}
			break;
		// This code comes from the app's own Constants, not the framework Constants imported
		// above; openerCallBack is called whatever the result code.
		case com.elleren.ecommerc.system.global.Constants.REQUEST_CODE_JAVA_SCRIPT:
			mWebView.loadUrl("javascript:openerCallBack&&openerCallBack()");
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		Intent intent = getIntent();
		if (intent.hasExtra("key")) {
			ActivityManager.getInstance().mActivityMap.remove(intent.getStringExtra("key"));
		}else {
			ActivityManager.getInstance().mActivityMap.remove("main");
		}
		// The WebView is stopped, emptied and destroyed before super.onDestroy, after the
		// ActivityManager entry is removed.
		mWebView.stopLoading();
		mWebView.removeAllViews();
		mWebView.destroy();
		super.onDestroy();
	}
}
