/*
 * Wraps an OkHttp response body so that every read through source() adds to a running byte count.
 * Each new total is posted to the main thread together with contentLength. The wrapped source is
 * built once and cached, so all reads share one counter. Each post goes to whichever
 * FileCallback.current was set when its bytes were read.
 */
package so.shanku.zhongzi.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 包装下载的响应体：统计从 source() 读出的字节数，并在主线程中报告给当前的 FileCallback.onLoading
 */
public class FileResponseBody extends ResponseBody {
	private Response originalResponse;
	private BufferedSource bufferedSource;
	/**
	 * Posting through the main looper lets onLoading update views directly.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public FileResponseBody(Response originalResponse) {
		this.originalResponse = originalResponse;
	}

	@Override
	public MediaType contentType() {
		return originalResponse.body().contentType();
	}

	@Override
	public long contentLength() {
		return originalResponse.body().contentLength();
	}

	@Override
	public BufferedSource source() {
		if (bufferedSource == null) {
			bufferedSource = Okio.buffer(new ForwardingSource(originalResponse.body().source()) {
				// Cumulative across reads. For example, reads of 8192 and then 4096 bytes post
				// 8192 and then 12288.
				private long bytesReaded = 0;

				@Override
				public long read(Buffer sink, long byteCount) throws IOException {
					long bytesRead = super.read(sink, byteCount);
					// -1 marks the end of the stream and adds nothing.
					if (bytesRead != -1) {
						bytesReaded += bytesRead;
						// contentLength is the original body's length, and OkHttp gives -1 when
						// the server sent none.
						postLoading(bytesReaded, contentLength());
					}
					return bytesRead;
				}
			});
		}
		return bufferedSource;
	}

	private void postLoading(final long progress, final long total) {
		// current is read on the reading thread when the bytes arrive, not later when the Runnable
		// runs.
		final FileCallback callback = FileCallback.current;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onLoading(progress, total);
			}
		});
	}
}
