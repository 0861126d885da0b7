/*
 * Holds SDK-wide settings that the nested Builder assembles once: channel, device IDs, service and
 * device configs, the request environment, TTS options and GPS options. Channel and device-ID
 * lookups fall through several sources in a fixed order. They try values set inside the app, then
 * values pushed in from outside, then values read from external storage through AccountCleaner,
 * and finally ContentResolver.call queries into other installed packages. The request environment
 * code overrides the online flag when the base URL and request type are chosen. A static
 * keep-alive flag is shared by the whole process, and the public constants name broadcast actions
 * and intent extras.
 */
package com.tencent.wecarbase.config;

import android.content.ContentResolver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.wecarbase.account.AccountCleaner;
import com.tencent.wecarbase.common.VersionProvider;
import com.tencent.wecarbase.common.AppContext;
import com.tencent.wecarbase.config.impl.DefaultDeviceConfig;
import com.tencent.wecarbase.config.impl.DefaultServiceConfig;
import com.tencent.wecarbase.model.SerializableMap;
import com.tencent.wecarbase.utils.LogUtils;
import com.tencent.wecarbase.utils.PackageUtils;
import com.tencent.wecarbase.utils.JsonUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK对外接口API，提供开发者接入数据配置不同环境进行调试开发使用。
 */

public class SDKConfig {

    private static final String TAG = SDKConfig.class.getSimpleName();

    /**
     * Reads a static field, so the result is the same for every SDKConfig instance in the process.
     */
    public static boolean isKeepAliveFlag() {
        return sKeepAliveFlag;
    }

    /**
     * Writes the static field, so the change is seen by all callers and instances, not only the
     * config being built.
     */
    public static void setKeepAliveFlag(boolean sKeepAliveFlag) {
        SDKConfig.sKeepAliveFlag = sKeepAliveFlag;
    }

    /**
     * Starts as true, so keep-alive stays on unless setKeepAliveFlag(false) is called.
     */
    private static boolean sKeepAliveFlag = true; // 默认状态下，保活采集

    /** 未初始化的渠道号*/
    public static final String UNINIT_CHANNEL = "";

    /** 以下接口为透传三方播放原生接口使用*/
    /** 播放接口适用平台categoryId */
    public static final int ROM_COMMON_UI = 1001;

    /***
     * 播放接口action播放音乐
     */
    public static final int APP_PLAY_MUSIC = 2001;

    /***
     *  播放动作对应的APPPackageName，用于标记播放内容所属的app
     */
    public static final String INTENT_EXTRA_ACTION_PACKAGENAME = "actionPackageName";

    /**action对应的ID，原生播放器播放action为2001*/
    public static final String INTENT_EXTRA_ACTION_ID = "actionId";

    /**和android手机传递类型有关*/
    public static final String INTENT_EXTRA_KEY_TYPE = "KEY_TYPE";
    /**action对应的参数*/
    public static final String INTENT_EXTRA_ACTION_ARGS = "actionArgs";
    /**卡片类型标记，2001为音乐卡片 */
    public static final String INTENT_EXTRA_UI_TYPE = "UI_TYPE";
    /**卡片相关操作类型，基础操作是1001*/
    public static final String INTENT_EXTRA_UI_OP_TYPE = "UI_OP_TYPE";
    /** 卡片相关操作的action，基础卡片操作（显示、隐藏）*/
    public static final String INTENT_EXTRA_UI_OP_ACTION = "UI_OP_ACTION";
    /** 卡片里面的数据json*/
    public static final String INTENT_EXTRA_UI_DATA = "UI_DATA";

    /******************************对外提供action*********************************/
    /**登录态统一刷新action*/
    public static final String ACTION_ACCOUNT_SERVICE = "com.tencent.wecarbase.account.ACCOUNT_SERVICE";
    /**检查登录状态的推送action*/
    public static final String ACTION_ACCOUNT_CHECK_LOGIN_STATUS_PUSH = "com.tencent.wecarbase.ACTION_ACCOUNT_CHECK_LOGIN_STATUS_PUSH";

    /**云服务action*/
    public static final String ACTION_CLOUD_SERVICE = "com.tencent.wecarbase.account.CLOUD_SERVICE";

    /**获取泰服务policy信息action*/
    public static final String ACTION_TAI_UPDATE_SERVICE = "com.tencent.wecarbase.account.TAI_UPDATE";

    /**强制进行鉴权的广播*/
    public static final String ACTION_FORCE_VALIDATE = "com.tencent.wecarbase.ACTION_FORCE_VALIDATE";

    /**获取子账号的状态开关信息*/
    public static final String ACTION_FEED_BACK_CENT_OPEN_OR_CLOSE = "com.tencent.wecarbase.ACTION_FEED_BACK_CENT_OPEN_OR_CLOSE";
    public static final String ACTION_WX_PAGE_OPEN_OR_CLOSE = "com.tencent.wecarbase.ACTION_WX_PAGE_OPEN_OR_CLOSE";

    /**监听子账号的授权信息*/
    public static final String ACTION_AUTH_RESULT = "com.tencent.wecarbase.ACTION_AUTH_RESULT";

    /** 获取用户绑定的openId*/
    public static final String ACTION_WWBCENTER_SERVICE = "com.tencent.wecarbase.account.WEBCENTER_SERVICE";

    /**监听子账号的绑定结果*/
    public static final String ACTION_WX_BIND = "com.tencent.wecarbase.ACTION_WX_BIND";
    public static final String ACTION_QQ_BIND = "com.tencent.wecarbase.ACTION_QQ_BIND";
    /**监听子账号的解除绑定结果*/
    public static final String ACTION_WX_UNBIND = "com.tencent.wecarbase.ACTION_WX_UNBIND";
    public static final String ACTION_QQ_UNBIND = "com.tencent.wecarbase.ACTION_QQ_UNBIND";

    /** tai_service，对外绑定action*/
    public static final String PUBLIC_ACTION_WX_BIND = "com.tencent.taiservice.wecarbase.wx_bind";
    /** tai_service，对外解绑定action*/
    public static final String PUBLIC_ACTION_WX_UNBIND = "com.tencent.taiservice.wecarbase.wx_unbind";

    /**监听子账号的更新结果*/
    public static final String ACTION_WX_UPDATE = "com.tencent.wecarbase.ACTION_WX_UPDATE";
    public static final String ACTION_QQ_UPDATE = "com.tencent.wecarbase.ACTION_QQ_UPDATE";

    /**监听wx绑定结果push*/
    public static final String ACTION_WX_BIND_PUSH = "com.tencent.wecarbase.ACTION_WX_BIND_PUSH";
    /** tai_service，对外查询绑定action*/
    public static final String ACTION_QUERY_BIND = "com.tencent.taiservice.wecarbase.query_bind";
    /** tai_service，对外打开绑定action*/
    public static final String ACTION_OPEN_BIND = "com.tencent.taiservice.wecarbase.open_bind";

    /**监听wecar id变化*/
    public static final String ACTION_WECAR_ID_CHANGED = "com.tencent.wecarbase.ACTION_WECAR_ID_CHANGED";
    public static final String ACTION_WECAR_ID_REGISTERED = "com.tencent.wecarbase.ACTION_WECAR_ID_REGISTERED";
    public static final String EXTRA_NEW_WECAR_ACCOUNT = "extra_new_wecar_account";
    public static final String EXTRA_OLD_WECAR_ACCOUNT = "extra_old_wecar_account";

    /** 客户端和服务端的广播action*/
    public static final String ACTION_APP_STANDARD_BROADCAST_SEND = "com.tencent.taiservice.ACTION_APP_STANDARD_BROADCAST_SEND";
    public static final String ACTION_APP_STANDARD_BROADCAST_RECV = "com.tencent.taiservice.ACTION_APP_STANDARD_BROADCAST_RECV";
    public static final String ACTION_ROM_STANDARD_BROADCAST_SEND = "com.tencent.taiservice.ACTION_ROM_STANDARD_BROADCAST_SEND";
    public static final String ACTION_ROM_STANDARD_BROADCAST_RECV = "com.tencent.taiservice.ACTION_ROM_STANDARD_BROADCAST_RECV";

    /** POI信息获取，Reply信息返回 */
    public static final String ACTION_POI_QUERY = "com.tencent.taiservice.wecarbase.poi_query";
    public static final String ACTION_POI_RESULT = "com.tencent.taiservice.wecarbase.poi_result";

    /**
     * These action and extra keys are only declared here; no method of this class reads them.
     */
    public static final String ACTION_UPDATE_CHANNEL = "com.tencent.wecarbase.ACTION_UPDATE_CHANNEL";
    public static final String EXTRA_CHANNEL = "extra_channel";
    public static final String ACTION_UPDATE_DEVICE_IDS = "com.tencent.wecarbase.ACTION_UPDATE_DEVICE_IDS";
    public static final String EXTRA_DEVICE_IDS = "extra_device_ids";
    public static final String EXTRA_CLEAR_ACCOUNT = "extra_clear_account";

    /**通知wecarbase后台进程退出*/
    public static final String ACTION_QUIT_WECARBASE_PROCESS = "com.tencent.wecarbase.ACTION_QUIT_WECARBASE_PROCESS";
    /**通知SDK重置*/
    public static final String ACTION_SDK_RESET = "com.tencent.wecarbase.ACTION_SDK_RESET";
    /** auth 广播带的参数 */
    public static final String EXTRA_HAS_AUTH = "extra_has_auth";
    /** 微信服务 和 泰服务通信的广播参数 */
    public static final String EXTRA_WECAR_ACCOUNT = "extra_wecar_account";
    public static final String EXTRA_TX_ACCOUNT = "extra_tx_account";
    public static final String EXTRA_OLD_WX_ACCOUNT = "extra_old_wx_account";
    public static final String EXTRA_NEW_WX_ACCOUNT = "extra_new_wx_account";
    public static final String EXTRA_OLD_QQ_ACCOUNT = "extra_old_qq_account";
    public static final String EXTRA_NEW_QQ_ACCOUNT = "extra_new_qq_account";
    public static final String EXTRA_OPEN_OR_CLOSE = "extra_open_or_close";

    /** 来源*/
    public static final String EXTRA_BROADCAST_SENDER = "extra_broadcast_sender";
    /**
     * Values for EXTRA_BROADCAST_SENDER. The first two are package-style names and the rest are
     * short tags.
     */
    public static final String FROM_SPEECH = "com.tencent.wecarspeech";
    public static final String FROM_VUI = "com.tencent.vui";
    public static final String FROM_APPLET = "applet";
    public static final String FROM_AUTH = "auth";
    public static final String FROM_MUSIC = "music";
    public static final String FROM_NEWS = "news";
    public static final String FROM_TIMER = "timer";
    public static final String FROM_NAV = "nav";
    public static final String FROM_SETTINGS = "settings";
    public static final String FROM_PUSH = "push";
    public static final String FROM_FEEDBACK = "feedback";
    /** 反馈拉取wx分享数据的两个阶段*/
    public static final String FROM_FD_AFTER_RECEIVE = "feedback_after_receive";
    public static final String FROM_FD_AFTER_SEND = "feedback_after_send";
    public static final String FROM_OTHERS = "others";

    /** 是否包含自身*/
    public static final String EXTRA_INCLUDE_SELF = "extra_include_self";

    /** SDK相关配置*/
    /**APP渠道号*/
    private String mAPPChannel;

    /**从APP外部获取到的渠道号*/
    private String mTempChannel;

    /** 产品标识*/
    private String mProduct;
    /**
     * build assigns the service and device configs and substitutes default implementations when
     * the builder holds null. They can only become null later through forceSetServiceConfig(null).
     */
    private ServiceConfig mServiceCfg;
    private DeviceConfig mDeviceCfg;
    private CloudConfig mCloudConfig;
    /** 请求环境，如果为-1则使用mOnlineEnv参数计算；
     * 0表示正式环境，1表示测试环境，2表示预发布环境 */
    private int mRequestEnv = -1;
    /** 是否显示log */
    private boolean mShowLog = false;
    /** 是否是上线环境，为true表示上线环境，为false表示测试环境 */
    private boolean mOnlineEnv = true;
    /** 是否开启众包基础数据采集 */
    private boolean mOpenCrowdsourcing = true;
    /** 是否使用本地设置的渠道号，默认为false*/
    private boolean mUseLocalChannel = false;
    /** 是否使用本地设置的设备ID，默认为false*/
    private boolean mUseLocalDeviceIds = false;
    /** APP本地设置的设备id*/
    private Map<String, String> mDeviceIds = null;

    /**长效id回调*/
    private IUniqueIdCallback mUniqueIdCallback = null;

    /** TTS配置相关的属性*/
    private boolean mUseBuiltInTTS = false;
    /** TTS相关资源文件目录*/
    private String mTTSResDir;
    //默认音频播放通道
    private int mTTSStreamType = AudioManager.STREAM_MUSIC;
    /**
     * 如果进程包含主进程和子进程，是否只在主进程使用内置播放器。
     * 默认值为true
     */
    private boolean mTTSOnlyMainProcess= true;

    /**GPS时间的偏移*/
    private long mGpstimeOffset= 0;
    /**标记是否使用nmea数据*/
    private boolean mUseNmea= true;
    /** 接口暂存的设备id*/
    private Map<String, String> mTempDeviceIds;


    /**
     * Private, so instances come only from Builder.build within this class.
     */
    private SDKConfig() {

    }


    /**
     * Copied from the builder in build. It stays zero unless the builder field was changed.
     */
    public long getGpstimeOffset() {
        return mGpstimeOffset;
    }

    public boolean shouldUseNmea() {
        return mUseNmea;
    }

    /**
     * Calls the provider method "getAPPChannel" at the URI VersionProvider builds for targetPkg
     * and reads the "product_channel" string from the reply. The result is null when the reply
     * bundle is null or lacks the key, and when the call throws. Any exception, such as no
     * provider matching the URI, is swallowed, so callers only ever see a string or null.
     */
    public String getChannelInAPP(String targetPkg) {
        String ret=null;
        try {
            ContentResolver contentResolver = AppContext.getContext().getContentResolver();
            Uri uri = VersionProvider.getUriForPackage(targetPkg);
            String method = "getAPPChannel";
            Bundle result = contentResolver.call(uri, method, null, null);
            LogUtils.d(TAG, "result = " + result);
            if (result != null) {
                ret = result.getString("product_channel");
                LogUtils.d(TAG, "channel = " + ret);
            }
        }catch (Exception e){}
        LogUtils.d(TAG,"getChannelInAPP " + targetPkg + " return " + ret);
        return ret;
    }

    /**
     * Works like getChannelInAPP but calls "getDeviceIds" and expects a SerializableMap under
     * "device_ids". Any other value type, a missing key, a null bundle or an exception all give
     * null.
     */
    public Map<String,String> getDeviceIdsInAPP(String targetPkg) {
        Map<String,String> ret=null;
        try {
            ContentResolver contentResolver = AppContext.getContext().getContentResolver();
            Uri uri = VersionProvider.getUriForPackage(targetPkg);
            String method = "getDeviceIds";
            Bundle result = contentResolver.call(uri, method, null, null);
            if (result != null) {
                Serializable serializable = result.getSerializable("device_ids");
                if ((serializable != null)&&(serializable instanceof SerializableMap)){
                    ret =((SerializableMap) serializable).getMap();
                }
            }
        }catch (Exception e){}
        LogUtils.d(TAG,"getDeviceIdsInAPP " + targetPkg + " return " + ret);
        return ret;
    }

    /***
     * external fetch channel from other process else our process
     */
    public String getGlobalAPPChannel() {
        // Precedence: mAPPChannel when useLocalChannel is set, even if it is null or the empty
        // default. Next is a non-empty temp channel, returned at once. Then comes the
        // external-storage "channel" value, then the first package's provider, then the second.
        // For example, with no temp value, an empty storage value and the first provider absent,
        // the second package is queried. If that also fails, null is returned rather than "".
        String ret="";

        if (this.mUseLocalChannel) {
            LogUtils.w(TAG,"从APP自身获取渠道号，在上线时，务必将这个设置项关闭" + ", 当前渠道号为 " + mAPPChannel);
            ret = mAPPChannel;

        } else {
            // 如果设置了ChannelId，则优先读取ChannelId
            if (!TextUtils.isEmpty(mTempChannel)) {
                LogUtils.d(TAG,"get channel from mTempChannelId.");
                return mTempChannel;
            }

                // Only a null or empty storage value moves the lookup on to the cross-package
                // queries.
                ret = AccountCleaner.readSdcardValue("channel");
                LogUtils.d(TAG,"get channel from sdcard is " + ret);
                if (TextUtils.isEmpty(ret)) {
                    // get from wecarnavi
                    ret = getChannelInAPP("com.tencent.wecarnavi");
                    if(!TextUtils.isEmpty(ret)) {
                        LogUtils.ff(TAG, "get channel from wecarNavi is "+ ret);
                    }
                    LogUtils.d(TAG,"get channel from wecarNavi is " + ret);
                    if (TextUtils.isEmpty(ret)) {
                        ret = getChannelInAPP("com.tencent.wecarflow");
                        if(!TextUtils.isEmpty(ret)) {
                            LogUtils.ff(TAG, "get channel from wecarFlow is "+ ret);
                        }
                        LogUtils.d(TAG,"get channel from wecarFlow is " + ret);
                    }
                }
        }
        return ret;
    }

    /**
     * Reads the channel from the system channel file, then falls back to the "tas_channel_id"
     * system setting. Each value is trimmed, and empty text or the literal "null" is treated as
     * missing. For example, a file holding " null " trims to "null", becomes null, and the setting
     * is consulted instead. The method returns the file value, else the setting value, else null.
     */
    private String getAPPChannelFromSys() {
        String ch1 = null;
        try {
            // init is called each time, right before readChannel, so every read goes through a
            // fresh init.
            SystemChannelReader.init();
            ch1 = SystemChannelReader.readChannel();
            if (ch1 != null)
                ch1 = ch1.trim();
            LogUtils.fd(TAG,"channel in system config file is " + ch1);
            if (TextUtils.isEmpty(ch1) || TextUtils.equals(ch1, "null") || "".equals(ch1)) {
                ch1 = null;
            }
        } catch (Exception e) {
            // A failure reading the file is logged and treated like a missing value, so the
            // setting is still tried.
            ch1 = null;
            LogUtils.fe(TAG,"get channel from system config file error, e = " + e.toString());
        }

        String ch2 = null;
        // The settings database is read only when the file gave nothing usable.
        if (TextUtils.isEmpty(ch1) || "".equals(ch1)) {
            try {
                ch2 = Settings.System
                        .getString(AppContext.getContext().getContentResolver(), "tas_channel_id");
                if (ch2 != null)
                    ch2 = ch2.trim();
                LogUtils.fd(TAG,"channel in system database is " + ch2);
                if (TextUtils.isEmpty(ch2) || TextUtils.equals(ch2, "null") || "".equals(ch2)) {
                    ch2 = null;
                }
            } catch (Exception e) {
                ch2 = null;
                LogUtils.fe(TAG,"get channel from system databases error, e = " + e.toString());
            }
        }

        if (!TextUtils.isEmpty(ch1)){
            return ch1;
        }

        if (!TextUtils.isEmpty(ch2)){
            return ch2;
        }
        return null;
    }

    /**
     * 获取本地的APP渠道号
     */
    public String getLocalAPPChannel() {
        return this.mAPPChannel;
    }

    public String getProduct() {
        return mProduct;
    }

    public ServiceConfig getServiceConfig() {
        return this.mServiceCfg;
    }

    public CloudConfig getCloudConfig() {
        return this.mCloudConfig;
    }

    public DeviceConfig getDeviceConfig() {
        return this.mDeviceCfg;
    }

    /**
     *
     * @return 是否开启收集基础数据
     */
    public boolean isOpenCrowdsourcing() {
        return mOpenCrowdsourcing;
    }

    public boolean isShowLog() {
        return mShowLog;
    }

    public boolean isOnlineEnv() {
        return mOnlineEnv;
    }

    /**
     * The base URL is first picked from mOnlineEnv, then the switch on mRequestEnv overrides it
     * for 0, 1 and 2. With -1 or any other value, the mOnlineEnv choice stands. For example,
     * requestEnv 2 selects the pre-release path even though build set mOnlineEnv to true.
     * requestEnv 7 falls through to the online host.
     */
    public String getAccountRequestBaseURL() {
        LogUtils.d(TAG," reqEnv=" + mRequestEnv + ", onlineEnv=" + mOnlineEnv);
        String ret;
        if (mOnlineEnv){
            ret = "https://wecarplat.map.qq.com";
        }else{
            ret = "https://wecarproxy.sparta.html5.qq.com";
        }

        switch (mRequestEnv){
            case 0:
                ret = "https://wecarplat.map.qq.com";
                break;
            case 1:
                ret = "https://wecarproxy.sparta.html5.qq.com";
                break;
            case 2:
                ret = "https://wecarproxy.sparta.html5.qq.com/predist";
                break;
        }
        return ret;
    }

    /**Account请求环境，默认上线环境为0，测试环境为1，预发环境为2*/
    public int getAccountRequestType(){
        // Any explicit value is returned unchanged, including ones outside 0 to 2, so 7 is
        // returned as 7 while getAccountRequestBaseURL uses the online host. Only -1 is mapped: 1
        // when not online, 0 when online.
        int ret;
        ret = mRequestEnv;

        if (-1 == mRequestEnv){
            if (!mOnlineEnv) {
                ret = 1;
            }else{
                ret = 0;
            }
        }

        return ret;
    }

    /**
     * Creates the map on first use, then merges the new entries. Keys already present are
     * overwritten by the new values. Because build stores the builder's map by reference, this
     * also changes the map given to Builder.setDeviceIds. A null argument makes HashMap.putAll
     * throw NullPointerException.
     */
    public void addDeviceIds(Map<String, String> device_ids) {
        if (mDeviceIds == null) {
            mDeviceIds = new HashMap<>();
        }

        mDeviceIds.putAll(device_ids);
    }

    /**
     * 暂存从APP外部设置的渠道号，获取全局渠道号时优先使用
     *
     * @param channel
     */
    public void setTempChannelId(String channel) {
        // Used by getGlobalAPPChannel only when useLocalChannel is off and the value is non-empty.
        // Setting null or "" lets the storage and package lookups run again.
        this.mTempChannel = channel;
    }

    /**
     * 获取暂存的渠道号
     */
    public String getTempChannelId() {
        return mTempChannel;
    }

    /**
     * Only a null check gates this value in getGlobalDeviceIds, so even an empty map, once set,
     * replaces all other sources unless useLocalDeviceIds is on.
     */
    public void setTempDeviceIds(Map<String, String> temp_device_ids){
        this.mTempDeviceIds = temp_device_ids;
    }

    public Map<String, String> getTempDeviceIds() {
        return this.mTempDeviceIds;
    }

    /**
     * 获取全局设备id：优先使用本地设置或暂存的id，否则从其他APP及sdcard获取
     */
    public Map<String, String> getGlobalDeviceIds() {
        // Precedence: the local map when useLocalDeviceIds is set, then any non-null temp map,
        // then the package queries followed by the external-storage override. Only the last branch
        // passes through getSdcardDeviceIds.
        Map<String, String> ret;

        if (this.mUseLocalDeviceIds) {
            LogUtils.w(TAG,"从APP自身获取设备id，在上线时，务必将这个设置项关闭" + ", 当前id为 " + mDeviceIds);
            ret =this.mDeviceIds;

        } else if (mTempDeviceIds != null) {
            // 如果设置了暂存的设备id，则优先使用
            LogUtils.d(TAG,"getGlobalDeviceIds from mTempDeviceIds.");
            ret = mTempDeviceIds;

        } else {

            // The fallback to the other two packages depends on whether a named sub-process of the
            // first package is running and whether that package is installed.
            boolean isRunning = PackageUtils.isProcessRunning(AppContext.getContext(), "com.tencent.wecarnavi:subnavi");

            boolean isInstalled = PackageUtils.isAPPInstalled(AppContext.getContext(), "com.tencent.wecarnavi");

            // 导航未安装或其子进程在运行时，才从其他APP继续获取
            boolean shouldGet;
            // shouldGet is false only when the first package is installed and its sub-process is
            // not running. In that case an empty answer from it is not backed up by the other
            // packages.
            if (isRunning || !isInstalled){
                shouldGet = true;
            }else {
                shouldGet = false;
            }

            // The first package is always queried, whatever shouldGet is.
            Map<String,String> ids = getDeviceIdsInAPP("com.tencent.wecarnavi");
            LogUtils.ff(TAG, "get deviceIds from wecarNavi is " + ids + " --isInstalled:" + isInstalled + " -shouldGet:" + shouldGet);

            // A null or empty map both count as no answer, so the next package is tried.
            if((ids == null || ids.size()==0) && shouldGet){
                ids = getDeviceIdsInAPP("com.tencent.wecarspeech");
                LogUtils.ff(TAG, "get deviceIds from wecarSpeech is " + ids);
            }

            if((ids == null || ids.size()==0) && shouldGet){
                ids = getDeviceIdsInAPP("com.tencent.wecarflow");
                LogUtils.ff(TAG, "get deviceIds from wecarFlow is " + ids);
            }
            // The storage override runs even when every provider gave null. For example, with all
            // queries null and a storage deviceId of "B", the result is a new map holding just
            // deviceId.
            ret = getSdcardDeviceIds(ids);
            LogUtils.ff(TAG, "get getSdcardDeviceIds  is " + ret);
        }

        LogUtils.d(TAG,"getGlobalDeviceIds final return:" + ret);
        return ret;
    }

    /**
     * 如果SD卡中有渠道号文件，则采用文件中的map数据覆盖参数数据
     */
    private Map<String, String> getSdcardDeviceIds(Map<String,String> old_ids) {
        // Returns old_ids untouched unless external storage holds a non-empty "channel" value.
        Map<String, String> ret = old_ids;
        String code = AccountCleaner.readSdcardValue("channel");
        if (!TextUtils.isEmpty(code)) {

            String deviceMap = AccountCleaner.readSdcardValue("deviceMap");
            String deviceId = AccountCleaner.readSdcardValue("deviceId");
            LogUtils.d(TAG,"get deviceMap from sdcard is " + deviceMap);

            // 参数中已有deviceId且sdcard渠道号与导航一致时，直接使用参数
            if (old_ids!=null) {
                if (old_ids.containsKey("deviceId") && !TextUtils.isEmpty(old_ids.get("deviceId"))) {
                    String channelId = getChannelInAPP("com.tencent.wecarnavi");
                    if (code.equals(channelId)){
                        return ret;
                    }
                }
            }

            // Without a single storage deviceId, the whole result is replaced by the parsed
            // storage deviceMap JSON. A parse error or an empty object leaves ids empty, so the
            // incoming map is kept.
            if (TextUtils.isEmpty(deviceId)) {
                if (TextUtils.isEmpty(deviceMap)) {
                    return ret;
                }
                Map<String, String> ids = new HashMap<>();
                try {
                    JSONObject object = new JSONObject(deviceMap);
                    ids = JsonUtils.toMap(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (ids.size() > 0) {
                    ret = ids;
                }
            } else {
                // sdcard中有单个deviceId时，直接写入该值

                if (old_ids==null){
                    old_ids = new HashMap<>();
                }

                old_ids.put("deviceId", deviceId);
                ret = old_ids;
            }
            LogUtils.d(TAG,"get getSdcardDeviceIds from sdcard is " + ret);

        }
        return ret;
    }


    /**
     * Prefers the "deviceId" key when its value is non-empty, else reads the lowercase "deviceid"
     * key. For example, {deviceid:"X"} gives "X", and {deviceId:""} with no lowercase key gives
     * null. A null map gives null.
     */
    private String getDeviceIdFromMap(Map<String, String> ret) {
        String ids = null;
        if (ret != null) {
            String idKey = "deviceId";

            if (!TextUtils.isEmpty(ret.get("deviceId"))){
                idKey = "deviceId";
            }else{
                idKey = "deviceid";
            }

            ids = ret.get(idKey);
        }
        return ids;
    }

    /**
     * Same rule as getDeviceIdFromMap for "vehicleId" and then "vehicleid".
     */
    private String getVehicleIdFromMap(Map<String, String> ret) {
        String ids = null;
        if (ret != null) {
            String idKey = "vehicleId";

            if (!TextUtils.isEmpty(ret.get("vehicleId"))){
                idKey = "vehicleId";
            }else{
                idKey = "vehicleid";
            }
            ids = ret.get(idKey);
        }
        return ids;
    }

    /**
     * 同getGlobalDeviceIds，走全局，返回设备id
     */
    public String getDeviceId() {
        // Reruns the full resolution on every call, including provider calls into other packages
        // and storage reads. Nothing is cached.
        return getDeviceIdFromMap(getGlobalDeviceIds());
    }

    /**
     * 同getGlobalDeviceIds，走全局，返回车辆vin
     */
    public String getVin() {
        // Also performs a complete getGlobalDeviceIds lookup per call, separate from any
        // getDeviceId call.
        return getVehicleIdFromMap(getGlobalDeviceIds());
    }

    /**
     * Merges callback IDs with the builder's IDs, and the callback wins on shared keys. For
     * example, callback {a:1} and local {a:2, b:3} give {a:1, b:3}, written into the map the
     * callback returned. A null or empty callback result returns mDeviceIds itself, or a new empty
     * map when it is null or empty.
     */
    public Map<String, String> getLocalDeviceIds() {

        Map<String, String> ret;
        Map<String, String> ids;
        IUniqueIdCallback uuidGetter = mUniqueIdCallback;

        if (this.mDeviceIds != null && this.mDeviceIds.size() > 0) {
            ids =this.mDeviceIds;
        } else {
            ids = new HashMap<>();
        }

        if (uuidGetter != null) {
            ret = uuidGetter.collectUniqueIds();
        } else {
            ret = null;
        }
        LogUtils.d(TAG,"mUniqueIdCallback = " + uuidGetter + ", ids = " + ret + ", mDeviceIds = "
                                         + ids);

        // 回调提供的id优先，缺少的key用本地设置的id补齐
        if (ret != null && ret.size() > 0) {
            for (String key : ids.keySet()) {
                if (!ret.containsKey(key)) {
                    ret.put(key, ids.get(key));
                }
            }
            LogUtils.d(TAG,"getLocalDeviceIds return: " + ret);
            return ret;
        } else {
            return ids;
        }
    }

    /**
     * 建议使用Builder设置
     * @param serviceCfg
     */
    public void forceSetServiceConfig(ServiceConfig serviceCfg) {
        // Replaces the config chosen at build time. Passing null makes getServiceConfig return
        // null.
        mServiceCfg = serviceCfg;
    }

    /**
     * 建议使用Builder设置渠道号
     * @param channelId
     */
    public void setChannel(String channelId) {
        // Changes the value returned by getLocalAPPChannel, and by getGlobalAPPChannel when
        // useLocalChannel is on.
        mAPPChannel = channelId;
    }

    public boolean isUseBuiltInTTS() {
        return mUseBuiltInTTS;
    }
    public String getTTSResDir() {
        return mTTSResDir;
    }
    public int getTTSStreamType() {
        return mTTSStreamType;
    }
    /**
     * build copies the builder's value only when built-in TTS is enabled. Otherwise this stays
     * true.
     */
    public boolean isTTSOnlyMainProcess() {
        return mTTSOnlyMainProcess;
    }


    @Override
    public String toString() {
        // Prints every instance field, device-ID maps and channels included, so logging it writes
        // those identifiers out.
        return "SDKConfig{" +
                "mAPPChannel='" + mAPPChannel + '\'' +
                ", mTempChannel='" + mTempChannel + '\'' +
                ", mProduct='" + mProduct + '\'' +
                ", mServiceCfg=" + mServiceCfg +
                ", mDeviceCfg=" + mDeviceCfg +
                ", mCloudConfig=" + mCloudConfig +
                ", mRequestEnv=" + mRequestEnv +
                ", mShowLog=" + mShowLog +
                ", mOnlineEnv=" + mOnlineEnv +
                ", mOpenCrowdsourcing=" + mOpenCrowdsourcing +
                ", mUseLocalChannel=" + mUseLocalChannel +
                ", mUseLocalDeviceIds=" + mUseLocalDeviceIds +
                ", mDeviceIds=" + mDeviceIds +
                ", mUniqueIdCallback=" + mUniqueIdCallback +
                ", mUseBuiltInTTS=" + mUseBuiltInTTS +
                ", mTTSResDir='" + mTTSResDir + '\'' +
                ", mTTSStreamType=" + mTTSStreamType +
                ", mTTSOnlyMainProcess=" + mTTSOnlyMainProcess +
                ", mGpstimeOffset=" + mGpstimeOffset +
                ", mUseNmea=" + mUseNmea +
                ", mTempDeviceIds=" + mTempDeviceIds +
                '}';
    }

    /**
     * Builder defaults differ from SDKConfig's own field defaults: showLog starts true here but
     * false there, and openCrowdsourcing starts false here but true there. After build, the
     * Builder values apply.
     */
    public static class Builder {
        /** APP渠道号*/
        private String channel;

        /** APP本地设置的设备id*/
        private Map<String, String> deviceIds;

        /**  设备配置*/
        private DeviceConfig deviceConfig;

        /**  产品标识 */
        private String product;

        /**  服务配置  */
        private ServiceConfig serviceConfig;
        /**  请求环境 */
        private int requestEnv = -1; // 默认使用mOnlineEnv的值
        /**  是否打印日志 */
        private boolean showLog = true;
        /**  是否使用上线环境 */
        private boolean onlineEnv = true;
        /**  是否采集基础数据 */
        private boolean openCrowdsourcing = false;
        /**  是否使用本地设置的渠道号*/
        private boolean useLocalChannel = false;
        /**  是否使用本地设置的设备id*/
        private boolean useLocalDeviceIds = false;
        /**  长效id回调*/
        private IUniqueIdCallback uniqueIdCallback = null;

        /** 是否使用内置的语音合成*/
        private boolean useBuiltInTTS = false;
        private boolean ttsOnlyMainProcess= true;
        private boolean useNmea= true;
        /**
         * A long field without an initializer, so it is zero unless assigned.
         */
        private long gpstimeOffset;

        /** 默认使用未初始化的渠道号 */
        public Builder() {
            // Starts with UNINIT_CHANNEL, an empty string, which getGlobalAPPChannel returns as is
            // when useLocalChannel is on.
            super();
            this.channel = UNINIT_CHANNEL;
        }

        /**
         * The given id is stored without checks, so null stays null.
         */
        public Builder(String channelId) {
            super();
            this.channel = channelId;
        }

        /**
         * 设置请求环境；
         * &nbsp;0表示正式环境，1表示测试环境，2表示预发布环境
         * @param reqEnv
         * @return
         */
        public Builder setRequestEnv(int reqEnv) {
            // No range check is made. The value controls mOnlineEnv in build and the switches in
            // getAccountRequestBaseURL and getAccountRequestType.
            this.requestEnv = reqEnv;
            return this;
        }

        /**
         * 设置车机终端的ID等相关信息
         * @param ids
         * @return
         */
        public Builder setDeviceIds(Map<String, String> ids) {
            // Stored by reference, and build passes the same map on, so later addDeviceIds calls
            // mutate it.
            this.deviceIds = ids;
            return this;
        }

        /**
         * 使用指定的channel id
         * @param use
         * @return
         */
        public Builder setUseLocalChannel(boolean use) {
            this.useLocalChannel = use;
            return this;
        }

        /**
         * 使用指定的device id
         * @param use
         * @return
         */
        public Builder setUseLocalDeviceIds(boolean use) {
            // When on, getGlobalDeviceIds returns the builder's map directly and skips the temp,
            // package and storage sources.
            this.useLocalDeviceIds = use;
            return this;
        }

        /**
         * 设置服务配置
         * @return
         */
        public Builder setServiceConfig(ServiceConfig serviceConfig) {
            this.serviceConfig = serviceConfig;
            return this;
        }

        /**
         * 设置长效id回调
         * @param callback
         * @return
         */
        public Builder setUniqueIdCallback(IUniqueIdCallback callback) {
            this.uniqueIdCallback = callback;
            return this;
        }

        /**
         * Each call makes a new SDKConfig. Defaults for a null service config, device config or ID
         * map are written back into the builder, so repeated builds share those same instances.
         */
        public SDKConfig build() {

            SDKConfig config = new SDKConfig();

            config.mAPPChannel = this.channel;
            config.mProduct=this.product;

            if (this.serviceConfig == null) {
                this.serviceConfig = new DefaultServiceConfig();
            }
            config.mServiceCfg = this.serviceConfig;

            if (this.deviceConfig == null) {
                this.deviceConfig = new DefaultDeviceConfig();
            }

            if (this.deviceIds == null) {
                this.deviceIds = new HashMap<>();
            }

            config.mUniqueIdCallback = this.uniqueIdCallback;

            // When built-in TTS is off, both TTS fields keep SDKConfig's defaults, false and true.
            if (this.useBuiltInTTS) {
                config.mUseBuiltInTTS = true;
                config.mTTSOnlyMainProcess = this.ttsOnlyMainProcess;
            }

            config.mDeviceCfg = this.deviceConfig;

            /**  是否显示日志 */
            config.mShowLog = this.showLog;

            /**  是否使用上线环境 */
            config.mOnlineEnv = this.onlineEnv;

            /**  0 使用正式环境、1使用测试环境、2使用预发布环境，*/
            config.mRequestEnv = this.requestEnv;

            // requestEnv为1时使用测试环境，其他非-1的值都视为上线环境
            if (1==this.requestEnv) {
                config.mOnlineEnv = false;
            }else{
                if (-1!=this.requestEnv) {
                    config.mOnlineEnv = true;
                }
            }

            /**  车机终端信息*/
            config.mDeviceIds = this.deviceIds;

            /**  是否使用本地设置的渠道号*/
            config.mUseLocalChannel = this.useLocalChannel;

            /**  是否使用本地设置的设备id*/
            config.mUseLocalDeviceIds = this.useLocalDeviceIds;

            /**  是否采集基础数据 */
            config.mOpenCrowdsourcing = this.openCrowdsourcing;

            config.mGpstimeOffset = this.gpstimeOffset;
            config.mUseNmea = this.useNmea;
            return config;
        }
    }
}
