/*
 * Drives the app's start-up screens in Robolectric: the guide pager shown by InitActivity, the
 * start tap that hands over to the four-tab MainActivity, the version check and download, push
 * registration and opened pushes, and the barcode-scan result screen. Shared helpers find a guide
 * page by one of its views, tap start and collect the started intent, read a tab's content intent,
 * and build MainActivity with a key or the scan screen with a code. Tests read what each screen
 * started from the shadow queues, where getNextStartedActivity takes an intent off the queue, so
 * each started intent is checked once. Served data is altered per test through useData before the
 * screen under test is built.
 */
package so.shanku.zhongzi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alipay.android.msp.demo.Keys;
import com.readystatesoftware.viewbadger.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import aym.util.json.JsonMap;
import so.shanku.zhongzi.activity.GoldChangeActivity;
import so.shanku.zhongzi.activity.IndexActivity;
import so.shanku.zhongzi.activity.MyReceiver;
import so.shanku.zhongzi.activity.PlayActivity;
import so.shanku.zhongzi.activity.ProductInfoActivity;
import so.shanku.zhongzi.activity.ProductsTypesActivity;
import so.shanku.zhongzi.activity.ShoppingActivity;
import so.shanku.zhongzi.activity.UserActivity;
import so.shanku.zhongzi.activity.UserMoreActivity;
import so.shanku.zhongzi.downloadmanager.DownLoadService;
import so.shanku.zhongzi.util.Confing;
import so.shanku.zhongzi.util.getdata.GetDataQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, guide, main tabs, push, version update and scan result. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends ShopTestBase {

	/** The guide page holding the given view id, scrolled to first so that the pager has made it. */
	static View guidePage(InitActivity init, int id) throws Exception {
		// ViewPager only keeps views for pages near the current one, so the children are scanned
		// at each position from 0 to 3 and the pager is moved on after each scan. If no scanned
		// page holds the id, the loop ends in an AssertionError.
		ViewPager pager = init.findViewById(R.id.pager);
		for (int page = 0; page < 4; page++) {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (pager.getChildAt(i).findViewById(id) != null) {
					return pager.getChildAt(i);
				}
			}
			pager.setCurrentItem(page + 1, false);
			waitFor(() -> true);
		}
		throw new AssertionError("no guide page with that view");
	}

	/** Taps start on the guide page holding pageId and returns the intent that opens the main screen. */
	static Intent start(InitActivity init, int pageId) throws Exception {
		// The click must come from the page that holds pageId, because each guide page carries its
		// own start view under the same id. The wait lasts until an activity has been queued, and
		// that intent is then taken off the queue.
		guidePage(init, pageId).findViewById(R.id.iv_start_app).performClick();
		waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
		return shadowOf(init).getNextStartedActivity();
	}

	/** The intent of the main screen's tab at this index (Robolectric keeps tab specs, not child windows). */
	static Intent tab(MainActivity main, int index) {
		// Tags are one-based, so index 0 reads the spec "tab_1" and index 3 reads "tab_4". The
		// shadow spec hands back the intent that was set as the tab's content.
		TabHost.TabSpec spec = shadowOf(main.getTabHost()).getSpecByTag("tab_" + (index + 1));
		return ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
	}

	/**
	 * MainActivity takes its opening choice from the "key" extra. The tests pass "0.0" for the
	 * plain tab screen, and other keys open a screen on top of it.
	 */
	static MainActivity main(String key) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("key", key);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void guideShowsTheMonthsAmountDotsAndPictures() throws Exception {
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		TextView date = init.findViewById(R.id.tv_data_1);
		// The date label is built from today in month-day form, so the expected text is worked out
		// the same way at run time.
		assertEquals("截至当前" + new SimpleDateFormat("MM-dd").format(new Date()), date.getText().toString());
		TextView money = init.findViewById(R.id.tv_money);
		// The month's amount only arrives from the server after start-up, so it is waited for
		// rather than read at once.
		waitFor(() -> money.getText().toString().equals("128656.50"));

		// Dots mark the current page by being disabled. Dot 0 starts disabled; after the move to
		// page 2, dot 2 is disabled and dot 0 is enabled again.
		LinearLayout dots = init.findViewById(R.id.ll);
		assertFalse(dots.getChildAt(0).isEnabled());
		ViewPager pager = init.findViewById(R.id.pager);
		pager.setCurrentItem(2, false);
		assertFalse(dots.getChildAt(2).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());
		assertEquals(View.GONE, init.findViewById(R.id.ll_tv_1).getVisibility());

		// The picture and artwork arrays line up by index. The picture at index i opens
		// PlayActivity with msg1 set to i + 1, and that screen shows art[i], so the second picture
		// sends "2" and shows sp_2.
		int[] pictures = {R.id.img_play_redBad, R.id.img_play_share, R.id.img_play_old, R.id.img_play_gold};
		int[] art = {R.drawable.sp_1, R.drawable.sp_2, R.drawable.sp_3, R.drawable.sp_4};
		for (int i = 0; i < pictures.length; i++) {
			guidePage(init, pictures[i]).findViewById(pictures[i]).performClick();
			Intent play = shadowOf(init).getNextStartedActivity();
			assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
			assertEquals(String.valueOf(i + 1), play.getStringExtra("msg1"));
			PlayActivity screen = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
			LinearLayout ll = screen.findViewById(R.id.ll_linearLayout);
			assertEquals(art[i], shadowOf(ll.getBackground()).getCreatedFromResId());
			screen.findViewById(R.id.img_back).performClick();
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void startTapOnPageTwoLoadsPaySettingsAndOpensMainWithFourTabs() throws Exception {
		// The name is written before InitActivity is built, so anything the screen reads from
		// these preferences while it starts already sees it.
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit().putString("name", "test").commit();
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		Intent main = start(init, R.id.img_play_share);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The start tap passes key "0.0", which opens no screen on top of the tabs, and the guide
		// screen finishes itself.
		assertEquals("0.0", main.getStringExtra("key"));
		assertTrue(init.isFinishing());
		// The pay settings are filled in during the launch, and the pay library's default partner
		// must equal the one read.
		assertEquals("2088000000000000", Confing.PayPartnerID);
		assertEquals(Confing.PayPartnerID, Keys.DEFAULT_PARTNER);
		assertEquals(10, Confing.PageSize);

		MainActivity tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		Class<?>[] screens = {IndexActivity.class, ProductsTypesActivity.class, ShoppingActivity.class, UserActivity.class};
		// Each of the four tab intents must name its screen, and that screen must build from the
		// intent; no fifth tab exists.
		for (int i = 0; i < screens.length; i++) {
			Intent content = tab(tabs, i);
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
			assertNotNull(Robolectric.buildActivity(screens[i].asSubclass(Activity.class), content).setup().get());
		}
		assertNull(shadowOf(tabs.getTabHost()).getSpecByTag("tab_5"));
	}

	@Test
	public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
		// The served version goes from 1.0.0 to 1.0.10, which counts as newer, so the start tap
		// raises the update dialog instead of moving straight on.
		useData("\"VersionNo\": \"1.0.0\"", "\"VersionNo\": \"1.0.10\"");
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		guidePage(init, R.id.img_play_redBad).findViewById(R.id.iv_start_app).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("修复已知问题"));
		// Confirming the update starts DownLoadService and still opens MainActivity; both are
		// checked below.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);

		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());

		// The service asks for its intent to be redelivered if it is killed. The download it
		// begins ends by starting an install activity with the package-archive MIME type, and the
		// file at that URI is read back.
		assertEquals(Service.START_REDELIVER_INTENT, Robolectric.buildService(DownLoadService.class, service).create().get().onStartCommand(service, 0, 1));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		String apk = new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8);
		assertTrue(apk.startsWith("zhongzi stand-in apk"));
	}

	@Test
	public void twoPartVersionIsTheSameVersion() throws Exception {
		// The served version 1.0 is taken as equal to 1.0.0, so starting shows no dialog and the
		// settings screen's manual check reports the newest version.
		useData("\"VersionNo\": \"1.0.0\"", "\"VersionNo\": \"1.0\"");
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), start(init, R.id.img_play_redBad).getComponent().getClassName());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		UserMoreActivity more = Robolectric.buildActivity(UserMoreActivity.class).setup().get();
		more.findViewById(R.id.u_m_tr_detection).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(more.getString(R.string.app_version_newest), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void unreadMonthAmountShowsZero() throws Exception {
		// A served month amount of "--" cannot be read as a number, and the label falls back to
		// 0.00.
		useData("\"value\": \"128656.50\"", "\"value\": \"--\"");
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		TextView money = init.findViewById(R.id.tv_money);
		waitFor(() -> money.getText().toString().equals("0.00"));
	}

	@Test
	public void plainParamsTakeNumbers() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(GetDataQueue.Params_key, "");
		params.put("PageSize", 10);
		GetDataQueue queue = new GetDataQueue();
		// setParamsNoJson keeps its values as strings, so the Integer 10 is read back as "10".
		queue.setParamsNoJson(params);
		assertEquals("10", queue.getParams().get("PageSize"));
	}

	@Test
	public void laterUpdateGoesOnToMain() throws Exception {
		useData("\"VersionNo\": \"1.0.0\"", "\"VersionNo\": \"2.0.0\"");
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		guidePage(init, R.id.img_play_redBad).findViewById(R.id.iv_start_app).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Declining with the negative button queues no service and still moves on to MainActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertEquals(MainActivity.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cartBadgeShowsTheCartCountAndHidesAtZero() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		JsonMap<String, Object> item = new JsonMap<String, Object>();
		item.put("Amount", "3");
		// The badge shows the items' Amount, not how many items there are: one item with Amount 3
		// shows "3".
		app.addShoppingCartNoUser(item);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("key", "0.0")).setup();
		c.get().getTabHost().setCurrentTab(2);
		// Pausing and resuming makes MainActivity recount the cart, which is when the badge is
		// refreshed.
		c.pause().resume();
		View indicator = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(
				shadowOf(c.get().getTabHost()).getSpecByTag("tab_3"))).getIndicatorAsView();
		BadgeView badge = find(indicator, BadgeView.class);
		assertEquals("3", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());

		// Once the cart is emptied, the next resume hides the badge, because the count is then
		// zero.
		app.getShoppingCartNoUser().clear();
		c.pause().resume();
		assertTrue(badge.getVisibility() != View.VISIBLE);
	}

	/**
	 * Searches depth first: the view itself is checked before its children, the first match in
	 * child order is returned, and null comes back when nothing matches. It reaches the badge
	 * inside a tab indicator.
	 */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T found = find(g.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void keyOpensHomeGoldOrProductOnTop() throws Exception {
		// Key "0" opens IndexActivity and "1" opens GoldChangeActivity. A number such as "5" opens
		// ProductInfoActivity with that number as msg2, and "0.0" opens nothing.
		assertEquals(IndexActivity.class.getName(), shadowOf(main("0")).getNextStartedActivity().getComponent().getClassName());
		assertEquals(GoldChangeActivity.class.getName(), shadowOf(main("1")).getNextStartedActivity().getComponent().getClassName());
		Intent product = shadowOf(main("5")).getNextStartedActivity();
		assertEquals(ProductInfoActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("5", product.getStringExtra("msg2"));
		assertNull(shadowOf(main("0.0")).getNextStartedActivity());
	}

	@Test
	public void closingAsksAndOnlyConfirmCloses() throws Exception {
		// finish() asks first. The positive button only dismisses the dialog and the screen stays
		// open; the negative button is the one that finishes it.
		MainActivity tabs = main("0.0");
		tabs.finish();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确认退出？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !ask.isShowing());
		assertFalse(tabs.isFinishing());
		tabs.finish();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> tabs.isFinishing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void savedPhoneRegistersThePushId() throws Exception {
		// Without a saved phone no registration is sent. Once a phone is saved, the next
		// MainActivity posts one row holding that phone, the type Android and a non-empty
		// registration id.
		main("0.0");
		assertEquals(0, server.rows("push_registrations").size());
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit().putString("phone", "13800000000").commit();
		main("0.0");
		waitFor(() -> server.rows("push_registrations").size() == 1);
		Map<String, Object> row = (Map<String, Object>) server.rows("push_registrations").get(0);
		assertEquals("13800000000", row.get("phone"));
		assertEquals("Android", row.get("type"));
		assertFalse("".equals(row.get("registrationid")));
	}

	@Test
	public void openedPushOpensMainWithItsKey() throws Exception {
		// The broadcast carries the push library's opened-notification action with a JSON extra.
		// The receiver opens MainActivity with that JSON's key, and JSON without a key falls back
		// to "0.0".
		Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory("so.shanku.zhongzi")
				.setPackage("so.shanku.zhongzi").putExtra("cn.jpush.android.EXTRA", "{\"key\":\"7\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(opened);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("7", main.getStringExtra("key"));

		new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), opened.putExtra("cn.jpush.android.EXTRA", "{}"));
		assertEquals("0.0", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("key"));
	}

	/**
	 * Builds the scan result screen with the decoded text in the "code" extra.
	 */
	static com.brareza.Zxing.Demo.MainActivity scan(String code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.brareza.Zxing.Demo.MainActivity.class).putExtra("code", code);
		return Robolectric.buildActivity(com.brareza.Zxing.Demo.MainActivity.class, intent).setup().get();
	}

	@Test
	public void scannedBarcodeOpensItsProduct() throws Exception {
		// A barcode that the server knows opens its product, here product 1, and the scan screen
		// finishes itself.
		com.brareza.Zxing.Demo.MainActivity screen = scan("6901234567892");
		waitFor(() -> screen.isFinishing());
		Intent product = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProductInfoActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1", product.getStringExtra("msg2"));
	}

	@Test
	public void scannedLinksShowAndUnknownBarcodeStays() throws Exception {
		// A MEBKM bookmark fills both the title and the link, while a bare link fills only the
		// link and hides the title. A barcode with no product shows a toast, and the screen stays
		// open.
		com.brareza.Zxing.Demo.MainActivity card = scan("MEBKM:TITLE:种子商城;URL:http://shop.example/m");
		assertEquals("种子商城", ((TextView) card.findViewById(R.id.a_m_sm_title)).getText().toString());
		assertEquals("http://shop.example/m", ((TextView) card.findViewById(R.id.a_m_sm_http)).getText().toString());
		com.brareza.Zxing.Demo.MainActivity link = scan("http://shop.example/p/5");
		assertEquals("http://shop.example/p/5", ((TextView) link.findViewById(R.id.a_m_sm_http)).getText().toString());
		assertEquals(View.GONE, link.findViewById(R.id.a_m_sm_title).getVisibility());

		com.brareza.Zxing.Demo.MainActivity unknown = scan("0000000000000");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertFalse(unknown.isFinishing());
		assertNull(shadowOf(unknown).getNextStartedActivity());
	}

	@Test
	public void scannedSecureAndBookmarkLinksOpenAsWrittenAndEmptyAnswerStays() throws Exception {
		// The barcode lookup is switched to answer an empty list. The https bookmark ends with
		// ";;", which is dropped, so the opened URL ends at "/m".
		useData("{\"op\": \"one\", \"table\": \"barcodes\", \"msg\": \"没有找到该条码对应的商品\"}", "{\"op\": \"value\", \"value\": []}");
		String[] codes = {"MEBKM:TITLE:种子商城;URL:https://shop.example/m;;", "https://shop.example/p/5"};
		String[] urls = {"https://shop.example/m", "https://shop.example/p/5"};
		for (int i = 0; i < codes.length; i++) {
			com.brareza.Zxing.Demo.MainActivity link = scan(codes[i]);
			assertEquals(View.VISIBLE, link.findViewById(R.id.erwei).getVisibility());
			link.findViewById(R.id.a_m_sm_http).performClick();
			// Tapping the link starts an activity whose data is the scanned URL with its https
			// scheme kept.
			assertEquals(urls[i], shadowOf(link).getNextStartedActivity().getDataString());
		}

		// With the empty answer, the barcode gets the no-data toast in place of the lookup's own
		// message, and the screen stays open.
		com.brareza.Zxing.Demo.MainActivity unknown = scan("6901234567892");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		assertFalse(unknown.isFinishing());
	}
}
