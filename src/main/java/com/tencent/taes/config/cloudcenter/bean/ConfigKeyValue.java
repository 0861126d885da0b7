/*
 * Holds one config entry as Gson parses it from the key listing or a value pull; every field comes
 * from the JSON except value, which can also be set afterwards.
 */
package com.tencent.taes.config.cloudcenter.bean;

/**
 * One config key as the cloud lists it: type 0 carries its value inline, other types name a file
 * to download from url; version, size and md5 tell whether the local copy is current.
 */
public class ConfigKeyValue {
    private String configId;
    private String key;
    private String value;
    private int type;
    private String url;
    private String md5;
    private long size;
    private String version;

    public String getConfigId() {
        return configId;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * The only setter, so value can be replaced after parsing while the other fields stay as
     * parsed.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public long getSize() {
        return size;
    }

    public String getVersion() {
        return version;
    }
}
