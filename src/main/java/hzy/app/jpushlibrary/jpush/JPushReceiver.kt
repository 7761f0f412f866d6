package hzy.app.jpushlibrary.jpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.JPushInterface
import hzy.app.networklibrary.util.AppUtil
import org.greenrobot.eventbus.EventBus

/**
 * Push receiver: a new registration id is re-sent, a received push becomes a PushEvent, an opened
 * notification opens MainActivity with the push's extras (it reads EXTRA_EXTRA).
 */
class JPushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            JPushInterface.ACTION_REGISTRATION_ID -> EventBus.getDefault().post(RefreshRegisterIdEvent())
            JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.ACTION_NOTIFICATION_RECEIVED ->
                EventBus.getDefault().post(PushEvent().apply {
                    type = AppUtil.getJpushBean(intent.getStringExtra(JPushInterface.EXTRA_EXTRA))?.type ?: 0
                })
            JPushInterface.ACTION_NOTIFICATION_OPENED -> {
                val main = Intent().setClassName(context, context.packageName + ".MainActivity")
                main.putExtras(intent)
                main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                context.startActivity(main)
            }
        }
    }
}
