/*
 * Turns a router intent into a navigation call: it reads the "page" extra and the "params" extra,
 * parses params into a typed map, and passes both to FlowRouter. Params come as comma-separated
 * key=value pairs. Keys in INT_PARAM_KEYS become Integer, keys in LONG_PARAM_KEYS become Long, the
 * literal values true and false become Boolean, and every other value stays a String. A malformed
 * pair is logged and dropped instead of failing the whole dispatch.
 */
package com.tencent.wecarflow.router;

import android.content.Intent;

import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 路由跳转中含有数字，需要转成int型，需要在此添加
 */
public class HandleRouterTransaction {
    /**
     * A numeric key not listed here or in LONG_PARAM_KEYS stays a String, so a new int parameter
     * must be added here.
     */
    public static final Set<String> INT_PARAM_KEYS = new HashSet<String>() {
        {
            add("searchEnterMethod");
            add("action");
            add("uiType");
            add("uiSubType");
            add("tabIndex");
            add("taskId");
            add("jumpType");
            add("from");
            add("quality");
            add("classicType");
        }
    };

    public static final Set<String> LONG_PARAM_KEYS = new HashSet<String>() {
        {
            add("tagCategory");
        }
    };
    /**
     * 处理路由跳转
     *
     * @param intent 获取路由参数的intent
     */
    public static void dispatchRouterIntent(Intent intent) {
        String page = intent.getStringExtra("page");
        String paramsString = intent.getStringExtra("params");
        LogUtils.info("RouterReceiver", "page: " + page + "paramsString: " + paramsString);
        // 解析params
        Map<String, Object> params = new HashMap<>();
        if (paramsString != null) {
            // Every comma splits, so a value cannot contain a comma; for example
            // "tabIndex=2,name=abc" gives {tabIndex=2, name="abc"}.
            String[] items = paramsString.split(",");
            for (String item : items) {
                if (!item.isEmpty()) {
                    // Only the first '=' separates key from value, so "q=a=b" gives key "q" and
                    // value "a=b"; an empty item, as from ",,", is skipped.
                    int separatorIndex = item.indexOf('=');
                    if (separatorIndex < 0) {
                        LogUtils.error("RouterReceiver", "Router param without value: " + item);
                        continue;
                    }
                    String key = item.substring(0, separatorIndex);
                    String value = item.substring(separatorIndex + 1, item.length());
                    if (INT_PARAM_KEYS.contains(key)) {
                        // 将string型的参数转成int型
                        try {
                            params.put(key, Integer.parseInt(value));
                        } catch (NumberFormatException e) {
                            LogUtils.error("RouterReceiver", "Router param is not int: " + item);
                        }
                    } else if(LONG_PARAM_KEYS.contains(key)) {
                        try {
                            params.put(key, Long.parseLong(value));
                        } catch (NumberFormatException e) {
                            LogUtils.error("RouterReceiver", "Router param is not long: " + item);
                        }
                    } else {
                        // The match is exact and case-sensitive, so "True" or "1" stays a String.
                        if(value.matches("(true)|(false)")) {
                            // 将string型的参数转成boolean型
                            params.put(key, Boolean.parseBoolean(value));
                        } else {
                            params.put(key, value);
                        }
                    }
                }
            }
        }
        // A null map is passed only when the params extra is absent; a params string whose items
        // are all dropped still yields an empty map. Any exception thrown while navigating is
        // logged and swallowed.
        try {
            // 跳转
            FlowRouter.getInstance().navigate(ContextHolder2.getContext(), page, paramsString == null ? null : params);
        } catch (Exception e) {
            LogUtils.error("RouterReceiver", "Router Transaction Error: " + e.getMessage());
        }
    }
}
