/*
 * Robolectric tests that drive the user-account screens end to end against the test service that
 * ShopTestBase provides as server, whose tables the asserts read back. The static helpers form a
 * small toolkit. prefs and login read and seed the preference file the screens keep the signed-in
 * user in. open builds a screen through its full start-up. type, text and tap drive views, and tap
 * reports the screen a click launched. waitFor polls for results that arrive asynchronously from
 * the service. Screens read the saved user when they open, so login must run before open for a
 * screen that needs a signed-in user.
 */
package so.shanku.zhongzi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import so.shanku.zhongzi.activity.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** User tab, login, registration and account screens. */
@RunWith(RobolectricTestRunner.class)
public class UserTest extends ShopTestBase {

	/**
	 * Mode 0 is Context.MODE_PRIVATE. The file name must match the one the screens use, or seeded
	 * users and saved logins would not be seen on either side.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0);
	}

	/** The user the login screen would have saved. */
	static void login() {
		// commit writes synchronously, so a screen opened on the next line already sees the user.
		// Both user-id keys get the same id because the screens read one or the other.
		prefs().edit().putString("name", "test").putString("theuserid", "1163").putString("userid", "1163")
				.putString("phone", "13800000000").commit();
	}

	static <T extends Activity> T open(Class<T> screen) {
		// The intent carries only the component and no extras, for screens that need nothing more
		// to open.
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup runs create, start, post-create, resume and makes the window visible, so views
		// exist and the requests started in onCreate are under way when this returns.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * The cast fails for a view that is not a TextView, and an id missing from the layout gives a
	 * NullPointerException. Setting text fires no click or validation.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * toString turns the CharSequence, which may be styled, into a plain String that equals can
	 * compare.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the view and returns the class name of the screen it started (null when none). */
	static String tap(Activity a, View v) {
		// performClick runs the listener synchronously, so any startActivity it makes is already
		// recorded before the next line reads it.
		v.performClick();
		// getNextStartedActivity removes the intent it returns from the shadow's record. Each
		// launch is therefore seen by one tap only, and a later tap reports only its own launch.
		Intent next = shadowOf(a).getNextStartedActivity();
		// getComponent is null for an implicit intent, so tap only suits clicks that start an
		// explicit screen; share handles the chooser case.
		return next == null ? null : next.getComponent().getClassName();
	}

	static String tap(Activity a, int id) {
		return tap(a, a.findViewById(id));
	}

	/**
	 * Resolves against the application's resources, so asserts compare against whatever the string
	 * resources currently hold rather than copied text.
	 */
	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Toasts that follow a service reply appear some time after the tap, so the check polls
	 * instead of reading the latest toast once.
	 */
	static void waitToast(String text) throws Exception {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	@Test
	public void userTabShowsTheAccountAndEveryEntryOpensItsScreen() throws Exception {
		// the shipped order to be received is unpaid here: two orders to pay, none to receive
		useData("\"StrOrderStatus\": \"已发货\", \"StrOrderStatusId\": 4,", "\"StrOrderStatus\": \"待付款\", \"StrOrderStatusId\": 1,");
		// The launcher runs first with the version argument, and LaunchTest.tab supplies the
		// intent for tab index 3. Both signed-out and signed-in screens are opened from that same
		// intent.
		MainActivity main = LaunchTest.main("0.0");
		Intent tab = LaunchTest.tab(main, 3);
		UserActivity out = open(UserActivity.class, tab);
		// With no saved user, the signed-out panel shows. A login-only entry then sends to the
		// login screen and shows the not-logged-in toast synchronously, so no wait is needed.
		assertEquals(View.VISIBLE, out.findViewById(R.id.u_ll_weidhenglu).getVisibility());
		assertEquals(UserLoginActivity.class.getName(), tap(out, R.id.u_tr_bankacrd));
		assertEquals(str(R.string.user_nologin), ShadowToast.getTextOfLatestToast());
		assertEquals(UserMoreActivity.class.getName(), tap(out, R.id.unlogin_settings_click));

		login();
		// A second instance is opened because the screen reads the saved user only when it starts.
		// The signed-out instance above would keep its panel.
		UserActivity user = open(UserActivity.class, tab);
		// The name is the first field waited on. The figures below are read without waiting, so
		// they must already be filled once the name is.
		waitFor(() -> "张三".equals(text(user, R.id.u_tv_uname)));
		assertEquals("1280.50", text(user, R.id.u_tv_score));
		assertEquals("3560.80", text(user, R.id.u_tv_money));
		assertEquals("3", text(user, R.id.u_tv_guanzhu_num));
		// Each badge is the second child of the order icon's parent. With the change above, the
		// expected counts are two to pay, one to ship, none shipped and one return.
		int[] tabs = {R.id.user_iv_daifukuan, R.id.user_iv_daifahuo, R.id.user_iv_yifahuo, R.id.user_iv_shenqingtuihuo};
		String[] badges = {"2", "1", "0", "1"};
		for (int i = 0; i < tabs.length; i++) {
			ViewGroup box = (ViewGroup) user.findViewById(tabs[i]).getParent();
			assertEquals(badges[i], ((TextView) box.getChildAt(1)).getText().toString());
		}
		// The width check tells the photo served for the account from the 4-pixel pictures the
		// upload tests use.
		ImageView photo = user.findViewById(R.id.u_aiv_uphoto);
		// the photo the service answers with, a one-pixel stand-in picture
		waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 1);
		assertEquals(View.VISIBLE, user.findViewById(R.id.u_rl_yidenglu).getVisibility());
		// ids and screens are paired by index, so both arrays must keep the same order. The loop
		// runs over ids, and a shorter screens array would throw.
		int[] ids = {R.id.u_tr_allorder, R.id.user_iv_daifahuo, R.id.u_tr_guanzhu, R.id.u_tr_pingjia, R.id.u_tr_uppwd,
				R.id.u_tr_ziliao, R.id.u_tr_xianjin, R.id.u_tr_dizhibo, R.id.u_tr_bankacrd, R.id.u_tr_apply_for_card,
				R.id.u_tr_recommend, R.id.u_tr_qrcode, R.id.u_tr_download, R.id.u_btn_top_up, R.id.u_tv_score, R.id.user_settings};
		Class<?>[] screens = {ShoppingAllOrderListActivity.class, MyOrderActivity.class, UserLikeProductListActivity.class,
				UserShopedProductListActivity.class, UserSecurityCenter.class, UserInfoUpdateActivity.class,
				MyMoneyAccountActivity.class, ShoppingUserRecipientActivity.class, UserBankCardActivity.class,
				UserApplyForCardActivity.class, RecommendUserActivity.class, UserRecommendQrcodeActivity.class,
				UserDownLoadActivity.class, UserCashTopupActivity.class, MoneyAboutActivity.class, UserMoreActivity.class};
		// Every tap consumes its own started intent, so each entry is checked in isolation from
		// the one before.
		for (int i = 0; i < ids.length; i++) {
			assertEquals(screens[i].getName(), tap(user, ids[i]));
		}
		// the entries the layout binds: wealth, pension and recommendation, then red envelope and coupons
		ViewGroup row = (ViewGroup) user.findViewById(R.id.u_tv_financial_benefits).getParent().getParent();
		ViewGroup body = (ViewGroup) row.getParent();
		ViewGroup next = (ViewGroup) body.getChildAt(body.indexOfChild(row) + 1);
		assertEquals(CashAccountActivity.class.getName(), tap(user, row.getChildAt(0)));
		assertEquals(MoneyAboutActivity_v1.class.getName(), tap(user, row.getChildAt(1)));
		assertEquals(MoneyAboutActivity.class.getName(), tap(user, row.getChildAt(2)));
		assertEquals(MoneyAboutActivity.class.getName(), tap(user, next.getChildAt(0)));
		assertEquals(UserIntegralExchangeActivity.class.getName(), tap(user, next.getChildAt(1)));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void loginChecksSavesTheUserRegistersThePushIdAndOffersTheForgottenPassword() throws Exception {
		// An empty name and password are rejected locally with an immediate toast. A wrong
		// password goes to the service, so its toast is awaited.
		UserLoginActivity login = open(UserLoginActivity.class);
		tap(login, R.id.u_l_ib_login);
		assertEquals(str(R.string.user_login_infoisnull), ShadowToast.getTextOfLatestToast());
		type(login, R.id.u_l_et_uname, "test");
		type(login, R.id.u_l_et_upwd, "wrong");
		tap(login, R.id.u_l_ib_login);
		waitToast("用户名或密码错误");

		// Tapping the link starts the forgotten-password screen. Its answer is simulated below
		// with result code 4, the same code that screen sets on success in the next test.
		assertEquals(UserForgetPwdActivity.class.getName(), tap(login, R.id.u_l_tv_login_forgetpwd));
		// The login screen reacts to that result code with a toast telling the user the password
		// was changed.
		shadowOf(login).receiveResult(new Intent(login, UserForgetPwdActivity.class), 4, null);
		assertEquals(str(R.string.user_update_password_toast), ShadowToast.getTextOfLatestToast());

		// The name typed earlier stays in its field, so only the password is replaced before the
		// successful attempt.
		type(login, R.id.u_l_et_upwd, "123456");
		tap(login, R.id.u_l_ib_login);
		// On success the screen finishes with RESULT_OK. It saves name, id and phone into the
		// preference file read by prefs.
		waitFor(() -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("test", prefs().getString("name", ""));
		assertEquals("1163", prefs().getString("theuserid", ""));
		assertEquals("13800000000", prefs().getString("phone", ""));
		// Push registration is sent after login without blocking it, so the table is polled until
		// its single row appears. That row carries the user's phone.
		waitFor(() -> server.rows("push_registrations").size() == 1);
		assertEquals("13800000000", ((Map<String, Object>) server.rows("push_registrations").get(0)).get("phone"));
	}

	/** The last view of a panel: the buttons the registration layout binds with android:onClick. */
	static View last(Activity a, int panel) {
		// Assumes the panel's last child is the button the layout binds, and a panel with no
		// children would throw. The registration panels keep their buttons last.
		ViewGroup g = (ViewGroup) a.findViewById(panel);
		return g.getChildAt(g.getChildCount() - 1);
	}

	@Test
	public void registrationChecksPhoneAndCodeThenTheAccountAndLogsIn() throws Exception {
		// The intent built here is the same one tap must report, and it is then used to open the
		// registration screen directly.
		UserLoginActivity login = open(UserLoginActivity.class);
		Intent intent = new Intent(login, UserRegActivity.class);
		assertEquals(intent.getComponent().getClassName(), tap(login, R.id.u_l_ib_reg));
		UserRegActivity reg = open(UserRegActivity.class, intent);
		// The identity-card types load from the service, so the spinner is awaited until it holds
		// all three.
		waitFor(() -> ((android.widget.Spinner) reg.findViewById(R.id.reg_idcardType)).getCount() == 3);
		// An empty phone and then a 7-digit phone are each rejected locally with their own toast
		// before any code request is sent.
		tap(reg, R.id.forget_codebuttons);
		assertEquals(str(R.string.user_reg_phonenull1), ShadowToast.getTextOfLatestToast());
		type(reg, R.id.forget_telephone, "1380000");
		tap(reg, R.id.forget_codebuttons);
		assertEquals(str(R.string.telephoneformat), ShadowToast.getTextOfLatestToast());
		type(reg, R.id.forget_telephone, "13911112222");
		tap(reg, R.id.forget_codebuttons);
		// a second tap before the reply: still one countdown, a second a step
		tap(reg, R.id.forget_codebuttons);
		// Timing starts after both taps. The wait for 117 seconds or less needs at least three
		// ticks, about 3 s at one tick a second. Two countdowns running together would get there
		// in about 1.5 s, under the 2500 ms bound.
		long sent = System.currentTimeMillis();
		waitFor(() -> "120s".equals(text(reg, R.id.forget_codebuttons)));
		waitFor(() -> text(reg, R.id.forget_codebuttons).matches("11[0-7]s"));
		assertTrue(System.currentTimeMillis() - sent >= 2500);
		// The code panel's last child is its next button. Tapping it with no code shows the
		// missing-code toast synchronously.
		tap(reg, last(reg, R.id.forget_ll11));
		assertEquals(str(R.string.user_reg_yanzhengnull), ShadowToast.getTextOfLatestToast());
		type(reg, R.id.forget_verificationcode2, "123456");
		tap(reg, last(reg, R.id.forget_ll11));
		// The account panel appears only after the service accepts the code, so its visibility is
		// awaited.
		waitFor(() -> reg.findViewById(R.id.forget_ll12).getVisibility() == View.VISIBLE);

		type(reg, R.id.forget_newpassword, "newuser");
		type(reg, R.id.forget_newname, "王五");
		// A password containing Chinese characters is rejected locally. A mismatched confirmation
		// is rejected next, and only matching passwords reach the service.
		type(reg, R.id.forget_password, "密码abc123");
		type(reg, R.id.forget_confirmpassword, "密码abc123");
		tap(reg, last(reg, R.id.forget_ll12));
		assertEquals(str(R.string.chinesechar), ShadowToast.getTextOfLatestToast());
		type(reg, R.id.forget_password, "abc123");
		type(reg, R.id.forget_confirmpassword, "abc124");
		tap(reg, last(reg, R.id.forget_ll12));
		assertEquals(str(R.string.user_reg_renpwdfalse), ShadowToast.getTextOfLatestToast());
		type(reg, R.id.forget_confirmpassword, "abc123");
		tap(reg, last(reg, R.id.forget_ll12));
		// Registration finishes the screen and saves the new user as signed in, and the service's
		// users row holds the phone and real name sent.
		waitFor(() -> reg.isFinishing());
		assertEquals("newuser", prefs().getString("name", ""));
		assertEquals("13911112222", prefs().getString("phone", ""));
		assertEquals("13911112222", user("newuser").get("phone"));
		assertEquals("王五", user("newuser").get("realName"));
		// the new account has no sex yet: its profile still saves
		UserInfoUpdateActivity info = open(UserInfoUpdateActivity.class);
		waitFor(() -> "newuser".equals(text(info, R.id.u_i_u_tv_zhanghao1)));
		tap(info, R.id.u_i_u_bt_config);
		waitToast("资料修改成功");
		// String.valueOf makes the check hold whether the service stored the sex as a number or as
		// text.
		assertEquals("2", String.valueOf(user("newuser").get("sex")));
	}

	@Test
	public void forgottenPasswordChecksTheCodeAndSetsTheNewPassword() throws Exception {
		// The service checks that name and phone belong together. A mismatch gets its refusal
		// toast, and a matching pair sends a code and disables the send button.
		UserForgetPwdActivity forget = open(UserForgetPwdActivity.class);
		type(forget, R.id.u_f_p_et_uname, "test");
		type(forget, R.id.u_f_p_et_phone, "13900000000");
		tap(forget, R.id.u_f_p_bt_sendcode);
		waitToast("用户名与手机号不匹配");
		type(forget, R.id.u_f_p_et_phone, "13800000000");
		tap(forget, R.id.u_f_p_bt_sendcode);
		waitFor(() -> !forget.findViewById(R.id.u_f_p_bt_sendcode).isEnabled());
		type(forget, R.id.u_f_p_et_code, "123456");
		// The code goes to the service, and the new-password panel appears only after it is
		// accepted.
		tap(forget, R.id.u_f_p_bt_next);
		waitFor(() -> forget.findViewById(R.id.u_f_p_ll_password).getVisibility() == View.VISIBLE);
		type(forget, R.id.u_f_p_et_newpwd, "654321");
		type(forget, R.id.u_f_p_et_renpwd, "654321");
		tap(forget, R.id.u_f_p_bt_commit);
		waitFor(() -> forget.isFinishing());
		// Result code 4 is the code the login screen answers with a toast when it gets it back.
		assertEquals(4, shadowOf(forget).getResultCode());

		// Logging in with the new password proves the service stored it.
		UserLoginActivity login = open(UserLoginActivity.class);
		type(login, R.id.u_l_et_uname, "test");
		type(login, R.id.u_l_et_upwd, "654321");
		tap(login, R.id.u_l_ib_login);
		waitFor(() -> login.isFinishing());
	}

	@SuppressWarnings("unchecked")
	Map<String, Object> user(String name) {
		for (Object row : server.rows("users")) {
			if (name.equals(((Map<String, Object>) row).get("userName"))) {
				return (Map<String, Object>) row;
			}
		}
		return null;
	}

	/** The view in the tree showing this text. */
	static View byText(View v, String text) {
		// contentEquals compares characters only, so styled text still matches. The search is
		// depth-first in child order and returns the first match.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			// Children are searched in order, and the first subtree holding the text wins over
			// later ones.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = byText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Answers the picture request the screen started last with a picked (cropped) picture. */
	static Bitmap pick(Activity a) {
		// Four pixels set these pictures apart from the one-pixel photo the service serves, so
		// width checks show which one a view holds.
		Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// The request is the screen's oldest launch not yet read. It is consumed here, so it
		// cannot be answered twice.
		Intent request = shadowOf(a).getNextStartedActivity();
		// The picture travels in the "data" extra, the way the screens read a crop result.
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		return picture;
	}

	/** Taps "open album" in the upload dialog, picks a file and answers the crop with a picture. */
	static void pickFromAlbum(Activity a) {
		// The dialog's text is matched, so renaming the option breaks this lookup.
		byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打开相册").performClick();
		Intent album = shadowOf(a).getNextStartedActivity();
		// Answering the album with a file Uri makes the screen start the crop, which pick then
		// answers. The two results must come in this order.
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.png")));
		pick(a);
	}

	@Test
	public void profileLoadsChecksTheEmailSavesAndPhotosUpload() throws Exception {
		login();
		UserInfoUpdateActivity info = open(UserInfoUpdateActivity.class);
		// Fields fill from the service, so the email is awaited. Name and masked card number are
		// read once it is there.
		waitFor(() -> "test@example.com".equals(text(info, R.id.u_i_u_et_email)));
		assertEquals("张三", text(info, R.id.u_i_u_et_relname));
		assertEquals("1101**********1234", text(info, R.id.u_i_u_et_idcard));
		type(info, R.id.u_i_u_et_email, "bad@");
		// A malformed email is rejected locally with no request. The valid save then finishes the
		// screen at once, before the service's toast, which is why isFinishing is asserted first.
		tap(info, R.id.u_i_u_bt_config);
		assertEquals(str(R.string.emailformat), ShadowToast.getTextOfLatestToast());
		((RadioButton) info.findViewById(R.id.u_i_u_rb_sex_girl)).setChecked(true);
		type(info, R.id.u_i_u_et_email, "new@example.com");
		tap(info, R.id.u_i_u_bt_config);
		assertTrue(info.isFinishing());
		waitToast("资料修改成功");
		// A new instance reloads from the service and shows the saved email and sex, proving both
		// were stored.
		UserInfoUpdateActivity again = open(UserInfoUpdateActivity.class);
		waitFor(() -> "new@example.com".equals(text(again, R.id.u_i_u_et_email)));
		assertTrue(((RadioButton) again.findViewById(R.id.u_i_u_rb_sex_girl)).isChecked());

		// msg1 carries the URL of the current photo the screen shows first.
		UserUpdatePhotoActivity photo = open(UserUpdatePhotoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				UserUpdatePhotoActivity.class).putExtra("msg1", "http://shop.example/upload/avatar1.jpg"));
		photo.findViewById(R.id.u_p_u_bt_select_photo).performClick();
		Bitmap picture = pick(photo);
		// The screen shows the very Bitmap it was handed back before the upload reply arrives.
		assertEquals(picture, ((BitmapDrawable) ((ImageView) photo.findViewById(R.id.u_p_u_aiv_uphoto)).getDrawable()).getBitmap());
		waitToast("头像上传成功");

		// Clears the earlier upload toast, or waitToast below would match it at once.
		ShadowToast.reset();
		UserActivity tab = open(UserActivity.class);
		tab.findViewById(R.id.u_aiv_uphoto).performClick();
		pickFromAlbum(tab);
		waitToast("头像上传成功");
		ImageView shown = tab.findViewById(R.id.u_aiv_uphoto);
		// Both the stored photo URL and the 4-pixel picture shown in place must change, and the
		// wait covers the upload and the image load.
		waitFor(() -> user("test").get("photo").equals("http://shop.example/upload/header/test_2.png")
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 4);
	}

	@Test
	public void securityCenterChangesThePasswordWithAndWithoutSms() throws Exception {
		login();
		UserSecurityCenter center = open(UserSecurityCenter.class);
		// Each security entry opens its own screen, and the password screen is then opened
		// directly.
		assertEquals(UserSecurityCenterInputPhone.class.getName(), tap(center, R.id.u_m_tr_phone));
		assertEquals(UserPasswordUpdataActivity.class.getName(), tap(center, R.id.u_m_tr_password));
		UserPasswordUpdataActivity sms = open(UserPasswordUpdataActivity.class);
		// The phone to send the code to is filled from the saved user.
		waitFor(() -> "13800000000".equals(text(sms, R.id.forget1_et_uphone)));
		tap(sms, R.id.forget1_ib_sentyanzheng);
		tap(sms, R.id.forget1_ib_sentyanzheng);
		// Same timing rule as in registration: three ticks at one a second take about 3 s, so
		// double-tapped sending must not start two countdowns.
		long sent = System.currentTimeMillis();
		waitFor(() -> "120s".equals(text(sms, R.id.forget1_ib_sentyanzheng)));
		waitFor(() -> text(sms, R.id.forget1_ib_sentyanzheng).matches("11[0-7]s"));
		assertTrue(System.currentTimeMillis() - sent >= 2500);
		tap(sms, R.id.forget1_bt_config);
		assertEquals(str(R.string.u_f_p_alerm_yanzhengnull), ShadowToast.getTextOfLatestToast());
		type(sms, R.id.forget1_et_uyanzheng, "123456");
		tap(sms, R.id.forget1_bt_config);
		waitFor(() -> sms.findViewById(R.id.forget1_ll12).getVisibility() == View.VISIBLE);
		// With an empty form the screen shows the password toast, and a short confirmation shows
		// the mismatch toast. Only matching values reach the service.
		tap(sms, R.id.forget1_SubmitData1);
		assertEquals(str(R.string.u_p_u_alerm_pwd), ShadowToast.getTextOfLatestToast());
		type(sms, R.id.forget1_et_oldpwd, "123456");
		type(sms, R.id.forget1_et_newpwd, "abc123");
		type(sms, R.id.forget1_confirmpassword, "abc12");
		tap(sms, R.id.forget1_SubmitData1);
		assertEquals(str(R.string.u_p_u_alerm_renpwd), ShadowToast.getTextOfLatestToast());
		type(sms, R.id.forget1_confirmpassword, "abc123");
		tap(sms, R.id.forget1_SubmitData1);
		waitFor(() -> sms.isFinishing());
		// The service's Password field holds the new value once the screen finishes.
		assertEquals("abc123", user("test").get("Password"));

		UserUpdatePwdActivity plain = open(UserUpdatePwdActivity.class);
		type(plain, R.id.u_p_u_et_oldpwd, "123456");
		type(plain, R.id.u_p_u_et_newpwd, "xyz789");
		// This screen asks for no code. A missing confirmation is caught locally, and a wrong old
		// password is refused by the service with the stored password unchanged.
		tap(plain, R.id.u_p_u_bt_config);
		assertEquals(str(R.string.u_p_u_alerm_renpwd), ShadowToast.getTextOfLatestToast());
		type(plain, R.id.u_p_u_et_renpwd, "xyz789");
		tap(plain, R.id.u_p_u_bt_config);
		waitToast("原密码错误");
		assertEquals("abc123", user("test").get("Password"));
		type(plain, R.id.u_p_u_et_oldpwd, "abc123");
		tap(plain, R.id.u_p_u_bt_config);
		waitFor(() -> "xyz789".equals(user("test").get("Password")));
		// A successful change writes both password fields of the row.
		assertEquals("xyz789", user("test").get("passWrod"));
	}

	@Test
	public void newPhoneIsSentACodeAndSaved() throws Exception {
		login();
		UserSecurityCenterInputPhone phone = open(UserSecurityCenterInputPhone.class);
		// The field starts with the saved phone.
		assertEquals("13800000000", text(phone, R.id.u_s_c_input_phone));
		type(phone, R.id.u_s_c_input_phone, "13812345678");
		tap(phone, R.id.u_s_c_input_fasong);
		// a second tap before the reply: still one countdown, a second a step
		tap(phone, R.id.u_s_c_input_fasong);
		// Matching 110 to 114 needs at least six ticks, about 6 s, so the 5000 ms bound fails if a
		// second countdown doubles the rate. The middle wait for 11x only passes time until the
		// count gets near.
		long sent = System.currentTimeMillis();
		waitFor(() -> "120s".equals(text(phone, R.id.u_s_c_input_fasong)));
		waitFor(() -> text(phone, R.id.u_s_c_input_fasong).matches("11[0-9]s"));
		waitFor(() -> text(phone, R.id.u_s_c_input_fasong).matches("11[0-4]s"));
		assertTrue(System.currentTimeMillis() - sent >= 5000);
		// Confirming with no code shows the missing-code toast. With a code, the screen saves the
		// new phone to preferences and to both phone fields of the user row.
		tap(phone, R.id.tv_rule);
		assertEquals(str(R.string.user_reg_yanzhengnull), ShadowToast.getTextOfLatestToast());
		type(phone, R.id.u_s_c_input_yanzheng, "123456");
		tap(phone, R.id.tv_rule);
		waitFor(() -> phone.isFinishing());
		assertEquals("13812345678", prefs().getString("phone", ""));
		assertEquals("13812345678", user("test").get("phone"));
		assertEquals("13812345678", user("test").get("Phone"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void moreShowsAboutTakesFeedbackChecksTheVersionAndLogsOut() throws Exception {
		login();
		// The launcher's update check runs here first, so the check below follows it.
		LaunchTest.main("0.0");
		UserMoreActivity more = open(UserMoreActivity.class);
		// The label is read at once, with no wait.
		assertEquals("V 1.0.0", text(more, R.id.i_m_version));
		assertEquals(UserMoreAboutActivity.class.getName(), tap(more, R.id.u_m_tr_about));
		UserMoreAboutActivity about = open(UserMoreAboutActivity.class);
		// The about text loads from the service, so its start is awaited.
		waitFor(() -> text(about, R.id.u_m_a_tv_content).startsWith("种子商城是一家"));

		assertEquals(UserFeedBackActivity.class.getName(), tap(more, R.id.u_m_tr_idea));
		UserFeedBackActivity idea = open(UserFeedBackActivity.class);
		// The content and then the contact are required, each with its own local toast. Only a
		// complete form is sent, and its content lands in the opinions table.
		tap(idea, R.id.u_f_b_a_btnconfirm);
		assertEquals(str(R.string.user_idea_content_notnull), ShadowToast.getTextOfLatestToast());
		type(idea, R.id.etcontent, "希望增加更多茶叶品种");
		tap(idea, R.id.u_f_b_a_btnconfirm);
		assertEquals(str(R.string.user_more_feed_contact_notnull), ShadowToast.getTextOfLatestToast());
		type(idea, R.id.u_m_f_et_phone, "13800000000");
		tap(idea, R.id.u_f_b_a_btnconfirm);
		waitFor(() -> idea.isFinishing());
		assertEquals("希望增加更多茶叶品种", ((Map<String, Object>) server.rows("opinions").get(0)).get("contentInfo"));

		// the launcher's check takes the newer-version path; this one the up-to-date one
		tap(more, R.id.u_m_tr_detection);
		// The version check answers asynchronously, so the dialog is awaited before its message is
		// read.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(str(R.string.app_version_newest), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Logging out clears the saved name and phone, which the getters then return as their ""
		// defaults, shows a toast and finishes.
		tap(more, R.id.u_more_btn_exit);
		assertEquals(str(R.string.user_exitok), ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs().getString("name", ""));
		assertEquals("", prefs().getString("phone", ""));
		assertTrue(more.isFinishing());
	}

	/** The text the screen's share icon hands to the share sheet. */
	static String share(Activity a) {
		// The click starts a chooser. The real share intent is nested in its EXTRA_INTENT, whose
		// EXTRA_TEXT is the shared text. Each call clicks again and consumes one started intent.
		a.findViewById(R.id.btn_fun).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void downloadAndRegistrationQrCodesShareTheirTextAndLink() throws Exception {
		login();
		UserDownLoadActivity download = open(UserDownLoadActivity.class);
		assertEquals(str(R.string.qrcode_android), text(download, R.id.tv_textview));
		// The shared text is complete only after the service reply, so sharing is retried until
		// the prefix shows. The second share then checks the link at the end.
		waitFor(() -> share(download).startsWith("种子商城："));
		assertTrue(share(download).endsWith(" http://download.example/DownlandApp.aspx"));

		UserRecommendQrcodeActivity qrcode = open(UserRecommendQrcodeActivity.class);
		assertEquals(str(R.string.qrcode_zhuce_android), text(qrcode, R.id.tv_textview));
		// The registration link ends with the saved user's phone as its parameter.
		waitFor(() -> share(qrcode).startsWith("种子商城："));
		assertTrue(share(qrcode).endsWith(" http://share.example/ParticipateWebApp.aspx?phone=13800000000"));
		// The QR code is drawn as a bitmap once its data arrives.
		waitFor(() -> ((ImageView) qrcode.findViewById(R.id.i_i_aiv_qrcode_pic_android)).getDrawable() instanceof BitmapDrawable);
	}

	/** The rows a list shows, once it shows this many. */
	static ListView rows(Activity a, int id, int count) throws Exception {
		// Footers, such as a loading row, are left out of the count. The wait is for the exact
		// number of data rows and so also fails when there are more.
		ListView list = a.findViewById(id);
		waitFor(() -> list.getCount() - list.getFooterViewsCount() == count);
		return list;
	}

	static String row(ListView list, int i) {
		// A null convertView makes the adapter inflate a fresh row. texts then collects the row's
		// strings.
		return texts(list.getAdapter().getView(i, null, list));
	}

	@Test
	public void favouritesOpenAProductAndLongPressDeletesOne() throws Exception {
		login();
		UserLikeProductListActivity likes = open(UserLikeProductListActivity.class);
		ListView list = rows(likes, R.id.u_l_p_l_lmlv_productlist, 3);
		assertTrue(row(list, 0).contains("云南普洱茶饼 357g"));
		// Position 1 opens the product page with that item's product id in msg2.
		list.performItemClick(null, 1, 0);
		Intent product = shadowOf(likes).getNextStartedActivity();
		assertEquals(ProductInfoActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("2", product.getStringExtra("msg2"));

		// Long-pressing row 0 asks for confirmation, and the dialog's negative button is the one
		// that deletes here.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitToast("已取消收藏");
		// After the delete the list reloads with two rows, the former second item first, and the
		// service keeps two favourites.
		rows(likes, R.id.u_l_p_l_lmlv_productlist, 2);
		assertTrue(row(list, 0).contains("新疆阿克苏苹果 5斤装"));
		assertEquals(2, server.rows("favorites").size());
		// the reload after the delete is the only list request: no empty next page is asked for
		assertTrue(!waitFor(() -> ShadowToast.showedToast(str(R.string.toast_no_data)), 1000));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void boughtProductsOpenAProductAndTakeAComment() throws Exception {
		login();
		UserShopedProductListActivity bought = open(UserShopedProductListActivity.class);
		ListView list = rows(bought, R.id.u_s_p_l_lmlv_productlist, 4);
		// Position 2 opens the product with id 1 in msg2.
		list.performItemClick(null, 2, 0);
		assertEquals("1", shadowOf(bought).getNextStartedActivity().getStringExtra("msg2"));
		// The comment icon shows on row 0 but not on row 2. Its click starts the comment screen
		// with the product name in msg1.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, first.findViewById(R.id.i_u_s_p_l_iv_pingjia).getVisibility());
		assertTrue(list.getAdapter().getView(2, null, list).findViewById(R.id.i_u_s_p_l_iv_pingjia).getVisibility() != View.VISIBLE);
		first.findViewById(R.id.i_u_s_p_l_iv_pingjia).performClick();
		Intent intent = shadowOf(bought).getNextStartedActivity();
		assertEquals("宁夏中宁枸杞 500g", intent.getStringExtra("msg1"));
		ProductAddCommentActivity comment = open(ProductAddCommentActivity.class, intent);
		type(comment, R.id.p_a_c_et_commentinfo, "枸杞颗粒饱满，很好吃");
		tap(comment, R.id.p_a_c_ib_tijiao);
		waitFor(() -> comment.isFinishing());
		// The newest comment row holds the text and the product id sent.
		Map<String, Object> added = (Map<String, Object>) server.rows("comments").get(server.rows("comments").size() - 1);
		assertEquals("枸杞颗粒饱满，很好吃", added.get("CommentInfo"));
		assertEquals("6", added.get("proId"));
		// the service marks the product commented; back from the comment the list reloads
		((Map<String, Object>) server.rows("bought_products").get(0)).put("Id", 9);
		// Result code 1 from the comment screen makes the list reload. The wait needs four rows
		// again with row 0's icon now hidden.
		shadowOf(bought).receiveResult(intent, 1, null);
		waitFor(() -> list.getCount() - list.getFooterViewsCount() == 4
				&& list.getAdapter().getView(0, null, list).findViewById(R.id.i_u_s_p_l_iv_pingjia).getVisibility() != View.VISIBLE);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pointsByMonthCouponsForPointsAndMyCoupons() throws Exception {
		useData("\"AvailablePoint\": \"1080.50\"", "\"AvailablePoint\": \"300.00\"");
		login();
		// The controller is kept so the screen's lifecycle can be driven below.
		ActivityController<UserIntegralActivity> shown = Robolectric.buildActivity(UserIntegralActivity.class).setup();
		UserIntegralActivity points = shown.get();
		// The total, 1280.50, is awaited before the one-month list of four records.
		waitFor(() -> "1280.50".equals(text(points, R.id.i_c_y_tv_integral)));
		ListView records = rows(points, R.id.s_o_a_o_l_lmlv_myintegrallist, 4);
		assertTrue(row(records, 0).contains("购物赠送金元"));
		assertTrue(row(records, 1).contains("-15.00"));
		// Switching to three months empties the list at once and reloads four rows.
		tap(points, R.id.s_o_a_o_l_tv_threemonth);
		assertEquals(0, records.getCount() - records.getFooterViewsCount());
		rows(points, R.id.s_o_a_o_l_lmlv_myintegrallist, 4);
		// back on the screen, the one-month list loads under the one-month tab
		shown.pause().stop().restart().start().resume();
		// After stop and restart the one-month tab is selected again, matching the one-month list
		// reloaded on return.
		assertEquals(R.drawable.order_all_select, shadowOf(points.findViewById(R.id.s_o_a_o_l_tv_onemonth).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.order_all_unselect, shadowOf(points.findViewById(R.id.s_o_a_o_l_tv_threemonth).getBackground()).getCreatedFromResId());

		UserPointsforCouponsActivity exchange = open(UserPointsforCouponsActivity.class);
		ListView coupons = rows(exchange, R.id.s_lmlv_user_pointsforcoupons, 3);
		assertTrue(row(coupons, 1).contains("30"));
		coupons.performItemClick(null, 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The exchange drops both point fields by 280, 1280.50 to 1000.50 and 300.00 to 20.00. The
		// new coupon is valid from today to 30 days on.
		waitToast("兑换成功");
		Map<String, Object> coupon = (Map<String, Object>) server.rows("coupon_items").get(3);
		assertEquals("全场满200减30", coupon.get("CouponName"));
		assertEquals("30.00", coupon.get("DiscountMoney"));
		assertEquals(LocalDate.now().toString(), coupon.get("StrValidateStart"));
		assertEquals(LocalDate.now().plusDays(30).toString(), coupon.get("StrValidateEnd"));
		Map<String, Object> account = (Map<String, Object>) server.rows("accounts").get(0);
		assertEquals("1000.50", account.get("TotalPoint"));
		assertEquals("20.00", account.get("AvailablePoint"));
		coupons.performItemClick(null, 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// With 20.00 available, less than the 280 needed, the second try is refused. The table
		// stays at four coupons, the three there before plus the new one.
		waitToast("您的可用积分不足");
		assertEquals(4, server.rows("coupon_items").size());
		assertEquals("20.00", account.get("AvailablePoint"));

		UserIntegralExchangeActivity mine = open(UserIntegralExchangeActivity.class);
		ListView list = rows(mine, R.id.u_i_exchange_show, 4);
		assertTrue(row(list, 0).contains("全场满100减10"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void bankCardsListAddAndCheck() throws Exception {
		login();
		UserBankCardActivity cards = open(UserBankCardActivity.class);
		// Both the bound and the under-review tabs list two cards.
		ListView list = rows(cards, R.id.a_ub_lv, 2);
		assertTrue(row(list, 0).contains("中国工商银行"));
		tap(cards, R.id.a_u_b_rb_mybankcard_to_audit);
		rows(cards, R.id.a_ub_lv, 2);
		assertEquals(CheckBingdingActivity.class.getName(), tap(cards, R.id.a_ub_chackbinding));
		Intent add = new Intent(cards, BingdingMyCardActivity.class);
		assertEquals(add.getComponent().getClassName(), tap(cards, R.id.btn_fun));

		BingdingMyCardActivity bind = open(BingdingMyCardActivity.class, add);
		type(bind, R.id.ed_bankname, "中国银行");
		type(bind, R.id.ed_cardnum, "6222021001112345670");
		type(bind, R.id.ed_username, "张三");
		tap(bind, R.id.a_ub_applybinding);
		waitFor(() -> bind.isFinishing());
		// The bind screen's own result code is passed back, and the card list answers it with its
		// toast.
		shadowOf(cards).receiveResult(add, shadowOf(bind).getResultCode(), null);
		assertEquals(str(R.string.bingtoast), ShadowToast.getTextOfLatestToast());
		// The third card row holds the typed number in its BankAccountName field.
		assertEquals("6222021001112345670", ((Map<String, Object>) server.rows("bank_cards").get(2)).get("BankAccountName"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void cardApplicationShowsTheRejectionAndSendsBothIdPictures() throws Exception {
		login();
		UserApplyForCardActivity apply = open(UserApplyForCardActivity.class);
		// The earlier rejection reason shows, with submit offered.
		waitFor(() -> text(apply, R.id.reason_for_rejection).endsWith("身份证照片不清晰，请重新上传"));
		assertEquals(View.VISIBLE, apply.findViewById(R.id.btn_submit).getVisibility());
		apply.findViewById(R.id.upload_positive_identity_card).performClick();
		pickFromAlbum(apply);
		apply.findViewById(R.id.upload_opposite_identity_card).performClick();
		pickFromAlbum(apply);
		tap(apply, R.id.btn_submit);
		// After submit the button hides, the status ends in the under-review text and the stored
		// application has IsCheck "0".
		waitFor(() -> apply.findViewById(R.id.btn_submit).getVisibility() == View.GONE);
		assertEquals(str(R.string.user_apply_for_card_success), ShadowToast.getTextOfLatestToast());
		assertTrue(text(apply, R.id.reason_for_rejection).endsWith("审核中"));
		assertEquals("0", ((Map<String, Object>) server.rows("card_applies").get(0)).get("IsCheck"));
		// the screen shows the pictures it sent, as the service keeps and serves them
		for (int id : new int[] { R.id.upload_positive_identity_card, R.id.upload_opposite_identity_card }) {
			ImageView shown = apply.findViewById(id);
			// Each picture becomes unclickable and shows the 4-pixel picture the service served
			// back.
			waitFor(() -> !shown.isClickable() && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 4);
		}
	}

	@Test
	public void cardApplicationShowsTheServiceRefusal() throws Exception {
		// the service finds no application to update
		useData("\"param\": \"UserName\", \"set\": {\"IsCheck\"", "\"param\": \"identityCardNo\", \"set\": {\"IsCheck\"");
		login();
		UserApplyForCardActivity apply = open(UserApplyForCardActivity.class);
		waitFor(() -> text(apply, R.id.reason_for_rejection).endsWith("身份证照片不清晰，请重新上传"));
		apply.findViewById(R.id.upload_positive_identity_card).performClick();
		pickFromAlbum(apply);
		apply.findViewById(R.id.upload_opposite_identity_card).performClick();
		pickFromAlbum(apply);
		tap(apply, R.id.btn_submit);
		// The service's refusal message is shown as a toast, and the success toast is never shown.
		waitToast("没有找到要修改的数据");
		assertTrue(!ShadowToast.showedToast(str(R.string.user_apply_for_card_success)));
	}

	/** Taps "open camera" in the upload dialog and recreates the screen before the camera answers: it crops the camera's file. */
	static <T extends Activity> T cameraAcrossRecreation(ActivityController<T> screen) {
		// the camera's file Uri goes out as it is: no media scanner here to turn it into a content Uri
		screen.get().getApplicationInfo().targetSdkVersion = 30;
		// The matched text is the dialog's camera option.
		byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打开相机").performClick();
		Intent camera = shadowOf(screen.get()).getNextStartedActivity();
		// recreate destroys the screen and builds a new one. The new instance must still know the
		// camera's output Uri to crop it.
		screen.recreate();
		shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
		// peek leaves the crop request queued so pick can answer it. Its data must be the same Uri
		// the camera was told to write.
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(screen.get()).peekNextStartedActivity().getData());
		return screen.get();
	}

	@Test
	public void photosFromTheCameraSurviveARecreatedScreen() throws Exception {
		login();
		// A controller is used because recreation needs one.
		ActivityController<UserActivity> tab = Robolectric.buildActivity(UserActivity.class).setup();
		tab.get().findViewById(R.id.u_aiv_uphoto).performClick();
		UserActivity user = cameraAcrossRecreation(tab);
		pick(user);
		waitToast("头像上传成功");

		ActivityController<UserApplyForCardActivity> card = Robolectric.buildActivity(UserApplyForCardActivity.class).setup();
		card.get().findViewById(R.id.upload_opposite_identity_card).performClick();
		UserApplyForCardActivity apply = cameraAcrossRecreation(card);
		Bitmap picture = pick(apply);
		assertEquals(picture, ((BitmapDrawable) ((ImageView) apply.findViewById(R.id.upload_opposite_identity_card)).getDrawable()).getBitmap());
	}

	@Test
	public void withTheServiceDownPointsAndCashStillOpenAndACardBindingSaysSo() throws Exception {
		login();
		server.stop();
		// With the service down, the screen shows the network-error toast, yet points and cash
		// still open their screens.
		UserActivity user = open(UserActivity.class);
		waitToast(str(R.string.neterror));
		assertEquals(MoneyAboutActivity.class.getName(), tap(user, R.id.u_tv_score));
		assertEquals(MyMoneyAccountActivity.class.getName(), tap(user, R.id.u_tr_xianjin));
		// Clears the earlier error toast so the wait below matches the binding's own toast.
		ShadowToast.reset();
		BingdingMyCardActivity bind = open(BingdingMyCardActivity.class);
		type(bind, R.id.ed_bankname, "中国银行");
		type(bind, R.id.ed_cardnum, "6222021001112345670");
		type(bind, R.id.ed_username, "张三");
		tap(bind, R.id.a_ub_applybinding);
		waitToast(str(R.string.neterror));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void membershipQueriesTheStatusOnOpenAndAppliesOnTap() throws Exception {
		login();
		UserApplyMemberActivity member = open(UserApplyMemberActivity.class);
		// Applying finishes the screen with a toast and one application row for the saved user id.
		tap(member, R.id.user_apply_bt_apply);
		waitFor(() -> member.isFinishing());
		assertTrue(ShadowToast.showedToast("申请已提交，请等待审核"));
		assertEquals(1, server.rows("member_applies").size());
		assertEquals("1163", ((Map<String, Object>) server.rows("member_applies").get(0)).get("UserId"));

		UserApplyMemberActivity again = open(UserApplyMemberActivity.class);
		// Reopening queries the status and shows the waiting text. The apply button hides,
		// userType "1" is saved, and no second row is added.
		waitFor(() -> str(R.string.user_apply_member_wait).equals(text(again, R.id.user_apply_tv_status)));
		assertEquals(View.GONE, again.findViewById(R.id.user_apply_bt_apply).getVisibility());
		assertEquals("1", prefs().getString("userType", ""));
		assertEquals(1, server.rows("member_applies").size());
	}
}
