/*
 * Holds the HTTP configuration read from a JSON file named by getFileName: when onCfgFileLoaded
 * receives the file text, it parses it into a TaaConfigBean with GsonUtils and records whether
 * that worked. Callers should read getConfigBean together with isDecodeSuccess, because an empty
 * string or a parse exception sets the flag false but leaves any bean from an earlier load in
 * place.
 */
package com.tencent.taes.network;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.taes.Log;
import com.tencent.taes.cloudres.config.JsonConfig;
import com.tencent.taes.util.GsonUtils;

@Keep
public class TaaHttpConfig extends JsonConfig {
    public static final String TAG = TaaHttpConfig.class.getSimpleName();
    private TaaHttpRequest.TaaConfigBean mConfigBean = null;
    private boolean decodeSuccess = false;

    public TaaHttpRequest.TaaConfigBean getConfigBean() {
        return mConfigBean;
    }

    public boolean isDecodeSuccess() {
        return decodeSuccess;
    }

    @Override
    protected void onCfgFileLoaded(String configString) {
        Log.e(TAG, "onCfgFileLoaded configString = " + configString);
        if(TextUtils.isEmpty(configString)){
            decodeSuccess = false;
            return;
        }
        try {
            mConfigBean = GsonUtils.fromJson(configString, TaaHttpRequest.TaaConfigBean.class);
            decodeSuccess = true;
        } catch (Exception e) {
            Log.e(TAG, "parseConfigBean error, " + e.getMessage(), e);
            decodeSuccess = false;
        }
    }

    @Override
    protected String getFileName() {
        return "taahttp_config.json";
    }
}
