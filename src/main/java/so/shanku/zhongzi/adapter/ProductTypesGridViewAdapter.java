/*
 * A plain grid adapter that shows each row's name in an item_types_gv_menu cell. A TextWrapper is
 * stored as the tag when a cell is first inflated and read back when the cell is reused. getItem
 * returns null for every position, so callers must read from the data list themselves.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.List;

import so.shanku.zhongzi.R;

/**
 * 商品列表适配器
 *
 */
public class ProductTypesGridViewAdapter extends BaseAdapter{
	private List<JsonMap<String, Object>> data;
	private Context context;
	
	public ProductTypesGridViewAdapter(Context context,List<JsonMap<String, Object>> data) {
		this.context = context;
		this.data=data;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Returns null for any position, so AdapterView.getItemAtPosition yields nothing useful
		// for this grid.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TextWrapper wrapper = null;
		
		// Only a new cell is inflated and tagged; a reused cell brings its wrapper from the tag.
		if (view == null) {
			wrapper = new TextWrapper();
			// Inflating with a null parent means the root layout parameters of the item XML are
			// not applied.
			view = LayoutInflater.from(context).inflate(R.layout.item_types_gv_menu, null);
			view.setTag(wrapper);
			view.setPadding(0, 0, 0, 0);
		} else {
			wrapper = (TextWrapper) view.getTag();
		}
		
		// The TextView is looked up on each call, for new and reused cells alike.
		wrapper.textView = (TextView) view.findViewById(R.id.user_item_tv);
		wrapper.textView.setText(data.get(position).getStringNoNull("name"));

		return view;
	}
}
