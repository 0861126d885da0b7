/*
 * Tag constants for the business-report area; each value equals its own name.
 */
package com.tencent.taes.remote.impl.bizeventreport;

/**
 * 业务日志埋点标签统一在此维护
 */
public interface BizLogTag {



    //BIZREPORT部分
    String BIZREPORT_INIT = "BIZREPORT_INIT";
    String BIZREPORT_CLIENT_CONNECT = "BIZREPORT_CLIENT_CONNECT";

}
