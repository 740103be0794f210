/*
 * Shows a user's pension-copies account: a summary of yesterday's and total earnings, share count,
 * and total, used and remaining copies, plus a paged list of detail rows. Data comes from the
 * GetPensionCopies service, ten rows per request. Pull-down reloads page 1, pull-up asks for the
 * next page, and the single callback fills the summary and hands the page to setPensionAdapter.
 * Three tabs choose which field fills the value column (TotalShare, NetWorth or TotalNetWorth) by
 * rebuilding the adapter over the rows already loaded. currentPage is shared by all these paths
 * and is set to -1 once a later page comes back empty.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.PensionListAdapter;
import so.shanku.zhongzi.util.StringUtil;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

public class PensionActivity extends MyActivity {

    @ViewInject(id = R.id.img_back)
    private ImageView back;

    @ViewInject(id = R.id.tv_cash)
    private TextView cash;

    @ViewInject(id = R.id.tv_records)
    private TextView records;

    /**
     * The click names are the handler methods market, equity and allEquity below and must stay in
     * step with those method names.
     */
    @ViewInject(click = "market", id = R.id.ll_market)
    private LinearLayout ll_mMarket;

    @ViewInject(click = "equity", id = R.id.ll_equity)
    private LinearLayout ll_mEquity;

    @ViewInject(click = "allEquity", id = R.id.ll_all_equity)
    private LinearLayout ll_all_equity;

    @ViewInject(id = R.id.view_market)
    private View v_market;

    @ViewInject(id = R.id.view_equity)
    private View v_equity;

    @ViewInject(id = R.id.view_all_equity)
    private View v_all_equity;

    @ViewInject(id = R.id.pull_refresh_scrollview)
    private PullToRefreshScrollView mPullRefreshScrollView;

    @ViewInject(id = R.id.list_view)
    private ListView mListView;

    @ViewInject(id = R.id.ll_linearlayout)
    private LinearLayout mLinearlayout;

    @ViewInject(id = R.id.tv_TotalEarnings)
    private TextView tv_totalEarnings;

    @ViewInject(id = R.id.tv_TotalShareNum)
    private TextView tv_totalShareNum;

    @ViewInject(id = R.id.tv_TotalPensionCopies)
    private TextView tv_totalPensionCopies;

    @ViewInject(id = R.id.tv_UsedPensionCopies)
    private TextView tv_usedPensionCopies;

    @ViewInject(id = R.id.tv_RemainingPensionCopies)
    private TextView tv_remainingPensionCopies;

    @ViewInject(id = R.id.tv_yesearnings)
    private TextView tv_YesEarnings;

    /**
     * Last summary object from the service; onResume checks whether it is null or empty to decide
     * whether to load page 1.
     */
    private JsonMap<String, Object> jsonMap;
    private String refresh;
    /**
     * All rows shown so far; later pages are appended to this same list, and the tabs rebuild the
     * adapter over it.
     */
    private List<JsonMap<String, Object>> data;
    /**
     * One-based page of the last request; -1 means a later page came back empty, so no more pages
     * are asked for.
     */
    private int currentPage = 1;
    private PensionListAdapter adapter_list;
    /**
     * Key of the field shown in the value column, matching the selected tab; it starts as
     * TotalShare, the market tab.
     */
    private String values = "TotalShare";
    /**
     * Rows of the most recent response only, before setPensionAdapter merges them into data.
     */
    private List<JsonMap<String, Object>> data_pension;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pension);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PensionActivity.this,
                        ApplyCashActivity.class);
                startActivity(intent);
            }
        });
        records.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PensionActivity.this,
                        ApplyCashListActivity.class);
                startActivity(intent);
            }
        });
        refresh = (String) getText(R.string.unlinkrefresh);
        // Separate labels for pulling from the top (refresh) and from the bottom (load more).
        mPullRefreshScrollView.setPullLabel(
                getString(R.string.refresh_load_more), PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshScrollView.setPullLabel(getString(R.string.pull_load_more),
                PullToRefreshBase.Mode.PULL_FROM_END);

        if (mPullRefreshScrollView != null) {
        }

        mPullRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

                    /** 上拉时触发*/
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        if (-1 != currentPage) {
                            currentPage = currentPage + 1;
                            getData_Pension(currentPage + "");
                        }

                    }
                });

        // This listener handles both directions; a pull up does nothing once currentPage is -1.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            /** 上拉加载更多 */
            @SuppressWarnings("unchecked")
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Example: with pages 1 and 2 loaded, currentPage goes to 3 before the request, so
                // the callback sees 3 and appends.
                if (-1 != currentPage) {
                    currentPage = currentPage + 1;
                    getData_Pension(currentPage + "");
                }
            }

            /** 下拉刷新 */
            @SuppressWarnings("unchecked")
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resetting to 1 makes setPensionAdapter replace the list instead of appending to
                // it.
                currentPage = 1;
                getData_Pension(currentPage + "");
            }
        });

    }

    /**
     * Tag set on each request and checked in the callback to recognise this response.
     */
    private final int what_pension=1;
    /**
     * 传递页码，得到数据
     */
    private void getData_Pension(String currentPage) {
    	showProgress();
    	Map<String, Object> params = new HashMap<String, Object>();
        params.put("Params_key", "AdContentKey");
        params.put("currentPage", currentPage);
        params.put("pageSize", "10");
        // The user id comes from shared preferences and is sent as an empty string when none is
        // stored.
        params.put("userid", sp.getString("theuserid", ""));
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/PensionCopies.asmx/GetPensionCopies");
        queue.setCallBack(callBack);
        queue.setParamsNoJson(params);
        queue.setWhat(what_pension);
        getDataUtil.getData(queue);
        
    }

 // ------------------------------------GetData Start-------------------------------------//
 	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
 		public void onLoaded(GetServicesDataQueue entity) {
 			// Ends the pull animation first, on success and on failure alike; cancelProgress at
 			// the end closes the dialog opened in getData_Pension.
 			mPullRefreshScrollView.onRefreshComplete(); 
 			if(entity.isOk()){
 				if(entity.what==what_pension){
 					// The summary fields and the detail rows all sit under the response's Info
 					// object.
 					jsonMap=JsonParseHelper.getJsonMap_JsonMap(entity.getInfo(), "Info");
 		            tv_YesEarnings.setText(StringUtil.StringTodouble3(jsonMap.getStringNoNull("YesEarnings")));
 		            tv_totalShareNum.setText("+"+jsonMap.getStringNoNull("TotalShareNum"));
 		            tv_totalEarnings.setText("+"+StringUtil.StringTodouble3(jsonMap.getStringNoNull("TotalEarnings")));
 		            tv_totalPensionCopies.setText(jsonMap.getStringNoNull("TotalPensionCopies"));
 		            tv_usedPensionCopies.setText(jsonMap.getStringNoNull("UsedPensionCopies"));
 		            tv_remainingPensionCopies.setText(jsonMap.getStringNoNull("RemainingPensionCopies"));
 		            // The current tab's key is passed on, so a new page keeps showing the same
 		            // column.
 		            data_pension=jsonMap.getList_JsonMap("PensionCopiesDetail");
 		            if(jsonMap.size()==0){
 		            	setPensionAdapter(data_pension, values);
 		            }else{
 		            	setPensionAdapter(data_pension, values);
 		            }
 					
 				}
 			}else{
 				ShowGetDataError.showNetError(PensionActivity.this);
 			}
 			cancelProgress();
 		}
 	};

    /**
     * @param data传递过来的数据,分页的数据; 点击选项卡时为已显示的数据, 按所选的values重建适配器
     */
    private void setPensionAdapter(final List<JsonMap<String, Object>> data,
            String values) {
        this.values = values;
        if (data != null && data.size() != 0) {
            if (data.size() != 0 || data != null) {
                // The tabs pass this.data itself, so the identity test lets a tab switch rebuild
                // the adapter with the new column even on page 3. A first page from the network
                // replaces both the list and its adapter.
                if (1 == currentPage || data == this.data) {
                    this.data = data;
                    adapter_list = new PensionListAdapter(this, data,
                            R.layout.item_pension_listview,
                            new String[] { "CreateTime", values },
                            new int[] { R.id.tv_times, R.id.tv_values }, 0);
                    mListView.setAdapter(adapter_list);
                } else {
                    // Later pages are appended in place to the list the adapter already holds,
                    // e.g. 10 rows plus 10 more gives 20, and the notify below redraws it.
                    for (JsonMap<String, Object> jmap : data) {
                        this.data.add(jmap);
                    }

                }
                adapter_list.notifyDataSetChanged();
            }
        } else {
            // An empty later page ends paging: currentPage becomes -1 so pull-up stops asking, and
            // pulling is turned off in both directions.
            if (1 != currentPage) {
                currentPage = -1;
                toast.showToast(getString(R.string.no_more_data));
                mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                toast.showToast("暂无数据!");
            }
        }
    }

    ;

    /** 点击市值 */
    public void market(View v) {
        // Rebuilds over the rows already loaded with the TotalShare column, then highlights this
        // tab and shows its underline while clearing the other two.
        values = "TotalShare";
        setPensionAdapter(data, values);
        v_market.setVisibility(View.VISIBLE);
        ll_mMarket.setBackgroundColor(getResources().getColor(
                R.color.index_bg_color));
        ll_mEquity.setBackgroundColor(getResources()
                .getColor(R.color.text_bg));
        ll_all_equity.setBackgroundColor(getResources().getColor(
                R.color.text_bg));
        v_equity.setVisibility(View.GONE);
        v_all_equity.setVisibility(View.GONE);

    }

    /** 点击净值 */
    public void equity(View v) {
        // Switches the value column to NetWorth and moves the highlight and underline to this tab.
        values = "NetWorth";
        
        setPensionAdapter(data, "NetWorth");
        if(data != null && data.size()>0){
            setPensionAdapter(data, values);
        }else{
            toast.showToast("净值");
        }
        if (adapter_list != null) {
            adapter_list.notifyDataSetChanged();
            adapter_list.notifyDataSetChanged();
        }
        v_market.setVisibility(View.GONE);
        v_equity.setVisibility(View.VISIBLE);
        ll_mMarket.setBackgroundColor(getResources().getColor(
                R.color.text_bg));
        ll_mEquity.setBackgroundColor(getResources().getColor(
                R.color.index_bg_color));
        ll_all_equity.setBackgroundColor(getResources().getColor(
                R.color.text_bg));
        v_all_equity.setVisibility(View.GONE);
    }

    public void allEquity(View v) {
        // Same as the other tabs, with the TotalNetWorth column.
        values = "TotalNetWorth";
        setPensionAdapter(data, "TotalNetWorth");
        if (adapter_list != null) {
            adapter_list.notifyDataSetChanged();
        }
        ll_mMarket.setBackgroundColor(getResources().getColor(
                R.color.text_bg));
        ll_mEquity.setBackgroundColor(getResources()
                .getColor(R.color.text_bg));
        ll_all_equity.setBackgroundColor(getResources().getColor(
                R.color.index_bg_color));
        v_market.setVisibility(View.GONE);
        v_equity.setVisibility(View.GONE);
        v_all_equity.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads page 1 only on first show or when the last summary was empty, so returning from
        // the cash screens keeps the list and page as they were.
        if (jsonMap == null) {
            getData_Pension("1");
        } else {
            if (jsonMap.size() == 0) {
                getData_Pension("1");
            }
        }
    }
}
