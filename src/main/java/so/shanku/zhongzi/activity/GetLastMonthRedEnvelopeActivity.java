/*
 * Shows a month label and an auto-scrolling list of last month's red envelope claims. Each
 * onResume sends two requests that share one callback, which tells them apart by their what code.
 * The month reply sets the label, and a non-empty list reply is handed to a TimeTaskScroll that
 * runs on a single Timer. The timer is created in onCreate and cancelled in onDestroy, so no
 * scroll task keeps running after the screen is gone.
 */
package so.shanku.zhongzi.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.FonsTextView;
import so.shanku.zhongzi.view.TimeTaskScroll;

public class GetLastMonthRedEnvelopeActivity extends AymActivity {
    /**
     * One timer for the whole screen. Each list reply schedules its scroll task on this timer.
     */
    private Timer timer;
    private TimeTaskScroll task;
    private DateFormat df = new SimpleDateFormat("M");
    @ViewInject(id = R.id.listView1)
    private ListView monthList;// 滚动条

    private BaseAdapter adapter_moneylist;
    private List<JsonMap<String, Object>> data_moneylist; // 上月领取明细
    @ViewInject(id = R.id.tv_date)
    private FonsTextView textDate;// 上月日期
    @ViewInject(id = R.id.top)
    private LinearLayout ll_title;
    private BigDecimal num;
    private BigDecimal num2;
    private BigDecimal result;
    /**
     * Request code for the month request. The list request leaves what unset, and the callback
     * sends every reply whose code is not this one to the list branch.
     */
    private final int what_date = 1;// 请求日期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_month);
        initActivityTitle(R.string.red_get_prize,true);
        timer = new Timer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests are sent again on every resume, so coming back to the screen reloads the
        // month and restarts the scroll with fresh data.
        getData_List();
        getDate_Detail();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the current scroll task and any that would be scheduled later, so the
        // task cannot reach the list after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 请求日期
     */
    private void getDate_Detail() {
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/SharingRedEnvelopeService.asmx/GetRedenvelopeMonth");
        queue.setParams(null);
        queue.setWhat(what_date);
        queue.setCallBack(callBack);
        getDataUtil.getData(queue);
    }

    /**
     * 请求滚动条数据
     */
    private void getData_List() {
        // No what is set here, so the callback treats this response as the list because any what
        // other than what_date goes to the list branch.
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/SharingRedEnvelopeService.asmx/GetUserLastMonthRedenvelope");
        queue.setParams(null);
        queue.setCallBack(callBack);
        getDataUtil.getData(queue);
    }

    /**
     * 回调
     */
    private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
        @Override
        public void onLoaded(GetServicesDataQueue entity) {
            if (entity.isOk()) {
                // A reply is used only when the transport succeeded and the body passes
                // ShowGetDataError.isOK. A failure at either stage shows the network error.
                if (ShowGetDataError.isOK(GetLastMonthRedEnvelopeActivity.this, entity.getInfo())) {
                    if (entity.what == what_date) {
                        JsonMap<String, Object> data = JsonParseHelper.getJsonMap(entity.getInfo());
                        // An empty reply shows the no-message toast and leaves the date label
                        // unchanged.
                        if (data.size() == 0) {
                            toast.showToast(R.string.red_no_message);
                        } else {
                            // The Info value is shown with a month suffix added.
                            textDate.setText(data.getString("Info") + "月");
                        }
                    } else {
                        List<JsonMap<String, Object>> info = JsonParseHelper
                                .getJsonMap_List_JsonMap(
                                        entity.getInfo(),
                                        "Info");
                        if (info.size() == 0) {
                            toast.showToast(R.string.red_no_message);
                        } else {
                            setAdapter_MoneyList(info);
                        }
                    }
                } else {
                    ShowGetDataError.showNetError(GetLastMonthRedEnvelopeActivity.this);
                }
            } else {
                ShowGetDataError.showNetError(GetLastMonthRedEnvelopeActivity.this);
            }
        }
    };

    protected void setAdapter_MoneyList(List<JsonMap<String, Object>> info) {
        data_moneylist = info;
        // Each call replaces the earlier scroll task on the same timer with one firing every 20 ms
        // after a 20 ms delay.
        if (task != null) {
            task.cancel();
        }
        task = new TimeTaskScroll(this, monthList, data_moneylist);
        timer.schedule(task, 20, 20);
    }

}
