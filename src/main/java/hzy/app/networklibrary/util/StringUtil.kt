/*
 * Converts dp to pixels and runs runtime-permission requests. requestPermissions stores its
 * callback in pending under a new request code. onPermissionsResult, which must receive the
 * activity's permission results, removes that entry and reports one of three outcomes: all
 * granted, denied but still askable, or denied with no more prompts.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.content.pm.PackageManager
import android.content.res.Resources
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import hzy.app.networklibrary.base.BasePermission

object StringUtil {
    /**
     * Maps open request codes to their callbacks. An entry is removed only when a result with its
     * code arrives.
     */
    private val pending = HashMap<Int, BasePermission>()
    private var nextCode = 100

    /**
     * Uses the system display density, and adding 0.5 rounds to nearest: 10 dp at density 2.75
     * gives 27.5 + 0.5, so 28 px.
     */
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /**
     * 申请运行时权限：全部已授权直接 grantPermission；否则系统弹框，结果经 BaseActivity.onRequestPermissionsResult
     * 回到 onPermissionsResult
     */
    fun requestPermissions(activity: Activity, permission: BasePermission, vararg names: String) {
        // Only permissions not yet granted are requested. If all are granted, the callback fires
        // at once with every name, joined by commas.
        val missing = names.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            permission.grantPermission(names.joinToString(","))
            return
        }
        // Codes run from 100 to 255 and then wrap through the mask (256 and 0xff gives 0), so they
        // stay in 0..255.
        val code = nextCode++ and 0xff
        pending[code] = permission
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), code)
    }

    fun onPermissionsResult(activity: Activity, requestCode: Int, names: Array<String>, grantResults: IntArray) {
        // An unknown code, or a result that was already handled, is ignored.
        val permission = pending.remove(requestCode) ?: return
        // A name with no matching grant entry counts as denied.
        val denied = names.filterIndexed { i, _ -> i >= grantResults.size || grantResults[i] != PackageManager.PERMISSION_GRANTED }
        when {
            // Both denial branches report only the first denied name.
            denied.isEmpty() -> permission.grantPermission(names.joinToString(","))
            // still may be asked again
            denied.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } -> permission.deniedAskPermission(denied[0])
            else -> permission.deniedNoAskPermission(denied[0])
        }
    }
}
