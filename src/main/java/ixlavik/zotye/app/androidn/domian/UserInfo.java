/*
 * Serializable user profile: id, name, password, PIN, phone number, gesture password and the
 * default car-control auth method, all with plain getters and setters and no checks.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

/**
 * 登录用户信息（user/login、user/register、user/{id}/info 的 srresult.user）
 */
public class UserInfo implements Serializable {

    private String userId;
    private String userName;
    private String passWord;
    /**
     * Kept as text, so leading zeros survive.
     */
    private String pin;
    private String phoneNum;
    /**
     * Stored as a String like passWord and pin; no format is enforced.
     */
    private String squaredPwd; // 手势密码
    /**
     * 0 when unset, which matches none of the three listed methods.
     */
    private int defaultAuth; // 默认控车认证方式 1:PIN 2:手势 3:指纹

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getSquaredPwd() {
        return squaredPwd;
    }

    public void setSquaredPwd(String squaredPwd) {
        this.squaredPwd = squaredPwd;
    }

    public int getDefaultAuth() {
        return defaultAuth;
    }

    public void setDefaultAuth(int defaultAuth) {
        this.defaultAuth = defaultAuth;
    }
}
