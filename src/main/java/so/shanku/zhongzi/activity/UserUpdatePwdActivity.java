/*
 * Changes the logged-in user's password. Before sending, it checks that the old and new passwords
 * are not empty and that the confirmation matches the new one. It then sends the stored user name
 * with both passwords and shows the server's "Msg" text, or a network error.
 */
package so.shanku.zhongzi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonParseHelper;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

public class UserUpdatePwdActivity extends AymActivity {
	@ViewInject(id=R.id.u_p_u_et_oldpwd)
	private EditText et_oldpwd;
	@ViewInject(id=R.id.u_p_u_et_newpwd)
	private EditText et_newpwd;
	@ViewInject(id=R.id.u_p_u_et_renpwd)
	private EditText et_renpwd;
	@ViewInject(id=R.id.u_p_u_bt_config,click="updatePwd")
	private Button bt_config;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_password_update);
		initActivityTitle(R.string.u_p_u_title, true);
	}
	
	public void updatePwd(View view) {
		// Old and new passwords are checked untrimmed, while the confirmation is compared after
		// trimming both sides. For example, new "abc " with confirmation "abc" passes, and "abc "
		// is sent as typed.
		if (TextUtils.isEmpty(et_oldpwd.getText().toString())
				|| TextUtils.isEmpty(et_newpwd.getText().toString())) {
			toast.showToast(R.string.u_p_u_alerm_pwd);
			return;
		} else if (TextUtils.isEmpty(et_renpwd.getText().toString().trim())
				|| !et_newpwd.getText().toString().trim().equals(et_renpwd.getText().toString().trim())) {
			
			toast.showToast(R.string.u_p_u_alerm_renpwd);
			return;
		}
		
		// The user name comes from the preference "name", not from the form.
		getData_userUpPwd(sp.getString("name", ""),
				et_oldpwd.getText().toString(),et_newpwd.getText().toString());
	}
	
	private void getData_userUpPwd(String uname, String oldpwd, String newpwd) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userInfo");
		params.put("userName", uname);
		params.put("passWrod", oldpwd);
		params.put("xinpassWrod", newpwd);
		GetDataQueue que = new GetDataQueue();
		que.setActionName("/UserWebService.asmx/UpdateUserPassword");
		que.setParamsNoJson(params);

		que.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					if (ShowGetDataError.isOkAndCodeIsNot1(
							UserUpdatePwdActivity.this, entity.getInfo())) {
						// The server's message is shown and the screen stays open.
						toast.showToast(JsonParseHelper.getAttribute(
								entity.getInfo(), new String[]{"Msg"}));
					}
				} else {
					ShowGetDataError.showNetError(UserUpdatePwdActivity.this);
				}
			}
		});
		getDataUtil.getData(que);
	}
	
}
