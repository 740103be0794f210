/*
 * Singleton entry point that builds request parameters and starts calls through the Retrofit
 * client. It wraps the caller's listener in an APICallback.
 */
package so.shanku.zhongzi.Http;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import so.shanku.zhongzi.Http.bean.dataBean;

public class WebServiceAPI {

	private WebServiceAPI() {
		super();
	}

	/**
	 * Holder class: the instance is built when this class is first loaded, which happens on the
	 * first getInstance call. Class initialization guarantees that happens once.
	 */
	private static class Datacontroller {
		private static WebServiceAPI instance = new WebServiceAPI();
	}

	public static WebServiceAPI getInstance() {
		return Datacontroller.instance;
	}

	private String getMimeType(File f) {
		String type = "";
		String ext = getSuffix(f);
		if (ext == null) {
			type = "file/*";
		} else {
			MimeTypeMap mime = MimeTypeMap.getSingleton();// 得到单例ＭＩＭＥ
			type = mime.getMimeTypeFromExtension(ext);
			if (type == null || type.isEmpty()) {
				type = "file/*";
			}
		}
		return type;
	}

	/**
	 * Returns the lowercased text after the last dot, so "a.b.JPG" gives "jpg". It returns null
	 * for a missing file, a directory, a name without a dot or a name ending in a dot.
	 */
	private String getSuffix(File f) {
		String suffix = null;
		if (f != null && f.exists() && !f.isDirectory()) {
			String name = f.getName();
			if (!name.equals("") && !name.endsWith(".")) {
				int index = name.lastIndexOf(".");
				if (index != -1) {
					suffix = name.substring(index + 1).toLowerCase(Locale.US);// 最后一个点和尾之间的文件名
				}
			}
		}
		return suffix;
	}

	public void mainContentList(APICallback.OnResposeListener l , Context context) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Posts an empty form map, and tag 0 is the value the listener receives back.
		APIClient.getInstance().getAPIService(dataBean.class).PostAPI(Urls.Action_mainContentList, params, new APICallback(context, l, 0));
	}
}
