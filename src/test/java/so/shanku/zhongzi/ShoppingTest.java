/*
 * Tests the cart, confirm-order, address, payment, order list and order detail screens, each run
 * against the test shop server. Helpers build each flow step by step: `login` writes the saved
 * user, `cart`/`userCart` open the cart tab, `confirmOrder` checks out from it, and
 * `picker`/`answer` pass a result between two screens. Assertions read both what the screens show
 * (`text`, `texts`, `orderRow`) and the server rows behind them (`row`, `server.rows`). Most steps
 * wait on the looper, because the app's replies arrive asynchronously.
 */
package so.shanku.zhongzi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import aym.util.json.JsonMap;
import so.shanku.zhongzi.activity.CouponsActivity;
import so.shanku.zhongzi.activity.MyOrderActivity;
import so.shanku.zhongzi.activity.OrderResultActivity;
import so.shanku.zhongzi.activity.ProductAddCommentActivity;
import so.shanku.zhongzi.activity.ShoppingActivity;
import so.shanku.zhongzi.activity.ShoppingAddOrderActivity;
import so.shanku.zhongzi.activity.ShoppingAllOrderListActivity;
import so.shanku.zhongzi.activity.ShoppingCommitOrderActivity;
import so.shanku.zhongzi.activity.ShoppingNewRecipientAddressActivity;
import so.shanku.zhongzi.activity.ShoppingOrderDetailActivity;
import so.shanku.zhongzi.activity.ShoppingOrderDetailTrackingActivity;
import so.shanku.zhongzi.activity.ShoppingUserRecipientActivity;
import so.shanku.zhongzi.activity.ShoppingYouhuiquanActivity;
import so.shanku.zhongzi.activity.ShoppingZhifuPeisongWayActivity;
import so.shanku.zhongzi.activity.ShoppingZhifuPeisongWayActivity1;
import so.shanku.zhongzi.activity.UserCashTopupActivity;
import so.shanku.zhongzi.activity.UserLoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cart, confirm order, addresses, payments, order lists and order detail. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest extends ShopTestBase {

	/**
	 * Writes the saved user that the screens read: account "test" with id 1163. `startServer`
	 * clears it before each test.
	 */
	static void login() {
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit().putString("name", "test")
				.putString("theuserid", "1163").putString("userid", "1163").commit();
	}

	static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * `setup()` carries the screen through create, start and resume, so requests made in those
	 * steps are already sent on return.
	 */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static Intent to(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** The cart tab as the main screen starts it. */
	static ShoppingActivity cart() {
		// The main screen is opened first, so the cart tab starts with the intent the main screen
		// gives tab 2.
		MainActivity main = LaunchTest.main("0.0");
		return open(ShoppingActivity.class, LaunchTest.tab(main, 2));
	}

	/**
	 * Builds a cart line of the shape the guest cart stores, with `Id` and `ProductId` both set to
	 * the product id and an amount of 1.
	 */
	static JsonMap<String, Object> product(String id, String name, String price, String area) {
		JsonMap<String, Object> jm = new JsonMap<String, Object>();
		jm.put("Id", id);
		jm.put("ProductId", id);
		jm.put("ProductName", name);
		jm.put("ShowPrice", price);
		jm.put("ProductArea", area);
		jm.put("Amount", "1");
		return jm;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads one field of one server row as text; a missing field gives "null" and a boolean gives
	 * "true" or "false".
	 */
	@SuppressWarnings("unchecked")
	String row(String table, int i, String field) {
		return String.valueOf(((Map<String, Object>) server.rows(table).get(i)).get(field));
	}

	/**
	 * The screens' confirming action sits on the negative button; one looper pass afterwards runs
	 * what the click posted.
	 */
	static void ok(AlertDialog dialog) throws Exception {
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> true);
	}

	@Test
	public void guestSeesTheLocalCartAndCheckoutAsksToLogIn() throws Exception {
		// A guest has no server cart, so the item is held only in the app's local cart.
		app().addShoppingCartNoUser(product("5", "云南普洱茶饼 357g", "128.00", "换购区"));
		ShoppingActivity cart = cart();
		assertTrue(texts(cart.findViewById(R.id.s_lmlv_shopping_product)).contains("云南普洱茶饼 357g"));
		// The total shows the one local item at 128.00 before any login.
		assertEquals("￥128.00", text(cart, R.id.s_tv_zongjia));
		cart.findViewById(R.id.s_ib_qujiesuan).performClick();
		assertEquals(cart.getString(R.string.shopping_nologin), ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void userCartMergesGuestItemsListsAndTotalsTheSelection() throws Exception {
		app().addShoppingCartNoUser(product("5", "云南普洱茶饼 357g", "128.00", "换购区"));
		app().addShoppingCartNoUser(product("2", "新疆阿克苏苹果 5斤装", "39.90", "消费区"));
		// The login comes after the guest items, so opening the cart must merge them into the
		// user's server cart.
		login();
		ShoppingActivity cart = cart();
		ListView list = cart.findViewById(R.id.s_lmlv_shopping_product);
		// Four rows: product 2 is already in the server cart, so its amount there rises from 1 to
		// 2 instead of a new row appearing. Product 5 is appended as row 3, and the local cart is
		// emptied.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertTrue(app().getShoppingCartNoUser().isEmpty());
		assertEquals("云南普洱茶饼 357g", row("cart", 3, "ProductSaleName"));
		assertEquals("2", row("cart", 1, "Amount"));
		assertEquals("128.00", row("cart", 3, "ProductPrice"));
		// Every row starts selected. Tapping row 0 deselects it and drops 119.80, giving 362.60 −
		// 119.80 = 242.80.
		assertEquals("￥362.60", text(cart, R.id.s_tv_zongjia));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("￥242.80", text(cart, R.id.s_tv_zongjia));
		// The select-all button first selects every row again and then, on a second tap, clears
		// all of them, so checkout refuses with the no-selection toast.
		cart.findViewById(R.id.s_ib_quanxuan).performClick();
		assertEquals("￥362.60", text(cart, R.id.s_tv_zongjia));
		cart.findViewById(R.id.s_ib_quanxuan).performClick();
		assertEquals("￥0.00", text(cart, R.id.s_tv_zongjia));
		cart.findViewById(R.id.s_ib_qujiesuan).performClick();
		assertEquals(cart.getString(R.string.shopping_noselectpro), ShadowToast.getTextOfLatestToast());
	}
	static ShoppingActivity userCart() throws Exception {
		login();
		ShoppingActivity cart = cart();
		ListView list = cart.findViewById(R.id.s_lmlv_shopping_product);
		// Waits until the three shipped cart rows are laid out as child views, because the tests
		// reach into `getChildAt`.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
		return cart;
	}

	@Test
	public void quantityStepsStayWithin1To999AndAreSaved() throws Exception {
		ListView list = userCart().findViewById(R.id.s_lmlv_shopping_product);
		// Row 0 starts at amount 2, and plus saves 3 to the server.
		list.getChildAt(0).findViewById(R.id.i_s_pl_iv_pronum_jia).performClick();
		waitFor(() -> "3".equals(row("cart", 0, "Amount")));
		// Row 1 starts at 1, and minus leaves it at 1, the lower bound.
		list.getChildAt(1).findViewById(R.id.i_s_pl_iv_pronum_jian).performClick();
		waitFor(() -> true);
		TextView amount = list.getChildAt(1).findViewById(R.id.i_s_pl_tv_pronum);
		assertEquals("1", amount.getText().toString());
		amount.performClick();
		Dialog typed = ShadowDialog.getLatestDialog();
		EditText number = typed.findViewById(R.id.i_s_et_product_pronum);
		// The field keeps at most three characters, so "1234" becomes "123"; plus at 999 stays at
		// 999, the upper bound.
		number.setText("1234");
		assertEquals("123", number.getText().toString());
		number.setText("999");
		typed.findViewById(R.id.i_s_iv_pronum_jia).performClick();
		assertEquals("999", number.getText().toString());
		typed.findViewById(R.id.i_s_bt_queding).performClick();
		waitFor(() -> "999".equals(row("cart", 1, "Amount")));
	}

	@Test
	public void deleteAsksAndRemovesTheSelectedRows() throws Exception {
		ShoppingActivity cart = userCart();
		ListView list = cart.findViewById(R.id.s_lmlv_shopping_product);
		// Deselects row 0, so the delete removes the other two rows and keeps the one with Id 1.
		list.performItemClick(list.getChildAt(0), 0, 0);
		cart.findViewById(R.id.btn_fun).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(cart.getString(R.string.shopping_confirm_delete), shadowOf(ask).getMessage().toString());
		ok(ask);
		waitFor(() -> server.rows("cart").size() == 1 && list.getAdapter() != null && list.getChildCount() == 1);
		assertEquals("1", row("cart", 0, "Id"));
		assertTrue(texts(list).contains("有机五常大米 5kg"));
	}

	@Test
	public void deleteWithNothingSelectedAndStepsOnAnEmptyAmountChangeNothing() throws Exception {
		ShoppingActivity cart = userCart();
		// A single select-all tap clears the selection, so the confirmed delete removes nothing
		// and the server keeps all three rows.
		cart.findViewById(R.id.s_ib_quanxuan).performClick();
		cart.findViewById(R.id.btn_fun).performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(3, server.rows("cart").size());
		ListView list = cart.findViewById(R.id.s_lmlv_shopping_product);
		list.getChildAt(0).findViewById(R.id.i_s_pl_tv_pronum).performClick();
		Dialog typed = ShadowDialog.getLatestDialog();
		EditText number = typed.findViewById(R.id.i_s_et_product_pronum);
		// With the field empty, both plus and minus leave it empty instead of parsing a number.
		number.setText("");
		typed.findViewById(R.id.i_s_iv_pronum_jia).performClick();
		typed.findViewById(R.id.i_s_iv_pronum_jian).performClick();
		assertEquals("", number.getText().toString());
	}

	@Test
	public void guestDeleteLeavesTheServerCartAlone() throws Exception {
		app().addShoppingCartNoUser(product("1", "有机五常大米 5kg", "59.90", "消费区"));
		ShoppingActivity cart = cart();
		// For a guest, delete clears only the local cart and shows the empty view.
		cart.findViewById(R.id.btn_fun).performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(app().getShoppingCartNoUser().isEmpty());
		assertEquals(View.VISIBLE, cart.findViewById(R.id.s_cart_empty).getVisibility());
		// Waits 500 ms for any stray request before checking the server cart, which still holds
		// three rows.
		waitFor(() -> false, 500);
		assertEquals(3, server.rows("cart").size());
	}

	@Test
	public void checkoutRefusesTwoAreasElseOpensTheOrderWithTheSelection() throws Exception {
		// Moves the row with SKU 401 into another area, so selecting every row mixes areas and
		// checkout is refused.
		useData("\"ProductSKU_Id\": \"401\", \"ProductArea\": \"消费区\"", "\"ProductSKU_Id\": \"401\", \"ProductArea\": \"赠送区\"");
		ShoppingActivity cart = userCart();
		cart.findViewById(R.id.s_ib_qujiesuan).performClick();
		assertEquals("消费区/换购区/赠送区的商品请单独结算", ShadowToast.getTextOfLatestToast());
		ListView list = cart.findViewById(R.id.s_lmlv_shopping_product);
		// Deselecting row 2 leaves rows of one area, and checkout then passes the total (`msg1`
		// 159.7), the selected lines as JSON (`msg2`), `msg3` 3.6 and the area (`msg5`).
		list.performItemClick(list.getChildAt(2), 2, 0);
		cart.findViewById(R.id.s_ib_qujiesuan).performClick();
		Intent order = shadowOf(cart).getNextStartedActivity();
		assertEquals(ShoppingAddOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(159.7, order.getDoubleExtra("msg1", 0), 0.001);
		assertTrue(order.getStringExtra("msg2").contains("\"ProductSKU_Id\":\"101\""));
		assertEquals(3.6, order.getDoubleExtra("msg3", 0), 0.001);
		assertEquals("消费区", order.getStringExtra("msg5"));
	}
	/** The confirm-order screen opened by the cart's checkout of all rows but the first, once its defaults are in. */
	static ShoppingAddOrderActivity confirmOrder() throws Exception {
		ShoppingActivity cart = userCart();
		ListView list = cart.findViewById(R.id.s_lmlv_shopping_product);
		// Deselects row 0 and checks out the rest. A freight of 10.00 on screen marks that the
		// screen's default address and pay way have loaded.
		list.performItemClick(list.getChildAt(0), 0, 0);
		cart.findViewById(R.id.s_ib_qujiesuan).performClick();
		ShoppingAddOrderActivity order = open(ShoppingAddOrderActivity.class, shadowOf(cart).getNextStartedActivity());
		waitFor(() -> text(order, R.id.s_a_o_tv_yunfei).equals("￥10.00"));
		return order;
	}

	/** Opens the screen the given one started for a result and hands the answer back to it. */
	static <T extends Activity> T picker(Activity from, Class<T> screen) {
		// Peeks, so the request stays queued; `answer` later takes that same request to deliver
		// the result, so `picker` must be called before `answer`.
		Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), request.getComponent().getClassName());
		return open(screen, request);
	}

	/**
	 * Hands the picker's result code and intent to the screen that asked, as the system would when
	 * the picker finishes.
	 */
	static void answer(Activity from, Activity picker) {
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void confirmOrderShowsTheDefaultsAndSubmitOpensThePayScreen() throws Exception {
		ShoppingAddOrderActivity order = confirmOrder();
		String shown = texts(order.getWindow().getDecorView());
		assertTrue(shown.contains("纯棉毛巾三条装"));
		// Only the selected rows reach the order; the deselected row 0 does not.
		assertFalse(shown.contains("有机五常大米 5kg"));
		assertTrue(shown.contains("张三"));
		assertEquals("现金账户", text(order, R.id.s_a_o_tv_payway));
		// 84.90 is the goods, 74.90, plus the 10.00 freight.
		assertEquals("￥84.90", text(order, R.id.s_a_o_tv_tatalpay));
		order.findViewById(R.id.s_a_o_ib_commitorder).performClick();
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		Intent commit = shadowOf(order).getNextStartedActivity();
		assertEquals(ShoppingCommitOrderActivity.class.getName(), commit.getComponent().getClassName());
		String number = commit.getStringExtra("msg1");
		assertEquals("84.90", commit.getStringExtra("msg2"));
		assertEquals("现金账户", commit.getStringExtra("msg3"));
		// Submitting finishes the confirm screen and leaves only the unselected row in the server
		// cart.
		assertTrue(order.isFinishing());
		assertEquals(1, server.rows("cart").size());

		ShoppingAllOrderListActivity all = open(ShoppingAllOrderListActivity.class, to(ShoppingAllOrderListActivity.class));
		// The new order is listed first, now that the shipped five are joined by one for six in
		// all.
		View first = orderRow(orders(all, R.id.s_o_a_o_l_lmlv_myorderlist, 6), 0);
		assertTrue(texts(first).contains(number));
		assertTrue(texts(first).contains("84.90"));
		assertTrue(texts(first).contains("新疆阿克苏苹果 5斤装"));
	}

	@Test
	public void payWayAndCouponComeBackFromTheirScreens() throws Exception {
		ShoppingAddOrderActivity order = confirmOrder();
		order.findViewById(R.id.s_a_o_ll_payandsend).performClick();
		ShoppingZhifuPeisongWayActivity1 way = picker(order, ShoppingZhifuPeisongWayActivity1.class);
		// The picker receives the order's area, so it offers only the pay ways for that area.
		assertEquals("消费区", way.getIntent().getStringExtra("msg1"));
		GridView ways = way.findViewById(R.id.shopping_addorder_gvns_payment);
		waitFor(() -> ways.getAdapter() != null && ways.getChildCount() == 4);
		// Tapping the first pay way and confirming answers the alipay way.
		ways.performItemClick(ways.getChildAt(0), 0, 0);
		way.findViewById(R.id.u_i_u_bt_config).performClick();
		answer(order, way);
		assertEquals("支付宝", text(order, R.id.s_a_o_tv_payway));

		order.findViewById(R.id.s_a_o_ll_youhuiquan).performClick();
		CouponsActivity coupons = picker(order, CouponsActivity.class);
		ListView list = coupons.findViewById(R.id.u_i_exchange_show);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
		// The third coupon is already used: the server refuses it with a toast and the picker
		// stays open.
		list.getChildAt(2).findViewById(R.id.order_coupon_iv_ischeck).performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		waitFor(() -> "该优惠券已使用".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(coupons.isFinishing());
		// The first coupon is accepted, and the 10.00 discount brings the total from 84.90 to
		// 74.90.
		list.getChildAt(0).findViewById(R.id.order_coupon_iv_ischeck).performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		waitFor(() -> coupons.isFinishing());
		answer(order, coupons);
		assertEquals("￥10.00", text(order, R.id.s_a_o_tv_privilege_discount));
		assertEquals("￥74.90", text(order, R.id.s_a_o_tv_tatalpay));
		// Tapping the coupon row again drops the coupon: the total returns to 84.90 and the label
		// to its default.
		order.findViewById(R.id.s_a_o_ll_youhuiquan).performClick();
		waitFor(() -> text(order, R.id.s_a_o_tv_tatalpay).equals("￥84.90"));
		assertEquals("优惠券", text(order, R.id.s_a_o_tv_youhuiquan));
	}

	static ShoppingZhifuPeisongWayActivity1 payWays(int rows) throws Exception {
		ShoppingZhifuPeisongWayActivity1 way = open(ShoppingZhifuPeisongWayActivity1.class,
				to(ShoppingZhifuPeisongWayActivity1.class).putExtra("msg1", "消费区"));
		GridView ways = way.findViewById(R.id.shopping_addorder_gvns_payment);
		waitFor(() -> ways.getAdapter() != null && ways.getChildCount() == rows);
		return way;
	}

	/**
	 * Confirms the picker and returns the name it answers in `msg1`.
	 */
	static String chosen(ShoppingZhifuPeisongWayActivity1 way) {
		way.findViewById(R.id.u_i_u_bt_config).performClick();
		return shadowOf(way).getResultIntent().getStringExtra("msg1");
	}

	@Test
	public void payWayPickerAnswersTheDefaultOrTheTappedPaymentNotTheDeliveryTap() throws Exception {
		// With no tap, the picker answers its default, the cash account.
		assertEquals("现金账户", chosen(payWays(4)));
		ShoppingZhifuPeisongWayActivity1 way = payWays(4);
		GridView ways = way.findViewById(R.id.shopping_addorder_gvns_payment);
		GridView sends = way.findViewById(R.id.shopping_addorder_gvns_sendmethod);
		ways.performItemClick(ways.getChildAt(2), 2, 0);
		// A tap in the delivery grid after the payment tap must not change the chosen payment.
		sends.performItemClick(sends.getChildAt(0), 0, 0);
		// A fresh item view for position 2 shows that the adapter itself now marks that item red,
		// not just the tapped view.
		TextView marked = ways.getAdapter().getView(2, null, ways).findViewById(R.id.item_shopping_addorder_gvns_payment);
		assertEquals(way.getResources().getColor(R.color.comment_text_red), marked.getCurrentTextColor());
		assertEquals("银联支付", chosen(way));
		// Points the pay-type list at a table with no rows, so the grid stays empty and the answer
		// is "".
		useData("GetPayTypeNew\": {\"op\": \"list\", \"table\": \"pay_types\"}", "GetPayTypeNew\": {\"op\": \"list\", \"table\": \"none\"}");
		assertEquals("", chosen(payWays(0)));
	}

	@Test
	public void submitAfterTheDefaultsFailedAsksForAnAddress() throws Exception {
		// Sends the order-defaults request to a path with no action, so it fails with a toast and
		// leaves no address or pay way.
		useData("\"/ShoppingCartWebService.asmx/AddOrderInformation\"", "\"/none\"");
		login();
		ShoppingAddOrderActivity order = open(ShoppingAddOrderActivity.class, to(ShoppingAddOrderActivity.class)
				.putExtra("msg1", 39.9).putExtra("msg2", "[{\"ProductId\":\"2\",\"Amount\":\"1\"}]"));
		// The toast marks that the failed defaults reply has been handled before submitting.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		order.findViewById(R.id.s_a_o_ib_commitorder).performClick();
		assertEquals(order.getString(R.string.shopping_add_order_addressorpayisnull), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void submitWithoutAnAddressToasts() throws Exception {
		// With no default address, the defaults load without one, and submit refuses without
		// starting a screen.
		useData("\"isDefault\": true", "\"isDefault\": false");
		ShoppingAddOrderActivity order = confirmOrder();
		order.findViewById(R.id.s_a_o_ib_commitorder).performClick();
		assertEquals(order.getString(R.string.shopping_add_order_addressorpayisnull), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(order).getNextStartedActivity());
	}
	static ListView addressList(Activity screen, int rows) throws Exception {
		ListView list = screen.findViewById(R.id.s_u_r_lmlv_recipient_list);
		// Waits for the rows as child views, because the tests tap buttons inside them.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == rows);
		return list;
	}

	@Test
	public void addressesSetDefaultDeleteAndChooseOneForTheOrder() throws Exception {
		ShoppingAddOrderActivity order = confirmOrder();
		order.findViewById(R.id.s_a_o_ll_shouhuorenxinxi).performClick();
		ShoppingUserRecipientActivity addresses = picker(order, ShoppingUserRecipientActivity.class);
		// The confirm screen passes the id of its current address as `msg4`.
		assertEquals("1", addresses.getIntent().getStringExtra("msg4"));
		ListView list = addressList(addresses, 3);
		assertTrue(texts(list).contains("广东省 深圳市 南山区 科技园南区8栋"));
		list.getChildAt(1).findViewById(R.id.address_tv_text_isdefault).performClick();
		// Setting row 1 as the default also clears the flag on row 0, so only one address is the
		// default.
		waitFor(() -> "true".equals(row("addresses", 1, "isDefault")));
		assertEquals("false", row("addresses", 0, "isDefault"));
		waitFor(() -> "默认地址".equals(((TextView) list.getChildAt(1).findViewById(R.id.address_tv_text_isdefault)).getText().toString()));
		list.getChildAt(2).findViewById(R.id.address_tv_shanchu).performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		// The table still holds three rows after one of the user's three is deleted, so it also
		// holds a row that this list does not show.
		waitFor(() -> server.rows("addresses").size() == 3 && list.getChildCount() == 2);
		assertFalse(texts(list).contains("科技园南区8栋"));
		// Choosing a row finishes the list at once, and `answer` brings that address back to the
		// order.
		list.getChildAt(1).findViewById(R.id.i_s_u_r_i_ib_chooice).performClick();
		assertTrue(addresses.isFinishing());
		answer(order, addresses);
		assertEquals("上海市 浦东新区 世纪大道100号", text(order, R.id.s_a_o_tv_address));
	}

	@Test
	public void backAfterDeletingThePreselectedAddressAnswersNothing() throws Exception {
		login();
		ShoppingUserRecipientActivity addresses = open(ShoppingUserRecipientActivity.class,
				to(ShoppingUserRecipientActivity.class).putExtra("msg4", "3"));
		ListView list = addressList(addresses, 3);
		list.getChildAt(2).findViewById(R.id.address_tv_shanchu).performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		waitFor(() -> server.rows("addresses").size() == 3 && list.getChildCount() == 2);
		addresses.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(addresses.isFinishing());
		// Back answers cancelled, so the deleted address is not handed to the caller.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(addresses).getResultCode());
	}

	@Test
	public void addedAndEditedAddressesShowInTheList() throws Exception {
		login();
		ActivityController<ShoppingUserRecipientActivity> c = Robolectric.buildActivity(ShoppingUserRecipientActivity.class,
				to(ShoppingUserRecipientActivity.class).putExtra("msg1", "UserActivity")).setup();
		ShoppingUserRecipientActivity addresses = c.get();
		addressList(addresses, 3).getChildAt(0).findViewById(R.id.address_tv_bianji).performClick();
		ShoppingNewRecipientAddressActivity edit = open(ShoppingNewRecipientAddressActivity.class, shadowOf(addresses).getNextStartedActivity());
		// Waits for the address text and the district spinner, so the save below posts a complete
		// address.
		waitFor(() -> text(edit, R.id.s_n_r_a_et_address).length() > 0 && edit.<Spinner>findViewById(R.id.s_n_r_a_sp_district).getCount() > 0);
		edit.<EditText>findViewById(R.id.s_n_r_a_et_address).setText("建国路99号");
		edit.findViewById(R.id.s_n_r_a_bt_save).performClick();
		waitFor(() -> edit.isFinishing());
		// The list reloads in `onResume`, so a pause and resume stands in for returning from the
		// edit screen.
		c.pause().resume();
		waitFor(() -> texts(addresses.findViewById(R.id.s_u_r_lmlv_recipient_list)).contains("建国路99号"));

		addresses.findViewById(R.id.s_u_r_lmlv_recipient_btnadd).performClick();
		// Adding is started for a result, and `answer` delivers it, which makes the list reload
		// with four rows.
		ShoppingNewRecipientAddressActivity add = picker(addresses, ShoppingNewRecipientAddressActivity.class);
		waitFor(() -> add.<Spinner>findViewById(R.id.s_n_r_a_sp_district).getCount() > 0);
		add.<EditText>findViewById(R.id.s_n_r_a_et_consignee).setText("赵六");
		add.<EditText>findViewById(R.id.s_n_r_a_et_phone).setText("13600002222");
		add.<EditText>findViewById(R.id.s_n_r_a_et_address).setText("长安街1号");
		add.findViewById(R.id.s_n_r_a_bt_save).performClick();
		waitFor(() -> add.isFinishing());
		answer(addresses, add);
		ListView list = addressList(addresses, 4);
		assertTrue(texts(list).contains("赵六"));
		assertTrue(texts(list).contains("长安街1号"));
	}
	/**
	 * A commit screen for one unpaid order of 164.80, whose pay way depends on the caller.
	 */
	static ShoppingCommitOrderActivity commitScreen(String payWay) {
		login();
		return open(ShoppingCommitOrderActivity.class, to(ShoppingCommitOrderActivity.class).putExtra("msg1", "201703150001")
				.putExtra("msg2", "164.80").putExtra("msg3", payWay)
				.putExtra("msg4", "[{\"ProductId\":\"1\",\"ProductSaleName\":\"有机五常大米 5kg\",\"Amount\":\"2\"}]"));
	}

	/**
	 * Types the password in the pay dialog and confirms; the dialog may be reused for another try.
	 */
	static void pay(Dialog dialog, String password) throws Exception {
		dialog.<EditText>findViewById(R.id.pay_et_pwd).setText(password);
		dialog.findViewById(R.id.bt_confirm).performClick();
	}

	@Test
	public void cashPaymentAsksForThePasswordAndPaidBringsBackTheCartTab() throws Exception {
		MainActivity main = LaunchTest.main("0.0");
		ShoppingCommitOrderActivity commit = commitScreen("现金账户");
		assertEquals("￥164.80", text(commit, R.id.s_c_o_tv_pay));
		commit.findViewById(R.id.s_c_o_ib_gopaymoney).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An empty password is refused with a toast, and the same dialog then accepts the right
		// one.
		pay(dialog, "");
		assertEquals(commit.getString(R.string.pay_str_title), ShadowToast.getTextOfLatestToast());
		pay(dialog, "123456");
		waitFor(() -> commit.isFinishing());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// PayStatusId 2 marks the order paid, and it was 1 before.
		assertEquals("2", row("orders", 0, "PayStatusId"));
		assertEquals(2, main.getTabHost().getCurrentTab());
		Intent back = shadowOf(commit).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// `MainActivity` is singleTask, so this intent brings back the existing main screen,
		// already switched to tab 2.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, commit.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
	}
	@Test
	public void alipayAndUnionPayLeaveTheOrderUnpaidAndCashOnDeliveryOnlyFinishes() throws Exception {
		MainActivity main = LaunchTest.main("0.0");
		ShoppingCommitOrderActivity alipay = commitScreen("支付宝");
		alipay.findViewById(R.id.s_c_o_ib_gopaymoney).performClick();
		// One looper pass; without a set result, the alipay path leaves the screen open.
		waitFor(() -> true);
		assertFalse(alipay.isFinishing());
		// The helper's next result is set to success, so the second tap finishes and shows the
		// cart tab.
		UsedMobileSecurePayHelper.setNextResult(true);
		alipay.findViewById(R.id.s_c_o_ib_gopaymoney).performClick();
		waitFor(() -> alipay.isFinishing());
		assertEquals(2, main.getTabHost().getCurrentTab());

		ShoppingCommitOrderActivity union = commitScreen("银联支付");
		union.findViewById(R.id.s_c_o_ib_gopaymoney).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("完成购买需要安装银联支付控件，是否安装？", shadowOf(install).getMessage().toString());
		// The install dialog is confirmed, yet the order stays unpaid and the screen stays open. A
		// union pay prepay row is still written, numbered from the order number.
		ok(install);
		assertFalse(union.isFinishing());
		assertEquals("1", row("orders", 0, "PayStatusId"));
		assertTrue(row("unionpay_orders", 0, "YinLianPrePayOrderNum").startsWith("201703150001"));

		ShoppingCommitOrderActivity cod = commitScreen("货到付款");
		// Cash on delivery has no pay button; its commit button only finishes and returns to the
		// main screen.
		assertNull(cod.findViewById(R.id.s_c_o_ib_gopaymoney));
		cod.findViewById(R.id.s_c_o_ib_iscommit).performClick();
		assertTrue(cod.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(cod).getNextStartedActivity().getComponent().getClassName());
	}
	static ListView orders(Activity screen, int id, int rows) throws Exception {
		ListView list = screen.findViewById(id);
		// Footer views are left out of the count, so the number is only order rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == rows);
		return list;
	}

	/** The row the list's adapter makes for this order, with its buttons wired. */
	static View orderRow(ListView list, int i) {
		// Built straight from the adapter with no recycled view, so rows beyond the screen can be
		// read too.
		View row = list.getAdapter().getView(i, null, list);
		// An exact 480 px width and an unspecified height; layout then gives the row real bounds
		// so clicks and texts work.
		row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
		row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
		return row;
	}

	@Test
	public void allOrdersListTheOrdersWithTheirProductsByTabAndPage() throws Exception {
		StringBuilder more = new StringBuilder("\"orders\": [\n");
		// Ten finished orders are inserted at the head of the orders table, so the first page of
		// ten holds only those.
		for (int i = 10; i < 20; i++) {
			more.append("{\"OrderNum\": \"20170101").append(i).append("\", \"userName\": \"test\", \"StrOrderStatus\": \"已完成\", ")
					.append("\"StrOrderStatusId\": 5, \"PayStatusId\": 2, \"RealTotal\": \"1.00\", \"IsShop\": \"false\", \"OrderdetailList\": []},\n");
		}
		useData("\"orders\": [\n", more.toString());
		login();
		ShoppingAllOrderListActivity all = open(ShoppingAllOrderListActivity.class, to(ShoppingAllOrderListActivity.class));
		orders(all, R.id.s_o_a_o_l_lmlv_myorderlist, 10);
		all.findViewById(R.id.s_o_a_o_l_tv_threemonth).performClick();
		// Scrolling to the last row loads the next page, giving 10 + 5 = 15 rows.
		orders(all, R.id.s_o_a_o_l_lmlv_myorderlist, 10).setSelection(9);
		ListView paged = orders(all, R.id.s_o_a_o_l_lmlv_myorderlist, 15);
		// Row 10 is the first shipped order: unpaid, it offers the pay button, while row 12 offers
		// confirm receipt.
		View first = orderRow(paged, 10);
		assertTrue(texts(first).contains("201703150001"));
		assertTrue(texts(first).contains("纯棉毛巾三条装"));
		assertEquals("去付款", ((TextView) first.findViewById(R.id.i_s_o_btn_pingjia)).getText().toString());
		assertEquals("确认收货", ((TextView) orderRow(paged, 12).findViewById(R.id.i_s_o_btn_pingjia)).getText().toString());
	}
	static String button(ListView list, int i) {
		return ((TextView) orderRow(list, i).findViewById(R.id.i_s_o_btn_pingjia)).getText().toString();
	}

	@Test
	public void ordersConfirmReceiptAndBuyAgainIntoTheCartTab() throws Exception {
		MainActivity main = LaunchTest.main("0.0");
		login();
		ShoppingAllOrderListActivity all = open(ShoppingAllOrderListActivity.class, to(ShoppingAllOrderListActivity.class));
		ListView list = orders(all, R.id.s_o_a_o_l_lmlv_myorderlist, 5);
		// Row 2 is a shipped order. Confirming receipt marks it finished, and its button becomes
		// the return request.
		orderRow(list, 2).findViewById(R.id.i_s_o_btn_pingjia).performClick();
		waitFor(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> list.getAdapter().getCount() > 2 && "申请退货".equals(button(list, 2)));
		assertEquals("已完成", row("orders", 2, "StrOrderStatus"));

		// `flag` "3" opens the to-ship list, which holds one order.
		MyOrderActivity shipped = open(MyOrderActivity.class, to(MyOrderActivity.class).putExtra("flag", "3"));
		assertEquals("待发货", text(shipped, R.id.title_text));
		orderRow(orders(shipped, R.id.myorder_lmlv_myorderlist, 1), 0).findViewById(R.id.i_s_o_btn_buyagain).performClick();
		waitFor(() -> shipped.isFinishing());
		// Buy again appends product 5 to the cart at its price and switches the main screen to the
		// cart tab.
		assertEquals(4, server.rows("cart").size());
		assertEquals("云南普洱茶饼 357g", row("cart", 3, "ProductSaleName"));
		assertEquals("128.00", row("cart", 3, "ProductPrice"));
		assertEquals(2, main.getTabHost().getCurrentTab());
	}

	@Test
	public void orderScreensPayByCashBackToTheUserTabOrTopUpWhenShort() throws Exception {
		MainActivity main = LaunchTest.main("0.0");
		login();
		ShoppingAllOrderListActivity all = open(ShoppingAllOrderListActivity.class, to(ShoppingAllOrderListActivity.class));
		orderRow(orders(all, R.id.s_o_a_o_l_lmlv_myorderlist, 5), 0).findViewById(R.id.i_s_o_btn_pingjia).performClick();
		// Paying row 0 from the full list returns to the main screen on tab 3, not the cart tab.
		pay(ShadowDialog.getLatestDialog(), "123456");
		waitFor(() -> all.isFinishing());
		assertEquals("2", row("orders", 0, "PayStatusId"));
		assertEquals(3, main.getTabHost().getCurrentTab());
		assertEquals(MainActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());

		// The cash balance drops by the order's 164.80: 3560.80 − 164.80 = 3396.00.
		assertEquals("3396.00", row("cash_accounts", 0, "TotalCash"));

		// With the balance at 100.00, too little for the order, paying sends the user to the
		// top-up screen.
		useData("\"TotalCash\": \"3560.80\"", "\"TotalCash\": \"100.00\"");
		MyOrderActivity unpaid = open(MyOrderActivity.class, to(MyOrderActivity.class).putExtra("flag", "2"));
		orderRow(orders(unpaid, R.id.myorder_lmlv_myorderlist, 1), 0).findViewById(R.id.i_s_o_btn_pingjia).performClick();
		pay(ShadowDialog.getLatestDialog(), "123456");
		waitFor(() -> unpaid.isFinishing());
		assertEquals(UserCashTopupActivity.class.getName(), shadowOf(unpaid).getNextStartedActivity().getComponent().getClassName());
	}
	static ShoppingOrderDetailActivity detail(String orderNum) throws Exception {
		login();
		ShoppingOrderDetailActivity detail = open(ShoppingOrderDetailActivity.class, to(ShoppingOrderDetailActivity.class).putExtra("msg1", orderNum));
		// The info layout turns visible once the order's reply is shown.
		waitFor(() -> detail.findViewById(R.id.s_o_d_ll_info).getVisibility() == View.VISIBLE);
		return detail;
	}

	@Test
	public void orderDetailConfirmsReceiptAndShowsTheTracking() throws Exception {
		ShoppingOrderDetailActivity detail = detail("201703080003");
		assertTrue(texts(detail.getWindow().getDecorView()).contains("东北黑木耳 250g"));
		assertEquals("已发货", text(detail, R.id.s_o_d_tv_zhuangtai));
		assertEquals("确认收货", text(detail, R.id.gopay_and_config));
		detail.findViewById(R.id.gopay_and_config).performClick();
		// Confirming receipt hides the button and sets status id 5.
		waitFor(() -> detail.findViewById(R.id.gopay_and_config).getVisibility() == View.GONE);
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		assertEquals("5", row("orders", 2, "StrOrderStatusId"));
		detail.findViewById(R.id.s_o_d_ll_order_tracking).performClick();
		// The tracking screen receives the order number and loads its tracking page for it.
		ShoppingOrderDetailTrackingActivity tracking = open(ShoppingOrderDetailTrackingActivity.class, shadowOf(detail).getNextStartedActivity());
		assertEquals("http://service.orders.example/GetInvoiceDetail.aspx?OrderNum=201703080003",
				shadowOf(tracking.<WebView>findViewById(R.id.s_o_wv_order_detail_tracking)).getLastLoadedUrl());
	}

	@Test
	public void orderDetailPaysWithTheTypedPassword() throws Exception {
		ShoppingOrderDetailActivity detail = detail("201703150001");
		assertEquals("去付款", text(detail, R.id.gopay_and_config));
		detail.findViewById(R.id.gopay_and_config).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		pay(dialog, "");
		assertEquals(detail.getString(R.string.pay_str_title), ShadowToast.getTextOfLatestToast());
		// A wrong password is refused by the server with a toast, and the order stays unpaid (1).
		pay(dialog, "654321");
		waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", row("orders", 0, "PayStatusId"));
		detail.findViewById(R.id.gopay_and_config).performClick();
		pay(ShadowDialog.getLatestDialog(), "123456");
		waitFor(() -> "2".equals(row("orders", 0, "PayStatusId")) && "支付成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void commentIconOpensTheCommentScreenAndAPostedCommentReloads() throws Exception {
		ShoppingOrderDetailActivity detail = detail("201702200004");
		ListView products = detail.findViewById(R.id.s_o_d_lvns_prolist);
		// Row 1's comment icon starts the comment screen for a result, with the product name,
		// product id and order number.
		products.getChildAt(1).findViewById(R.id.i_s_o_d_p_l_iv_pingjia).performClick();
		Intent comment = shadowOf(detail).peekNextStartedActivityForResult().intent;
		assertEquals(ProductAddCommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("农家土蜂蜜 500g", comment.getStringExtra("msg1"));
		assertEquals("8", comment.getStringExtra("msg2"));
		assertEquals("201702200004", comment.getStringExtra("msg3"));
		// The server row is changed only after the cancelled result, so the status the screen ends
		// with comes from the reload after result code 1.
		shadowOf(detail).receiveResult(comment, Activity.RESULT_CANCELED, null);
		((Map<String, Object>) server.rows("orders").get(3)).put("OrderStatus", "已评价");
		shadowOf(detail).receiveResult(comment, 1, null);
		waitFor(() -> text(detail, R.id.s_o_d_tv_zhuangtai).equals("已评价"));
	}
	@Test
	public void payResultPayWayAndCouponPagesOpenWithWhatTheyRead() throws Exception {
		// `%d` is the resultCode: 0 gives the paid page and 1 the failed one. 164.8 is shown with
		// two decimals.
		String order = "{\"resultCode\":%d,\"OrderNum\":\"201703150001\",\"ActualPayPrice\":\"164.8\"}";
		OrderResultActivity paid = open(OrderResultActivity.class, to(OrderResultActivity.class).putExtra("msg1", String.format(order, 0)));
		assertEquals("支付成功", text(paid, R.id.title_text));
		assertEquals("订单金额：￥164.80", text(paid, R.id.order_confirm_tv_total));
		assertEquals("订单号：201703150001", text(paid, R.id.order_confirm_tv_ordernumber));
		paid.findViewById(R.id.order_confirm_tv_detail).performClick();
		assertEquals(ShoppingAllOrderListActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
		OrderResultActivity unpaid = open(OrderResultActivity.class, to(OrderResultActivity.class).putExtra("msg1", String.format(order, 1))
				.putExtra("msg2", true));
		assertEquals("订单支付失败", text(unpaid, R.id.order_confirm_tv_stutas));
		assertEquals("订单尚未支付，请到我的订单中重新支付", text(unpaid, R.id.order_confirm_tv_note));

		ShoppingZhifuPeisongWayActivity way = open(ShoppingZhifuPeisongWayActivity.class, to(ShoppingZhifuPeisongWayActivity.class));
		Spinner payWays = way.findViewById(R.id.s_z_p_w_sp_payway);
		waitFor(() -> payWays.getCount() == 4);
		assertEquals("现金账户", payWays.getSelectedItem());
		// Index 3 is cash on delivery, which the screen answers with RESULT_OK, its name and
		// `msg2` "2".
		payWays.setSelection(3);
		way.findViewById(R.id.u_i_u_bt_config).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(way).getResultCode());
		assertEquals("货到付款", shadowOf(way).getResultIntent().getStringExtra("msg1"));
		assertEquals("2", shadowOf(way).getResultIntent().getStringExtra("msg2"));

		ShoppingYouhuiquanActivity coupons = open(ShoppingYouhuiquanActivity.class, to(ShoppingYouhuiquanActivity.class));
		assertEquals("优惠券", text(coupons, R.id.title_text));
	}
}
