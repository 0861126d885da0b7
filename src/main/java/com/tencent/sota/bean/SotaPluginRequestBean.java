/*
 * Request data made of client details and a list of plugin name and version entries. Both
 * containers are created with the bean and are final, so callers fill them in place instead of
 * replacing them.
 */
package com.tencent.sota.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class SotaPluginRequestBean {

    /**
     * client基本信息
     */
    public final ClientInfoBean clientInfo = new ClientInfoBean();

    /**
     * plugin信息
     */
    public final List<PluginsBean> plugins = new ArrayList<>(3);

    @Keep
    public static class ClientInfoBean {
        public String pkgName;

        /**
         * 渠道号
         */
        public String channel;

        /**
         * 用户id
         */
        public String userId;

        /**
         * <b>服务</b>的版本号，int型
         */
        public int pkgVerCode;

        /**
         * <b>服务</b>的版本名，String型
         */
        public String pkgVer;

        /**
         * 设备唯一id
         */
        public String deviceId;

        public String wecarId;
    }

    @Keep
    public static class PluginsBean {
        public PluginsBean() {
            // default constructor
        }

        /**
         * Fills the name, version name and version code. The no-argument constructor leaves them
         * null and 0.
         */
        public PluginsBean(String pName, String pVer, int pVerCode) {
            pluginName = pName;
            pluginVer = pVer;
            pluginVerCode = pVerCode;
        }

        public String pluginName;
        public String pluginVer;
        public int pluginVerCode;
    }
}
