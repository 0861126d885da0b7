/*
 * Gathers the string names the cloud task list uses for commands: one top-level command and the
 * sub commands that go with it.
 */
package com.tencent.taes.cloud.cmd;

/** Sub commands of the cloud's "CMD_COM" tasks that CloudCmdHolder carries out. */
public class CloudCmdConstant {
    /**
     * CloudCmdManager.dispatch hands a task to the holder only when its command equals this and
     * its sub command is not null.
     */
    public static final String CLOUD_CMD_COM = "CMD_COM";

    public static final String CLOUD_CMD_KEY_COM_CLEAR_APP_CACHE = "COM_CLEAR_APP_CACHE";
    public static final String CLOUD_CMD_KEY_COM_DEEP_CLEAR_APP_CACHE = "COM_DEEP_CLEAR_APP_CACHE";
    public static final String CLOUD_CMD_KEY_INFO_UPLOAD_VERSION = "INFO_UPLOAD_VERSION";
    public static final String CLOUD_CMD_KEY_LOG_DELETE_PATHS = "LOG_DELETE_PATHS";
    public static final String CLOUD_CMD_KEY_COM_RESTART_AP = "COM_RESTART_AP";
    public static final String CLOUD_CMD_KEY_COM_NET_PING = "COM_NET_PING";
    public static final String CLOUD_CMD_KEY_LOG_UPLOAD = "LOG_UPLOAD";
    public static final String CLOUD_CMD_KEY_TAES_LOG_SWITCH = "TAES_LOG_SWITCH";
    public static final String CLOUD_CMD_KEY_CLOUD_RES_UPDATE = "CLOUD_RES_UPDATE";
}
