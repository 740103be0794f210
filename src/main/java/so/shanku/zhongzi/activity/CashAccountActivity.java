/*
 * Shows one of five cash or points accounts, chosen by the caller's msg1 extra, as a balance area
 * above a paged history list filtered to one or three months. onCreate only shapes the screen for
 * the chosen source. onResume selects the one-month tab and starts the list request and, except
 * for source 5, the balance request. Both requests go through getDataUtil to a web service action
 * picked by source and return through the single callBack, which tells them apart by the what tag.
 * The buttons open the withdrawal, progress, rules and top-up screens, passing on the source and
 * the amounts already shown.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.UserCashListAdapter;
import so.shanku.zhongzi.util.StringUtil;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.MyLoadMoreListView;

public class CashAccountActivity extends AymActivity {

    @ViewInject(id = R.id.i_c_y_tv_money)
    private TextView et_usable;
    @ViewInject(id = R.id.i_c_s_tv_money)
    private TextView et_lock;
    @ViewInject(id = R.id.s_o_a_o_l_lmlv_myorderlist)
    private MyLoadMoreListView lmlv_mymoneyList;//订单列表
    @ViewInject(click = "oneMonthOrders", id = R.id.s_o_a_o_l_tv_onemonth)
    private TextView l_tv_onemonth;//一个月以内订单
    @ViewInject(click = "threeMonthOrders", id = R.id.s_o_a_o_l_tv_threemonth)
    private TextView l_tv_threemonth;//三个月以内订单
    @ViewInject(click = "applyCash", id = R.id.i_c_y_tv_apply_cash)
    private TextView tv_apply_cash;//申请提现
    @ViewInject(click = "applyProgress", id = R.id.i_c_y_tv_apply_progress)
    private TextView tv_apply_progress;//提现进度
    @ViewInject(id = R.id.i_c_ll_lock_money)
    private LinearLayout i_c_ll_lock_money;
    @ViewInject(id = R.id.tv_ky_money)
    private TextView tv_ky_money;
    /**
     * The pattern always gives two decimals, so a HasLockedCash of "12.5" displays as 12.50 and
     * "3" as 3.00.
     */
    DecimalFormat fmt = new DecimalFormat("0.00");
    @ViewInject(id = R.id.rl_1)
    private RelativeLayout rl1;
    @ViewInject(id = R.id.rl_shenshijinyuan)
    private RelativeLayout rl_shenshijinyuan;
    private Intent intent;
    /**
     * The caller's msg1, 1 when none is sent.
     */
    private int source = 1;
    /**
     * For source 5 the balance comes only from this extra and is shown as given, since no balance
     * request is made for that source.
     */
    private String str_recommend_earnings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_cash_account);
        source = getIntent().getIntExtra("msg1", 1);
        // A source outside 1 to 5 matches no case, so no views are hidden and no title is set
        // here.
        switch (source) {
            case 1:
            /*
             我的资金账户
             资金、充值
             */
                rl1.setVisibility(View.GONE);
                initActivityTitle(R.string.cash_account, true, R.drawable.topup, gotopup);
                break;
            case 2:
            /*
             管理费润账户
             资金、取消充值
             */
                rl1.setVisibility(View.GONE);
                initActivityTitle(R.string.cash_user_financial_account_1, true);
                break;
            case 3:
            /*
			 养老金账户
			 资金、取消充值、规则
			 */
                rl1.setVisibility(View.GONE);
                i_c_ll_lock_money.setVisibility(View.GONE);
                initActivityTitle1(R.string.cash_user_pension_account, R.string.red_rule, true, gotopup);
                break;
            case 4:
            /*
             绅士金账户
             资金、取消充值、规则
             */
                rl1.setVisibility(View.VISIBLE);
                rl_shenshijinyuan.setVisibility(View.GONE);
                tv_apply_cash.setVisibility(View.GONE);
                tv_apply_progress.setVisibility(View.GONE);
                initActivityTitle1(R.string.user_tv_myjifen, R.string.red_rule, true, gotopup);
                break;
            case 5:
            /*
             股东推荐账户（包含了会员推荐账户）
             资金、取消充值
			 */
                i_c_ll_lock_money.setVisibility(View.GONE);
                // Source 5 fills the usable amount at once from the caller; onResume skips the
                // balance request for it, so nothing overwrites this value.
                str_recommend_earnings = this.getIntent().getStringExtra("str_recommend_earnings");
                et_usable.setText(str_recommend_earnings);
                initActivityTitle(R.string.cash_user_recommend_account, true);
                initActivityTitle1(R.string.cash_user_recommend_account, R.string.red_rule, true, gotopup);
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the tab goes back to one month and the list is
        // rebuilt with its rows cleared each time.
        lmlv_mymoneyList.setAutoLoadMore(true);
        lmlv_mymoneyList.openAutoCorrectCurrentPage(10);
        lmlv_mymoneyList.setLoadMoreDataListener(loadMoreDataListener);
        l_tv_onemonth.setBackgroundResource(R.drawable.order_all_select);
        l_tv_threemonth.setBackgroundResource(R.drawable.order_all_unselect);
        tv_current = l_tv_onemonth;
        // tv_current must be set before this call, because getData_orderList compares it to choose
        // the tab tag and the num parameter.
        getData_orderList(true);
        if (source != 5) {
            getData_moneyInfo();
        }
    }

    private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

        @Override
        public void onLoaded(GetServicesDataQueue entity) {
            // isOk covers the network reply and ShowGetDataError.isOK covers its content; a
            // content failure marks the list as failed, whichever request it answered.
            if (entity.isOk()) {
                if (ShowGetDataError.isOK(CashAccountActivity.this, entity.getInfo())) {
                    // Both tab codes fill the list the same way; getData_orderList tags each list
                    // request with the code of its tab.
                    if (entity.what == what_oneData) {
                        setAdatper_orderlist(JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info"));

                    } else if (entity.what == what_treeData) {//3个月
                        setAdatper_orderlist(JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info"));

                    } else if (entity.what == what_money) {
                        if (source != 5 && ShowGetDataError.isCodeIsNot1(CashAccountActivity.this, entity.getInfo())) {
                            // The account row is the first element of "Info"; it is kept in
                            // data_moneyaccount so applyProgress can pass its total on.
                            List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                            if (data.size() > 0) {
                                JsonMap<String, Object> map = data.get(0);
                                data_moneyaccount = map;
                                switch (source) {
                                    case 4:
                                        if (data.size() > 0) {
                                            // Source 4 shows points: AvailablePoint in the usable
                                            // field and TotalPoint in tv_ky_money, both converted
                                            // with StringUtil.StringTodouble3.
                                            et_usable.setText(StringUtil.StringTodouble3(map.getStringNoNull("AvailablePoint")));
                                            tv_ky_money.setText(StringUtil.StringTodouble3(map.getStringNoNull("TotalPoint")));

                                        } else {
                                            et_usable.setText("0");
                                            tv_ky_money.setText("0");
                                        }
                                        // Empty values are skipped because Double.valueOf throws
                                        // on an empty string; in that case the field keeps its
                                        // previous text.
                                        if (!"".equals(map.getStringNoNull("HasLockedCash"))) {
                                            et_lock.setText(fmt.format(Double.valueOf(map.getStringNoNull("HasLockedCash"))));
                                        }
                                        break;
                                    default:
                                        if (!"".equals(map.getStringNoNull("TotalCash"))) {
                                            // Every other source shows TotalCash as the usable
                                            // amount.
                                            et_usable.setText(fmt.format(Double.valueOf(map.getStringNoNull("TotalCash"))));
                                        }
                                        if (!"".equals(map.getStringNoNull("HasLockedCash"))) {
                                            et_lock.setText(fmt.format(Double.valueOf(map.getStringNoNull("HasLockedCash"))));
                                        }
                                        break;
                                }
                            } else {
                                // An empty "Info" list shows zero for both amounts.
                                et_usable.setText("0.00");
                                et_lock.setText("0.00");
                            }
                        }

                    }

                } else {
                    lmlv_mymoneyList.loadDataError();
                }
            } else {
                // For source 5 a network failure is silent, and the list is not marked failed.
                if (source != 5) {
                    lmlv_mymoneyList.loadDataError();
                    ShowGetDataError.showNetError(CashAccountActivity.this);
                }
            }
            // Runs on every path, so the progress indicator closes whatever the reply was.
            cancelProgress();
        }
    };


    /**
     * @description 绑定刷新订单列表的回调监听器
     */
    private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

        @Override
        public void loadMore() {
            // Passing false keeps the loaded rows, so the next page is appended to them.
            getData_orderList(false);
        }
    };
    private BaseAdapter adapter_moneylist;
    private List<JsonMap<String, Object>> data_moneylist;
    private JsonMap<String, Object> data_moneyaccount;
    /**
     * Tags that tell callBack which request a reply answers: the balance, or the list for the
     * one-month or the three-month tab.
     */
    private final int what_money = 0;
    private final int what_oneData = 1;
    private final int what_treeData = 2;
    /**
     * The tab currently selected; it is null until onResume first sets it to the one-month tab.
     */
    private TextView tv_current;

    public void oneMonthOrders(View view) {
        // Clicking the tab that is already selected does nothing; switching tabs rebuilds the list
        // from scratch under the new tab's tag.
        if (!view.equals(tv_current)) {
            l_tv_onemonth.setBackgroundResource(R.drawable.order_all_select);
            l_tv_threemonth.setBackgroundResource(R.drawable.order_all_unselect);
            tv_current = l_tv_onemonth;
            getData_orderList(true);
        }
    }

    public void threeMonthOrders(View view) {
        if (!view.equals(tv_current)) {
            l_tv_onemonth.setBackgroundResource(R.drawable.order_all_unselect);
            l_tv_threemonth.setBackgroundResource(R.drawable.order_all_select);
            tv_current = l_tv_threemonth;
            getData_orderList(true);
        }
    }

    public void applyCash(View view) {
        // With no stored user name it re-runs onResume, which reloads both requests, and then
        // still opens the withdrawal screen.
        if ("".equals(sp.getString("name", ""))
                || sp.getString("name", "") == null) {
            onResume();
        }
        Intent intent = new Intent(this, ApplyCashActivity.class);
        intent.putExtra("msg1", source);
        // msg3 carries the total points text, which is only filled for source 4; msg2 carries the
        // usable amount as displayed.
        intent.putExtra("msg3", tv_ky_money.getText().toString());
        intent.putExtra("msg2", et_usable.getText().toString());
        startActivity(intent);

    }

    public void applyProgress(View view) {
        if ("".equals(sp.getString("name", ""))
                || sp.getString("name", "") == null) {
            onResume();
        }
        // money stays empty when no balance has arrived yet, and this is always the case for
        // source 5, which never requests one.
        String money = "";
        switch (source) {
            case 4:
                if (data_moneyaccount != null)
                    money = data_moneyaccount.getStringNoNull("TotalPoint");
                break;
            default:
                if (data_moneyaccount != null)
                    money = data_moneyaccount.getStringNoNull("TotalCash");
                break;
        }
        Intent intent = new Intent(this, ApplyCashListActivity.class);
        // The source goes as a string here, whereas applyCash sends it as an int.
        intent.putExtra("msg1", String.valueOf(source));
        intent.putExtra("msg2", money);
        startActivity(intent);

    }
    /**
     * 设置订单列表adapter并绑定
     */

    private void setAdatper_orderlist(List<JsonMap<String, Object>> data) {
        // When the list view reports page 0, the reply becomes the kept list with a fresh adapter;
        // on any other page it is appended to that list, which the adapter holds, and the adapter
        // is notified.
        if (lmlv_mymoneyList.getCurrentPage() == 0) {
            data_moneylist = data;
            switch (source) {
                // Source 4 binds time and reason and passes 1 as the extra argument; source 5
                // binds only the time and passes 0 and 5; all other sources bind time and reason
                // and pass 0.
                case 4:
                    adapter_moneylist = new UserCashListAdapter(this, data_moneylist, R.layout.item_cash_account, new String[]{"StrCreatetime", "Reason"}, new int[]{
                            R.id.i_s_o_a_o_tv_time, R.id.i_s_o_a_o_tv_why}, 1);
                    break;
                case 5:
                    adapter_moneylist = new UserCashListAdapter(this, data_moneylist, R.layout.item_cash_account, new String[]{"StrCreatetime"}, new int[]{
                            R.id.i_s_o_a_o_tv_time}, 0, 5);
                    break;
                default:
                    adapter_moneylist = new UserCashListAdapter(this, data_moneylist, R.layout.item_cash_account, new String[]{"StrCreatetime", "Reason"}, new int[]{
                            R.id.i_s_o_a_o_tv_time, R.id.i_s_o_a_o_tv_why}, 0);
                    break;
            }

            lmlv_mymoneyList.setAdapter(adapter_moneylist);
        } else {
            // Appending needs a kept list from an earlier first page; a clearing request sets it
            // to null until that page arrives.
            data_moneylist.addAll(data);
            adapter_moneylist.notifyDataSetChanged();
        }
    }


    /**
     * 获取用户资金账户信息
     */
    private void getData_moneyInfo() {
        Map<String, Object> param = new HashMap<String, Object>();
        // Every source sends the stored user name; onResume never calls this for source 5, which
        // has no action in this switch.
        param.put("Params_key", "UserName");
        param.put("userName", sp.getString("name", ""));
        GetDataQueue getData = new GetDataQueue();
        switch (source) {
            case 1:
                getData.setActionName("/UserWebService.asmx/UserInfoUserCashAccountByUsername");
                break;
            case 2:
                getData.setActionName("/UserWebService.asmx/UserInfoUserManageCashAccount");
                break;
            case 3:
                getData.setActionName("/UserWebService.asmx/UserInfoUserUserOldAgeCashAccount");
                break;
            case 4:
                param.put("Params_key", "UserName");
                getData.setActionName("/UserWebService.asmx/UserInfoPointTotalCashrealName");
                break;
        }

        getData.setCallBack(callBack);
        getData.setParamsNoJson(param);
        // The what_money tag routes the reply to the balance branch of callBack.
        getData.setWhat(what_money);
        getDataUtil.getData(getData);
    }


    private void getData_orderList(boolean chearAllData) {
        if (chearAllData) {
            // Detaching the adapter and dropping the kept list before the request means the reply
            // rebuilds both instead of appending.
            lmlv_mymoneyList.setAdapter(null);
            adapter_moneylist = null;
            data_moneylist = null;
        }
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("Params_key", "selectMemberInfo");
        param.put("userName", sp.getString("name", ""));
        // Page number and page size come from the list view, so the paging state lives there and
        // not in this activity.
        param.put("currentPage", lmlv_mymoneyList.getNextPage());
        param.put("pageSize", lmlv_mymoneyList.getPageSize());
        GetDataQueue getData = new GetDataQueue();
        switch (source) {
            case 1:
                getData.setActionName("/UserWebService.asmx/SelectUserCashAccount");
                break;
            case 2:
                getData.setActionName("/UserWebService.asmx/SelectUserUserManageCashAccountDetail");
                break;
            case 3:
                getData.setActionName("/UserWebService.asmx/SelectUserOldAgeCashAccountDetil");
                break;
            case 4:
                param.put("Params_key", "selectMemberInfo");
                getData.setActionName("/UserWebService.asmx/SelectMemberInfoCredit");
                break;
            case 5:
                // Source 5 also sends the name under UserName and uses its own Params_key.
                param.put("UserName", sp.getString("name", ""));
                param.put("Params_key", "selectReferrerPhone");
                getData.setActionName("/UserWebService.asmx/GetUserCashAccountreferrerPhone");
                break;
        }

        getData.setCallBack(callBack);
        // num picks the time range: "1" for the one-month tab, "2" for the three-month tab.
        if (tv_current.equals(l_tv_onemonth)) {
            getData.setWhat(what_oneData);
            param.put("num", "1");
        } else {
            getData.setWhat(what_treeData);
            param.put("num", "2");
        }
        getData.setParamsNoJson(param);
        getDataUtil.getData(getData);
    }

    private View.OnClickListener gotopup = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are told apart by view id: tv_rule opens the rules screen, and btn_fun opens
            // the top-up screen.
            switch (v.getId()) {
                case R.id.tv_rule:
                    //到规则界面
                    if (!"".equals(sp.getString("name", "")) && sp.getString("name", "") == null) {
                    }
                    // The rules screen receives the source as msg1; the shared intent field is
                    // overwritten on each click.
                    intent = new Intent(CashAccountActivity.this, RedEnvelopeActivity.class);
                    intent.putExtra("msg1", source);
                    startActivity(intent);
                    break;
                case R.id.btn_fun:
                    // With no stored user name it reloads through onResume first, then still opens
                    // the top-up screen.
                    if ("".equals(sp.getString("name", "")) || sp.getString("name", "") == null) {
                        onResume();
                    }
                    //到充值界面
                    intent = new Intent(CashAccountActivity.this, UserCashTopupActivity.class);
                    startActivity(intent);
                    break;
            }

        }
    };
}
