// Stand-in for the DT VideoReport SDK's page parameter holder: keeps the parameters given.
package com.tencent.qqlive.module.videoreport;

import java.util.HashMap;
import java.util.Map;

public class PageParams {
    private final Map<String, Object> params = new HashMap<>();

    public PageParams(Map<String, ?> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }
}
