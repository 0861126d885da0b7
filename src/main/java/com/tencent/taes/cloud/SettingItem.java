/*
 * Pairs a setting key with the listener CloudSetting calls to read the value it stores and to
 * apply a stored one.
 */
package com.tencent.taes.cloud;

/**
 * One cloud-synchronised setting: its key and the listener that reads and applies its value.
 */
public class SettingItem {
    private final String mKey;
    private final Listener mListener;

    public SettingItem(String key, Listener listener) {
        mKey = key;
        mListener = listener;
    }

    public String getKey() {
        return mKey;
    }

    public Listener getListener() {
        return mListener;
    }

    /**
     * Reads the local value to upload and applies a value that the cloud hands down.
     */
    public interface Listener {
        Object getSettingValue();

        /**
         * CloudSetting.requestSettings always passes the value as a String.
         */
        void setSettingValue(Object value);
    }
}
