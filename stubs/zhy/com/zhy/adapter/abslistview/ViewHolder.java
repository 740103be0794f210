// Stand-in for hongyangAndroid's base-adapter com.zhy.adapter.abslistview.ViewHolder (not served by
// a registry). Only the members the app uses.
package com.zhy.adapter.abslistview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds an item view of a CommonAdapter and the child views found in it.
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(View itemView) {
		this.mConvertView = itemView;
		mConvertView.setTag(this);
	}

	/** The holder of convertView, or a new one with layoutId inflated when convertView is null. */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent,
			int layoutId) {
		if (convertView == null) {
			View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			return new ViewHolder(itemView);
		}
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	/** The child view with viewId, found once and kept. */
	@SuppressWarnings("unchecked")
	private <T extends View> T getView(int viewId) {
		// In the library this lookup method is public, but here it is private, so code outside
		// this class reaches child views only through setText.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}
}
