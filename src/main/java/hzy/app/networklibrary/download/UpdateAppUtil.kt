/*
 * Offers an in-app update. checkAndroidO compares the installed version code with the server's
 * UpgradeInfoBean and shows a dialog whose update button calls download. download checks the
 * install permission on Android O and later, then hands the apk URL to the system DownloadManager.
 * Nothing is kept between calls, so each check starts fresh.
 */
package hzy.app.networklibrary.download

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.support.v7.app.AlertDialog
import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.util.showToast

/** 版本更新：服务器版本号大于当前版本时提示下载，强制更新时不能取消 */
object UpdateAppUtil {
    fun checkAndroidO(activity: Activity, info: UpgradeInfoBean?) {
        // A missing info or an empty url ends the check silently, so no dialog ever appears
        // without a download address.
        if (info == null || info.url.isNullOrEmpty()) return
        @Suppress("DEPRECATION")
        val current = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
        // Equal codes count as up to date: server 12 against installed 12 returns here, while 13
        // shows the dialog.
        if (info.versionCode <= current) return
        val isForce = info.isForce == 1
        val builder = AlertDialog.Builder(activity)
            .setTitle("发现新版本 " + (info.versionName ?: ""))
            .setMessage(info.content ?: "")
            .setCancelable(!isForce)
            .setPositiveButton("立即更新") { _, _ -> download(activity, info.url) }
        if (!isForce) builder.setNegativeButton("以后再说", null)
        builder.show()
    }

    private fun download(activity: Activity, url: String) {
        // Android O and later install a downloaded apk only with the "install unknown apps" permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.packageManager.canRequestPackageInstalls()) {
            activity.startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.packageName)))
            showToast(activity, "请允许安装未知应用后再更新")
            // Nothing is queued on this path; once permission is granted, the update has to be
            // started again.
            return
        }
        // The file is saved as update.apk in the app's own external Downloads directory, and the
        // system notification stays visible after the download completes.
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(activity.applicationInfo.loadLabel(activity.packageManager))
            .setMimeType("application/vnd.android.package-archive")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "update.apk")
        (activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        showToast(activity, "正在下载新版本")
    }
}
