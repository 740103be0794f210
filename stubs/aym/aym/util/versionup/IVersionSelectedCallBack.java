// Stand-in for the aym utility library used by the app, written from the app's calls.
package aym.util.versionup;

/**
 * 版本查询的回调, 在主线程中调用.
 */
public interface IVersionSelectedCallBack {
	/** 查询失败 */
	void netError(String error);

	/**
	 * 查询成功
	 * 
	 * @param serviceInfo 服务器返回的原始正文
	 * @param thisVersionName 本应用的版本名
	 * @param thisVersionCode 本应用的版本号
	 * @return 是否需要更新
	 */
	boolean isUpdate(String serviceInfo, String thisVersionName, int thisVersionCode);
}
