/*
 * Read-only order statistics in two parallel groups, replace and replaceMaintain. Each group has a
 * total order count, a success count and a success money sum; the counts are ints and the money
 * values are doubles.
 */
package hzy.app.networklibrary.bean;

public class OrderTongjiInfo {
    private int replaceMaintainOrderNum;
    private double replaceMaintainSuccessOrderMoney;
    private int replaceMaintainSuccessOrderNum;
    private int replaceOrderNum;
    private double replaceSuccessOrderMoney;
    private int replaceSuccessOrderNum;

    public int getReplaceMaintainOrderNum() { return replaceMaintainOrderNum; }
    public double getReplaceMaintainSuccessOrderMoney() { return replaceMaintainSuccessOrderMoney; }
    public int getReplaceMaintainSuccessOrderNum() { return replaceMaintainSuccessOrderNum; }
    public int getReplaceOrderNum() { return replaceOrderNum; }
    public double getReplaceSuccessOrderMoney() { return replaceSuccessOrderMoney; }
    public int getReplaceSuccessOrderNum() { return replaceSuccessOrderNum; }
}
