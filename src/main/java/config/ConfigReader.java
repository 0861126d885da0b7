/*
 * Reads per-app configuration values by key and converts them to int, boolean or string, falling
 * back to each key's default. The nested annotation types only hold key constants with their
 * defaults. SpreadSettings passes these keys, together with its app key, to the static getters.
 */
package config;

import lib.sdk.base.app.KeyEncoder;
import lib.sdk.base.prefs.BoolKey;
import lib.sdk.base.prefs.IntKey;
import lib.sdk.base.prefs.StringKey;
import lib.sdk.base.util.DataTypeIds;

public class ConfigReader {

    public static final ConfigReader INSTANCE = new ConfigReader();

    /**
     * A missing or empty value gives the default. Unparseable text such as "12a" prints a stack
     * trace and also gives the default. A stored "45" for minHr yields 45.
     */
    public static Integer getIntValue(IntKey intKey, String appKey) {
        String appValue = intKey.get(KeyEncoder.encode(appKey), intKey.key);
        if (appValue == null || appValue.isEmpty()) {
            // 无值则返回默认值
            return intKey.defaultValue;
        }
        try {
            return Integer.parseInt(appValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intKey.defaultValue;
    }

    /**
     * Only the exact string "1" counts as true, so a stored "true" yields false. A missing or
     * empty value yields the key's default.
     */
    public static Boolean getBoolValue(BoolKey boolKey, String appKey) {
        String appValue = boolKey.get(KeyEncoder.encode(appKey), boolKey.key);
        if (appValue == null || appValue.isEmpty()) {
            return boolKey.defaultValue;
        }

        return "1".equals(appValue);
    }

    /**
     * Unlike the other getters, this one does no empty check and applies no default; it passes on
     * whatever StringKey.get returns.
     */
    public static String getStringValue(StringKey stringKey, String appKey) {
        return stringKey.get(KeyEncoder.encode(appKey));
    }

    /**
     * Every key here defaults to true except auditKey, auditEnabledKey and spreadOpenModeKey,
     * which default to false.
     */
    public @interface BoolConfigKey {
        BoolKey fromKey = new BoolKey(DataTypeIds.get(0), true);
        BoolKey sourceKey = new BoolKey(DataTypeIds.get(1), true);
        BoolKey cacheKey = new BoolKey(DataTypeIds.get(5), true);
        BoolKey dataKey = new BoolKey("userId", true);
        BoolKey typeFlag6 = new BoolKey(DataTypeIds.get(6), true);
        BoolKey typeFlag7 = new BoolKey(DataTypeIds.get(7), true);
        BoolKey typeFlag11 = new BoolKey(DataTypeIds.get(11), true);
        BoolKey typeFlag8 = new BoolKey(DataTypeIds.get(8), true);
        BoolKey typeFlag9 = new BoolKey(DataTypeIds.get(9), true);
        BoolKey processInfo = new BoolKey("processInfo", true);
        BoolKey auditKey = new BoolKey("audit", false);
        BoolKey auditEnabledKey = new BoolKey(DataTypeIds.get(10), false);
        BoolKey reportKey = new BoolKey("report", true);// 是否上报
        BoolKey bidEnableKey = new BoolKey("isBidEnable", true);
        BoolKey ozKey = new BoolKey("oz", true);
        BoolKey ooKey = new BoolKey("oo", true);
        BoolKey spreadOpenModeKey = new BoolKey("spreadOpenMode", false);// 是否允许开放模式
        BoolKey strictModeKey = new BoolKey("isStrictMode", true);// 是否开启严格模式
    }

    public @interface IntConfigKey {
        IntKey reportRate = new IntKey("reportRate", 10);
        IntKey jsTime = new IntKey("jsTime", 0);
        IntKey x5Time = new IntKey("x5Time", 0);
        IntKey minHr = new IntKey("minHr", 30);
        IntKey ardt = new IntKey("ardt", 4);
        /**
         * Read by SpreadUploader for its interval check and again when it builds the report call.
         */
        IntKey spreadInterval = new IntKey("spreadInterval", 24);
        IntKey spreadDelay = new IntKey("spreadDelay", 30);
    }

    public @interface StringConfigKey {
        StringKey version = new StringKey("version", "");
        StringKey url = new StringKey("url", "");
        StringKey peakTime = new StringKey("peakTime", "23:50-00:10-60");// 高峰时间
    }
}
