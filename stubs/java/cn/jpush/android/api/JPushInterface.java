// Stand-in for the JPush SDK: a fixed registration id, and deliverPush hands the app's receiver the broadcast of a delivered push.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static String getRegistrationID(Context context) {
        return "1a0018970a8c1d2e3f4";
    }

    public static void deleteAlias(Context context, int sequence) {
    }

    /** Sends what the push service sends on a delivered push: action is one of the ACTION_ names, extras the push's JSON extras. */
    public static void deliverPush(Context context, String action, String extras) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()).putExtra(EXTRA_EXTRA, extras));
    }
}
