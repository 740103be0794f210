/*
 * Drives the home tab and the screens reached from it in Robolectric, checking what each screen
 * shows and which screen each tap starts. The static helpers build screens, read grids, texts and
 * web views, and simulate pulls, Enter presses and page script calls. Another helper logs a user
 * in through shared preferences. The tests combine these with useData, given a piece of the served
 * data and its replacement, and with waitFor or settle to let the app's requests finish. Each
 * started check consumes one queued intent, so the checks must follow the taps in order.
 */
package so.shanku.zhongzi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import so.shanku.zhongzi.activity.BrandActivity;
import so.shanku.zhongzi.activity.DemoActivity;
import so.shanku.zhongzi.activity.ExchangeActivity;
import so.shanku.zhongzi.activity.GiveActivity;
import so.shanku.zhongzi.activity.GoldActivity;
import so.shanku.zhongzi.activity.GoldChangeActivity;
import so.shanku.zhongzi.activity.GoldChangeActivity_v1;
import so.shanku.zhongzi.activity.H5toActivity;
import so.shanku.zhongzi.activity.IndexActivity;
import so.shanku.zhongzi.activity.IndexActivity_v1;
import so.shanku.zhongzi.activity.IndextLinkUrlActivity;
import so.shanku.zhongzi.activity.MoneyAboutActivity;
import so.shanku.zhongzi.activity.OthersLeaguesActivity;
import so.shanku.zhongzi.activity.ProductAdvertisListActivity;
import so.shanku.zhongzi.activity.ProductInfoActivity;
import so.shanku.zhongzi.activity.ProductInfoShopInfoActivity;
import so.shanku.zhongzi.activity.ProductPanicBuyingListActivity;
import so.shanku.zhongzi.activity.PushedMsgActivity;
import so.shanku.zhongzi.activity.RecommendUserActivity;
import so.shanku.zhongzi.activity.RedEnvelopeActivity;
import so.shanku.zhongzi.activity.RedEnvelopePublicActivity;
import so.shanku.zhongzi.activity.SeachActivity;
import so.shanku.zhongzi.activity.SpendingActivity;
import so.shanku.zhongzi.activity.SpendingMoreActivity;
import so.shanku.zhongzi.activity.TypesActivity;
import so.shanku.zhongzi.activity.UserLoginActivity;
import so.shanku.zhongzi.activity.ViewPagerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab, the three areas, their "more" pages, brand wall, web pages and the screens nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ShopTestBase {

	/**
	 * Builds the home tab screen from MainActivity's first tab intent, using LaunchTest's
	 * main("0.0").
	 */
	static IndexActivity home() {
		return Robolectric.buildActivity(IndexActivity.class, LaunchTest.tab(LaunchTest.main("0.0"), 0)).setup().get();
	}

	/**
	 * Builds the screen through its whole setup lifecycle and returns it.
	 */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen the activity started last, checked to be of this class. */
	static Intent started(Activity from, Class<?> screen) {
		// getNextStartedActivity removes the intent from Robolectric's queue, so two calls in a
		// row see two different starts. If nothing started, the null intent throws a
		// NullPointerException here.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * The same check by intent action, used for share choosers.
	 */
	static Intent started(Activity from, String action) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		return intent;
	}

	/** Runs the main looper until no request of the app is on its way or unanswered. */
	static void settle() throws Exception {
		// Both conditions must hold at once: no request pending and nothing left to run on the
		// main looper.
		waitFor(() -> requestsDone() && shadowOf(Looper.getMainLooper()).isIdle());
	}

	static int count(Activity a, int id) throws Exception {
		AdapterView<?> list = a.findViewById(id);
		// A grid or list with no adapter yet counts as empty rather than failing.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/**
	 * Polls until the adapter holds exactly n items; an adapter replaced during loading is read
	 * fresh on each try.
	 */
	static void waitCount(Activity a, int id, int n) throws Exception {
		waitFor(() -> count(a, id) == n);
	}

	static void tapItem(Activity a, int id, int position) {
		AdapterView<?> list = a.findViewById(id);
		// Passes no view and id 0, so the screen's item listener may use only the position.
		list.performItemClick(null, position, 0);
	}

	/** Lets go of a pull: down reloads, up asks for the next page. */
	static void pull(Activity a, int id, boolean up) throws Exception {
		PullToRefreshBase<?> v = a.findViewById(id);
		// The private two-way listener is read by reflection and called directly, skipping touch
		// gestures. On a screen that set only the single listener, it is null and the cast call
		// fails.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(v);
		if (up) {
			l.onPullUpToRefresh(v);
		} else {
			l.onPullDownToRefresh(v);
		}
	}

	static void enter(Activity a, int id, String text) {
		EditText et = a.findViewById(id);
		et.setText(text);
		// Focus is set first, and only the ACTION_DOWN half of Enter is sent; the search test
		// shows the ACTION_UP half starts nothing.
		shadowOf(a).setCurrentFocus(et);
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String url(Activity a, int id) {
		// The URL the web view last loaded, as Robolectric's shadow records it.
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}

	/** The page's script calls the screen's "native" bridge. */
	static void js(Activity a, String method, String... args) throws Exception {
		// Takes the object the screen registered under the name "native". The method must take
		// exactly two Strings, so args must hold two values.
		Object bridge = shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("native");
		Method m = bridge.getClass().getMethod(method, String.class, String.class);
		m.setAccessible(true);
		m.invoke(bridge, (Object[]) args);
	}

	static Intent intent(Class<?> screen) {
		// An explicit intent for screens tested directly rather than reached by a tap.
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	static void login() {
		// Puts a user into the sp_userinfo preferences; screens built after this call behave as
		// logged in, as the icon test shows.
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit().putString("name", "test")
				.putString("theuserid", "1163").putString("userid", "1163").putString("phone", "13800000000").commit();
	}

	@Test
	public void homeFillsFloorsIconsAndGridAndPagesIt() throws Exception {
		// Five rows, ids 20 to 24, are placed before the existing low-price rows; the trailing
		// comma joins them to the rest of the array.
		StringBuilder rows = new StringBuilder("\"lowprice_products\": [");
		for (int i = 20; i < 25; i++) {
			rows.append("{\"ProductId\": \"" + i + "\", \"Title\": \"特价" + i + "\", \"Title2\": \"今日低价\", \"Price\": \"9.90\", \"ProductZheKou\": \"0\"},");
		}
		useData("\"lowprice_products\": [", rows.toString());
		IndexActivity home = home();
		settle();
		// The first page holds 10 items. A pull up adds the one remaining item, and a second pull
		// up finds nothing more and keeps 11. A pull down reloads page one back to 10.
		assertEquals(10, count(home, R.id.i_gv_product));
		assertEquals("今日低价", text(home, R.id.i_tv_lowprice_title));
		assertEquals("联盟", text(home, R.id.tv_8));
		pull(home, R.id.pull_refresh_scrollview, true);
		waitCount(home, R.id.i_gv_product, 11);
		pull(home, R.id.pull_refresh_scrollview, true);
		settle();
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(11, count(home, R.id.i_gv_product));
		pull(home, R.id.pull_refresh_scrollview, false);
		waitCount(home, R.id.i_gv_product, 10);

		// Item 1 is product 21, so the inserted rows lead the grid after the reload. Its title,
		// id, subtitle, price and discount arrive as msg1 to msg5.
		tapItem(home, R.id.i_gv_product, 1);
		Intent product = started(home, ProductInfoActivity.class);
		assertEquals("特价21", product.getStringExtra("msg1"));
		assertEquals("21", product.getStringExtra("msg2"));
		assertEquals("今日低价", product.getStringExtra("msg3"));
		assertEquals("9.90", product.getStringExtra("msg4"));
		assertEquals("0", product.getStringExtra("msg5"));

		home.findViewById(R.id.spend_img_right_down).performClick();
		Intent floor = started(home, ProductAdvertisListActivity.class);
		assertEquals("家居日用", floor.getStringExtra("msg1"));
		assertEquals("21", floor.getStringExtra("msg2"));
		home.findViewById(R.id.img_change).performClick();
		started(home, GoldChangeActivity.class);
	}

	@Test
	public void bannerTapOpensTheTappedSlidesPlateOrLink() throws Exception {
		IndexActivity home = home();
		Banner banner = home.findViewById(R.id.banner);
		// The banner's first child holds the slides. Two must exist before the first is tapped for
		// its plate and the second for its web link.
		waitFor(() -> ((ViewGroup) banner.getChildAt(0)).getChildCount() >= 2);
		ViewGroup slides = (ViewGroup) banner.getChildAt(0);
		slides.getChildAt(0).performClick();
		Intent plate = started(home, ProductAdvertisListActivity.class);
		assertEquals("春季新品上市", plate.getStringExtra("msg1"));
		assertEquals("11", plate.getStringExtra("msg2"));
		slides.getChildAt(1).performClick();
		IndextLinkUrlActivity link = open(IndextLinkUrlActivity.class, started(home, IndextLinkUrlActivity.class));
		assertEquals("共享红包", text(link, R.id.title_text));
		WebView web = link.findViewById(R.id.title_webview);
		assertEquals("http://shop.example/SharingRedEnvelope.aspx", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void searchBoxOpensSearchWithTheKeyAndEmptyKeyToasts() throws Exception {
		IndexActivity home = home();
		// An empty key only shows a toast and starts nothing.
		enter(home, R.id.i_et_keybod, "");
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		enter(home, R.id.i_et_keybod, "大米");
		started(home, SeachActivity.class);
		// The ACTION_UP half of Enter starts nothing more, so each press searches once; the key
		// stays stored in the application.
		home.findViewById(R.id.i_et_keybod).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("大米", ((MyApplication) home.getApplication()).getSearchKey());
	}

	@Test
	public void iconsOpenTheirScreensAndSixAndSevenAskLoginFirst() throws Exception {
		// Icons and expected screens are parallel arrays. While logged out, icons 6 and 7 lead to
		// login, and the toast check after the loop sees the last one's toast.
		int[] icons = {R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5, R.id.img_6, R.id.img_7, R.id.img_8};
		Class<?>[] screens = {SpendingActivity.class, ExchangeActivity.class, GiveActivity.class, BrandActivity.class,
				RedEnvelopePublicActivity.class, UserLoginActivity.class, UserLoginActivity.class, OthersLeaguesActivity.class};
		IndexActivity home = home();
		settle();
		for (int i = 0; i < icons.length; i++) {
			home.findViewById(icons[i]).performClick();
			started(home, screens[i]);
		}
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		// A new home screen is built after logging in, so it reads the user when it is created.
		login();
		IndexActivity user = home();
		settle();
		user.findViewById(R.id.img_6).performClick();
		assertEquals("name", started(user, RecommendUserActivity.class).getStringExtra("msg1"));
		user.findViewById(R.id.img_7).performClick();
		Intent money = started(user, MoneyAboutActivity.class);
		// msg1 to msg3 carry the figures the served data gives the logged-in user.
		assertEquals("3", money.getStringExtra("msg1"));
		assertEquals("1280.50", money.getStringExtra("msg2"));
		assertEquals("200.00", money.getStringExtra("msg3"));
	}

	@Test
	public void rushEntryOpensTheRushList() throws Exception {
		IndexActivity home = home();
		home.findViewById(R.id.i_tv_qianggou).performClick();
		started(home, ProductPanicBuyingListActivity.class);
	}

	@Test
	public void iconsShowTheServersTitlesElseTheLocalOnes() throws Exception {
		// Renaming the eighth icon on the server shows the served title. The second change empties
		// the icon list, moving its old contents under key x, and the screen falls back to its
		// local titles.
		useData("\"Title\": \"联盟\"}", "\"Title\": \"异业联盟\"}");
		IndexActivity home = home();
		waitFor(() -> text(home, R.id.tv_8).equals("异业联盟"));
		useData("\"GetMobileIconList\": [", "\"GetMobileIconList\": [], \"x\": [");
		IndexActivity local = home();
		waitFor(() -> text(local, R.id.tv_8).equals("联盟"));
		assertEquals("消费区", text(local, R.id.tv_1));
	}

	@Test
	public void areasShowTheirBannerBackgroundAndProductsAndFilterByCategory() throws Exception {
		IndexActivity home = home();
		settle();
		// Parallel arrays indexed by area: the spending, exchange and give screens with their
		// root, banner, background colour, plate id and first product.
		int[] icons = {R.id.img_1, R.id.img_2, R.id.img_3};
		List<Class<? extends Activity>> screens = Arrays.asList(SpendingActivity.class, ExchangeActivity.class, GiveActivity.class);
		int[] roots = {R.id.activity_spending, R.id.activity_exchange, R.id.activity_give};
		int[] banners = {R.id.img_banner, R.id.exchange_img_banner, R.id.give_img_banner};
		int[] colors = {0xFFFFF3E0, 0xFFE8F5E9, 0xFFFCE4EC};
		String[] plates = {"21", "31", "41"};
		String[] firsts = {"有机五常大米 5kg", "云南普洱茶饼 357g", "手工香皂礼盒"};
		int[] menus = {R.id.spend_menu, R.id.exchange_menu};
		int[] filtered = {3, 2};
		for (int i = 0; i < 3; i++) {
			home.findViewById(icons[i]).performClick();
			Activity area = open(screens.get(i), started(home, screens.get(i)));
			settle();
			assertEquals(4, count(area, R.id.i_gv_product));
			assertEquals(colors[i], ((ColorDrawable) area.findViewById(roots[i]).getBackground()).getColor());
			area.findViewById(banners[i]).performClick();
			assertEquals(plates[i], started(area, ProductAdvertisListActivity.class).getStringExtra("msg2"));
			tapItem(area, R.id.i_gv_product, 0);
			assertEquals(firsts[i], started(area, ProductInfoActivity.class).getStringExtra("msg1"));
			// Each area serves a single page of 4 products, so a pull up only shows the toast and
			// keeps 4.
			pull(area, R.id.pull_refresh_scrollview, true);
			settle();
			assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
			assertEquals(4, count(area, R.id.i_gv_product));
			// Only the first two areas have a category menu; menu items 9 and 13 leave 3 and 2
			// products.
			if (i < 2) {
				area.findViewById(menus[i]).performClick();
				AdapterView<?> menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
						.getContentView().findViewById(R.id.menu_gv);
				menu.performItemClick(null, i == 0 ? 9 : 13, 0);
				waitCount(area, R.id.i_gv_product, filtered[i]);
				// a touch on the menu's empty part closes it, and the menu opens again
				area.findViewById(menus[i]).performClick();
				PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				pop.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
				assertFalse(pop.isShowing());
				area.findViewById(menus[i]).performClick();
				assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
			}
		}
	}

	@Test
	public void spendingCategoryWithoutProductsEmptiesTheGrid() throws Exception {
		SpendingActivity spending = open(SpendingActivity.class, intent(SpendingActivity.class));
		waitCount(spending, R.id.i_gv_product, 4);
		spending.findViewById(R.id.spend_menu).performClick();
		AdapterView<?> menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.menu_gv);
		// Category 0 has no products, so the grid empties and the no-data toast shows.
		menu.performItemClick(null, 0, 0);
		settle();
		assertEquals("暂无数据!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(spending, R.id.i_gv_product));
	}

	@Test
	public void moreLinksOpenTheAreasPlatesWhichOpenTheirListOrLink() throws Exception {
		IndexActivity home = home();
		home.findViewById(R.id.tv_exchange_more).performClick();
		SpendingMoreActivity exchange = open(SpendingMoreActivity.class, started(home, SpendingMoreActivity.class));
		// The exchange area has two plates: the first opens its product list with plate id 31, the
		// second opens its web link.
		waitCount(exchange, R.id.list_view_more, 2);
		assertTrue(texts(exchange.findViewById(R.id.list_view_more)).contains("金元换好茶"));
		tapItem(exchange, R.id.list_view_more, 0);
		Intent plate = started(exchange, ProductAdvertisListActivity.class);
		assertEquals("金元换好茶", plate.getStringExtra("msg1"));
		assertEquals("31", plate.getStringExtra("msg2"));
		tapItem(exchange, R.id.list_view_more, 1);
		Intent link = started(exchange, IndextLinkUrlActivity.class);
		assertEquals("换购活动说明", link.getStringExtra("msg1"));
		assertEquals("http://shop.example/Activity/ExchangeRule.aspx", link.getStringExtra("msg2"));

		home.findViewById(R.id.tv_give_more).performClick();
		// The give area lists one plate and the spending area two.
		waitCount(open(SpendingMoreActivity.class, started(home, SpendingMoreActivity.class)), R.id.list_view_more, 1);
		home.findViewById(R.id.tv_spending_more).performClick();
		waitCount(open(SpendingMoreActivity.class, started(home, SpendingMoreActivity.class)), R.id.list_view_more, 2);
	}

	@Test
	public void brandWallSearchesPagesAndOpensTheBrandsResults() throws Exception {
		IndexActivity home = home();
		settle();
		home.findViewById(R.id.img_4).performClick();
		BrandActivity brands = open(BrandActivity.class, started(home, BrandActivity.class));
		waitCount(brands, R.id.i_gv_brand, 6);
		// A single space counts as an empty key.
		enter(brands, R.id.p_et_keybod_1, " ");
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		enter(brands, R.id.p_et_keybod_1, "勐海茶厂");
		waitCount(brands, R.id.i_gv_brand, 1);
		tapItem(brands, R.id.i_gv_brand, 0);
		assertEquals("勐海茶厂", started(brands, SeachActivity.class).getStringExtra("msg4"));
		assertEquals("勐海茶厂", ((MyApplication) brands.getApplication()).getSearchKey());

		// The brand search result fits on one page, so a further pull up only shows the toast and
		// keeps the single brand.
		pull(brands, R.id.pull_refresh_scrollview_1, true);
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, count(brands, R.id.i_gv_brand));
	}

	@Test
	public void brandAndGoldSearchesAfterTheLastPageStartFromPageOne() throws Exception {
		BrandActivity brands = open(BrandActivity.class, intent(BrandActivity.class));
		waitCount(brands, R.id.i_gv_brand, 6);
		// The grid is pulled past its last page first; the search afterward must still start from
		// page one and show only its own results.
		pull(brands, R.id.pull_refresh_scrollview_1, true);
		settle();
		enter(brands, R.id.p_et_keybod_1, "勐海茶厂");
		settle();
		assertEquals(1, count(brands, R.id.i_gv_brand));

		GoldActivity gold = open(GoldActivity.class, intent(GoldActivity.class));
		waitCount(gold, R.id.i_gv_product, 4);
		pull(gold, R.id.pull_refresh_scrollview, true);
		settle();
		enter(gold, R.id.et_keybod_1, "营养保健");
		settle();
		assertEquals(2, count(gold, R.id.i_gv_product));
	}

	@Test
	public void webPagesLoadTheirLinksAndTheirBridgesOpenPlatesAndProducts() throws Exception {
		OthersLeaguesActivity leagues = open(OthersLeaguesActivity.class, intent(OthersLeaguesActivity.class));
		assertEquals("http://service.alliance-host.example/DifferentAlliance.aspx", url(leagues, R.id.webview));
		// Calls the bridge as the page's script would: a plate id and title open that plate's
		// list, whose item then opens its page in H5toActivity.
		js(leagues, "YY_JavacallHtml", "51", "异业联盟");
		SpendingMoreActivity plate = open(SpendingMoreActivity.class, started(leagues, SpendingMoreActivity.class));
		assertEquals("异业联盟", text(plate, R.id.tv_title));
		waitCount(plate, R.id.list_view_more, 1);
		tapItem(plate, R.id.list_view_more, 0);
		H5toActivity page = open(H5toActivity.class, started(plate, H5toActivity.class));
		assertEquals("联盟商家 茗香茶馆", text(page, R.id.tv_title));
		assertEquals("http://shop.example/Alliance/TeaHouse.aspx", url(page, R.id.webview));

		GoldChangeActivity gold = open(GoldChangeActivity.class, intent(GoldChangeActivity.class));
		assertEquals("http://service.shop.example/Activity/ActivityPinPaiRi.aspx", url(gold, R.id.webview));
		// A product id and price open that product's screen.
		js(gold, "JY_JavacallHtml", "5", "20.00");
		assertEquals("5", started(gold, ProductInfoActivity.class).getStringExtra("msg2"));
		// The share text may not be ready at once, so the tap is repeated until the chooser
		// carries it; each try consumes the started chooser.
		waitFor(() -> {
			gold.findViewById(R.id.im_share).performClick();
			Intent send = started(gold, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
			return send.getStringExtra(Intent.EXTRA_TEXT).equals("种子商城：品质好物天天有，消费返现享金元，快来一起逛逛吧！"
					+ " http://service.shop.example/Activity/ActivityPinPaiRiShare.aspx");
		});
	}

	@Test
	public void redEnvelopeCountsUpToTheMonthsAmountAndOpensItsRule() throws Exception {
		RedEnvelopePublicActivity red = open(RedEnvelopePublicActivity.class, intent(RedEnvelopePublicActivity.class));
		settle();
		// Advances the main looper's clock by 5 seconds so the count-up reaches the month's
		// amount.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("128656.50", text(red, R.id.tv_red_public));
		red.findViewById(R.id.ll_rule).performClick();
		RedEnvelopeActivity rule = open(RedEnvelopeActivity.class, started(red, RedEnvelopeActivity.class));
		assertEquals("http://shop.example/SharingRedEnvelope.aspx", url(rule, R.id.title_webview));
	}

	@Test
	public void recommendedUsersListAndPushedMessagesOpenGoldOrProduct() throws Exception {
		login();
		RecommendUserActivity users = open(RecommendUserActivity.class, intent(RecommendUserActivity.class).putExtra("msg1", "name"));
		waitCount(users, R.id.a_re_user, 2);
		assertTrue(texts(users.findViewById(R.id.a_re_user)).contains("王五"));
		assertFalse(texts(users.findViewById(R.id.a_re_user)).contains("张三"));

		PushedMsgActivity msgs = open(PushedMsgActivity.class, intent(PushedMsgActivity.class));
		waitCount(msgs, R.id.mm_lv_1, 3);
		// Message 0 opens the gold page, message 1 opens product 5, and message 2 starts nothing.
		tapItem(msgs, R.id.mm_lv_1, 0);
		started(msgs, GoldChangeActivity.class);
		tapItem(msgs, R.id.mm_lv_1, 1);
		assertEquals("5", started(msgs, ProductInfoActivity.class).getStringExtra("msg2"));
		tapItem(msgs, R.id.mm_lv_1, 2);
		assertNull(shadowOf(msgs).getNextStartedActivity());
	}

	@Test
	public void productGalleryOpensThePictureViewer() throws Exception {
		ProductInfoActivity product = open(ProductInfoActivity.class, intent(ProductInfoActivity.class).putExtra("msg2", "5"));
		waitFor(() -> count(product, R.id.p_proinfo_img_gallery) > 0);
		tapItem(product, R.id.p_proinfo_img_gallery, 0);
		ViewPagerActivity pictures = open(ViewPagerActivity.class, started(product, ViewPagerActivity.class));
		// tv_all shows the picture count, which matches the pager's three pages.
		assertEquals("3", text(pictures, R.id.tv_all));
		android.support.v4.view.ViewPager pager = pictures.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
	}

	@Test
	public void adGalleriesStartMidRangeSoTheyScrollBothWays() throws Exception {
		ProductInfoActivity product = open(ProductInfoActivity.class, intent(ProductInfoActivity.class).putExtra("msg2", "5"));
		waitFor(() -> count(product, R.id.p_proinfo_img_gallery) > 0);
		// A selected position above 3 shows the gallery starts inside a larger range, so it can
		// scroll left as well as right.
		assertTrue(((AdapterView<?>) product.findViewById(R.id.p_proinfo_img_gallery)).getSelectedItemPosition() > 3);
		ProductInfoShopInfoActivity shop = open(ProductInfoShopInfoActivity.class,
				intent(ProductInfoShopInfoActivity.class).putExtra("msg1", "种子优选旗舰店").putExtra("msg2", "1"));
		waitFor(() -> count(shop, R.id.shopinfo_g_guanggao) > 0);
		assertTrue(((AdapterView<?>) shop.findViewById(R.id.shopinfo_g_guanggao)).getSelectedItemPosition() > 3);
	}

	@Test
	public void screensNothingStartsOpenWithWhatTheyRead() throws Exception {
		GoldActivity gold = open(GoldActivity.class, intent(GoldActivity.class));
		waitCount(gold, R.id.i_gv_product, 4);
		enter(gold, R.id.et_keybod_1, "营养保健");
		waitCount(gold, R.id.i_gv_product, 2);
		tapItem(gold, R.id.i_gv_product, 0);
		assertEquals("6", started(gold, ProductInfoActivity.class).getStringExtra("msg2"));

		GoldChangeActivity_v1 promotion = open(GoldChangeActivity_v1.class, intent(GoldChangeActivity_v1.class));
		waitCount(promotion, R.id.list_view, 3);
		assertTrue(texts(promotion.findViewById(R.id.list_view)).contains("云南普洱茶饼 357g"));
		tapItem(promotion, R.id.list_view, 0);
		assertEquals("5", started(promotion, ProductInfoActivity.class).getStringExtra("msg2"));
		promotion.findViewById(R.id.tv_shares).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		started(promotion, UserLoginActivity.class);

		IndexActivity_v1 home = open(IndexActivity_v1.class, intent(IndexActivity_v1.class));
		ConvenientBanner<?> banner = home.findViewById(R.id.convenientBanner);
		waitFor(() -> banner.getViewPager().getAdapter() != null && banner.getViewPager().getAdapter().getCount() == 3);

		// Built with window focus as well. The left list has 4 categories, and tapping the fourth
		// narrows the right list from 2 entries to 1.
		TypesActivity types = Robolectric.buildActivity(TypesActivity.class, intent(TypesActivity.class)).setup()
				.windowFocusChanged(true).get();
		waitCount(types, R.id.h_listview, 4);
		waitCount(types, R.id.types_mlv, 2);
		assertTrue(texts(types.findViewById(R.id.types_mlv)).contains("粮油米面"));
		tapItem(types, R.id.h_listview, 3);
		waitCount(types, R.id.types_mlv, 1);

		// DemoActivity opens with an empty title.
		assertEquals("", text(open(DemoActivity.class, intent(DemoActivity.class)), R.id.title_text));
	}

	@Test
	public void moneyIconReadsTheBalanceOfAUserWhoLoggedInMeanwhile() throws Exception {
		// The controller is kept so the same screen can be paused and resumed after a different
		// user logs in.
		ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class, LaunchTest.tab(LaunchTest.main("0.0"), 0)).setup();
		settle();
		login();
		// The name is changed after login, so resume must read the preferences again; 320.00 is
		// this user's balance rather than the 1280.50 seen earlier.
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit().putString("name", "lisi").commit();
		c.pause().resume();
		settle();
		c.get().findViewById(R.id.img_7).performClick();
		assertEquals("320.00", started(c.get(), MoneyAboutActivity.class).getStringExtra("msg2"));
	}

	@Test
	public void aTapWhileRefreshingOpensTheShownItemAndPullsPastTheEndStop() throws Exception {
		Activity[] screens = {home(), open(SpendingActivity.class, intent(SpendingActivity.class)),
				open(ExchangeActivity.class, intent(ExchangeActivity.class)), open(GoldActivity.class, intent(GoldActivity.class)),
				open(BrandActivity.class, intent(BrandActivity.class))};
		for (Activity a : screens) {
			// The brand wall uses its own grid and pull view ids and opens search instead of
			// product info.
			boolean brand = a instanceof BrandActivity;
			int grid = brand ? R.id.i_gv_brand : R.id.i_gv_product;
			int pulls = brand ? R.id.pull_refresh_scrollview_1 : R.id.pull_refresh_scrollview;
			settle();
			pull(a, pulls, false);
			// The tap comes right after a pull down, while the reload may still be running, and
			// must open the item shown.
			tapItem(a, grid, 0);
			started(a, brand ? SeachActivity.class : ProductInfoActivity.class);
			settle();
			pull(a, pulls, true);
			settle();
			assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
			PullToRefreshBase<?> v = a.findViewById(pulls);
			// With refreshing switched off, a pull up past the end must not start refreshing
			// again.
			v.setRefreshing(false);
			pull(a, pulls, true);
			assertFalse(v.isRefreshing());
		}
		SpendingMoreActivity more = open(SpendingMoreActivity.class, intent(SpendingMoreActivity.class).putExtra("msg1", "消费区"));
		settle();
		PullToRefreshBase<?> v = more.findViewById(R.id.pull_refresh_scrollview);
		// This screen uses the single-direction listener, read by reflection the same way pull
		// does.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		v.setRefreshing(false);
		((PullToRefreshBase.OnRefreshListener) f.get(v)).onRefresh(v);
		settle();
		assertFalse(v.isRefreshing());
	}

	@Test
	public void areasTakeBannersWithoutPlateOrColourAndOnePromotionEntry() throws Exception {
		// One exchange-area banner with an empty link and colour. Only the exchange banner then
		// has a plate to open; the other areas' banner taps start nothing.
		useData("\"regional_images\": [", "\"regional_images\": [{\"areaType\": \"换购区\", \"LinkUrl\": \"\", \"Title\": \"换购\", "
				+ "\"PlateInfoId\": \"31\", \"Background_Color\": \"\"}], \"x\": [");
		List<Class<? extends Activity>> screens = Arrays.asList(SpendingActivity.class, ExchangeActivity.class, GiveActivity.class);
		int[] banners = {R.id.img_banner, R.id.exchange_img_banner, R.id.give_img_banner};
		for (int i = 0; i < 3; i++) {
			Activity area = open(screens.get(i), intent(screens.get(i)));
			settle();
			area.findViewById(banners[i]).performClick();
			Intent plate = shadowOf(area).getNextStartedActivity();
			assertEquals(i == 1 ? "31" : null, plate == null ? null : plate.getStringExtra("msg2"));
		}
		// A promotion entry without path or product id produces no rows.
		useData("\"promotion_page\": [", "\"promotion_page\": [{\"Path\": \"\", \"Title\": \"品牌日\", \"ProductId\": \"\"}], \"x\": [");
		GoldChangeActivity_v1 promotion = open(GoldChangeActivity_v1.class, intent(GoldChangeActivity_v1.class));
		settle();
		assertEquals(0, count(promotion, R.id.list_view));
	}

	@Test
	public void recycledRowsShowTheSectionsOfTheirOwnArea() throws Exception {
		// The row for the drinks category moves from the exchange area to the spending area.
		useData("\"ProductArea\": \"换购区\", \"searchKey\": \"饮料酒水\"", "\"ProductArea\": \"消费区\", \"searchKey\": \"饮料酒水\"");
		IndexActivity home = home();
		ExchangeActivity exchange = open(ExchangeActivity.class, intent(ExchangeActivity.class));
		settle();
		AdapterView<?> grid = home.findViewById(R.id.i_gv_product);
		Adapter adapter = grid.getAdapter();
		// Row 0's view is passed back as the recycled view for row 3, and for row 1 on the
		// exchange screen. The area-specific gold or exchange section must still be visible.
		assertEquals(View.VISIBLE, adapter.getView(3, adapter.getView(0, null, grid), grid).findViewById(R.id.tv_gold_money).getVisibility());
		grid = exchange.findViewById(R.id.i_gv_product);
		adapter = grid.getAdapter();
		assertEquals(View.VISIBLE, adapter.getView(1, adapter.getView(0, null, grid), grid).findViewById(R.id.ll_exchange).getVisibility());
	}

	@Test
	public void brandWallsTimerStopsWithTheScreen() throws Exception {
		ActivityController<BrandActivity> c = Robolectric.buildActivity(BrandActivity.class, intent(BrandActivity.class)).setup();
		// The handler is MyActivity's private field, read by reflection before the screen is torn
		// down.
		Field f = MyActivity.class.getDeclaredField("handler");
		f.setAccessible(true);
		Handler handler = (Handler) f.get(c.get());
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// After the screen is destroyed and the looper idles, a real 1.5-second sleep gives any
		// timer a chance to post; message 0 must not be pending.
		Thread.sleep(1500);
		assertFalse(handler.hasMessages(0));
	}
}
