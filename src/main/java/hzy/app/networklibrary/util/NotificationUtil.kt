/*
 * Reports whether the app may post notifications, and opens the system page where the user can
 * change that.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.NotificationManagerCompat

object NotificationUtil {
    fun isNotificationEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** 打开本应用的通知设置 */
    fun setNotification(context: Context) {
        // The package is passed under the platform extra and also under the app_package and
        // app_uid keys, so one intent carries it in both forms. NEW_TASK lets a non-Activity
        // context start the page.
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .putExtra("app_package", context.packageName)
            .putExtra("app_uid", context.applicationInfo.uid)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            // If the notification settings page cannot be started, this falls back to the app's
            // general details page.
            context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
