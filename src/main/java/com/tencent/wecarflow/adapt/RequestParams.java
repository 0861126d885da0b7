/*
 * Builds a request parameter map with the common report parameters added.
 */
package com.tencent.wecarflow.adapt;

import com.tencent.wecarflow.report.CommonReportParams;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    public static HashMap<String, String> withCommonParams(Map params) {
        HashMap<String, String> map;
        // Null input gives an empty map; otherwise the entries are copied, so the caller's map is
        // never passed to buildCommonParams.
        if (params == null) {
            map = new HashMap<>();
        } else {
            map = new HashMap<>(params);
        }
        return CommonReportParams.buildCommonParams(map, ContextHolder2.getContext());
    }

}
