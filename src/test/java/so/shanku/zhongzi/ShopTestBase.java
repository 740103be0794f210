/*
 * Base for the Robolectric tests, giving each test a fresh shop server and routing the app's HTTP
 * traffic to it through `useAsProxy`. The app's request pool runs on worker threads and delivers
 * replies on the main looper, so `waitFor` alternates idling that looper with sleeping until a
 * condition holds. `stopServer` drains the pool and looper before the server goes down. `texts`
 * flattens a view tree into its visible text, for assertions on what a screen shows.
 */
package so.shanku.zhongzi;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import aym.util.getservicesdata.GetServicesDataUtil;
import shopservice.ShopServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in shop service for each test on a free port and sends the app's requests to it
 * through the JVM's proxy settings; the code's own host names stay as written.
 */
public abstract class ShopTestBase {
	/**
	 * Replaced by `useData`, so tests must read this field after calling it rather than keeping
	 * the old instance.
	 */
	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 and the shipped data file; every test starts from the same rows, whatever an
		// earlier test wrote.
		server = ShopServer.start(0, ShopServer.DEFAULT_DATA);
		server.useAsProxy();
		// Clears the saved login so a user from the last test does not carry over; tests that need
		// one call `login()` themselves.
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit().clear().commit();
	}

	/** Restarts the service on the shipped data with one text replaced: the rows a test chooses. */
	protected void useData(String from, String to) throws Exception {
		String data = new String(Files.readAllBytes(Paths.get(ShopServer.DEFAULT_DATA)), StandardCharsets.UTF_8);
		// Fails loudly if the text is absent, because otherwise the server would quietly run on
		// unchanged data and the test would check the wrong rows.
		if (!data.contains(from)) {
			fail("data has no " + from);
		}
		Path file = Files.createTempFile("shop-data", ".json");
		// `replace` changes every occurrence, not just the first, so `from` must be unique for a
		// change to a single row.
		Files.write(file, data.replace(from, to).getBytes(StandardCharsets.UTF_8));
		// The old server is stopped before the new one starts, and the proxy is pointed at the new
		// one.
		server.stop();
		server = ShopServer.start(0, file.toString());
		server.useAsProxy();
	}

	/**
	 * Lets the replies still on their way reach this test's screens first: one handled in the next
	 * test would close a dialog whose pending layout the looper's reset between tests has dropped.
	 */
	@After
	public void stopServer() throws Exception {
		// The result is ignored: after 15 seconds the server is stopped whatever is still pending.
		waitFor(() -> {
			if (!requestsDone()) {
				return false;
			}
			// Idling can hand a reply to code that sends a new request, so the pool is checked
			// again after the idle.
			shadowOf(Looper.getMainLooper()).idle();
			return requestsDone();
		}, 15000);
		server.stop();
	}

	/** Whether the app's request pool has no request queued or running. */
	static boolean requestsDone() throws Exception {
		// Reads the private `pool` field of the `GetServicesDataUtil` singleton by reflection; if
		// that field is renamed or changes type, this throws.
		Field f = GetServicesDataUtil.class.getDeclaredField("pool");
		f.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(GetServicesDataUtil.init());
		// Both are needed: a task waiting in the queue is not counted as active.
		return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
	}

	/** Runs the main looper until the condition holds: the app's replies arrive from worker threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		if (!waitFor(condition, 15000)) {
			fail("condition not met in time");
		}
	}

	/** Runs the main looper, its clock too, for at most the given time or until the condition holds. */
	public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
		// The deadline is wall-clock time, while each pass also moves the looper's own clock
		// forward by 50 ms, so delayed posts fire as well.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// A null from the condition counts as not met.
			if (Boolean.TRUE.equals(condition.call())) {
				return true;
			}
			// Gives the worker threads time to finish before the next pass.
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
		// Skips `INVISIBLE` and `GONE` views and their whole subtrees, so hidden children of a
		// hidden parent never appear.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their text is collected; empty texts add
		// no line.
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
