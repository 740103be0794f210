/*
 * Rewrites each grid cell's price and ProductZheKou text after the base binding, through
 * StringUtil.StringTodouble2 and StringTodouble3. It also forces the name and price views visible
 * on every bind.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.List;
import java.util.Map;

import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.StringUtil;

public class IndexGridViewAdapter2 extends HasClickAdapter {
    private List<JsonMap<String, Object>> data;

    private int resId = 0;	//此值在此类中未使用
    public IndexGridViewAdapter2(Context context,
                                 List<? extends Map<String, ?>> data, int resource, String[] from,
                                 int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        // Unchecked cast; the getDouble and getStringNoNull calls in getView need JsonMap
        // elements.
        this.data = (List<JsonMap<String, Object>>)data;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        TextView tv_name = (TextView) v.findViewById(R.id.i_i_tv_rendian_name);		//商品名
        TextView tv_price = (TextView) v.findViewById(R.id.i_i_tv_price);
        TextView tv_account_jinyuan = (TextView) v.findViewById(R.id.i_tv_account_jinyuan);
        ImageView dui = (ImageView) v.findViewById(R.id.imageView1);
        //产品折扣
        double zhekou = data.get(position).getDouble("ProductZheKou");
        //产品总价
        double zongjia = data.get(position).getDouble("Price");
        //折扣价格
        double zhekoujia = zongjia * zhekou / 10;
        //差价
        double chajia = zongjia - zhekoujia;
        // Both views are set visible on each bind, so a recycled cell shows them regardless of
        // earlier state.
        tv_name.setVisibility(View.VISIBLE);
        tv_price.setVisibility(View.VISIBLE);
        tv_price.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("Price")));
        // The view named for the 金元 account shows the ProductZheKou value here, not a rebate
        // field.
        tv_account_jinyuan.setText(StringUtil.StringTodouble3(data.get(position).getStringNoNull("ProductZheKou")));
        return v;
    }



}
