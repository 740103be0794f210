/*
 * Shows the outcome of a submitted order from a JSON string passed in the "msg1" extra. Its
 * resultCode picks the success or failure title and texts, and its OrderNum and ActualPayPrice
 * fill the order number and total lines. A "msg2" flag asks the UnionPay helper to install its
 * payment plugin, and the detail link opens the full order list.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.unionpay.UPPayAssistEx;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.StringUtil;

/**
 * 确认订单提交后的页面
 */
public class OrderResultActivity extends AymActivity {

    /** 订单总价 xxx元 */
    @ViewInject(id = R.id.order_confirm_tv_total)
    private TextView tv_total;
    
    @ViewInject(id=R.id.order_confirm_tv_stutas)
    private TextView tv_stutas;
    
    @ViewInject(id=R.id.order_confirm_tv_ordernumber)
    private TextView tv_ordernumber;
    
    @ViewInject(id=R.id.order_confirm_tv_note)
    private TextView tv_note;
    
    /**
     * The click attribute names the handler method below, so renaming
     * order_confirm_tv_detail_click means changing this string as well.
     */
    @ViewInject(click="order_confirm_tv_detail_click", id=R.id.order_confirm_tv_detail)
    private TextView tv_detail;
    
    /**订单号*/
    private String orderNum;
    /**支付返回结果*/
    private String result;
    
    private JsonMap<String, Object> data;
    
    /**支付返回码*/
    private int resultCode = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_result);
        result=getIntent().getStringExtra("msg1");
        data = JsonParseHelper.getJsonMap(result);
        // A missing resultCode falls back to 0, which goOrderDetail treats as success; any other
        // value, for example -1, shows the not-paid texts.
        resultCode = data.getInt("resultCode", 0);
        goOrderDetail(resultCode);
        orderNum = data.getStringNoNull("OrderNum");
        String totalPrice = data.getStringNoNull("ActualPayPrice");
        tv_total.setText(getString(R.string.order_confirm_total_price) + StringUtil.StringTodouble2(totalPrice));
        tv_ordernumber.setText(getString(R.string.order_confirm_order_number)+orderNum);
        // Defaults to false, so the plugin install runs only when the caller set msg2 to true.
        boolean isInstallUnionPayPlugin = getIntent().getBooleanExtra("msg2", false);
        if (isInstallUnionPayPlugin) {
            UPPayAssistEx.installUPPayPlugin(this);
        }
    }
          
    /**
     * 根据支付返回码显示结果
     * 
     * @param code
     */
    private void goOrderDetail(int code) {
        if (code == 0) {
            initActivityTitle(R.string.order_confirm_title_success);
            tv_stutas.setText(R.string.order_confirm_success);
            tv_note.setText(R.string.order_confirm_sending);
        } else {
            initActivityTitle(R.string.order_confirm_title_no_success);
            tv_stutas.setText(R.string.order_confirm_no_success);
            tv_note.setText(R.string.order_confirm_nopay);
        }
    }
    
    /**
     * Always opens the full order list rather than this single order; orderNum is not passed
     * along.
     */
    public void order_confirm_tv_detail_click(View view){
        /** 跳转到所有订单列表页面*/
        Intent intent = new Intent(this, ShoppingAllOrderListActivity.class);
        startActivity(intent);
    }
   
}
