/*
 * Drives the money screens end to end against the test server: the money menu and its per-account
 * detail modes, withdrawal forms for balance and pension shares, top-up through the pay helper,
 * bank-card binding and listing, red envelopes and pension lists. Helpers save a logged-in user in
 * the sp_userinfo preferences, build intents from name and value pairs, open a screen, take its
 * next started intent and check its class, and read texts and row counts from lists. Screens load
 * in the background, so reads after opening are wrapped in waitFor, and rows the app writes are
 * read back from server tables.
 */
package so.shanku.zhongzi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;

import so.shanku.zhongzi.activity.ApplyCashActivity;
import so.shanku.zhongzi.activity.ApplyCashListActivity;
import so.shanku.zhongzi.activity.BingdingMyCardActivity;
import so.shanku.zhongzi.activity.CashAccountActivity;
import so.shanku.zhongzi.activity.CheckBingdingActivity;
import so.shanku.zhongzi.activity.GetLastMonthRedEnvelopeActivity;
import so.shanku.zhongzi.activity.MoneyAboutActivity;
import so.shanku.zhongzi.activity.MoneyAboutActivity_v1;
import so.shanku.zhongzi.activity.MyMoneyAccountActivity;
import so.shanku.zhongzi.activity.MyRedActivity;
import so.shanku.zhongzi.activity.PensionActivity;
import so.shanku.zhongzi.activity.RedEnvelopeActivity;
import so.shanku.zhongzi.activity.RedEnvelopeAndroidActivity;
import so.shanku.zhongzi.activity.RedEnvelopePublicActivity;
import so.shanku.zhongzi.activity.RulesActivity;
import so.shanku.zhongzi.activity.UserCashTopupActivity;
import so.shanku.zhongzi.activity.UserLoginActivity;
import so.shanku.zhongzi.activity.WithdrawalsActivity;
import so.shanku.zhongzi.util.getdata.GetDataConfing;
import so.shanku.zhongzi.view.MyLoadMoreListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Money accounts, withdrawals, top-up, bank cards, red envelopes and pension. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest extends ShopTestBase {

	/**
	 * Only theuserid varies; userid is always 1163, so a test that passes another id still keeps
	 * 1163 as userid.
	 */
	static void login(String theuserid) {
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit().putString("name", "test")
				.putString("theuserid", theuserid).putString("userid", "1163").putString("phone", "13800000000").commit();
	}

	/** An intent for the screen with the extras given as name, value pairs. */
	/** Rows where test's order 201703120002 (138.00) was paid this month. */
	void paidThisMonth() throws Exception {
		// Adds a PayTimeStr of 09:00 on the first of the current month to that order's row, so the
		// month filter counts its 138.00 whatever day the test runs.
		useData("\"OrderNum\": \"201703120002\", \"userName\": \"test\",", "\"OrderNum\": \"201703120002\", \"userName\": \"test\", \"PayTimeStr\": \""
				+ new SimpleDateFormat("yyyy-MM").format(new Date()) + "-01 09:00:00\",");
	}

	/**
	 * Extras come as alternating names and values. An Integer value is stored as an int extra and
	 * read back with getIntExtra, and any other value is cast to String, so another type throws
	 * ClassCastException and an odd count throws ArrayIndexOutOfBoundsException.
	 */
	static Intent intent(Class<?> screen, Object... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int k = 0; k < extras.length; k += 2) {
			if (extras[k + 1] instanceof Integer) {
				i.putExtra((String) extras[k], (Integer) extras[k + 1]);
			} else {
				i.putExtra((String) extras[k], (String) extras[k + 1]);
			}
		}
		return i;
	}

	/**
	 * Builds the screen through Robolectric's full setup and returns it after its first layout.
	 */
	static <T extends Activity> T open(Class<T> screen, Object... extras) {
		return open(intent(screen, extras), screen);
	}

	static <T extends Activity> T open(Intent intent, Class<T> screen) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen the activity started last, checked to be the expected one. */
	static Intent started(Activity a, Class<?> screen) {
		// Takes a started intent off the shadow's queue, so each one is checked only once.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The texts of one row of a list, made by its adapter. */
	static String row(Activity a, int list, int position) {
		// getView with a null convertView builds a fresh row. The base class's texts joins the
		// row's texts, each followed by a newline, as the expected strings show.
		ListView l = a.findViewById(list);
		return texts(l.getAdapter().getView(position, null, l));
	}

	static int rows(Activity a, int list) {
		ListView l = a.findViewById(list);
		// A list's wrapped adapter counts its headers and footers, so they are subtracted to leave
		// data rows only; a list with no adapter yet counts as empty.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** Clicks until the click, once the data it needs has loaded, opens the next screen and closes this one. */
	static void clickLoaded(Activity a, int id) throws Exception {
		// Each try clicks again until the screen finishes, because a click made before the needed
		// data has arrived does nothing.
		waitFor(() -> {
			click(a, id);
			return a.isFinishing();
		});
	}

	/** Pulls the list up, as the person's gesture would end. */
	static void pullUp(PullToRefreshBase<?> view) throws Exception {
		// The pull library keeps its listener in the private field mOnRefreshListener2. Calling
		// onPullUpToRefresh on it directly has the same effect as the end of a pull-up gesture,
		// with no touch events.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2) f.get(view)).onPullUpToRefresh(view);
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> table(String name) {
		return (List<Map<String, Object>>) (List<?>) server.rows(name);
	}

	@Test
	public void moneyMenuOpensEachAccountInItsMode() throws Exception {
		// A guest who taps the cash account gets the login toast and is sent to UserLoginActivity.
		MyMoneyAccountActivity guest = open(MyMoneyAccountActivity.class);
		click(guest, R.id.u_tr_cash_accout);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		started(guest, UserLoginActivity.class);

		login("1163");
		// With a name the server does not know, loading fails with the network error toast, and
		// the menu entries then start nothing.
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit().putString("name", "nobody").commit();
		MyMoneyAccountActivity unknown = open(MyMoneyAccountActivity.class);
		waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		click(unknown, R.id.u_tr_financial_account);
		click(unknown, R.id.u_tr_integral);
		assertNull(shadowOf(unknown).getNextStartedActivity());

		login("1163");
		MyMoneyAccountActivity menu = open(MyMoneyAccountActivity.class);
		// Opening the gold account needs the loaded figures, so clickLoaded is used. The menu
		// finishes on that tap, but later taps still start their screens.
		clickLoaded(menu, R.id.u_tr_integral);
		Intent gold = started(menu, MoneyAboutActivity.class);
		// msg1 picks the detail mode: "3" is gold with 1280.50 and 200.00, "4" is cash with
		// 2860.80, "0" is the cash account, and "1" is pension on the _v1 screen.
		assertEquals("3", gold.getStringExtra("msg1"));
		assertEquals("1280.50", gold.getStringExtra("msg2"));
		assertEquals("200.00", gold.getStringExtra("msg3"));
		assertTrue(menu.isFinishing());
		click(menu, R.id.u_tr_financial_account);
		Intent cash = started(menu, MoneyAboutActivity.class);
		assertEquals("4", cash.getStringExtra("msg1"));
		assertEquals("2860.80", cash.getStringExtra("msg2"));
		click(menu, R.id.u_tr_recommend_earnings);
		// The recommend entry passes its earnings, 256.80, under str_recommend_earnings rather
		// than msg2.
		assertEquals("256.80", started(menu, MoneyAboutActivity.class).getStringExtra("str_recommend_earnings"));
		click(menu, R.id.u_tr_cash_accout);
		assertEquals("0", started(menu, MoneyAboutActivity.class).getStringExtra("msg1"));
		click(menu, R.id.u_tr_pension_account);
		assertEquals("1", started(menu, MoneyAboutActivity_v1.class).getStringExtra("msg1"));
	}

	@Test
	public void moneyDetailShowsEachModesFiguresChartAndRecords() throws Exception {
		paidThisMonth();
		login("1163");
		MoneyAboutActivity red = open(MoneyAboutActivity.class, "msg1", "0");
		// Mode "0" shows this month's red envelope, which is the 138.00 order that paidThisMonth
		// marked as paid.
		waitFor(() -> text(red, R.id.tv_money).equals("138.00"));
		assertEquals("我的红包", text(red, R.id.tv_title));

		MoneyAboutActivity pension = open(MoneyAboutActivity.class, "msg1", "1");
		// Mode "1" shows the total shares and 1.36, with the pension block shown and the message
		// hidden.
		waitFor(() -> text(pension, R.id.tv_TotalShareNum).equals("累计份额:  +1200"));
		assertEquals("1.36", text(pension, R.id.tv_money));
		assertEquals(View.VISIBLE, pension.findViewById(R.id.rl_RelativeLayout_3).getVisibility());
		assertEquals(View.GONE, pension.findViewById(R.id.tv_msg).getVisibility());

		MoneyAboutActivity share = open(MoneyAboutActivity.class, "msg1", "2", "str_recommend_earnings", "256.80");
		waitFor(() -> rows(share, R.id.list_view) == 3);
		// Mode "2" shows the amount passed in the extra and lists three recommendation rows.
		assertEquals("256.80", text(share, R.id.tv_money));
		assertEquals("推荐用户\nlisi\n消费分成\n2017-03-16 10:00:00\n+56.80\n", row(share, R.id.list_view, 0));

		MoneyAboutActivity gold = open(MoneyAboutActivity.class, "msg1", "3", "msg2", "1280.50", "msg3", "200.00");
		waitFor(() -> rows(gold, R.id.list_view) == 4);
		// Gold mode shows the amount passed as msg2, and its rows show spending as a minus.
		assertEquals("1280.50", text(gold, R.id.tv_money));
		assertEquals("换购抵扣金元\n2017-03-12 19:05:00\n-15.00\n", row(gold, R.id.list_view, 1));

		MoneyAboutActivity cash = open(MoneyAboutActivity.class, "msg1", "4", "msg2", "2860.80");
		// In mode "4" the total is the passed balance plus tv_values: 2860.80 + 700.00 = 3560.80.
		// The wait therefore also covers tv_values arriving.
		waitFor(() -> rows(cash, R.id.list_view) == 4 && text(cash, R.id.tv_values).equals("700.00"));
		assertEquals("3560.80", text(cash, R.id.tv_money));
		assertEquals("账户充值\n2017-03-18 14:22:10\n+500.00\n", row(cash, R.id.list_view, 0));

		MoneyAboutActivity_v1 v1 = open(MoneyAboutActivity_v1.class, "msg1", "1");
		waitFor(() -> text(v1, R.id.tv_TotalPensionCopies).equals("总发行份额\n100000"));
		assertEquals("1.36", text(v1, R.id.tv_money));
		assertEquals(View.VISIBLE, v1.findViewById(R.id.indexHorizontalScrollView).getVisibility());
	}

	@Test
	public void moneyDetailLinksOpenRecordsRulesAndWithdrawal() throws Exception {
		login("1163");
		MoneyAboutActivity cash = open(MoneyAboutActivity.class, "msg1", "4", "msg2", "2860.80");
		// Cash withdrawal carries type "1" with the balance as msg4, and the records screen gets
		// the same type.
		click(cash, R.id.ll_cash);
		Intent withdraw = started(cash, WithdrawalsActivity.class);
		assertEquals("1", withdraw.getStringExtra("msg1"));
		assertEquals("2860.80", withdraw.getStringExtra("msg4"));
		click(cash, R.id.ll_records);
		assertEquals("1", started(cash, ApplyCashListActivity.class).getStringExtra("msg1"));

		MoneyAboutActivity_v1 pension = open(MoneyAboutActivity_v1.class, "msg1", "1");
		waitFor(() -> text(pension, R.id.tv_money).equals("1.36"));
		click(pension, R.id.ll_cash);
		// Pension withdrawal carries type "3", the 1200 shares as msg2 and the net worth 1.0860 as
		// msg3, which the withdrawal form multiplies out.
		Intent shares = started(pension, WithdrawalsActivity.class);
		assertEquals("3", shares.getStringExtra("msg1"));
		assertEquals("1200", shares.getStringExtra("msg2"));
		assertEquals("1.0860", shares.getStringExtra("msg3"));
		click(pension, R.id.ll_records);
		assertEquals("3", started(pension, ApplyCashListActivity.class).getStringExtra("msg1"));
		click(pension, R.id.tv_rule);
		// The rule link opens RulesActivity, whose web view loads the pension rule page.
		RulesActivity rules = open(started(pension, RulesActivity.class), RulesActivity.class);
		assertEquals(GetDataConfing.yanglao_ip, shadowOf((WebView) rules.findViewById(R.id.title_webview)).getLastLoadedUrl());
	}

	@Test
	public void returningToMoneyDetailStartsTheListAfresh() throws Exception {
		login("1163");
		ActivityController<MoneyAboutActivity> c = Robolectric.buildActivity(MoneyAboutActivity.class,
				intent(MoneyAboutActivity.class, "msg1", "2", "str_recommend_earnings", "256.80")).setup();
		MoneyAboutActivity share = c.get();
		waitFor(() -> rows(share, R.id.list_view) == 3);
		// After the pull-up, tv_msg is shown below the list.
		pullUp((PullToRefreshBase<?>) share.findViewById(R.id.pull_refresh_scrollview));
		waitFor(() -> share.findViewById(R.id.tv_msg).getVisibility() == View.VISIBLE);
		// Pausing and resuming starts the list again from its first page. The message is hidden
		// and the same three rows come back, not six.
		c.pause().resume();
		waitFor(() -> share.findViewById(R.id.tv_msg).getVisibility() == View.GONE);
		assertEquals(3, rows(share, R.id.list_view));
	}

	@Test
	public void balanceWithdrawalChecksTheAmountAndSendsIt() throws Exception {
		login("1163");
		WithdrawalsActivity w = open(WithdrawalsActivity.class, "msg1", "1", "msg4", "2860.80");
		// The bound card is fetched after opening, so the form is used only once its number has
		// arrived.
		waitFor(() -> text(w, R.id.tv_bank_number).equals("6222021001112345678"));
		assertEquals("中国工商银行", text(w, R.id.tv_bank_name));
		assertEquals("2860.80", text(w, R.id.tv_balance_money));
		EditText amount = w.findViewById(R.id.et_apply_cash);
		// An empty amount, zero and more than the 2860.80 balance are each refused with their own
		// toast before anything is sent.
		String[][] refused = {{"", "请输入提现金额!"}, {"0", "请输入大于0的金额!"}, {"3000", "请输入不大于账户余额的金额!"}};
		for (String[] r : refused) {
			amount.setText(r[0]);
			click(w, R.id.tv_apply_cash);
			assertEquals(r[1], ShadowToast.getTextOfLatestToast());
		}
		// The field keeps at most two decimals by cutting, so 100.456 becomes 100.45 rather than
		// being rounded up.
		amount.setText("100.456");
		assertEquals("100.45", amount.getText().toString());
		click(w, R.id.tv_apply_cash);
		// A dialog shows while the request is sent and is dismissed once the screen finishes.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> w.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("提现申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		// Index 3 is the row just added after the rows already in the table. CreatTimeStr starts
		// with today's date and a space.
		Map<String, Object> sent = table("extractions").get(3);
		assertEquals("100.45", sent.get("ExtractionPrice"));
		assertEquals("1", sent.get("type"));
		assertEquals("6222021001112345678", sent.get("ExtractionBankNumber"));
		assertTrue(String.valueOf(sent.get("CreatTimeStr")).startsWith(new SimpleDateFormat("yyyy-MM-dd ").format(new Date())));
	}

	@Test
	public void shareWithdrawalCapsTheSharesAndPricesThem() throws Exception {
		login("1163");
		WithdrawalsActivity w = open(WithdrawalsActivity.class, "msg1", "3", "msg2", "1200", "msg3", "1.0860");
		waitFor(() -> text(w, R.id.tv_bank_number).length() > 0);
		EditText shares = w.findViewById(R.id.edt_cash_TotalNetWorth);
		click(w, R.id.tv_apply_cash);
		assertEquals("请输入提现份额!", ShadowToast.getTextOfLatestToast());
		// Shares above the 1200 passed in are cut to 1200 as they are typed, and the cash value
		// follows: 1200 × 1.0860 = 1303.20.
		shares.setText("1500");
		assertEquals("1200", shares.getText().toString());
		assertEquals("1303.20", text(w, R.id.tv_cash_money));
		// The all button toggles: the first tap changes its label to the clear text, and the
		// second tap empties the cash value.
		click(w, R.id.tv_cash_all);
		assertEquals("清除", text(w, R.id.tv_cash_all));
		click(w, R.id.tv_cash_all);
		assertEquals("", text(w, R.id.tv_cash_money));
		shares.setText("100");
		// 100 × 1.0860 = 108.60, which is the price sent along with the 100 shares and type "3".
		assertEquals("108.60", text(w, R.id.tv_cash_money));
		click(w, R.id.tv_apply_cash);
		waitFor(() -> w.isFinishing());
		Map<String, Object> sent = table("extractions").get(3);
		assertEquals("108.60", sent.get("ExtractionPrice"));
		assertEquals("100", sent.get("YangLaoFenEr"));
		assertEquals("3", sent.get("type"));
	}

	@Test
	public void withdrawalWithoutACardOffersBindingOne() throws Exception {
		// IsExist "0" tells the screen that no card is bound, so it offers binding in a dialog and
		// refuses to apply. Confirming opens the binding screen and finishes this one.
		useData("\"IsExist\": \"1\"}", "\"IsExist\": \"0\"}");
		login("1163");
		WithdrawalsActivity w = open(WithdrawalsActivity.class, "msg1", "1", "msg4", "2860.80");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		click(w, R.id.tv_apply_cash);
		assertEquals("请先绑定银行卡", ShadowToast.getTextOfLatestToast());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> w.isFinishing());
		started(w, BingdingMyCardActivity.class);
	}

	@Test
	public void cashAccountShowsTheCallersAccountAndOpensItsScreens() throws Exception {
		// The record of 2017-02-20 is one the server lists only for the three-month range ("num" 2).
		useData("\"StrCreatetime\": \"2017-02-20 16:45:00\", \"Reason\": \"申请提现\"",
				"\"StrCreatetime\": \"2017-02-20 16:45:00\", \"num\": \"2\", \"Reason\": \"申请提现\"");
		login("1163");
		// An int msg1 of 2 picks the account showing 420.60, whose two rows begin with a 管理费收益
		// record.
		CashAccountActivity manage = open(CashAccountActivity.class, "msg1", 2);
		waitFor(() -> text(manage, R.id.i_c_y_tv_money).equals("420.60"));
		waitFor(() -> rows(manage, R.id.s_o_a_o_l_lmlv_myorderlist) == 2);
		assertTrue(row(manage, R.id.s_o_a_o_l_lmlv_myorderlist, 0).contains("管理费收益"));

		CashAccountActivity cash = open(CashAccountActivity.class);
		// With no msg1, the cash account shows 3560.80 usable and 700.00 as its second figure.
		waitFor(() -> text(cash, R.id.i_c_y_tv_money).equals("3560.80"));
		assertEquals("700.00", text(cash, R.id.i_c_s_tv_money));
		waitFor(() -> rows(cash, R.id.s_o_a_o_l_lmlv_myorderlist) == 3);
		// Choosing three months clears the list at once and then reloads it. The record marked
		// "num" 2 now joins, making four rows instead of three.
		click(cash, R.id.s_o_a_o_l_tv_threemonth);
		assertEquals(0, rows(cash, R.id.s_o_a_o_l_lmlv_myorderlist));
		waitFor(() -> rows(cash, R.id.s_o_a_o_l_lmlv_myorderlist) == 4);
		click(cash, R.id.btn_fun);
		started(cash, UserCashTopupActivity.class);
		click(cash, R.id.i_c_y_tv_apply_cash);
		Intent apply = started(cash, ApplyCashActivity.class);
		// Apply passes msg1 as an int, 1, unlike the string extras of the money detail screens.
		assertEquals(1, apply.getIntExtra("msg1", 0));
		ApplyCashActivity form = open(apply, ApplyCashActivity.class);
		waitFor(() -> text(form, R.id.a_c_tv_bank_number).equals("6222021001112345678"));
		assertEquals("3560.80", text(form, R.id.a_c_tv_usable));
		click(cash, R.id.i_c_y_tv_apply_progress);
		assertEquals("1", started(cash, ApplyCashListActivity.class).getStringExtra("msg1"));

		CashAccountActivity oldAge = open(CashAccountActivity.class, "msg1", 3);
		// The rule link on the msg1 3 account opens RedEnvelopeActivity with an int 3, and that
		// screen then loads the pension rule page.
		click(oldAge, R.id.tv_rule);
		Intent rule = started(oldAge, RedEnvelopeActivity.class);
		assertEquals(3, rule.getIntExtra("msg1", 0));
		RedEnvelopeActivity page = open(rule, RedEnvelopeActivity.class);
		assertEquals(GetDataConfing.yanglao_ip, shadowOf((WebView) page.findViewById(R.id.title_webview)).getLastLoadedUrl());
	}

	@Test
	public void withdrawalRecordsShowTheAccountsType() throws Exception {
		login("1163");
		CashAccountActivity cash = open(CashAccountActivity.class, "msg1", 1);
		click(cash, R.id.i_c_y_tv_apply_progress);
		ApplyCashListActivity records = open(started(cash, ApplyCashListActivity.class), ApplyCashListActivity.class);
		// Each record row gives the time, the review state, the card number and the amount.
		waitFor(() -> rows(records, R.id.a_c_list) > 0);
		assertEquals(2, rows(records, R.id.a_c_list));
		assertEquals("2017-03-05 10:00:00\n审核中\n6222021001112345678\n300.00\n", row(records, R.id.a_c_list, 0));
	}

	@Test
	public void topUpHandsTheOrderToAlipay() throws Exception {
		// With no saved user, the top-up screen sends the user to login straight away. Saving a
		// user afterwards loads no pay ways on this screen, so confirming asks for a way and
		// writes no order.
		UserCashTopupActivity loggedOut = open(UserCashTopupActivity.class);
		started(loggedOut, UserLoginActivity.class);
		login("1163");
		((EditText) loggedOut.findViewById(R.id.u_i_u_et_upmoney)).setText("88.5");
		click(loggedOut, R.id.u_p_u_bt_config);
		assertEquals("请选择充值方式", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.rows("recharge_orders").size());

		UserCashTopupActivity top = open(UserCashTopupActivity.class);
		Spinner ways = top.findViewById(R.id.s_z_p_w_sp_upway);
		// The spinner gets its adapter only once the pay ways arrive, and the first way is
		// selected.
		waitFor(() -> ways.getAdapter() != null);
		assertEquals("支付宝", ways.getSelectedItem());
		EditText money = top.findViewById(R.id.u_i_u_et_upmoney);
		// Empty and non-numeric amounts share one toast. Exactly 10000000 is refused, so ten
		// million itself is over the limit.
		String[][] refused = {{"", "请输入充值金额"}, {"abc", "请输入充值金额"}, {"10000000", "充值金额不能大于一千万"}};
		for (String[] r : refused) {
			money.setText(r[0]);
			click(top, R.id.u_p_u_bt_config);
			assertEquals(r[1], ShadowToast.getTextOfLatestToast());
		}
		money.setText("88.5");
		click(top, R.id.u_p_u_bt_config);
		// The order is written with the amount as typed, 88.5. With the pay helper's default
		// result, the screen is still open after two seconds.
		assertFalse(waitFor(() -> top.isFinishing(), 2000));
		assertEquals("88.5", ((Map<?, ?>) server.rows("recharge_orders").get(0)).get("RechargeAmount"));

		// setNextResult(true) makes the next payment succeed, and the screen then finishes with
		// result code 1.
		UsedMobileSecurePayHelper.setNextResult(true);
		click(top, R.id.u_p_u_bt_config);
		waitFor(() -> top.isFinishing());
		assertEquals(1, shadowOf(top).getResultCode());
	}

	@Test
	public void pensionTabsAndWithdrawalWaitForTheirData() throws Exception {
		login("1163");
		// Checking the share tab in mode 4 loads its rows, which hides the message and shows the
		// chart strip.
		MoneyAboutActivity_v1 cash = open(MoneyAboutActivity_v1.class, "msg1", "4", "msg2", "2860.80");
		((RadioGroup) cash.findViewById(R.id.rg_rdioGroup)).check(R.id.rbut_share);
		waitFor(() -> cash.findViewById(R.id.tv_msg).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, cash.findViewById(R.id.indexHorizontalScrollView).getVisibility());

		// With the server stopped, loads fail with the network error. The withdrawal link then
		// starts nothing, switching tabs on screens with no data does not throw, and the pension
		// share tab shows the no-data text.
		server.stop();
		MoneyAboutActivity about = open(MoneyAboutActivity.class, "msg1", "1");
		MoneyAboutActivity_v1 pension = open(MoneyAboutActivity_v1.class, "msg1", "1");
		waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		click(about, R.id.ll_cash);
		assertNull(shadowOf(about).getNextStartedActivity());
		((RadioGroup) about.findViewById(R.id.rg_rdioGroup)).check(R.id.rbut_profit);
		((RadioGroup) pension.findViewById(R.id.rg_rdioGroup)).check(R.id.rbut_share);
		assertEquals("暂无数据!", text(pension, R.id.tv_msg));
	}

	@Test
	public void bindingACardAddsItAndTheCheckListsTheCards() throws Exception {
		login("1163");
		CheckBingdingActivity check = open(CheckBingdingActivity.class);
		// Each card row gives the bank, the review state, the card number and the holder.
		waitFor(() -> rows(check, R.id.a_cb_lv) == 2);
		assertTrue(row(check, R.id.a_cb_lv, 1).startsWith("中国建设银行\n待审核\n6217000010012345678\n张三"));

		BingdingMyCardActivity bind = open(BingdingMyCardActivity.class);
		((EditText) bind.findViewById(R.id.ed_bankname)).setText("中国农业银行");
		((EditText) bind.findViewById(R.id.ed_cardnum)).setText("6228480402564890018");
		((EditText) bind.findViewById(R.id.ed_username)).setText("张三");
		click(bind, R.id.a_ub_applybinding);
		waitFor(() -> bind.isFinishing());
		assertEquals(2, shadowOf(bind).getResultCode());
		// A successful bind ends with result code 2. The new row stores the card number under
		// BankAccountName and the bank name under BankNo, with userType "1" and today's creation
		// time.
		Map<String, Object> card = table("bank_cards").get(2);
		assertEquals("6228480402564890018", card.get("BankAccountName"));
		assertEquals("中国农业银行", card.get("BankNo"));
		assertEquals("1", card.get("userType"));
		assertTrue(String.valueOf(card.get("CreateTimeStr")).startsWith(new SimpleDateFormat("yyyy-MM-dd ").format(new Date())));
	}

	@Test
	public void bindingRefusesMissingOrWrongCardDetails() throws Exception {
		login("1163");
		BingdingMyCardActivity bind = open(BingdingMyCardActivity.class);
		// Each case fills all three fields and expects the toast for the first thing wrong: an
		// empty bank, an empty number, 11 digits where 15 is the minimum, a number that differs
		// from the accepted one only in its last digit, then an empty name. No case adds a card
		// row.
		String[][] cases = {{"", "6228480402564890018", "张三", "请输入开户行"},
				{"中国农业银行", "", "张三", "请输入银行卡号"},
				{"中国农业银行", "62284804025", "张三", "银行卡号长度不能少于15位"},
				{"中国农业银行", "6228480402564890019", "张三", "请检查您的输入是否有误"},
				{"中国农业银行", "6228480402564890018", "", "请输入开户姓名"}};
		for (String[] c : cases) {
			((EditText) bind.findViewById(R.id.ed_bankname)).setText(c[0]);
			((EditText) bind.findViewById(R.id.ed_cardnum)).setText(c[1]);
			((EditText) bind.findViewById(R.id.ed_username)).setText(c[2]);
			click(bind, R.id.a_ub_applybinding);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(bind.isFinishing());
		assertEquals(2, table("bank_cards").size());
	}

	@Test
	public void myRedAndPensionShowTheSavedUsersPensionRows() throws Exception {
		// The pension row is moved to user 1164 and that user is saved, while userid stays 1163,
		// so the rows shown here come through theuserid.
		useData("{\"userid\": \"1163\", \"YesEarnings\"", "{\"userid\": \"1164\", \"YesEarnings\"");
		login("1164");
		MyRedActivity red = open(MyRedActivity.class);
		waitFor(() -> rows(red, R.id.list_view) == 3);
		assertEquals("1.36", text(red, R.id.tv_yesearnings));
		assertEquals("+1200", text(red, R.id.tv_TotalShareNum));
		assertEquals("2017-01-10\n800\n", row(red, R.id.list_view, 0));
		// The all-equity tab replaces the row's 800 shares with their worth, 852.00.
		click(red, R.id.ll_all_equity);
		assertEquals("2017-01-10\n852.00\n", row(red, R.id.list_view, 0));
		click(red, R.id.tv_cash);
		started(red, ApplyCashActivity.class);

		PensionActivity pension = open(PensionActivity.class);
		waitFor(() -> rows(pension, R.id.list_view) == 3);
		// Both screens read the same pension rows; PensionActivity adds the remaining copies and a
		// link to the withdrawal records.
		assertEquals("63500", text(pension, R.id.tv_RemainingPensionCopies));
		assertEquals("2017-03-10\n1200\n", row(pension, R.id.list_view, 2));
		click(pension, R.id.tv_records);
		started(pension, ApplyCashListActivity.class);
		click(pension, R.id.img_back);
		assertTrue(pension.isFinishing());
	}

	@Test
	public void withdrawalFromRedOrPensionChecksTheCashAccountsAmount() throws Exception {
		// From either screen, the withdrawal form shows the cash account's usable 3560.80, not a
		// pension or red-envelope amount.
		login("1163");
		PensionActivity pension = open(PensionActivity.class);
		click(pension, R.id.tv_cash);
		ApplyCashActivity fromPension = open(started(pension, ApplyCashActivity.class), ApplyCashActivity.class);
		waitFor(() -> text(fromPension, R.id.a_c_tv_usable).equals("3560.80"));

		MyRedActivity red = open(MyRedActivity.class);
		click(red, R.id.tv_cash);
		ApplyCashActivity form = open(started(red, ApplyCashActivity.class), ApplyCashActivity.class);
		waitFor(() -> text(form, R.id.a_c_tv_usable).equals("3560.80") && text(form, R.id.a_c_tv_bank_number).length() > 0);
		EditText amount = form.findViewById(R.id.a_c_et_money);
		// 3600 is more than 3560.80 and is refused. 100 is then sent as typed, "100" with no
		// decimals added.
		amount.setText("3600");
		click(form, R.id.a_c_bt_apply);
		assertEquals("请输入不大于账户余额的金额!", ShadowToast.getTextOfLatestToast());
		amount.setText("100");
		click(form, R.id.a_c_bt_apply);
		waitFor(() -> form.isFinishing());
		assertEquals("100", table("extractions").get(3).get("ExtractionPrice"));
	}

	@Test
	public void redEnvelopesShowTheMonthsAndTheRule() throws Exception {
		paidThisMonth();
		login("1163");
		RedEnvelopeAndroidActivity red = open(RedEnvelopeAndroidActivity.class);
		// This month's envelope shows the 138.00 from paidThisMonth. The list gives the month and
		// amount, and a withdrawn month also carries the withdrawal mark, as the 2016-12 row does.
		waitFor(() -> text(red, R.id.i_c_y_tv_money).equals("138.00"));
		waitFor(() -> rows(red, R.id.s_o_a_o_l_lmlv_myorderlist) == 3);
		assertEquals("2017-02\n36.50\n", row(red, R.id.s_o_a_o_l_lmlv_myorderlist, 0));
		assertEquals("2016-12\n41.00\n提现\n", row(red, R.id.s_o_a_o_l_lmlv_myorderlist, 2));
		click(red, R.id.tv_rule);
		RedEnvelopeActivity rule = open(started(red, RedEnvelopeActivity.class), RedEnvelopeActivity.class);
		assertEquals(GetDataConfing.hongbao_ip, shadowOf((WebView) rule.findViewById(R.id.title_webview)).getLastLoadedUrl());
	}

	@Test
	public void lastMonthWinnersScrollRoundWithMaskedPhones() throws Exception {
		ActivityController<GetLastMonthRedEnvelopeActivity> c = Robolectric.buildActivity(GetLastMonthRedEnvelopeActivity.class).setup();
		GetLastMonthRedEnvelopeActivity last = c.get();
		// The label names last month's number, so in January it reads 12月, since LocalDate wraps
		// the year.
		waitFor(() -> text(last, R.id.tv_date).equals(LocalDate.now().minusMonths(1).getMonthValue() + "月") && rows(last, R.id.listView1) > 0);
		assertEquals("138*****678\n128.60\n元\n", row(last, R.id.listView1, 0));
		// Row 12 equals row 2, so the adapter repeats its rows past their end to scroll round.
		// Phone numbers keep their first three and last three digits.
		assertEquals("150*****222\n88.00\n元\n", row(last, R.id.listView1, 12));
		assertEquals("150*****222\n88.00\n元\n", row(last, R.id.listView1, 2));
		c.destroy();
	}

	@Test
	public void redEnvelopeListComesBackAndPagesOnWithoutRepeats() throws Exception {
		// Seven more rows for user 1163, months 2016-01 to 2016-07, are added after the served
		// entry. With the three rows already there, that makes ten.
		StringBuilder more = new StringBuilder("\"ISTIXIAN\": \"0\"}");
		for (int m = 1; m <= 7; m++) {
			more.append(", {\"userid\": \"1163\", \"TOTALMONTH\": \"2016-0" + m + "\", \"REDENVELOPEMONEY\": \"10.00\", \"ISTIXIAN\": \"1\"}");
		}
		useData("\"ISTIXIAN\": \"0\"}", more.toString());
		login("1164");
		// User 1164 has no envelopes, so the list is hidden. Saving 1163 and resuming then reloads
		// it.
		ActivityController<RedEnvelopeAndroidActivity> c = Robolectric.buildActivity(RedEnvelopeAndroidActivity.class).setup();
		RedEnvelopeAndroidActivity red = c.get();
		MyLoadMoreListView list = red.findViewById(R.id.s_o_a_o_l_lmlv_myorderlist);
		waitFor(() -> list.getVisibility() == View.GONE);
		login("1163");
		c.pause().resume();
		waitFor(() -> rows(red, R.id.s_o_a_o_l_lmlv_myorderlist) == 10);
		// Loading more after a full first page of ten must add nothing. For two seconds the count
		// stays ten and the list stays shown, so no row is repeated and the list is not hidden.
		list.loadMore(null);
		assertFalse(waitFor(() -> rows(red, R.id.s_o_a_o_l_lmlv_myorderlist) != 10 || list.getVisibility() != View.VISIBLE, 2000));
	}

	@Test
	public void sharedRedEnvelopeWithAnUnreadableAmountShowsTheNetError() throws Exception {
		// An empty served amount cannot be read, and the shared envelope screen reports it as the
		// network error.
		useData("\"value\": \"128656.50\"", "\"value\": \"\"");
		open(RedEnvelopePublicActivity.class);
		waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pensionTabsWaitForTheRowsAndKeepEveryPage() throws Exception {
		login("1163");
		// Both screens are only created, so the tab clicks land before any data has loaded. Once
		// started and resumed, each screen still lists its three rows.
		ActivityController<MyRedActivity> red = Robolectric.buildActivity(MyRedActivity.class).create();
		ActivityController<PensionActivity> early = Robolectric.buildActivity(PensionActivity.class).create();
		for (int id : new int[] {R.id.ll_market, R.id.ll_equity, R.id.ll_all_equity}) {
			click(red.get(), id);
			click(early.get(), id);
		}
		red.start().resume();
		early.start().resume();
		waitFor(() -> rows(red.get(), R.id.list_view) == 3 && rows(early.get(), R.id.list_view) == 3);

		StringBuilder first = new StringBuilder("\"pension_copies\": [");
		for (int i = 0; i < 10; i++) {
			first.append("{\"userid\": \"1163\", \"PensionCopiesDetail\": [{\"CreateTime\": \"2016-12-10\", \"TotalShare\": \"600\", \"TotalNetWorth\": \"630.00\"}]}, ");
		}
		// Ten entries for user 1163, each holding one detail dated 2016-12-10, are put before the
		// served pension copies. They fill the first page, which shows one row, and push the other
		// rows to the next page.
		useData("\"pension_copies\": [", first.toString());
		PensionActivity pension = open(PensionActivity.class);
		waitFor(() -> rows(pension, R.id.list_view) == 1);
		pullUp((PullToRefreshBase<?>) pension.findViewById(R.id.pull_refresh_scrollview));
		// The pull-up page adds the other three rows. Switching tabs afterwards keeps all four
		// rather than only the first page, and under all equity the rows show worth: 630.00 for
		// the first and 1303.20 for the last.
		waitFor(() -> rows(pension, R.id.list_view) == 4);
		click(pension, R.id.ll_equity);
		click(pension, R.id.ll_all_equity);
		assertEquals(4, rows(pension, R.id.list_view));
		assertEquals("2016-12-10\n630.00\n", row(pension, R.id.list_view, 0));
		assertEquals("2017-03-10\n1303.20\n", row(pension, R.id.list_view, 3));
	}
}
