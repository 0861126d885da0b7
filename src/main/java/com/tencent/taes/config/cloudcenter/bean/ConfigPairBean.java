/*
 * Plain mutable holder that is filled through setters; any field may stay null, and nothing here
 * checks that eventType is one of its two names or that url and value agree.
 */
package com.tencent.taes.config.cloudcenter.bean;

/** A key/value change handed to the listeners: eventType ADD or DELETE. */
public class ConfigPairBean {
    private String key;
    private String value;
    private String url;
    private String eventType;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
}
