/*
 * Holds the extra fields of a push message: an integer type and an optional order id.
 */
package hzy.app.networklibrary.util

/** 推送附加字段 */
class JpushBean {
    var type: Int = 0
    var orderId: String? = null
}
