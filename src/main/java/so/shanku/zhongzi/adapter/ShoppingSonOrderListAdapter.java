/*
 * Binds the products of one sub-order into list rows, showing the picture, name, quantity as
 * "X"+Amount, and FactPrice as ￥ with two decimals. Tapping the picture opens ProductInfoActivity,
 * with ProductName as msg1 and ProductId as msg2. One constructor has no item-click support; the
 * other passes resId and an ItemOneViewClickListener on to HasClickAdapter.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import so.shanku.zhongzi.R;
import so.shanku.zhongzi.activity.ProductInfoActivity;

public class ShoppingSonOrderListAdapter extends HasClickAdapter {
    private Context context;
    private List<JsonMap<String, Object>> data;
    private int resId = 0;

    public ShoppingSonOrderListAdapter(Context context, List<? extends Map<String, ?>> data,
                                       int resource, String[] from, int[] to,
                                       int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        // Unchecked cast; rows must really be JsonMap, or getView fails when it reads them.
        this.data = (List<JsonMap<String, Object>>) data;
        this.context = context;
    }

    public ShoppingSonOrderListAdapter(Context context, List<? extends Map<String, ?>> data,
                                       int resource, String[] from, int[] to, int defaultImgResource, int resId,
                                       ItemOneViewClickListener clickListener) {
        super(context, data, resource, from, to, defaultImgResource, resId, clickListener);
        this.data = (List<JsonMap<String, Object>>) data;
        this.resId = resId;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The superclass builds or recycles the row first, and then these lookups override its
        // fields directly from the data row.
        View v = super.getView(position, convertView, parent);
        AsyImgView iv_Path = (AsyImgView) v.findViewById(R.id.i_s_o_aiv_pic_son);
        TextView tv_ProductName = (TextView) v.findViewById(R.id.i_s_o_tv_productname_son);
        TextView tv_Amount = (TextView) v.findViewById(R.id.i_s_o_tv_amount_son);
        TextView tv_FactPrice = (TextView) v.findViewById(R.id.i_s_o_tv_factprice_son);
        iv_Path.setImgUrl(data.get(position).get("Path") + "");
        tv_ProductName.setText(data.get(position).get("ProductName") + "");
        tv_Amount.setText("X" + data.get(position).get("Amount"));
        // FactPrice goes through its text form and must be numeric, for example 5 → "￥5.00".
        tv_FactPrice.setText("￥" + new DecimalFormat("0.00").format(Double.valueOf(data.get(position).get("FactPrice") + "")));
        //=============================================查看商品详情===============================================================
        iv_Path.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ProductInfoActivity.class);
                intent.putExtra("msg1",data.get(position).getString("ProductName"));
                intent.putExtra("msg2",data.get(position).getString("ProductId"));
                context.startActivity(intent);
            }
        });
        return v;
    }

}
