// Stand-in for the aym utility library used by the app, written from the app's calls.
package aym.util.runmetodinthread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.os.Handler;
import android.os.Looper;

/**
 * 在工作线程中执行方法调用, 成功后在主线程回调.
 */
public class RunMITUtil {
	private static RunMITUtil instance;

	private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "RunMIT");
			t.setDaemon(true);
			return t;
		}
	});
	private final Handler handler = new Handler(Looper.getMainLooper());

	private RunMITUtil() {
	}

	public static synchronized RunMITUtil init() {
		if (instance == null) {
			instance = new RunMITUtil();
		}
		return instance;
	}

	/** 执行队列; 调用失败时错误保存在队列中, 不回调 */
	public void runQueue(final RunMITQueue queue) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					queue.result = queue.run();
				} catch (Throwable e) {
					queue.error = e;
					android.util.Log.e("RunMITUtil", "run failed", e);
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (queue.getCallBack() != null) {
							queue.getCallBack().onRuned(queue);
						}
					}
				});
			}
		});
	}

	/** 方法执行完成的回调, 在主线程中调用 */
	public interface IRunMITCallBack {
		void onRuned(RunMITQueue queue);
	}
}
