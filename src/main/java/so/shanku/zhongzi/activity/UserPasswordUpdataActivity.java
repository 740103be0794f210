/*
 * Lets a user verify their phone by SMS code and then change their password, all on one screen
 * with two panels. On create it loads the name and phone stored for the name in sp into the first
 * panel. Sending a code, checking it and submitting the passwords each post one request, and all
 * replies, plus the user-info load, come back to one shared callBack that branches on the what
 * code. A successful send starts a countdown on the send button: a Timer posts one message per
 * second to a Handler on the main thread, and the Handler updates the button. A verified code
 * switches to the password panel, and a successful password change closes the activity.
 */
package so.shanku.zhongzi.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.StringUtil;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

/**
 * 用户修改密码
 * 
 */
public class UserPasswordUpdataActivity extends AymActivity {

	@ViewInject(id = R.id.forgetpassword1_rg, click = "")
	private RadioGroup user_rg_rg;

	@ViewInject(id = R.id.forgetpassword1_comfirm, click = "")
	private RadioButton user_rb_mobile;

	@ViewInject(id = R.id.forgetpassword1_password, click = "")
	private RadioButton user_rb_dentity;

	@ViewInject(id = R.id.forget1_ll11, click = "")
	private LinearLayout user_ll_moile;

	@ViewInject(id = R.id.forget1_ll12, click = "")
	private LinearLayout user_ll_confirm;

	// 用户名
	@ViewInject(id = R.id.forget1_et_uname)
	private TextView so_et_uname;
	
	// 手机号码
	@ViewInject(id = R.id.forget1_et_uphone)
	private TextView so_et_uphone;

	// 验证码
	@ViewInject(id = R.id.forget1_et_uyanzheng)
	private EditText so_et_uyanzheng;

	// 发送验证码
	@ViewInject(id = R.id.forget1_ib_sentyanzheng, click = "sendYanZheng")
	private Button user_bt_code;
	private String yanzhenma;
	/**
	 * Seconds left before another code can be sent. A successful send sets it to 120, and each
	 * Handler message lowers it by one.
	 */
	private int yanzhenmakeyongmiao = 120;

	// 下一步
	@ViewInject(id = R.id.forget1_bt_config, click = "nextStep")
	private Button so_bt_nextstep;

	// 原密码
	@ViewInject(id = R.id.forget1_et_oldpwd)
	private EditText st_et_oldpwd;

	// 新密码
	@ViewInject(id = R.id.forget1_et_newpwd)
	private EditText st_et_newpwd;

	// 新确认密码
	@ViewInject(id = R.id.forget1_confirmpassword)
	private EditText st_et_renpwd;

	// 提交
	@ViewInject(id = R.id.forget1_SubmitData1, click = "commitForgetPwd")
	private Button st_bt_config;
	

	/**
	 * Drives the countdown ticks. It is replaced on each successful send, set to null when the
	 * count runs out and cancelled in onDestroy, so every use must allow for null.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_updata_password);
		initActivityTitle(R.string.u_p_u_title, true);

		// The listener is attached before the mobile button is checked below, so that check, if it
		// changes the state, already runs the panel switch.
		user_rg_rg.setOnCheckedChangeListener(listener);
		timer = new Timer();
		user_rb_mobile.setChecked(true);
		user_bt_code.setEnabled(true);
		timer = new Timer();
		//获取用户名信息
		getData_userInfo();
		
	}

	/**
	 * Asks for the record of the name stored in sp. The reply comes to callBack as
	 * what_getUserInfo, and flustUserInfo puts its name and phone into the fields that
	 * sendYanZheng and nextStep read.
	 */
	private void getData_userInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userInfo");
		params.put("userName", sp.getString("name", ""));

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/GetUserInfoByuserName"); // 初始化 获取用户信息 的action
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_getUserInfo);

		getDataUtil.getData(queue);

	}

	/**
	 * The mobile button shows the code panel and the other button shows the password panel. Each
	 * case also swaps which label is black and which background the group shows, and any other id
	 * changes nothing.
	 */
	RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {

		
		@SuppressLint("ResourceAsColor")
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.forgetpassword1_comfirm:
				user_ll_moile.setVisibility(View.VISIBLE);
				user_ll_confirm.setVisibility(View.GONE);
				user_rb_mobile.setTextColor(Color.BLACK);
				user_rb_dentity.setTextColor(R.color.textcolorgray2);
				user_rg_rg.setBackgroundResource(R.drawable.forgetpassword_b1);
				break;
			case R.id.forgetpassword1_password:
				user_ll_moile.setVisibility(View.GONE);
				user_ll_confirm.setVisibility(View.VISIBLE);
				user_rb_mobile.setTextColor(R.color.textcolorgray2);
				user_rb_dentity.setTextColor(Color.BLACK);
				user_rg_rg.setBackgroundResource(R.drawable.forgetpassword_b2);
				break;
		
			default:
				break;
			}

		}
	};

	@Override
	protected void onDestroy() {
		// Stops any further ticks once the activity goes away. The field may already be null if
		// the countdown finished.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 获取短信验证码。
	 * 
	 * @param v
	 */
	public void sendYanZheng(View v) {

		// Name and phone must both be non-empty, and the phone must pass StringUtil.isMobileNO.
		// Any failure shows a toast and sends nothing. The button is disabled only after the
		// server reports success, not here.
		String phone = so_et_uphone.getText().toString();
		if (TextUtils.isEmpty(so_et_uname.getText().toString())
				|| TextUtils.isEmpty(phone)) {
			toast.showToast(R.string.u_f_p_alerm_infonull);
			return;
		} else {
			if (!StringUtil.isMobileNO(phone)) {
				toast.showToast(R.string.telephoneformat);
				return;
			}
			getData_sendMsg(so_et_uname.getText().toString(), so_et_uphone
					.getText().toString());

		}
	}

	/**
	 * 跳转下一页，更改密码
	 * 
	 * @param v
	 */
	public void nextStep(View v) {
		// 判断输入信息合法性
		if (TextUtils.isEmpty(so_et_uname.getText().toString())
				|| TextUtils.isEmpty(so_et_uphone.getText().toString())) {
			toast.showToast(R.string.u_f_p_alerm_infonull);
			return;
		}
		// The code is only checked for being non-empty here. The server decides whether it is
		// right, and only a success reply moves on to the password panel.
		if (TextUtils.isEmpty(so_et_uyanzheng.getText().toString())) {
			toast.showToast(R.string.u_f_p_alerm_yanzhengnull);
			return;
		}
		getData_yanZhengCode(so_et_uname.getText().toString(), so_et_uyanzheng
				.getText().toString(), so_et_uphone.getText().toString());
	}

	/**
	 * 提交数据
	 * 
	 * @param v
	 */
	public void commitForgetPwd(View v) {

		// Checks run in this order: old and new passwords non-empty, new length from 6 to 20
		// inclusive, no space at either end, then a confirmation that is non-empty and equal after
		// trimming. For example, "abc12" stops at the length check, while " abc123" (7 chars)
		// passes the length check but fails the space check.
		if (TextUtils.isEmpty(st_et_oldpwd.getText().toString())
				|| TextUtils.isEmpty(st_et_newpwd.getText().toString())) {
			toast.showToast(R.string.u_p_u_alerm_pwd);
			return;
		}
		if (!(st_et_newpwd.getText().toString().length()>=6 && st_et_newpwd.getText().toString().length()<=20)) {
			toast.showToast(R.string.u_p_u_alert_renpwd_len);
			return;
		}
		// A string equals its trim only when it has no whitespace at either end, so spaces inside
		// the password still pass.
		if (!(st_et_newpwd.getText().toString().equals(st_et_newpwd.getText().toString().trim()))) {
			toast.showToast(R.string.u_p_u_alert_renpwd_nospace);
			return;
		}
		if (TextUtils.isEmpty(st_et_renpwd.getText().toString().trim())
				|| !(st_et_newpwd.getText().toString().trim().equals(st_et_renpwd
						.getText().toString().trim()))) {
			toast.showToast(R.string.u_p_u_alerm_renpwd);
			return;
		}

		// The user name comes from sp, not from the field on screen. Both passwords are sent
		// exactly as typed.
		getData_fogetUserPwd(sp.getString("name", ""),
				st_et_oldpwd.getText().toString(), st_et_newpwd.getText()
						.toString());
	}

	/**
	 * Runs on the Timer's own thread, so it only posts a message. The button is changed in
	 * handler, which was created with the activity.
	 */
	private class FulshTime extends TimerTask {
		@Override
		public void run() {
			// The handler does not check what, so every message counts as one tick.
			handler.sendEmptyMessage(what_flushTime);
		}
	}

	/**
	 * Each message takes one second off the count. From 120, the first tick shows "119s". When the
	 * count reaches 0, the button gets its send text back, is enabled again, and the timer is
	 * cancelled and set to null, so the next successful send builds a new one.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			yanzhenmakeyongmiao--;
			if (yanzhenmakeyongmiao <= 0) {
				user_bt_code.setText(R.string.user_reg_tv_send);
				user_bt_code.setEnabled(true);
				timer.cancel();
				timer = null;
			} else {
				user_bt_code.setText(yanzhenmakeyongmiao + "s");
			}
		};
	};

	/**
	 * 发送短信
	 * 
	 * @param uname
	 * @param shouji
	 */
	private void getData_sendMsg(String uname, String shouji) {
		// Name and phone go with the send request, and the server's reply decides whether the
		// countdown starts.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userInfo");
		params.put("userName", uname);
		params.put("phone", shouji);
		
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/SendMessagePasswrod"); // 初始化 忘记密码，发送短信 的action
		queue.setCallBack(callBack);
		queue.setParamsNoJson(params);
		queue.setWhat(what_sendMsg);
		getDataUtil.getData(queue);
	}

	/**
	 * 校验验证码
	 * 
	 * @param uname
	 * @param code
	 * @param shouji
	 */
	private void getData_yanZhengCode(String uname, String code, String shouji) {
		// Sends name, phone and the typed code together, so the code is checked against that pair.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userInfo");
		params.put("userName", uname);
		params.put("phone", shouji);
		params.put("code", code);

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/SubmitPassWrod"); // 初始化 忘记密码，校验验证码 的action
		queue.setCallBack(callBack);
		queue.setParamsNoJson(params);
		queue.setWhat(what_yanZhengCode);

		getDataUtil.getData(queue);
	}

	/**
	 * 修改密码
	 * 
	 * @param uname
	 * @param oldpwd
	 * @param newpwd
	 */
	private void getData_fogetUserPwd(String uname, String oldpwd,
			String newpwd) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userInfo");
		params.put("userName", uname);
		params.put("passWrod", oldpwd);
		params.put("xinpassWrod", newpwd);

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/UpdateUserPassword"); // 初始化 忘记密码，提交 的action
		queue.setCallBack(callBack);
		queue.setParamsNoJson(params);
		queue.setWhat(what_fogetUserPwd);

		getDataUtil.getData(queue);
	}

	/**
	 * Request codes that callBack compares with entity.what. The four request codes must stay
	 * distinct for that routing to work. The flush code only tags Timer messages, which handler
	 * treats as ticks no matter what.
	 */
	private final int what_flushTime = 1;
	private final int what_sendMsg = 2;
	private final int what_yanZhengCode = 3;
	private final int what_fogetUserPwd = 4;
	private final int what_getUserInfo = 5;

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// There are two gates: entity.isOk for the network, then
			// ShowGetDataError.isOkAndCodeIsNot1 on the reply text. Only when both pass does a
			// what branch run. If the second one fails, this method changes nothing.
			if (entity.isOk()) { // 先判断网络是否可用
				if (ShowGetDataError.isOkAndCodeIsNot1(
						UserPasswordUpdataActivity.this, entity.getInfo())) {// 再判断是否获取数据成功
					
					if (entity.what == what_getUserInfo) {
						List<JsonMap<String, Object>> list = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						// An empty Info list is reported with the network error message instead of
						// filling the fields.
						if (list.size() == 0) {
							ShowGetDataError.showNetError(UserPasswordUpdataActivity.this);
						} else {
							JsonMap<String, Object> info = list.get(0);
							flustUserInfo(info);
						}

					} else if(entity.what == what_sendMsg) {

						// A cancelled java.util.Timer throws IllegalStateException on schedule, so
						// the running one is cancelled and a new one made for each countdown. The
						// first tick comes after 1000 ms, then one every 1000 ms, so 120 ticks take
						// about two minutes.
						if (timer != null) {
							timer.cancel();
						}
						timer = new Timer();
						timer.schedule(new FulshTime(), 1000, 1000);

						yanzhenmakeyongmiao = 120;
						user_bt_code.setText(yanzhenmakeyongmiao + "s");
						user_bt_code.setEnabled(false);

					} else if (entity.what == what_fogetUserPwd) {

						// Shows the server's Msg text and then closes the screen. There is no
						// separate check of the result beyond the earlier gate.
						toast.showToast(JsonParseHelper.getAttribute(
								entity.getInfo(), new String[] { "Msg" }));
						finish();

					} else if (entity.what == what_yanZhengCode) {

						// Checking the other radio button also fires listener, which recolours the
						// labels and the background along with showing the password panel.
						user_rb_dentity.setChecked(true);
						user_ll_moile.setVisibility(View.GONE);
						user_ll_confirm.setVisibility(View.VISIBLE);
					}
				}
			} else { // 网络不可用即NetError
				ShowGetDataError
						.showNetError(UserPasswordUpdataActivity.this);
			}
		}
	};

	/**
	 * 更新个人信息
	 */
	private void flustUserInfo(JsonMap<String, Object> info) {
		// Fills the two fields that the send and next-step checks require to be non-empty.
		String username = info.getStringNoNull("userName");
		String phone = info.getStringNoNull("phone");
		
		so_et_uname.setText(username);
		so_et_uphone.setText(phone);
	}
}
