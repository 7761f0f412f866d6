/*
 * Retrofit service for the driver backend, grouped into login, profile, orders, comments, rewards,
 * wallet and other calls. Each method returns an RxJava 1 Observable of BaseResponse, and Retrofit
 * sends the request only when that Observable is subscribed. Methods with fields are
 * @FormUrlEncoded. Methods without parameters leave that annotation off, because Retrofit rejects
 * a form-encoded method that has no @Field. Paged lists come back as BasePageInfoBean of the row
 * type.
 */
package hzy.app.networklibrary.base

import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.basbean.NotifyListInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.XieyiBean
import hzy.app.networklibrary.bean.BillInfoBean
import hzy.app.networklibrary.bean.CardInfoBean
import hzy.app.networklibrary.bean.CommentListInfo
import hzy.app.networklibrary.bean.CommentTongjiInfo
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.bean.OrderPushInfoBean
import hzy.app.networklibrary.bean.OrderTongjiInfo
import hzy.app.networklibrary.bean.PredictOrderInfoBean
import hzy.app.networklibrary.bean.PriceRuleInfoBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

/**
 * 司机端接口：每个方法 POST driver/<方法名>，表单字段名与参数名相同（null 字段不发送）
 */
interface API {

    //--------------------------------登录注册--------------------------------
    @FormUrlEncoded
    @POST("driver/login")
    fun login(@Field("phone") phone: String, @Field("password") password: String): Observable<BaseResponse<LoginInfoBean>>

    @FormUrlEncoded
    @POST("driver/sendCode")
    fun sendCode(@Field("phone") phone: String, @Field("type") type: Int): Observable<BaseResponse<String>>

    /**
     * Same reply type as login.
     */
    @FormUrlEncoded
    @POST("driver/register")
    fun register(@Field("phone") phone: String, @Field("code") code: String, @Field("password") password: String): Observable<BaseResponse<LoginInfoBean>>

    @FormUrlEncoded
    @POST("driver/updatePassword")
    fun updatePassword(@Field("phone") phone: String, @Field("code") code: String, @Field("password") password: String): Observable<BaseResponse<String>>

    /**
     * Both fields are nullable; when both are null, the form body is empty, and only the path
     * identifies the request.
     */
    @FormUrlEncoded
    @POST("driver/zhuxiaoAccount")
    fun zhuxiaoAccount(@Field("phone") phone: String?, @Field("code") code: String?): Observable<BaseResponse<String>>

    /**
     * JPushReceiver posts RefreshRegisterIdEvent when an id is reported, but the event carries no
     * id, so the caller supplies it here.
     */
    @FormUrlEncoded
    @POST("driver/updateRegisterId")
    fun updateRegisterId(@Field("registrationId") registrationId: String): Observable<BaseResponse<String>>

    //--------------------------------用户信息--------------------------------
    @FormUrlEncoded
    @POST("driver/userInfo")
    fun userInfo(@Field("userId") userId: Int): Observable<BaseResponse<PersonInfoBean>>

    /**
     * lat and lng may be null, which leaves the position out of the form; the field is named lng,
     * while PersonInfoBean reads lon.
     */
    @FormUrlEncoded
    @POST("driver/updateUserStatus")
    fun updateUserStatus(@Field("userId") userId: Int, @Field("status") status: Int, @Field("lat") lat: String?, @Field("lng") lng: String?): Observable<BaseResponse<String>>

    /**
     * Unlike updateUserStatus, this call sends no userId.
     */
    @FormUrlEncoded
    @POST("driver/updateDriverJiedanType")
    fun updateDriverJiedanType(@Field("type") type: Int): Observable<BaseResponse<String>>

    /**
     * Every field is non-null, so each call sends the full set; coordinates travel as strings,
     * while bearing is a float, the same type as a location fix's bearing.
     */
    @FormUrlEncoded
    @POST("driver/updateLocation")
    fun updateLocation(@Field("userId") userId: Int, @Field("lat") lat: String, @Field("lng") lng: String, @Field("area") area: String,
                       @Field("city") city: String, @Field("district") district: String, @Field("bearing") bearing: Float): Observable<BaseResponse<String>>

    /**
     * Twenty fields, eighteen of them Strings, so swapped arguments still compile. Only isBaseInfo
     * and carBrand can be null and so be dropped from the form.
     */
    @FormUrlEncoded
    @POST("driver/updateBaseInfoDj")
    fun updateBaseInfoDj(@Field("userId") userId: Int, @Field("headIcon") headIcon: String, @Field("nickname") nickname: String,
                         @Field("name") name: String, @Field("cardNo") cardNo: String, @Field("address") address: String,
                         @Field("tel") tel: String, @Field("cardFront") cardFront: String, @Field("cardBack") cardBack: String,
                         @Field("driveCertificateMain") driveCertificateMain: String, @Field("driveCertificateVice") driveCertificateVice: String,
                         @Field("isBaseInfo") isBaseInfo: Int?, @Field("carNo") carNo: String, @Field("carColor") carColor: String,
                         @Field("carModel") carModel: String, @Field("carBrand") carBrand: String?, @Field("carFront") carFront: String,
                         @Field("carBack") carBack: String, @Field("travelCertificateMain") travelCertificateMain: String,
                         @Field("travelCertificateVice") travelCertificateVice: String): Observable<BaseResponse<String>>

    /**
     * Same fields in the same order as updateBaseInfoDj, plus type, which may be null, and
     * paymentType, which is always sent.
     */
    @FormUrlEncoded
    @POST("driver/updateBaseInfoDjPay")
    fun updateBaseInfoDjPay(@Field("userId") userId: Int, @Field("headIcon") headIcon: String, @Field("nickname") nickname: String,
                            @Field("name") name: String, @Field("cardNo") cardNo: String, @Field("address") address: String,
                            @Field("tel") tel: String, @Field("cardFront") cardFront: String, @Field("cardBack") cardBack: String,
                            @Field("driveCertificateMain") driveCertificateMain: String, @Field("driveCertificateVice") driveCertificateVice: String,
                            @Field("isBaseInfo") isBaseInfo: Int?, @Field("carNo") carNo: String, @Field("carColor") carColor: String,
                            @Field("carModel") carModel: String, @Field("carBrand") carBrand: String?, @Field("carFront") carFront: String,
                            @Field("carBack") carBack: String, @Field("travelCertificateMain") travelCertificateMain: String,
                            @Field("travelCertificateVice") travelCertificateVice: String, @Field("type") type: Int?,
                            @Field("paymentType") paymentType: Int): Observable<BaseResponse<String>>

    /**
     * This call and the next two share CardInfoBean as their reply type.
     */
    @FormUrlEncoded
    @POST("driver/getCardInfo")
    fun getCardInfo(@Field("faceUrl") faceUrl: String, @Field("side") side: String): Observable<BaseResponse<CardInfoBean>>

    @FormUrlEncoded
    @POST("driver/getRenlianshibieToken")
    fun getRenlianshibieToken(@Field("certName") certName: String, @Field("certNo") certNo: String, @Field("metaInfos") metaInfos: String): Observable<BaseResponse<CardInfoBean>>

    @FormUrlEncoded
    @POST("driver/getRenlianResult")
    fun getRenlianResult(@Field("certifyId") certifyId: String): Observable<BaseResponse<CardInfoBean>>

    //--------------------------------订单--------------------------------
    @FormUrlEncoded
    @POST("driver/orderList")
    fun orderList(@Field("keyword") keyword: String?, @Field("pageNum") pageNum: Int, @Field("isReplace") isReplace: Int?,
                  @Field("orderType") orderType: Int?, @Field("statusList") statusList: String?, @Field("userId") userId: Int,
                  @Field("pageSize") pageSize: Int, @Field("startTime") startTime: String?, @Field("endTime") endTime: String?,
                  @Field("status") status: Int, @Field("isUnderway") isUnderway: Int?): Observable<BaseResponse<BasePageInfoBean<OrderInfoBean>>>

    /**
     * Pages of OrderPushInfoBean rather than OrderInfoBean; every field is required.
     */
    @FormUrlEncoded
    @POST("driver/orderListPaidan")
    fun orderListPaidan(@Field("userId") userId: Int, @Field("pageNum") pageNum: Int, @Field("status") status: Int,
                        @Field("pageSize") pageSize: Int): Observable<BaseResponse<BasePageInfoBean<OrderPushInfoBean>>>

    @FormUrlEncoded
    @POST("driver/orderInfo")
    fun orderInfo(@Field("orderId") orderId: String): Observable<BaseResponse<OrderInfoBean>>

    /**
     * Both overloads post to the same path; this one always sends status.
     */
    @FormUrlEncoded
    @POST("driver/updateOrderStatus")
    fun updateOrderStatus(@Field("orderId") orderId: String, @Field("status") status: Int): Observable<BaseResponse<String>>

    /**
     * Any field here can be left out; for example, updateOrderStatus(id, null, 5, null) posts only
     * orderId and trackIdDriver=5, with no status field.
     */
    @FormUrlEncoded
    @POST("driver/updateOrderStatus")
    fun updateOrderStatus(@Field("orderId") orderId: String, @Field("status") status: Int?, @Field("trackIdDriver") trackIdDriver: Long?,
                          @Field("trackId") trackId: Long?): Observable<BaseResponse<String>>

    @FormUrlEncoded
    @POST("driver/updateOrderStatusPush")
    fun updateOrderStatusPush(@Field("orderPushId") orderPushId: Int, @Field("status") status: Int): Observable<BaseResponse<String>>

    @FormUrlEncoded
    @POST("driver/orderWait")
    fun orderWait(@Field("orderId") orderId: String, @Field("isWait") isWait: Int, @Field("waitDuration") waitDuration: Int): Observable<BaseResponse<String>>

    /**
     * orderSum is sent as a String, so the amount's formatting is set by the caller.
     */
    @FormUrlEncoded
    @POST("driver/updateOrderPrice")
    fun updateOrderPrice(@Field("orderId") orderId: String, @Field("orderSum") orderSum: String): Observable<BaseResponse<String>>

    @FormUrlEncoded
    @POST("driver/cancelOrder")
    fun cancelOrder(@Field("orderId") orderId: String): Observable<BaseResponse<String>>

    /**
     * cancelOrder(id, null, null) posts the same single orderId field as the one-argument
     * overload.
     */
    @FormUrlEncoded
    @POST("driver/cancelOrder")
    fun cancelOrder(@Field("orderId") orderId: String, @Field("reason") reason: String?, @Field("remark") remark: String?): Observable<BaseResponse<String>>

    @FormUrlEncoded
    @POST("driver/deleteOrder")
    fun deleteOrder(@Field("orderId") orderId: String): Observable<BaseResponse<String>>

    @FormUrlEncoded
    @POST("driver/recordOrder")
    fun recordOrder(@Field("orderId") orderId: String, @Field("ossFilePath") ossFilePath: String): Observable<BaseResponse<String>>

    @FormUrlEncoded
    @POST("driver/uploadXingchengma")
    fun uploadXingchengma(@Field("orderId") orderId: String, @Field("healthCode") healthCode: String, @Field("travelCode") travelCode: String): Observable<BaseResponse<String>>

    /**
     * distance and duration may be null and are then left out; orderType is always sent.
     */
    @FormUrlEncoded
    @POST("driver/yuguOrderPriceChuxing")
    fun yuguOrderPriceChuxing(@Field("distance") distance: Double?, @Field("duration") duration: String?, @Field("orderId") orderId: String?,
                              @Field("orderType") orderType: Int): Observable<BaseResponse<PredictOrderInfoBean>>

    @FormUrlEncoded
    @POST("driver/jijiaguizeInfo")
    fun jijiaguizeInfo(@Field("type") type: Int): Observable<BaseResponse<PriceRuleInfoBean>>

    @POST("driver/jijiaguizeInfoPinche")
    fun jijiaguizeInfoPinche(): Observable<BaseResponse<List<PriceRuleInfoBean>>>

    @FormUrlEncoded
    @POST("driver/tongjizhongxin")
    fun tongjizhongxin(@Field("entryType") entryType: Int): Observable<BaseResponse<OrderTongjiInfo>>

    //--------------------------------评价--------------------------------
    @FormUrlEncoded
    @POST("driver/commentList")
    fun commentList(@Field("userId") userId: Int, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<BaseResponse<BasePageInfoBean<CommentListInfo>>>

    @POST("driver/commentTongji")
    fun commentTongji(): Observable<BaseResponse<CommentTongjiInfo>>

    //--------------------------------奖励--------------------------------
    @POST("driver/isHasHongbao")
    fun isHasHongbao(): Observable<BaseResponse<List<DataInfoBean>>>

    /**
     * moneyId is a single int field.
     */
    @FormUrlEncoded
    @POST("driver/getHongbaoJiangli")
    fun getHongbaoJiangli(@Field("moneyId") moneyId: Int): Observable<BaseResponse<String>>

    /**
     * Same reply shape as isHasHongbao: a list of DataInfoBean.
     */
    @POST("driver/isHasJiedanjiangli")
    fun isHasJiedanjiangli(): Observable<BaseResponse<List<DataInfoBean>>>

    /**
     * rewardIds is sent as a single String field, so any joining of ids is done by the caller.
     */
    @FormUrlEncoded
    @POST("driver/getJiedanJiangli")
    fun getJiedanJiangli(@Field("rewardIds") rewardIds: String): Observable<BaseResponse<String>>

    //--------------------------------钱包、会员--------------------------------
    @POST("driver/vipList")
    fun vipList(): Observable<BaseResponse<KindInfoBean>>

    /**
     * paymentType is the same int field that chongzhi and updateBaseInfoDjPay send.
     */
    @FormUrlEncoded
    @POST("driver/chongzhiVip")
    fun chongzhiVip(@Field("vipId") vipId: Int, @Field("paymentType") paymentType: Int): Observable<BaseResponse<String>>

    /**
     * money is a String, as in tixian.
     */
    @FormUrlEncoded
    @POST("driver/chongzhi")
    fun chongzhi(@Field("money") money: String, @Field("paymentType") paymentType: Int): Observable<BaseResponse<String>>

    /**
     * Sends userId explicitly, unlike chongzhi and billList.
     */
    @FormUrlEncoded
    @POST("driver/tixian")
    fun tixian(@Field("userId") userId: Int, @Field("money") money: String, @Field("name") name: String, @Field("account") account: String,
               @Field("type") type: Int): Observable<BaseResponse<String>>

    /**
     * Both paging fields are required here, unlike notifyList.
     */
    @FormUrlEncoded
    @POST("driver/billList")
    fun billList(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int, @Field("type") type: Int): Observable<BaseResponse<BasePageInfoBean<BillInfoBean>>>

    //--------------------------------其他--------------------------------
    @FormUrlEncoded
    @POST("driver/getXieyi")
    fun getXieyi(@Field("type") type: Int): Observable<BaseResponse<XieyiBean>>

    /**
     * A null pageSize leaves that field out of the form.
     */
    @FormUrlEncoded
    @POST("driver/notifyList")
    fun notifyList(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int?): Observable<BaseResponse<BasePageInfoBean<NotifyListInfoBean>>>

    /**
     * All three fields are required Strings; photo is one field, not a list.
     */
    @FormUrlEncoded
    @POST("driver/fankui")
    fun fankui(@Field("content") content: String, @Field("photo") photo: String, @Field("kind") kind: String): Observable<BaseResponse<String>>
}
