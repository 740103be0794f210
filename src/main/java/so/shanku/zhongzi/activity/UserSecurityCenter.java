/*
 * Shows the security-center menu and opens the phone-binding or password-change screen from its
 * rows; goLogin starts the login screen for a result with request code 1.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;

/**
 * 安全中心
 */
public class UserSecurityCenter extends AymActivity {
	/**
	 * The click attribute binds each row to the public method of that name, so renaming uppwd or
	 * phone requires changing the annotation too.
	 */
	@ViewInject(id = R.id.u_m_tr_phone, click = "phone")
	private TableRow tr_bindingphone                             ;
	@ViewInject(id = R.id.u_m_tr_password, click = "uppwd")
	private TableRow tr_uppwd                                    ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_security_center);
		initActivityTitle(R.string.user_security, true);
	}
	public void uppwd(View v) {
		Intent intent = new Intent(this, UserPasswordUpdataActivity.class);
		startActivity(intent);
	}
	public void phone(View v) {
		Intent intent = new Intent(this, UserSecurityCenterInputPhone.class);
		startActivity(intent);
	}

	// 跳转到登录
	public void goLogin(View v) {
		Intent intent = new Intent(this, UserLoginActivity.class);
		startActivityForResult(intent, 1);
	}

}
