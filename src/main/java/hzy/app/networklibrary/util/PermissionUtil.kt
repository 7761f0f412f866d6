/*
 * Shows a dialog that explains a refused permission. Its confirm button opens the app's system
 * details page, and its cancel button only dismisses it.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v7.app.AlertDialog

object PermissionUtil {
    /** 权限被拒绝时提示，可去系统设置页开启 */
    fun showPermissionDialog(context: Context, msg: String) {
        // An AlertDialog needs a context that can host a window, which in practice is an Activity.
        AlertDialog.Builder(context)
            .setTitle("权限申请")
            .setMessage(msg)
            .setNegativeButton("取消", null)
            .setPositiveButton("去设置") { _, _ ->
                context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            .show()
    }
}
