/*
 * Login state reply, extending BaseModel so it also carries the error code, business code and
 * message. Each flag is an int where only 1 counts as true; the has and is methods turn them into
 * booleans, so 0, -1 or any other value reads as false. Only isLoginUser has a raw getter; the
 * other flags are read through their boolean forms.
 */
package com.tencent.taes.remote.api.account.bean;

/** Whether the car has a signed-in user (1 = yes), a linked virtual user, and token expiry. */
public class LoginStatus extends BaseModel {

    private int isLoginUser;
    private int isLoginVUser;
    private int isLinked;
    private int isTokenExpired;
    private String userId;

    public boolean hasLoginUser() {
        return isLoginUser == 1;
    }

    public boolean hasLoginVUser() {
        return isLoginVUser == 1;
    }

    public boolean hasLinked() {
        return isLinked == 1;
    }

    public boolean isTokenExpired() {
        return isTokenExpired == 1;
    }

    public int getIsLoginUser() {
        return isLoginUser;
    }

    public void setIsLoginUser(int isLoginUser) {
        this.isLoginUser = isLoginUser;
    }

    public void setIsLoginVUser(int isLoginVUser) {
        this.isLoginVUser = isLoginVUser;
    }

    public void setIsLinked(int isLinked) {
        this.isLinked = isLinked;
    }

    public void setIsTokenExpired(int isTokenExpired) {
        this.isTokenExpired = isTokenExpired;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Overrides BaseModel's toString, so errorCode, bizCode and info are left out of this log
        // line.
        return "LoginStatus{isLoginUser=" + isLoginUser + ", isLoginVUser=" + isLoginVUser + ", isLinked=" + isLinked
                + ", isTokenExpired=" + isTokenExpired + ", userId=" + userId + '}';
    }
}
