/*
 * Completes grid cells after the base binding. The price is rewritten through StringUtil, and the
 * ProductZheKou text picks between the discount block and the include layout. Three rebate texts
 * are filled from UserManageRebate, UserOld_AgeRebate and UserPercent. Each branch sets every
 * toggled view explicitly, so recycled cells don't carry over the previous state.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.List;
import java.util.Map;

import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.StringUtil;

public class IndexGridViewAdapter  extends HasClickAdapter {
    private List<JsonMap<String, Object>> data;

    private int resId = 0;	//此值在此类中未使用
    public IndexGridViewAdapter(Context context,
                                List<? extends Map<String, ?>> data, int resource, String[] from,
                                int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = (List<JsonMap<String, Object>>)data;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        TextView tv_name = (TextView) v.findViewById(R.id.i_i_tv_rendian_name);		//标题
        TextView tv_price = (TextView) v.findViewById(R.id.i_i_tv_price);		//现价
        ImageView dui = (ImageView) v.findViewById(R.id.imageView1);			//+
        TextView tv_marketprice = (TextView) v.findViewById(R.id.i_i_tv_marketprice);	//折扣
        TextView tv_view_add = (TextView) v.findViewById(R.id.tv_view_add);
        LinearLayout ll_include = (LinearLayout) v.findViewById(R.id.head_select_view);	//凑单布局
        LinearLayout ll_view = (LinearLayout) v.findViewById(R.id.llv_1);
        TextView tv_financial_benefits = (TextView) v.findViewById(R.id.i_tv_financial_benefits);//---财务获得收益
        TextView tv_pension_benefits = (TextView) v.findViewById(R.id.i_tv_pension_benefits);	//---养老获得收益
        TextView tv_account_jinyuan = (TextView) v.findViewById(R.id.i_tv_account_jinyuan);			//----金元账户
        // Made visible on every bind, whatever state the base binding or a reused cell left.
        tv_name.setVisibility(View.VISIBLE);
        tv_price.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("Price")));
        // This is an exact string comparison. Only "0" selects the include layout, while "0.0" or
        // "0.00" would take the discount branch and show that text.
        if (data.get(position).getStringNoNull("ProductZheKou").equals("0")){
            dui.setVisibility(View.GONE);
            ll_view.setVisibility(View.GONE);
            tv_marketprice.setVisibility(View.GONE);
            // With no discount, the + icon, ll_view and discount text are hidden and the include
            // layout takes their place.
            ll_include.setVisibility(View.VISIBLE);
        }else {
            // Mirror of the branch above: every view hidden there is shown here and the reverse,
            // so a recycled cell never mixes the two states.
            ll_include.setVisibility(View.GONE);
            dui.setVisibility(View.VISIBLE);
            ll_view.setVisibility(View.VISIBLE);
            tv_marketprice.setVisibility(View.VISIBLE);
            tv_marketprice.setText(StringUtil.StringTodouble3(data.get(position).getStringNoNull("ProductZheKou"))
            );
        }
        // The rebate texts are set on every row, whichever branch ran. None of these views is
        // null-checked, so the cell layout must contain all three.
        tv_financial_benefits.setText(StringUtil.StringTodouble3(data.get(position).getStringNoNull("UserManageRebate")));
        tv_pension_benefits.setText(StringUtil.StringTodouble3(data.get(position).getStringNoNull("UserOld_AgeRebate")));
        tv_account_jinyuan.setText(StringUtil.StringTodouble3(data.get(position).getStringNoNull("UserPercent")));
        return v;
    }

}
