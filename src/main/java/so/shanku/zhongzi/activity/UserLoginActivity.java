/*
 * Login screen. It checks that both fields are non-empty, posts the credentials, and on success
 * copies the returned user fields into the application object and the sp_userinfo preferences. It
 * then sends the device's push registration ID to the server and finishes with RESULT_OK. The
 * registration ID is read in onCreate and kept in regId for that later call. Registration replaces
 * this screen, while password reset is started for a result.
 */
package so.shanku.zhongzi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

public class UserLoginActivity extends AymActivity {
	@ViewInject(id = R.id.u_l_et_uname)
	private EditText et_uname;
	@ViewInject(id = R.id.u_l_et_upwd)
	private EditText et_upwd;
	@ViewInject(click = "login", id = R.id.u_l_ib_login)
	private Button bt_login;
	@ViewInject(click = "reg", id = R.id.u_l_ib_reg)
	private Button bt_reg;
	@ViewInject(click = "forgetpwd", id = R.id.u_l_tv_login_forgetpwd)
	private TextView tv_login_forgetpwd;
	/**
	 * Stays empty until onCreate reads the push registration ID.
	 */
	private String regId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		initActivityTitle(R.string.user_login_title, true);
		regId=JPushInterface.getRegistrationID(UserLoginActivity.this);
	}

	public void reg(View v) {
		Intent intent = new Intent(UserLoginActivity.this,
				UserRegActivity.class);
		startActivity(intent);
		// Finishing means the back button on the registration screen does not return to login.
		finish();
	}

	public void login(View v) {
		// TextUtils.isEmpty checks only the length, so input made only of spaces passes and is
		// sent.
		if (TextUtils.isEmpty(et_uname.getText().toString())
				|| TextUtils.isEmpty(et_upwd.getText().toString())) {
			toast.showToast(R.string.user_login_infoisnull);
		} else {
			getData_userLogin(et_uname.getText().toString(), et_upwd.getText()
					.toString());
		}
	}
	
	
	/**获取分享模板标题
	 * 
	 */
	private void getData_Share(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "AdContentKey");
		params.put("shareType", "1");
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/MarsterWebService.asmx/GetShareTtiele");
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if(entity.isOk())
				{
					
				}
			}
		});
		getDataUtil.getData(queue);
	}
	/**推送，注册次项目APP*/
	private void getData_JPush(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "AdContentKey");
		// Phone is read from preferences here, so the login callback must store it before calling
		// this method or the previous user's value would be sent.
		params.put("registrationid", regId);
		params.put("phone", sp.getString("phone", ""));
		params.put("type", "Android");
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/MarsterWebService.asmx/AddAppRegistrationid");
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if(entity.isOk())
				{
					
				}
			}
		});
		getDataUtil.getData(queue);
	}

	public void forgetpwd(View v) {
		Intent intent = new Intent(UserLoginActivity.this,
				UserForgetPwdActivity.class);
		// Request code 1 is the one matched in onActivityResult.
		startActivityForResult(intent, 1);
	}

	private void getData_userLogin(String uname, String upwd) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userInfo");
		params.put("UserAccount", uname);
		params.put("Password", upwd);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/CheckLogin");
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					// The Info list is parsed only when this check passes.
					if (ShowGetDataError.isOkAndCodeIsNot1(
							UserLoginActivity.this, entity.getInfo())) {
						List<JsonMap<String, Object>> list = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						// A successful reply with no user record is shown as a network error.
						if (list.size() == 0) {
							ShowGetDataError
									.showNetError(UserLoginActivity.this);
						} else {
							MobclickAgent.onEvent(UserLoginActivity.this, "UserLogin");
							// Only the first record is used, even if Info holds several.
							JsonMap<String, Object> info = list.get(0);
							getMyApplication().setUserId(
									info.getStringNoNull("UserName"));
							getMyApplication().setPhone(
									info.getStringNoNull("Phone"));
							getMyApplication().setRealName(
									info.getStringNoNull("realName"));
							getMyApplication().setUserType(
									info.getStringNoNull("userType"));
							getMyApplication().setTheUserId(
									info.getStringNoNull("Id"));
							// Logout in UserMoreActivity clears this whole file. Note that the
							// "userid" key gets the UserId field, while the application's user id
							// gets UserName.
							SharedPreferences sp = getSharedPreferences(
									"sp_userinfo", Context.MODE_APPEND);
							sp.edit()
									.putString("name",
											info.getStringNoNull("UserName"))
									.commit();
							sp.edit()
									.putString("userid",
											info.getStringNoNull("UserId"))
									.commit();
							sp.edit()
									.putString("phone",
											info.getStringNoNull("Phone"))
									.commit();
							sp.edit()
									.putString("realname",
											info.getStringNoNull("realName"))
									.commit();
							sp.edit()
									.putString("userType",
											info.getStringNoNull("userType"))
									.commit();
							sp.edit()
									.putString("theuserid",
											info.getStringNoNull("Id"))
									.commit();
							sp.edit()
							.putString("phone",
									info.getStringNoNull("Phone"))
							.commit();
							//推送设置
							getData_JPush();
							toast.showToast(R.string.user_login_tv_loginok);
							// Tells a caller that started this screen for a result that login
							// succeeded.
							setResult(RESULT_OK);
							finish();
						}
					}
				} else {
					ShowGetDataError.showNetError(UserLoginActivity.this);
				}
			}
		});
		getDataUtil.getData(queue);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The toast shows only when the reset screen ends with result code 4 for request 1.
		if (requestCode == 1 && resultCode == 4) {
			toast.showToast(R.string.user_update_password_toast);
		}
	}

}
