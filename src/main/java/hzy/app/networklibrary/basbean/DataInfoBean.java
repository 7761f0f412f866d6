/*
 * Item of the lists returned by isHasHongbao and isHasJiedanjiangli; all values are read-only, and
 * canReceive and isReceive are ints, not booleans.
 */
package hzy.app.networklibrary.basbean;

public class DataInfoBean {
    private int canReceive;
    private int id;
    private int isReceive;
    private int maxOrder;
    private double money;
    private double rewardMoney;

    public int getCanReceive() { return canReceive; }
    public int getId() { return id; }
    public int getIsReceive() { return isReceive; }
    public int getMaxOrder() { return maxOrder; }
    public double getMoney() { return money; }
    public double getRewardMoney() { return rewardMoney; }
}
