/*
 * Tops up the user's cash account. On create, an empty stored user name shows a toast and opens
 * login for a result; otherwise the pay types are requested. They fill the spinner and payTypedata
 * in the same order, so a spinner position picks its pay type record. Confirming checks the amount
 * and the selection, then sends an order. The order reply's number and amount go to gotopay, which
 * starts the payment helper for pay type Id 1. A successful payment sets result 1 and finishes.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

/**
 * 会员充值页面
 *
 */
public class UserCashTopupActivity extends AymActivity {

    @ViewInject(id = R.id.u_i_u_et_upmoney)
    private EditText s_money;
    @ViewInject(id = R.id.s_z_p_w_sp_upway)
    private Spinner s_zhifu;//支付方式
    @ViewInject(click = "topupmoney", id = R.id.u_p_u_bt_config)
    private Button bt_config;//确定充值按钮


    /**
     * Request tags: 0 marks the order request and 1 marks the pay type request; both share one
     * callback.
     */
    private final int what_gopay = 0;
    private final int what_fangshi = 1;
    String ordernumber = null;//下单返回的订单号
    String paymoney = null;//下单金额
    /**
     * Used only to test that the entered amount parses as a number; the formatted text is thrown
     * away.
     */
    DecimalFormat fmt = new DecimalFormat("0.00");
    private List<JsonMap<String, Object>> payTypedata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_cash_top_up);
        initActivityTitle(R.string.cash_account_top_up, true);
        helper = new UsedMobileSecurePayHelper(UserCashTopupActivity.this);
        payTypedata = new ArrayList<JsonMap<String, Object>>();
        if ("".equals(sp.getString("name", ""))) {
            toast.showToast("网络不稳定，请重新登录");
            Intent intent = new Intent(UserCashTopupActivity.this, UserLoginActivity.class);
            startActivityForResult(intent, 1);
        } else {
            getData_upway();
        }
    }

    //充值接口
    public void topupmoney(View v) {
        String money = s_money.getText().toString().trim();
        // Float.valueOf throws on text that is blank or not a number, so "" and "abc" both clear
        // the field and end with the empty amount toast, while "12.5" passes unchanged.
        try {
            fmt.format(Float.valueOf(money));
        } catch (Exception e) {
            money = "";
            s_money.setText("");
        }
        if (money.equals("")) {
            Toast.makeText(UserCashTopupActivity.this, R.string.cash_top_up_nomoney, Toast.LENGTH_SHORT).show();
            return;
        }
        // gotopay takes the pay type at the spinner's position, which is -1 while none are loaded.
        if (s_zhifu.getSelectedItemPosition() < 0) {
            toast.showToast(R.string.cash_top_up_fangshis);
            return;
        }
        // Amounts from 10000000 up are refused, so 9999999.99 is sent but 10000000 is not; text
        // such as "1e8" parses and is refused here too.
        if (Double.valueOf(money) >= 10000000) {
            toast.showToast("充值金额不能大于一千万");
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("Params_key", "userInfo");
            params.put("userName", sp.getString("name", ""));//用户名
            // The trimmed text is sent as typed, not the two decimal form from fmt.
            params.put("rechargeMoney", money);
            GetDataQueue queue = new GetDataQueue();
            queue.setActionName("/UserWebService.asmx/AddUserCashAccountRechargeOrder");
            queue.setCallBack(callBack);
            queue.setWhat(what_gopay);
            queue.setParamsNoJson(params);
            getDataUtil.getData(queue);
        }
    }


    // 获取充值方式接口
    private void getData_upway() {
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/UserWebService.asmx/PayTypeCurrentaccount");
        // This request sends no parameters.
        queue.setParams(null);
        queue.setWhat(what_fangshi);
        queue.setCallBack(callBack);
        getDataUtil.getData(queue);

    }

    //充值方式数据绑定
    private void setAdapter_upway(List<JsonMap<String, Object>> datas) {
        // A null list leaves the old pay types and spinner unchanged; otherwise the names are
        // copied in list order so index i in the spinner matches payTypedata index i.
        if (datas != null) {
            payTypedata = datas;
            String zhifu[] = new String[datas.size()];
            for (int i = 0; i < datas.size(); i++) {
                zhifu[i] = datas.get(i).getStringNoNull("Name");
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(UserCashTopupActivity.this,
                    android.R.layout.simple_spinner_item, zhifu);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            s_zhifu.setPromptId(R.string.cash_top_up_fangshis);
            s_zhifu.setAdapter(adapter);
        }
    }


    private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
        @Override
        public void onLoaded(GetServicesDataQueue entity) {
            if (entity.isOk()) {
                // Both replies must pass isOK; the order reply must also pass isCodeIsNot1 before
                // it is used.
                if (ShowGetDataError.isOK(UserCashTopupActivity.this, entity.getInfo())) {
                    //充值方式
                    if (entity.what == what_fangshi) {
                        List<JsonMap<String, Object>> datas = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                        setAdapter_upway(datas);
                    }
                    //下单成功
                    else if (entity.what == what_gopay && ShowGetDataError.isCodeIsNot1(UserCashTopupActivity.this, entity.getInfo())) {
                        List<JsonMap<String, Object>> datas = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                        JsonMap<String, Object> data;
                        // Only the first record of the order reply is read; an empty list leaves
                        // the screen as it is with no payment started.
                        if (datas.size() > 0) {
                            data = datas.get(0);
                            ordernumber = data.getStringNoNull("RechargeOrderNumber");
                            paymoney = data.getStringNoNull("RechargeAmount");
                            gotopay();
                        }
                    }

                }
            } else {
                ShowGetDataError.showNetError(UserCashTopupActivity.this);
            }
        }

        private void gotopay() {
            // The spinner is read when the order reply arrives, not when confirm was pressed. A
            // missing "Id" gives 0, which falls to the default branch and starts nothing.
            int payId = payTypedata.get(s_zhifu.getSelectedItemPosition()).getInt("Id", 0);
            switch (payId) {
                case 1://支付宝支付方式
                    if (checkMobileSecurePay()) {
                        // The amount is the one the server returned, parsed again as a double, and
                        // callBack1 gets the outcome.
                        helper.play(ordernumber, "充值", Double.valueOf(paymoney), callBack1);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Created in onCreate, before any request is sent, so it is set by the time gotopay runs.
     */
    private UsedMobileSecurePayHelper helper;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only a message with what equal to 22 closes the screen; other messages are ignored.
            if (msg.what == 22) {
                finish();
            }
        }

    };

    /**
     * 支付宝安全支付检测，当前始终通过
     *
     * @return 始终为 true
     */
    private boolean checkMobileSecurePay() {
        return true;
    }


    UsedMobileSecurePayHelper.IPayCallBack callBack1 = new UsedMobileSecurePayHelper.IPayCallBack() {

        @Override
        public void payed(boolean isOK) {
            // A failed payment leaves the screen open with no result set, so the user can try
            // again.
            if (isOK) {
                setResult(1);
                finish();
            }

        }

    };


}
