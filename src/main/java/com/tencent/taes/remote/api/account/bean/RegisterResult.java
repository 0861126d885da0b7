/*
 * Registration reply with the car's wecar id; toString comes from BaseModel, so logs show only the
 * reply fields, not the id.
 */
package com.tencent.taes.remote.api.account.bean;

/** Reply to registering the car: its wecar id. */
public class RegisterResult extends BaseModel {

    private String wecarId;

    public String getWecarId() {
        return wecarId;
    }

    public void setWecarId(String wecarId) {
        this.wecarId = wecarId;
    }
}
