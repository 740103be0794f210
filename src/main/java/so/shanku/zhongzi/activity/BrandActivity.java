/*
 * Shows a paged grid of brands fetched from a web service and opens a search screen for the tapped
 * brand. getDate_brand sends one page request tagged what_brand. callBack closes the pull gesture
 * and hands the parsed "Info" list to setAdatper_brand, which either starts the grid on page 1 or
 * appends to the kept list. currentPage is the shared paging state: pull-down and a search reset
 * it to 1, pull-up advances it, and an empty later page sets it to -1 to stop paging. A Timer also
 * runs FulstTimerTask every second, starting one second after creation, until onDestroy.
 */
package so.shanku.zhongzi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.BrandGridViewAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.AnimProgressDialog;
import so.shanku.zhongzi.view.GridViewNoScroll;

public class BrandActivity extends MyActivity {
    @ViewInject(id = R.id.pull_refresh_scrollview_1)
    private PullToRefreshScrollView mPullRefreshScrollView;
    @ViewInject(id = R.id.i_gv_brand)
    private GridViewNoScroll gv_brand;
    @ViewInject(id = R.id.p_et_keybod_1)
    private EditText et_keybod;
    private FulstTimerTask timerTask;
    private Timer mTimer;
    /**
     * Page number sent as the currentPage parameter, starting at 1; -1 marks that a later page
     * came back empty and stops pull-up requests.
     */
    private int currentPage = 1;
    private BrandGridViewAdapter adapter_brand;
    /**
     * Kept brand list shown by adapter_brand; later pages are appended into this same list, so the
     * adapter sees them on notifyDataSetChanged.
     */
    private List<JsonMap<String, Object>> data_brand;
    /**
     * Sent with every page request; it stays empty until Enter is pressed on a non-blank search
     * field.
     */
    private String searchKey = "";
    /**
     * Tag put on each brand request and checked in callBack, so only replies to these requests
     * fill the grid.
     */
    private final int what_brand = 1;

    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        // Loads page 1 with the empty searchKey as soon as the layout is set, so the grid fills
        // without any pull.
        getDate_brand(currentPage + "");
        String refreshLabel = (String) getText(R.string.loadmoring);
        @SuppressWarnings("unused")
        AnimProgressDialog aniDailog = new AnimProgressDialog(this, refreshLabel, R.anim.anim_type);
        mTimer = new Timer();
        if (timerTask == null) timerTask = new FulstTimerTask();
        // First run is after 1000 ms, then every 1000 ms, on the Timer's own background thread
        // rather than the UI thread, until onDestroy cancels the timer.
        mTimer.schedule(timerTask, 1000, 1000);
        try {
            // unregisterReceiver throws when the receiver is not registered, so the empty catch
            // lets creation go on in that case.
            unregisterReceiver(goShoppingCartBroadcastReceiver);
        } catch (Exception e) {
        }
        //刷新界面
        String pullUpLabel = (String) getText(R.string.unlinkrefresh);
        // Each label applies to one pull direction: the first to pulling from the top, the second
        // to pulling from the bottom.
        mPullRefreshScrollView.setPullLabel(getString(R.string.refresh_load_more), PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshScrollView.setPullLabel(getString(R.string.pull_load_more), PullToRefreshBase.Mode.PULL_FROM_END);

        if (mPullRefreshScrollView != null) ;
        {
            mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

                @Override
                public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    if (-1 != currentPage) {
                        showProgress();
                        ++currentPage;
                        getDate_brand(currentPage + "");
                    }
                }
            });
        }

        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {


            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down restarts at page 1; the empty list assigned after the request is
                // replaced by the reply list once setAdatper_brand handles page 1.
                currentPage = 1;
                getDate_brand(currentPage + "");
                data_brand = new ArrayList<JsonMap<String, Object>>();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // currentPage is set to -1 only in the empty branch of setAdatper_brand, and at -1
                // pull-up sends no request and only ends the pull.
                if (-1 != currentPage) {
                    ++currentPage;
                    getDate_brand(currentPage + "");

                } else {
                    mPullRefreshScrollView.onRefreshComplete();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further runs of the scheduled task once the activity is gone.
        if (mTimer != null)
            mTimer.cancel();
        super.onDestroy();
    }


    private void getDate_brand(String currtPage) {
        // All values go as strings; for example, a pull-up from page 2 sends currentPage "3" with
        // pageSize "24" and the current searchKey.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("Params_key", "AdContentKey");
        param.put("currentPage", currtPage);
        param.put("pageSize", "24");
        param.put("searchKey", searchKey);
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/ProudctWebService.asmx/GetBrandWallCollection");
        queue.setCallBack(callBack);
        queue.setParamsNoJson(param);
        queue.setWhat(what_brand);
        // The reply comes back through callBack, tagged with what_brand.
        getDataUtil.getData(queue);


    }

    private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

        @SuppressWarnings("unchecked")
        @Override
        public void onLoaded(GetServicesDataQueue entity) {
            // The pull indicator is closed first, so it stops on success, network error and empty
            // pages alike; cancelProgress at the end likewise runs on every path.
            mPullRefreshScrollView.onRefreshComplete();//刷新上拉控件
            if (entity.isOk()) {
                if (entity.what == what_brand) {
                    // The page's brands are the list under the "Info" key of the reply.
                    List<JsonMap<String, Object>> data_product = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                    // An empty first page clears the grid and the kept list; an empty later page
                    // goes to setAdatper_brand, which ends the paging.
                    if (data_product.size() == 0 && 1 == currentPage) {
                        toast.showToast(getString(R.string.no_more_data));

                        gv_brand.setAdapter(null);
                        if (data_brand != null) data_brand.clear();
                    } else {
                        setAdatper_brand(data_product);

                    }
                }
            } else {
                ShowGetDataError.showNetError(BrandActivity.this);
            }
            cancelProgress();
        }
    };

    /**
     * The parameter shadows the field of the same name: this.data_brand is the kept list, and the
     * bare name is the page just received.
     */
    private void setAdatper_brand(List<JsonMap<String, Object>> data_brand) {
        if (0 == data_brand.size() || null == data_brand) {
            if (1 != currentPage) {
                // Reached only for an empty page after the first; the -1 makes the next pull-up
                // end without a request, until pull-down or a search sets the page back to 1.
                currentPage = -1;
                toast.showToast(getString(R.string.no_more_data));

            }

        }
        if (!(0 == data_brand.size() || null == data_brand)) {
            if (1 == currentPage) {

                // Page 1 replaces the kept list and builds a new adapter that maps each item's
                // "Path" to the ai_brand view.
                this.data_brand = data_brand;
                adapter_brand = new BrandGridViewAdapter(this, data_brand, R.layout.item_brand, new String[]{"Path"}, new int[]{R.id.ai_brand}, R.drawable.img_def_product);
                gv_brand.setAdapter(adapter_brand);
                adapter_brand.notifyDataSetChanged();
                // The click handler reads the page-1 list, which later pages extend in place, so
                // any grid position resolves to its brand; the tapped brand's Title becomes the
                // application's search key and the msg4 extra for SeachActivity.
                gv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {


                        //Title是barnd的title

                            getMyApplication().setSearchKey(data_brand.get(position).getString("Title").toString());
                            Intent intent = new Intent(BrandActivity.this, SeachActivity.class);
                            intent.putExtra("msg4", data_brand.get(position).getString("Title"));
                            startActivity(intent);


                    }
                });
            } else {
                for (JsonMap<String, Object> jmap : data_brand) {
                    // Appending relies on an earlier page-1 load having set both the kept list and
                    // adapter_brand.
                    this.data_brand.add(jmap);
                }


                adapter_brand.notifyDataSetChanged();
            }

        }
        // The key listener is set again on every page load, each time replacing the previous one
        // with the same behaviour.
        et_keybod.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //发送请求并关闭软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The soft keyboard is hidden using the window token of whichever view has
                    // focus, before the text is checked.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (et_keybod.getText().toString().trim().equals("")) {
                        toast.showToast(R.string.search_keybod_isnull);
                    } else {
                        searchKey = et_keybod.getText().toString().trim();
                        // A new search starts at page 1, which also clears a -1 end-of-paging
                        // state; the reply rebuilds the grid through the page-1 branch.
                        currentPage = 1;
                        getDate_brand(currentPage + "");
                    }


                }
                // Returning false leaves the key event unconsumed, so the field still handles the
                // key normally.
                return false;
            }
        });

    }


}
