/*
 * Price rule record. It holds base distance, base duration and base money, distance and
 * out-of-range money values, wait-time money, and money amounts named two, three and four, each
 * with a Success variant. Only distance, distanceMoney, singleMoney, the start and end time
 * strings, pinzuo, weipincheng and ruleInfo have setters, so callers can build or adjust a rule
 * locally. ruleInfo holds another PriceRuleInfoBean, so a rule can wrap a nested rule of the same
 * shape, and readers must allow that value to be null.
 */
package hzy.app.networklibrary.bean;

public class PriceRuleInfoBean {
    private double baseDistance;
    /**
     * baseDuration is the only integer field; the remaining numbers are doubles.
     */
    private int baseDuration;
    private double baseMoney;
    private double dispatchMoney;
    private double distance;
    private double distanceMoney;
    /**
     * The three surcharge values are strings, not numbers, so any arithmetic on them needs the
     * caller to parse them first.
     */
    private String distanceSurcharge;
    private String durationSurcharge;
    /**
     * startTime and endTime are plain strings; nothing here enforces a format or an order between
     * them.
     */
    private String endTime;
    private double fourMoney;
    private double fourMoneySuccess;
    private double money;
    private String nightSurcharge;
    private double outDistance;
    private double outDistanceMoney;
    private double outDurationMoney;
    private double outWaitTimeMoney;
    private String pinzuo;
    private PriceRuleInfoBean ruleInfo;
    private double singleMoney;
    private String startTime;
    private double threeMoney;
    private double threeMoneySuccess;
    private double twoMoney;
    private double twoMoneySuccess;
    private double waitTime;
    private String weipincheng;

    public double getBaseDistance() { return baseDistance; }
    public int getBaseDuration() { return baseDuration; }
    public double getBaseMoney() { return baseMoney; }
    public double getDispatchMoney() { return dispatchMoney; }
    public double getDistance() { return distance; }
    public double getDistanceMoney() { return distanceMoney; }
    public String getDistanceSurcharge() { return distanceSurcharge; }
    public String getDurationSurcharge() { return durationSurcharge; }
    public String getEndTime() { return endTime; }
    public double getFourMoney() { return fourMoney; }
    public double getFourMoneySuccess() { return fourMoneySuccess; }
    public double getMoney() { return money; }
    public String getNightSurcharge() { return nightSurcharge; }
    public double getOutDistance() { return outDistance; }
    public double getOutDistanceMoney() { return outDistanceMoney; }
    public double getOutDurationMoney() { return outDurationMoney; }
    public double getOutWaitTimeMoney() { return outWaitTimeMoney; }
    public String getPinzuo() { return pinzuo; }
    public PriceRuleInfoBean getRuleInfo() { return ruleInfo; }
    public double getSingleMoney() { return singleMoney; }
    public String getStartTime() { return startTime; }
    public double getThreeMoney() { return threeMoney; }
    public double getThreeMoneySuccess() { return threeMoneySuccess; }
    public double getTwoMoney() { return twoMoney; }
    public double getTwoMoneySuccess() { return twoMoneySuccess; }
    public double getWaitTime() { return waitTime; }
    public String getWeipincheng() { return weipincheng; }
    public void setDistance(double distance) { this.distance = distance; }
    public void setDistanceMoney(double distanceMoney) { this.distanceMoney = distanceMoney; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public void setPinzuo(String pinzuo) { this.pinzuo = pinzuo; }
    public void setRuleInfo(PriceRuleInfoBean ruleInfo) { this.ruleInfo = ruleInfo; }
    public void setSingleMoney(double singleMoney) { this.singleMoney = singleMoney; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public void setWeipincheng(String weipincheng) { this.weipincheng = weipincheng; }
}
