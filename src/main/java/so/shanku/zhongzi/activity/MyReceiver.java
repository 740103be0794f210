/*
 * Handles JPush broadcasts. Registration and custom-message actions are taken without further
 * work, and received notifications are read from their extras. When a notification is opened,
 * MainActivity starts in a new task with a "key" extra parsed from the notification's JSON extra.
 */
package so.shanku.zhongzi.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

import so.shanku.zhongzi.MainActivity;

/**
 * 自定义的jpush广播
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";
    private NotificationManager nm;
    private String key;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(nm==null){
            // Fetched lazily on the first broadcast and reused after that.
            nm = (NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = JPushInterface.getRegistrationID(context);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // 自定义消息不会展示在通知栏，完全要开发者写代码去处理
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            receivingNotification(context,bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            openNotification(context,bundle);
        }
    }

    /**
     * 接收通知
     * @param context
     * @param bundle
     */
    private void receivingNotification(Context context,Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
    }

    /**
     * 打开通知(被点击)
     *
     * @param context
     * @param bundle
     */
    private void openNotification(Context context,Bundle bundle) {
        Intent mIntent = new Intent(context, MainActivity.class);
        // 从通知附加数据中取出key
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        try {
            // A missing extra becomes an empty string, which JSONObject rejects, so it takes the
            // catch path. The same happens when the JSON has no "key".
            JSONObject jsonObject = new JSONObject(extra != null ? extra : "");
            key = jsonObject.getString("key");
            mIntent.putExtra("key", key);
        } catch (JSONException e) {
            // 因为所有的 与MainActivity相关的都传key,因此这里屏蔽一些不符合要求的 情况
            e.printStackTrace();
            // MainActivity always receives a key, and any extra that cannot be parsed yields the
            // fixed "0.0".
            mIntent.putExtra("key","0.0");
        }
        // Required because the start comes from a receiver's context rather than an activity.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
    }
}
