/*
 * Turns the parsed config into component objects and filters them by type. getAllComponents does
 * the parsing, and the three filters each call it again, so every call parses the whole array
 * anew. getBaseComponents loads the config itself through ConfigManager by CONFIG_FILE.
 */
package com.tencent.taes.framework.parser;

import android.content.Context;

import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.config.ConfigInfo;
import com.tencent.taes.util.config.ConfigManager;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** Reads the components of component_config.json ({"components": [...]}) by where they run. */
public final class ComponentUtils {

    public static final String CONFIG_FILE = "component_config.json";

    private ComponentUtils() {
    }

    public static List<ComponentConfigInfo> getAllComponents(ConfigInfo configInfo) {
        List<ComponentConfigInfo> list = new ArrayList<>();
        // A null config or a missing components key yields an empty list, never null.
        JSONArray array = configInfo == null ? null : configInfo.getJSONArray("components");
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // Each element is turned back into JSON text and parsed on its own into a
            // ComponentConfigInfo.
            ComponentConfigInfo info = GsonUtils.fromJson(String.valueOf(array.opt(i)), ComponentConfigInfo.class);
            // Entries that parse to null or have no name are skipped; for example
            // [{"name":"a"},{"type":"base"}] gives one component, a.
            if (info != null && info.getName() != null) {
                // Replaces a missing feature list with an empty one, so callers can iterate
                // without a null check.
                if (info.getSupportFeatures() == null) {
                    info.setSupportFeatures(new ArrayList<>());
                }
                list.add(info);
            }
        }
        return list;
    }

    /** Components that run in the app's own process. */
    public static List<ComponentConfigInfo> getLocalComponents(ConfigInfo configInfo) {
        List<ComponentConfigInfo> list = new ArrayList<>();
        for (ComponentConfigInfo info : getAllComponents(configInfo)) {
            if (info.isLocal()) {
                list.add(info);
            }
        }
        return list;
    }

    /** Components served through the service manager (base ones and sub services). */
    public static List<ComponentConfigInfo> getServerComponents(ConfigInfo configInfo) {
        List<ComponentConfigInfo> list = new ArrayList<>();
        for (ComponentConfigInfo info : getAllComponents(configInfo)) {
            // Keeps every non-local entry, so base, service, a null type and an unknown type all
            // land here.
            if (!info.isLocal()) {
                list.add(info);
            }
        }
        return list;
    }

    /** Components whose binders the service manager builds itself. */
    public static List<ComponentConfigInfo> getBaseComponents(Context context) {
        List<ComponentConfigInfo> list = new ArrayList<>();
        ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo(context, CONFIG_FILE);
        for (ComponentConfigInfo info : getAllComponents(configInfo)) {
            if (ComponentConfigInfo.TYPE_BASE.equals(info.getType())) {
                list.add(info);
            }
        }
        return list;
    }
}
