/*
 * Shows one of five balance screens chosen by the "msg1" extra kept in flg: red envelopes, pension
 * points, share earnings, a gold-yuan balance and a cash account. onCreate reads flg, starts the
 * first requests through initData, then hides and relabels views for that mode, and onResume
 * reloads the mode's data from page 1. Every request except the cash-account summary answers
 * through the shared callBack, which dispatches on the queue's what tag to fill header text, draw
 * the pension chart through setPensionAdapter or page rows into mListView. currentPage is shared
 * state: pull-up increments it before each list request, the list handlers read it to replace or
 * append rows, and -1 marks that no further page exists.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.getservicesdata.GetServicesDataUtil.IGetServicesDataCallBack;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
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
import so.shanku.zhongzi.view.DisplayUtil;
import so.shanku.zhongzi.view.IndexHorizontalScrollView;
import so.shanku.zhongzi.view.ListViewNoScroll;
import so.shanku.zhongzi.view.MyView;

/**
 * 与金钱相关的类：包含盛世金元、现金账户、分享积分、红包、养老积分等
 * 
 * @flg 0：红包、1：养老积分、2：分享积分、3：盛世金元、4：现金账户
 *
 */
public class MoneyAboutActivity extends MyActivity {
	/*
	 * 前台获取数据的类型：
	 * 	 我的红包、我的红包列表、养老积分、
	 *	 分享收益列表、盛世金元列表、现金账户明细列表
	 */
	private final int what_MyRed = 0,what_MyRedList = 10,what_pension = 1,what_ShareList = 2,
			what_GoldMoney = 3, what_cashAccountList = 4;
	/**
	 * Set once in onCreate and read by every branch. Values "0" to "4" select a mode; any other
	 * value keeps the layout as inflated, and neither initData nor onResume starts a request for
	 * it.
	 */
	private String flg = "";
	/**
	 * TotalCash of the first cash-account row after StringUtil.StringTodouble3, written only by
	 * getData_cashAccount's own callback and shown in money.
	 */
	private String totalCash;
	/**
	 * One-based page of the current list. Pull-up increments it before requesting, onResume resets
	 * it to 1, and the list handlers set -1 once a later page comes back empty so the pull-up
	 * listener returns early.
	 */
	private int currentPage = 1;
	private String refresh;

	/**
	 * Chart container for pension mode; setPensionAdapter links it to mMyView with setMyView each
	 * time before handing the chart new data.
	 */
	@ViewInject(id = R.id.indexHorizontalScrollView)
	private IndexHorizontalScrollView mHorizontalScrollView;
	@ViewInject(id = R.id.today24HourView)
	private MyView mMyView;

	@ViewInject(id = R.id.img_back)
	private ImageView back;

	@ViewInject(id = R.id.tv_title)
	private TextView title;

	@ViewInject(id = R.id.tv_title_1)
	private TextView title_1;

	@ViewInject(id = R.id.tv_title_2)
	private TextView title_2;
	@ViewInject(id = R.id.tv_Account_details)
	private TextView title_3;

	@ViewInject(id = R.id.tv_money)
	private TextView money;
	@ViewInject(id = R.id.tv_values)
	private TextView mValues;
	/**
	 * Filled only in mode 4 from the "msg2" extra, the same value the withdraw tap forwards as
	 * "msg4".
	 */
	@ViewInject(id = R.id.tv_values_0)
	private TextView mValues_O;
	
	@ViewInject(id = R.id.tv_rule)
	private TextView rule;// 规则

	@ViewInject(id = R.id.tv_records)
	private TextView mtv_records;// 提现记录
	@ViewInject(id = R.id.tv_cash)
	private TextView mtv_cash;// 提现

	@ViewInject(id = R.id.ll_form)
	private LinearLayout mForm;// 提现，提现记录布局

	@ViewInject(id = R.id.ll_LinearLayout)
	private LinearLayout mll;// 昨日总收益、总收益、总份数，已用份数，剩余份数布局

	@ViewInject(id = R.id.ll_LinearLayout_1)
	private LinearLayout mll_1;// 昨日总收益、总收益、总份数，已用份数，剩余份数布局

	@ViewInject(id = R.id.rl_RelativeLayout)
	private RelativeLayout mrl;// 昨日总收益
	@ViewInject(id = R.id.rl_RelativeLayout_1)
	private RelativeLayout mrl_1;// 份数

	@ViewInject(id = R.id.rl_RelativeLayout_2)
	private RelativeLayout relativeLayout_2;// 账户明细、list 不透明、相对布局、包含账户明细、横线、list

	/**
	 * Hidden in modes 0 and 1, so only the share, gold-yuan and cash modes show the row list.
	 */
	@ViewInject(id = R.id.rl_listview)
	private LinearLayout ll_listview;
	@ViewInject(id = R.id.rg_rdioGroup)
	private RadioGroup mRadioGroup;

	@ViewInject(id = R.id.ll_boottom_btn)
	private LinearLayout boottom_btn;// 提现，提现记录布局
	@ViewInject(id = R.id.ll_cash)
	private LinearLayout cash;// 提现布局
	@ViewInject(id = R.id.ll_records)
	private LinearLayout records;// 提现记录布局

	/**
	 * Each list handler gives it a new adapter when page 1 arrives and keeps that adapter for
	 * later pages.
	 */
	@ViewInject(id = R.id.list_view)
	private ListViewNoScroll mListView;// 账户记录list

	/**
	 * Empty-state text: the callback shows it for empty list or pension responses, and
	 * setPensionAdapter shows it when the chosen series is empty.
	 */
	@ViewInject(id = R.id.tv_msg)
	private TextView msg;// 无记录信息

	@ViewInject(id = R.id.rl_RelativeLayout_3)
	private RelativeLayout relativeLayout_3;// 图表

	@ViewInject(id = R.id.rl_RelativeLayout_0)
	private RelativeLayout rl_0;
	
	@ViewInject(id = R.id.tv_TotalShareNum)
	private TextView mTotalShareNum;// 总份数
	@ViewInject(id = R.id.tv_TotalEarnings)
	private TextView mTotalEarnings;// 总收益
	@ViewInject(id = R.id.tv_TotalPensionCopies)
	private TextView mTotalPensionCopies;// 总积分
	@ViewInject(id = R.id.tv_UsedPensionCopies)
	private TextView mUsedPensionCopies;// 已用积分
	@ViewInject(id = R.id.tv_RemainingPensionCopies)
	private TextView mRemainingPensionCopies;// 剩余积分

	/**
	 * Pension responses and empty list responses set its mode to DISABLED, and this class never
	 * sets another mode afterwards, so once disabled no pull-up paging happens on this screen.
	 */
	@ViewInject(id = R.id.pull_refresh_scrollview)
	private PullToRefreshScrollView mPullRefreshScrollView;

	/**
	 * One adapter field shared by ShareList, GoldMoneyList and CashAccountList; since flg never
	 * changes after onCreate, only the handler for the current mode builds it.
	 */
	private PensionListAdapter adapter_list;
	/**
	 * Info object of the latest pension response; null until the first one arrives, which is why
	 * the withdraw tap in mode 1 checks it.
	 */
	private JsonMap<String, Object> jsonMap;
	private List<JsonMap<String, Object>> data;// list记录
	private List<JsonMap<String, Object>> data_share;// 分享收益记录
	private List<JsonMap<String, Object>> data_goldMoney;// 盛世金元记录
	/**
	 * Start as empty lists so that switching radio buttons before any pension response reaches
	 * setPensionAdapter with size 0 and shows the no-data text instead of failing.
	 */
	private List<JsonMap<String, Object>> data_pension = new ArrayList<JsonMap<String, Object>>();// 养老积分，走势数据
	private List<JsonMap<String, Object>> data_PensionCopiesDetailJZ = new ArrayList<JsonMap<String, Object>>();// 养老积分，走势数据(净值类型)
	/**
	 * createTime and values are parallel arrays rebuilt by setPensionAdapter: index i holds the
	 * date label and the plotted number of the same point.
	 */
	private Double[] values;
	private String[] createTime;
	/**
	 * Chart series selector read by setPensionAdapter: 0 plots NetWorth from the JZ list, 1 plots
	 * TotalShare and 2 plots TotalNetWorth from the detail list.
	 */
	private int tag = 0;
	/**
	 * First row of the cash-account summary response; stays null when that response is empty or
	 * fails.
	 */
	private JsonMap<String, Object> data_cashAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_about);
		// The caller must supply "msg1": getStringExtra yields null when it is missing, and the
		// first flg.equals in initData would then throw NullPointerException.
		flg = getIntent().getStringExtra("msg1");// 获取传递的参数
		// Runs before the layout branches below, so requests start while views are still being
		// configured; initData needs flg, hence it comes after the line above.
		initData();
		if (flg.equals("0")) {// 红包布局显示内容
			title.setText("我的红包");
			title_1.setText("当前累计消费金额");
			// Modes 0, 2, 3 and 4 enlarge the main amount to 50sp; mode 1 keeps the size from the
			// layout.
			money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
			mll.setVisibility(View.GONE);
			mll_1.setVisibility(View.GONE);
			title_2.setText("我的红包");
			mValues.setVisibility(View.GONE);
			mrl_1.setVisibility(View.GONE);
			mForm.setVisibility(View.GONE);
			ll_listview.setVisibility(View.GONE);
			boottom_btn.setVisibility(View.GONE);
			relativeLayout_3.setVisibility(View.GONE);
		} else if (flg.equals("1")) {// 养老积分布局
			// Pension mode swaps the pull-to-refresh list area for the chart area, which the
			// pension response then fills.
			relativeLayout_3.setVisibility(View.VISIBLE);
			mPullRefreshScrollView.setVisibility(View.GONE);
			// 设置标题、昨日总收益、提现隐藏
			title.setText("养老积分");
			title_1.setText("昨日收益(元)");
			mrl.setVisibility(View.GONE);
			mrl_1.setVisibility(View.GONE);
			ll_listview.setVisibility(View.GONE);

		} else if (flg.equals("2")) {// 分享积分布局

			// The earnings total comes from the "str_recommend_earnings" extra instead of a
			// request; the rows arrive page by page from getData_Share.
			mPullRefreshScrollView.setVisibility(View.VISIBLE);
			String str_recommend_earnings = getIntent().getStringExtra(
					"str_recommend_earnings");
			money.setText(str_recommend_earnings);
			title_1.setText("分享收益");
			title.setText("分享积分");
			money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
			mll.setVisibility(View.GONE);
			mll_1.setVisibility(View.GONE);
			title_2.setText("账户明细");
			mValues.setVisibility(View.GONE);
			mrl_1.setVisibility(View.GONE);
			mForm.setVisibility(View.GONE);
			boottom_btn.setVisibility(View.GONE);
			relativeLayout_3.setVisibility(View.GONE);
		} else if (flg.equals("3")) {// 盛世金元布局

			// The available and locked amounts both come from extras "msg2" and "msg3"; only the
			// history list is fetched.
			String Money = getIntent().getStringExtra("msg2");
			String LockMoney = getIntent().getStringExtra("msg3");
			money.setText(Money);
			mValues.setText(LockMoney);
			title.setText("盛世金元");
			title_1.setText("可使用金额");
			title_2.setText("锁定金额");
			title_3.setText("账户明细");
			money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
			mll.setVisibility(View.GONE);
			mll_1.setVisibility(View.GONE);
			mForm.setVisibility(View.GONE);
			boottom_btn.setVisibility(View.GONE);
			relativeLayout_3.setVisibility(View.GONE);
		}else if(flg.equals("4")){
			// Unlike modes 0, 2 and 3, mode 4 leaves boottom_btn visible, and relativeLayout_2
			// gets a 50dp bottom margin converted to pixels by DisplayUtil.dip2px for the current
			// density.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, DisplayUtil.dip2px(getApplicationContext(), 50));
			relativeLayout_2.setLayoutParams(params);// 初始布局参数
			
			mValues_O.setText(getIntent().getStringExtra("msg2"));
			title.setText("现金账户");
			title_1.setText("可使用金额");
			title_2.setText("锁定金额");
			title_3.setText("账户明细");
			money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
			rule.setVisibility(View.GONE);
			mll.setVisibility(View.GONE);
			mll_1.setVisibility(View.GONE);
			mForm.setVisibility(View.GONE);
			relativeLayout_3.setVisibility(View.GONE);
			rl_0.setVisibility(View.VISIBLE);
		}
		// Listeners are attached after the branches above; their handlers read flg at click time,
		// so they always act on the mode chosen here.
		initOnClick();

	}

	// 点击事件
	private void initOnClick() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Opens the withdrawal record screen with "msg1" set to "1" whatever the current mode is.
		records.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoneyAboutActivity.this,
						ApplyCashListActivity.class);
				intent.putExtra("msg1", "1");
				startActivity(intent);
			}
		});

		cash.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pension withdrawal passes TotalShareNum and NewestJingZhi from jsonMap, which
				// only the pension response fills, so the tap is ignored until it has arrived. Cash
				// withdrawal forwards this screen's own msg2 extra as msg4. Other modes ignore the tap.
				if (flg.equals("1") && jsonMap != null) {
					Intent intent = new Intent(MoneyAboutActivity.this,
							WithdrawalsActivity.class);
					intent.putExtra("msg1", "3");
					intent.putExtra("msg2",
							jsonMap.getStringNoNull("TotalShareNum"));
					intent.putExtra("msg3",
							jsonMap.getStringNoNull("NewestJingZhi"));
					startActivity(intent);
				}else if(flg.equals("4")){
					Intent intent = new Intent(MoneyAboutActivity.this, WithdrawalsActivity.class);
					intent.putExtra("msg1", "1");
					intent.putExtra("msg4", getIntent().getStringExtra("msg2"));
					startActivity(intent);
				}
			}
		});

		rule.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(MoneyAboutActivity.this,
						RulesActivity.class);
				// Modes 0 to 3 pass flg on as "msg1" so the rules screen can pick its text; mode 4
				// adds no extra, but onCreate hides the rule view in that mode.
				switch (flg) {
				case "0":
					intent.putExtra("msg1", flg);
					break;
				case "1":
					intent.putExtra("msg1", flg);
					break;
				case "2":
					intent.putExtra("msg1", flg);
					break;
				case "3":
					intent.putExtra("msg1", flg);
					break;

				default:
					break;
				}
				startActivity(intent);

			}
		});
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						// Net worth asks the server again, and the response calls
						// setPensionAdapter with tag 0. The other two buttons redraw from the
						// lists already cached by the last pension response (empty before the
						// first). tag must be set before the call because setPensionAdapter reads it.
						case R.id.rbut_networth:// 单位净值
							tag = 0;
							getData_Pension();
							break;
						case R.id.rbut_share:// 累计份数
							tag = 1;
							setPensionAdapter(data_pension,
									data_PensionCopiesDetailJZ);
							break;
						case R.id.rbut_profit:// 收益数据
							tag = 2;
							setPensionAdapter(data_pension,
									data_PensionCopiesDetailJZ);
							break;
						}
					}
				});
	}

	// 获取数据
	private void initData() {
		// Modes 2 and 3 request nothing here; their first page is loaded by onResume.
		if (flg.equals("0")) {// 获取红包数据

			getData_MyRed();

			getData_MyRedList();
		} else if(flg.equals("4")){//获取现金账户数据
			getData_cashAccount();	
		}else if (flg.equals("1")) {// 获取养老积分数据

			getData_Pension();
		}
		refresh = (String) this.getText(R.string.unlinkrefresh);
		// Gives the pull-from-start and pull-from-end directions their own label text.
		mPullRefreshScrollView.setPullLabel(
				getString(R.string.refresh_load_more),
				PullToRefreshBase.Mode.PULL_FROM_START);// 顶部
		mPullRefreshScrollView.setPullLabel(getString(R.string.pull_load_more),
				PullToRefreshBase.Mode.PULL_FROM_END);// 底部
		mPullRefreshScrollView.setOnRefreshListener(// 刷新监听器，随后被下方监听器替换
				new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						if (-1 == currentPage) {
							return;
						}
						currentPage++;
						if (flg.equals("0")) {
						} else if (flg.equals("1")) {

						} else if (flg.equals("2")) {// 分享收益
							getData_Share("" + currentPage);
						} else if (flg.equals("3")) {// 盛世金元
							getData_GoldMoney("" + currentPage);
						}
					}
				});
		mPullRefreshScrollView.setOnRefreshListener(// 上拉加载监听器
				new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// Example: onResume loads page 1, a pull-up makes currentPage 2 and
						// requests page 2; if a handler later sets -1, further pulls stop here
						// without a request.
						if (-1 == currentPage) {
							return;
						}
						// Incremented before the request so the page number sent and the one the
						// list handler compares against 1 agree.
						currentPage++;
						if (flg.equals("0")) {
						} else if (flg.equals("1")) {

						} else if (flg.equals("2")) {// 分享收益
							getData_Share("" + currentPage);
						} else if (flg.equals("3")) {// 盛世金元
							getData_GoldMoney("" + currentPage);
						} else if(flg.equals("4")){//现金账户
							getData_cashAccountList(""+currentPage);
						}
					}
				});
	}

	// 我的红包
	private void getData_MyRed() {
		// Header amount for red-envelope mode; unlike the list request it shows no progress, and
		// the shared callback hides progress after each response.
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("Params_key", "userid");
		// The user id comes from shared preferences under "theuserid"; when absent an empty string
		// is sent.
		params.put("userid", sp.getString("theuserid", ""));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/SharingRedEnvelopeService.asmx/GetUserMonthConsumptionAmount");
		queue.setWhat(what_MyRed);
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}

	// 我的红包记录
	private void getData_MyRedList() {
		this.showProgress();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userid");
		params.put("userid", sp.getString("theuserid", ""));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/SharingRedEnvelopeService.asmx/GetMonthRedenvelope");
		queue.setWhat(what_MyRedList);
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);

	}

	// 养老积分数据
	private void getData_Pension() {
		this.showProgress();// 加载进度条
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("Params_key", "AdContentKey");
		// Sends the currentPage field as an int, which onResume has just reset to 1, with a page
		// size of 100 so the chart history comes back in one response.
		params.put("currentPage", currentPage);// 页数
		params.put("pageSize", "100");// 每页显示
		params.put("userid", sp.getString("theuserid", ""));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/PensionCopies.asmx/GetPensionCopies");
		queue.setCallBack(callBack);
		queue.setParamsNoJson(params);
		queue.setWhat(what_pension);
		getDataUtil.getData(queue);
	}

	// 分享收益数据
	private void getData_Share(String currentPage) {
		this.showProgress();// 加载进度条
		Map<String, Object> params = new HashMap<String, Object>();

		// The parameter shadows the field: the page sent is the string handed in, "1" from
		// onResume or the incremented field from pull-up.
		params.put("currentPage", currentPage);
		params.put("pageSize", "10");
		GetDataQueue queue = new GetDataQueue();

		params.put("UserName", sp.getString("name", ""));
		params.put("Params_key", "selectReferrerPhone");// 接口判断
		queue.setActionName("/UserWebService.asmx/GetUserCashAccountreferrerPhone");// 分享收益
		queue.setWhat(what_ShareList);
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}

	// 盛世金元数据
	private void getData_GoldMoney(String currentPage) {
		this.showProgress();// 加载进度条
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "selectMemberInfo");
		params.put("userName", sp.getString("name", ""));
		params.put("currentPage", currentPage);
		params.put("pageSize", "10");
		params.put("num", "0");
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/SelectMemberInfoCredit");
		queue.setWhat(what_GoldMoney);
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}
	// 现金账户基本数据
	private void getData_cashAccount() {
		// Fetches the cash-account summary shown in the header; the rows of that account come
		// separately from getData_cashAccountList.
		this.showProgress();// 加载进度条
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "UserName");
		params.put("userName", sp.getString("name", ""));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/UserInfoUserCashAccountByUsername");
		queue.setParamsNoJson(params);
		// Uses its own callback and sets no what tag, so the shared callBack's dispatch, its
		// refresh completion and its error message are not involved; a failed response changes
		// nothing on screen.
		queue.setCallBack(new IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if(entity.isOk()){
					List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
					// Only the first row is used; an empty Info list shows 0.00 for both the
					// available and the locked amount.
					if(data.size()>0){
						data_cashAccount = data.get(0);
						totalCash = StringUtil.StringTodouble3(data_cashAccount.getStringNoNull("TotalCash"));
						money.setText(totalCash);
						mValues.setText(StringUtil.StringTodouble3(data_cashAccount.getStringNoNull("HasLockedCash")));
					}else{
						money.setText("0.00");
						mValues.setText("0.00");
					}
				}
			}
		});
		getDataUtil.getData(queue);
		this.cancelProgress();// 加载进度条
	}
	// 现金账户明细列表
	private void getData_cashAccountList(String currentPage){
		this.showProgress();// 加载进度条
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "selectMemberInfo");
		params.put("userName", sp.getString("name", ""));
		params.put("currentPage", currentPage);
		params.put("pageSize", "10");
		params.put("num", "0");
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/SelectUserCashAccount");
		queue.setWhat(what_cashAccountList);
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}
	
	// 设置养老积分走势数据
	private void setPensionAdapter(
			List<JsonMap<String, Object>> data,
			List<JsonMap<String, Object>> data_PensionCopiesDetailJZ) {
		// Example for tag 1: one row with TotalShare "12.5" becomes two points, a fixed start
		// label with 0.0 and the split CreateTime with 12.5, so the chart always receives at least
		// two points.
		if (tag == 1) {// 设置为累计单位数
			if (data.size() != 0) {
				// With several rows each row maps to one point in list order; every TotalShare
				// must parse as a number or Double.valueOf throws NumberFormatException.
				if (data.size() == 1) {
					createTime = new String[data.size() + 1];
					createTime[0] = "2016-11-01";
					createTime[1] = StringUtil.Split(data.get(0)
							.getStringNoNull("CreateTime").toString().trim());
					values = new Double[data.size() + 1];
					values[0] = 0.00;
					values[1] = Double.valueOf(data.get(0)
							.getStringNoNull("TotalShare").toString().trim());
				} else if (data.size() > 1) {
					createTime = new String[data.size()];
					values = new Double[data.size()];

					for (int i = 0; i < data.size(); i++) {
						createTime[i] = StringUtil.Split(data.get(i)
								.getStringNoNull("CreateTime").toString().trim());
						values[i] = Double.valueOf(data.get(i)
								.getStringNoNull("TotalShare").toString().trim());
					}
				}
				// The view must be linked before initData so the scroll container and chart refer
				// to each other; Max and Min of values give the chart its vertical range.
				mHorizontalScrollView.setMyView(mMyView);
				mMyView.initData(createTime, values, tag,
						StringUtil.Max(values), StringUtil.Min(values));
			} else {
				// An empty series hides the whole chart area; the radio buttons still call this
				// method, and later non-empty calls draw data without making the area visible
				// again here.
				relativeLayout_3.setVisibility(View.GONE);
				msg.setVisibility(View.VISIBLE);
				msg.setText("暂无数据!");

			}

		} else if (tag == 0) {// 设置为累计净值
			// Net worth reads the separate PensionCopiesDetailJZ list and its NetWorth field, with
			// the same one-point padding as the other series.
			if (data_PensionCopiesDetailJZ.size() != 0) {
				if (data_PensionCopiesDetailJZ.size() == 1) {
					createTime = new String[data_PensionCopiesDetailJZ.size() + 1];
					createTime[0] = "2016-11-01";// 固定的起始时间
					createTime[1] = StringUtil
							.Split(data_PensionCopiesDetailJZ.get(0)
									.getStringNoNull("CreateTime").toString()
									.trim());
					values = new Double[data_PensionCopiesDetailJZ.size() + 1];
					values[0] = 0.00;
					values[1] = Double.valueOf(data_PensionCopiesDetailJZ
							.get(0).getStringNoNull("NetWorth").toString()
							.trim());
				} else if (data_PensionCopiesDetailJZ.size() > 1) {
					createTime = new String[data_PensionCopiesDetailJZ.size()];
					values = new Double[data_PensionCopiesDetailJZ.size()];
					for (int i = 0; i < data_PensionCopiesDetailJZ.size(); i++) {
						createTime[i] = StringUtil.Split(data_PensionCopiesDetailJZ
								.get(i).getStringNoNull("CreateTime").toString().trim());
						values[i] = Double.valueOf(data_PensionCopiesDetailJZ
								.get(i).getStringNoNull("NetWorth").toString().trim());
					}
				}
				mHorizontalScrollView.setMyView(mMyView);
				mHorizontalScrollView.invalidate();// 刷新
				mMyView.initData(createTime, values, tag,
						StringUtil.Max(values), StringUtil.Min(values));
			} else {
				relativeLayout_3.setVisibility(View.GONE);
				msg.setVisibility(View.VISIBLE);
				msg.setText("暂无数据!");
			}
		} else if (tag == 2) {// 设置为收益
			// Earnings use the same detail list as tag 1 but plot TotalNetWorth instead of
			// TotalShare.
			if (data.size() != 0) {
				if (data.size() == 1) {
					createTime = new String[data.size() + 1];
					createTime[0] = "2016-11-01";
					createTime[1] = StringUtil.Split(data.get(0)
							.getStringNoNull("CreateTime").toString().trim());
					values = new Double[data.size() + 1];
					values[0] = 0.00;
					values[1] = Double.valueOf(data.get(0)
							.getStringNoNull("TotalNetWorth").toString().trim());
				} else if (data.size() > 1) {
					createTime = new String[data.size()];
					values = new Double[data.size()];
					for (int i = 0; i < data.size(); i++) {
						createTime[i] = StringUtil.Split(data.get(i)
								.getStringNoNull("CreateTime").toString()
								.trim());
						values[i] = Double.valueOf(data.get(i)
								.getStringNoNull("TotalNetWorth").toString()
								.trim());
					}

				}
				mHorizontalScrollView.setMyView(mMyView);
				mMyView.initData(createTime, values, tag,
						StringUtil.Max(values), StringUtil.Min(values));
			} else {
				relativeLayout_3.setVisibility(View.GONE);
				msg.setVisibility(View.VISIBLE);
				msg.setText("暂无数据!");
			}
		}
	}

	// 我的红包----list
	protected void myRedList(List<JsonMap<String, Object>> info) {
		// Only adjusts the pull mode; the red-envelope rows are not bound to mListView here.
		if (info.size() == 0 || info == null) {
			mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);// 禁用刷新功能
		}

	}

	// 分享收益——list
	protected void ShareList(List<JsonMap<String, Object>> data) {
		if (data.size() == 0 || data == null) {
			// Example: if page 2 comes back empty, currentPage becomes -1 and pulling is disabled
			// with a no-more-data toast; an empty page 1 only shows a toast.
			if (1 != currentPage) {
				currentPage = -1;
				toast.showToast(getString(R.string.no_more_data));
				mPullRefreshScrollView
						.setMode(PullToRefreshBase.Mode.DISABLED);// 禁用刷新功能
			}else{
				toast.showToast("暂无数据!");
			}
		}else{
		if (data.size() == 0 || data == null) {
			return;
		}

		// Page 1 replaces the rows and builds a new adapter for the share item layout; later pages
		// are appended to data_share, the list given to that adapter, before notifyDataSetChanged
		// redraws.
		if (1 == currentPage) {
			data_share = data;
			adapter_list = new PensionListAdapter(this, data_share,
					R.layout.item_share_listview, new String[] {
							"StrCreatetime", "strCashAmount" }, new int[] {
							R.id.tv_time, R.id.tv_money }, 0, "2");
			mListView.setAdapter(adapter_list);
		} else {
			for (JsonMap<String, Object> jmap : data) {
				data_share.add(jmap);
			}
		}
		this.adapter_list.notifyDataSetChanged();// 刷新list
		}
	}

	// 盛世金元----list
	protected void GoldMoneyList(List<JsonMap<String, Object>> data) {
		// Same paging rules as ShareList; the adapter binds the time and Reason columns and is
		// created with type "3".
		if (data.size() == 0 || data == null) {
			if (1 != currentPage) {
				currentPage = -1;
				toast.showToast(getString(R.string.no_more_data));
				mPullRefreshScrollView
						.setMode(PullToRefreshBase.Mode.DISABLED);// 禁用刷新功能
			}else{
				toast.showToast("暂无数据!");
			}
		}
		if (data.size() == 0 || data == null) {
			return;
		}

		// A fresh page 1, as onResume requests on each return, replaces the rows instead of
		// appending them, so the list does not duplicate.
		if (1 == currentPage) {
			data_goldMoney = data;
			adapter_list = new PensionListAdapter(this, data_goldMoney,
					R.layout.item_share_listview, new String[] {
							"StrCreatetime", "Reason" }, new int[] {
							R.id.tv_time, R.id.tv_why }, 0, "3");
			mListView.setAdapter(adapter_list);
		} else {
			for (JsonMap<String, Object> jmap : data) {
				data_goldMoney.add(jmap);
			}
		}
		this.adapter_list.notifyDataSetChanged();// 刷新list
	}
	
	/**
	 * Cash-account rows follow the same paging rules but bind time, amount and Reason, with
	 * adapter type "4".
	 */
	protected void CashAccountList(List<JsonMap<String, Object>> data) {
		if (data.size() == 0 || data == null) {
			if (1 != currentPage) {
				currentPage = -1;
				toast.showToast(getString(R.string.no_more_data));
				mPullRefreshScrollView
						.setMode(PullToRefreshBase.Mode.DISABLED);// 禁用刷新功能
			}else{
				toast.showToast("暂无数据!");
			}
		}
		if (data.size() == 0 || data == null) {
			return;
		}

		if (1 == currentPage) {
			// Stores the rows in data_goldMoney, the field the gold-yuan list also uses; flg
			// allows only one of the two lists per screen, so they never mix.
			data_goldMoney = data;
			adapter_list = new PensionListAdapter(this, data_goldMoney,
					R.layout.item_share_listview, new String[] {
							"StrCreatetime","strCashAmount", "Reason" }, new int[] {
							R.id.tv_time,R.id.tv_money, R.id.tv_why }, 0, "4");
			mListView.setAdapter(adapter_list);
		} else {
			for (JsonMap<String, Object> jmap : data) {
				data_goldMoney.add(jmap);
			}
		}
		this.adapter_list.notifyDataSetChanged();// 刷新list
	}

	/**
	 * Shared handler for every request that set a what tag; each branch parses the Info part of
	 * the response by the shape that request returns.
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// Called first on every response so a pull gesture stops spinning whichever request
			// finished, including failed ones.
			mPullRefreshScrollView.onRefreshComplete();
			if (entity.isOk()) {

				// Stores the whole Info object and both detail lists, which the radio buttons
				// reuse later without another request.
				if (entity.what == what_pension) {// 养老积分走势
					jsonMap = JsonParseHelper.getJsonMap_JsonMap(
							entity.getInfo(), "Info");
					data_pension = jsonMap
							.getList_JsonMap("PensionCopiesDetail");// （累积对某一基金投资单位数走势）
					data_PensionCopiesDetailJZ = jsonMap
							.getList_JsonMap("PensionCopiesDetailJZ");// （累积净值走势）

					// The header fields are written only in pension mode, where this request is
					// made.
					if (flg.equals("1")) {
						// 显示基本数据
						money.setText(StringUtil
								.StringTodouble3(jsonMap.getStringNoNull("YesEarnings")));
						mTotalShareNum.setText("累计份额:  +"
								+ jsonMap.getStringNoNull("TotalShareNum"));
						mTotalEarnings.setText("累计收益:  +"
								+ StringUtil.StringTodouble3(jsonMap.getStringNoNull("TotalEarnings")));
						mTotalPensionCopies.setText(jsonMap.getStringNoNull("TotalPensionCopies"));
						mUsedPensionCopies.setText(jsonMap.getStringNoNull("UsedPensionCopies"));
						mRemainingPensionCopies.setText(jsonMap.getStringNoNull("RemainingPensionCopies"));
						// 最新的净值
						jsonMap.getStringNoNull("NewestJingZhi");
					}

					// Pension data arrives in one page of 100, so pulling is turned off after each
					// pension response.
					mPullRefreshScrollView
							.setMode(PullToRefreshBase.Mode.DISABLED);// 禁用刷新功能
					// An empty Info object shows the detail text; otherwise the chart area is
					// shown and redrawn with the current tag, 0 until a radio button changes it.
					if (jsonMap.size() == 0) {// 判断数据是否有
						msg.setVisibility(View.VISIBLE);
						msg.setText(R.string.detail);
					} else {
						msg.setVisibility(View.GONE);
						relativeLayout_3.setVisibility(View.VISIBLE);
						setPensionAdapter(data_pension, data_PensionCopiesDetailJZ);
					}

				} else if (entity.what == what_MyRed) {// 我的红包

					// The red-envelope amount is read from the top-level "Info" value of the
					// response, not from a nested list.
					JsonMap<String, Object> data_myRed = JsonParseHelper.getJsonMap(entity.getInfo());
					if (data_myRed.size() == 0) {
						money.setText("0.00");
					} else {
						money.setText(data_myRed.getString("Info"));
					}
				} else if (entity.what == what_MyRedList) {// 我的红包list
					// An empty list shows the red-envelope empty text and disables pulling;
					// otherwise myRedList receives the rows.
					List<JsonMap<String, Object>> info = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(),"Info");
					if (info.size() == 0) {// 判断数据是否有
						msg.setVisibility(View.VISIBLE);
						msg.setText(R.string.red_detail);
						mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						msg.setVisibility(View.GONE);
						myRedList(info);
					}

				} else if (entity.what == what_ShareList) {// 分享收益list
					// Empty pages are handled here before ShareList is reached: the empty text
					// shows and pulling stops, whatever the page number.
					List<JsonMap<String, Object>> data_share = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(),"Info");
					if (data_share.size() == 0) {// 判断数据是否有
						msg.setVisibility(View.VISIBLE);
						msg.setText(R.string.detail);
						mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
					}else{
						msg.setVisibility(View.GONE);
						ShareList(data_share);
					}
					
				} else if (entity.what == what_GoldMoney) {// 盛世金元list
					List<JsonMap<String, Object>> data_gold = JsonParseHelper
							.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
					if (data_gold.size() == 0) {// 判断数据是否有
						msg.setVisibility(View.VISIBLE);
						msg.setText(R.string.detail);
						mPullRefreshScrollView
								.setMode(PullToRefreshBase.Mode.DISABLED);
					}else{
						msg.setVisibility(View.GONE);
						GoldMoneyList(data_gold);
					}
				}else if(entity.what == what_cashAccountList){
					// Same empty handling as the other lists; non-empty pages go to
					// CashAccountList, which replaces or appends by currentPage.
					List<JsonMap<String, Object>> data_cashAccountList = JsonParseHelper
							.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
					if (data_cashAccountList.size() == 0) {// 判断数据是否有
						msg.setVisibility(View.VISIBLE);
						msg.setText(R.string.detail);
						mPullRefreshScrollView
						.setMode(PullToRefreshBase.Mode.DISABLED);
					}else{
						msg.setVisibility(View.GONE);
						CashAccountList(data_cashAccountList);
					}
					
				}
			} else {
				// Any failed response shows the shared network error; progress is still cancelled
				// below.
				ShowGetDataError.showNetError(MoneyAboutActivity.this);
			}
			cancelProgress();// 加载进度条
		}
	};

	/**
	 * This also runs right after onCreate. For flg 1 the pension data is therefore requested both
	 * here and in initData. Lists 2, 3 and 4 get their first page only from here, and every return
	 * to this screen starts the list again from page 1. Mode 0 loads only in onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!flg.equals("0")) {
			// Resetting to 1 also clears a -1 end marker, so page 1 can load again, though the
			// pull mode stays as the last response left it.
			currentPage = 1;
			if(flg.equals("1")){
				getData_Pension();
			}else if(flg.equals("2")){
				getData_Share("1");
			}else if(flg.equals("3")){
				getData_GoldMoney("1");
			}else if(flg.equals("4")){
				getData_cashAccountList("1");
			}
		}
		
	}
}
