/*
 * Posted by JPushReceiver; type is 0 when the extras yield no type.
 */
package hzy.app.jpushlibrary.jpush

/**
 * 极光推送消息事件，type为推送类型（30：新派单）
 */
open class PushEvent {
    var type: Int = 0
}
