/*
 * Runs a cash withdrawal form in one of two modes chosen by the "msg1" intent extra. In mode "1"
 * it withdraws from the account balance given in "msg4"; in mode "3" it withdraws shares, using
 * the share total given in "msg2" and the net worth given in "msg3". On start it asks the web
 * service for the user's bank card: if none exists, a dialog offers to bind one; otherwise the
 * card fields are filled. TextChange keeps the entered value in range and, in share mode, computes
 * the cash amount and the share count to send. The apply button checks the card fields and the
 * amount before posting the withdrawal, and a success reply closes the screen.
 */
package so.shanku.zhongzi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.StringUtil;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

public class WithdrawalsActivity extends AymActivity {

    @ViewInject(id = R.id.tv_apply_cash)
    private TextView applyCash;
    @ViewInject(id = R.id.tv_bank_name)
    private TextView bankName;
    @ViewInject(id = R.id.tv_bank_number)
    private TextView bankNum;
    @ViewInject(id = R.id.tv_user_name)
    private TextView userName;
    @ViewInject(id = R.id.tv_cash_money)
    private TextView mMoney;//应提现金额
    @ViewInject(id = R.id.edt_cash_TotalNetWorth)
    private EditText edt_shares;// 提现
    @ViewInject(id = R.id.tv_all_totalNetWorth)
    private TextView mTotalShares;// 总份数
    @ViewInject(id = R.id.tv_now_TotalShare)
    private TextView mNowNetWorth;// 当前净值
    @ViewInject(id = R.id.tv_balance_money)
    private TextView mBalanceMoney;//账户余额
    @ViewInject(id=R.id.ll_LinearLayout_1)
    private LinearLayout ll_shareWithdraw;
    @ViewInject(id=R.id.ll_LinearLayout_2)
    private LinearLayout ll_balanceWithdraw;

    @ViewInject(id = R.id.tv_cash_all)
    private TextView tv_all;// 全部
    @ViewInject(id = R.id.et_apply_cash)
    private EditText et_ApplyCash_1;// 申请提现金额
    /**
     * Share count sent with a share-mode withdrawal. It stays empty until TextChange sees a
     * positive share value, and it holds the clamped total when the entry exceeded that total.
     */
    private String YangLaoFenEr = "";

    /**
     * 工具变量
     */
    private int cashCount;
    private String balanceMoney;
    private int cashStatus;
    /**
     * Mode flag read from the intent in onCreate. Any value other than "1" or "3" leaves both
     * panels as the layout set them and attaches no watcher.
     */
    private String flg = "0";
    /**
     * 全部份数
     */
    private String all_totalShares;
    /**
     * 当前净值
     */
    private String now_netWorth;

    /**
     * Holds the "Info" object of the last bank card reply.
     */
    private JsonMap<String, Object> map;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载布局
        setContentView(R.layout.activity_withdrawals);

        // 配置标题栏, 设置返回按钮
        initActivityTitle(R.string.cash_user_btn_apply, true);
        // getStringExtra gives null when the extra is absent, and the equals calls here and in
        // every handler then throw, so callers must pass "msg1".
        flg = getIntent().getStringExtra("msg1");

        if (flg.equals("1")) {//余额提现
            ll_shareWithdraw.setVisibility(View.GONE);
            ll_balanceWithdraw.setVisibility(View.VISIBLE);
            //得到余额
            balanceMoney = getIntent().getStringExtra("msg4");
            mBalanceMoney.setText(balanceMoney);
        } else if (flg.equals("3")) {//净值提现
            ll_balanceWithdraw.setVisibility(View.GONE);
            ll_shareWithdraw.setVisibility(View.VISIBLE);

            //得到总份数
            all_totalShares = getIntent().getStringExtra("msg2");
            //得到当前净值
            now_netWorth = getIntent().getStringExtra("msg3");

            mTotalShares.setText(all_totalShares);
            mNowNetWorth.setText(now_netWorth);
        }


        // 初始化数据
        initData();


        // 初始化单击事件
        initClick();
    }

    /** 初始化单击事件 */
    private void initClick() {

        // 申请提现
        final TextChange textChange = new TextChange();
        // Only the input field that belongs to the current mode gets the watcher, so the other
        // field's text never triggers a recalculation.
        if (flg.equals("1")) {
            et_ApplyCash_1.addTextChangedListener(textChange);
        } else if (flg.equals("3")) {
            edt_shares.addTextChangedListener(textChange);
        }
        tv_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The label doubles as the toggle state. Filling edt_shares with the total also
                // fires TextChange, which recomputes the amount and sets YangLaoFenEr. For
                // example, 100 shares at net worth 1.25 gives 125.0 before StringTodouble3 formats
                // it.
                if (tv_all.getText().equals("全部")) {
                    edt_shares.setText(all_totalShares);

                    // 当前净值
                    Double db_netWorth = StringUtil.StringTodouble(now_netWorth);
                    // 提现份数
                    Double db_all_totalShares = StringUtil.StringTodouble(all_totalShares);

                    Double money = db_all_totalShares * db_netWorth;

                    mMoney.setText(StringUtil.StringTodouble3("" + money));

                    tv_all.setText("清除");
                } else if (tv_all.getText().equals("清除")) {
                    tv_all.setText("全部");
                    // Clearing the field makes TextChange blank the amount as well.
                    edt_shares.setText("");

                    mMoney.setText("");
                }
            }
        });
        // The card fields are only filled when the bank query reports IsExist "1", so without a
        // bound card every apply stops at the first check. Share mode then needs a non-empty,
        // non-zero computed amount. Balance mode needs a non-zero amount no larger than the
        // balance shown in mBalanceMoney.
        applyCash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断银行卡信息是否设定
                if (TextUtils.isEmpty(bankNum.getText().toString()) || TextUtils.isEmpty(bankName.getText().toString()) || TextUtils.isEmpty(userName.getText().toString())) {
                    toast.showToast(R.string.cash_user_apply_card_null);

                    return;
                }

                if (flg.equals("3")) {//净值提现
                    if (mMoney.getText().equals("")) {
                        Log.e("mMoney", "" + String.valueOf(mMoney));
                        toast.showToast("请输入提现份额!");
                        return;
                    }if (edt_shares.length() == 0) {
                        toast.showToast("请输入提现份额!");
                        return;
                    }
                    // The amount is read from mMoney rather than from the share entry, so it is
                    // the product that TextChange wrote.
                    if (StringUtil.StringTodouble(mMoney.getText().toString()) == 0) {
                        toast.showToast("请输入有效提现份额!");
                        return;
                    }
                } else if (flg.equals("1")) {//余额提现
                    if (et_ApplyCash_1.length() == 0) {
                        toast.showToast("请输入提现金额!");
                        return;
                    }
                    if (StringUtil.StringTodouble(et_ApplyCash_1.getText().toString()) == 0) {
                        toast.showToast("请输入大于0的金额!");
                        return;
                    }
                    // Compares against the displayed balance text, which holds the "msg4" value
                    // set in onCreate. For example, 80 against a balance of 50 is refused.
                    if (StringUtil.StringTodouble(et_ApplyCash_1.getText().toString()) > StringUtil.StringTodouble(mBalanceMoney.getText().toString())) {
                        toast.showToast("请输入不大于账户余额的金额!");
                        return;
                    }
                }
                //提交申请


                getData_moneyInfo();

            }
        });
    }

    /** 初始化数据 */
    private void initData() {
        // 获取银行卡信息
        getData_BankMsg();
    }

    /** 查看用户银行卡信息 */
    private void getData_BankMsg() {
        showProgress();
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("Params_key", "selectMemberInfo");
        params.put("userName", sp.getString("name", ""));
        // TypeKey carries the mode flag to the service, so the reply matches the current mode.
        params.put("TypeKey", flg);

        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/UserWebService.asmx/SelectUserCashAccountExtractions");
        queue.setParamsNoJson(params);

        Log.e("参数", "" + params);

        queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

            @Override
            public void onLoaded(GetServicesDataQueue entity) {
                // On any failure the shared network error is shown and the card fields are left
                // untouched.
                if (entity.isOk()) {
                    // 返回Info的jsonObj
                    map = JsonParseHelper.getJsonMap_JsonMap(entity.getInfo(), "Info");

                    // An empty Info object shows a no-data toast and fills nothing.
                    if (map.size() == 0) {
                        toast.showToast("暂无数据!");
                    } else {
                        Log.e("银行卡数据", "" + map);
                        Log.e("银行卡数据1", "" + map.getStringNoNull("IsExist"));

                        // IsExist "0" means no card, so the dialog offers binding; any other value
                        // besides "0" or "1" leaves the fields empty. The reply's BankAccountName
                        // fills bankNum, and getData_moneyInfo later sends bankNum's text back
                        // under BankAccountName.
                        if (map.getStringNoNull("IsExist").equals("0")) {//无银行卡信息
                            showDialog();//提现时无此数据将弹框提示
                        } else if (map.getStringNoNull("IsExist").equals("1")) {//有银行卡信息

                            // 银行账号
                            bankNum.setText(map.getStringNoNull("BankAccountName"));
                            // 银行名称
                            bankName.setText(map.getStringNoNull("BankNo"));
                            // 用户名
                            userName.setText(map.getStringNoNull("BankName"));

                        }
                    }

                } else {
                    ShowGetDataError.showNetError(WithdrawalsActivity.this);
                }
            }
        });
        getDataUtil.getData(queue);
        cancelProgress();
    }

    /**
     * 申请提现
     */
    private void getData_moneyInfo() {
        showProgress();
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("Params_key", "selectMemberInfo");
        params.put("userName", sp.getString("name", ""));
        // Share mode sends the computed cash amount as Price together with the share count, and
        // balance mode sends the typed amount. With any other flag, Price is omitted.
        if (flg.equals("3")) {//净值提现
            params.put("Price", mMoney.getText().toString());
            params.put("YangLaoFenEr", YangLaoFenEr);//养老份额
        } else if (flg.equals("1")) {//余额提现
            params.put("Price", et_ApplyCash_1.getText().toString());
        }
        params.put("TypeKey", flg);//1是余额,3是净值
        params.put("BankAccountName", bankNum.getText().toString());

        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/UserWebService.asmx/UpdateUserCashAccountExtractions");
        queue.setParamsNoJson(params);

        Log.e("申请提现参数:", "" + params);

        queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

            @Override
            public void onLoaded(GetServicesDataQueue entity) {
                // A success reply shows its "Msg" text and closes the screen. If the reply is not
                // JSON or lacks "Msg", the exception is only printed and the screen stays open.
                // The progress indicator is cancelled in every branch once the reply arrives.
                if (entity.isOk()) {
                    try {
                        JSONObject obj = new JSONObject(entity.getInfo());
                        String msg = obj.getString("Msg");
                        toast.showToast(msg);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("申请提现!", "" + entity.getInfo());
                } else {
                    ShowGetDataError.showNetError(WithdrawalsActivity.this);
                }
                cancelProgress();
            }
        });
        getDataUtil.getData(queue);
    }

    // 弹框事件
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示!");
        builder.setMessage(R.string.cash_user_apply_card_null_textshow);
        // Binding opens BingdingMyCardActivity and closes this screen, so the card query runs
        // again the next time the form is opened.
        builder.setPositiveButton("立即绑定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent regIntent = new Intent(WithdrawalsActivity.this, BingdingMyCardActivity.class);
                startActivity(regIntent);
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling leaves the card fields empty, so the apply check keeps refusing.
                dialog.dismiss();
            }
        });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * Attached to the input field of the current mode. afterTextChanged does all the work, and its
     * own setText and delete calls re-enter it with the corrected text.
     */
    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (flg.equals("3")) {
                Double db_shares = StringUtil.StringTodouble("" + editable);

                // 当前净值
                Double db_netWorth = StringUtil.StringTodouble(now_netWorth);

                // An emptied share field blanks the computed amount.
                if (edt_shares.length() == 0) {
                    mMoney.setText("");
                }

                if (StringUtil.StringToInt("" + editable) > 0) {

                    // An entry above the total is replaced by the total, and that setText
                    // re-enters this method with the total, which then takes the else branch. For
                    // example, with 50 shares in total, typing 80 resets the field to 50 and the
                    // amount to 50 times the net worth.
                    if (StringUtil.StringToInt("" + editable) > StringUtil.StringToInt(all_totalShares)) {
                        edt_shares.setText(all_totalShares);
                        // 提现份数
                        Double db_all_totalShares = StringUtil.StringTodouble(all_totalShares);

                        Double money = db_all_totalShares * db_netWorth;

                        mMoney.setText(StringUtil.StringTodouble3("" + money));
                        YangLaoFenEr = all_totalShares;
                    } else {
                        Double money = db_shares * db_netWorth;

                        mMoney.setText(StringUtil.StringTodouble3("" + money));
                        YangLaoFenEr = editable + "";
                    }
                } else {
                    mMoney.setText("");
                }
            } else if (flg.equals("1")) {
                // Keeps at most two decimals. For "12.345", posDot is 2 and three digits follow,
                // so the character at index 5 is deleted, giving "12.34". The deletion re-enters
                // the watcher, which then finds only two digits. A dot at index 0 is not checked.
                String temp = editable.toString();
                // 保留两位小数
                int posDot = temp.indexOf(".");
                if (posDot > 0) {
                    if (temp.length() - posDot - 1 > 2) {
                        editable.delete(posDot + 3, posDot + 4);
                    }
                }
            }
        }
    }
}
