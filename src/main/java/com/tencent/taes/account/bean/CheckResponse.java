/*
 * Maps the authorisation check reply. Only authStatus 1 counts as authorised, and each Contract
 * becomes a WeCarContract whose in-force flag is status == 1, while serviceType and expireTime
 * pass through unchanged.
 */
package com.tencent.taes.account.bean;

import com.tencent.taes.remote.api.account.bean.BaseModel;
import com.tencent.taes.remote.api.account.bean.WeCarContract;

import java.util.List;

/** Reply to the app's authorisation check: whether it may run, and the car's service contracts. */
public class CheckResponse extends BaseModel {

    public int authStatus;
    public List<Contract> contracts;

    public boolean isAuthorized() {
        // An unset field stays 0, which reads as not authorised.
        return authStatus == 1;
    }

    /** A contract as the server writes it: status 1 is in force, expireTime 0 never ends. */
    public static class Contract {
        public int serviceType;
        public int status;
        public long expireTime;

        public WeCarContract toWeCarContract() {
            return new WeCarContract(serviceType, status == 1, expireTime);
        }
    }
}
