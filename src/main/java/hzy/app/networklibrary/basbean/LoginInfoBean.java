/*
 * Reply data of login and register. realPeopleAuth is typed as PersonInfoBean, and userId is an
 * int, like the userId field that other API calls send.
 */
package hzy.app.networklibrary.basbean;

public class LoginInfoBean {
    private String account;
    private int isHasBaseInfo;
    private PersonInfoBean realPeopleAuth;
    private int shopId;
    private String token;
    private int userId;

    public String getAccount() { return account; }
    public int getIsHasBaseInfo() { return isHasBaseInfo; }
    public PersonInfoBean getRealPeopleAuth() { return realPeopleAuth; }
    public int getShopId() { return shopId; }
    public String getToken() { return token; }
    public int getUserId() { return userId; }
}
