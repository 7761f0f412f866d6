/*
 * Photo selection result; eventType and requestCode let a receiver match the photo path to the
 * request it answers, and every field has a setter.
 */
package hzy.app.networklibrary.basbean;

public class PhotoSelectEvent {
    private String eventType;
    private String photo;
    private int requestCode;

    public String getEventType() { return eventType; }
    public String getPhoto() { return photo; }
    public int getRequestCode() { return requestCode; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public void setPhoto(String photo) { this.photo = photo; }
    public void setRequestCode(int requestCode) { this.requestCode = requestCode; }
}
