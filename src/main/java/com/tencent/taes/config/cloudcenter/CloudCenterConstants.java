/*
 * Shared string constants for cloud config update events. CloudCenter compares event types against
 * the DELETE action to choose between removing and storing a config, and tags each published event
 * as a file or variable type.
 */
package com.tencent.taes.config.cloudcenter;

public class CloudCenterConstants {
    public static final String EVENT = "EVENT_CLOUD_CONFIG_UPDATE_";

    public static final String EVENT_BUNDLE_KEY = "key";

    public static final String EVENT_BUNDLE_VALUE = "value";

    public static final String EVENT_BUNDLE_ACTION = "action";

    public static final String EVENT_BUNDLE_TYPE = "type";

    public static final String EVENT_ACTION_ALL = "ALL";

    public static final String EVENT_ACTION_ADD = "ADD";

    public static final String EVENT_ACTION_DELETE = "DELETE";

    public static final String EVENT_TYPE_FILE = "file";

    public static final String EVENT_TYPE_VARIABLE = "variable";

}
