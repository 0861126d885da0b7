/*
 * Parsed by Gson from the listing answer; KeyData mirrors the JSON's data object, and it or
 * keyList stays null, and pullSizeLimit stays 0, when the answer leaves them out.
 */
package com.tencent.taes.config.cloudcenter.bean;

import java.util.List;

/** Answer to the key listing: status 0, the keys the cloud holds and how many values one pull may ask. */
public class GetConfigKeyRsp {
    private int status;
    private KeyData data;

    public int getStatus() {
        return status;
    }

    public KeyData getData() {
        return data;
    }

    public static class KeyData {
        private List<ConfigKeyValue> keyList;
        private int pullSizeLimit;

        public List<ConfigKeyValue> getKeyList() {
            return keyList;
        }

        public int getPullSizeLimit() {
            return pullSizeLimit;
        }
    }
}
