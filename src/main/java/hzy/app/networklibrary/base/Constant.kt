/*
 * Holds the app's shared integer codes and string keys: push-extra keys, review, order, payment,
 * coupon, login-page and route-point codes, plus customer-service phone fields and upload folder
 * paths. The codes are plain Ints with no enum behind them, so each group is only meaningful in
 * its own context, and several groups reuse the same numbers. Callers compare raw values from
 * server data or intent extras against these constants.
 */
package hzy.app.networklibrary.base

/**
 * 静态常量类
 * 注：没有写方法作用说明的，可以看英文字面意思即可得知。
 */

object Constant {

    /**
     * 推送广播的action
     */
    const val ACTION_JPUSH = 0

    /**
     *推送的动作类型
     */
    const val KEY_ACTION_TYPE = "action"
    /**
     *推送消息的内容
     */
    const val KEY_ACTION_MESSAGE = "actionmessage"
    /**
     *推送的消息类型
     */
    const val KEY_ACTION_MESSAGE_TYPE = "actionmessagetype"

    /**
     * 审核状态
     */
    const val VERIFY_STATUS_SHENHEZHONG = 0   //审核中
    /**
     * Review status runs 0 to 2 in declaration order, with 0 as the pending state.
     */
    const val VERIFY_STATUS_YITONGGUO = 1     //已通过
    const val VERIFY_STATUS_YIJUJUE = 2       //已拒绝

    /**
     * 订单类型
     */
    const val ORDER_TYPE_CHUXINGDAN = 0  //出行单
    /**
     * Order type values are not in declaration order: carpool is 4, while the three chauffeur
     * kinds take 1 to 3.
     */
    const val ORDER_TYPE_PINCHEDAN = 4   //拼车单
    /**
     * The three chauffeur order kinds (real-time, booked, called for someone else) are
     * consecutive, so a range check from 1 to 3 covers all of them.
     */
    const val ORDER_TYPE_DAIJIADAN_SHISHI = 1//代驾单_实时
    const val ORDER_TYPE_DAIJIADAN_YUYUE = 2//代驾单_预约
    const val ORDER_TYPE_DAIJIADAN_DAIJIAO = 3//代驾单_代叫

    /**
     * 订单列表：订单状态
     */
    //待接单，
    const val ORDER_STATUS_DAIJIEDAN: Int = 0
    //待到达出发地，
    const val ORDER_STATUS_DAIDAODA_CHUFADI: Int = 1
    //已到达出发地，
    const val ORDER_STATUS_YIDAODAO_CHUFADI: Int = 2
    //待到达目的地，
    const val ORDER_STATUS_DAIDAODA_MUDIDI: Int = 3
    //待结算，
    const val ORDER_STATUS_DAIJIESUAN: Int = 4
    //已完成，
    const val ORDER_STATUS_YIWANCHENG: Int = 10
    //已取消
    const val ORDER_STATUS_YIQUXIAO: Int = 11

    /**
     * 商品订单状态
     */
    //待付款
    const val ORDER_STATUS_DAIZHIFU = 0
    //待发货
    const val ORDER_STATUS_DAIFAHUO = 1
    //待收货
    const val ORDER_STATUS_DAISHOUHUO = 2
    //已完成
    const val ORDER_STATUS_YIWANCHENG_GOLD = 10
    //已取消
    const val ORDER_STATUS_YIQUXIAO_GOLD = 11

    /**
     * 车单转单状态
     */
    //0：未处理
    const val ORDER_PUSH_STATUS_DAICHULI = 0
    //1：已同意
    const val ORDER_PUSH_STATUS_YITONGGUO = 1
    //2：已拒绝
    const val ORDER_PUSH_STATUS_YIJUJUE = 2

    /**
     * 支付状态
     */
    //0未支付
    const val PAY_STATUS_WEIZHIFU = 0
    //1已支付
    const val PAY_STATUS_YIZHIFU = 1
    //2待付款
    const val PAY_STATUS_DAIFUKUAN = 2
    //3已退款
    const val PAY_STATUS_YITUIKUAN = 3

    /**
     * 支付类型：0支付宝 1微信 2余额支付 3现金支付
     */
    const val TYPE_ZHIFU_ZFB = 0
    /**
     * Payment type values match the 0 to 3 list in the doc comment above; cash is 3.
     */
    const val TYPE_ZHIFU_WX = 1
    const val TYPE_ZHIFU_YUE = 2
    const val TYPE_ZHIFU_XIANJIN = 3

    /**
     * 司机接单类型
     */
    const val DRIVER_RECEIVING_TYPE_BUXIANZHI = 0    //不限制
    /**
     * Only 0 lifts every restriction; 1 to 3 each allow a single order kind.
     */
    const val DRIVER_RECEIVING_TYPE_ZHIJIEDACHE = 1    //直接打车
    const val DRIVER_RECEIVING_TYPE_ZHIJIEDAIJIA = 2    //直接代驾
    const val DRIVER_RECEIVING_TYPE_ZHIJIEPINCHE = 3    //直接拼车
    /**
     * Value 4 is the only code that combines two order kinds, ride-hailing and carpool.
     */
    const val DRIVER_RECEIVING_TYPE_DACHE_PINCHE = 4    //打车和拼车

    /**
     * 优惠券状态：0未开始 1待使用 2已使用 3已到期
     */
    const val COUPON_STATUS_WEIKAISHI = 0       //未开始
    /**
     * Coupon status follows its lifecycle in order: not started, usable, used, expired.
     */
    const val COUPON_STATUS_DAISHIYONG = 1       //待使用
    const val COUPON_STATUS_YISHIYONG = 2       //已使用
    const val COUPON_STATUS_YIDAOQI = 3       //已到期

    /**
     * 登录页面类型
     */
    const val ENTRY_TYPE_LOGIN_BY_CODE = 0
    /**
     * Login page modes 0 to 9 are all distinct, so one Int extra can select any of these page
     * variants.
     */
    const val ENTRY_TYPE_LOGIN_BY_PWD = 1
    const val ENTRY_TYPE_REGISTER = 2
    const val ENTRY_TYPE_UPDATE_PWD = 3
    const val ENTRY_TYPE_TOKEN_401 = 4
    const val ENTRY_TYPE_ACCOUNT_DELETE = 5
    const val ENTRY_TYPE_ACCOUNT_LOGIN_OTHER = 6
    const val ENTRY_TYPE_BIND_PHONE = 7
    const val ENTRY_TYPE_BIND_PHONE_UPDATE = 8
    const val ENTRY_TYPE_QIEHUAN_ZHANGHAO = 9

    /**
     * 注册、登录、忘记密码 页面类型
     */
    const val CODE_REGISTER = 0    //注册
    /**
     * These codes reuse 0 to 3 independently of the ENTRY_TYPE codes, so CODE_BIND_PHONE and
     * ENTRY_TYPE_LOGIN_BY_PWD are both 1 and must not be mixed.
     */
    const val CODE_BIND_PHONE = 1    //绑定新手机号
    const val CODE_FORGET_PWD = 2    //重置密码
    const val CODE_LOGIN = 3       //登录、免密码登录

    /**
     * 首页用户状态
     */
    const val USER_STATUS_XIUXI = 0       //休息（离线）
    /**
     * Home-screen driver state is binary: 0 is resting (offline) and 1 is listening for orders
     * (online).
     */
    const val USER_STATUS_TINGDAN = 1       //听单（在线）


    /**
     * 跳转页面类型（订单出行相关）
     */
    const val DEAL_TYPE_TO_MAIN = 1       //去订单出行页面
    /**
     * Finish is 0 and stays declared after main, which is 1.
     */
    const val DEAL_TYPE_TO_FINISH = 0       //订单结束，界面关闭

    /**
     * 行程路线点类型（订单出行相关）
     */
    const val ORDER_ROUTE_MIDDLE = 0       //途径地
    /**
     * The start point is 1 and the end point is 2, while waypoints take 0.
     */
    const val ORDER_ROUTE_START = 1        //出发地
    const val ORDER_ROUTE_END = 2        //目的地

    //客服电话
    var KEFU_PHONE = "0000-000-000"
    /**
     * Both phone fields are var rather than const, so other code can overwrite these defaults at
     * runtime, and later reads see the new value.
     */
    var KEFU_PHONE_ANQUAN = "1100-110-110"

    /**
     * 图片地址相关
     */
    const val URL_IMAGE_LOAD_OSS = "http"
    const val URL_WX_LOGO = "thirdwx.qlogo.cn"

    /**
     * This value is declared explicitly as Long, so callers get a Long without converting it.
     */
    const val SERVICE_ID: Long = 900774
    //上传文件的分类路径
    val DIR_IMG = "android/image"
    /**
     * The upload folder paths are plain val rather than const and have no leading or trailing
     * slash.
     */
    val DIR_VOD = "android/video"
    val DIR_AUDIO = "android/audio"

}
