/*
 * Binds product rows grouped by area. resId, set by the second constructor and left at 0 by the
 * first, chooses the keys for price and discount. It also chooses whether the picture comes from
 * "Path" or "ProductPic", which ImageLoader then loads. ProductArea picks the logo and decides
 * whether a jinyuan amount follows the price. The three area checks are independent ifs, so an
 * unknown area leaves the price, the amount and the logo as the layout or a reused row left them.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.StringUtil;

/**
 * 商品列表适配器
 *
 */
public class ProductTypesListAdapter extends HasClickAdapter {
	private List<JsonMap<String, Object>> data;
	private int resId=0;
	public ProductTypesListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data=(List<JsonMap<String, Object>>) (List) data;
	}
	public ProductTypesListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource,int resId,ItemOneViewClickListener clickListener) {
		super(context, data, resource, from, to, defaultImgResource,resId,clickListener);
		this.data=(List<JsonMap<String, Object>>) (List) data;
		this.resId=resId;
		System.out.println(data);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v= super.getView(position, convertView, parent);
		// Read once per row and compared with each of the three area names below.
		String productArea = data.get(position).getStringNoNull("ProductArea");
		
		ImageView logo = (ImageView) v.findViewById(R.id.img_logo);
		ImageView product = (ImageView) v.findViewById(R.id.img_product);
		TextView price = (TextView) v.findViewById(R.id.tv_price);
		TextView gold_money = (TextView) v.findViewById(R.id.tv_gold_money);
		
		// Both keys stay empty for a resId other than 0, 10, 11 or 13, and then no picture is
		// loaded either.
		String mPrice = "";
		String mZheKou ="";
		
		// 10 and 0 read the discount from "ProductZheKou" and the picture from "Path". 11 and 13
		// read "ProductZhekou" and "ProductPic". The price key is "price" for 10, "Price" for 11
		// and 13, and "ShowPrice" for 0.
		if(10 ==resId){
			mPrice="price";
			mZheKou="ProductZheKou";
			ImageLoader.getInstance().displayImage(data.get(position).getStringNoNull("Path"),product);
		}else if(11 ==resId){
			mPrice="Price";
			mZheKou="ProductZhekou";
			ImageLoader.getInstance().displayImage(data.get(position).getStringNoNull("ProductPic"),product);
		}else if(13 ==resId){
			mPrice="Price";
			mZheKou="ProductZhekou";
			ImageLoader.getInstance().displayImage(data.get(position).getStringNoNull("ProductPic"),product);
		}else if(resId ==0){
			mPrice="ShowPrice";
			mZheKou="ProductZheKou";
			ImageLoader.getInstance().displayImage(data.get(position).getStringNoNull("Path"),product);
		}
		// The consumption area shows the price alone, so the amount view is hidden.
		if(productArea.equals("消费区")){
			gold_money.setVisibility(View.GONE);
			price.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull(mPrice)));
			logo.setImageResource(R.drawable.spending);
			
		}
		// Here the price ends with "  +  " so that it reads as price plus the jinyuan amount shown
		// next to it.
		if(productArea.equals("换购区")){
			gold_money.setVisibility(View.VISIBLE);
			// StringTodouble3 formats the discount value, and the result is shown after the
			// jinyuan prefix.
			gold_money.setText("金元"+StringUtil.StringTodouble3(data.get(position).getStringNoNull(mZheKou)));
			price.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull(mPrice))+"  +  ");
			logo.setImageResource(R.drawable.dui_icon);
			
		}
		// Laid out the same as the previous branch; only the logo differs.
		if(productArea.equals("赠送区")){
			gold_money.setVisibility(View.VISIBLE);	
			gold_money.setText("金元"+StringUtil.StringTodouble3(data.get(position).getStringNoNull(mZheKou)));
			price.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull(mPrice))+"  +  ");
			logo.setImageResource(R.drawable.give);
			
		}
		
		
		return v;
	}

}
