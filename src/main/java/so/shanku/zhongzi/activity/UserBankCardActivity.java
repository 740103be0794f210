/*
 * Shows the signed-in user's bank cards, filtered by the review status picked in a radio group.
 * onCreate wires the group and requests the list with status 0. Each status change clears the list
 * and, if the status differs from flog, stores it and asks again. The shared callBack parses the
 * reply's "Info" array and hands it to setAdapter_BankCard. The title's add button opens the
 * binding screen for a result, and a result code of 2 on request 1 shows a success toast.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.BankCardAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.MyLoadMoreListView;

/**
 * 会员我的银行卡页面
 */
public class UserBankCardActivity extends AymActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(id = R.id.a_ub_lv)
    private MyLoadMoreListView a_ub_lv;//列表
    @ViewInject(click = "chackbinding", id = R.id.a_ub_chackbinding)
    private TextView a_ub_chackbinding;//查看已经绑定的银行卡
    @ViewInject(id = R.id.a_u_b_rb_mybankcard)
    private RadioGroup mybankcard_top_title;

    /**
     * Status sent as "type" in each list request: 0 for all, 1 for pending review, 2 for passed, 3
     * for rejected, as set in onCheckedChanged. It also stops a repeated request for the status
     * already loaded.
     */
    private int flog = 0;
    private List<JsonMap<String, Object>> datas;

    private BankCardAdapter cardAdapter;
    private List<JsonMap<String, Object>> bankcardDatas;

    /**
     * Tag on the list request, so the callback acts only on replies that carry this value.
     */
    private final int what_bankcard = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bankcard);
        initActivityTitle(R.string.mybankcard, true, R.drawable.add, tianjia);
        mybankcard_top_title.setOnCheckedChangeListener(this);
        getData_userbankcard();

    }

    public void chackbinding(View view) {
        Intent intent = new Intent(this, CheckBingdingActivity.class);
        startActivity(intent);
    }


    /**
     * Title add button; it opens the binding screen with request code 1, which onActivityResult
     * checks.
     */
    public View.OnClickListener tianjia = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserBankCardActivity.this, BingdingMyCardActivity.class);
            startActivityForResult(intent, 1);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request 1 with result code 2 gives the toast; any other result is ignored and the
        // list is not reloaded.
        if (requestCode == 1 && resultCode == 2) {
             /* 绑定成功*/
            toast.showToast(getResources().getString(R.string.bingtoast));
        }
    }


    //银行卡列表接口
    private void getData_userbankcard() {


        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Params_key", "userInfo");
        // User name from shared preferences, sent as an empty string when none is stored.
        params.put("UserAccount", sp.getString("name", ""));//用户名
        params.put("type", flog);
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/UserWebService.asmx/SelectUserBankList");
        queue.setParamsNoJson(params);
        queue.setCallBack(callBack);
        queue.setWhat(what_bankcard);
        getDataUtil.getData(queue);
    }

    /**
     * 设置银行卡列表适配器
     */
    public void setAdapter_BankCard(List<JsonMap<String, Object>> datas) {
        bankcardDatas = datas;
        // Keys and view ids pair by position: "BankNo" fills R.id.bankname, "BankAccountName"
        // fills R.id.banknum, and so on to "UserstatusStr" in R.id.dealtype.
        cardAdapter = new BankCardAdapter(this, bankcardDatas, R.layout.item_bankcard_layout,
                new String[]{"BankNo", "BankAccountName", "BankName", "UserTypeStr", "UserstatusStr"}, new int[]{R.id.bankname, R.id.banknum, R.id.realname, R.id.user_bind_bank_type, R.id.dealtype}, 0);
        a_ub_lv.setAdapter(cardAdapter);
    }

    //按不同  状态查询
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The list is cleared before the switch, so it stays empty until the next reply arrives;
        // if the checked status equals flog, no request is sent.
        a_ub_lv.setAdapter(null);
        switch (checkedId) {
            case R.id.a_u_b_rb_mybankcard_all:
                if (flog != 0) {
                    flog = 0;
                    getData_userbankcard();
                }
                break;
            // 待审核
            case R.id.a_u_b_rb_mybankcard_to_audit:
                if (flog != 1) {
                    flog = 1;
                    getData_userbankcard();
                }
                break;
            // 已通过
            case R.id.a_u_b_rb_mybankcard_through:
                if (flog != 2) {
                    flog = 2;
                    getData_userbankcard();
                }
                break;
            // 拒绝
            case R.id.a_u_b_rb_mybankcard_rejected:
                if (flog != 3) {
                    flog = 3;
                    getData_userbankcard();
                }
                break;
            default:
                break;
        }

    }


    private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
        @Override
        public void onLoaded(GetServicesDataQueue entity) {
            // Local list that hides the datas field, so replies never touch the field creatData
            // fills.
            List<JsonMap<String, Object>> datas;
            if (entity.isOk()) {
                if (ShowGetDataError.isOkAndCodeIsNot1(UserBankCardActivity.this, entity.getInfo())) {
                    if (what_bankcard == entity.what) {
                        datas = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                        // An empty list shows the network error message, but the empty adapter is
                        // still set, so the list ends up blank, not in its old state.
                        if (datas.size() == 0) {
                            ShowGetDataError.showNetError(UserBankCardActivity.this);
                        }
                        setAdapter_BankCard(datas);
                    }
                } else {
                    // The reply arrived but failed the status check, so only the list's error
                    // state is shown.
                    a_ub_lv.loadDataError();
                }

            } else {
                a_ub_lv.loadDataError();
                ShowGetDataError.showNetError(UserBankCardActivity.this);
            }

        }
    };


    /**
     * 测试 listview 上拉加载，下拉刷新功能数据
     */
    public void creatData() {
        // Turns on automatic paging with a correction size of 10, matching the ten rows built
        // below.
        a_ub_lv.setAutoLoadMore(true);
        a_ub_lv.openAutoCorrectCurrentPage(10);
        a_ub_lv.setLoadMoreDataListener(loadMoreDataListener);
        datas = new ArrayList<JsonMap<String, Object>>();
        // Builds ten rows, i from 0 to 9, each adding i to the end of fixed text; for example, i =
        // 3 gives "bank3" and "张3".
        for (int i = 0; i < 10; i++) {
            JsonMap<String, Object> map = new JsonMap<String, Object>();
            map.put("bank", "bank" + i);
            map.put("cardnum", "6221 0821 1568 441" + i);
            map.put("name", "张" + i);
            datas.add(map);
        }
    }

    private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

        @Override
        public void loadMore() {
        }


    };
}
