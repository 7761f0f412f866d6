package hyz.app.gaodemaplibrary.map

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.util.showToast

object MapNaviUtilKotlin {

    /**
     * Hands the trip to an installed navigation app: a geo: URI for the destination, the start
     * as extras. Without such an app a toast says so.
     */
    fun startNavi(context: Context, start: SearchAddressEvent, end: SearchAddressEvent?) {
        if (end == null) {
            showToast(context, "目的地获取失败，无法导航")
            return
        }
        val name = Uri.encode(end.addressName ?: "")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:${end.latitude},${end.longitude}?q=${end.latitude},${end.longitude}($name)"))
            .putExtra("startLatitude", start.latitude)
            .putExtra("startLongitude", start.longitude)
            .putExtra("startName", start.addressName)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showToast(context, "未找到可用的导航应用")
        }
    }
}
