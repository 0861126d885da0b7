/*
 * Login snapshot that combines code info, login status and user info, and converts into a
 * TxAccount when a user is logged in.
 */
package com.tencent.taes.remote.api.account.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public class LoginUser extends BaseModel {
    private CodeInfo codeInfo;

    private LoginStatus loginStatus;

    private UserInfo userInfo;

    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    public LoginStatus getLoginStatus() {
        return loginStatus;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setCodeInfo(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    public void setLoginStatus(LoginStatus loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Returns null unless loginStatus exists, hasLoginUser is true, userInfo exists and its userid
     * is non-empty.
     */
    @Nullable
    public TxAccount toTxAccount(String pkgName) {
        LoginStatus ls = this.getLoginStatus();
        UserInfo ui = this.getUserInfo();
        if (ls == null || !ls.hasLoginUser() || ui == null || TextUtils.isEmpty(ui.getUserid())) {
            return null;
        }

        TxAccount account = new TxAccount();
        account.setAvatarUrl(ui.getHeadimgurl());
        // The same userid fills both id and userId; for example, userid u1 gives id u1 and userId
        // u1.
        account.setId(ui.getUserid());
        account.setUserId(ui.getUserid());
        account.setNickName(ui.getNickname());
        account.setPhone(ui.getPhone());
        account.setLoginType(2);
        account.setPkgName(pkgName);
        // Converts the boolean to 1 for expired and 0 otherwise, the same encoding as
        // LinkUserResult's isTokenExpired field.
        account.setisTokenExpired(ls.isTokenExpired() ? 1 : 0);

        return account;
    }
}
