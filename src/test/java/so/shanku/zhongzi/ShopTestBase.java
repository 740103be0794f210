package so.shanku.zhongzi;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import shopservice.ShopServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in shop service for each test on a free port and sends the app's requests to it
 * through the JVM's proxy settings; the code's own host names stay as written.
 */
public abstract class ShopTestBase {
	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = ShopServer.start(0, ShopServer.DEFAULT_DATA);
		server.useAsProxy();
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit().clear().commit();
	}

	/** Restarts the service on the shipped data with one text replaced: the rows a test chooses. */
	protected void useData(String from, String to) throws Exception {
		String data = new String(Files.readAllBytes(Paths.get(ShopServer.DEFAULT_DATA)), StandardCharsets.UTF_8);
		if (!data.contains(from)) {
			fail("data has no " + from);
		}
		Path file = Files.createTempFile("shop-data", ".json");
		Files.write(file, data.replace(from, to).getBytes(StandardCharsets.UTF_8));
		server.stop();
		server = ShopServer.start(0, file.toString());
		server.useAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds: the app's replies arrive from worker threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		if (!waitFor(condition, 15000)) {
			fail("condition not met in time");
		}
	}

	/** Runs the main looper, its clock too, for at most the given time or until the condition holds. */
	public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (Boolean.TRUE.equals(condition.call())) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The texts a person sees in a view tree, one per line. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), b);
			}
		}
	}
}
