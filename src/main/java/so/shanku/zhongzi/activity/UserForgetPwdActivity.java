/*
 * Resets a password in two stages on one screen. sendCode asks the server to text a code and, on
 * success, locks the send button for 120 seconds. nextStep submits account, phone and code, stores
 * them in fields, and on success swaps the check panel for the new-password panel. commit checks
 * the new password and posts it together with the stored account, phone and code. All requests go
 * through getData and one callback that branches on the what code.
 */
package so.shanku.zhongzi.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.StringUtil;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

/**
 * 忘记密码：先用账号、手机号和短信验证码验证身份，再设置新密码.
 * 修改成功后setResult(4)，由登录页提示.
 */
public class UserForgetPwdActivity extends AymActivity {
	@ViewInject(id = R.id.u_f_p_ll_check)
	private LinearLayout ll_check;
	@ViewInject(id = R.id.u_f_p_ll_password)
	private LinearLayout ll_password;
	// 用户名
	@ViewInject(id = R.id.u_f_p_et_uname)
	private EditText et_uname;
	// 手机号码
	@ViewInject(id = R.id.u_f_p_et_phone)
	private EditText et_phone;
	// 验证码
	@ViewInject(id = R.id.u_f_p_et_code)
	private EditText et_code;
	// 发送验证码
	@ViewInject(id = R.id.u_f_p_bt_sendcode, click = "sendCode")
	private Button bt_sendcode;
	// 下一步
	@ViewInject(id = R.id.u_f_p_bt_next, click = "nextStep")
	private Button bt_next;
	// 新密码
	@ViewInject(id = R.id.u_f_p_et_newpwd)
	private EditText et_newpwd;
	// 确认新密码
	@ViewInject(id = R.id.u_f_p_et_renpwd)
	private EditText et_renpwd;
	// 提交
	@ViewInject(id = R.id.u_f_p_bt_commit, click = "commit")
	private Button bt_commit;

	/**
	 * 发送验证码后120秒内不能再次发送
	 */
	private CountDownTimer timer;
	/**
	 * 通过验证的账号、手机号和验证码，修改密码时一并提交
	 */
	private String uname;
	private String phone;
	private String code;

	private final int what_sendCode = 1;
	private final int what_checkCode = 2;
	private final int what_updatePwd = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_forget_pwd);
		initActivityTitle("忘记密码", true);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further onTick and onFinish calls from reaching the button after the
		// screen is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 账号和手机号都不为空且手机号格式正确时返回true，否则提示
	 */
	private boolean checkNameAndPhone() {
		// Shared by sendCode and nextStep, so both requests pass the same account and phone
		// checks.
		if (TextUtils.isEmpty(et_uname.getText().toString())
				|| TextUtils.isEmpty(et_phone.getText().toString())) {
			toast.showToast(R.string.u_f_p_alerm_infonull);
			return false;
		}
		if (!StringUtil.isMobileNO(et_phone.getText().toString())) {
			toast.showToast(R.string.telephoneformat);
			return false;
		}
		return true;
	}

	/**
	 * 发送短信验证码
	 * @param v
	 */
	public void sendCode(View v) {
		if (checkNameAndPhone()) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Params_key", "userInfo");
			params.put("userName", et_uname.getText().toString());
			params.put("phone", et_phone.getText().toString());
			getData(params, "/UserWebService.asmx/SendMessage", what_sendCode);
		}
	}

	/**
	 * 校验验证码，通过后显示设置新密码
	 * @param v
	 */
	public void nextStep(View v) {
		if (checkNameAndPhone()) {
			if (TextUtils.isEmpty(et_code.getText().toString())) {
				toast.showToast(R.string.u_f_p_alerm_yanzhengnull);
				return;
			}
			// Captured before the request, so commit sends exactly the values that were verified,
			// whatever the first-panel fields hold later.
			uname = et_uname.getText().toString();
			phone = et_phone.getText().toString();
			code = et_code.getText().toString();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Params_key", "userInfo");
			params.put("userName", uname);
			params.put("phone", phone);
			params.put("code", code);
			getData(params, "/UserWebService.asmx/YanzhengCode", what_checkCode);
		}
	}

	/**
	 * 提交新密码
	 * @param v
	 */
	public void commit(View v) {
		String newpwd = et_newpwd.getText().toString();
		if (TextUtils.isEmpty(newpwd)) {
			toast.showToast(R.string.u_p_u_alerm_pwd);
			return;
		}
		// Length counts characters, 6 to 20 inclusive; e.g. "abc12" (5) fails and "abc123" (6)
		// passes.
		if (!(newpwd.length() >= 6 && newpwd.length() <= 20)) {
			toast.showToast(R.string.u_p_u_alert_renpwd_len);
			return;
		}
		// Rejects only leading or trailing whitespace. For example, " abc123" passes the length
		// check with 7 characters but fails here; inner spaces are allowed.
		if (!newpwd.equals(newpwd.trim())) {
			toast.showToast(R.string.u_p_u_alert_renpwd_nospace);
			return;
		}
		if (!newpwd.equals(et_renpwd.getText().toString())) {
			toast.showToast(R.string.u_p_u_alerm_renpwd);
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userInfo");
		params.put("userName", uname);
		params.put("phone", phone);
		params.put("code", code);
		params.put("xinpassWrod", newpwd);
		getData(params, "/UserWebService.asmx/UpdatepasswordByphotoanduserName", what_updatePwd);
	}

	/**
	 * Every request first shows the progress dialog, and the callback's cancelProgress closes it.
	 */
	private void getData(Map<String, Object> params, String action, int what) {
		showProgress();
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(action);
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what);
		getDataUtil.getData(queue);
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (ShowGetDataError.isOkAndCodeIsNot1(
						UserForgetPwdActivity.this, entity.getInfo())) {
					// A failed send skips this branch, so the button stays enabled and the user
					// can retry at once.
					if (entity.what == what_sendCode) {
						startTimer();
					} else if (entity.what == what_checkCode) {
						ll_check.setVisibility(View.GONE);
						ll_password.setVisibility(View.VISIBLE);
					} else if (entity.what == what_updatePwd) {
						setResult(4);
						finish();
					}
				}
			} else {
				ShowGetDataError.showNetError(UserForgetPwdActivity.this);
			}
			// Runs for every reply, success or failure, so the dialog is always dismissed.
			cancelProgress();
		}
	};

	/**
	 * 发送按钮倒计时120秒
	 */
	private void startTimer() {
		// Disabled first so that a second tap cannot request another code while the countdown
		// runs.
		bt_sendcode.setEnabled(false);
		// Ticks every second for 120 000 ms. The label shows whole seconds rounded down, e.g. 59
		// 400 ms left shows "59s".
		timer = new CountDownTimer(120 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				bt_sendcode.setText((millisUntilFinished / 1000) + "s");
			}

			@Override
			public void onFinish() {
				// The original label comes back and the button is re-enabled only when the full
				// countdown ends.
				bt_sendcode.setText(R.string.user_reg_tv_send);
				bt_sendcode.setEnabled(true);
			}
		};
		timer.start();
	}
}
