package com.tencent.taes.config.cloudcenter.bean;

/** Answer of the polling request. */
public class PollingResponseBean {
}
