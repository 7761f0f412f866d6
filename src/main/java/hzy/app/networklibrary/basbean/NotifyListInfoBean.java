/*
 * Row of the notifyList pages; createTime is kept as a string and not parsed.
 */
package hzy.app.networklibrary.basbean;

public class NotifyListInfoBean {
    private String content;
    private String createTime;
    private String title;

    public String getContent() { return content; }
    public String getCreateTime() { return createTime; }
    public String getTitle() { return title; }
}
