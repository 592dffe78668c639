/*
 * Generic list adapter over a list supplied by the caller. Count, item and id come straight from
 * the list, getExView builds each row, and binding the last row calls onReachBottom so a subclass
 * can load more.
 */
package com.elleren.orframework.core.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * BaseAdapter
 * 功能：列表适配器基类
 *
 * @param <T> 数据类型
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

	/**
	 * 布局填充器
	 */
	protected LayoutInflater mInflater;

	/**
	 * 数据源
	 */
	protected List<T> mList;

	/**
	 * 构造器
	 *
	 * @param context 上下文环境
	 * @param list 数据源
	 */
	public BaseAdapter(Context context, List<T> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Runs each time the last position is bound, including rebinds, before the row is built.
		// An empty list gives -1 here, which no position matches.
		if (position == getCount() - 1) {
			onReachBottom();
		}
		return getExView(position, convertView, parent);
	}

	/**
	 * 创建列表项
	 */
	public abstract View getExView(int position, View convertView, ViewGroup parent);

	/**
	 * 显示到最后一项时调用
	 */
	public abstract void onReachBottom();

	/**
	 * 清空数据
	 */
	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * 追加数据
	 *
	 * @param list 数据
	 */
	public void appendToList(List<T> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}
}
