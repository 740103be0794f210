package so.shanku.zhongzi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import aym.util.json.JsonMap;
import so.shanku.zhongzi.activity.ShoppingActivity;
import so.shanku.zhongzi.activity.ShoppingAddOrderActivity;
import so.shanku.zhongzi.activity.UserLoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cart, confirm order, addresses, payments, order lists and order detail. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest extends ShopTestBase {

	static void login() {
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit().putString("name", "test")
				.putString("theuserid", "1163").putString("userid", "1163").commit();
	}

	static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static Intent to(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** The cart tab as the main screen starts it. */
	static ShoppingActivity cart() {
		MainActivity main = LaunchTest.main("0.0");
		return open(ShoppingActivity.class, LaunchTest.tab(main, 2));
	}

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

	@SuppressWarnings("unchecked")
	String row(String table, int i, String field) {
		return String.valueOf(((Map<String, Object>) server.rows(table).get(i)).get(field));
	}

	static void ok(AlertDialog dialog) throws Exception {
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> true);
	}

	@Test
	public void guestSeesTheLocalCartAndCheckoutAsksToLogIn() throws Exception {
		app().addShoppingCartNoUser(product("5", "云南普洱茶饼 357g", "128.00", "换购区"));
		ShoppingActivity cart = cart();
		assertTrue(texts(cart.findViewById(R.id.s_lmlv_shopping_product)).contains("云南普洱茶饼 357g"));
		assertEquals("￥128.00", text(cart, R.id.s_tv_zongjia));
		cart.findViewById(R.id.s_ib_qujiesuan).performClick();
		assertEquals(cart.getString(R.string.shopping_nologin), ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void userCartMergesGuestItemsListsAndTotalsTheSelection() throws Exception {
		app().addShoppingCartNoUser(product("5", "云南普洱茶饼 357g", "128.00", "换购区"));
		login();
		ShoppingActivity cart = cart();
		ListView list = cart.findViewById(R.id.s_lmlv_shopping_product);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertTrue(app().getShoppingCartNoUser().isEmpty());
		assertTrue(texts(list).contains("有机五常大米 5kg"));
		assertEquals("￥194.70", text(cart, R.id.s_tv_zongjia));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("￥74.90", text(cart, R.id.s_tv_zongjia));
		cart.findViewById(R.id.s_ib_quanxuan).performClick();
		assertEquals("￥194.70", text(cart, R.id.s_tv_zongjia));
		cart.findViewById(R.id.s_ib_quanxuan).performClick();
		assertEquals("￥0.00", text(cart, R.id.s_tv_zongjia));
		cart.findViewById(R.id.s_ib_qujiesuan).performClick();
		assertEquals(cart.getString(R.string.shopping_noselectpro), ShadowToast.getTextOfLatestToast());
	}
	static ShoppingActivity userCart() throws Exception {
		login();
		ShoppingActivity cart = cart();
		ListView list = cart.findViewById(R.id.s_lmlv_shopping_product);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
		return cart;
	}

	@Test
	public void quantityStepsStayWithin1To999AndAreSaved() throws Exception {
		ListView list = userCart().findViewById(R.id.s_lmlv_shopping_product);
		list.getChildAt(0).findViewById(R.id.i_s_pl_iv_pronum_jia).performClick();
		waitFor(() -> "3".equals(row("cart", 0, "Amount")));
		list.getChildAt(1).findViewById(R.id.i_s_pl_iv_pronum_jian).performClick();
		waitFor(() -> true);
		assertEquals("1", row("cart", 1, "Amount"));
		list.getChildAt(1).findViewById(R.id.i_s_pl_tv_pronum).performClick();
		Dialog typed = ShadowDialog.getLatestDialog();
		EditText number = typed.findViewById(R.id.i_s_et_product_pronum);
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
	public void guestDeleteLeavesTheServerCartAlone() throws Exception {
		app().addShoppingCartNoUser(product("1", "有机五常大米 5kg", "59.90", "消费区"));
		ShoppingActivity cart = cart();
		cart.findViewById(R.id.btn_fun).performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(app().getShoppingCartNoUser().isEmpty());
		assertEquals(View.VISIBLE, cart.findViewById(R.id.s_cart_empty).getVisibility());
		waitFor(() -> false, 500);
		assertEquals(3, server.rows("cart").size());
	}

	@Test
	public void checkoutRefusesTwoAreasElseOpensTheOrderWithTheSelection() throws Exception {
		useData("\"ProductSKU_Id\": \"401\", \"ProductArea\": \"消费区\"", "\"ProductSKU_Id\": \"401\", \"ProductArea\": \"赠送区\"");
		ShoppingActivity cart = userCart();
		cart.findViewById(R.id.s_ib_qujiesuan).performClick();
		assertEquals("消费区/换购区/赠送区的商品请单独结算", ShadowToast.getTextOfLatestToast());
		ListView list = cart.findViewById(R.id.s_lmlv_shopping_product);
		list.performItemClick(list.getChildAt(2), 2, 0);
		cart.findViewById(R.id.s_ib_qujiesuan).performClick();
		Intent order = shadowOf(cart).getNextStartedActivity();
		assertEquals(ShoppingAddOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(159.7, order.getDoubleExtra("msg1", 0), 0.001);
		assertTrue(order.getStringExtra("msg2").contains("\"ProductSKU_Id\":\"101\""));
		assertEquals(3.6, order.getDoubleExtra("msg3", 0), 0.001);
		assertEquals("消费区", order.getStringExtra("msg5"));
	}
}
