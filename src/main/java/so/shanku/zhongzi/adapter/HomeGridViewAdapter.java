/*
 * Adds area-specific pricing to grid cells after the base binding. ProductArea picks the area icon
 * and decides whether the 金元 amount appears next to the price. The productArea field is
 * overwritten on each getView call and holds only the last row's area.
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

//首页GridView
public class HomeGridViewAdapter extends HasClickAdapter{
    private List<JsonMap<String, Object>> data;
    private String productArea;
    private Context context;

    public HomeGridViewAdapter(Context context, List<? extends Map<String, ?>> data,
                               int resource, String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        // Unchecked cast; elements must be JsonMap for the getStringNoNull calls in getView.
        this.data = (List<JsonMap<String, Object>>)data;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        TextView price = (TextView) v.findViewById(R.id.tv_price);      //商品价格
        TextView gold_money = (TextView) v.findViewById(R.id.tv_gold_money);    //商品折扣金元
        ImageView logo = (ImageView) v.findViewById(R.id.img_logo);     //区域标志
        productArea = data.get(position).getStringNoNull("ProductArea");
        if (productArea.equals("消费区")) {
            logo.setImageResource(R.drawable.spending);
            gold_money.setVisibility(View.GONE);        //隐藏金元
            price.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("Price")));      // 消费区只显示单价，隐藏金元折扣
        }else if (productArea.equals("换购区")){
            logo.setImageResource(R.drawable.dui_icon);
            price.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("Price")) + "  +  ");
            gold_money.setVisibility(View.VISIBLE);
            gold_money.setText("金元" + StringUtil.StringTodouble3(data.get(position).getStringNoNull("ProductZheKou")));
        }else if (productArea.equals("赠送区")){
            logo.setImageResource(R.drawable.give);
            price.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("Price")) + "  +  ");
            gold_money.setVisibility(View.VISIBLE);
            gold_money.setText("金元" + StringUtil.StringTodouble3(data.get(position).getStringNoNull("ProductZheKou")));
        }

        // An area matching none of the three strings keeps whatever icon, price and 金元 visibility
        // the base binding or a recycled cell left.
        return v;
    }
}
