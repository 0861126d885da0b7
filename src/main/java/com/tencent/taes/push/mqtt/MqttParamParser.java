/*
 * Splits an MQTT topic on "/" into a map of named parts, and the getters read those parts back by
 * key. Segments fill keys by position: type, then ClientId, then either packageName or pushTarget,
 * then domain. Keys for missing segments are never added, so their getters return null.
 */
package com.tencent.taes.push.mqtt;

import android.text.TextUtils;

import java.util.HashMap;

public class MqttParamParser {

    public static HashMap<String, String> parseTopic(String topic) {
        HashMap<String, String> param = new HashMap<>();
        // A null or empty topic yields an empty map, so every getter then returns null.
        if (TextUtils.isEmpty(topic)) {
            return param;
        }
        String[] topics = topic.split("/");
        int len = topics.length;
        if (len >= 1) {
            param.put("type", topics[0]);
        }
        if (len >= 2) {
            param.put("ClientId", topics[1]);
        }
        if (len >= 3) {
            String pkgOrTargetOrDomain = topics[2];
            // Example: "t/c1/com.tencent.app/d" gives packageName "com.tencent.app" and domain
            // "d". "t/c1/car9" gives packageName "" and pushTarget "car9". An empty package name
            // marks the target form.
            if (pkgOrTargetOrDomain.contains("com.tencent")) {
                param.put("packageName", pkgOrTargetOrDomain);
            } else {
                param.put("packageName", "");
                param.put("pushTarget", pkgOrTargetOrDomain);
            }
        }
        if (len >= 4) {
            param.put("domain", topics[3]);
        }
        return param;
    }

    public static String getPackageName(HashMap<String, String> intent) {
        return intent.get("packageName");
    }

    public static String getPushTarget(HashMap<String, String> intent) {
        return intent.get("pushTarget");
    }

    public static String getType(HashMap<String, String> intent) {
        return intent.get("type");
    }

    public static String getDomain(HashMap<String, String> intent) {
        return intent.get("domain");
    }
}
