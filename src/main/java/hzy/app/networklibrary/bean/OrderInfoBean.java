/*
 * Read-only order record that nests other beans: comment info, order details, a list of
 * OrderDriverBean entries and user info. carpoolOrderInfo holds further OrderInfoBean objects, so
 * an order can contain orders of the same shape to whatever depth the data gives. status is the
 * only value with a setter, so callers can change an order's state locally without fetching it
 * again.
 */
package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.PersonInfoBean;
import java.util.List;

public class OrderInfoBean {
    private List<OrderInfoBean> carpoolOrderInfo;
    private CommentInfoBean commentInfo;
    private String createTime;
    private double driverOrderSum;
    /**
     * id and orderId are two separate text fields; nothing here ties one to the other.
     */
    private String id;
    private String insuranceNo;
    private int isComment;
    private OrderDetailBean orderDetail;
    private List<OrderDriverBean> orderDriverList;
    private String orderId;
    private int status;
    private int paymentType;
    private long trackId;
    private long trackIdDriver;
    private int type;
    private PersonInfoBean userInfo;
    private int verifyStatus;

    public List<OrderInfoBean> getCarpoolOrderInfo() { return carpoolOrderInfo; }
    public CommentInfoBean getCommentInfo() { return commentInfo; }
    public String getCreateTime() { return createTime; }
    public double getDriverOrderSum() { return driverOrderSum; }
    public String getId() { return id; }
    public String getInsuranceNo() { return insuranceNo; }
    public int getIsComment() { return isComment; }
    public OrderDetailBean getOrderDetail() { return orderDetail; }
    public List<OrderDriverBean> getOrderDriverList() { return orderDriverList; }
    public String getOrderId() { return orderId; }
    public int getStatus() { return status; }
    public int getPaymentType() { return paymentType; }
    public long getTrackId() { return trackId; }
    public long getTrackIdDriver() { return trackIdDriver; }
    public int getType() { return type; }
    public PersonInfoBean getUserInfo() { return userInfo; }
    public int getVerifyStatus() { return verifyStatus; }
    public void setStatus(int status) { this.status = status; }
}
