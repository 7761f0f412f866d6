/*
 * Read-only estimate for an order. It holds distance, duration and wait time, together with money
 * amounts such as the starting price, the distance, time and long-distance surcharges, an order
 * sum, a driver order sum and a withdrawal amount. Parallel pickUp and notPickUp amounts and
 * distance surcharges sit next to the isPickUp flag. No total is computed here; every sum is taken
 * as delivered.
 */
package hzy.app.networklibrary.bean;

public class PredictOrderInfoBean {
    private double distance;
    private double distanceSurcharge;
    private double driverOrderSum;
    private double duration;
    /**
     * isPickUp is the only integer field; all the other values are doubles.
     */
    private int isPickUp;
    private double longDistanceFee;
    private double notPickUpAmount;
    private double notPickUpDistanceSurcharge;
    private double orderSum;
    private double pickUpAmount;
    private double pickUpDistanceSurcharge;
    private double startingPrice;
    private double timeSurcharge;
    private double waitTime;
    private double waitTimeMoney;
    private double withdrawalMoney;

    public double getDistance() { return distance; }
    public double getDistanceSurcharge() { return distanceSurcharge; }
    public double getDriverOrderSum() { return driverOrderSum; }
    public double getDuration() { return duration; }
    public int getIsPickUp() { return isPickUp; }
    public double getLongDistanceFee() { return longDistanceFee; }
    public double getNotPickUpAmount() { return notPickUpAmount; }
    public double getNotPickUpDistanceSurcharge() { return notPickUpDistanceSurcharge; }
    public double getOrderSum() { return orderSum; }
    public double getPickUpAmount() { return pickUpAmount; }
    public double getPickUpDistanceSurcharge() { return pickUpDistanceSurcharge; }
    public double getStartingPrice() { return startingPrice; }
    public double getTimeSurcharge() { return timeSurcharge; }
    public double getWaitTime() { return waitTime; }
    public double getWaitTimeMoney() { return waitTimeMoney; }
    public double getWithdrawalMoney() { return withdrawalMoney; }
}
