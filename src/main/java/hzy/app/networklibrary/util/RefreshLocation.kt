/*
 * An event object carrying a latitude and a longitude, both 0.0 until set.
 */
package hzy.app.networklibrary.util

/** 定位刷新事件：发送时请求重新定位，定位结果带经纬度 */
open class RefreshLocation {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
}
