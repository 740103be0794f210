/*
 * Binds the top-level category list. Each row's highlight comes from its own IsSelect flag. A
 * selected row gets the red left-edge background and top_background text color; others get the
 * gray background and pro_text_black. setSelectPosition only stores an index and does not affect
 * getView, so a selection change must be made in the IsSelect flags of the data before the list is
 * redrawn.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import so.shanku.zhongzi.R;

/**
 * 商品大分类适配器
 *
 */
public class ProductType1ListAdapter1 extends SimpleAsyImgAdapter {
	private List<JsonMap<String, Object>> data;
	private int selectPos=-1;	//被选中条目的位置
	private Context context;
	public ProductType1ListAdapter1(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.context=context;
		this.data=data;
	}

	/**
	 * Stores the index without redrawing. getView does not read it.
	 */
	public void setSelectPosition(int selectPos){
		this.selectPos=selectPos;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v= super.getView(position, convertView, parent);
		TextView tv_type1=(TextView) v.findViewById(R.id.i_p_t_tv_type1);
		// Both branches set the background and the color, so a reused view never keeps the style
		// of the row it showed before.
		if(data.get(position).getBoolean("IsSelect")){
			tv_type1.setBackgroundResource(R.drawable.layer_list_comment_bg_red_left1);
			tv_type1.setTextColor(context.getResources().getColor(R.color.top_background));
		}else {
			tv_type1.setBackgroundResource(R.drawable.layer_list_comment_bg_gray_left1);
			tv_type1.setTextColor(context.getResources().getColor(R.color.pro_text_black));
		}
		return v;
	}
	
}
