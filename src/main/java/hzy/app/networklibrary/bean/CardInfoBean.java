/*
 * Read-only holder for four text values of one card record: certify id, id number, name and
 * picture URL; nothing here checks them.
 */
package hzy.app.networklibrary.bean;

public class CardInfoBean {
    private String certifyId;
    private String idNumber;
    private String name;
    private String pictureUrl;

    public String getCertifyId() { return certifyId; }
    public String getIdNumber() { return idNumber; }
    public String getName() { return name; }
    public String getPictureUrl() { return pictureUrl; }
}
