// Stand-in for the aym utility library used by the app, written from the app's calls.
package aym.util.getservicesdata;

import java.util.Map;

/**
 * 一次服务器请求: 地址 ip + actionName, 参数, 回调, 以及请求的结果.
 */
public class GetServicesDataQueue {
	/** 请求标识, 与 setWhat 同步 */
	public int what;
	/** 随请求携带的对象 */
	private Object obj;
	private boolean isGet;
	private String ip;
	private String actionName;
	private Map<String, String> params;
	private GetServicesDataUtil.IGetServicesDataCallBack callBack;
	boolean ok;
	String info;
	String error;

	public GetServicesDataQueue() {
	}

	public GetServicesDataQueue(int what, Object obj, boolean isGet, String ip, String actionName,
			Map<String, String> params, GetServicesDataUtil.IGetServicesDataCallBack callBack) {
		this.what = what;
		this.obj = obj;
		this.isGet = isGet;
		this.ip = ip;
		this.actionName = actionName;
		this.params = params;
		this.callBack = callBack;
	}

	public int getWhat() {
		return what;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	public boolean isGet() {
		return isGet;
	}

	public void setGet(boolean isGet) {
		this.isGet = isGet;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public GetServicesDataUtil.IGetServicesDataCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(GetServicesDataUtil.IGetServicesDataCallBack callBack) {
		this.callBack = callBack;
	}

	/** 是否请求成功 (HTTP 200 并读到了正文) */
	public boolean isOk() {
		return ok;
	}

	/** 服务器返回的原始正文 */
	public String getInfo() {
		return info;
	}

	/** 失败原因, 成功时为 null */
	public String getError() {
		return error;
	}

	@Override
	public String toString() {
		return "GetServicesDataQueue [what=" + what + ", url=" + ip + actionName + ", isGet=" + isGet
				+ ", params=" + params + ", ok=" + ok + ", error=" + error + ", info=" + info + "]";
	}
}
