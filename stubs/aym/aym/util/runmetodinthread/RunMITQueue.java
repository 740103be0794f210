// Stand-in for the aym utility library used by the app, written from the app's calls.
package aym.util.runmetodinthread;

/**
 * 在线程中执行的一个方法调用; 保存回调、返回值和出错原因.
 */
public abstract class RunMITQueue {
	private RunMITUtil.IRunMITCallBack callBack;
	Object result;
	Throwable error;

	public void setCallBack(RunMITUtil.IRunMITCallBack callBack) {
		this.callBack = callBack;
	}

	RunMITUtil.IRunMITCallBack getCallBack() {
		return callBack;
	}

	/** 执行方法调用, 在工作线程中被调用 */
	abstract Object run() throws Exception;
}
