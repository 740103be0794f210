/*
 * Collects a bank name, a card number and an account holder name, checks them locally and submits
 * them to the AddBankNo service. The submit button calls applybinding through view injection. Only
 * when every check passes does it record the spinner choice and send the request. The reply
 * arrives in callBack, which either shows the server message or closes the screen with result code
 * 2 for the caller.
 */
package so.shanku.zhongzi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.BankInfoUtil;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

/**
 * 绑定银行卡界面
 */
public class BingdingMyCardActivity extends AymActivity {

	private BingdingMyCardActivity mContext;
	@ViewInject(click="applybinding" , id = R.id.a_ub_applybinding)
	private Button applybinding;

	@ViewInject(id=R.id.ed_cardnum)
	private EditText ed_cardnum;
	@ViewInject(id=R.id.ed_bankname)
	private EditText ed_bankname;
	@ViewInject(id =R.id.ed_username)
	private EditText ed_username;
	/**
	 * Spinner entries; the selected position plus one becomes the userType sent to the server.
	 */
	String[] MoneyType = new String[]{
			"现金账户"
	};

	/** 用户 选择金额类型 */
	private int seletetype = 1;

	/** 银行卡帐号 */
	private String str_cardnum;
	// whats
	/** 添加银行卡 */
	private final int  what_getaddCard = 1;
	@ViewInject(id=R.id.sp_bank_type)
	private Spinner sp_bank_type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_bingdingmycard);
		initActivityTitle(R.string.bingdingmycard, true);
		mContext = this;
		setAdapter_Banktype();

	}

	private void setAdapter_Banktype(){
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,MoneyType);
		//设置样式
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//加载适配器
		sp_bank_type.setAdapter(adapter);
	}
	public void applybinding(View v) {
		str_cardnum=ed_cardnum.getText().toString();
		// Checks run in order and only the first failing one shows a toast. For example, a
		// ten-digit card number with a filled bank name stops at the length check, before
		// BankInfoUtil.checkBankCard is called.
		if (TextUtils.isEmpty(ed_bankname.getText().toString())) {
			// 请输入开户行
			toast.showToast(R.string.cash_user_bind_bank_null);
		} else if (TextUtils.isEmpty(str_cardnum)) {
			// 请输入银行卡号
			toast.showToast(R.string.cash_user_bind_bank_number_null);
		} else if (str_cardnum.length() < 15) {
			// 银行卡号长度少于15位
			toast.showToast(R.string.cash_user_bind_bank_number_short);
		} else if (!BankInfoUtil.checkBankCard(str_cardnum)) {
			// 请检查您的输入是否有误
			toast.showToast(R.string.cash_user_bind_bank_number_invalid);
		} else if (TextUtils.isEmpty(ed_username.getText().toString())) {
			// 请输入开户姓名
			toast.showToast(R.string.cash_user_bind_name_null);
		} else {
			// With the single spinner entry at position 0, this yields 1.
			seletetype = sp_bank_type.getSelectedItemPosition()+1;
			// 添加银行卡
			getData_getBankInfo();
		}
	}

	// =========================获取网络数据start=========================
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				// Only the Msg field decides the outcome. A reply that is not a JSON object, or
				// lacks Code or Msg, throws JSONException, which is only printed and leaves the
				// screen open.
				if (what_getaddCard == entity.what) {
					// code获取
					try {
						JSONObject jsonObj = new JSONObject(entity.getInfo());
						jsonObj.getString("Code");
						String msg = jsonObj.getString("Msg");
						// An exact match with the server's already-bound text shows that text and
						// keeps the screen open. Any other message is treated as success.
						if(msg.equals("此账户已绑定银行卡")){
							toast.showToast(msg);
						}else{
							setResult(2);
							finish();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}else{
				ShowGetDataError.showNetError(BingdingMyCardActivity.this);
			}
			// Runs after the catch as well, so progress is cancelled on every path.
			cancelProgress();

		}
	};
	// =========================获取网络数据end=========================


	/**
	 * 用户添加银行卡
	 */
	private void getData_getBankInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "BankInfo");
		params.put("UserAccount", sp.getString("name", ""));
		// 开户行
		params.put("BankNo", ed_bankname.getText().toString());
		// 卡账户
		params.put("BankAccountName",ed_cardnum.getText().toString());
		// 用户姓名
		params.put("BankName", ed_username.getText().toString());
		// 账户类型
		params.put("userType", ""+seletetype);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/AddBankNo");
		queue.setCallBack(callBack);
		queue.setWhat(what_getaddCard);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
	}

}
