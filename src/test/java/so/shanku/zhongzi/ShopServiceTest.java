/*
 * Drives the app's own request layer against the test shop server, with no screens involved.
 * `call` sends one action through `GetServicesDataUtil` and blocks on the main looper until the
 * reply entity arrives. `params` builds the argument map, and the tests read rows back with the
 * same JSON helpers the app uses. Each test starts from the shipped data, because `ShopTestBase`
 * restarts the server before every test, so writes from one test never reach another.
 */
package so.shanku.zhongzi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The stand-in service answers the app's own calls: reads, writes seen by later reads, refusals. */
@RunWith(RobolectricTestRunner.class)
public class ShopServiceTest extends ShopTestBase {

	/**
	 * Sends one action and returns the finished queue, whose `getInfo()` is the raw reply text;
	 * `waitFor` fails the test after 15 seconds if no reply comes.
	 */
	static GetServicesDataQueue call(String action, Map<String, Object> params) throws Exception {
		// A one-slot array, because the callback lambda can only capture effectively final locals
		// and must still hand the entity back.
		final GetServicesDataQueue[] done = new GetServicesDataQueue[1];
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(action);
		queue.setParamsNoJson(params);
		// The callback runs on the main looper, so it fires only while `waitFor` below is idling
		// that looper.
		queue.setCallBack(entity -> done[0] = entity);
		GetServicesDataUtil.init().getData(queue);
		waitFor(() -> done[0] != null);
		return done[0];
	}

	/**
	 * The first argument goes under `GetDataQueue.Params_key`, and the rest are read as name/value
	 * pairs, so `("x", "a", 1)` gives the map {Params_key: "x", a: 1}. An odd count of pairs
	 * throws ArrayIndexOutOfBoundsException, and a non-String name throws ClassCastException.
	 */
	static Map<String, Object> params(String key, Object... pairs) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put(GetDataQueue.Params_key, key);
		for (int i = 0; i < pairs.length; i += 2) {
			m.put((String) pairs[i], pairs[i + 1]);
		}
		return m;
	}

	/**
	 * Reads a user's cart rows from the reply's "Info" array; the reply must be ok, or the test
	 * fails here.
	 */
	static List<JsonMap<String, Object>> cart(String user) throws Exception {
		GetServicesDataQueue q = call("/ShoppingCartWebService.asmx/GetShoppingCartListByUserAccount", params("userAccount", "userName", user));
		assertTrue(q.isOk());
		return JsonParseHelper.getJsonMap_List_JsonMap(q.getInfo(), "Info");
	}

	@Test
	public void cartReadFiltersByUserAndSeesAnAddedRow() throws Exception {
		// The shipped data must hold at least one row for "test" and none for "nobody", or this
		// read-then-write check proves nothing.
		int before = cart("test").size();
		assertTrue(before > 0);
		assertEquals(0, cart("nobody").size());

		GetServicesDataQueue add = call("/ShoppingCartWebService.asmx/AddShoppingCart", params("addShopping",
				"proId", "3", "proName", "纯棉毛巾三条装", "speStr", "", "Amount", "2", "UserAccount", "test"));
		// `isOkAndCodeIsNot1` is true only when the reply succeeded and did not answer code 1, the
		// refusal code.
		assertTrue(ShowGetDataError.isOkAndCodeIsNot1(RuntimeEnvironment.getApplication(), add.getInfo()));
		List<JsonMap<String, Object>> after = cart("test");
		// The added row must appear last in the user's list, with the name and amount that were
		// sent, and must stay invisible to the other user.
		assertEquals(before + 1, after.size());
		assertEquals("纯棉毛巾三条装", after.get(after.size() - 1).getStringNoNull("ProductSaleName"));
		assertEquals(2, after.get(after.size() - 1).getInt("Amount"));
		assertEquals(0, cart("nobody").size());
	}

	@Test
	public void wrongPasswordAnswersCode1WithTheMessage() throws Exception {
		GetServicesDataQueue q = call("/UserWebService.asmx/CheckLogin", params("userInfo", "UserAccount", "test", "Password", "wrong"));
		assertTrue(q.isOk());
		// Code 1 counts as a failure, and the helper shows the server's message as a toast, which
		// is why the toast text is checked next.
		assertFalse(ShowGetDataError.isOkAndCodeIsNot1(RuntimeEnvironment.getApplication(), q.getInfo()));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

		// The same account with the right password returns the user row under "Info".
		q = call("/UserWebService.asmx/CheckLogin", params("userInfo", "UserAccount", "test", "Password", "123456"));
		assertEquals("test", JsonParseHelper.getJsonMap_List_JsonMap(q.getInfo(), "Info").get(0).getStringNoNull("UserAccount"));
	}

	@Test
	public void unknownActionAnswersCodeMinus1() throws Exception {
		GetServicesDataQueue q = call("/UserWebService.asmx/NoSuchAction", params("x"));
		// An unknown action fails even the plain `isOK` check, and the toast carries the action
		// name.
		assertFalse(ShowGetDataError.isOK(RuntimeEnvironment.getApplication(), q.getInfo()));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("NoSuchAction"));
	}

	/**
	 * Joins the four figures into one string: grade percent, then the `ProductGood`, `ProductZP`
	 * and `ProductCP` counts, for example "50% 1 1 0".
	 */
	static String commentFigures(String proId) throws Exception {
		GetServicesDataQueue q = call("/ProudctWebService.asmx/GetProCommentByProId", params("productId", "proId", proId));
		JsonMap<String, Object> f = JsonParseHelper.getJsonMap_List_JsonMap(q.getInfo(), "Info").get(0);
		return f.getStringNoNull("ProductGrade") + "% " + f.getStringNoNull("ProductGood") + " " + f.getStringNoNull("ProductZP") + " "
				+ f.getStringNoNull("ProductCP");
	}

	@Test
	public void commentFiguresCountTheProductsCommentsByGrade() throws Exception {
		// Product 3 has no comments, so every figure is zero.
		assertEquals("0% 0 0 0", commentFigures("3"));
		assertEquals("50% 1 1 0", commentFigures("5"));
		// Product 5 starts with two comments, one counted as good, giving 50%. A grade-3 comment
		// raises `ProductZP` from 1 to 2, and the percent becomes 1 of 3, shown as 33.
		call("/ProudctWebService.asmx/AddProductComment", params("addproComment", "proId", "5", "Grade", 3, "commentInfo", "还可以吧"));
		assertEquals("33% 1 2 0", commentFigures("5"));
	}

	@Test
	public void anOrderUsesItsCouponSoItIsRefusedAfter() throws Exception {
		// The same order map is sent twice, and both times it carries coupon item 1.
		Map<String, Object> order = params("addorderdetail", "userName", "test", "addressId", "1", "payTypeId", "4", "couponItemId", "1",
				"shoppingCartList", Collections.singletonList(ShoppingTest.product("2", "新疆阿克苏苹果 5斤装", "39.90", "消费区")));
		assertTrue(ShowGetDataError.isOkAndCodeIsNot1(RuntimeEnvironment.getApplication(),
				call("/ShoppingCartWebService.asmx/AddOrderDetail", order).getInfo()));
		// The row count is taken after the first order, so the assertion below proves the refused
		// second order wrote no row.
		int orders = server.rows("orders").size();
		assertFalse(ShowGetDataError.isOkAndCodeIsNot1(RuntimeEnvironment.getApplication(),
				call("/ShoppingCartWebService.asmx/AddOrderDetail", order).getInfo()));
		assertEquals("该优惠券已使用", ShadowToast.getTextOfLatestToast());
		assertEquals(orders, server.rows("orders").size());
	}

	/**
	 * Reads the month total as the plain "Info" string of the reply object, not an array.
	 */
	static String spent(String userid) throws Exception {
		return JsonParseHelper.getJsonMap(call("/SharingRedEnvelopeService.asmx/GetUserMonthConsumptionAmount", params("userid", "userid", userid))
				.getInfo()).getStringNoNull("Info");
	}

	@Test
	public void monthSpendingGrowsWithEachOrderTheUserPays() throws Exception {
		assertEquals("0.00", spent("1163"));
		// Paying the order with the right password adds its 164.80 to user 1163's month total;
		// user 1164 stays at 0.00.
		call("/ShoppingCartWebService.asmx/Getpaymoney", params("paymoney", "userName", "test", "ordernum", "201703150001", "password", "123456"));
		assertEquals("164.80", spent("1163"));
		assertEquals("0.00", spent("1164"));
	}
}
