// Stand-in for the aym utility library used by the app, written from the app's calls.
package aym.util.getservicesdata;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.os.Handler;
import android.os.Looper;

/**
 * 访问服务器的工具: 在线程池中执行请求, 在主线程中回调.
 */
public class GetServicesDataUtil {
	private static GetServicesDataUtil instance;

	private final ExecutorService pool = Executors.newFixedThreadPool(5, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "GetServicesData");
			t.setDaemon(true);
			return t;
		}
	});
	private final Handler handler = new Handler(Looper.getMainLooper());

	private GetServicesDataUtil() {
	}

	public static synchronized GetServicesDataUtil init() {
		if (instance == null) {
			instance = new GetServicesDataUtil();
		}
		return instance;
	}

	/**
	 * 异步请求; 结束后在主线程调用队列的回调, 传回同一个队列对象.
	 */
	public void getData(final GetServicesDataQueue queue) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					queue.info = request(queue.getIp() + queue.getActionName(), queue.getParams(), queue.isGet());
					queue.ok = true;
				} catch (Exception e) {
					queue.ok = false;
					queue.error = e.toString();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (queue.getCallBack() != null) {
							queue.getCallBack().onLoaded(queue);
						}
					}
				});
			}
		});
	}

	/**
	 * HTTP 请求, GET 把参数接在地址后, POST 以表单提交; 返回应答正文, 非 200 时抛出异常.
	 */
	static String request(String url, Map<String, String> params, boolean isGet) throws Exception {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		if (isGet && query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(20000);
			if (!isGet) {
				byte[] body = query.toString().getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + code + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 请求结束的回调, 在主线程中调用.
	 */
	public interface IGetServicesDataCallBack {
		void onLoaded(GetServicesDataQueue entity);
	}
}
