/*
 * Binds category groups. Each row shows its GroupName and nests a GridViewNoScroll of the group's
 * subcategories, with a fresh SimpleAsyImgAdapter made on each bind from ProductCategoryList. The
 * nested adapter maps CategotyMobilePic to the picture and name to the label. A tap in the grid
 * starts ProductListActivity carrying the subcategory's name as msg1 and its id as msg2. The row
 * at selectPosition has red text; setSelectPosition needs a later redraw to take effect.
 */
package so.shanku.zhongzi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import so.shanku.zhongzi.R;
import so.shanku.zhongzi.activity.ProductListActivity;
import so.shanku.zhongzi.view.GridViewNoScroll;

/**
 * 商品列表适配器
 *
 */
public class ProductTypesAdapter extends SimpleAsyImgAdapter {
	private List<JsonMap<String, Object>> data;
	private int selectPosition=-1;
	private Context context;
	public ProductTypesAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data=data;
		this.context=context;
	}
	
	/**
	 * Stores the index only; the list must be redrawn for the color to change.
	 */
	public void setSelectPosition(int selectPosition){
		this.selectPosition=selectPosition;
	}
	/**
	 * 内容有嵌套，套一GridView
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v= super.getView(position, convertView, parent);
		TextView tv=(TextView) v.findViewById(R.id.i_p_t_tv_type2);
		tv.setText(data.get(position).getStringNoNull("GroupName"));
		// The default of -1 matches no position, so no row is red until an index is set.
		if(selectPosition==position)
			tv.setTextColor(Color.RED);
		else tv.setTextColor(context.getResources().getColor(R.color.pro_text_black2));
		GridViewNoScroll gv_product=(GridViewNoScroll) v.findViewById(R.id.i_product_type_gv_product);
		// Final so the listener built below can read this group's subcategories when a cell is
		// tapped.
		final  List<JsonMap<String, Object>> data_type3 = data.get(position).getList_JsonMap("ProductCategoryList");
			BaseAdapter adapter_type3=new SimpleAsyImgAdapter(context, data_type3
					, R.layout.item_product_typelist_type2
					, new String[]{"CategotyMobilePic","name"}
			, new int[]{R.id.i_p_t_aiv_pic,R.id.i_p_t_tv_type2}, 0);
		
		gv_product.setAdapter(adapter_type3);
		// Set again on every bind, so a recycled row's grid never opens items from the group it
		// showed before.
		gv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				
				//跳到产品列表界面
				Intent intent=new Intent(context,ProductListActivity.class);
				// The grid position indexes data_type3 directly, because the nested adapter was
				// built over that list.
				intent.putExtra("msg1", data_type3.get(pos).getString("name"));		
				intent.putExtra("msg2", data_type3.get(pos).getString("id"));		
				context.startActivity(intent);
			}
		});
		return v;
	}
	
}
