/*
 * Person record shared by several replies. userInfo returns one, LoginInfoBean carries one as
 * realPeopleAuth, and DrivingRouteOverlay takes a list of them as through points. Values are read
 * through getters. Only address, isStart, lat, lon and orderId have setters, so these are the only
 * values code can fill in or change on an existing instance.
 */
package hzy.app.networklibrary.basbean;

public class PersonInfoBean {
    private String account;
    private String address;
    private double balance;
    private float bearing;
    private int bgResource;
    private String carBack;
    private String carFront;
    private String carNo;
    private String cardNo;
    private String cretName;
    private String cretNo;
    private int currentReceiveOrderNum;
    private String driveCertificateMain;
    private String driveCertificateVice;
    private String headIcon;
    private int id;
    private int isVip;
    /**
     * DrivingRouteOverlay places a through-point marker at lat and lon and titles it with address;
     * unset coordinates stay 0.0, which puts the marker at latitude 0, longitude 0.
     */
    private double lat;
    private double lon;
    private String name;
    private String nickname;
    private String orderId;
    private double orderReward;
    private String phone;
    /**
     * Nested record of the same type, so one person can carry another to whatever depth the data
     * has.
     */
    private PersonInfoBean realPeopleAuth;
    private int receivingType;
    private double score;
    private int status;
    private String tel;
    private int tipColor;
    private double todayIncome;
    private long todayLastListenTime;
    private long todayListenDuration;
    private int totalReceiveOrderNum;
    private int type;
    private String username;
    private String vipEndTime;
    private String vipName;
    private int isStart;

    public String getAccount() { return account; }
    public String getAddress() { return address; }
    public double getBalance() { return balance; }
    public float getBearing() { return bearing; }
    public int getBgResource() { return bgResource; }
    public String getCarBack() { return carBack; }
    public String getCarFront() { return carFront; }
    public String getCarNo() { return carNo; }
    public String getCardNo() { return cardNo; }
    public String getCretName() { return cretName; }
    public String getCretNo() { return cretNo; }
    public int getCurrentReceiveOrderNum() { return currentReceiveOrderNum; }
    public String getDriveCertificateMain() { return driveCertificateMain; }
    public String getDriveCertificateVice() { return driveCertificateVice; }
    public String getHeadIcon() { return headIcon; }
    public int getId() { return id; }
    public int getIsVip() { return isVip; }
    public double getLat() { return lat; }
    public double getLon() { return lon; }
    public String getName() { return name; }
    public String getNickname() { return nickname; }
    public String getOrderId() { return orderId; }
    public double getOrderReward() { return orderReward; }
    public String getPhone() { return phone; }
    public PersonInfoBean getRealPeopleAuth() { return realPeopleAuth; }
    public int getReceivingType() { return receivingType; }
    public double getScore() { return score; }
    public int getStatus() { return status; }
    public String getTel() { return tel; }
    public int getTipColor() { return tipColor; }
    public double getTodayIncome() { return todayIncome; }
    public long getTodayLastListenTime() { return todayLastListenTime; }
    public long getTodayListenDuration() { return todayListenDuration; }
    public int getTotalReceiveOrderNum() { return totalReceiveOrderNum; }
    public int getType() { return type; }
    public String getUsername() { return username; }
    public String getVipEndTime() { return vipEndTime; }
    public String getVipName() { return vipName; }
    public int getIsStart() { return isStart; }
    /**
     * With these setters a through point for DrivingRouteOverlay can be built by hand, since the
     * overlay reads only lat, lon and address.
     */
    public void setAddress(String address) { this.address = address; }
    public void setIsStart(int isStart) { this.isStart = isStart; }
    public void setLat(double lat) { this.lat = lat; }
    public void setLon(double lon) { this.lon = lon; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
}
