package com.tencent.taes.config.cloudcenter.bean;

/** Body of the polling request; sent as JSON. */
public class PollingRequestBean {
}
