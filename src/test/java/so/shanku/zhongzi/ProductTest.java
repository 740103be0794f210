/*
 * Robolectric tests that drive the shop's product screens against canned server data: categories
 * in a pager and in two columns, product lists and search with paging and sorting, product details
 * with specs, quantity, cart and favourites, then comments, shops and promotion lists. The static
 * helpers at the top carry every test. open builds a screen with numbered extras, rows and count
 * wait for list contents, started checks and consumes the next launched screen, and toast reads
 * and clears the latest toast. User state lives in the application's shared preferences, so login
 * must run before any step that expects a signed-in user. Server-side changes are checked against
 * a row count taken just before the action.
 */
package so.shanku.zhongzi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import aym.util.json.JsonMap;
import so.shanku.zhongzi.activity.ProductActivity;
import so.shanku.zhongzi.activity.ProductAddCommentActivity;
import so.shanku.zhongzi.activity.ProductAdvertisListActivity;
import so.shanku.zhongzi.activity.ProductInfoActivity;
import so.shanku.zhongzi.activity.ProductInfoCommentListActivity;
import so.shanku.zhongzi.activity.ProductInfoInfoActivity;
import so.shanku.zhongzi.activity.ProductInfoShopInfoActivity;
import so.shanku.zhongzi.activity.ProductListActivity;
import so.shanku.zhongzi.activity.ProductPanicBuyingListActivity;
import so.shanku.zhongzi.activity.ProductPromotionsListActivity;
import so.shanku.zhongzi.activity.ProductShopInfoSearchActivity;
import so.shanku.zhongzi.activity.ProductsTypesActivity;
import so.shanku.zhongzi.activity.SeachActivity;
import so.shanku.zhongzi.activity.ShoppingActivity;
import so.shanku.zhongzi.activity.TypesActivity;
import so.shanku.zhongzi.activity.UserLoginActivity;
import so.shanku.zhongzi.view.HorizontalListView;
import so.shanku.zhongzi.view.LayoutProductCommentStartView;
import so.shanku.zhongzi.view.MyGallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Categories, product lists, search, product details, comments, shops. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest extends ShopTestBase {

	/**
	 * Builds and fully starts a screen, passing each string as extra msg1, msg2 and so on. For
	 * example, open(X, "大米", "101") puts msg1 = "大米" and msg2 = "101". setup runs the lifecycle
	 * through resume, so the screen's first loads have already been started when it returns.
	 */
	static <T extends Activity> T open(Class<T> screen, String... msgs) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < msgs.length; i++) {
			// The numbering starts at 1 because the screens read msg1 as their first extra.
			intent.putExtra("msg" + (i + 1), msgs[i]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Stores a signed-in user in the "sp_userinfo" preferences, using private mode 0. commit
	 * writes synchronously, so a screen built next reads the user at once. The name "test" is what
	 * later checks expect in the server's userName and Account_User fields.
	 */
	static void login() {
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit().putString("name", "test")
				.putString("theuserid", "1163").putString("userid", "1163").putString("phone", "13800000000").commit();
	}

	/** Rows in a list, once the given number has loaded. */
	static ListView rows(Activity screen, int id, int count) throws Exception {
		// Waits for exactly count rows, not at least that many, so an unexpected extra page keeps
		// the wait from succeeding.
		ListView list = screen.findViewById(id);
		waitFor(() -> count(list) == count);
		return list;
	}

	static int count(AdapterView<?> list) {
		// Only a ListView can carry footer views, such as a load-more row, and its adapter counts
		// them. For example, ten products plus one footer report 11, and the helper returns 10.
		// Headers are not subtracted.
		int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		// A missing adapter counts as zero, so waits can poll before the screen has attached one.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - footers;
	}

	/**
	 * Builds a fresh view for position i with no recycled view, so the text reflects the data at i
	 * and not whatever is scrolled into view. The expected strings end every text with a newline.
	 */
	static String row(AdapterView<?> list, int i) {
		return texts(list.getAdapter().getView(i, null, list));
	}

	static void click(AdapterView<?> list, int i) {
		// Passes i both as the position and as the row id, so a listener that reads either one
		// gets the same number.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	static Intent started(Activity from, Class<?> screen) throws Exception {
		// peek waits without consuming, and getNextStartedActivity then removes the intent, so a
		// following call sees the next launch rather than this one.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String toast() throws Exception {
		// Clearing after reading makes the next call wait for a new toast instead of returning
		// this one again.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return text;
	}

	@Test
	public void categoriesTabShowsAPagePerCategoryAndASubCategoryOpensItsList() throws Exception {
		MainActivity main = LaunchTest.main("0.0");
		Robolectric.buildActivity(so.shanku.zhongzi.activity.IndexActivity.class, LaunchTest.tab(main, 0)).setup();
		ProductsTypesActivity types = Robolectric.buildActivity(ProductsTypesActivity.class, LaunchTest.tab(main, 1)).setup().get();
		ViewPager pager = types.findViewById(R.id.activity_viewpager);
		// The pager gets an adapter only once the category reply has arrived, so its page count
		// can be read only after this.
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("茶饮滋补", pager.getAdapter().getPageTitle(1));

		types.findViewById(R.id.img_menu).performClick();
		waitFor(() -> true);
		// The menu button opens a popup whose grid lists the categories. Picking cell 2 must move
		// the pager to page 2.
		GridView menu = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_gv);
		click(menu, 2);
		assertEquals(2, pager.getCurrentItem());
		waitFor(() -> true);

		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which
		// is how page 2's fragment is found here.
		ListView groups = types.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.activity_viewpager + ":2").getView().findViewById(R.id.types_mlv);
		assertEquals("厨房餐具\n", row(groups, 1));
		// Each group row holds its own grid of subcategories. Tapping one opens the product list
		// with the subcategory's name as msg1 and its id as msg2.
		GridView cells = groups.getAdapter().getView(0, null, groups).findViewById(R.id.product_type_gv_product);
		assertEquals("毛巾\n", row(cells, 0));
		click(cells, 1);
		Intent list = started(types, ProductListActivity.class);
		assertEquals("香皂", list.getStringExtra("msg1"));
		assertEquals("302", list.getStringExtra("msg2"));
	}

	@Test
	public void aRecreatedCategoryPageKeepsItsGroups() throws Exception {
		MainActivity main = LaunchTest.main("0.0");
		Robolectric.buildActivity(so.shanku.zhongzi.activity.IndexActivity.class, LaunchTest.tab(main, 0)).setup();
		ActivityController<ProductsTypesActivity> c = Robolectric.buildActivity(ProductsTypesActivity.class, LaunchTest.tab(main, 1)).setup();
		waitFor(() -> ((ViewPager) c.get().findViewById(R.id.activity_viewpager)).getAdapter() != null);
		// recreate destroys the screen and builds a new one. The fragment restored under page 0's
		// tag must still show its groups after the new adapter arrives.
		c.recreate();
		waitFor(() -> ((ViewPager) c.get().findViewById(R.id.activity_viewpager)).getAdapter() != null);
		ListView groups = c.get().getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.activity_viewpager + ":0").getView().findViewById(R.id.types_mlv);
		assertEquals("粮油米面\n", row(groups, 0));
	}

	@Test
	public void noCategoriesLeaveTheCategoryListsEmpty() throws Exception {
		// The replacement gives "categories" an empty array and renames the original array to
		// "unused", so both category screens receive no categories.
		useData("\"categories\": [", "\"categories\": [], \"unused\": [");
		ListView left = open(ProductActivity.class).findViewById(R.id.p_lmlv_type1);
		waitFor(() -> left.getAdapter() != null);
		assertEquals(0, count(left));
		HorizontalListView names = open(TypesActivity.class).findViewById(R.id.h_listview);
		waitFor(() -> names.getAdapter() != null);
		// Even with nothing to show, the latest dialog must not be left on screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Twelve cheap, little-sold rice samples of shop 1 in category 101, listed before the products. */
	void samples() throws Exception {
		// Each entry ends with a comma, so the original first product still follows the samples in
		// the array. Ids run from 100 to 111, names from 样品米0 to 样品米11, and SoldNumber equals the
		// index 0 to 11.
		StringBuilder more = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			more.append("{\"ProductId\": \"").append(100 + i).append("\", \"SalesName\": \"样品米").append(i).append("\", \"SoldNumber\": \"")
					.append(i).append("\", \"Price\": \"9.90\", \"ProductZhekou\": \"0\", \"StrCategoryIds\": \"101\", \"VendorId\": \"1\"},");
		}
		useData("\"product_list\": [", "\"product_list\": [" + more);
	}

	@Test
	public void categoryListShowsItsTitleSortsFromPageOneLoadsMoreAndOpensAProduct() throws Exception {
		samples();
		// msg1 is the title and msg2 is the category id. Category 101 then holds the twelve
		// samples plus the rice product, 13 rows in all.
		ProductListActivity list = open(ProductListActivity.class, "大米", "101");
		assertEquals("大米", text(list, R.id.title_text));
		assertEquals(View.VISIBLE, ((View) list.findViewById(R.id.title_text).getParent()).getVisibility());
		// The first page shows 10 rows. Selecting row 9, the last one, asks for the next page,
		// which adds the remaining 3.
		ListView rows = rows(list, R.id.l_p_lmlv_productsshow, 10);
		rows.setSelection(9);
		waitFor(() -> count(rows) == 13);
		assertTrue(row(rows, 12).contains("有机五常大米 5kg"));
		// The two-argument waitFor returns false when the condition stays untrue for 500 ms, which
		// proves that no third page is loaded.
		assertFalse(waitFor(() -> count(rows) > 13, 500));
		// Choosing this sort starts again from page one: 10 rows, with the rice product first.
		list.findViewById(R.id.l_p_ll_type3).performClick();
		waitFor(() -> count(rows) == 10 && row(rows, 0).contains("有机五常大米 5kg"));
		click(rows, 0);
		Intent product = started(list, ProductInfoActivity.class);
		assertEquals("有机五常大米 5kg", product.getStringExtra("msg1"));
		assertEquals("1", product.getStringExtra("msg2"));
		assertEquals("0", product.getStringExtra("msg5"));

		// msg3 is a shop id and msg4 "Shop" limits the list to that shop. Shop 1 has the apple in
		// category 103, while shop 2 must show an empty list.
		ProductListActivity shop = open(ProductListActivity.class, "苹果", "103", "1", "Shop");
		assertTrue(row(rows(shop, R.id.l_p_lmlv_productsshow, 1), 0).contains("新疆阿克苏苹果 5斤装"));
		ProductListActivity other = open(ProductListActivity.class, "苹果", "103", "2", "Shop");
		waitFor(() -> ((ListView) other.findViewById(R.id.l_p_lmlv_productsshow)).getAdapter() != null);
		assertEquals(0, count((ListView) other.findViewById(R.id.l_p_lmlv_productsshow)));
	}

	@Test
	public void searchRunsTheKeyAnotherScreenSetOrTheTypedOneAndOpensAProduct() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// A key set on the application is taken over by the search screen: it is shown in the box,
		// searched, and then cleared to null.
		app.setSearchKey("大米");
		SeachActivity search = open(SeachActivity.class);
		assertEquals("大米", text(search, R.id.s_et_keybod));
		ListView rows = rows(search, R.id.l_p_lmlv_productsshow, 1);
		assertTrue(row(rows, 0).contains("有机五常大米 5kg"));
		assertNull(app.getSearchKey());
		assertEquals(View.GONE, ((View) search.findViewById(R.id.title_text).getParent()).getVisibility());

		EditText box = search.findViewById(R.id.s_et_keybod);
		// An empty key only shows a toast. The previous results stay as they are.
		box.setText("");
		search.findViewById(R.id.s_btn_seach).performClick();
		assertEquals("请输入搜索关键字", toast());
		box.setText("苹果");
		search.findViewById(R.id.s_btn_seach).performClick();
		waitFor(() -> count(rows) == 1 && row(rows, 0).contains("新疆阿克苏苹果 5斤装"));
		click(rows, 0);
		Intent product = started(search, ProductInfoActivity.class);
		assertEquals("新疆阿克苏苹果 5斤装", product.getStringExtra("msg1"));
		assertEquals("2", product.getStringExtra("msg2"));
	}

	@Test
	public void shopSearchListsThatShopsProductsSortsAndLoadsMore() throws Exception {
		samples();
		// This uses the same extras the shop search sends: msg1 "Shop", msg2 the shop id, msg3
		// empty and msg4 the key.
		SeachActivity search = open(SeachActivity.class, "Shop", "1", "", "米");
		ListView rows = rows(search, R.id.l_p_lmlv_productsshow, 10);
		rows.setSelection(9);
		waitFor(() -> count(rows) == 13);
		// After this sort, page one has the rice first and sample 3 in row 9. That matches an
		// order by SoldNumber from high to low: rice, then samples 11 down to 3 in rows 1 to 9.
		search.findViewById(R.id.l_p_ll_type2).performClick();
		waitFor(() -> count(rows) == 10 && row(rows, 0).contains("有机五常大米 5kg"));
		assertTrue(row(rows, 9).contains("样品米3"));
	}

	/**
	 * msg1 is left empty and msg2 carries the product id. The "￥" prefix on the price marks that
	 * the detail reply has been shown.
	 */
	static ProductInfoActivity product(String id) throws Exception {
		ProductInfoActivity info = open(ProductInfoActivity.class, "", id);
		waitFor(() -> text(info, R.id.p_i_tv_price).startsWith("￥"));
		return info;
	}

	@Test
	public void productShowsItsDetailsAndASpecReloadsPriceAndPicture() throws Exception {
		ProductInfoActivity info = product("1");
		assertEquals("有机五常大米 5kg", text(info, R.id.p_i_tv_name));
		assertEquals("￥59.90", text(info, R.id.p_i_tv_price));
		assertEquals("库存:320", text(info, R.id.p_i_tv_pro_kucun_1));
		assertEquals("已售:1268", text(info, R.id.p_i_tv_pro_kucun));
		assertEquals("3条评价", text(info, R.id.p_i_tv_pro_comment_num));
		assertEquals("种子优选旗舰店", text(info, R.id.p_i_tv_pro_shopinfo_name));
		MyGallery gallery = info.findViewById(R.id.p_proinfo_img_gallery);
		// The gallery's items are maps, and the selected one's "Path" is the picture currently
		// shown.
		assertEquals("http://shop.example/upload/p1.jpg", ((Map<?, ?>) gallery.getSelectedItem()).get("Path"));
		// The first child of the params layout is the first spec group. Its child 1 holds a row
		// whose children are the values, giving texts such as "规格\n5kg\n10kg\n".
		ViewGroup spec = (ViewGroup) ((ViewGroup) info.findViewById(R.id.p_i_ll_pro_params)).getChildAt(0);
		assertEquals("规格\n5kg\n10kg\n", texts(spec));

		((ViewGroup) ((ViewGroup) spec.getChildAt(1)).getChildAt(0)).getChildAt(1).performClick();
		// Tapping the second value reloads the product, so price, name and picture all switch to
		// the 10kg variant.
		waitFor(() -> text(info, R.id.p_i_tv_price).equals("￥109.00"));
		assertEquals("有机五常大米 10kg", text(info, R.id.p_i_tv_name));
		assertEquals("http://shop.example/upload/p1_12.jpg", ((Map<?, ?>) gallery.getSelectedItem()).get("Path"));
	}

	/** Taps the given value of the product's first spec and waits for the price of its reply. */
	static void chooseSpec(ProductInfoActivity info, int value, String price) throws Exception {
		// This walks the same view path as the detail test. value is the index of the option,
		// counted from 0.
		ViewGroup spec = (ViewGroup) ((ViewGroup) info.findViewById(R.id.p_i_ll_pro_params)).getChildAt(0);
		((ViewGroup) ((ViewGroup) spec.getChildAt(1)).getChildAt(0)).getChildAt(value).performClick();
		waitFor(() -> text(info, R.id.p_i_tv_price).equals(price));
	}

	@Test
	public void theChosenSpecStaysChosenAndGoesToTheGuestOrServerCart() throws Exception {
		ProductInfoActivity guest = product("1");
		chooseSpec(guest, 1, "￥109.00");
		guest.findViewById(R.id.p_i_ib_jiarugouwuche).performClick();
		// The chosen spec is stored on the guest cart item. Without a choice, the same product
		// stores "11", as the next test shows.
		assertEquals("12", ((MyApplication) RuntimeEnvironment.getApplication()).getShoppingCartNoUser().get(0).getString("speStr"));

		login();
		// The new server row is expected at index before, right after the rows that already exist.
		int before = server.rows("cart").size();
		ProductInfoActivity user = product("5");
		chooseSpec(user, 1, "￥108.00");
		user.findViewById(R.id.p_i_ib_jiarugouwuche).performClick();
		waitFor(() -> server.rows("cart").size() == before + 1);
		assertEquals("52", ((Map<?, ?>) server.rows("cart").get(before)).get("speStr"));
	}

	@Test
	public void addToCartFillsTheGuestCartOrTheServerCartAndAnEmptyStockRefuses() throws Exception {
		// The main screen must exist because the dialog's positive button switches its tab host to
		// tab 2, the cart.
		MainActivity main = LaunchTest.main("0.0");
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		ProductInfoActivity guest = product("1");
		// One tap on plus raises the quantity from 1 to 2. The cart count then reports 2, the
		// summed amount, even though there is a single item.
		guest.findViewById(R.id.i_s_pl_iv_pronum_jia).performClick();
		guest.findViewById(R.id.p_i_ib_jiarugouwuche).performClick();
		AlertDialog added = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("商品已成功加入购物车", shadowOf(added).getMessage().toString());
		JsonMap<String, Object> item = app.getShoppingCartNoUser().get(0);
		assertEquals("1", item.getString("ProductId"));
		assertEquals("2", item.getString("Amount"));
		assertEquals("11", item.getString("speStr"));
		assertEquals(2, app.getShoppingcartnumber());
		added.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> main.getTabHost().getCurrentTab() == 2);
		started(guest, ShoppingActivity.class);

		login();
		int before = server.rows("cart").size();
		product("5").findViewById(R.id.p_i_ib_jiarugouwuche).performClick();
		waitFor(() -> server.rows("cart").size() == before + 1);
		Map<?, ?> row = (Map<?, ?>) server.rows("cart").get(before);
		assertEquals("5", row.get("ProductId"));
		assertEquals("test", row.get("userName"));
		assertEquals("51", row.get("speStr"));

		// A stock of 0 stops the add with a toast, and no success dialog appears.
		useData("\"Stock\": \"320\"", "\"Stock\": \"0\"");
		product("1").findViewById(R.id.p_i_ib_jiarugouwuche).performClick();
		assertEquals("库存不足，暂时无货", toast());
	}

	@Test
	public void aProductWithoutDiscountOrRowShowsAndANewIntentReloadsItsPage() throws Exception {
		// Removing the ProductZheKou field leaves no discount, so the add line is hidden.
		useData("\"ShowPrice\": \"59.90\", \"ProductZheKou\": \"0\", ", "\"ShowPrice\": \"59.90\", ");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductInfoActivity.class).putExtra("msg2", "1");
		ActivityController<ProductInfoActivity> c = Robolectric.buildActivity(ProductInfoActivity.class, intent).setup();
		waitFor(() -> text(c.get(), R.id.p_i_tv_price).equals("￥59.90"));
		assertEquals(View.GONE, c.get().findViewById(R.id.p_i_tv_add).getVisibility());
		// A new intent for the same running screen must load product 2, updating both the price
		// and the description page's proId.
		c.newIntent(new Intent(intent).putExtra("msg2", "2"));
		waitFor(() -> text(c.get(), R.id.p_i_tv_price).equals("￥39.90"));
		assertTrue(shadowOf((WebView) c.get().findViewById(R.id.p_i_i_sv_info)).getLastLoadedUrl().endsWith("proId=2"));

		// With this reply change, id 99 yields no product fields, and the price must fall back to
		// ￥0.00 instead of staying blank.
		useData("GetProductById\": {\"op\": \"one\"", "GetProductById\": {\"op\": \"list\"");
		ProductInfoActivity none = open(ProductInfoActivity.class, "", "99");
		waitFor(() -> text(none, R.id.p_i_tv_price).equals("￥0.00"));
	}

	@Test
	public void quantityStaysInRangeAndItsDialogIgnoresAnEmptyOrZeroEntry() throws Exception {
		ProductInfoActivity info = product("1");
		// Minus at quantity 1 stays at 1, which is the lower bound.
		info.findViewById(R.id.i_s_pl_iv_pronum_jian).performClick();
		assertEquals("1", text(info, R.id.i_s_pl_tv_pronum));
		info.findViewById(R.id.i_s_pl_tv_pronum).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText edit = dialog.findViewById(R.id.i_s_et_product_pronum);
		// An empty entry and "0" are both rejected, so the dialog stays open.
		for (String entry : new String[] {"", "0"}) {
			edit.setText(entry);
			dialog.findViewById(R.id.i_s_bt_queding).performClick();
			assertTrue(dialog.isShowing());
		}
		edit.setText("");
		// Plus on an empty box treats it as 0 and gives 1.
		dialog.findViewById(R.id.i_s_iv_pronum_jia).performClick();
		assertEquals("1", edit.getText().toString());
		// Plus at 999 stays at 999, which is the upper bound. Confirming closes the dialog, and
		// the screen's own plus button is capped in the same way.
		edit.setText("999");
		dialog.findViewById(R.id.i_s_iv_pronum_jia).performClick();
		dialog.findViewById(R.id.i_s_bt_queding).performClick();
		assertFalse(dialog.isShowing());
		info.findViewById(R.id.i_s_pl_iv_pronum_jia).performClick();
		assertEquals("999", text(info, R.id.i_s_pl_tv_pronum));
	}

	@Test
	public void favouriteNeedsLoginAndTheLinksOpenTheirScreens() throws Exception {
		MainActivity main = LaunchTest.main("0.0");
		ProductInfoActivity info = product("1");
		// A guest tapping favourite gets a toast and is sent to the login screen.
		info.findViewById(R.id.p_i_ib_guanzhu).performClick();
		assertEquals("请先登录", toast());
		started(info, UserLoginActivity.class);
		info.findViewById(R.id.p_i_ll_pro_comment).performClick();
		assertEquals("1", started(info, ProductInfoCommentListActivity.class).getStringExtra("msg2"));
		info.findViewById(R.id.p_i_ll_pro_info).performClick();
		assertEquals("￥59.90", started(info, ProductInfoInfoActivity.class).getStringExtra("msg3"));
		info.findViewById(R.id.p_i_ll_pro_shopinfo).performClick();
		Intent shop = started(info, ProductInfoShopInfoActivity.class);
		assertEquals("种子优选旗舰店", shop.getStringExtra("msg1"));
		assertEquals("1", shop.getStringExtra("msg2"));
		// Go-to-cart finishes the detail screen and leaves the main screen on tab 2.
		info.findViewById(R.id.p_i_ib_qugouwuche).performClick();
		waitFor(() -> info.isFinishing());
		assertEquals(2, main.getTabHost().getCurrentTab());

		// Product 3 has no comments, so tapping the comment link only shows a toast.
		ProductInfoActivity uncommented = product("3");
		uncommented.findViewById(R.id.p_i_ll_pro_comment).performClick();
		assertEquals("此商品暂时无人评论哦", toast());

		login();
		// The signed-in user already follows product 2, so a fresh detail screen shows the
		// followed picture. The negative button of the dialog removes the favourite.
		int before = server.rows("favorites").size();
		ProductInfoActivity followed = product("2");
		assertEquals(R.drawable.product_info_guanzhu_ok, shadowOf(followed.findViewById(R.id.p_i_ib_guanzhu).getBackground()).getCreatedFromResId());
		followed.findViewById(R.id.p_i_ib_guanzhu).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> server.rows("favorites").size() == before - 1);
		assertEquals("已取消收藏", toast());
		ProductInfoActivity other = product("2");
		assertEquals(R.drawable.product_info_guanzhu_no, shadowOf(other.findViewById(R.id.p_i_ib_guanzhu).getBackground()).getCreatedFromResId());
		other.findViewById(R.id.p_i_ib_guanzhu).performClick();
		waitFor(() -> server.rows("favorites").size() == before);
		assertEquals("收藏成功", toast());
		// The re-added favourite is appended at the end, index before - 1, carrying the product's
		// name, price and picture.
		Map<?, ?> row = (Map<?, ?>) server.rows("favorites").get(before - 1);
		assertEquals("2", row.get("ProductId"));
		assertEquals("新疆阿克苏苹果 5斤装", row.get("ProductName"));
		assertEquals("39.90", row.get("price"));
		assertEquals("http://shop.example/upload/p2.jpg", row.get("Path"));
	}

	@Test
	public void descriptionShowsNumberPriceAndItsPage() throws Exception {
		// msg1 is the name, msg2 the product number and msg3 the preformatted price.
		ProductInfoInfoActivity page = open(ProductInfoInfoActivity.class, "有机五常大米 5kg", "1", "￥59.90");
		assertEquals("有机五常大米 5kg", text(page, R.id.title_text));
		assertEquals("商品编号：1", text(page, R.id.p_i_i_tv_proNO));
		assertEquals("￥59.90", text(page, R.id.p_i_i_tv_proPrice));
		assertEquals("http://products.example/ProductDetail.aspx?proId=1",
				shadowOf((WebView) page.findViewById(R.id.p_i_i_sv_info)).getLastLoadedUrl());
	}

	@Test
	public void commentsShowCountsAndRowsWithStarsAndDatesAndPagePerTab() throws Exception {
		// Eight grade-3 comments are added before the existing three, each with an empty order
		// time.
		StringBuilder more = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			more.append("{\"Id\": ").append(100 + i).append(", \"proId\": \"1\", \"Account_User\": \"u").append(i)
					.append("\", \"CommentInfo\": \"好\", \"Grade\": 3, \"StrCreateTime\": \"2017/03/01 08:00:00\", \"StrOrderCreateTime\": \"\"},");
		}
		useData("\"comments\": [", "\"comments\": [" + more);
		ProductInfoCommentListActivity comments = open(ProductInfoCommentListActivity.class, "有机五常大米 5kg", "1");
		// With 11 comments, 2 good, 8 middle and 1 bad, the first bar shows the good share: 2 / 11
		// = 18.18%, rounded down to 18%. The grade-3 comments land in the middle count.
		waitFor(() -> text(comments, R.id.p_i_c_tv_comment_bar_all_num).equals("( 18% )"));
		assertEquals("( 2 )", text(comments, R.id.p_i_c_tv_comment_bar_ok_num));
		assertEquals("( 8 )", text(comments, R.id.p_i_c_tv_comment_bar_nook_num));
		assertEquals("( 1 )", text(comments, R.id.p_i_c_tv_comment_bar_no_num));
		ListView rows = rows(comments, R.id.p_i_c_lmlv_comment_list, 10);
		// Row 8 is the first original comment, coming after the eight added ones. Its grade of 5
		// must show five stars.
		View first = rows.getAdapter().getView(8, null, rows);
		// The expected purchase time is formatted with the JVM's default zone, as the row does, so
		// the check holds in any zone.
		String bought = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1488676500000L));
		assertEquals("test\n2017/03/12\n米很香，煮粥特别好喝，会回购。\n有机五常大米 5kg\n购买日期:" + bought + "\n", texts(first));
		assertEquals(5, ((LayoutProductCommentStartView) first.findViewById(R.id.i_p_i_c_sv_startview)).getStartNum());
		// Selecting row 9 loads the eleventh comment. Its empty order time leaves nothing after
		// the "购买日期:" label.
		rows.setSelection(9);
		waitFor(() -> count(rows) == 11);
		assertTrue(row(rows, 10).endsWith("购买日期:\n"));
		// Each tab reloads from page one with its own filter: the good tab has 2 rows and the bad
		// tab has 1.
		comments.findViewById(R.id.ll_comment_ok).performClick();
		waitFor(() -> count(rows) == 2);
		comments.findViewById(R.id.ll_comment_no).performClick();
		waitFor(() -> count(rows) == 1 && row(rows, 0).contains("一般般"));
	}

	@Test
	public void addedCommentGoesToTheServerAndBackToTheCaller() throws Exception {
		// The profile photo is changed so the comment's Path can be traced back to the signed-in
		// user's data.
		useData("\"photo\": \"http://shop.example/upload/avatar1.jpg\", \"sex\": 1", "\"photo\": \"http://shop.example/upload/avatar9.jpg\", \"sex\": 1");
		login();
		// The extras are the product name, product id, order number and product picture, in that
		// order.
		ProductAddCommentActivity add = open(ProductAddCommentActivity.class, "东北黑木耳 250g", "3", "201703080003",
				"http://shop.example/upload/p3.jpg");
		EditText text = add.findViewById(R.id.p_a_c_et_commentinfo);
		text.setText("很好");
		add.findViewById(R.id.p_a_c_ib_tijiao).performClick();
		// "很好" has only two characters, fewer than the required five, so nothing is sent.
		assertEquals("评价内容不能少于5个字", toast());
		LayoutProductCommentStartView stars = add.findViewById(R.id.p_a_c_sv_startview);
		// Star child 3, counted from 0, sets the grade to 4.
		stars.getChildAt(3).performClick();
		text.setText("米很香，还会再买");
		add.findViewById(R.id.p_a_c_ib_tijiao).performClick();
		waitFor(() -> add.isFinishing());
		// The screen finishes with result code 1, which lets the caller know a comment was added.
		assertEquals(1, shadowOf(add).getResultCode());
		assertEquals("评论成功", toast());
		List<Object> rows = server.rows("comments");
		Map<?, ?> row = (Map<?, ?>) rows.get(rows.size() - 1);
		assertEquals("3", row.get("proId"));
		assertEquals("4", String.valueOf(row.get("Grade")));
		assertEquals("米很香，还会再买", row.get("CommentInfo"));
		assertEquals("201703080003", row.get("OrderNum"));
		assertEquals("test", row.get("Account_User"));
		assertEquals("东北黑木耳 250g", row.get("ProductName"));
		assertEquals("http://shop.example/upload/avatar9.jpg", row.get("Path"));
		assertTrue(String.valueOf(row.get("StrCreateTime")).startsWith(new SimpleDateFormat("yyyy/MM/dd").format(new Date())));
		// The order time is sent as "/Date(millis)/", with millis taken from the local-time parse
		// of the order's timestamp.
		assertEquals("/Date(" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2017-03-08 08:30:00").getTime() + ")/", row.get("StrOrderCreateTime"));
		// the product's first comment can now be read
		ProductInfoActivity info = product("3");
		assertEquals("1条评价", text(info, R.id.p_i_tv_pro_comment_num));
		info.findViewById(R.id.p_i_ll_pro_comment).performClick();
		assertEquals("3", started(info, ProductInfoCommentListActivity.class).getStringExtra("msg2"));
	}

	@Test
	public void shopShowsItsFloorsAndItsSearchOpensTheShopsLists() throws Exception {
		ProductInfoShopInfoActivity shop = open(ProductInfoShopInfoActivity.class, "种子优选旗舰店", "1");
		GridView floors = shop.findViewById(R.id.shopinfo_newgoods_gv);
		// The shop's floor grid shows 8 product cells.
		waitFor(() -> count(floors) == 8);
		assertEquals("种子优选旗舰店", text(shop, R.id.shopinfo_ll_name));
		assertEquals("产地直采，品质保障，七天无理由退换。", text(shop, R.id.shopinfo_ll_shopintroduce));
		assertEquals(5, ((LayoutProductCommentStartView) shop.findViewById(R.id.ishopinfo_lpcs_evaluation)).getStartNum());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.shopinfo_ll_guanggao_zhishiqi).getVisibility());
		View titled = floors.getAdapter().getView(0, null, floors);
		// Cell 0 is built with a heading. Reusing its view for position 5 must drop that heading
		// rather than keep it.
		assertFalse(texts(floors.getAdapter().getView(5, titled, floors)).contains("店长推荐"));
		click(floors, 4);
		assertEquals("8", started(shop, ProductInfoActivity.class).getStringExtra("msg2"));

		// The shop's function button opens the shop search with the shop id as msg1.
		shop.findViewById(R.id.btn_fun).performClick();
		Intent open = started(shop, ProductShopInfoSearchActivity.class);
		assertEquals("1", open.getStringExtra("msg1"));
		ProductShopInfoSearchActivity search = Robolectric.buildActivity(ProductShopInfoSearchActivity.class, open).setup().get();
		// Each row is a category of the shop. Tapping one opens the list with the extras that
		// limit it to this shop.
		ListView types = rows(search, R.id.shopinfo_search_lmlv_searchproducts, 6);
		click(types, 0);
		Intent list = started(search, ProductListActivity.class);
		assertEquals("大米", list.getStringExtra("msg1"));
		assertEquals("101", list.getStringExtra("msg2"));
		assertEquals("1", list.getStringExtra("msg3"));
		assertEquals("Shop", list.getStringExtra("msg4"));

		EditText key = search.findViewById(R.id.shopinfo_search_et_keybod);
		// The search button is the third child next to the key box. A key of only a space is
		// rejected, so the key is trimmed before the check.
		View go = ((ViewGroup) key.getParent()).getChildAt(2);
		key.setText(" ");
		go.performClick();
		assertEquals("请输入搜索关键字", toast());
		key.setText("米");
		go.performClick();
		Intent found = started(search, SeachActivity.class);
		assertEquals("Shop", found.getStringExtra("msg1"));
		assertEquals("1", found.getStringExtra("msg2"));
		assertEquals("米", found.getStringExtra("msg4"));
	}

	@Test
	public void plateRushAndSaleListsOpenTheirProducts() throws Exception {
		// msg1 is the title shown on the screen and msg2 the plate id.
		ProductAdvertisListActivity plate = open(ProductAdvertisListActivity.class, "春季新品上市", "11");
		assertEquals("春季新品上市", text(plate, R.id.title_text));
		ListView rows = rows(plate, R.id.p_a_l_lmlv_productlist, 3);
		assertTrue(row(rows, 1).contains("云南普洱茶饼 357g"));
		click(rows, 1);
		assertEquals("5", started(plate, ProductInfoActivity.class).getStringExtra("msg2"));

		ProductPanicBuyingListActivity rush = open(ProductPanicBuyingListActivity.class);
		ListView rushRows = rows(rush, R.id.p_p_b_l_lmlv_productlist, 3);
		// Rush rows show the remaining time as a countdown.
		assertTrue(row(rushRows, 0).contains("剩余02:00:00"));
		click(rushRows, 2);
		assertEquals("7", started(rush, ProductInfoActivity.class).getStringExtra("msg2"));

		ProductPromotionsListActivity sale = open(ProductPromotionsListActivity.class);
		assertEquals("促销商品", text(sale, R.id.title_text));
		ListView saleRows = rows(sale, R.id.p_p_l_lmlv_productlist, 3);
		assertTrue(row(saleRows, 2).contains("农家土蜂蜜 500g"));
		click(saleRows, 2);
		assertEquals("8", started(sale, ProductInfoActivity.class).getStringExtra("msg2"));
	}

	@Test
	public void aSaleRowReusedForAProductWithoutPriceOrDiscountShowsNeither() throws Exception {
		// One product loses its ProductZhekou field and gets an empty ShowPrice, while its rebate
		// fields stay.
		useData("\"ShowPrice\": \"35.00\", \"UserManageRebate\": \"2.40\", \"UserOld_AgeRebate\": \"1.20\", \"UserPercent\": \"3.00\", \"EventLimitTime\": 0, \"ProductZhekou\": \"0\"",
				"\"ShowPrice\": \"\", \"UserManageRebate\": \"2.40\", \"UserOld_AgeRebate\": \"1.20\", \"UserPercent\": \"3.00\", \"EventLimitTime\": 0");
		ListView rows = rows(open(ProductPromotionsListActivity.class), R.id.p_p_l_lmlv_productlist, 3);
		View row = rows.getAdapter().getView(2, null, rows);
		assertEquals(View.VISIBLE, row.findViewById(R.id.i_tv_jinyuan).getVisibility());
		// Reusing the view of row 2 for row 1 must hide the views that row 2 had shown, rather
		// than keep them visible.
		rows.getAdapter().getView(1, row, rows);
		assertEquals(View.GONE, row.findViewById(R.id.i_tv_jinyuan).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.tv_add).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.i_p_l_tv_price_qianzhui).getVisibility());
	}

	@Test
	public void twoColumnCategoriesOpenListsAndSearch() throws Exception {
		ProductActivity types = open(ProductActivity.class);
		// The left column lists 4 top categories and the right column the 2 groups of the selected
		// one. Tapping a left row refills the right column.
		ListView left = rows(types, R.id.p_lmlv_type1, 4);
		ListView right = rows(types, R.id.p_lmlv_type2, 2);
		assertEquals("粮油米面\n", row(right, 0));
		click(left, 1);
		assertEquals("茶叶\n", row(right, 0));
		GridView cells = right.getAdapter().getView(0, null, right).findViewById(R.id.i_product_type_gv_product);
		click(cells, 0);
		Intent list = started(types, ProductListActivity.class);
		assertEquals("普洱", list.getStringExtra("msg1"));
		assertEquals("201", list.getStringExtra("msg2"));

		EditText key = types.findViewById(R.id.p_et_keybod);
		// The key box needs focus for the Enter key to reach its listener. With an empty key,
		// Enter only shows a toast.
		shadowOf(types).setCurrentFocus(key);
		key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("请输入搜索关键字", toast());
		key.setText("蜂蜜");
		// Down and up of one Enter press must start only one search, which the null check below
		// confirms. The key is handed over through the application.
		key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		started(types, SeachActivity.class);
		assertNull(shadowOf(types).getNextStartedActivity());
		assertEquals("蜂蜜", ((MyApplication) RuntimeEnvironment.getApplication()).getSearchKey());
		key.setText("枸杞");
		// The search button passes the key in the same way and then empties the box.
		types.findViewById(R.id.p_btn_seach).performClick();
		started(types, SeachActivity.class);
		assertEquals("枸杞", ((MyApplication) RuntimeEnvironment.getApplication()).getSearchKey());
		assertEquals("", key.getText().toString());
	}
}
