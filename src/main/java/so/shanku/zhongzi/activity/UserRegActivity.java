/*
 * Runs a two-step user registration screen: the first panel sends an SMS code to a valid mobile
 * number and submits the number with the code, and the second panel collects account, real name,
 * password and ID document and registers the user. Every request goes through getDataUtil with the
 * shared callBack, which dispatches on each queue's what code. A successful phone check switches
 * the radio group to the second panel, a successful registration starts a login with the same
 * credentials, and a successful login stores the user and finishes with RESULT_OK. Certificate
 * types are fetched at startup to fill the spinner, and a Timer feeding handler drives the
 * 120-second resend countdown.
 */
package so.shanku.zhongzi.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.umeng.analytics.MobclickAgent;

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

/*
 * 用户注册
 */
public class UserRegActivity extends AymActivity {

	private final String TAG = getClass().getSimpleName();
	@ViewInject(id = R.id.forget_telephone)
	private EditText user_et_mobile;// 手机
	@ViewInject(id = R.id.forget_verificationcode2)
	private EditText user_et_code;// 验证码
	@ViewInject(id = R.id.forget_newname)
	private EditText user_et_newname;// 真实姓名
	@ViewInject(id = R.id.forget_newpassword)
	private EditText user_et_name;// 用户名
	@ViewInject(id = R.id.forget_password)
	private EditText user_et_password;// 密码
	@ViewInject(id = R.id.forget_confirmpassword)
	private EditText user_et_confirmpassword;// 重复密码
	@ViewInject(id = R.id.forget_codebuttons)
	private Button user_bt_code;// 获取验证码按钮
	@ViewInject(id = R.id.forget_ll11)
	private LinearLayout user_ll_moile;// 手机验证
	@ViewInject(id = R.id.forget_ll12)
	private LinearLayout user_ll_confirm;// 重复密码
	@ViewInject(id = R.id.forgetpassword_comfirm)
	private RadioButton user_rb_mobile;// 手机
	@ViewInject(id = R.id.forgetpassword_password)
	private RadioButton user_rb_dentity;// 确认
	@ViewInject(id = R.id.forgetpassword_rg)
	private RadioGroup user_rg_rg;
	@ViewInject(id = R.id.reg_tv_share_person)
	private EditText reg_et_share_person;// 分享人
	@ViewInject(id = R.id.reg_idcardNo)
	private EditText reg_et_idcardNo;// 身份证
	@ViewInject(id = R.id.reg_idcardNo_passport)
	private EditText reg_idcardNo_passport;// 护照
	@ViewInject(id = R.id.reg_idcardType)
	private Spinner spinner_idcardType;// 证件类型
	/**
	 * et_mobile and et_code are stored by OnForgetnext and reused by OnForgetCommite, so
	 * registration sends whatever the first panel last submitted; they stay null if OnForgetnext
	 * never ran.
	 */
	private String et_mobile, et_code, et_name, et_password, et_confirmpassword, et_newname;// 手机、验证码，用户名密码验证密码////真实姓名
	private String yanzhenma;
	private Timer timer;
	/**
	 * Seconds left before the send button is enabled again; each handler message decrements it,
	 * and each successful send resets it to 120.
	 */
	private int yanzhenmakeyongmiao = 120;//默认2分钟
	private String str_idcardNo, str_idcardTypeId;// 证件号，证件类型id，"1"为身份证
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_reg1);
		initActivityTitle(R.string.user_reg_title, true);
		initView();
	}

	private void initView() {
		user_rg_rg.setOnCheckedChangeListener(listener);
		// The timer is nulled when a countdown ends, and each send callback cancels the running one
		// and makes a new one, because a cancelled java.util.Timer cannot schedule again.
		timer = new Timer();
		// listener is registered before this line so that, when the check changes the group's
		// state, the step-one panel and tab colors are applied.
		user_rb_mobile.setChecked(true);
		user_bt_code.setEnabled(true);// 发送验证吗是否可用
		get_IdCardType();// 获取证件类型

	}

	// 选择事件监听
	RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {

		@SuppressLint("ResourceAsColor")
		@Override
		public void onCheckedChanged(RadioGroup rdg, int checkID) {
			// Only the two radio ids are handled; each case shows its own panel, hides the other,
			// and swaps the text colors and group background to mark the active tab.
			switch (checkID) {
			case R.id.forgetpassword_comfirm:
				user_ll_moile.setVisibility(View.VISIBLE);
				user_ll_confirm.setVisibility(View.GONE);
				user_rb_mobile.setTextColor(Color.BLACK);
				user_rb_dentity.setTextColor(getResources().getColor(R.color.textcolorgray2));
				user_rg_rg.setBackgroundResource(R.drawable.forgetpassword_b1);
				break;
			case R.id.forgetpassword_password:
				user_ll_moile.setVisibility(View.GONE);
				user_ll_confirm.setVisibility(View.VISIBLE);
				user_rb_mobile.setTextColor(getResources().getColor(R.color.textcolorgray2));
				user_rb_dentity.setTextColor(Color.BLACK);
				user_rg_rg.setBackgroundResource(R.drawable.forgetpassword_b2);
			}
		}
	};

	/**
	 * Posts a tick to handler instead of touching views, since a TimerTask runs on the Timer's own
	 * thread and views must be updated on the thread that owns handler.
	 */
	private class FulshTime extends TimerTask {

		@Override
		public void run() {
			handler.sendEmptyMessage(what_flushTime);
		}
	}

	private final int what_flushTime = 3;
	/**
	 * handleMessage ignores msg.what, so every message counts as one second; e.g. from 120 the
	 * first tick shows 119s, and the 120th tick reaches 0, restores the send label, re-enables the
	 * button and drops the timer.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			yanzhenmakeyongmiao--;
			if (yanzhenmakeyongmiao <= 0) {// 删除Timer
				user_bt_code.setText(R.string.user_reg_tv_send);
				user_bt_code.setEnabled(true);
				timer.cancel();
				// Nulling lets the send callback and onDestroy skip cancelling a timer that has
				// already finished.
				timer = null;
			} else {
				user_bt_code.setText(yanzhenmakeyongmiao + "s");
			}
		};

	};

	// ==========================webservice和用户相关的========================
	public void ongo(View v) {
		// The number is trimmed and checked for emptiness before its format, so an empty field
		// gets its own message; the countdown starts only when the server accepts the request.
		String et_mobile = user_et_mobile.getText().toString().trim();// 手机号
		if (TextUtils.isEmpty(et_mobile)) {
			toast.showToast(R.string.user_reg_phonenull1);
		} else if (!StringUtil.isMobileNO(et_mobile)) {
			toast.showToast(R.string.telephoneformat);
		} else {
			getData_sendMsg(et_mobile);
		}
	}

	public void OnForgetnext(View v) {// 下一步
		// The trimmed number and code are kept in fields because the later registration request
		// sends them again.
		et_mobile = user_et_mobile.getText().toString().trim();// 手机号
		et_code = user_et_code.getText().toString().trim();// 验证码
		if (TextUtils.isEmpty(et_mobile)) {
			toast.showToast(R.string.user_reg_phonenull1);
		} else if (TextUtils.isEmpty(et_code)) {
			toast.showToast(R.string.user_reg_yanzhengnull);
		} else if (!StringUtil.isMobileNO(et_mobile)) {
			toast.showToast(R.string.telephoneformat);
		} else {
			getData_SumitForgetRegistPhone(et_mobile, et_code);
		}
	}

	public void OnForgetCommite(View v) {
		// Account and passwords are read untrimmed, which the checks below need in order to detect
		// leading or trailing spaces by comparing each value with its trim().
		et_name = user_et_name.getText().toString();
		et_newname = user_et_newname.getText().toString();// 真实姓名
		et_password = user_et_password.getText().toString();
		et_confirmpassword = user_et_confirmpassword.getText().toString();
		// The ID number comes from whichever field matches the selected type; with a null type id
		// (no default and no selection yet), the passport field is used.
		if ("1".equals(str_idcardTypeId)) {
			str_idcardNo = reg_et_idcardNo.getText().toString().trim();

		} else {
			str_idcardNo = reg_idcardNo_passport.getText().toString().trim();
		}

		// Checks run in order and stop at the first failure, so only one message is shown; e.g. a
		// 5-character account fails the length check before the space or password checks are
		// reached.
		if (TextUtils.isEmpty(et_name) || TextUtils.isEmpty(et_password) || TextUtils.isEmpty(et_confirmpassword) || TextUtils.isEmpty(et_newname)) {
			toast.showToast(R.string.user_reg_send_infoisnull1);
		} else if (et_name.length() < 6) {
			toast.showToast("\u8d26\u53f7" + getString(R.string.user_reg_numbershort));
		} else if (!et_name.equals(et_name.trim())) {
			toast.showToast(R.string.u_p_u_alert_name_nospace);
		} else if (!(StringUtil.isHaveChineseChar(et_name) && StringUtil.isHaveChineseChar(et_password) && StringUtil.isHaveChineseChar(et_confirmpassword))) {
			toast.showToast(R.string.chinesechar);
		} else if (!et_password.equals(et_confirmpassword)) {
			toast.showToast(R.string.user_reg_renpwdfalse);
		} else if (et_password.length() < 6 || et_password.length() > 20) { // 密码长度需为6到20位
			toast.showToast(R.string.u_p_u_alert_renpwd_len);
		} else if (!et_password.equals(et_password.trim())) {
			toast.showToast(R.string.u_p_u_alert_renpwd_nospace);
		} else {
			getData_CheckAppRegister(et_name, et_password, et_mobile, et_code, str_idcardNo, et_newname);
		}
	}


	private void getData_sendMsg(String str_phone) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Params_key", "Phone");// 接口要求
		map.put("Phone", str_phone);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/ResultRegistView");
		queue.setCallBack(callBack);
		queue.setParamsNoJson(map);
		queue.setWhat(what_sendMsg);
		getDataUtil.getData(queue);
	}

	private void getData_SumitForgetRegistPhone(String str_phone, String str_code) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Params_key", "Phone");// 接口要求
		map.put("Phone", str_phone);
		map.put("Code", str_code);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/SumitForgetRegistPhone");
		queue.setCallBack(callBack);
		queue.setParamsNoJson(map);
		queue.setWhat(what_SumitForgetRegistPhone);
		getDataUtil.getData(queue);
	}

	private void getData_CheckAppRegister(String str_name, String str_password, String str_phone, String str_code, String str_idcardNo, String str_newname) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Params_key", "userInfo");// 接口要求
		map.put("UserAccount", str_name);
		map.put("Password", str_password);
		map.put("Phone", str_phone);
		map.put("Code", str_code);
		// The type id is read from the field rather than a parameter, so it is whatever the
		// spinner last set, or null if no type was ever chosen.
		map.put("CertificateTypeId", str_idcardTypeId);// 证件类型
		map.put("identityCardNo", str_idcardNo);// 证件号
		map.put("RegistFrom", "Android");
		map.put("reallName", str_newname);
		// The referrer phone is sent as typed, untrimmed and possibly empty.
		map.put("referrerPhone", reg_et_share_person.getText().toString());// 分享者手机号
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/CheckRegister");
		queue.setCallBack(callBack);
		queue.setParamsNoJson(map);
		queue.setWhat(what_CheckAppRegister);
		getDataUtil.getData(queue);
	}

	/**
	 * Called only after a successful registration, reusing the entered credentials so the new user
	 * is logged in without another screen.
	 */
	private void getData_userLogin(final String str_uname, String str_upwd) {// 登录
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Params_key", "userInfo");
		map.put("UserAccount", str_uname);
		map.put("Password", str_upwd);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/CheckLogin");
		queue.setParamsNoJson(map);
		queue.setCallBack(callBack);
		queue.setWhat(what_CheckLogin);
		getDataUtil.getData(queue);
	}

	/**
	 * Each request builder and get_IdCardType set one of these codes, because the callback
	 * dispatches on entity.what.
	 */
	private final int what_sendMsg = 2, what_SumitForgetRegistPhone = 3, what_CheckAppRegister = 4, what_CheckLogin = 5, what_IdCardType = 6;
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {

			if (entity.isOk()) {
				if (ShowGetDataError.isOkAndCodeIsNot1(UserRegActivity.this, entity.getInfo())) {
					if (what_sendMsg == entity.what) {// 开始计时
						// The timer is null after a finished countdown; a running one is cancelled
						// so a second send does not add a second tick source that would count down
						// twice as fast.
						if (timer != null) {
							timer.cancel();
						}
						timer = new Timer();
						timer.schedule(new FulshTime(), 1000, 1000);
						yanzhenmakeyongmiao = 120;// 设置默认秒数
						user_bt_code.setText(yanzhenmakeyongmiao + "s");
						user_bt_code.setEnabled(false);
					} else if (what_SumitForgetRegistPhone == entity.what) {
						// Checking this button fires listener, which switches to the step-two
						// panel.
						user_rb_dentity.setChecked(true);
					} else if (what_CheckAppRegister == entity.what) {
						// 友盟统计
						MobclickAgent.onEvent(UserRegActivity.this, "UserReg");

						toast.showToast(JsonParseHelper.getAttribute(entity.getInfo(), "Msg"));
						// Account and password already passed the no-space checks, so trimming
						// yields the same values that were just registered.
						et_name = user_et_name.getText().toString().trim();
						et_password = user_et_password.getText().toString().trim();
						getData_userLogin(et_name, et_password);
					} else if (what_CheckLogin == entity.what) {
						List<JsonMap<String, Object>> list = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						// An empty Info list is treated as a failed login and reported like a
						// network error, leaving the user on this screen.
						if (list.size() == 0) {
							ShowGetDataError.showNetError(UserRegActivity.this);
						} else {

							// 友盟统计
							MobclickAgent.onEvent(UserRegActivity.this, "UserLogin");

							JsonMap<String, Object> map = list.get(0);
							getMyApplication().setUserId(map.getStringNoNull("UserName"));
							getMyApplication().setPhone(map.getStringNoNull("Phone"));
							SharedPreferences sp = getSharedPreferences("sp_userinfo", MODE_APPEND);
							sp.edit().putString("name", map.getStringNoNull("UserName")).commit();
							sp.edit().putString("phone", map.getStringNoNull("Phone")).commit();
							toast.showToast(R.string.user_login_tv_loginok);
							// RESULT_OK tells the caller that the user is now registered and
							// logged in.
							setResult(RESULT_OK);
							finish();
						}
					} else if (what_IdCardType == entity.what) {
						final List<JsonMap<String, Object>> list = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						// Spinner positions match list indexes, which the selection listener
						// relies on to map a position back to its Id.
						String[] mItems = new String[list.size()];
						for (int i = 0; i < list.size(); i++) {
							mItems[i] = list.get(i).get("Name").toString();
						}
						// 建立Adapter并且绑定数据源
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(UserRegActivity.this, android.R.layout.simple_spinner_item, mItems);
						// 设置下拉列表的风格
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						// 将adapter 添加到spinner中
						spinner_idcardType.setAdapter(adapter);
						// If several entries are marked IsDefault, the last one wins; if none is,
						// str_idcardTypeId stays as it was until the listener runs.
						for (int i = 0; i < list.size(); i++) {

							if ((Boolean) list.get(i).get("IsDefault")) {
								str_idcardTypeId = list.get(i).get("Id").toString();// 选中
								spinner_idcardType.setSelection(i, true);// 默认选中：
							}

						}
						// 点击事件
						spinner_idcardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								str_idcardTypeId = list.get(position).get("Id").toString();
								// Switching type clears the field being shown, so a number typed
								// for another type is not carried over.
								if ("1".equals(str_idcardTypeId)) {
									reg_et_idcardNo.setText("");
									reg_et_idcardNo.setVisibility(View.VISIBLE);
									reg_idcardNo_passport.setVisibility(View.GONE);
								} else {
									reg_idcardNo_passport.setText("");
									reg_idcardNo_passport.setVisibility(View.VISIBLE);
									reg_et_idcardNo.setVisibility(View.GONE);
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});

					}
				} else {
					// On a non-success answer, only the step-one submit shows the server's Msg
					// here; the other requests get no extra message from this branch.
					if (what_SumitForgetRegistPhone == entity.what) {
						toast.showToast(JsonParseHelper.getAttribute(entity.getInfo(), "Msg"));
					}
				}
			} else {
				ShowGetDataError.showNetError(UserRegActivity.this);
			}

		}
	};

	/**
	 * Called once from initView; its answer fills the spinner through the what_IdCardType branch
	 * of callBack.
	 */
	private void get_IdCardType() {
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/GetCertificateType");// 获取证件类型
		queue.setParams(null);
		queue.setCallBack(callBack);
		queue.setWhat(what_IdCardType);
		getDataUtil.getData(queue);
	}

	@Override
	protected void onDestroy() {
		// Cancels a running countdown so its thread stops and no more ticks reach handler after
		// the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

}
