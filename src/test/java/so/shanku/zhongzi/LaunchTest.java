package so.shanku.zhongzi;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import so.shanku.zhongzi.activity.IndexActivity;
import so.shanku.zhongzi.activity.ProductsTypesActivity;
import so.shanku.zhongzi.activity.ShoppingActivity;
import so.shanku.zhongzi.activity.UserActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends ShopTestBase {

	/** The page of the guide pager that holds the given view id. */
	static View guidePage(InitActivity init, int id) {
		ViewPager pager = init.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(id) != null) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no guide page with that view");
	}

	/** Taps start on the guide page holding pageId and returns the intent that opens the main screen. */
	static Intent start(InitActivity init, int pageId) throws Exception {
		guidePage(init, pageId).findViewById(R.id.iv_start_app).performClick();
		waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
		return shadowOf(init).getNextStartedActivity();
	}

	@Test
	public void startTapOpensMainWithFourTabs() throws Exception {
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		Intent main = start(init, R.id.img_play_redBad);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("0.0", main.getStringExtra("key"));

		MainActivity tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		Class<?>[] screens = {IndexActivity.class, ProductsTypesActivity.class, ShoppingActivity.class, UserActivity.class};
		for (int i = 0; i < screens.length; i++) {
			Intent content = tab(tabs, i);
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
			assertNotNull(Robolectric.buildActivity(screens[i].asSubclass(Activity.class), content).setup().get());
		}
		assertNull(shadowOf(tabs.getTabHost()).getSpecByTag("tab_5"));
	}

	/** The intent of the main screen's tab at this index (Robolectric keeps tab specs, not child windows). */
	static Intent tab(MainActivity main, int index) {
		TabHost.TabSpec spec = shadowOf(main.getTabHost()).getSpecByTag("tab_" + (index + 1));
		return ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
	}
}
