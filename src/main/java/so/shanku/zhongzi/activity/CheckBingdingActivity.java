/*
 * Shows the bank cards bound to the signed-in user in a paging list. onCreate sends one
 * SelectUserBankList request keyed by the account name kept in preferences. The callback checks
 * transport success, then the reply code, then the request tag, and hands the parsed "Info" rows
 * to setAdapter_BankCard. On page zero that method builds the adapter; on later pages it appends
 * to the same list. Every reply, good or bad, ends by dismissing the progress indicator.
 */
package so.shanku.zhongzi.activity;

import android.os.Bundle;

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
import so.shanku.zhongzi.adapter.bangdingcardAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.MyLoadMoreListView;

/**
 * 查看绑定银行卡页面
 */

public class CheckBingdingActivity extends AymActivity {

    @ViewInject(id = R.id.a_cb_lv)
    private MyLoadMoreListView a_cb_lv;
    private bangdingcardAdapter cardAdapter;
    /**
     * Request tag stamped on the queue and compared in onLoaded to route the reply.
     */
    private final int what_bankcard = 1;
    private List<JsonMap<String, Object>> datas;//临时数据
    /**
     * Backing list of the adapter; later pages are appended into this same list object.
     */
    private List<JsonMap<String, Object>> bangdingdatas; //绑定的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkbingding_activity);
        initActivityTitle(R.string.bingdingcardtype, true);

        getData_userbankcard();
    }

    /**
     * 获取 用户 绑定银行卡 集合 信息
     */
    private void getData_userbankcard() {
        Map<String, Object> params = new HashMap<>();
        params.put("Params_key", "userInfo");
        // An empty account name is sent when no "name" preference is stored.
        params.put("UserAccount", sp.getString("name", ""));
        params.put("type", "0");

        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/UserWebService.asmx/SelectUserBankList");
        queue.setParamsNoJson(params);
        queue.setCallBack(callBack);
        queue.setWhat(what_bankcard);
        getDataUtil.getData(queue);
    }

    private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

        @Override
        public void onLoaded(GetServicesDataQueue entity) {
            if (entity.isOk()) {
                if (ShowGetDataError.isOkAndCodeIsNot1(CheckBingdingActivity.this, entity.getInfo())) {
                    if (what_bankcard == entity.what) {

                        List<JsonMap<String, Object>> list = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                        // An empty Info list is reported with the network error prompt rather than
                        // shown as an empty list.
                        if (list.size() == 0) {
                            ShowGetDataError.showNetError(CheckBingdingActivity.this);
                        } else {
                            setAdapter_BankCard(list);
                        }

                    }
                } else {
                    // The reply arrived but failed the code check, so the list only switches to
                    // its load-error state here, with no network prompt.
                    a_cb_lv.loadDataError();
                }
            } else {
                a_cb_lv.loadDataError();
                ShowGetDataError.showNetError(CheckBingdingActivity.this);
            }

            // Runs on every path, so the progress indicator never stays up after a reply.
            cancelProgress();
        }
    };

    /**
     * 设置适配器
     *
     * @param datas
     */
    public void setAdapter_BankCard(List<JsonMap<String, Object>> datas) {
        if (a_cb_lv.getCurrentPage() == 0) {
            bangdingdatas = datas;
            // The i-th key fills the i-th view id in each row, e.g. BankNo goes to R.id.bankname
            // and CreateTimeStr to R.id.dealtime.
            cardAdapter = new bangdingcardAdapter(this,
                    bangdingdatas,
                    R.layout.item_bangdingcardtype_layout,
                    new String[]{"BankNo", "BankAccountName", "BankName", "UserTypeStr", "UserstatusStr", "CreateTimeStr"},
                    new int[]{R.id.bankname, R.id.banknum, R.id.username, R.id.user_bind_bank_type, R.id.dealtype, R.id.dealtime},
                    0);

            a_cb_lv.setAdapter(cardAdapter);
        } else {
            // Relies on an earlier page-zero call having created bangdingdatas and cardAdapter.
            bangdingdatas.addAll(datas);
            cardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * LoadMoreListView加载更多监听事件
     */
    private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
        @Override
        public void loadMore() {
        }
    };

    public void creatData() {

        // Turns on auto-loading and page correction with a page size of 10, and registers the
        // listener the list calls when it wants another page.
        a_cb_lv.setAutoLoadMore(true);
        a_cb_lv.openAutoCorrectCurrentPage(10);
        a_cb_lv.setLoadMoreDataListener(loadMoreDataListener);

        // Fills datas with ten maps keyed bank, cardnum, name, type and time, separate from the
        // adapter's list.
        datas = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            JsonMap<String, Object> map = new JsonMap<>();
            map.put("bank", "bank" + i);
            map.put("cardnum", "6221 0821 1568 441" + i);
            map.put("name", "张" + i);
            map.put("type", "待处理");
            map.put("time", "2016.02.15 15:20");
            datas.add(map);

        }
    }


}
