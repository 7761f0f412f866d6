/*
 * Carries one login flag, set at construction and exposed by no getter.
 */
package hzy.app.networklibrary.basbean;

public class LoginDealEvent {
    private boolean isLogin;

    public LoginDealEvent(boolean isLogin) { this.isLogin = isLogin; }
}
