/*
 * Login state reply: BaseModel's status fields plus the LoginStatus the server returns.
 */
package com.tencent.taes.account.bean;

import com.tencent.taes.remote.api.account.bean.BaseModel;
import com.tencent.taes.remote.api.account.bean.LoginStatus;

/** Reply to the login state request. */
public class LoginStatusResponse extends BaseModel {

    public LoginStatus loginStatus;
}
