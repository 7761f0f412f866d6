/*
 * Per-driver wait state on an order: an integer flag, the only field with a setter, and two long
 * wait values.
 */
package hzy.app.networklibrary.bean;

public class OrderDriverBean {
    private int isWait;
    private long waitDuration;
    private long waitTime;

    public int getIsWait() { return isWait; }
    public long getWaitDuration() { return waitDuration; }
    public long getWaitTime() { return waitTime; }
    public void setIsWait(int isWait) { this.isWait = isWait; }
}
