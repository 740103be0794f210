/*
 * Lets the user withdraw money from one account type. onCreate reads the account source from msg1
 * (default 1) and the withdrawable amount from msg2. It asks the server for the cash balance only
 * when msg2 is absent, and always loads the bound bank card. applyCash checks the input locally
 * and then posts the withdrawal. All three requests share one callback, which tells the replies
 * apart by the what code; a successful withdrawal shows the server's message and closes the
 * screen.
 */
package so.shanku.zhongzi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * 申请提现：msg1(int)账户来源(默认1现金账户)，作为TypeKey提交；msg2 可提现金额，没有时查询现金账户余额.
 */
public class ApplyCashActivity extends AymActivity {
	@ViewInject(id = R.id.a_c_tv_bank_name)
	private TextView tv_bankName;
	@ViewInject(id = R.id.a_c_tv_bank_number)
	private TextView tv_bankNum;
	@ViewInject(id = R.id.a_c_tv_user_name)
	private TextView tv_userName;
	@ViewInject(id = R.id.a_c_tv_usable)
	private TextView tv_usable;// 可提现金额
	@ViewInject(id = R.id.a_c_et_money)
	private EditText et_money;// 申请提现金额
	@ViewInject(id = R.id.a_c_bt_apply, click = "applyCash")
	private Button bt_apply;

	private int source;

	/**
	 * Request codes set on each queue and compared against entity.what in callBack.
	 */
	private final int what_bank = 1;
	private final int what_apply = 2;
	private final int what_money = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_cash);
		initActivityTitle(R.string.cash_user_btn_apply, true);
		// The same source value is sent as TypeKey both when loading the bank card and when
		// applying.
		source = getIntent().getIntExtra("msg1", 1);
		// Shows msg2 as given. When msg2 is null, the balance request below fills this text in
		// when its reply arrives.
		tv_usable.setText(getIntent().getStringExtra("msg2"));
		if (getIntent().getStringExtra("msg2") == null)
			getData_money();
		getData_bankMsg();
	}

	/**
	 * 查询现金账户余额
	 */
	private void getData_money() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "UserName");
		params.put("userName", sp.getString("name", ""));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/UserInfoUserCashAccountByUsername");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_money);
		getDataUtil.getData(queue);
	}

	/**
	 * 查看用户银行卡信息
	 */
	private void getData_bankMsg() {
		showProgress();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "selectMemberInfo");
		params.put("userName", sp.getString("name", ""));
		params.put("TypeKey", String.valueOf(source));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/SelectUserCashAccountExtractions");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_bank);
		getDataUtil.getData(queue);
	}

	public void applyCash(View v) {
		String money = et_money.getText().toString();
		// The card check reads the text views, so it fails until a what_bank reply with IsExist
		// "1" has filled them.
		if (TextUtils.isEmpty(tv_bankNum.getText().toString())
				|| TextUtils.isEmpty(tv_bankName.getText().toString())
				|| TextUtils.isEmpty(tv_userName.getText().toString())) {
			toast.showToast(R.string.cash_user_apply_card_null);
			return;
		}
		if (money.length() == 0) {
			toast.showToast("请输入提现金额!");
			return;
		}
		if (StringUtil.StringTodouble(money) == 0) {
			toast.showToast("请输入大于0的金额!");
			return;
		}
		// Both sides are converted with StringUtil.StringTodouble and compared as numbers, e.g. a
		// balance of 100.00 with an input of 150 is rejected while 100 passes.
		if (StringUtil.StringTodouble(money) > StringUtil.StringTodouble(tv_usable.getText().toString())) {
			toast.showToast("请输入不大于账户余额的金额!");
			return;
		}
		showProgress();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "selectMemberInfo");
		params.put("userName", sp.getString("name", ""));
		params.put("Price", money);
		params.put("TypeKey", String.valueOf(source));
		// The value in tv_bankNum was read from the BankAccountName key of the bank reply and is
		// sent back under that same key.
		params.put("BankAccountName", tv_bankNum.getText().toString());
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/UpdateUserCashAccountExtractions");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_apply);
		getDataUtil.getData(queue);
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (entity.what == what_bank) {
					// A reply without an Info object takes the same path as IsExist not being "1":
					// the card views stay empty and applyCash refuses.
					JsonMap<String, Object> map = JsonParseHelper.getJsonMap_JsonMap(entity.getInfo(), "Info");
					// IsExist "1" 有银行卡信息，否则提示先绑定
					if (map != null && "1".equals(map.getStringNoNull("IsExist"))) {
						tv_bankNum.setText(map.getStringNoNull("BankAccountName"));
						tv_bankName.setText(map.getStringNoNull("BankNo"));
						tv_userName.setText(map.getStringNoNull("BankName"));
					} else {
						toast.showToast(R.string.cash_user_apply_card_null);
					}
				} else if (entity.what == what_apply) {
					// The screen closes only when ShowGetDataError.isOkAndCodeIsNot1 accepts the
					// reply; otherwise the user stays on the form.
					if (ShowGetDataError.isOkAndCodeIsNot1(ApplyCashActivity.this, entity.getInfo())) {
						toast.showToast(JsonParseHelper.getAttribute(entity.getInfo(), new String[]{"Msg"}));
						finish();
					}
				} else if (entity.what == what_money) {
					// Only the first Info row is used. An empty list leaves tv_usable as it was.
					List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
					if (data.size() > 0)
						tv_usable.setText(StringUtil.StringTodouble3(data.get(0).getStringNoNull("TotalCash")));
				}
			} else {
				ShowGetDataError.showNetError(ApplyCashActivity.this);
			}
			// Runs for every reply, failures included, so the progress dialog is dismissed
			// whichever request finished.
			cancelProgress();
		}
	};
}
