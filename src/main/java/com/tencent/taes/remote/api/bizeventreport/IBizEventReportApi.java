package com.tencent.taes.remote.api.bizeventreport;

import com.tencent.taes.base.api.AbstractApi;

import java.util.Map;

/** The business event report component's API. */
public interface IBizEventReportApi extends AbstractApi {

    /** Reports an event: its parameters, code and type. */
    void report(Map<String, String> param, String eventCode, int type);
}
