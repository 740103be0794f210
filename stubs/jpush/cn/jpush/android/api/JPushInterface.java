// Stand-in for the JPush Android client SDK's cn.jpush.android.api.JPushInterface (no registry
// serves the Android client). There is no push service here: init registers this install with a
// registration id made on this device, and no messages or notifications arrive.
package cn.jpush.android.api;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {

	/** Broadcast action: this install got its registration id. */
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	/** Broadcast action: a custom message arrived. */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	/** Broadcast action: a notification was shown. */
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	/** Broadcast action: the user opened a notification. */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	/** Extra: the notification's title. */
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	/** Extra: the notification's text. */
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	/** Extra: the additional fields of the push, as JSON text. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String PREFS_NAME = "cn.jpush.android";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	/**
	 * Starts the push client. The first call on an install makes its registration id, which is
	 * kept from then on.
	 */
	public static void init(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// The id is made on the device and stored at once, with no server and no
		// ACTION_REGISTRATION_ID broadcast. The real SDK gets its id from the JPush service later
		// and announces it with that broadcast.
		if (sp.getString(KEY_REGISTRATION_ID, "").length() == 0) {
			String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			sp.edit().putString(KEY_REGISTRATION_ID, id).commit();
		}
	}

	/** The registration id of this install, or "" while it has not registered (before init). */
	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(
				KEY_REGISTRATION_ID, "");
	}
}
