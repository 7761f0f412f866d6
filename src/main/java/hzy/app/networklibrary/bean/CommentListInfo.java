/*
 * Read-only holder for one listed comment: its text, creation time, order id and score, plus a
 * whole PersonInfoBean nested under userInfo.
 */
package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.PersonInfoBean;

public class CommentListInfo {
    private String content;
    private String createTime;
    private String orderId;
    private double score;
    private PersonInfoBean userInfo;

    public String getContent() { return content; }
    public String getCreateTime() { return createTime; }
    public String getOrderId() { return orderId; }
    public double getScore() { return score; }
    public PersonInfoBean getUserInfo() { return userInfo; }
}
