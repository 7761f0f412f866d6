/*
 * Read-only details of one order. The start and end points each have a latitude and longitude as
 * doubles plus two address strings. Alongside them sit distance, duration, wait time, a name, a
 * phone number, an appointment time and two code strings. No value is derived or checked here.
 */
package hzy.app.networklibrary.bean;

public class OrderDetailBean {
    private double distance;
    private double duration;
    private String endAddr;
    private double endLat;
    private String endLocationAddr;
    private double endLon;
    private String healthCode;
    private String name;
    private String startAddr;
    private double startLat;
    private String startLocationAddr;
    private double startLon;
    private String tel;
    private String timeOfAppointment;
    private String travelCode;
    /**
     * waitTime is the only integer field; every other number in this class is a double.
     */
    private int waitTime;

    public double getDistance() { return distance; }
    public double getDuration() { return duration; }
    public String getEndAddr() { return endAddr; }
    public double getEndLat() { return endLat; }
    public String getEndLocationAddr() { return endLocationAddr; }
    public double getEndLon() { return endLon; }
    public String getHealthCode() { return healthCode; }
    public String getName() { return name; }
    public String getStartAddr() { return startAddr; }
    public double getStartLat() { return startLat; }
    public String getStartLocationAddr() { return startLocationAddr; }
    public double getStartLon() { return startLon; }
    public String getTel() { return tel; }
    public String getTimeOfAppointment() { return timeOfAppointment; }
    public String getTravelCode() { return travelCode; }
    public int getWaitTime() { return waitTime; }
}
