// Stand-in for the UnionPay payment plugin SDK's com.unionpay.UPPayAssistEx (not served by a
// registry). The UnionPay plugin is not installed here and cannot be installed: startPay answers
// "not installed" and never pays. Only a test may set the answer of the next startPay with
// setNextResult.
package com.unionpay;

import android.app.Activity;
import android.content.Context;

public class UPPayAssistEx {

	/** startPay's answer when the plugin is not installed. */
	private static final int PLUGIN_NOT_FOUND = -1;

	private static volatile Integer nextResult;

	/**
	 * Starts the plugin to pay the trade number tn in mode ("00" live, "01" test). Answers 0 when
	 * the plugin started, -1 when it is not installed, 2 when it needs an upgrade.
	 */
	public static int startPay(Activity activity, String spId, String sysProvider, String tn,
			String mode) {
		// Unlike the real SDK, which starts the UnionPay plugin's payment screen, this stub
		// ignores every argument and only hands back the stored answer or -1.
		Integer result = nextResult;
		nextResult = null;
		return result != null ? result : PLUGIN_NOT_FOUND;
	}

	/** Installs the plugin; there is no plugin package here, so nothing is installed. */
	public static boolean installUPPayPlugin(Context context) {
		return false;
	}

	/** For tests only: the answer of the next startPay; it falls back to -1 after that one. */
	public static void setNextResult(int result) {
		nextResult = result;
	}
}
