/*
 * Fills a menu grid of category cells with fixed content. Each cell pairs the drawable at index i
 * of menu_images with the label at index i of menu_texts. The cell count is taken from the image
 * array alone. Cells are recycled through a view tag that holds an ImgTextWrapper.
 */
package so.shanku.zhongzi.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import so.shanku.zhongzi.R;

public class MenuGridViewAdapter extends BaseAdapter {
	/**
	 * Entries pair by index with menu_texts, so both arrays must keep the same order and length.
	 */
	private Integer[] menu_images = { R.drawable.menu_shoes, R.drawable.menu_clean, R.drawable.menu_furniture, R.drawable.menu_store, R.drawable.menu_clothing,R.drawable.menu_beauty, R.drawable.menu_children, R.drawable.menu_underwear, R.drawable.menu_appliance, R.drawable.menu_seafood,R.drawable.menu_case,R.drawable.menu_phone,R.drawable.menu_timekeeper,R.drawable.menu_healthcare,R.drawable.menu_drinks,R.drawable.menu_motion};
	private String[] menu_texts = { "潮流鞋靴", "个护家清", "家具家装", "居家百货", "流行服装","美肤", "母婴童装", "内衣", "生活电器", "食品生鲜","箱包配饰","手机通讯","钟表珠宝","营养保健","饮料酒水","运动户外"};

	private Context context;

	public MenuGridViewAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return menu_images.length;
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, so callers get an Integer index rather than category data.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImgTextWrapper wrapper = null;
		if (convertView == null) {
			wrapper = new ImgTextWrapper();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_gv_menu, null);
			// The wrapper is stored as the tag so a recycled view can get it back.
			convertView.setTag(wrapper);
			convertView.setPadding(0, 0, 0, 0);
		} else {
			wrapper = (ImgTextWrapper) convertView.getTag();
		}

		// The child views are looked up on every bind, including for recycled cells.
		wrapper.iv = ((ImageView) convertView.findViewById(R.id.user_item_iv));
		wrapper.iv.setBackgroundResource(menu_images[position]);

		wrapper.textView = ((TextView) convertView
				.findViewById(R.id.user_item_tv));
		wrapper.textView.setText(menu_texts[position]);

		return convertView;
	}

}
