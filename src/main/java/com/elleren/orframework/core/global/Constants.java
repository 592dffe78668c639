package com.elleren.orframework.core.global;

/**
 * 常量类
 */
public class Constants {

	/** 结果码：成功 */
	public static final int RESULT_CODE_SUCCESS = 0;
	/** 请求码：扫描二维码 */
	public static final int REQUEST_CODE_SCAN_CODE = 100;
	/** 请求码：图片选择 */
	public static final int REQUEST_CODE_PICK_IMAGE = 101;
	/** 请求码：照相获取 */
	public static final int REQUEST_CODE_CAPTURE_CAMERA = 102;
	/** 请求码：图片裁剪 */
	public static final int REQUEST_CODE_CROP_IMAGE = 103;
	
	/** 头像裁剪图片名：源图片 */
	public static final String CUT_IMAGE_SRC_IMAGE_NAME = "cut_src.jpg";
	/** 头像裁剪图片名：目标图片 */
	public static final String CUT_IMAGE_DEST_IMAGE_NAME = "cut_dest.jpg";
}
