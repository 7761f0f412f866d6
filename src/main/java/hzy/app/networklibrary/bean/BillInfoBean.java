/*
 * Read-only holder for one bill entry: an integer id and type, a title, a money amount and a
 * creation time kept as text.
 */
package hzy.app.networklibrary.bean;

public class BillInfoBean {
    private int id;
    private String title;
    private double money;
    private String createTime;
    private int type;

    public int getId() { return id; }
    public String getTitle() { return title; }
    public double getMoney() { return money; }
    public String getCreateTime() { return createTime; }
    public int getType() { return type; }
}
