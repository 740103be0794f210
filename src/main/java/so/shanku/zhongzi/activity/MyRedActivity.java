/*
 * Shows the user's pension-copy summary and a detail list whose second column switches between
 * three value fields. onResume requests the data when no summary has loaded yet or the loaded one
 * was empty. The callback fills the summary text views and stores PensionCopiesDetail in
 * data_pension. setPensionAdapter builds or extends the list for the column key chosen by the
 * market, equity and allEquity tabs. values and currentPage are shared between the tab handlers
 * and the adapter builder.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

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

/**
 * NetWorth为净值; TotalShare为持股
 * 
 */
public class MyRedActivity extends MyActivity {

	@ViewInject(click = "market", id = R.id.ll_market)
	private LinearLayout ll_mMarket;
	@ViewInject(click = "equity", id = R.id.ll_equity)
	private LinearLayout ll_mEquity;
	@ViewInject(id = R.id.view_market)
	private View v_market;
	@ViewInject(id = R.id.view_equity)
	private View v_equity;

	@ViewInject(id = R.id.ll_linearlayout)
	private LinearLayout mLinearlayout;

	@ViewInject(id = R.id.list_view)
	private ListView mListView;

	private List<JsonMap<String, Object>> data;

	@ViewInject(id = R.id.img_back)
	private ImageView back;

	@ViewInject(id = R.id.tv_cash)
	private TextView cash;

	@ViewInject(id = R.id.tv_records)
	private TextView records;

	@ViewInject(click = "allEquity", id = R.id.ll_all_equity)
	private LinearLayout ll_all_equity;

	@ViewInject(id = R.id.view_all_equity)
	private View v_all_equity;

	@ViewInject(id = R.id.tv_yesearnings)
	private TextView tv_YesEarnings;

	@ViewInject(id = R.id.tv_TotalShareNum)
	private TextView tv_totalShareNum;

	@ViewInject(id = R.id.tv_TotalEarnings)
	private TextView tv_totalEarnings;

	@ViewInject(id = R.id.tv_TotalPensionCopies)
	private TextView tv_totalPensionCopies;

	@ViewInject(id = R.id.tv_UsedPensionCopies)
	private TextView tv_usedPensionCopies;

	@ViewInject(id = R.id.tv_RemainingPensionCopies)
	private TextView tv_remainingPensionCopies;

	/**
	 * Stays null until the first successful reply, and onResume uses that to decide whether to
	 * fetch.
	 */
	private JsonMap<String, Object> jsonMap;

	private List<JsonMap<String, Object>> data_pension;

	private PensionListAdapter adapter_list;

	/**
	 * 1 means the next rows replace the list. An empty later page sets it to -1.
	 */
	private int currentPage = 1;

	/**
	 * Key of the row field shown in the second column. It starts as TotalShare, matching the
	 * market tab.
	 */
	private String values = "TotalShare";
	
	private String refresh;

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
				Intent intent = new Intent(MyRedActivity.this,
						ApplyCashActivity.class);
				startActivity(intent);
			}
		});

		records.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyRedActivity.this,
						ApplyCashListActivity.class);
				startActivity(intent);
			}
		});

	}

	private final int what_pension = 1;

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {

			// The progress shown by getData_Pension is cancelled at the end whether the request
			// succeeds or fails.
			if (entity.isOk()) {
				if (entity.what == what_pension) {
					jsonMap = JsonParseHelper.getJsonMap_JsonMap(
							entity.getInfo(), "Info");

					// The two earnings values go through StringUtil.StringTodouble3 and the
					// earnings totals get a "+" prefix. The copy counts are shown as received.
					tv_YesEarnings.setText(StringUtil.StringTodouble3(jsonMap.getStringNoNull("YesEarnings")));
					tv_totalShareNum.setText("+"+jsonMap.getStringNoNull("TotalShareNum"));
					tv_totalEarnings.setText("+"+StringUtil.StringTodouble3(jsonMap.getStringNoNull("TotalEarnings")));
					tv_totalPensionCopies.setText(jsonMap
							.getStringNoNull("TotalPensionCopies"));
					tv_usedPensionCopies.setText(jsonMap
							.getStringNoNull("UsedPensionCopies"));
					tv_remainingPensionCopies.setText(jsonMap
							.getStringNoNull("RemainingPensionCopies"));

					// Kept so that the tab handlers can rebuild the list with another column
					// without sending a new request.
					data_pension = jsonMap.getList_JsonMap("PensionCopiesDetail");
					if (jsonMap.size() == 0) {
						setPensionAdapter(data_pension, values);
					} else {
						setPensionAdapter(data_pension, values);
					}

				}

			} else {
				ShowGetDataError.showNetError(MyRedActivity.this);
			}
			MyRedActivity.this.cancelProgress();
		}
	};

	private void getData_Pension(String currentPage) {
		// Shows progress before the request. The callBack cancels it when the reply arrives.
		showProgress();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "AdContentKey");
		params.put("currentPage", currentPage);
		// Fixed page size of 10.
		params.put("pageSize", "10");
		// Identifies the user by the "theuserid" preference, or an empty string if it has never
		// been saved.
		params.put("userid", sp.getString("theuserid", ""));

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/PensionCopies.asmx/GetPensionCopies");
		queue.setCallBack(callBack);
		queue.setParamsNoJson(params);
		queue.setWhat(what_pension);
		getDataUtil.getData(queue);
	}

	private void setPensionAdapter(List<JsonMap<String, Object>> data,
			String values) {
		// Stored first, so the chosen column is remembered even when no rows are shown.
		this.values = values;
		if (data != null && data.size() != 0) {
			if (data.size() != 0 || data != null) {
				// Page 1 replaces the list and the adapter, which shows the values column. Later
				// pages append into this.data, which is shared with the adapter.
				if (1 == currentPage) {
					// With currentPage at 1, each call builds a new adapter, so a tab switch
					// rebinds the second column to the new key. For example, equity rebuilds the
					// list with CreateTime and NetWorth.
					this.data = data;
					adapter_list = new PensionListAdapter(MyRedActivity.this,
							data, R.layout.item_pension_listview,
							new String[] { "CreateTime", values },
							new int[] { R.id.tv_times, R.id.tv_values }, 0);
					mListView.setAdapter(adapter_list);

				} else {
					for (JsonMap<String, Object> jmap : data) {
						this.data.add(jmap);
					}

				}
				adapter_list.notifyDataSetChanged();

			}
		} else {
			// An empty reply on a later page marks the end with -1 and says there is no more data.
			// An empty first page shows a fixed toast instead.
			if (1 != currentPage) {
				currentPage = -1;
				toast.showToast(getString(R.string.no_more_data));
			} else {
				toast.showToast(("暂无数据!"));
			}
		}

	}

	public void market(View v) {

		// Selects the TotalShare column, then highlights this tab and hides the other two
		// indicators.
		values = "TotalShare";
		setPensionAdapter(data_pension, values);
		v_market.setVisibility(View.VISIBLE);
		ll_mMarket.setBackgroundColor(getResources().getColor(
				R.color.index_bg_color));

		ll_mEquity.setBackgroundColor(getResources().getColor(R.color.text_bg));

		ll_all_equity.setBackgroundColor(getResources()
				.getColor(R.color.text_bg));

		v_equity.setVisibility(View.GONE);
		v_all_equity.setVisibility(View.GONE);

	}

	/**
	 * Before a load, or after one whose first page had no rows, there is no list to change.
	 */
	public void equity(View v) {

		values = "NetWorth";
		// With no rows, the first call already shows setPensionAdapter's empty-page toast, and the
		// else branch shows a second toast.
		setPensionAdapter(data_pension, "NetWorth");
		if (data_pension != null && data_pension.size() > 0) {
			setPensionAdapter(data_pension, values);
		} else {
			toast.showToast("净值");
		}
		if (adapter_list != null) {
			adapter_list.notifyDataSetChanged();

			adapter_list.notifyDataSetChanged();
		}

		v_market.setVisibility(View.GONE);
		v_equity.setVisibility(View.VISIBLE);

		ll_mMarket.setBackgroundColor(getResources().getColor(R.color.text_bg));

		ll_mEquity.setBackgroundColor(getResources().getColor(
				R.color.index_bg_color));

		ll_all_equity.setBackgroundColor(getResources()
				.getColor(R.color.text_bg));
		v_all_equity.setVisibility(View.GONE);

	}

	public void allEquity(View v) {
		// Selects the TotalNetWorth column, then moves the highlight and the visible indicator to
		// this tab.
		values = "TotalNetWorth";
		setPensionAdapter(data_pension, "TotalNetWorth");
		if (adapter_list != null) {
			adapter_list.notifyDataSetChanged();
		}

		ll_mMarket.setBackgroundColor(getResources().getColor(R.color.text_bg));

		ll_mEquity.setBackgroundColor(getResources().getColor(R.color.text_bg));

		ll_all_equity.setBackgroundColor(getResources().getColor(
				R.color.index_bg_color));
		v_market.setVisibility(View.GONE);
		v_equity.setVisibility(View.GONE);
		v_all_equity.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A summary already loaded with entries is not fetched again, so returning from the cash
		// screens keeps the old figures.
		if (jsonMap == null) {
			getData_Pension("1");
		} else {
			if (jsonMap.size() == 0) {
				getData_Pension("1");
			}

		}
	}
}
