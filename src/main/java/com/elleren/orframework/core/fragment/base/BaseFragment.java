/*
 * Base Fragment that adds short and long toast helpers and logs each lifecycle callback through
 * LogUtils. Subclasses thereby inherit a trace from attach to detach. Each override except
 * onCreateView calls super before logging; onCreateView logs and then returns the superclass
 * result.
 */
package com.elleren.orframework.core.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elleren.orframework.core.tool.util.LogUtils;

/**
 * BaseFragment
 * 功能：Fragment基类
 */
public class BaseFragment extends Fragment {

	/**
	 * Built from this class rather than getClass(), so subclasses log under "BaseFragment" too.
	 */
	private static final String TAG = BaseFragment.class.getSimpleName();

	/**
	 * 显示短Toast提示
	 * 
	 * @param text
	 *            提示信息
	 */
	public void showShortToast(String text) {
		// The fragment must be attached when this is called, since getActivity returns null
		// otherwise.
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示长Toast提示
	 * 
	 * @param text
	 *            提示信息
	 */
	public void showLongToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
	}

	// ---------- 重写父类方法 ----------
	@Override
	public void onAttach(Activity activity) {
		// Entries appear in lifecycle order: attach, create, createView, activityCreated, start,
		// resume, then pause, stop, destroyView, destroy and detach.
		super.onAttach(activity);
		LogUtils.d(TAG, "Fragment", "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d(TAG, "Fragment", "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		LogUtils.d(TAG, "Fragment", "onCreateView");
		// The base Fragment returns no view here, so a subclass with a layout must override this.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtils.d(TAG, "Fragment", "onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtils.d(TAG, "Fragment", "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.d(TAG, "Fragment", "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.d(TAG, "Fragment", "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtils.d(TAG, "Fragment", "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.d(TAG, "Fragment", "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.d(TAG, "Fragment", "onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtils.d(TAG, "Fragment", "onDetach");
	}
}
