// Stand-in for the RMonitor performance-monitor SDK's report body builder (com.tencent.rmonitor). 
package com.tencent.rmonitor.base.reporter.builder;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportDataBuilder {
    public static String getFeatureName(int pluginId) {
        return String.valueOf(pluginId);
    }

    public static JSONObject createBaseJson(String category, String subCategory) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("category", category);
        json.put("sub_category", subCategory);
        return json;
    }
}
