/*
 * Retrofit callback for a file download. A successful response is streamed to
 * destFileDir/destFileName, and the resulting File goes to onSuccess. A non-2xx status or a write
 * error goes to onFailure, which subclasses must implement from Callback. Each new instance stores
 * itself in the static current field, which FileResponseBody reads to send progress. So a callback
 * must be built before its download body is read.
 */
package so.shanku.zhongzi.downloadmanager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 下载文件的回调：把返回内容写入 destFileDir/destFileName，完成后调用 onSuccess。下载进度由 FileResponseBody
 * 在主线程中通过 onLoading 报告给当前（最近创建的）FileCallback。
 */
public abstract class FileCallback implements Callback<ResponseBody> {
	/** 当前正在下载的回调，FileResponseBody 向它报告进度 */
	static volatile FileCallback current;

	/** 目标文件存储的文件夹路径 */
	private String destFileDir;
	/** 目标文件存储的文件名 */
	private String destFileName;

	public FileCallback(String destFileDir, String destFileName) {
		this.destFileDir = destFileDir;
		this.destFileName = destFileName;
		current = this;
	}

	/** 下载完成 */
	public abstract void onSuccess(File file);

	/** 下载进度：已读取 progress 字节，共 total 字节 */
	public abstract void onLoading(long progress, long total);

	@Override
	public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
		// isSuccessful covers codes 200 to 299. Any other code becomes an IOException such as
		// "HTTP 404" and is passed to onFailure.
		if (!response.isSuccessful()) {
			onFailure(call, new IOException("HTTP " + response.code()));
			return;
		}
		try {
			onSuccess(saveFile(response.body()));
		} catch (IOException e) {
			onFailure(call, e);
		}
	}

	/** 把返回内容写入目标文件 */
	private File saveFile(ResponseBody body) throws IOException {
		File dir = new File(destFileDir);
		if (!dir.exists()) {
			// If the folder still can't be made, the FileOutputStream below throws
			// FileNotFoundException. That is an IOException, so onResponse passes it to onFailure.
			dir.mkdirs();
		}
		File file = new File(dir, destFileName);
		InputStream in = body.byteStream();
		// A file of the same name is overwritten from the start.
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
		} finally {
			// Both streams are closed even when a read or write fails, and the exception still
			// reaches onResponse.
			out.close();
			in.close();
		}
		return file;
	}
}
