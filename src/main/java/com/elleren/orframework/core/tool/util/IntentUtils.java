package com.elleren.orframework.core.tool.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elleren.orframework.core.R;

import org.apache.http.message.BasicNameValuePair;

public class IntentUtils {
	
	public static final String SERIALIZABLE_KEY = "sk";

    /**
     * 跳转到另一个Activity
     *
     * @param from 来源Activity
     * @param to 目标Class
     * @param nameValuePairs 参数列表
     */
    public static void startActivity(Activity from, Class<?> to, BasicNameValuePair... nameValuePairs){
        // Each pair is put as a String extra, so receivers must read it with getStringExtra. A
        // repeated name overwrites the earlier value. An empty list adds no extras.
        Intent intent = new Intent();
        intent.setClass(from, to);
        for(int i = 0; i < nameValuePairs.length; i++){
            intent.putExtra(nameValuePairs[i].getName(), nameValuePairs[i].getValue());
        }
        from.startActivity(intent);
        // The transition must be set right after startActivity to apply to this launch.
        from.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
    
    /**
     * 跳转到另一个Activity
     *
     * @param from 来源Activity
     * @param to 目标Class
     * @param bundle Bundle
     */
    public static void startActivity(Activity from, Class<?> to, Bundle bundle){
    	Intent intent = new Intent();
    	intent.setClass(from, to);
    	// All entries of the bundle are copied as extras.
    	intent.putExtras(bundle);
    	from.startActivity(intent);
    	from.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
    
    /**
     * 跳转到另一个Activity
     *
     * @param from 来源Activity
     * @param to 目标Class
     * @param inAnim enter动画
     * @param exitAnim exit动画
     */
    public static void startActivity(Activity from, Class<?> to, int inAnim, int exitAnim){
    	// This overload passes no extras and uses the caller's animations instead of the
    	// push_right_in and push_left_out pair.
    	Intent intent = new Intent();
    	intent.setClass(from, to);
    	from.startActivity(intent);
    	from.overridePendingTransition(inAnim, exitAnim);
    }

    /**
     * 跳转到另一个Activity，并等待返回值
     *
     * @param from 来源Activity
     * @param to 目标Class
     * @param requestCode 请求码
     * @param nameValuePairs 参数列表
     */
    public static void startActivityForResult(Activity from, Class<?> to, int requestCode, BasicNameValuePair... nameValuePairs){
        Intent intent = new Intent();
        intent.setClass(from, to);
        for(int i = 0; i < nameValuePairs.length; i++){
            intent.putExtra(nameValuePairs[i].getName(), nameValuePairs[i].getValue());
        }
        // The result arrives in the caller's onActivityResult under requestCode.
        from.startActivityForResult(intent, requestCode);
        from.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    /**
     * 跳转到另一个Activity，并等待返回值
     *
     * @param from 来源Activity
     * @param to 目标Class
     * @param requestCode 请求码
     * @param bundle Bundle
     */
    public static void startActivityForResult(Activity from, Class<?> to, int requestCode, Bundle bundle){
    	Intent intent = new Intent();
    	intent.setClass(from, to);
    	intent.putExtras(bundle);
    	from.startActivityForResult(intent, requestCode);
    	from.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
