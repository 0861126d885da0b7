/*
 * Service contract with one call that takes a log statistics request and returns its response, and
 * one that adds two integers.
 */
package com.qq.tacs.svc.clienteventreportsvc.api;

import com.qq.tacs.svc.clienteventreportsvc.pojo.wecar.WecarLogStatisticsReq;
import com.qq.tacs.svc.clienteventreportsvc.pojo.wecar.WecarLogStatisticsRsp;

public interface ClientEventReportSvcApi {

    WecarLogStatisticsRsp logStatisticsInfoUpload(WecarLogStatisticsReq req);

    int add(int a, int b);
}
