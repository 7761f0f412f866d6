/*
 * Carries only an eventType string, which tells receivers apart.
 */
package hzy.app.networklibrary.basbean;

public class UpdateUserInfoEvent {
    private String eventType;

    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
}
