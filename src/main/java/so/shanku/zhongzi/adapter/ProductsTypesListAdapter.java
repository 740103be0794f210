/*
 * Builds one row per category group. The inherited adapter creates the row view, and getView then
 * sets the title from GroupName. It also gives the row's non-scrolling grid its own
 * SimpleAsyImgAdapter over that group's ProductCategoryList. Tapping a grid cell opens
 * ProductListActivity, passing the cell's name as msg1 and its id as msg2. The list given to the
 * constructor is the one the superclass binds and getView reads by position.
 */
package so.shanku.zhongzi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
 * 描述:商品分类List Adapter
 */
public class ProductsTypesListAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private int selectPosition = -1;
    private Context context;

    public ProductsTypesListAdapter(Context context, List<JsonMap<String, Object>> data,
                                    int resource, String from[], int to[], int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row comes from the superclass. Title, grid adapter and click listener are then
        // rebound on every call, so a recycled row never keeps the previous group's categories.
        final View v = super.getView(position, convertView, parent);
        TextView tv = (TextView) v.findViewById(R.id.types_item_tv_title);
        tv.setText(data.get(position).getStringNoNull("GroupName"));
        GridViewNoScroll gv_product = (GridViewNoScroll) v.findViewById(R.id.product_type_gv_product);
        // A transparent selector removes the grid's highlight on tap.
        gv_product.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Final so that the click listener created below reads from this row's category list.
        final List<JsonMap<String, Object>> data_type3 = data.get(position).getList_JsonMap("ProductCategoryList");
        // CategotyMobilePic is bound to img_product and name to tv_type_names; the trailing 0 is
        // the default image resource.
        BaseAdapter adapter_type3 = new SimpleAsyImgAdapter(context, data_type3,
                R.layout.item_types_products,
                new String[]{"CategotyMobilePic", "name"},
                new int[]{R.id.img_product, R.id.tv_type_names},0);
        gv_product.setAdapter(adapter_type3);
        gv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Intent intent=new Intent(context,ProductListActivity.class);
                // pos indexes the category list of the group this row showed when the listener was
                // attached.
                intent.putExtra("msg1",data_type3.get(pos).getString("name"));
                intent.putExtra("msg2",data_type3.get(pos).getString("id"));
                context.startActivity(intent);
            }
        });
        return v;
    }
}
