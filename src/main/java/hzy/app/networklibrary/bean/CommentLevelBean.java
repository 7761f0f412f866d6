/*
 * Read-only pair of an order count and a score, exposed as getScorel.
 */
package hzy.app.networklibrary.bean;

public class CommentLevelBean {
    private int orderNum;
    private double scorel;

    public int getOrderNum() { return orderNum; }
    public double getScorel() { return scorel; }
}
