/*
 * Runs the app in Robolectric against a local ShopServer and prints the texts of each screen. It
 * prints the launch screen first, then taps start on the guide page and prints the four tab
 * screens of MainActivity. The server is stopped in a finally block even if a step fails.
 */
package so.shanku.zhongzi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopservice.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the stand-in service, then the launcher, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		// The data file comes from the shop.data system property, falling back to
		// ShopServer.DEFAULT_DATA.
		ShopServer server = ShopServer.start(0, System.getProperty("shop.data", ShopServer.DEFAULT_DATA));
		server.useAsProxy();
		try {
			final InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
			// A condition that never holds makes this wait run for its whole limit of 6000 before
			// the guide page is read.
			ShopTestBase.waitFor(() -> false, 6000);
			show("引导页", init.getWindow().getDecorView());
			LaunchTest.guidePage(init, R.id.img_play_redBad).findViewById(R.id.iv_start_app).performClick();
			ShopTestBase.waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
			Intent main = shadowOf(init).getNextStartedActivity();
			MainActivity tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get();
			for (int i = 0; i < 4; i++) {
				Intent content = LaunchTest.tab(tabs, i);
				// Builds whatever activity class the tab's intent names and sets it up.
				Activity screen = Robolectric.buildActivity(Class.forName(content.getComponent().getClassName())
						.asSubclass(Activity.class), content).setup().get();
				ShopTestBase.waitFor(() -> false, 3000);
				show("标签 " + (i + 1) + ": " + screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
			}
		} finally {
			server.stop();
		}
	}

	private static void show(String title, View root) {
		System.out.println("===== " + title + " =====");
		System.out.print(ShopTestBase.texts(root));
	}
}
