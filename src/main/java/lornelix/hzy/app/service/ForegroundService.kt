/*
 * Keeps the app running in the foreground with an ongoing low-importance notification; tapping it
 * opens the app's launch activity. On Android O and later, startService uses
 * startForegroundService, which the system accepts only if startForeground follows soon after.
 * onCreate does that.
 */
package lornelix.hzy.app.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat

import lornelix.hzy.app.R

/**
 * 前台保活服务：常驻通知，点击回到首页
 */
class ForegroundService : Service() {

    companion object {
        private const val CHANNEL_ID = "CHANNEL_ID_SERVICE_FOREGROUND"

        fun startService(c: Context) {
            val intent = Intent(c, ForegroundService::class.java)
            // Before O, a plain startService is enough; onCreate still promotes the service to the
            // foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) c.startForegroundService(intent) else c.startService(intent)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // A channel must exist on O and later before the notification can be posted. Creating a
        // channel with an existing id does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .createNotificationChannel(NotificationChannel(CHANNEL_ID, "接单服务", NotificationManager.IMPORTANCE_LOW))
        }
        val launch = packageManager.getLaunchIntentForPackage(packageName)
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions; the launch
        // intent here does not need to be changed later.
        val pendingIntent = android.app.PendingIntent.getActivity(this, 0, launch, android.app.PendingIntent.FLAG_IMMUTABLE)
        startForeground(1, NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在运行，保持接单")
                .setContentIntent(pendingIntent)
                .build())
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed. onStartCommand may
     * then receive a null intent, which this code ignores.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY
}
