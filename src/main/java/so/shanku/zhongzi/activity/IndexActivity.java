/*
 * Drives the app's home screen: it records the screen size on the application object, then
 * requests the home layout (banner, three floor areas, icon row), a paged low-price product list
 * and an exchange image from the server. The answers to those three requests all reach one shared
 * callback, which tells them apart by the queue's what code and hands each list to a loader that
 * fills views found in initview. Filling the icon row also starts the exchange-image request, so
 * that request follows each layout answer. currentPage is shared state for paging: pull-down
 * resets it to 1, pull-up increments it, and -1 stops further pages. A separate request keeps the
 * user's point totals in fields that the funds screen receives when opened.
 */
package so.shanku.zhongzi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.getservicesdata.GetServicesDataUtil.IGetServicesDataCallBack;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.asyimgview.AsyImgView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.HomeGridViewAdapter;
import so.shanku.zhongzi.util.GlideImageLoader;
import so.shanku.zhongzi.util.StringUtil;
import so.shanku.zhongzi.util.UnitTransformUtil;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.AnimProgressDialog;
import so.shanku.zhongzi.view.FonsTextView;
import so.shanku.zhongzi.view.GridViewNoScroll;

/**
 * Implements OnClickListener for the back-to-top button; the OnItemClickListener method has an
 * empty body, because the product grid gets its own listener in setAdatper_tuijian.
 */
public class IndexActivity extends MyActivity implements OnClickListener, OnItemClickListener {

    /**
     * Made visible and routed to onClick in onCreate; tapping it scrolls the pull-refresh view to
     * the top.
     */
    @ViewInject(id = R.id.top_btn)
    private Button toTopBtn;
    @ViewInject(id = R.id.banner)
    private Banner banner;

    /**
     * The click attribute names the handler run on tap: av1 to av8 map to geren, maichang, brand,
     * give, cash, RecommendUser, dingdan and guanzhu, the same handlers LoadingData binds to the
     * icons im_1 to im_8.
     */
    @ViewInject(id = R.id.av_1, click = "geren")
    private AsyImgView av1;
    @ViewInject(id = R.id.av_2, click = "maichang")
    private AsyImgView av2;
    @ViewInject(id = R.id.av_3, click = "brand")
    private AsyImgView av3;
    @ViewInject(id = R.id.av_4, click = "give")
    private AsyImgView av4;
    @ViewInject(id = R.id.av_5, click = "cash")
    private AsyImgView av5;
    @ViewInject(id = R.id.av_6, click = "RecommendUser")
    private AsyImgView av6;
    @ViewInject(id = R.id.av_7, click = "dingdan")
    private AsyImgView av7;
    @ViewInject(id = R.id.av_8, click = "guanzhu")
    private AsyImgView av8;
    /**
     * Filled by setAdatper_goldChange from the first entry of the what_change answer; tapping it
     * opens GoldChangeActivity.
     */
    @ViewInject(id = R.id.img_change)
    private ImageView iv_change;

    @ViewInject(id = R.id.tv_1)
    private TextView tv1;
    @ViewInject(id = R.id.tv_2)
    private TextView tv2;
    @ViewInject(id = R.id.tv_3)
    private TextView tv3;
    @ViewInject(id = R.id.tv_4)
    private TextView tv4;
    @ViewInject(id = R.id.tv_5)
    private TextView tv5;
    @ViewInject(id = R.id.tv_6)
    private TextView tv6;
    @ViewInject(id = R.id.tv_7)
    private TextView tv7;
    @ViewInject(id = R.id.tv_8)
    private TextView tv8;
    @ViewInject(id = R.id.i_tv_lowprice_title)
    private FonsTextView tv_lowprice_title;//低价推荐
    @ViewInject(id = R.id.i_gv_product)
    private GridViewNoScroll gv_product;// 低价推荐物品展示

    /**
     * Its pull-down and pull-up callbacks drive the paged list, and the shared callback calls
     * onRefreshComplete on every answer so the refresh indicator closes whichever request
     * returned.
     */
    @ViewInject(id = R.id.pull_refresh_scrollview)
    private PullToRefreshScrollView mPullRefreshScrollView;
    static final String TAG = "LOGCAT";

    private BaseAdapter adapter_remen;
    /**
     * Rebuilt on every page of the low-price list, always over the whole accumulated data_tuijian.
     */
    private BaseAdapter adapter_tuijian;
    /**
     * Scheduled in onCreate to run timerTask after 500 ms and then every 500 ms; onDestroy cancels
     * it so the task stops with the screen.
     */
    private Timer timer;
    private FulstTimerTask timerTask;
    /**
     * Created in onCreate with the loading text read just before it.
     */
    private AnimProgressDialog animDialog;
    private String load;
    private String refresh;

    private Intent intent;
    private View layoutHead;
    private int qg_time;
    private float width = 2.0F;
    private float width1 = 1.0F;
    private ImageView spend_left;
    private ImageView spend_right_up;
    private ImageView spend_right_down;
    private TextView spending_more;

    private ImageView exchange_left;
    private ImageView exchange_right_down;
    private ImageView exchange_right_down_left;
    private ImageView exchange_right_down_right;
    private TextView exchange_more;

    private ImageView give_img;
    private TextView give_more;

    /**
     * Set to 1 on first load and on pull-down, raised by one on each pull-up, and set to -1 once
     * an empty page arrives after page 1; at -1 pull-up makes no request.
     */
    private int currentPage = 1; // 当前低价推荐页数

    private List<JsonMap<String, Object>> data_remen;
    /**
     * The list the product grid shows: replaced by each page-1 answer and extended by later pages
     * in setAdatper_tuijian; onResume requests page 1 while it is null or empty.
     */
    private List<JsonMap<String, Object>> data_tuijian;

    @ViewInject(id = R.id.i_et_keybod)
    private EditText et_keybod;
    @ViewInject(id = R.id.i_ll_seach)
    private LinearLayout seach;
    private DisplayImageOptions defaultOptions;
    private ImageView im_1;
    private TextView tv_1;
    private ImageView im_2;
    private TextView tv_2;
    private ImageView im_3;
    private TextView tv_3;
    private ImageView im_4;
    private TextView tv_4;
    private ImageView im_5;
    private TextView tv_5;
    private ImageView im_6;
    private TextView tv_6;
    private ImageView im_7;
    private TextView tv_7;
    private ImageView im_8;
    private TextView tv_8;

    /**
     * The three floor lists are kept in fields because their click listeners read them when
     * tapped, not when the listener was set.
     */
    private List<JsonMap<String, Object>> spenddata;
    private List<JsonMap<String, Object>> exchangedata;
    private List<JsonMap<String, Object>> givedata;
    /**
     * Package-private and kept across loads of the exchange floor, starting at 0.
     */
    int fourthSlotIndex = 0;

    /**
     * Formatted by StringUtil.StringTodouble3, or "0.00" when the answer holds no entry; both stay
     * null until a successful answer arrives and are passed as msg2 and msg3 by dingdan.
     */
    private String totalPoint;
    private String hasLockedCash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initview and the injected fields look up views
        // inside it.
        setContentView(R.layout.activity_index);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕的默认分辨率
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Both sizes are stored on the application object in dp and in px for other screens to
        // read.
        int widthdp = UnitTransformUtil.px2dip(this, width);
        int hightdp = UnitTransformUtil.px2dip(this, height);

        cancelProgress();
        getMyApplication().setWidthdp(widthdp);
        getMyApplication().setHightdp(hightdp);
        getMyApplication().setWidthpx(width);
        getMyApplication().setHightpx(height);
        // initview runs before the first requests because the loaders their answers reach write
        // into the views it looks up.
        initview();
        // Appending "" turns the int page into the string the request expects, e.g. 1 becomes "1".
        getDate_F4List(currentPage + ""); //获取列表数据
        getDate_remen();     //首页轮播、楼层及图标数据

        // The text must be read before the dialog is built on the next line, which takes it as its
        // message.
        load = (String) getText(R.string.loadmoring);

        animDialog = new AnimProgressDialog(this, load, R.anim.anim_type);

        timer = new Timer();
        if (timerTask == null)
            timerTask = new FulstTimerTask();
        // The task runs on the Timer's own background thread, not the UI thread.
        timer.schedule(timerTask, 500, 500);

        try {
            // Android throws when asked to unregister a receiver that is not registered; the empty
            // catch lets onCreate go on in that case.
            unregisterReceiver(goShoppingCartBroadcastReceiver);
        } catch (Exception e) {
        }

        refresh = (String) getText(R.string.unlinkrefresh);
        // Separate labels per mode: PULL_FROM_START is the pull-down gesture and PULL_FROM_END the
        // pull-up gesture.
        mPullRefreshScrollView.setPullLabel(getString(R.string.refresh_load_more), Mode.PULL_FROM_START);
        mPullRefreshScrollView.setPullLabel(getString(R.string.pull_load_more), Mode.PULL_FROM_END);
        if (mPullRefreshScrollView != null) {
            // Shows the back-to-top button and sends its taps to this activity's onClick, which
            // checks for top_btn.
            toTopBtn.setVisibility(View.VISIBLE);
            // 给按钮添加事件监听
            toTopBtn.setOnClickListener(this);
        }
        mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        // OnRefreshListener2 splits the gesture into a pull-down callback, which reloads from page
        // 1, and a pull-up callback, which loads the next page.
        mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down reloads the list from page 1, the home layout and the exchange image,
                // and empties data_tuijian; the page-1 answer then replaces the list in
                // setAdatper_tuijian.
                currentPage = 1;
                getDate_F4List(currentPage + "");//获取列表数据
                getDate_remen();//首页轮播、楼层及图标数据
                getDate_change();//获取图片数据
                data_tuijian = new ArrayList<JsonMap<String, Object>>();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // -1 marks that the last page was reached; pull-up then only closes the refresh
                // indicator. Otherwise, e.g., from page 3 it requests "4".
                if (-1 != currentPage) {
                    currentPage = currentPage + 1;
                    getDate_F4List(currentPage + "");
                } else {
                    mPullRefreshScrollView.onRefreshComplete();
                }

            }
        });
        et_keybod.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter is handled, so one press searches once;
                // returning false still lets the EditText process the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Only exactly empty text is refused with a toast; text of spaces alone passes
                    // and is searched.
                    if (IndexActivity.this.et_keybod.getText().toString().equals("")) {
                        toast.showToast(R.string.search_keybod_isnull);
                    } else {

                        // The keyword is stored on the application object instead of an intent
                        // extra, and the home screen stays open behind the search screen.
                        getMyApplication().setSearchKey(IndexActivity.this.et_keybod.getText().toString());
                        Intent intent = new Intent(IndexActivity.this, SeachActivity.class);
                        IndexActivity.this.startActivity(intent);
                    }
                }
                return false;
            }
        });

        // 初始化极光推送
        JPushInterface.init(getApplicationContext());

    }

    /**
     * Finds the spend, exchange, give and eight-button areas and looks up each child inside its
     * own area; the three "more" links open the same SpendingMoreActivity, told apart only by the
     * msg1 label.
     */
    private void initview() {
        View type_spend = findViewById(R.id.area_type_spend);
        View type_exchange = findViewById(R.id.area_type_exchange);
        View type_give = findViewById(R.id.area_type_give);
        View type_eight_btn = findViewById(R.id.include_eightbtn);
        /**************************
         * 消费区*****************************
         */

        spend_left = (ImageView) type_spend.findViewById(R.id.spend_img_left);
        spend_right_up = (ImageView) type_spend.findViewById(R.id.spend_img_right_up);
        spend_right_down = (ImageView) type_spend.findViewById(R.id.spend_img_right_down);
        spending_more = (TextView) type_spend.findViewById(R.id.tv_spending_more);
        spending_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IndexActivity.this, SpendingMoreActivity.class);
                intent.putExtra("msg1", "消费区");
                startActivity(intent);
            }
        });

        /**************************
         * 换购区******************************
         */

        exchange_left = (ImageView) type_exchange.findViewById(R.id.exchange_img_left);
        // The field exchange_right_down holds the view with id exchange_img_right_up;
        // LoadingSanLouData fills it from index 1.
        exchange_right_down = (ImageView) type_exchange.findViewById(R.id.exchange_img_right_up);
        exchange_right_down_left = (ImageView) type_exchange.findViewById(R.id.exchange_img_right_down_left);
        exchange_right_down_right = (ImageView) type_exchange.findViewById(R.id.exchange_img_right_down_right);
        exchange_more = (TextView) type_exchange.findViewById(R.id.tv_exchange_more);
        exchange_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IndexActivity.this, SpendingMoreActivity.class);
                intent.putExtra("msg1", "换购区");
                startActivity(intent);
            }
        });
        /**************************
         * 馈赠区******************************
         */

        give_img = (ImageView) type_give.findViewById(R.id.give_img);
        give_more = (TextView) type_give.findViewById(R.id.tv_give_more);
        give_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IndexActivity.this, SpendingMoreActivity.class);
                intent.putExtra("msg1", "赠送区");
                startActivity(intent);
            }
        });
        /************************
         * 八个按钮***********************
         */
        im_1 = (ImageView) type_eight_btn.findViewById(R.id.img_1);
        // tv1 (injected) and tv_1 use the same id R.id.tv_1; tv_1 is looked up inside the
        // eight-button include, so it is that include's view and the one LoadingData writes to.
        tv_1 = (TextView) type_eight_btn.findViewById(R.id.tv_1);
        im_2 = (ImageView) type_eight_btn.findViewById(R.id.img_2);
        tv_2 = (TextView) type_eight_btn.findViewById(R.id.tv_2);
        im_3 = (ImageView) type_eight_btn.findViewById(R.id.img_3);
        tv_3 = (TextView) type_eight_btn.findViewById(R.id.tv_3);
        im_4 = (ImageView) type_eight_btn.findViewById(R.id.img_4);
        tv_4 = (TextView) type_eight_btn.findViewById(R.id.tv_4);
        im_5 = (ImageView) type_eight_btn.findViewById(R.id.img_5);
        tv_5 = (TextView) type_eight_btn.findViewById(R.id.tv_5);
        im_6 = (ImageView) type_eight_btn.findViewById(R.id.img_6);
        tv_6 = (TextView) type_eight_btn.findViewById(R.id.tv_6);
        im_7 = (ImageView) type_eight_btn.findViewById(R.id.img_7);
        tv_7 = (TextView) type_eight_btn.findViewById(R.id.tv_7);
        im_8 = (ImageView) type_eight_btn.findViewById(R.id.img_8);
        tv_8 = (TextView) type_eight_btn.findViewById(R.id.tv_8);
    }

    /**
     * Turns the banner list into image URLs, configures the banner, and maps a click back to its
     * entry by position.
     */
    private void LoadingData_banner(final List<JsonMap<String, Object>> data) {

        // One trimmed Path per entry, in list order, so a banner position maps back to the same
        // index in data.
        String[] mImages = new String[data.size()];

        for (int i = 0; i < data.size(); i++) {
            mImages[i] = data.get(i).getStringNoNull("Path").toString().trim();
        }

        //设置banner样式
        banner.setBannerStyle(4);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(Arrays.asList(mImages));
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.ZoomOut);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3500);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(7);
        //设置点击监听
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // The banner counts positions from 1, so position 1 is the first item.
                int i = (position - 1) % data.size();
                // With 3 entries, position 1 gives i 0 and position 3 gives i 2. A LinkUrl equal
                // to the text "null" opens the advert product list with Title and PlateInfoId; any
                // other value opens the link screen with Title and the URL.
                if ("null".equals(data.get(i).getString("LinkUrl"))) {
                    Intent intent = new Intent(IndexActivity.this,
                            ProductAdvertisListActivity.class);
                    intent.putExtra("msg1", data.get(i).getString("Title"));
                    intent.putExtra("msg2", data.get(i).getString("PlateInfoId"));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(IndexActivity.this, IndextLinkUrlActivity.class);
                    intent.putExtra("msg1", data.get(i).getString("Title"));
                    intent.putExtra("msg2", data.get(i).getString("LinkUrl"));
                    startActivity(intent);
                }
            }
        });
        //开始启动banner
        banner.start();

    }

    /**
     * Static flag, set true in onResume and false in onPause.
     */
    public static boolean isForeground = false;

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
        MobclickAgent.onResume(this);

        // A null list and an empty one are treated alike: the home layout is requested again.
        if (data_remen == null)
            getDate_remen();
        else if (data_remen.size() == 0)
            getDate_remen();

        // The gold balance is asked for on every resume, so a login made meanwhile is read.
        getData_cashAccount();

        // data_tuijian is set only by a page-1 answer with entries or by pull-down, so until then
        // each resume requests page 1 again. The page is passed as "1", but currentPage is not
        // reset, and setAdatper_tuijian still branches on the field.
        if (data_tuijian == null)
            getDate_F4List("1");
        else if (data_tuijian.size() == 0)
            getDate_F4List("1");

    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // timer is set in onCreate; cancelling it stops timerTask from running after the screen is
        // gone.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }


    // 消费区
    private void LoadingErLouData(List<JsonMap<String, Object>> data) {
        // Stored before the check, so spenddata follows the latest answer even when that answer is
        // null or empty.
        spenddata = data;
        if (data != null && data.size() > 0) {
            Glide.with(this).load(spenddata.get(0).getStringNoNull("Path")).into(spend_left);
            spend_left.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(IndexActivity.this,
                            ProductAdvertisListActivity.class);
                    intent.putExtra("msg1", spenddata.get(0).getStringNoNull("Title2"));
                    intent.putExtra("msg2", spenddata.get(0).getStringNoNull("PlateInfoId"));
                    startActivity(intent);
                }
            });

            Glide.with(this).load(spenddata.get(1).getStringNoNull("Path"))
                    .into(spend_right_up);
            spend_right_up.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(IndexActivity.this,
                            ProductAdvertisListActivity.class);
                    intent.putExtra("msg1", spenddata.get(1).getStringNoNull("Title2"));
                    intent.putExtra("msg2", spenddata.get(1).getStringNoNull("PlateInfoId"));
                    startActivity(intent);
                }
            });

            Glide.with(this).load(spenddata.get(2).getStringNoNull("Path"))
                    .into(spend_right_down);
            spend_right_down.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(IndexActivity.this,
                            ProductAdvertisListActivity.class);
                    intent.putExtra("msg1", spenddata.get(2).getStringNoNull("Title2"));
                    intent.putExtra("msg2", spenddata.get(2).getStringNoNull("PlateInfoId"));
                    startActivity(intent);
                }
            });
        } else {
            ShowGetDataError.showNetError(this);
        }

    }

    // 八个按钮
    private void LoadingData(List<JsonMap<String, Object>> data) {
        if (data != null && data.size() > 0) {
            Glide.with(this).load(data.get(0).getStringNoNull("Path")).into(im_1);
            tv_1.setText(data.get(0).getStringNoNull("Title"));
            Glide.with(this).load(data.get(1).getStringNoNull("Path")).into(im_2);
            tv_2.setText(data.get(1).getStringNoNull("Title"));
            Glide.with(this).load(data.get(2).getStringNoNull("Path")).into(im_3);
            tv_3.setText(data.get(2).getStringNoNull("Title"));
            Glide.with(this).load(data.get(3).getStringNoNull("Path")).into(im_4);
            tv_4.setText(data.get(3).getStringNoNull("Title"));
            Glide.with(this).load(data.get(4).getStringNoNull("Path")).into(im_5);
            tv_5.setText(data.get(4).getStringNoNull("Title"));
            Glide.with(this).load(data.get(5).getStringNoNull("Path")).into(im_6);
            tv_6.setText(data.get(5).getStringNoNull("Title"));
            Glide.with(this).load(data.get(6).getStringNoNull("Path")).into(im_7);
            tv_7.setText(data.get(6).getStringNoNull("Title"));
            Glide.with(this).load(data.get(7).getStringNoNull("Path")).into(im_8);
            tv_8.setText(data.get(7).getStringNoNull("Title"));
        } else {
            Glide.with(this).load(R.drawable.btn_1).into(im_1);
            tv_1.setText(getString(R.string.index_eight_btn_1));
            Glide.with(this).load(R.drawable.btn_2).into(im_2);
            tv_2.setText(getString(R.string.index_eight_btn_2));
            Glide.with(this).load(R.drawable.btn_3).into(im_3);
            tv_3.setText(getString(R.string.index_eight_btn_3));
            Glide.with(this).load(R.drawable.btn_4).into(im_4);
            tv_4.setText(getString(R.string.index_eight_btn_4));
            Glide.with(this).load(R.drawable.btn_5).into(im_5);
            tv_5.setText(getString(R.string.index_eight_btn_5));
            Glide.with(this).load(R.drawable.btn_6).into(im_6);
            tv_6.setText(getString(R.string.index_eight_btn_6));
            Glide.with(this).load(R.drawable.btn_7).into(im_7);
            tv_7.setText(getString(R.string.index_eight_btn_7));
            Glide.with(this).load(R.drawable.btn_8).into(im_8);
            tv_8.setText(getString(R.string.index_eight_btn_8));
        }
        im_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                geren();
            }
        });
        im_2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                maichang();
            }
        });
        im_3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                brand();
            }
        });
        im_4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                give();
            }
        });
        im_5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cash();
            }
        });
        im_6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Icons 6 to 8 pass the tapped view on, because RecommendUser and dingdan use it
                // when sending a logged-out user to login.
                RecommendUser(v);
            }
        });
        im_7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dingdan(v);
            }
        });
        im_8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guanzhu(v);
            }
        });

        // Requesting the exchange image here means it is fetched after every home-layout answer
        // that gets this far.
        getDate_change();
    }

    // 换购区
    private void LoadingSanLouData(List<JsonMap<String, Object>> data) {
        // Kept in a field so the four click listeners read the current list when tapped.
        exchangedata = data;

        // A non-empty list is read at indexes 0, 1 and 2 here and at index fourthSlotIndex below, so at least
        // three entries are required.
        if (data != null && data.size() > 0) {
            Glide.with(this).load(exchangedata.get(0).getStringNoNull("Path")).into(exchange_left);
            exchange_left.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(IndexActivity.this,
                            ProductAdvertisListActivity.class);
                    intent.putExtra("msg1", exchangedata.get(0).getStringNoNull("Title2"));
                    intent.putExtra("msg2", exchangedata.get(0).getStringNoNull("PlateInfoId"));
                    startActivity(intent);
                }
            });

            Glide.with(this).load(exchangedata.get(1).getStringNoNull("Path"))
                    .into(exchange_right_down);
            exchange_right_down.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(IndexActivity.this,
                            ProductAdvertisListActivity.class);
                    intent.putExtra("msg1", exchangedata.get(1).getStringNoNull("Title2"));
                    intent.putExtra("msg2", exchangedata.get(1).getStringNoNull("PlateInfoId"));
                    startActivity(intent);
                }
            });

            Glide.with(this).load(exchangedata.get(2).getStringNoNull("Path"))
                    .into(exchange_right_down_left);
            exchange_right_down_left.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(IndexActivity.this,
                            ProductAdvertisListActivity.class);
                    intent.putExtra("msg1", exchangedata.get(2).getStringNoNull("Title2"));
                    intent.putExtra("msg2", exchangedata.get(2).getStringNoNull("PlateInfoId"));
                    startActivity(intent);
                }
            });

            // The fourth exchange slot reads index fourthSlotIndex. Fewer than four entries reuse index 2, and
            // exactly four use index 3. With more than four entries, fourthSlotIndex keeps whatever value it
            // already had, which is 0 on first load. Because fourthSlotIndex is a field, the click listener
            // reads its value at click time, not when the listener was set.
            if (data.size() < 4)
                fourthSlotIndex = 2;
            if (data.size() == 4)
                fourthSlotIndex = 3;
            Glide.with(this).load(exchangedata.get(fourthSlotIndex).getStringNoNull("Path"))
                    .into(exchange_right_down_right);
            exchange_right_down_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(IndexActivity.this,
                            ProductAdvertisListActivity.class);
                    intent.putExtra("msg1", exchangedata.get(fourthSlotIndex).getStringNoNull("Title2"));
                    intent.putExtra("msg2", exchangedata.get(fourthSlotIndex).getStringNoNull("PlateInfoId"));
                    startActivity(intent);
                }
            });

        } else {
            // A null or empty floor list shows the same network error as a failed request.
            ShowGetDataError.showNetError(this);
        }

    }

    /*
     * 赠送区
     */
    private void LoadingSiLouData(List<JsonMap<String, Object>> data) {
        givedata = data;
        if (data != null && data.size() > 0) {
            Glide.with(this).load(givedata.get(0).getStringNoNull("Path")).into(give_img);
            give_img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(IndexActivity.this,
                            ProductAdvertisListActivity.class);
                    intent.putExtra("msg1", givedata.get(0).getStringNoNull("Title2"));
                    intent.putExtra("msg2", givedata.get(0).getStringNoNull("PlateInfoId"));
                    startActivity(intent);
                }
            });
        } else {
            ShowGetDataError.showNetError(this);
        }

    }

    // 首页低价推荐
    private void setAdatper_tuijian(List<JsonMap<String, Object>> data_tuijian) {
        if (data_tuijian.size() != 0 && data_tuijian != null) {
            if (data_tuijian.size() == 0 && data_tuijian == null) {

            } else {

                if (1 == currentPage) {

                    this.data_tuijian = data_tuijian;
                    adapter_tuijian = new HomeGridViewAdapter(IndexActivity.this, this.data_tuijian,
                            R.layout.item_home_gv, new String[]{"Path", "Title"},
                            new int[]{R.id.ai_product, R.id.tv_title},
                            R.drawable.img_def_product);

                    tv_lowprice_title.setText(data_tuijian.get(0).getStringNoNull("Title2"));
                    gv_product.setAdapter(adapter_tuijian);
                    adapter_tuijian.notifyDataSetChanged();
                    // Inside the listener data_tuijian is the method parameter, the same list
                    // object stored in the field on page 1, so entries appended by later pages are
                    // reachable by position until the field is reassigned.
                    gv_product.setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {

                            Intent intent = new Intent(IndexActivity.this,
                                    ProductInfoActivity.class);
                            // Product screen extras: msg1 Title, msg2 ProductId, msg3 Title2, msg4
                            // Price, msg5 ProductZheKou, read from the list the grid shows.
                            intent.putExtra("msg1",
                                    data_tuijian.get(position).getString("Title"));
                            intent.putExtra("msg2", data_tuijian.get(position)
                                    .getString("ProductId"));
                            intent.putExtra("msg3", data_tuijian.get(position)
                                    .getString("Title2"));
                            intent.putExtra("msg4", data_tuijian.get(position)
                                    .getStringNoNull("Price"));
                            intent.putExtra("msg5", data_tuijian.get(position)
                                    .getStringNoNull("ProductZheKou"));
                            startActivity(intent);

                        }

                    });

                } else {

                    // Appends to the field's list, which the grid and the page-1 item listener
                    // both read.
                    for (JsonMap<String, Object> jmap : data_tuijian) {
                        this.data_tuijian.add(jmap);
                    }
                    adapter_tuijian = new HomeGridViewAdapter(IndexActivity.this, this.data_tuijian,
                            R.layout.item_home_gv, new String[]{"Path", "Title"},
                            new int[]{R.id.ai_product, R.id.tv_title},
                            R.drawable.img_def_product);

                    // The title comes from the first entry of the combined list, so later pages
                    // leave it unchanged.
                    tv_lowprice_title.setText(this.data_tuijian.get(0).getStringNoNull("Title2"));
                    gv_product.setAdapter(adapter_tuijian);
                    adapter_tuijian.notifyDataSetChanged();
                }

            }
        } else {
            // Reached with an empty list; past page 1 it ends paging the same way as the shared
            // callback.
            if (1 != currentPage)
                currentPage = -1;
        }

    }

    /**
     * 搜索
     *
     * @param v
     */
    public void seach(View v) {

        if (!"".equals(et_keybod.getText().toString())) {

            getMyApplication().setSearchKey(et_keybod.getText().toString());
            Intent intent = new Intent(IndexActivity.this, SeachActivity.class);
            startActivity(intent);
            finish();
            et_keybod.setText("");

        }
    }

    /**
     * 登录
     *
     * @param v
     */
    public void login(View v) {
        // Request code 1 is not handled specially in onActivityResult.
        Intent intent = new Intent(this, UserLoginActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 确认订单
     *
     * @param v
     */
    public void toAddOrder(View v) {
        Intent intent = new Intent(this, ShoppingAddOrderActivity.class);
        startActivity(intent);
    }

    /**
     * 抢钱购
     *
     * @param v
     */
    public void quqianggou(View v) {
        Intent intent = new Intent(this, ProductPanicBuyingListActivity.class);
        startActivity(intent);
    }

    /**
     * 获取用户金币
     */
    private void getData_cashAccount() {
        showProgress();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Params_key", "UserName");
        params.put("userName", sp.getString("name", ""));

        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/UserWebService.asmx/UserInfoPointTotalCashrealName");
        queue.setParamsNoJson(params);

        queue.setCallBack(new IGetServicesDataCallBack() {

            @Override
            public void onLoaded(GetServicesDataQueue entity) {
                if (entity.isOk()) {
                    List<JsonMap<String, Object>> list = JsonParseHelper.getJsonMap_List_JsonMap(
                            entity.getInfo(), "Info");
                    // An answer that succeeds but holds no entry sets both totals to "0.00" rather
                    // than leaving them null.
                    if (list.size() > 0) {
                        JsonMap<String, Object> data = list.get(0);

                        totalPoint = StringUtil.StringTodouble3(data.getStringNoNull("TotalPoint"));
                        hasLockedCash = StringUtil.StringTodouble3(data
                                .getStringNoNull("HasLockedCash"));
                    } else {
                        totalPoint = "0.00";
                        hasLockedCash = "0.00";
                    }
                }
            }
        });
        getDataUtil.getData(queue);
        cancelProgress();
    }

    /**
     * 跳转登录界面
     *
     * @param v
     */
    public void goLogin(View v) {
        Intent intent = new Intent(this, UserLoginActivity.class);
        // Request code 6; used whenever a handler below finds no stored user name.
        startActivityForResult(intent, 6);
    }

    /**
     * 跳转推荐用户
     *
     * @param view
     */
    public void RecommendUser(View view) {

        if (("").equals(sp.getString("name", "")) || sp.getString("name", "") == null) {
            toast.showToast(R.string.user_nologin);
            goLogin(view);
        } else {
            Intent intent = new Intent(this, RecommendUserActivity.class);
            intent.putExtra("msg1", "name");
            startActivity(intent);
        }

    }

    /**
     * 跳转红包
     */
    public void cash() {

        Intent intent = new Intent(this, RedEnvelopePublicActivity.class);

        startActivity(intent);
    }

    /**
     * 跳转全部订单
     */
    public void allOrder(View v) {

        if (("").equals(sp.getString("name", "")) || sp.getString("name", "") == null) {
            toast.showToast(R.string.user_nologin);
            goLogin(v);
        } else {
            Intent intent = new Intent(this, ShoppingAllOrderListActivity.class);

            startActivityForResult(intent, 7);
        }

    }

    /**
     * 跳转品牌区
     */
    public void give() {
        Intent intent = new Intent(this, BrandActivity.class);
        startActivity(intent);

    }

    /**
     * 跳转赠送
     */
    public void brand() {
        Intent intent = new Intent(this, GiveActivity.class);
        startActivity(intent);

    }

    /**
     * 跳转换购区
     */
    public void maichang() {

        Intent intent = new Intent(this, ExchangeActivity.class);
        startActivity(intent);

    }

    /**
     * 跳转资金页面
     */
    public void dingdan(View v) {

        if (("").equals(sp.getString("name", "")) || sp.getString("name", "") == null) {
            toast.showToast(R.string.user_nologin);
            goLogin(v);
        } else {
            Intent intent = new Intent(this, MoneyAboutActivity.class);
            intent.putExtra("msg1", "3");
            intent.putExtra("msg2", totalPoint);
            intent.putExtra("msg3", hasLockedCash);
            startActivity(intent);
        }

    }

    /**
     * 跳转联盟页面
     */
    public void guanzhu(View v) {

        Intent intent = new Intent();
        intent.setClass(this, OthersLeaguesActivity.class);
        startActivity(intent);

    }

    /**
     * 跳转消费明细
     */
    public void geren() {

        Intent intent = new Intent();
        intent.setClass(this, SpendingActivity.class);
        startActivity(intent);
    }

    // 换购专区
    private void getDate_change() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Params_key", "AdContentKey");
        params.put("currentPage", currentPage);
        params.put("pageSize", "10");
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/ProudctWebService.asmx/GetIndexAdvertisingPage");
        queue.setCallBack(callBack);
        queue.setParamsNoJson(params);
        queue.setWhat(what_change);
        getDataUtil.getData(queue);

    }

    // 首页轮播、楼层及图标数据
    private void getDate_remen() {
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/ProudctWebService.asmx/GetAdContentListChange");
        queue.setCallBack(callBack);
        queue.setParams(null);
        queue.setWhat(what_Remen);
        getDataUtil.getData(queue);
    }

    // 低价推荐列表
    private void getDate_F4List(String currentPage) {
        showProgress();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Params_key", "AdContentKey");
        params.put("currentPage", currentPage);
        params.put("pageSize", "10");
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/ProudctWebService.asmx/GetMobileF4Change");
        queue.setCallBack(callBack);
        queue.setParamsNoJson(params);
        queue.setWhat(what_F4List);
        getDataUtil.getData(queue);
    }

    /**
     * The what codes tag each request queue so the shared callback can tell the three answers
     * apart; they must stay distinct.
     */
    private final int what_Remen = 1;
    private final int what_F4List = 2;
    private final int what_change = 3;

    /**
     * Every answer first closes the refresh indicator and last cancels the progress display,
     * whether it succeeded or failed.
     */
    private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

        @Override
        public void onLoaded(GetServicesDataQueue entity) {
            mPullRefreshScrollView.onRefreshComplete();
            if (entity.isOk()) {
                if (entity.what == what_Remen) {
                    List<JsonMap<String, Object>> data = JsonParseHelper
                            .getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                    if (data.size() == 0) {
                        ShowGetDataError.showNetError(IndexActivity.this);
                    } else {
                        // Only the first Info entry is read. The loaders run in a fixed order,
                        // banner, then the three floors, then the icons last, because LoadingData
                        // starts the exchange-image request.
                        JsonMap<String, Object> info = data.get(0);
                        LoadingData_banner(info.getList_JsonMap("GetMobileHomeBannerList"));
                        LoadingErLouData(info.getList_JsonMap("GetMobileF1List"));
                        LoadingSanLouData(info.getList_JsonMap("GetMobileF2List"));
                        LoadingSiLouData(info.getList_JsonMap("GetMobileF3List"));
                        LoadingData(info.getList_JsonMap("GetMobileIconList"));

                    }
                } else if (entity.what == what_F4List) {
                    List<JsonMap<String, Object>> data = JsonParseHelper
                            .getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                    // An empty page only shows a toast here. It does not reach setAdatper_tuijian;
                    // after page 1 it sets currentPage to -1, which ends the paging.
                    if (data.size() == 0) {
                        toast.showToast(getString(R.string.no_more_data));
                        if (1 != currentPage)
                            currentPage = -1;
                    } else {
                        setAdatper_tuijian(data);
                    }
                } else if (entity.what == what_change) {
                    List<JsonMap<String, Object>> data = JsonParseHelper
                            .getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                    // An empty exchange answer only shows a toast; iv_change keeps its previous
                    // image and listener.
                    if (data.size() == 0) {
                        toast.showToast(getString(R.string.no_more_data));
                    } else {
                        setAdatper_goldChange(data);
                    }
                }

            } else {
                // Any failed answer shows the network error, whichever request it belongs to.
                ShowGetDataError.showNetError(IndexActivity.this);
            }
            cancelProgress();

        }
    };

    /**
     * An inner, non-static class, so each instance holds a reference to its IndexActivity.
     */
    public class Test {

        public Test(String pth, String title) {
            path = pth;
            this.title = title;
        }

        public String path;
        public String title;

    }

    /**
     * Empty on purpose: the product grid's taps go through the listener set in setAdatper_tuijian.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void setAdatper_goldChange(List<JsonMap<String, Object>> data) {
        // Reads only index 0; the shared callback calls this only with a non-empty list.
        Glide.with(this).load(data.get(0).getStringNoNull("Path")).into(iv_change);
        iv_change.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(IndexActivity.this, GoldChangeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 点击按钮时处理不同事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btn:

                // post queues the scroll on the UI thread's message queue rather than running it
                // inside the click; FOCUS_UP scrolls the inner ScrollView to its top.
                mPullRefreshScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mPullRefreshScrollView.getRefreshableView().fullScroll(
                                ScrollView.FOCUS_UP);
                    }
                });
                break;

        }
    }

    private static final String Tag = "IndexActivity";
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

}
