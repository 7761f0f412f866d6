/*
 * Reply data of getXieyi: content text and a url.
 */
package hzy.app.networklibrary.basbean;

public class XieyiBean {
    private String content;
    private String url;

    public String getContent() { return content; }
    public String getUrl() { return url; }
}
