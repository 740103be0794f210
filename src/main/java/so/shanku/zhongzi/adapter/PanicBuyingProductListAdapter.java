/*
 * Extends the product-row binding of ProductListAdapter. After the parent fills a row, getView
 * strikes through MarketingPrice as the old price and formats ShowPrice as the current price. It
 * then fills the three rebate texts and passes EventLimitTime to the row's LayoutPanicBuyingView.
 * One DecimalFormat instance is shared by all rows.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.text.DecimalFormat;
import java.util.List;

import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.StringUtil;
import so.shanku.zhongzi.view.LayoutPanicBuyingView;

public class PanicBuyingProductListAdapter extends ProductListAdapter {

    public PanicBuyingProductListAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
    }

    /**
     * Kept here because getView reads row fields from it directly.
     */
    private List<JsonMap<String, Object>> data;
    DecimalFormat fmt = new DecimalFormat("0.00");

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        TextView tv_old = (TextView) v.findViewById(R.id.i_p_l_tv_oldprice);
        TextView tv_price = (TextView) v.findViewById(R.id.i_p_l_tv_price);
        TextView tv_financial_benefits = (TextView) v.findViewById(R.id.i_tv_financial_benefits);            //---财务获得收益
        TextView tv_pension_benefits = (TextView) v.findViewById(R.id.i_tv_pension_benefits);      //---养老获得收益
        TextView tv_account_jinyuan = (TextView) v.findViewById(R.id.i_tv_account_jinyuan);            //----金元账户
        // The old and current price views are null-checked and optional. The rebate views and the
        // timer view are not, so the row layout must contain those.
        if (tv_old != null) {
            tv_old.getPaint().setAntiAlias(true);
            tv_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // A missing MarketingPrice falls back to "0", giving the money_sign string followed by
            // 0.00, while "88.5" gives the sign followed by 88.50. A non-numeric value makes
            // Float.valueOf throw NumberFormatException.
            String marketingPrice = data.get(position).getStringNoNull("MarketingPrice", "0");
            marketingPrice = v.getContext().getString(R.string.money_sign)
                    + fmt.format(Float.valueOf(marketingPrice));
            tv_old.setText(marketingPrice);
        }
        //财务获益
        tv_financial_benefits.setText(StringUtil.StringTodouble3(data.get(position).getStringNoNull("UserManageRebate")));
        //养老获益
        tv_pension_benefits.setText(StringUtil.StringTodouble3(data.get(position).getStringNoNull("UserOld_AgeRebate")));
        //金元账户
        tv_account_jinyuan.setText(StringUtil.StringTodouble3(data.get(position).getStringNoNull("UserPercent")));
        //设置商品展示的价格
        if (tv_price != null) {
            // ShowPrice is formatted the same way but without the sign, e.g. "9.9" becomes 9.90.
            String showPrice = data.get(position).getStringNoNull("ShowPrice","0");
            showPrice = fmt.format(Float.valueOf(showPrice));
            tv_price.setText(showPrice);
        }
        LayoutPanicBuyingView lpb = (LayoutPanicBuyingView) v.findViewById(R.id.i_p_l_tv_time);
        // EventLimitTime defaults to 0 when absent.
        lpb.setTime(data.get(position).getInt("EventLimitTime", 0));

        return v;
    }
}
