/*
 * Pushed order message: text content, a numeric id, a nested OrderInfoBean, and a creation time as
 * a long that callers may overwrite through its setter.
 */
package hzy.app.networklibrary.bean;

public class OrderPushInfoBean {
    private String content;
    private long createTime;
    private int id;
    private OrderInfoBean orderInfo;

    public String getContent() { return content; }
    public long getCreateTime() { return createTime; }
    public int getId() { return id; }
    public OrderInfoBean getOrderInfo() { return orderInfo; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
}
