package hzy.app.networklibrary.util

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Wraps the default EventBus for posting normal and sticky events and clearing sticky ones.
 * register and unregister check isRegistered first, so a base class can call them on every page
 * without tracking state.
 */
object EventBusUtil {
    fun post(event: Any) = EventBus.getDefault().post(event)

    fun postSticky(event: Any) = EventBus.getDefault().postSticky(event)

    fun removeAllSticky() = EventBus.getDefault().removeAllStickyEvents()

    /** 注册有 @Subscribe 方法的页面（基类调用；没有订阅方法的类 EventBus 不允许注册） */
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber) && hasSubscribe(subscriber.javaClass)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().unregister(subscriber)
    }

    private fun hasSubscribe(clazz: Class<*>): Boolean {
        var c: Class<*>? = clazz
        while (c != null && !c.name.startsWith("android.")) {
            if (c.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) }) return true
            c = c.superclass
        }
        return false
    }
}
