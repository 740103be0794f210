/*
 * Order-confirmation screen reached after an order is placed: it shows the order number, amount
 * due and chosen payment method, all passed in as intent extras, and offers the matching way to
 * pay. The pay button sends the user down one of three paths, chosen by comparing the method text
 * with string resources: Alipay through UsedMobileSecurePayHelper, a cash-account password dialog
 * that posts to a web service, or UnionPay, whose result returns in onActivityResult. Every
 * successful path ends in goShoppingActivity, which switches the main tab and closes this screen.
 */
package so.shanku.zhongzi.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.MainActivity;
import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.AboutAlipay;
import so.shanku.zhongzi.util.StringUtil;
import so.shanku.zhongzi.util.getdata.GetData;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

public class ShoppingCommitOrderActivity extends AymActivity {

	@ViewInject(id = R.id.tv_text_payment_submit_prompt)
	private TextView tv_text_payment_submit_prompt;
	@ViewInject(id = R.id.tv_text_dingdanhaotitle)
	private TextView text_dingdanhaotitle;
	@ViewInject(id = R.id.s_c_o_ll_gopay)
	private LinearLayout ll_pay;
	@ViewInject(id = R.id.s_c_o_ll_payway)
	private LinearLayout ll_payway;
	/**
	 * Filled once in onCreate from extras msg1 to msg4; the payment method text decides which
	 * branch gopaymoney takes, and proList must be JSON array text.
	 */
	private String zhifufangshi, yingfu, dingdanhao, proList;
	@ViewInject(id = R.id.s_c_o_tv_pay)
	private TextView tv_yingfu;
	@ViewInject(id = R.id.s_c_o_tv_dingdadnhao)
	private TextView tv_dingdanhao;
	@ViewInject(id = R.id.s_c_o_ib_iscommit, click = "iscommit")
	private Button bt_iscommit;
	// 立即付款
	@ViewInject(id = R.id.s_c_o_ib_gopaymoney, click = "gopaymoney")
	private Button bt_gopaymoney;
	@ViewInject(id = R.id.s_c_o_msg)
	private TextView s_c_o_msg;
	private AboutAlipay aboutAlipay;
	@ViewInject(id = R.id.s_c_o_ll_table_block)
	private LinearLayout ll_table_block;
	/**
	 * Created anew by each payDialog call; the handler dismisses it after a successful cash
	 * payment.
	 */
	private Dialog dialogpay;
	// 现金账户支付密码
	private EditText et_password;
	private String str_password;
	// 确定按钮
	private Button bt_confirm;
	// 关闭按钮
	private TextView tv_close;
	private TextView tv_price;
	@ViewInject(id = R.id.s_c_o_tv_payway)
	private TextView tv_zhifufangshi;
	private UsedMobileSecurePayHelper helper;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_commit_order);
		initActivityTitle(R.string.s_c_o_tv_text_dingdantijiaotitle);
		Intent intent = getIntent();
		dingdanhao = intent.getStringExtra("msg1");
		yingfu = intent.getStringExtra("msg2");
		zhifufangshi = intent.getStringExtra("msg3");
		proList = intent.getStringExtra("msg4");

		tv_dingdanhao.setText(dingdanhao);
		tv_yingfu.setText("￥" + yingfu);
		tv_zhifufangshi.setText(zhifufangshi);
		ll_table_block.setBackground(null);
		// Cash on delivery needs no payment here, so the pay-now button is removed and the finish
		// button takes its background and label.
		if (zhifufangshi.equals(getString(R.string.s_c_o_bt_pay_huodaofuk))) {
			ll_pay.removeView(bt_gopaymoney);
			bt_iscommit.setBackgroundResource(R.drawable.shopping_gopay_bj);
			bt_iscommit.setText(R.string.s_c_o_bt_wancheng);
		}
		// 订单金额为0跳转页面增加提示文字
		if ("0".equals(yingfu)) {
			text_dingdanhaotitle
					.setText(getString(R.string.s_c_o_tv_text_payment_completed));
			tv_text_payment_submit_prompt
					.setText(getString(R.string.s_c_o_tv_text_payment_completed_prompt));
			// Matches only the exact text "0"; with nothing to pay, every payment control is
			// hidden.
			ll_pay.setVisibility(View.GONE);
			ll_payway.setVisibility(View.GONE);
			tv_zhifufangshi.setVisibility(View.INVISIBLE);
			s_c_o_msg.setVisibility(View.GONE);
		}
		// 实例化alipay支付
		helper = new UsedMobileSecurePayHelper(this);
	}

	// 立即付钱
	public void gopaymoney(View v) {
		// This instance is the one onActivityResult later reports UnionPay failures through.
		aboutAlipay = new AboutAlipay(this);
		if (zhifufangshi.equals(getString(R.string.s_c_o_bt_pay_zhifubao))) {
			if (checkMobileSecurePay()) {
				// Amount text becomes a double, for example "12.50" gives 12.5; the product list
				// is parsed from the JSON text carried in extra msg4.
				usedMobileSecurePay(dingdanhao,
						JsonParseHelper.getList_JsonMap(proList),
						Double.parseDouble(yingfu));
			}
		} else if (zhifufangshi
				.equals(getString(R.string.s_c_o_bt_pay_xianjinzhanghu))) {
			payDialog();
		} else if (zhifufangshi.equals(getString(R.string.unionpay_payment))) {
			// UnionPay opens another screen, and its outcome arrives in onActivityResult.
			aboutAlipay.goUnionpay(dingdanhao, yingfu);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerpay = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.msgResultSuccess:
				resultSuccess(msg);
				break;
			case R.id.msgServerError:
				toast.showToast(getString(R.string.msg_server_error));
				break;
			case R.id.msgResultFailure:
				toast.showToast(getString(R.string.msg_load_data_failure));
				break;
			case R.id.msgTimeOut:
				toast.showToast(getString(R.string.msg_timeout));
				break;
			case R.id.msgNetNotConnected:
				toast.showToast(getString(R.string.msg_net_not_connected));
				break;
			}
		}

		private void resultSuccess(Message msg) {
			String mString = msg.obj.toString();
			// Acts only when isOkAndCodeIsNot1 returns true; the server's Msg is shown, then
			// matched against two exact messages, one sending the user to top up and one
			// completing the payment.
			if (ShowGetDataError
					.isOkAndCodeIsNot1(ShoppingCommitOrderActivity.this,
							mString)) {
				toast.showToast(JsonParseHelper.getAttribute(mString,
						new String[] { "Msg" }));
				String s = JsonParseHelper.getAttribute(mString,
						new String[] { "Msg" });
				if (s.equals("您的现金账户余额不足，请先充值后再进行支付！")) {
					goTopUp();
				} else if (s.equals("支付成功")) {
					goShoppingActivity();
					dialogpay.dismiss();
				}
			}
		}
	};
	// 支付成功后回调函数
	UsedMobileSecurePayHelper.IPayCallBack callBack = new UsedMobileSecurePayHelper.IPayCallBack() {
		@Override
		public void payed(boolean paied) {
			// A false result leaves the user on this screen, so they can tap pay again.
			if (paied) {
				goShoppingActivity();
			}
		}
	};

	// 完成
	public void iscommit(View v) {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 使用现金账户支付订单
	 */
	private void getData_pay() {
		// The request runs off the main thread because Android does not allow network calls on it;
		// its reply reaches handlerpay.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String httpUrl = "http://service.shop.example/ShoppingCartWebService.asmx/Getpaymoney";
				Map<String, Object> params = new HashMap<String, Object>();
				// Empty user name when no "name" is stored in the shared preferences.
				params.put("userName", MyActivity.sp.getString("name", ""));
				params.put("ordernum", dingdanhao);
				params.put("password", str_password);

				List<NameValuePair> param = new ArrayList<NameValuePair>();
				// All three values are serialized together by Gson into one JSON object, sent as
				// the single form field orderCreateTime.
				param.add(new BasicNameValuePair("orderCreateTime", new Gson()
						.toJson(params)));
				GetData.doPost(handlerpay, httpUrl, param, 1);
			}
		}).start();
	}

	// 转跳到充值界面
	private void goTopUp() {
		Intent intent = new Intent(this, UserCashTopupActivity.class);
		startActivity(intent);
		finish();
	}

	// 支付宝
	private void usedMobileSecurePay(String orderId,
			List<JsonMap<String, Object>> prodectData, double price) {
		String name = "";
		// Joins product sale names with commas, for example "A," then "A,B,"; the substring below
		// trims the last comma to give "A,B".
		for (JsonMap<String, Object> data : prodectData) {
			name += data.getStringNoNull("ProductSaleName") + ",";
		}
		name = name.substring(0, name.length() - 1);
		helper.play(orderId, name, price, callBack);
	}

	private boolean checkMobileSecurePay() {
		// 可添加判断，如支付宝版本号等
		return true;
	}

	/**
	 * 跳转到购物页面
	 */
	private void goShoppingActivity() {
		// Selects tab index 2 on the existing main screen before bringing MainActivity forward and
		// closing this one.
		getMyApplication().getMain().getTabHost().setCurrentTab(2);
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	// 对话框
	public void payDialog() {
		dialogpay = new Dialog(this, R.style.loginDialogTheme);
		dialogpay.setCanceledOnTouchOutside(false);// 意思是：不能通过点击外部取消dialog
		// The back key can still close the dialog, even though touches outside it cannot.
		dialogpay.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_cash_pay_password, null);

		et_password = (EditText) view.findViewById(R.id.pay_et_pwd);
		tv_price = (TextView) view.findViewById(R.id.pay_tv_price);
		tv_close = (TextView) view.findViewById(R.id.pay_tv_close);
		bt_confirm = (Button) view.findViewById(R.id.bt_confirm);
		dialogpay.setContentView(view);

		// Shows the same amount text as the main screen.
		tv_price.setText("￥" + yingfu);

		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Stored in a field because getData_pay reads it later on its worker thread.
				str_password = et_password.getText().toString();
				// The request is sent only when the field is not empty and
				// StringUtil.isHaveChineseChar returns true; otherwise a toast explains why not.
				if (TextUtils.isEmpty(et_password.getText().toString())) {
					toast.showToast(R.string.pay_str_title);
				} else if (!StringUtil.isHaveChineseChar(str_password)) {
					toast.showToast((R.string.chinesechar));
				} else {
					getData_pay();
				}
			}
		});
		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogpay.cancel();
			}
		});

		dialogpay.show();
	}

	// 银联支付
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No returned intent, for example when the UnionPay screen is left without a result,
		// counts as a failed payment.
		if (data == null) {// 如果data等于空就调用这个
			aboutAlipay.payfailure();
		} else {// 获取一个intent里的额外的数据
			Bundle bundle = data.getExtras();
			// 获取一个字符创里面的一对键值对
			String payResult = bundle.getString("pay_result");
			// 现在就可以使用支付的结果
			if (payResult.equalsIgnoreCase("success")) {
				goShoppingActivity();
			} else {
				aboutAlipay.payfailure();
			}
		}

	}
}
