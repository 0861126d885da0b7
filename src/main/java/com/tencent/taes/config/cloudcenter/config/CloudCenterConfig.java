/*
 * Loads cloud_center_config.json through BaseConfig's file-loaded hook and decodes it with Gson
 * into a CloudCenterConfigBean. isValid reports whether any bean has been decoded so far.
 */
package com.tencent.taes.config.cloudcenter.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.taes.cloudres.config.BaseConfig;

public class CloudCenterConfig extends BaseConfig {

    CloudCenterConfigBean bean = null;

    @Override
    protected String getFileName() {
        return "cloud_center_config.json";
    }

    @Override
    protected void onCfgFileLoaded(String content) {
        // Empty content skips decoding and keeps the current bean.
        if (!TextUtils.isEmpty(content)) {
            decodeJson(content);
        }
    }

    private void decodeJson(String content) {
        CloudCenterConfigBean bean = new Gson().fromJson(content, CloudCenterConfigBean.class);
        // A null decode result keeps the previous bean, so a later empty decode does not clear an
        // earlier one.
        if (bean != null) {
            this.bean = bean;
        }
    }

    public CloudCenterConfigBean getConfigBean() {
        return this.bean;
    }

    public boolean isValid() {
        return bean != null;
    }
}
