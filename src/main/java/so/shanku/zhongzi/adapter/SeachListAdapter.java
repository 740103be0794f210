/*
 * Search results list built on HasClickAdapter. The superclass builds and binds each row, and
 * getView then adds a badge for the product area and formats the price from a field chosen by
 * resId. It also toggles the "+ jinyuan" views by ProductZhekou and fills the pension and
 * accumulated values through StringUtil.StringTodouble3. The constructors cast the given list to
 * JsonMap entries without copying it, so the superclass and this class read the same list. Each
 * element must really be a JsonMap, or the reads in getView fail.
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
 * 描述:搜索LIst Adapter
 */
public class SeachListAdapter extends HasClickAdapter {
    private List<JsonMap<String, Object>> data;
    // 决定价格取哪个字段
    private int resId = 0;

    public SeachListAdapter(Context context,
                            List<? extends Map<String, ?>> data, int resource, String from[],
                            int to[], int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = (List<JsonMap<String, Object>>) data;
    }

    public SeachListAdapter(Context context,
                            List<? extends Map<String, ?>> data,
                            int resource, String[] from, int[] to,
                            int defaultImgResource, int resId,
                            HasClickAdapter.ItemOneViewClickListener clickListener) {
        // The same resId is also handed to the superclass along with the click listener.
        super(context, data, resource, from, to, defaultImgResource, resId, clickListener);
        this.data = (List<JsonMap<String, Object>>) data;
        this.resId = resId;
        System.out.println(data);
    }

    @Override
    public int getCount() {
        // Counts from the same list the superclass binds, so positions line up between the two.
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final View v = super.getView(position, convertView, parent);

        ImageView imageView = (ImageView) v.findViewById(R.id.imageView1);
        TextView tv_price = (TextView) v.findViewById(R.id.i_p_l_tv_price);
        //免费获得金元
        TextView tv_financial_benefits = (TextView) v.findViewById(R.id.i_tv_financial_benefits);
        //养老返利
        TextView tv_pension_benefits = (TextView) v.findViewById(R.id.i_tv_pension_benefits);
        //累计获得
        TextView tv_account_jinyuan = (TextView) v.findViewById(R.id.i_tv_account_jinyuan);
        //加号
        TextView tv_add = (TextView) v.findViewById(R.id.tv_add);
        //金元图片
        ImageView iv_jinyuan = (ImageView) v.findViewById(R.id.iv_jinyuan);
        //金元
        TextView i_tv_account_jinyuan = (TextView) v.findViewById(R.id.i_tv_jinyuan);
        //免费获得金元外部线性布局
        LinearLayout ll_jinyuan = (LinearLayout) v.findViewById(R.id.ll_jinyuan);

        // 换购区 gets dui_icon and 赠送区 gets give. For other areas the background is not touched here,
        // but the empty-discount branch below clears it.
        if (data.get(position).getStringNoNull("ProductArea").equals("换购区")) {
            imageView.setBackgroundResource(R.drawable.dui_icon);
        } else if (data.get(position).getStringNoNull("ProductArea").equals("赠送区")) {
            imageView.setBackgroundResource(R.drawable.give);
        }
        // Example: resId 11 reads "Price"; a value of "12.5" becomes "12.50" through the "0.00"
        // pattern.
        String chuancan = "ShowPrice";
        if (10 == resId) {
            chuancan = "price";
        } else if (11 == resId) {
            chuancan = "Price";
        } else if (13 == resId) {
            chuancan = "Price";
        }

        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String priceValue = data.get(position).getStringNoNull(chuancan);
        // An empty value gives an empty price. A non-numeric value makes Double.valueOf throw
        // NumberFormatException.
        String price = TextUtils.isEmpty(priceValue) ? "" : decimalFormat.format(Double.valueOf(priceValue));
        tv_price.setText(price);

        // The price prefix is hidden with INVISIBLE rather than GONE, so it keeps its space and
        // the row does not shift.
        if (tv_price != null && TextUtils.isEmpty(tv_price.getText().toString())) {
            //隐藏
            v.findViewById(R.id.i_p_l_tv_price_qianzhui).setVisibility(View.INVISIBLE);
        } else {
            v.findViewById(R.id.i_p_l_tv_price_qianzhui).setVisibility(View.VISIBLE);
        }

        // The cases are: an empty or missing ProductZhekou, like "0", removes the badge, hides the
        // "+ jinyuan" group and shows ll_jinyuan; any other value shows "+", the jinyuan icon and
        // the value, and hides ll_jinyuan.
        if (data.get(position).getStringNoNull("ProductZhekou").equals("")
                || data.get(position).getString("ProductZhekou").equals("0")) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(0);
            tv_add.setVisibility(View.GONE);
            iv_jinyuan.setVisibility(View.GONE);
            i_tv_account_jinyuan.setVisibility(View.GONE);
            ll_jinyuan.setVisibility(View.VISIBLE);
        } else if (!data.get(position).getString("ProductZhekou").equals("0")) {
            imageView.setVisibility(View.VISIBLE);
            tv_add.setVisibility(View.VISIBLE);
            iv_jinyuan.setVisibility(View.VISIBLE);
            iv_jinyuan.setBackgroundResource(R.drawable.jinyuan);
            i_tv_account_jinyuan.setVisibility(View.VISIBLE);
            i_tv_account_jinyuan.setText(data.get(position).getString("ProductZhekou"));
            ll_jinyuan.setVisibility(View.GONE);
        }
        // Both rebate fields are read with getStringNoNull before conversion, so StringTodouble3
        // receives a string, not null.
        tv_pension_benefits.setText(StringUtil.StringTodouble3(data.get(position).getStringNoNull("UserOld_AgeRebate")));
        tv_account_jinyuan.setText(StringUtil.StringTodouble3(data.get(position).getStringNoNull("UserPercent")));

        return v;
    }
}
