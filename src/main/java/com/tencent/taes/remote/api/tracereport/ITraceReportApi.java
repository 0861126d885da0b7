package com.tencent.taes.remote.api.tracereport;

import com.tencent.taes.base.api.AbstractApi;

/** The trace report component's API. */
public interface ITraceReportApi extends AbstractApi {

    /** Starts recording and reporting the car's track (once the user allowed it). */
    void startTraceReport();
}
