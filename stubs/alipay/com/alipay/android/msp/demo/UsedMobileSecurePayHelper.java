// Stand-in for the Alipay mobile payment demo's com.alipay.android.msp.demo.UsedMobileSecurePayHelper
// (the Alipay SDK and its demo code are not served by a registry). There is no Alipay client here,
// so no payment is ever made: every play() is answered "not paid". Only a test may set the answer
// of the next play() with setNextResult.
package com.alipay.android.msp.demo;

import android.content.Context;
import android.os.Handler;

/**
 * Pays an order through Alipay and tells the caller whether it was paid.
 */
public class UsedMobileSecurePayHelper {

	private static volatile boolean nextResult;

	private final Handler handler;

	public UsedMobileSecurePayHelper(Context context) {
		this.handler = new Handler(context.getMainLooper());
	}

	/**
	 * Asks to pay money (yuan) for the order orderNum with the title subject. The answer comes to
	 * callBack later on the main thread.
	 */
	public void play(String orderNum, String subject, double money, final IPayCallBack callBack) {
		final boolean paid = nextResult;
		nextResult = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.payed(paid);
			}
		});
	}

	/** For tests only: the answer of the next play(); it falls back to unpaid after that one. */
	public static void setNextResult(boolean paid) {
		nextResult = paid;
	}

	/** The answer of a payment. */
	public interface IPayCallBack {
		void payed(boolean ok);
	}
}
