/*
 * Shows product advertising rows, either as a fixed list or as one that scrolls without end. The
 * superclass binds the mapped fields of each row. getView then picks an area icon from productArea
 * and sets the picture's height. The check value passed to the constructor decides whether the
 * list repeats. When it repeats, getItem and getView both wrap the position with the same modulo,
 * so each returned position is an index into data.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.UnitTransformUtil;

/**
 * 产品广告适配器
 *
 */
public class ProductAdvertisingAdapter2 extends SimpleAsyImgAdapter {
	/**
	 * The same list the superclass binds from, so the wrapped index taken from it matches the row
	 * the superclass fills.
	 */
	private List<JsonMap<String, Object>> data;
	/**
	 * A value of zero or less switches getCount to its endless count.
	 */
	private int check;
	/**
	 * This is compared with the three area names in getView to choose the icon.
	 */
	private String productArea;
	private Context context;
	
	public ProductAdvertisingAdapter2(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource,int check,String productArea) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data=data;
		this.productArea=productArea;
		this.check=check;
		this.context=context;
	}

	@Override
	public int getCount() {
		// When check is zero or negative the count is Integer.MAX_VALUE, so the list scrolls
		// endlessly; positions are wrapped back into the data by modulo. An empty list has no rows.
		return check>0||data.size()==0?data.size():Integer.MAX_VALUE;
	}
	
	@Override
	public Object getItem(int position) {
		// A size of zero uses a divisor of 1 so the modulo never divides by zero. For example,
		// position 7 with 3 items gives index 1.
		return data.get(position%(data.size()==0?1:data.size()));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass must receive the wrapped index, because it reads its own row from data.
		// For example, position 5 with 2 items binds row 1.
		int realPosition = position%(data.size()==0?1:data.size());
		View v= super.getView(realPosition, convertView, parent);
		UnitTransformUtil unitUtil = new UnitTransformUtil();  //单位转换类
		
		//类型：消费区，兑换区，赠送区
		ImageView imageview = (ImageView) v.findViewById(R.id.imageView1);
		// A productArea that matches none of the three names leaves the icon as the layout or a
		// reused row left it.
		if(productArea.equals("换购区"))
			imageview.setImageResource(R.drawable.dui_icon);
		else if(productArea.equals("赠送区"))
			imageview.setImageResource(R.drawable.give);
	    else if(productArea.equals("消费区"))
			imageview.setImageResource(R.drawable.spending);
		
		AsyImgView i_shop_aiv_guanggao_pic=(AsyImgView) v.findViewById(R.id.i_p_i_i_iv_pic);
		
		// Converts 300 dp to pixels for this device. The result then goes through getHeight before
		// it becomes the picture height.
		int height = UnitTransformUtil.dip2px(context, 300);
		// The width fills the parent and the height is fixed, so every advertising picture gets
		// the same height whatever the size of its image.
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, unitUtil.getHeight(height));
		i_shop_aiv_guanggao_pic.setLayoutParams(imageParams);
		
		return v;
	}

}
