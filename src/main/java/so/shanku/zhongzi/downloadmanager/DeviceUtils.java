/*
 * Reads this app's own PackageInfo through the PackageManager and returns its versionName or
 * versionCode.
 */
package so.shanku.zhongzi.downloadmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 取得本应用的版本信息
 */
public class DeviceUtils {

	/**
	 * 版本名（versionName），如 "1.0.2"
	 */
	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	/**
	 * 版本号（versionCode）
	 */
	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * Flag 0 asks only for the basic package fields, which include both version values. The
	 * checked exception is rethrown unchecked, so callers need no try block.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// 本应用的包名总能查到
			throw new RuntimeException(e);
		}
	}
}
