/*
 * Address with coordinates, filled in field by field through setters. MapNaviUtilKotlin.startNavi
 * puts the destination's latitude, longitude and addressName into a geo: URI and the start's into
 * extras. A null addressName becomes an empty name there. Coordinates that are never set stay 0.0,
 * so an unfilled destination yields geo:0.0,0.0.
 */
package hzy.app.networklibrary.basbean;

public class SearchAddressEvent {
    private String address;
    private String addressCity;
    private String addressName;
    private String eventType;
    private double latitude;
    private double longitude;
    private String addressArea;
    private String addressProvince;

    public String getAddress() { return address; }
    public String getAddressCity() { return addressCity; }
    public String getAddressName() { return addressName; }
    public String getEventType() { return eventType; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getAddressProvince() { return addressProvince; }
    public String getAddressArea() { return addressArea; }
    public void setAddress(String address) { this.address = address; }
    public void setAddressArea(String addressArea) { this.addressArea = addressArea; }
    public void setAddressCity(String addressCity) { this.addressCity = addressCity; }
    public void setAddressName(String addressName) { this.addressName = addressName; }
    public void setAddressProvince(String addressProvince) { this.addressProvince = addressProvince; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
}
