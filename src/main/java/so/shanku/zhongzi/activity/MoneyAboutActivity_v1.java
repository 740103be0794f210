/*
 * Shows the user's pension-share account. On create, and again on every resume, it posts one
 * request for the user's pension copies. The shared callback fills the summary figures only when
 * the launching "msg1" extra is "1", and it caches two detail lists. The tag field, set by the
 * radio group, picks the series to plot: 1 is TotalShare and 2 is TotalNetWorth from the daily
 * list, and 0 is NetWorth from the second list after a fresh request. setPensionAdapter turns the
 * chosen list into x/y arrays for the chart in the horizontal scroll view. Buttons open the
 * records, withdrawal and rules screens.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.StringUtil;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.IndexHorizontalScrollView;
import so.shanku.zhongzi.view.MyView;

public class MoneyAboutActivity_v1 extends MyActivity {

	@ViewInject(id = R.id.img_back)
	private ImageView back;
	@ViewInject(id = R.id.tv_title)
	private TextView title;
	@ViewInject(id = R.id.ll_records)
	private LinearLayout records;
	/**
	 * Replaced in onCreate by the "msg1" extra. It decides whether the summary figures are filled
	 * and which extras the withdraw and rules taps send.
	 */
	private String flg = "";

	@ViewInject(id = R.id.tv_money)
	private TextView mMoney;
	@ViewInject(id = R.id.tv_TotalPensionCopies)
	private TextView mTotalPensionCopies;
	@ViewInject(id = R.id.tv_UsedPensionCopies)
	private TextView mUsedPensionCopies;
	@ViewInject(id = R.id.tv_RemainingPensionCopies)
	private TextView mRemainingPensionCopies;
	@ViewInject(id = R.id.tv_TotalEarnings)
	private TextView mTotalEarnings;
	@ViewInject(id = R.id.tv_TotalShareNum)
	private TextView mTotalShareNum;
	@ViewInject(id = R.id.rg_rdioGroup)
	private RadioGroup mRadioGroup;
	@ViewInject(id = R.id.indexHorizontalScrollView)
	private IndexHorizontalScrollView mHorizontalScrollView;
	@ViewInject(id = R.id.today24HourView)
	private MyView mMyView;

	/**
	 * Sent as the request's page number with a page size of 100. Nothing in this class changes it.
	 */
	private int currentPage = 1;
	/**
	 * Chart mode for setPensionAdapter. It starts at 0, so loads plot the net-worth series until a
	 * radio button is checked.
	 */
	private int tag;
	@ViewInject(id = R.id.tv_msg)
	private TextView msg;
	@ViewInject(id = R.id.tv_rule)
	private TextView rule;
	@ViewInject(id = R.id.tv_records)
	private TextView mtv_records;
	@ViewInject(id = R.id.tv_cash)
	private TextView mtv_cash;
	@ViewInject(id = R.id.ll_boottom_btn)
	private LinearLayout boottom_btn;
	@ViewInject(id = R.id.ll_cash)
	private LinearLayout cash;

	private String totalShareNum;
	/**
	 * Set by the callback only when flg is "1", then forwarded as "msg2" to the withdrawal screen.
	 * It is null if the user taps before a load completes.
	 */
	private String totalShareNum1;
	/**
	 * Filled the same way as totalShareNum1 and forwarded as "msg3".
	 */
	private String newestJingZhi;

	/**
	 * Both lists start empty and each successful load replaces them. The share and profit buttons
	 * redraw from these without a request.
	 */
	private List<JsonMap<String, Object>> data_pension = new ArrayList<JsonMap<String, Object>>(),
			data_pensionCopiesDetailJZ = new ArrayList<JsonMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_about_1);
		flg = getIntent().getStringExtra("msg1");
		initData();
		initOnClick();
	}

	private void initOnClick() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens the records list with "msg1" = "3", whatever flg is.
		records.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoneyAboutActivity_v1.this,ApplyCashListActivity.class);
				intent.putExtra("msg1", "3");
				startActivity(intent);
			}
		});
		cash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For flg "1", the withdrawal screen gets the cached share total and net worth.
				// For "4", the "msg2" extra this screen was launched with is passed on as "msg4".
				// Any other flg makes the tap do nothing.
				if (flg.equals("1")) {
					Intent intent = new Intent(MoneyAboutActivity_v1.this,WithdrawalsActivity.class);
					intent.putExtra("msg1", "3");
					intent.putExtra("msg2", totalShareNum1);
					intent.putExtra("msg3", newestJingZhi);
					startActivity(intent);
				} else if (flg.equals("4")) {
					Intent intent = new Intent(MoneyAboutActivity_v1.this,WithdrawalsActivity.class);
					intent.putExtra("msg1", "1");
					intent.putExtra("msg4", getIntent().getStringExtra("msg2"));
					startActivity(intent);
				}
			}
		});
		rule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoneyAboutActivity_v1.this,RulesActivity.class);
				// Each listed case passes flg through unchanged as "msg1". For any other value,
				// such as "4", RulesActivity starts with no "msg1" extra.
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
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						switch (checkedId) {
						case R.id.rbut_share:
							tag = 1;
							// 份额
							setPensionAdapter(data_pension,
									data_pensionCopiesDetailJZ);
							break;
						// Net worth triggers a new request, and its callback redraws. Share and
						// profit only redraw from the lists cached by the last load (empty before
						// the first).
						case R.id.rbut_networth:
							tag = 0;
							// 净值
							getData_Pension();
							break;
						case R.id.rbut_profit:
							tag = 2;
							// 收益
							setPensionAdapter(data_pension,
									data_pensionCopiesDetailJZ);
							break;

						default:
							break;
						}
					}
				});
	}

	private void initData() {
		getData_Pension();
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		// 年金
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				// what_pension is the only request this activity issues, so this match selects its
				// response.
				if (entity.what == what_pension) {
					JsonMap<String, Object> data = JsonParseHelper
							.getJsonMap_JsonMap(entity.getInfo(), "Info");
					// An empty "Info" map shows the R.string.detail message. The cached lists and
					// the chart are left as they were.
					if (data.size() == 0) {
						msg.setVisibility(View.VISIBLE);
						msg.setText(R.string.detail);
					} else {
						// The figures are only shown when flg is "1". Both lists are stored for
						// every flg.
						if (flg.equals("1")) {
							newestJingZhi = data.getStringNoNull("NewestJingZhi");
							
							totalShareNum1 = data.getStringNoNull("TotalShareNum");
							mMoney.setText(StringUtil.StringTodouble3(data
									.getStringNoNull("YesEarnings")));
							// 总份额
							mTotalShareNum.setText("累计份额:  +" + totalShareNum1);
							// 累计收益
							mTotalEarnings.setText("累计收益:  +"
									+ StringUtil.StringTodouble3(data
											.getStringNoNull("TotalEarnings")));
							// 总发行份额
							mTotalPensionCopies.setText(Html.fromHtml("总发行份额"
									+ "<br/>"
									+ "<font color=#036A90>"
									+ data.getStringNoNull("TotalPensionCopies")
									+ "</font>"));
							// 已发行份额
							mUsedPensionCopies.setText(Html.fromHtml("已发行份额"
									+ "<br/>"
									+ "<font color=#036A90>"
									+ data.getStringNoNull("UsedPensionCopies")
									+ "</font>"));
							// 剩余份额
							mRemainingPensionCopies.setText(Html
									.fromHtml("剩余份额"
											+ "<br/>"
											+ "<font color=#036A90>"
											+ data.getStringNoNull("RemainingPensionCopies")
											+ "</font>"));
						}
						// 拿到日收益
						data_pension = data.getList_JsonMap("PensionCopiesDetail");
						// 拿到净值
						data_pensionCopiesDetailJZ = data.getList_JsonMap("PensionCopiesDetailJZ");
						// setPensionAdapter hides the scroll view when a list is empty, so it is
						// made visible again here before redrawing.
						msg.setVisibility(View.GONE);
						mHorizontalScrollView.setVisibility(View.VISIBLE);
						setPensionAdapter(data_pension,
								data_pensionCopiesDetailJZ);
					}
				}
			} else {
				ShowGetDataError.showNetError(MoneyAboutActivity_v1.this); // 返回默认错误信息
			}
			// Runs on success and on failure alike, closing the dialog opened by showProgress in
			// getData_Pension.
			cancelProgress();
		}
	};

	/**
	 * Tags the request so the shared callback can recognise its response.
	 */
	private final int what_pension = 1;

	// 从服务器得到数据
	private void getData_Pension() {
		// The progress shown here is dismissed only by cancelProgress in the callback.
		showProgress();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Params_key", "AdContentKey");
		map.put("currentPage", currentPage);
		map.put("pageSize", "100");
		// The user id comes from shared preferences under "theuserid", with an empty string when
		// it is absent.
		map.put("userid", sp.getString("theuserid", ""));

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/PensionCopies.asmx/GetPensionCopies");
		queue.setCallBack(callBack);
		queue.setParamsNoJson(map);
		queue.setWhat(what_pension);
		getDataUtil.getData(queue);

	}

	/**
	 * Builds chart points from one list, chosen by tag. Tag 1 uses TotalShare from data, tag 0
	 * uses NetWorth from data_JZ, and tag 2 uses TotalNetWorth from data. Each point's x is the
	 * record's CreateTime passed through StringUtil.Split. A lone record gets a fixed starting
	 * point with y 0.0 put before it, so one record with TotalShare "5" gives y = [0.0, 5.0].
	 * Several records map one to one. An empty list hides the chart and shows the no-data text. A
	 * value that is not a number makes Double.valueOf throw.
	 */
	private void setPensionAdapter(List<JsonMap<String, Object>> data,
			List<JsonMap<String, Object>> data_JZ) {
		 
		String[] xValues = new String[0];
		Double[] yValues = new Double[0];
		if (tag == 1) {
			if (data.size() != 0) {
				if (data.size() == 1) {
					xValues = new String[data.size() + 1];

					// Fixed first x label, paired with y 0.0 below, so a single record still draws
					// as a line from a starting point.
					xValues[0] = "2016-11-01";
					xValues[1] = StringUtil.Split(data.get(0)
							.getStringNoNull("CreateTime").toString().trim());

					yValues = new Double[data.size() + 1];
					yValues[0] = 0.0;
					yValues[1] = Double.valueOf(data.get(0)
							.getStringNoNull("TotalShare").toString().trim());
					// 起始点
					// 第一个点
				} else if (data.size() > 1) {
					xValues = new String[data.size()];
					yValues = new Double[data.size()];
					for (int i = 0; i < data.size(); i++) {
						xValues[i] = StringUtil.Split(data.get(i)
								.getStringNoNull("CreateTime").toString().trim());
						yValues[i] = Double.valueOf(data.get(i)
								.getStringNoNull("TotalShare").toString().trim());
					}
				}

				// The chart view is attached to the scroll view before initData. It gets the
				// arrays, the mode, and StringUtil.Max and Min of the y values.
				mHorizontalScrollView.setMyView(mMyView);
				mMyView.initData(xValues, yValues, tag,
						StringUtil.Max(yValues), StringUtil.Min(yValues));
			} else {
				// The scroll view stays hidden until a later load that has data reaches the
				// callback, which shows it again.
				mHorizontalScrollView.setVisibility(View.GONE);
				msg.setVisibility(View.VISIBLE);
				msg.setText("暂无数据!");
			}

		} else if (tag == 0) {
			// 净值
			if (data_JZ.size() != 0) {
				if (data_JZ.size() == 1) {
					xValues = new String[data_JZ.size() + 1];
					xValues[0] = "2016-11-01";
					xValues[1] = StringUtil.Split(data_JZ.get(0)
							.getStringNoNull("CreateTime").toString().trim());

					yValues = new Double[data_JZ.size() + 1];
					yValues[0] = 0.0;
					yValues[1] = Double.valueOf(data_JZ.get(0)
							.getStringNoNull("NetWorth").toString().trim());

				} else if (data_JZ.size() > 1) {
					xValues = new String[data_JZ.size()];
					yValues = new Double[data_JZ.size()];
					for (int i = 0; i < data_JZ.size(); i++) {
						xValues[i] = StringUtil.Split(data_JZ.get(i)
								.getStringNoNull("CreateTime").toString().trim());
						yValues[i] = Double.valueOf(data_JZ.get(i)
								.getStringNoNull("NetWorth").toString().trim());
					}
				}

				// Same hand-off as the share branch, using the net-worth values.
				mHorizontalScrollView.setMyView(mMyView);
				mMyView.initData(xValues, yValues, tag,
						StringUtil.Max(yValues), StringUtil.Min(yValues));
			} else {
				mHorizontalScrollView.setVisibility(View.GONE);
				msg.setVisibility(View.VISIBLE);
				msg.setText("暂无数据!");
			}

		} else if (tag == 2) {
			if (data.size() != 0) {
				if (data.size() == 1) {
					xValues = new String[data.size() + 1];
					xValues[0] = "2016-11-01";
					xValues[1] = StringUtil.Split(data.get(0)
							.getStringNoNull("CreateTime").toString().trim());

					yValues = new Double[data.size() + 1];
					yValues[0] = 0.0;
					yValues[1] = Double.valueOf(data.get(0)
							.getStringNoNull("TotalNetWorth").toString().trim());

				} else if (data.size() > 1) {
					xValues = new String[data.size()];
					yValues = new Double[data.size()];

					for (int i = 0; i < data.size(); i++) {
						xValues[i] = StringUtil.Split(data.get(i)
								.getStringNoNull("CreateTime").toString().trim());
						yValues[i] = Double.valueOf(data.get(i)
								.getStringNoNull("TotalNetWorth").toString()
								.trim());
					}
				}

				// Same hand-off again, using the TotalNetWorth values.
				mHorizontalScrollView.setMyView(mMyView);
				mMyView.initData(xValues, yValues, tag,
						StringUtil.Max(yValues), StringUtil.Min(yValues));
			} else {
				mHorizontalScrollView.setVisibility(View.GONE);
				msg.setVisibility(View.VISIBLE);
				msg.setText("暂无数据!");
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first display sends both requests. Every
		// return to this screen refreshes the figures and the cached lists.
		getData_Pension();
	}

}
