/*
 * Request body for the login state query: the shared device fields plus wecarId and userId. Both
 * ids are read from AccountManager each time buildJSONObject runs, so the body reflects the
 * account as it stands at that moment.
 */
package com.tencent.taes.account.bean;

import android.content.Context;

import com.tencent.taes.account.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

/** Asks the server for the car's login state: the car's wecar id and the signed-in user. */
public class LoginStatusParams extends BaseAccountParams {

    public LoginStatusParams(Context context) {
        super(context);
    }

    @Override
    protected void putParams(JSONObject json) throws JSONException {
        json.put("wecarId", AccountManager.getInstance().getWecarId());
        json.put("userId", AccountManager.getInstance().getTxAccountUserId());
    }
}
