// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent (not served by a
// registry). Analytics are not rebuilt here: the calls are accepted and nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/** Called from an Activity's onResume. */
	public static void onResume(Context context) {
	}

	/** Called from an Activity's onPause. */
	public static void onPause(Context context) {
	}

	/** Counts the custom event eventId. */
	public static void onEvent(Context context, String eventId) {
	}
}
