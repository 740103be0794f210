/*
 * Supplies the fixed icon-and-label cells of the user menu grid from two parallel arrays indexed
 * by position. getCount takes its size from images, and texts has the same eleven entries, so
 * every position indexes both arrays. getView inflates item_gv_user once per new cell and keeps an
 * ImgTextWrapper as the view tag for recycled cells.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import so.shanku.zhongzi.R;

/**
 * 主菜单中引用图片
 * */
public class UserGridViewAdapter extends BaseAdapter {
	private Context context;
	// 图片id
	private Integer[] images = {R.drawable.user_gv_0, R.drawable.user_gv_1,
			R.drawable.user_gv_2, R.drawable.user_gv_3, R.drawable.user_gv_5,
			R.drawable.user_gv_4, R.drawable.user_gv_6, R.drawable.user_gv_7,
			R.drawable.user_gv_8, R.drawable.user_gv_9,
			R.drawable.pushed_1 };

	private Integer[] menu_images = { R.drawable.menu_shoes,
			R.drawable.menu_clean, R.drawable.menu_furniture,
			R.drawable.menu_store, R.drawable.menu_clothing,
			R.drawable.menu_beauty, R.drawable.menu_children,
			R.drawable.menu_underwear, R.drawable.menu_appliance,
			R.drawable.menu_seafood, R.drawable.menu_case,
			R.drawable.menu_phone, R.drawable.menu_timekeeper,
			R.drawable.menu_healthcare, R.drawable.menu_drinks,
			R.drawable.menu_motion };

	// 显示的文字
	private String[] texts = { "我的订单", "我的收藏", "我的消费", "我的地址", "我的资料",
			"我的银行卡", "安全中心", "分享的用户", "注册二维码", "下载二维码", "系统通知" };
	private String[] menu_texts = { "潮流鞋靴", "个护家清", "家具家装", "居家百货", "流行服装",
			"美肤", "母婴童装", "内衣", "生活电器", "食品生鲜", "箱包配饰", "手机通讯", "钟表珠宝",
			"营养保健", "饮料酒水", "运动户外" };

	public UserGridViewAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		// The position itself serves as the item, since the cells carry no data object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		ImgTextWrapper wrapper = null;
		if (view == null) {
			wrapper = new ImgTextWrapper();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_gv_user, null);
			view.setTag(wrapper);
			// Zeroes the inflated cell's padding so the icons sit flush within the grid.
			view.setPadding(0, 0, 0, 0);
		} else {
			wrapper = (ImgTextWrapper) view.getTag();
		}
		// The child views are looked up again even for a recycled cell, so the wrapper always
		// refers to the current view's children.
		wrapper.iv = (ImageView) view.findViewById(R.id.user_item_iv);
		wrapper.iv.setBackgroundResource(images[position]);
		wrapper.textView = (TextView) view.findViewById(R.id.user_item_tv);
		wrapper.textView.setText(texts[position]);

		return view;
	}
}
