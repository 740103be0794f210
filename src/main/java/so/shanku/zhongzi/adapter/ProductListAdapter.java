/*
 * Binds rows of a product list. Each row shows a price, a discount badge with its jinyuan amount,
 * and two benefit figures. The resId given to the second constructor picks which key holds the
 * price; the first constructor leaves it at 0. The ProductZhekou value switches the row between a
 * plain layout and one with the dui_icon badge and the amount. getItem returns the position itself
 * rather than the row map.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.StringUtil;

/**
 * 商品列表适配器
 */
public class ProductListAdapter extends HasClickAdapter {
	private List<JsonMap<String, Object>> data;
	/**
	 * A value of 0 falls through to the "ShowPrice" key in getView.
	 */
	private int resId=0;
	public ProductListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		// A raw-type cast with no check: the elements must really be JsonMap instances, or the
		// first getStringNoNull call fails with ClassCastException.
		this.data=(List<JsonMap<String, Object>>) (List) data;
	}
	public ProductListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource,int resId,ItemOneViewClickListener clickListener) {
		// resId is passed to the superclass along with the listener and is also kept here to
		// choose the price key.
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
		// Returns the Integer position, so getItemAtPosition never yields the row's data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v= super.getView(position, convertView, parent);
		ImageView imageView = (ImageView) v.findViewById(R.id.imageView1);
		
		
		TextView tv_price= (TextView) v.findViewById(R.id.i_p_l_tv_price);
		TextView tv_financial_benefits= (TextView) v.findViewById(R.id.i_tv_financial_benefits);
		TextView tv_pension_benefits= (TextView) v.findViewById(R.id.i_tv_pension_benefits);
		TextView tv_account_jinyuan=(TextView) v.findViewById(R.id.i_tv_account_jinyuan);
		TextView tv_add = (TextView) v.findViewById(R.id.tv_add);
		ImageView iv_jinyuan = (ImageView) v.findViewById(R.id.iv_jinyuan);
		TextView i_tv_account_jinyuan=(TextView) v.findViewById(R.id.i_tv_jinyuan);
		LinearLayout ll_jinyuan=(LinearLayout) v.findViewById(R.id.ll_jinyuan);
		String chuancan = null;
		// 10 reads "price", 11 and 13 read "Price", and every other value, including 0, reads
		// "ShowPrice".
		if(10 ==resId){
			chuancan="price";
		}else if(11 ==resId){
			chuancan="Price";
		}else if(13 ==resId){
			chuancan="Price";
		}else{
			chuancan="ShowPrice";
		}
		// An empty value shows an empty price; any other must parse as a number. It is shown with
		// two decimals, so "12.5" becomes "12.50".
		String price = data.get(position).getStringNoNull(chuancan);
		tv_price.setText(TextUtils.isEmpty(price) ? "" : new DecimalFormat("0.00").format(Double.valueOf(price)));
		//不显示价格时，隐藏价格前的单位符号
		if(tv_price!=null && TextUtils.isEmpty(tv_price.getText().toString()))
			v.findViewById(R.id.i_p_l_tv_price_qianzhui).setVisibility(View.INVISIBLE);
		else
			v.findViewById(R.id.i_p_l_tv_price_qianzhui).setVisibility(View.VISIBLE);
		
				// An empty or missing ProductZhekou is shown as "0": no badge and no jinyuan amount.
				if(data.get(position).getStringNoNull("ProductZhekou").equals("")
						|| data.get(position).getString("ProductZhekou").equals("0"))
				{
					// Background 0 clears any badge left on a reused view. ll_jinyuan is shown in
					// place of the amount views.
					imageView.setVisibility(View.VISIBLE);
					imageView.setBackgroundResource(0);
					tv_add.setVisibility(View.GONE);
					iv_jinyuan.setVisibility(View.GONE);
					i_tv_account_jinyuan.setVisibility(View.GONE);
					ll_jinyuan.setVisibility(View.VISIBLE);
				}else if(!data.get(position).getString("ProductZhekou").equals("0")){
					imageView.setVisibility(View.VISIBLE);
					imageView.setBackgroundResource(R.drawable.dui_icon);
					tv_add.setVisibility(View.VISIBLE);
					iv_jinyuan.setVisibility(View.VISIBLE);
					iv_jinyuan.setBackgroundResource(R.drawable.jinyuan);
					i_tv_account_jinyuan.setVisibility(View.VISIBLE);
					System.out.println(data.get(position).getString("ProductZhekou"));
					// The discount text is shown as stored, with no number formatting, unlike the
					// benefit values below.
					i_tv_account_jinyuan.setText(data.get(position).getString("ProductZhekou"));
					ll_jinyuan.setVisibility(View.GONE);
				}
		
		// Both benefit values are read with getStringNoNull and formatted by
		// StringUtil.StringTodouble3 before display.
		tv_pension_benefits.setText(StringUtil.StringTodouble3(data.get(position).getStringNoNull("UserOld_AgeRebate")));
		tv_account_jinyuan.setText(StringUtil.StringTodouble3(data.get(position).getStringNoNull("UserPercent")));
		
		
		return v;
	}

}
