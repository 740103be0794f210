/*
 * Sends a form-encoded POST through HttpURLConnection, trying up to n times, and reports one
 * Message to the handler at the end. post encodes the params with encodeForm, reads the reply with
 * readAll and unwraps it with stripXml. doPost and doPost1 differ only in the what used for
 * success, so one Handler can tell the two results apart. Timeouts and unreachable-network errors
 * are retried. A non-200 status, any reply that was read, or any other IOException ends the loop
 * at once.
 */
package so.shanku.zhongzi.util.getdata;

import android.os.Handler;
import android.os.Message;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;

import so.shanku.zhongzi.R;

/**
 * 直接向 WebService 发送表单 POST 请求（须在子线程中调用）。结果以 Message 发给 Handler：what 为 R.id.msgXxx，
 * 成功时 obj 为去掉 XML 外壳后的返回文字。
 */
public class GetData {
	/** 连接超时（毫秒） */
	private static final int CONNECT_TIMEOUT = 15000;
	/** 读取超时（毫秒） */
	private static final int READ_TIMEOUT = 30000;

	/**
	 * POST 请求，成功时发送 R.id.msgResultSuccess
	 * @param handler 接收结果
	 * @param url 完整地址
	 * @param params 表单参数
	 * @param n 最多请求次数（网络失败或超时时重试）
	 */
	public static void doPost(Handler handler, String url, List<NameValuePair> params, int n) {
		post(handler, url, params, n, R.id.msgResultSuccess);
	}

	/**
	 * 同 doPost，成功时发送 R.id.msgloadDetail
	 */
	public static void doPost1(Handler handler, String url, List<NameValuePair> params, int n) {
		post(handler, url, params, n, R.id.msgloadDetail);
	}

	private static void post(Handler handler, String url, List<NameValuePair> params, int n,
			int successWhat) {
		// Starting from failure means an n of 0 or less sends msgResultFailure with a null obj and
		// never touches the network.
		int what = R.id.msgResultFailure;
		Object obj = null;
		for (int i = 0; i < n; i++) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(CONNECT_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				// The body is encoded first so its exact length is known for fixed-length
				// streaming, which sends a Content-Length header instead of chunking.
				byte[] body = encodeForm(params).getBytes("UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
				// Any status other than 200 reports msgServerError and is not retried.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					what = R.id.msgServerError;
					break;
				}
				String result = stripXml(readAll(conn.getInputStream()));
				// An empty reply after unwrapping counts as failure, so a success message always
				// carries a non-empty string.
				if (result.length() == 0) {
					what = R.id.msgResultFailure;
				} else {
					what = successWhat;
					obj = result;
				}
				break;
			} catch (SocketTimeoutException e) {
				// Timeouts and the three connection errors below only set what and go round again;
				// after the last try, their what is the one sent.
				what = R.id.msgTimeOut;
			} catch (UnknownHostException e) {
				what = R.id.msgNetNotConnected;
			} catch (ConnectException e) {
				what = R.id.msgNetNotConnected;
			} catch (NoRouteToHostException e) {
				what = R.id.msgNetNotConnected;
			} catch (IOException e) {
				// Any other IOException, such as a failed read, is not retried.
				what = R.id.msgResultFailure;
				break;
			} finally {
				// Runs on every attempt, including the ones that are retried.
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		// Sent once after the loop; only a success carries an obj.
		Message msg = handler.obtainMessage(what, obj);
		handler.sendMessage(msg);
	}

	/**
	 * Pairs are joined as name=value with '&', and both parts are URL-encoded in UTF-8. A null
	 * value gives "name=" and a null list gives an empty body; for example (a, "x y") and (b,
	 * null) become "a=x+y&b=".
	 */
	private static String encodeForm(List<NameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				sb.append('=');
				if (pair.getValue() != null) {
					sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
		}
		return sb.toString();
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, len);
		}
		in.close();
		// The bytes are decoded only after all have been collected, so multibyte UTF-8 characters
		// split across reads stay whole.
		return bytes.toString("UTF-8");
	}

	/**
	 * 去掉 WebService 返回的 XML 外壳：&lt;?xml …?&gt;&lt;string xmlns=…&gt;内容&lt;/string&gt;，并还原转义字符
	 */
	private static String stripXml(String reply) {
		String text = reply.trim();
		int start = text.indexOf("<string");
		// A reply with no <string element is returned trimmed as it is.
		if (start == -1) {
			return text;
		}
		int end = text.lastIndexOf("</string>");
		int open = text.indexOf('>', start);
		// open is the '>' that ends the start tag, and a '/' just before it marks a self-closing
		// tag.
		if (text.charAt(open - 1) == '/') {
			// <string ... /> 空内容
			return "";
		}
		// If there is no closing tag, or it comes before the start tag ends, the content runs to
		// the end of the text.
		if (end < open) {
			end = text.length();
		}
		// "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
		return text.substring(open + 1, end).replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&apos;", "'").replace("&#xD;", "\r")
				.replace("&#xA;", "\n").replace("&amp;", "&").trim();
	}
}
