/*
 * Read-only upgrade data: download url, version code and name, content text, and isForce as an
 * int.
 */
package hzy.app.networklibrary.basbean;

public class UpgradeInfoBean {
    private String url;
    private int versionCode;
    private String versionName;
    private String content;
    private int isForce;

    public String getUrl() { return url; }
    public int getVersionCode() { return versionCode; }
    public String getVersionName() { return versionName; }
    public String getContent() { return content; }
    public int getIsForce() { return isForce; }
}
