/*
 * Entry returned by vipList that nests further entries of the same type in items. Only
 * isSelectBase and name have setters, so they are the only values a screen can change in place.
 */
package hzy.app.networklibrary.basbean;

import java.util.List;

public class KindInfoBean {
    private int days;
    private boolean isSelectBase;
    private List<KindInfoBean> items;
    private String name;
    private double price;
    private String vipContent;
    private int vipId;

    public int getDays() { return days; }
    public boolean getIsSelectBase() { return isSelectBase; }
    public List<KindInfoBean> getItems() { return items; }
    public String getName() { return name; }
    public double getPrice() { return price; }
    public String getVipContent() { return vipContent; }
    public int getVipId() { return vipId; }
    public void setIsSelectBase(boolean isSelectBase) { this.isSelectBase = isSelectBase; }
    public void setName(String name) { this.name = name; }
}
