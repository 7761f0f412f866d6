/*
 * Mutable event carrying errCode, extData and type; each field has a setter and stays 0 or null
 * until set.
 */
package hzy.app.networklibrary.basbean;

public class WxPayEvent {
    private int errCode;
    private String extData;
    private int type;

    public int getErrCode() { return errCode; }
    public String getExtData() { return extData; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public void setErrCode(int errCode) { this.errCode = errCode; }
    public void setExtData(String extData) { this.extData = extData; }
}
