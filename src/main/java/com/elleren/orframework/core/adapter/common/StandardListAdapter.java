/*
 * Binds a list of String arrays to rows of the item_list_standard layout, each row showing an
 * image, a title and a description. getExView reuses recycled rows through a holder kept in the
 * view's tag, then fills the row from the array at that position.
 */
package com.elleren.orframework.core.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elleren.orframework.core.R;
import com.elleren.orframework.core.adapter.base.BaseAdapter;
import com.elleren.orframework.core.tool.third.ImageUtils;

import java.util.List;

/**
 * StandardListAdapter
 * 功能：标准列表项填充器
 */
public class StandardListAdapter extends BaseAdapter<String[]> {

	/**
	 * 标准列表ViewHolder
	 */
	private final class StandardViewHolder {

		/**
		 * 功能图标
		 */
		public ImageView smallImage;

		/**
		 * 功能名称
		 */
		public TextView titleText;

		/**
		 * 功能说明
		 */
		public TextView descriptionText;
	}

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文环境
	 * @param list
	 *            数据源
	 */
	public StandardListAdapter(Context context, List<String[]> list) {
		super(context, list);
	}

	@Override
	public View getExView(int position, View convertView, ViewGroup parent) {
		StandardViewHolder holder;

		// A new row is inflated only when no recycled view is offered; storing the holder in the
		// tag lets reused rows skip findViewById.
		if (convertView == null) {
			holder = new StandardViewHolder();
			convertView = mInflater.inflate(R.layout.item_list_standard, null);

			holder.smallImage = (ImageView) convertView.findViewById(R.id.small_image);
			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			holder.descriptionText = (TextView) convertView.findViewById(R.id.description);

			convertView.setTag(holder);
		} else {
			holder = (StandardViewHolder) convertView.getTag();
		}

		// Each array needs at least three elements: index 0 is the image address for ImageUtils,
		// index 1 is the title and index 2 is the description. A shorter array throws
		// ArrayIndexOutOfBoundsException.
		String[] strs = mList.get(position);

		ImageUtils.displayImage(strs[0], holder.smallImage, false);
		holder.titleText.setText(strs[1]);
		holder.descriptionText.setText(strs[2]);

		return convertView;
	}

	/**
	 * Left empty, so reaching the end of the list loads nothing more.
	 */
	@Override
	public void onReachBottom() {

	}

}
