/*
 * Parsed by Gson from a value pull's answer; data or configList stays null and status stays 0 when
 * the JSON lacks them, so readers check before walking the list.
 */
package com.tencent.taes.config.cloudcenter.bean;

import java.util.List;

/** Answer to a value pull: the asked keys with their values. */
public class GetConfigValueRsp {
    private int status;
    private ValueData data;

    public int getStatus() {
        return status;
    }

    public ValueData getData() {
        return data;
    }

    public static class ValueData {
        private List<ConfigKeyValue> configList;

        public List<ConfigKeyValue> getConfigList() {
            return configList;
        }
    }
}
