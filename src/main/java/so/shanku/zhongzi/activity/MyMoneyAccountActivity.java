/*
 * Lists the user's money accounts as table rows. On create it requests the balance summary for the
 * stored user name and keeps the first "Info" record. Each row's click method opens
 * MoneyAboutActivity, or MoneyAboutActivity_v1 for the pension row, with "msg1" naming the
 * account. It forwards formatted figures from the record and then finishes this screen. The cash
 * row instead sends a user who is not logged in to the login page.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.StringUtil;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

/** 我的钱包详情页 */
public class MyMoneyAccountActivity extends AymActivity {

	/**
	 * The click attribute names the method called on a tap, so renaming a handler breaks that row.
	 */
	@ViewInject(id = R.id.u_tr_pension_account,click="pensionAccount")
	private TableRow u_tr_pension_account;
	@ViewInject(id = R.id.u_tr_cash_accout,click="cashAccout")
	private TableRow u_tr_cash_accout;// 现金
	@ViewInject(id = R.id.u_tr_integral,click="integralAccount")
	private TableRow u_tr_integral;
	@ViewInject(id = R.id.u_tr_financial_account,click="financialAccount")
	private TableRow u_tr_financial_account;
	@ViewInject(id = R.id.u_tr_recommend_earnings,click="recommendAccount")
	private TableRow u_tr_recommend_earnings;
	
	/**
	 * Set only by flushQian, from the first record of the response.
	 */
	private JsonMap<String, Object> data;
	/**
	 * Null until a load completes, so a tap on the recommend row before that forwards a null
	 * extra.
	 */
	private String recommend;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_money);
		initActivityTitle(R.string.cash_user_financial, true);
		getData_userQian();
	}


	
	/** 调用接口，获取账户余额 */
	private void getData_userQian() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Params_key", "UserName");
		// The user name comes from shared preferences under "name", with an empty string when it
		// is absent.
		map.put("userName", sp.getString("name", ""));

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/UserInfoPointTotalCashrealName");
		queue.setParamsNoJson(map);
		queue.setCallBack(callBack);
		queue.setWhat(what_qian);
		getDataUtil.getData(queue);
	}

	private final int what_qian = 1;
	
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				// The body is parsed only when ShowGetDataError.isOkAndCodeIsNot1 returns true for
				// it. Otherwise control falls through to cancelProgress.
				if (ShowGetDataError.isOkAndCodeIsNot1(MyMoneyAccountActivity.this, entity.getInfo())) {
					if (what_qian == entity.what) {
						List<JsonMap<String, Object>> datas = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						// An empty list is reported as a network error and data stays null, so the
						// financial and points rows keep ignoring taps.
						if (datas.size() == 0) {
							ShowGetDataError.showNetError(MyMoneyAccountActivity.this);
						} else {
							// Only the first record is used. Any further records are ignored.
							JsonMap<String, Object> data = datas.get(0);
							MyMoneyAccountActivity.this.flushQian(data);
						}
					}
				}
			} else {
				ShowGetDataError.showNetError(MyMoneyAccountActivity.this);
			}
			cancelProgress();
		}
	};
	
	/** 保存账户数据及推荐收益 */
	private void flushQian (JsonMap<String, Object> data) {  
		// Kept for the click handlers. financialAccount and integralAccount read this field, so
		// they ignore a tap until a load has completed.
		this.data = data;
		// The ReferrerPhone field is formatted through StringTodouble3 and later sent as
		// "str_recommend_earnings".
		recommend = StringUtil.StringTodouble3(data.getStringNoNull("ReferrerPhone"));
	}

	/** 现金账户 */
	public void cashAccout(View view) {
		// An empty stored name counts as not logged in. The user gets a toast and the login page,
		// and this screen stays open.
		if ("".equals(sp.getString("name", "")) || sp.getString("name", "") == null) {
			toast.showToast(R.string.user_nologin);
			goLogin(view);
		} else {
			Intent intent = new Intent(this, MoneyAboutActivity.class);
			intent.putExtra("msg1", "0");
			startActivity(intent);
			MyMoneyAccountActivity.this.finish();
		}

	}

	/** 理财赎回账户 */
	public void financialAccount(View view) {
		if (data == null) {
			return;
		}
		Intent intent = new Intent(this, MoneyAboutActivity.class);
		intent.putExtra("msg1","4");
		// Forwards the formatted canTiXianAmount as "msg2". The target reads "msg1" = "4" as the
		// financial-redemption account.
		intent.putExtra("msg2", StringUtil.StringTodouble3(data.getStringNoNull("canTiXianAmount")));
		startActivity(intent);
		MyMoneyAccountActivity.this.finish();
	}

	/** 年金 */
	public void pensionAccount(View view) {
		// Needs no loaded data, because MoneyAboutActivity_v1 fetches its own figures. "msg1" =
		// "1" makes it fill the summary and enables its withdrawal path.
		Intent intent = new Intent(this, MoneyAboutActivity_v1.class);
		intent.putExtra("msg1","1");
		startActivity(intent);
		MyMoneyAccountActivity.this.finish();
	}

	/** 积分=互助金 */
	public void integralAccount(View view) {
		if (data == null) {
			return;
		}
		Intent intent = new Intent(this, MoneyAboutActivity.class);
		intent.putExtra("msg1", "3");
		// Total points go as "msg2" and the locked cash goes as "msg3", both formatted by
		// StringTodouble3.
		intent.putExtra("msg2", StringUtil.StringTodouble3(data.getStringNoNull("TotalPoint")));
		
		intent.putExtra("msg3", StringUtil.StringTodouble3(data.getStringNoNull("HasLockedCash")));
		startActivity(intent);
		MyMoneyAccountActivity.this.finish();
	}

	/** 推荐收益 */
	public void recommendAccount(View view) {
		Intent intent = new Intent(this, MoneyAboutActivity.class);
		intent.putExtra("msg1", "2");
		intent.putExtra("str_recommend_earnings", recommend);
		startActivity(intent);
		MyMoneyAccountActivity.this.finish();
	}
	
   
	
	/** 跳转Log登录页面 */
	public void goLogin(View v) {
		Intent intent = new Intent(this, UserLoginActivity.class);
		// The login page is opened for a result with request code 6.
		startActivityForResult(intent, 6);
	} 

}
