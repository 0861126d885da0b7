/*
 * Builds the JSON body that account requests share. buildJSONObject writes the package name, app
 * version, channel, device id, vehicle id and tuuid, each read anew on every call from
 * WeCarAppInfoUtils and TAESPalHelper. It then calls the putParams hook so a subclass can append
 * its own fields.
 */
package com.tencent.taes.account.bean;

import android.content.Context;

import com.tencent.taes.account.AccountLogger;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.util.WeCarAppInfoUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** The device facts every account request carries: app, channel and device ids. */
public abstract class BaseAccountParams {

    protected final Context context;

    protected BaseAccountParams(Context context) {
        this.context = context;
    }

    public String getPkgName() {
        return WeCarAppInfoUtils.getVirtualPackageName();
    }

    public String getChannel() {
        return TAESPalHelper.getInstance().getChannelString();
    }

    public String getDeviceId() {
        return TAESPalHelper.getInstance().getDeviceId();
    }

    public String getVehicleId() {
        return TAESPalHelper.getInstance().getVin();
    }

    public String getTUUID() {
        return TAESPalHelper.getInstance().getTuuid();
    }

    /** Adds this request's own fields. */
    protected void putParams(JSONObject json) throws JSONException {
    }

    /**
     * A JSONException stops filling at the failing key and is logged. The partly filled object is
     * still returned, so callers never get null.
     */
    public JSONObject buildJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("pkgName", getPkgName());
            json.put("appVersion", WeCarAppInfoUtils.getVirtualVersionName());
            json.put("channel", getChannel());
            json.put("deviceId", getDeviceId());
            json.put("vehicleId", getVehicleId());
            json.put("tuuid", getTUUID());
            // Runs last, so a subclass key with the same name as a shared field replaces the value
            // put above.
            putParams(json);
        } catch (JSONException e) {
            AccountLogger.error("BaseAccountParams", "buildJSONObject: " + e.getMessage());
        }
        return json;
    }
}
