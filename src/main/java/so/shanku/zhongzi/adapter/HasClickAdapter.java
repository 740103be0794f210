/*
 * Adds one clickable child per row on top of SimpleAsyImgAdapter binding. After the parent binds a
 * row, getView looks up the view with id resId and sends its clicks to the listener with the row
 * position. Only the third constructor sets resId and the listener. The other two leave the
 * listener null, so their rows bind with no click handling.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;
import java.util.Map;

/**
 * 可点击子控件的列表适配器：按from/to绑定数据，并把每行中id为resId的控件的点击交给ItemOneViewClickListener.
 */
public class HasClickAdapter extends SimpleAsyImgAdapter {
	/**
	 * Id of the clickable child. It stays 0 unless the third constructor is used.
	 */
	private int resId;
	private ItemOneViewClickListener clickListener;

	public HasClickAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
	}

	/**
	 * values is kept by the subclass that passes it; the binding here is the same as above.
	 */
	public HasClickAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource, String values) {
		super(context, data, resource, from, to, defaultImgResource);
	}

	/**
	 * @param resId 每行中响应点击的控件id，行中没有该控件时不处理
	 * @param clickListener 点击回调，可为null
	 */
	public HasClickAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource, int resId,
			ItemOneViewClickListener clickListener) {
		super(context, data, resource, from, to, defaultImgResource);
		this.resId = resId;
		this.clickListener = clickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// Nothing is attached without a listener, which is always the case for the first two
		// constructors.
		if (clickListener != null) {
			View clickView = v.findViewById(resId);
			if (clickView != null) {
				// A new listener is set on every bind, so a recycled row reports its current
				// position rather than the one it was first built for.
				clickView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						clickListener.onClick(view, position);
					}
				});
			}
		}
		return v;
	}

	/**
	 * 行内控件点击回调
	 */
	public interface ItemOneViewClickListener {
		void onClick(View v, int position);
	}
}
