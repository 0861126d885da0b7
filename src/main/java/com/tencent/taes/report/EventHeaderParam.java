/*
 * Keeps process-wide static header data for reporting and flattens it into one shared string map
 * on request. Other code writes into four section holders (date, source, device and app) through
 * their setters. getHeaderParams clears the map and adds the header version. It then refreshes the
 * device and date fields from the system and has each section's addToMap write its keys into the
 * same map. The map is a single static instance reused by every call, so a reference returned
 * earlier is overwritten by the next call. Screen size and the app package fallback need a context
 * supplied through setContenxt.
 */
package com.tencent.taes.report;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.Keep;

import com.tencent.taes.privacy.PrivacyAttrManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

@Keep
public class EventHeaderParam{
    /**
     * Used only as the initial value; setHeader_version replaces the static copy at runtime.
     */
    private static final String HEADER_VERSION = "1.3";
    
    /**
     * May be null; then screen_res stays empty, and appPkgName is left out unless pkgName is set.
     */
    private static Context mContenxt; 
    
    /**
     * Fixed once at class initialization from milliseconds since boot, so every header in this
     * process carries the same session id.
     */
    private static final String session_id=""+SystemClock.elapsedRealtime();
    
    /**
     * The only output map; getHeaderParams clears and refills it, and each section's addToMap
     * writes into it directly.
     */
    private static PararmsFilterHashMap mParams=new PararmsFilterHashMap();
    /**
     * header协议版本号，默认“1.3”
     */
    private static String header_version=HEADER_VERSION;
    
    
    private static DateParam date_info = new DateParam();
    
    /**
     * 采集各个模块上报的header中相关的信息，互联平台采集
     * 当前包括：
     * sUserId:微信公众号全量用户唯一标识id
     * login_type：用户登录类型，未登录 0，已登录 1
     * channel_id：渠道号
     */
    private static SourceParam source_info = new SourceParam();
    /**
     * These holders are mutable singletons that callers fill through the getters; their values
     * persist between header calls.
     */
    private static DeviceParam device_info = new DeviceParam();
    private static AppParam app_info = new AppParam();
    
    public static AppParam getApp_info() {
        return app_info;
    }
    
    public static Context getContenxt() {
        return mContenxt;
    }
    
    /**
     * Converts milliseconds to microseconds by multiplying by 1000. For example, 1,500 ms since
     * boot gives accon_time "1500000". The "Z" pattern yields an offset such as "+0800".
     */
    private static void getDateInfo(){
        DateParam param=getDate_info();
        param.setLocal_timestemp(""+System.currentTimeMillis()*1000);
        param.setAccon_time(""+SystemClock.elapsedRealtime()*1000);
        param.setLocal_timezone(new SimpleDateFormat("Z").format(new Date()));
        param.setSesssion_id(session_id);
    }
    public static DateParam getDate_info() {
        return date_info;
    }
    
    /**
     * 1  dev_brand  设备品牌,android.os.Build.BRAND
     * 2  dev_model  设备型号,PrivacyAttrManager.getInstance().getProductModel()
     * 3  screen_res 设备分辨率,DisplayMetrics displayMetrics
     * 4  devos_version 设备系统版本,
     */
    private static void getDeviceInfo(){
        // Reread on every header call, so a context set later fills screen_res on the next call.
        // sDevid and sWeCarId are not touched here; CollectHeaderParams sets them.
        DeviceParam param=getDevice_info();
        param.setDev_brand(Build.BRAND);
        param.setDev_model(PrivacyAttrManager.getInstance().getProductModel());
        param.setManufacturer(Build.MANUFACTURER);
        param.setOs_version(Build.VERSION.RELEASE);
        param.setProduct(Build.PRODUCT);
        param.setScreen_res(getScreenInfo());
    }
    public static DeviceParam getDevice_info() {
        return device_info;
    }
    
    /**
     * Returns null when no context is set; otherwise it reads the metrics of the default display.
     */
    private static DisplayMetrics getDisplayMetrics(){
        DisplayMetrics dm =null;
        if(mContenxt!=null){
            dm = new DisplayMetrics();
            WindowManager wm= (WindowManager) mContenxt.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm;
    }
    
    /**
     * Synchronized on the class so concurrent callers cannot interleave clear and put calls.
     * Device and date data must be refreshed before the sections' addToMap calls, or stale values
     * would be written. The sections write distinct keys, so their order does not change the
     * result.
     */
    public synchronized static Map<String,String> getHeaderParams(){
        mParams.clear();
        mParams.put("header_version", getHeader_version());
        getDeviceInfo();
        getDateInfo();
        getDate_info().addToMap();
        getSource_info().addToMap();
        getDevice_info().addToMap();
        getApp_info().addToMap();
        return mParams;
    }
    
    public static String getHeader_version() {
        return header_version;
    }
    
    /**
     * Format is width*height#density#densityDpi. For example, 1920 by 720 at density 1.5 and 240
     * dpi gives "1920*720#1.5#240".
     */
    private static String getScreenInfo(){
        String result="";
        DisplayMetrics dm = getDisplayMetrics();
        if(dm!=null){
            result=dm.widthPixels+"*"+dm.heightPixels+"#"+String.valueOf(dm.density)+"#"+String.valueOf(dm.densityDpi);
        }
        return result;
    }
    
    public static SourceParam getSource_info() {
        return source_info;
    }

    public static void setContenxt(Context contenxt) {
        EventHeaderParam.mContenxt = contenxt;
    }

    /**
     * Affects only headers built after this call.
     */
    public static void setHeader_version(String header_version) {
        EventHeaderParam.header_version = header_version;
    }

    /**
     * getDateInfo overwrites everything except server_timestemp on each header call.
     */
    public static class DateParam {
        
        /**
         * 服务端返回的时间戳
         */
        private String server_timestemp;
        
        /**
         * 本地时间戳，微秒
         */
        private String local_timestemp;
        
        /**
         * 设备开机后经过的时间，微秒
         */
        private String accon_time;
        /**
         * 时区，比如东8区为+0800
         */
        private String local_timezone;
        
        /**
         * 运行态session唯一id，标示一次使用周期
         */
        private String session_id;
        
        
        /**
         * server_timestemp is kept but never written to the map.
         */
        public void addToMap() {
            EventHeaderParam.mParams.put("local_timestemp",local_timestemp);
            EventHeaderParam.mParams.put("local_timezone",local_timezone);
            EventHeaderParam.mParams.put("session_id", session_id);
            EventHeaderParam.mParams.put("accon_time", accon_time);
        }
        public String getAccon_time() {
            return accon_time;
        }
        public String getLocal_timestemp() {
            return local_timestemp;
        }
        public String getLocal_timezone() {
            return local_timezone;
        }
        public String getServer_timestemp() {
            return server_timestemp;
        }
        public String getSession_id() {
            return session_id;
        }
        public void setAccon_time(String accon_time) {
            this.accon_time = accon_time;
        }
        public void setLocal_timestemp(String local_timestemp) {
            this.local_timestemp = local_timestemp;
        }
        public void setLocal_timezone(String local_timezone) {
            this.local_timezone = local_timezone;
        }
        public void setServer_timestemp(String server_timestemp) {
            this.server_timestemp = server_timestemp;
        }
        public void setSesssion_id(String session_id) {
            this.session_id = session_id;
        }
    }
    
    /**
     * Written from outside by the account polling and account event callbacks; there is no refresh
     * inside this class.
     */
    public static class SourceParam {

        private String sUserId;

        /**
         * Stays "0" until an account bind or the account poll sets "1".
         */
        private String login_type = "0";

        private String channel_id;
        
        public void addToMap() {
            EventHeaderParam.mParams.put("sUserId", sUserId);
            EventHeaderParam.mParams.put("login_type", login_type);
            EventHeaderParam.mParams.put("channel_id", channel_id);
        }
        
        public String getChannel_id() {
            return channel_id;
        }

        public String getLogin_type() {
            return login_type;
        }

        public String getsUserId() {
            return sUserId;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public void setLogin_type(String login_type) {
            this.login_type = login_type;
        }

        public void setsUserId(String sUserId) {
            this.sUserId = sUserId;
        }
    }
    
    public static class DeviceParam {
        /**
         * os_version goes out under the key "devos_version". sDevid and ui_version are kept but
         * never written to the map.
         */
        public  void addToMap() {
            EventHeaderParam.mParams.put("sWeCarId", sWeCarId);
            EventHeaderParam.mParams.put("dev_brand",dev_brand);
            EventHeaderParam.mParams.put("dev_model",dev_model);
            EventHeaderParam.mParams.put("screen_res",screen_res);
            EventHeaderParam.mParams.put("devos_version", os_version);
            EventHeaderParam.mParams.put("manufacturer", manufacturer);
            EventHeaderParam.mParams.put("product", product);
        }
        
        /**
         * 设备品牌
         */
        private String dev_brand;
        
        /**
         * 设备型号
         */
        private String dev_model;
        
        /**
         * 设备系统版本
         */
        private String os_version;
        
        /**
         * 设备分辨率
         */
        private String screen_res;
        
        /**
         * ui版本
         */
        private String ui_version;
        
        /**
         * 厂商
         */
        private String manufacturer;
        /**
         * 机型(厂商分配型号)
         */
        private String product;
        
        private String sDevid;
        private String sWeCarId;
        
        public String getDev_brand() {
            return dev_brand;
        }

        public String getDev_model() {
            return dev_model;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public String getOs_version() {
            return os_version;
        }

        public String getProduct() {
            return product;
        }

        public String getScreen_res() {
            return screen_res;
        }

        public String getUi_version() {
            return ui_version;
        }

        public String getsDevid() {
            return sDevid;
        }

        public String getsWeCarId() {
            return sWeCarId;
        }

        public void setDev_brand(String dev_brand) {
            this.dev_brand = dev_brand;
        }

        public void setDev_model(String dev_model) {
            this.dev_model = dev_model;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public void setOs_version(String os_version) {
            this.os_version = os_version;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public void setScreen_res(String screen_res) {
            this.screen_res = screen_res;
        }

        public void setUi_version(String ui_version) {
            this.ui_version = ui_version;
        }

        public void setsDevid(String sDevid) {
            this.sDevid = sDevid;
        }

        public void setsWeCarId(String sWeCarId) {
            this.sWeCarId = sWeCarId;
        }
    }
    
    public static class AppParam{
        /**
         * appPkgName prefers a non-empty pkgName, then falls back to the context's package name;
         * with neither, the key is absent. The virtual keys are added only when non-empty, so a
         * header never carries an empty virtual name or version. params and background_apps are
         * never written to the map.
         */
        public  void addToMap() {
            EventHeaderParam.mParams.put("appVersion",app_version);
            EventHeaderParam.mParams.put("publish_type",publish_type);
            EventHeaderParam.mParams.put("bar",bar);
            if(!TextUtils.isEmpty(pkgName)){
                EventHeaderParam.mParams.put("appPkgName",pkgName);
            }else{
                if(EventHeaderParam.mContenxt!=null){
                    EventHeaderParam.mParams.put("appPkgName",EventHeaderParam.mContenxt.getPackageName());
                }
            }
            if (!TextUtils.isEmpty(virtualPkgName)) {
                EventHeaderParam.mParams.put("virtualAppPkgName", virtualPkgName);
            }
            if (!TextUtils.isEmpty(virtualAppVersion)) {
                EventHeaderParam.mParams.put("virtualAppVersion", virtualAppVersion);
            }
        }
        
        /**
         * 主APP版本号
         */
        private String app_version;
        
        private String virtualPkgName;
        private String virtualAppVersion;
        
        private String bar;
        
        /**
         * app 包名称
         */
        private String pkgName;
        
        private String params;

        /**
         * app发布类型
         */
        private String publish_type;

        /**
         * 后台的app应用列表
         */
        private String background_apps;
        
        public String getApp_version() {
            return app_version;
        }

        public String getBackground_apps() {
            return background_apps;
        }

        public String getBar() {
            return bar;
        }

        public String getParams() {
            return params;
        }

        public String getPkgName() {
            return pkgName;
        }

        public String getPublish_type() {
            return publish_type;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public void setBackground_apps(String background_apps) {
            this.background_apps = background_apps;
        }

        public void setBar(String bar) {
            this.bar = bar;
        }

        public void setParams(String params) {
            this.params = params;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public void setPublish_type(String publish_type) {
            this.publish_type = publish_type;
        }

        public String getVirtualPkgName() {
            return virtualPkgName;
        }

        public String getVirtualAppVersion() {
            return virtualAppVersion;
        }

        public void setVirtualPkgName(String virtualPkgName) {
            this.virtualPkgName = virtualPkgName;
        }

        public void setVirtualAppVersion(String virtualAppVersion) {
            this.virtualAppVersion = virtualAppVersion;
        }
    }
}
