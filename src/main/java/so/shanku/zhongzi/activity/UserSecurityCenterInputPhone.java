/*
 * Lets the user change the account's phone number using an SMS code. Tapping send validates the
 * number, requests a code and, once the server accepts, disables the button behind a countdown.
 * Tapping the title's confirm button validates number and code and submits them. A shared callback
 * tells the two requests apart by their what value. The phone field is set by both click paths and
 * read in that callback. A Timer thread posts one message per second to the handler, which updates
 * the counter and button on the main thread.
 */
package so.shanku.zhongzi.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.StringUtil;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

public class UserSecurityCenterInputPhone extends AymActivity{
	/**手机号码*/
	@ViewInject(id=R.id.u_s_c_input_phone)
	private EditText input_phone;
	/**验证码*/
	@ViewInject(id=R.id.u_s_c_input_yanzheng)
	private  EditText input_yanzheng;
	/**发送验证码按钮*/
	@ViewInject(id=R.id.u_s_c_input_fasong,click="send")
	private  Button input_fasong;

	private String phone;
	/**倒计时*/
	private Timer timer;
	/**验证码重新发送前剩余的秒数*/
	private int  yanzhenmakeyongmiao = 60+60;
	/**提交修改手机号码*/
	private final int what_updatePhone = 1;
	/**发送验证码*/
	private final int what_sendMsg = 2;
	/**计时器*/
	private final int what_flushTime = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_secunrity_center_input_type);
		initActivityTitle(R.string.user_security_upphone, true, R.string.app_version_confirm, onSubmit,true);
		// After the countdown ends, the handler cancels this timer and sets it to null. A
		// cancelled Timer cannot schedule again, so the send callback cancels the running one
		// and creates a new one for each countdown.
		timer = new Timer();
		input_fasong.setEnabled(true);
		//获取用户手机号码
		input_phone.setText(sp.getString("phone", ""));
	}

	/**
	 * 验证，然后提交
	 */
	private View.OnClickListener onSubmit = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The number is kept in the field so the success callback can compare it with the
			// stored phone and save it.
			phone = input_phone.getText().toString();
			if(TextUtils.isEmpty(phone)){
				toast.showToast(R.string.user_reg_phonenull);
			}else if(!StringUtil.isMobileNO(phone)){
				toast.showToast(R.string.telephoneformat);
			} else if(TextUtils.isEmpty(input_yanzheng.getText().toString())){
				toast.showToast(R.string.user_reg_yanzhengnull);
			}else{
				getData_updatePhone(phone, input_yanzheng.getText().toString());
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The timer is null here if a countdown already ran to zero.
		if(timer!=null){
			timer.cancel();
		};
		super.onDestroy();
	}

	/**
	 * 发送验证码
	 * @param view
	 */
	public void send(View view){
		phone = input_phone.getText().toString();
		if(TextUtils.isEmpty(phone)){
			toast.showToast(R.string.user_reg_phonenull);
		}else if(!StringUtil.isMobileNO(phone)){
			toast.showToast(R.string.telephoneformat);
		} else{
			getData_sendMsg(input_phone.getText().toString());
		}
	}

	/**
	 *发送短信
	 * @param phone
	 */
	private void getData_sendMsg(String phone) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userInfo");
		params.put("userName", sp.getString("name", ""));
		params.put("phone", phone);

		GetDataQueue que = new GetDataQueue();
		que.setActionName("/UserWebService.asmx/SendMessagePhone");
		que.setCallBack(callBack);
		que.setParamsNoJson(params);
		que.setWhat(what_sendMsg);
		getDataUtil.getData(que);
	}

	/**
	 *提交新手机号码和短信验证码
	 * @param phone
	 * @param yanzhengmsg
	 */
	private void getData_updatePhone(String phone,String yanzhengmsg) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userInfo");
		params.put("userName", sp.getString("name", ""));
		params.put("phone", phone);
		params.put("code", yanzhengmsg);

		GetDataQueue que = new GetDataQueue();
		que.setActionName("/UserWebService.asmx/SumitForgetphone");
		que.setCallBack(callBack);
		que.setParamsNoJson(params);
		que.setWhat(what_updatePhone);
		getDataUtil.getData(que);
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				// The success paths below run only when the response passes this check. Otherwise
				// the helper handles the response.
				if (ShowGetDataError.isOkAndCodeIsNot1(UserSecurityCenterInputPhone.this,entity.getInfo())) {
					if(what_updatePhone==entity.what){
						toast.showToast("修改成功");
						// Storage is written only when the number differs from the one in
						// MyActivity.sp. The new number then goes to the application object and to
						// the "sp_userinfo" preferences.
						if(!MyActivity.sp.getString("phone", "").equals(phone)){
							getMyApplication().setPhone(phone);
							SharedPreferences uSp =	getSharedPreferences("sp_userinfo", MODE_APPEND);
							uSp.edit().putString("phone", phone) .commit();
						}
						UserSecurityCenterInputPhone.this.finish();
					}else if(what_sendMsg == entity.what){
						toast.showToast("验证码已发送，请注意查收！");
						// Cancelling first stops a second countdown from running in parallel when
						// codes are sent again before the previous one ends.
						if(timer!=null){
							timer.cancel();
						}
						timer = new Timer();
						// The first tick comes 1000 ms after scheduling, then one every 1000 ms.
						timer.schedule(new FulshTime(), 1000, 1000);
						yanzhenmakeyongmiao = 60+60;
						input_fasong.setText(yanzhenmakeyongmiao+"s");
						input_fasong.setEnabled(false);
					}
				}
			}else{
				ShowGetDataError.showNetError(UserSecurityCenterInputPhone.this);
			}
		}

	};

	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {

			// The handler is built during activity construction on the main thread, so this runs
			// there and may touch views. Starting at 120, the 120th tick brings the value to 0,
			// about two minutes later, which restores the button and drops the timer.
			yanzhenmakeyongmiao--;
			if(yanzhenmakeyongmiao <=0){
				input_fasong.setText(getString(R.string.user_reg_btn_verification_code));
				input_fasong.setEnabled(true);
				timer.cancel();
				timer = null;
			}else{
				input_fasong.setText(yanzhenmakeyongmiao+"s");
			}
		}
	};

	private class FulshTime extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread, so it only posts a message instead of touching the
			// button.
			handler.sendEmptyMessage(what_flushTime);
		}
	};

}
