// Stand-in for the aym utility library used by the app, written from the app's calls.
package aym.util.versionup;

import java.util.Map;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;

/**
 * 查询服务器上的版本信息, 与本应用的版本一起交给回调.
 */
public class VersionUpdateUtil {
	private final Context context;

	private VersionUpdateUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static VersionUpdateUtil init(Context context) {
		return new VersionUpdateUtil(context);
	}

	/**
	 * 异步查询 ip + action; 在主线程中回调 netError 或 isUpdate.
	 */
	public void doSelectVersion(String ip, String action, Map<String, String> params, boolean isGet,
			final IVersionSelectedCallBack callBack) {
		GetServicesDataQueue queue = new GetServicesDataQueue(0, null, isGet, ip, action, params,
				new GetServicesDataUtil.IGetServicesDataCallBack() {
					@Override
					public void onLoaded(GetServicesDataQueue entity) {
						if (!entity.isOk()) {
							callBack.netError(entity.getError());
							return;
						}
						String name = "";
						int code = 0;
						try {
							PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
							name = info.versionName;
							code = info.versionCode;
						} catch (PackageManager.NameNotFoundException e) {
						}
						callBack.isUpdate(entity.getInfo(), name, code);
					}
				});
		GetServicesDataUtil.init().getData(queue);
	}
}
