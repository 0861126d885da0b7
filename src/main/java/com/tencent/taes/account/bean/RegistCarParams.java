/*
 * Car registration body: the shared device fields plus defaultChannel.
 */
package com.tencent.taes.account.bean;

import android.content.Context;

import com.tencent.taes.local.DeviceInfoHelper;

import org.json.JSONException;
import org.json.JSONObject;

/** Registers the car with the account server; the default channel is the app's own. */
public class RegistCarParams extends BaseAccountParams {

    public RegistCarParams(Context context) {
        super(context);
    }

    /**
     * Read from DeviceInfoHelper with the context given at construction, a separate source from
     * the channel field that getChannel fills from TAESPalHelper.
     */
    public String getDefaultChannel() {
        return DeviceInfoHelper.getGlobalAPPChannel(context);
    }

    @Override
    protected void putParams(JSONObject json) throws JSONException {
        json.put("defaultChannel", getDefaultChannel());
    }
}
