/*
 * Classifies an OrderInfoBean by its status and payment-type codes from Constant, and maps those
 * codes to display text. The range checks depend on the numeric order of the status constants.
 * isOrderJinxingz covers ORDER_STATUS_DAIJIEDAN through ORDER_STATUS_DAIJIESUAN, and
 * isOrderJiedaoke covers everything from ORDER_STATUS_DAIDAODA_MUDIDI upward except
 * ORDER_STATUS_YIQUXIAO.
 */
package hzy.app.networklibrary.util.order

import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.bean.OrderInfoBean

/** 订单状态判断（状态码见 Constant.ORDER_STATUS_*） */
object OrderUtil {
    /** 进行中：待接单到待结算 */
    fun isOrderJinxingz(info: OrderInfoBean?): Boolean =
        info != null && info.status in Constant.ORDER_STATUS_DAIJIEDAN..Constant.ORDER_STATUS_DAIJIESUAN

    /**
     * Unlike isOrderJinxingz, this check and the ones below need a non-null bean.
     */
    fun isDaijiedanOrder(info: OrderInfoBean): Boolean = info.status == Constant.ORDER_STATUS_DAIJIEDAN

    /** 已接到乘客（待到达目的地及之后，取消的除外） */
    fun isOrderJiedaoke(info: OrderInfoBean): Boolean =
        info.status >= Constant.ORDER_STATUS_DAIDAODA_MUDIDI && info.status != Constant.ORDER_STATUS_YIQUXIAO

    /**
     * isOrderJinxingz also covers this status, because it is the upper bound of that range.
     */
    fun isDaijiesuanOrder(info: OrderInfoBean): Boolean = info.status == Constant.ORDER_STATUS_DAIJIESUAN

    /**
     * isCanDeleteOrder combines this check with isCanceledOrder.
     */
    fun isCompletedOrder(info: OrderInfoBean): Boolean = info.status == Constant.ORDER_STATUS_YIWANCHENG

    fun isCanceledOrder(info: OrderInfoBean): Boolean = info.status == Constant.ORDER_STATUS_YIQUXIAO

    /** 已完成或已取消的订单可删除 */
    fun isCanDeleteOrder(info: OrderInfoBean): Boolean = isCompletedOrder(info) || isCanceledOrder(info)

    /**
     * when tests branches in order, so two constants with the same value would always match the
     * first; a status with no branch gives an empty string.
     */
    fun getOrderStatusTipText(info: OrderInfoBean): String = when (info.status) {
        Constant.ORDER_STATUS_DAIJIEDAN -> "待接单"
        Constant.ORDER_STATUS_DAIDAODA_CHUFADI -> "待到达出发地"
        Constant.ORDER_STATUS_YIDAODAO_CHUFADI -> "已到达出发地"
        Constant.ORDER_STATUS_DAIDAODA_MUDIDI -> "待到达目的地"
        Constant.ORDER_STATUS_DAIJIESUAN -> "待支付"
        Constant.ORDER_STATUS_YIWANCHENG -> "已完成"
        Constant.ORDER_STATUS_YIQUXIAO -> "已取消"
        else -> ""
    }

    /** 支付类型：0支付宝 1微信 2余额支付 3现金支付 */
    fun getPaymentTypeTipText(info: OrderInfoBean): String = when (info.paymentType) {
        // Payment types follow the same rule: a code with no branch gives an empty string.
        Constant.TYPE_ZHIFU_ZFB -> "支付宝"
        Constant.TYPE_ZHIFU_WX -> "微信"
        Constant.TYPE_ZHIFU_YUE -> "余额支付"
        Constant.TYPE_ZHIFU_XIANJIN -> "现金支付"
        else -> ""
    }
}
