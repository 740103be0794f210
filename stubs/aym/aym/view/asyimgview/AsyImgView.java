// Stand-in for the aym utility library used by the app, written from the app's calls.
package aym.view.asyimgview;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * 异步加载网络图片的 ImageView, 图片在内存中缓存.
 */
public class AsyImgView extends ImageView {
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyImgView");
			t.setDaemon(true);
			return t;
		}
	});
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	/** 当前等待加载的地址 */
	private String imgUrl;

	public AsyImgView(Context context) {
		super(context);
	}

	public AsyImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 异步加载图片; null、"" 和 "null" 不加载, 保留当前图片.
	 */
	public void setImgUrl(String url) {
		imgUrl = null;
		if (url == null || "".equals(url) || "null".equals(url)) {
			return;
		}
		if (!url.startsWith("http")) {
			return;
		}
		Bitmap cached = CACHE.get(url);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		imgUrl = url;
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				CACHE.put(url, bitmap);
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imgUrl)) {
							imgUrl = null;
							setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(20000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				return bitmap;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			android.util.Log.e("AsyImgView", "load " + url + " failed: " + e);
			return null;
		}
	}
}
