/*
 * Builds the common parameters sent with Taa requests and signs them. Subclass constructors set
 * their own fields, such as userid, and then call init. init copies shared values from
 * CommonParams and reads the static account callback, permission and privacy state, and a cached
 * CoordinateProvider found through ServiceLoader. It ends by storing the lowercase MD5 of a
 * key-plus-value string built in a fixed key order. State shared by all instances is static: the
 * account callback and the location provider. setAccountCallBack therefore has to run before a
 * bean is built if that bean should get the fallback user id.
 */
package com.tencent.wecarflow.request.taa;

import android.Manifest;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.wecarflow.geo.CoordinateProvider;
import com.tencent.wecarflow.geo.coordinate.Coordinate;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.RandomStringUtils;
import com.tencent.wecarflow.utils.DeviceUtils;
import com.tencent.wecarflow.utils.UserSession;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.Md5Utils;
import com.tencent.wecarflow.utils.PackageUtils2;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Locale;
import java.util.ServiceLoader;

/**
 * Taa请求 基础字段 , 如果需要基础字段参与签名 填写 默认参数 在 {@link #init()} 进行初始化
 */
public class TaaBaseRequestBean {

    /**
     * 车企sdk开放的影子包名
     */
    @CheckSign
    String virtual_pkg_name;

    /**
     * 车企sdk开放的影子应用版本号
     */
    @CheckSign
    String virtual_pkg_version;

    /**
     * Neither marked with CheckSign nor listed in getSignedStr, so it is sent unsigned; init
     * copies it from CommonParams just before signing.
     */
    String bundleHttpParam ;

    @CheckSign
    String apk_package_name;

    /**
     * 我们自己app版本号 在{@link #init()}初始化
     */
    @CheckSign
    String apk_version_name = "";

    /**
     * 我们自己app版本码 在{@link #init()}初始化
     */
    @CheckSign
    String apk_version_code = "";

    /**
     * Filled from CommonParams in init and included in the signature string under the key
     * "req_from".
     */
    @CheckSign
    String req_from ;

    /**
     * sdk_version 为sdk的版本号
     */
    @CheckSign
    String sdk_version;

    /**
     * 设备id 在{@link #init()}初始化
     */
    @CheckSign
    String device_id = "";

    /**
     * 车联网id 在{@link #init()}初始化
     */
    @CheckSign
    String wecar_id = "";

    /**
     * 当前时间戳 在{@link #init()}初始化
     */
    @CheckSign
    String timestamp = "";

    /**
     * 签名 在{@link #init()}初始化
     */
    @CheckSign
    String sign = "";

    /**
     * 随机串 在{@link #init()}初始化
     */
    @CheckSign
    String nonce = "";

    /**
     * Signed with this default unless setVersion changes it; a change made after init is not
     * reflected in sign.
     */
    @CheckSign
    String version = "10";

    /**
     * 车企用户Id
     */
    @CheckSign
    protected String userid;

    /**
     * 当前屏幕类型
     */
    int screenType;

    /**
     * 是否关闭位置信息授权
     */
    boolean disable_location_permission;

    /**
     * 是否关闭个性化推荐授权
     */
    boolean disable_personalized_permission;

    /**
     * 是否关闭数据授权
     */
    boolean disable_data_collect_permission;

    /**
     * 经度
     */
    protected String longitude;
    /**
     * 纬度
     */
    protected String latitude;

    /**
     * 是否为合规版本
     */
    protected boolean is_compliance_version;

    /**
     * 是否未同意用户协议
     */
    boolean disagree_user_agreement;

    /**
     * 生命周期Id
     */
    String lifecycle_id;

    /**
     * 当前系统language
     */
    String local_lang;

    /**
     * userId 是否过期
     *
     * {@link #init()}
     */
    protected boolean tai_account_expire;

    /**
     * Fills every common field and then signs. The order matters: checkCommonParamsInit must run
     * before the CommonParams reads so that recovered values are copied, and sign must be computed
     * after all signed fields are set.
     */
    protected void init() {
        // Start time, used only for the cost figure in the final log line.
        long time = System.currentTimeMillis();
        checkCommonParamsInit();
        apk_version_name = CommonParams.getApkVersionName();
        apk_version_code = CommonParams.getApkVersionCode();
        req_from = CommonParams.getReqFrom();
        virtual_pkg_name = CommonParams.getVirtualPkgName();
        virtual_pkg_version = CommonParams.getVirtualPkgVersion();
        apk_package_name = CommonParams.getApkPackageName();
        sdk_version = CommonParams.getSdkVersion();
        local_lang = CommonParams.getLocalLanguage();

        device_id = CommonParams.getDeviceId();
        wecar_id = CommonParams.getWeCarId();
        // With no callback, userid stays as the subclass set it and tai_account_expire stays
        // false.
        if(mAccountCallBack != null){
            // A user id set by the constructor wins; the callback only fills an empty one.
            if(TextUtils.isEmpty(userid)) {
                userid = mAccountCallBack.getUserId();
            }
            // Expiry is asked only when some user id is present, so an anonymous request never
            // reports expired.
            if(!TextUtils.isEmpty(userid)){
                tai_account_expire = mAccountCallBack.isExpire();
            }
        }
        disagree_user_agreement = !CommonParams.isAgreementAgreed();

        // Millisecond timestamp plus a fresh 10-character nonce make each init produce a different
        // signature, even for identical other fields.
        timestamp = System.currentTimeMillis() + "";
        nonce = RandomStringUtils.generate(10);
        lifecycle_id = CommonParams.SESSION_ID;
        screenType = DeviceUtils.getScreenType();
        disable_location_permission = !locationPermission();
        disable_personalized_permission = !com.tencent.wecarflow.PermissionPrivacyManager.INSTANCE.currentIndividuationStatus();
        disable_data_collect_permission = !com.tencent.wecarflow.PermissionPrivacyManager.INSTANCE.currentDataCollectionStatus();
        // Always true; no input can change it.
        is_compliance_version = true;

        // Longitude and latitude are sent but not signed.
        getLocationInfo();

        bundleHttpParam = CommonParams.getBundleHttpParam();
        // sign itself is not among the inputs, so the result does not depend on any earlier sign
        // value.
        String temp = getSignedStr();
        // Lowercased with the default locale; this affects only letters, so hex digits a–f come
        // out lowercase.
        sign = Md5Utils.md5(temp).toLowerCase(Locale.getDefault());
        // Logs the full pre-hash string alongside the sign.
        LogUtils.info(TaaBaseRequestBean.class.getSimpleName(), "cost = "+(System.currentTimeMillis() - time) + " sign : " + sign + "   tmp : "+temp);
    }

    /**
     * Returns true only when fine location is granted; -1 is PackageManager.PERMISSION_DENIED.
     */
    private boolean locationPermission() {
        int ACCESS_FINE_LOCATION = ContextCompat.checkSelfPermission(ContextHolder2.getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (ACCESS_FINE_LOCATION == -1) {
            return false;
        } else {
            return true;
        }
    }
    private void getLocationInfo() {
        // Reset first, so a missing provider or any failure below leaves both values as empty
        // strings rather than stale or null.
        longitude = "";
        latitude = "";
        try {
            CoordinateProvider coordinateProvider = getLocationService();
            if (coordinateProvider != null) {
                Coordinate coordinate = coordinateProvider.getCoordinate();
                // A longitude of -1 is taken as no fix and leaves the values empty.
                longitude = coordinate.getLongitude() == -1 ? "" : coordinate.getLongitude() + "";
                latitude = coordinate.getLongitude() == -1 ? "" : coordinate.getLatitude() + "";
            }
        } catch (Throwable e) {
            // Any Throwable, including a null coordinate, is logged and the request goes ahead
            // without a location.
            LogUtils.error("TaaBaseRequestBean", "getLocationInfo(): 获取经纬度信息失败！" + " Throwable：" + Log.getStackTraceString(e));
        }
    }

    /**
     * 拼接字符串作为计算签名的key
     *
     * @return 处理后返回字符串
     */
    @NonNull
    private String getSignedStr() {
        // Concatenates key then value with no separators, in a fixed alphabetical key order; empty
        // or null values drop both key and value. For example, if only apk_package_name "a" and
        // nonce "x" were set, the result would be "apk_package_nameanoncex". The list here is
        // explicit and does not consult CheckSign.
        StringBuffer stringBuffer = new StringBuffer();
        appendSignField("apk_package_name", apk_package_name, stringBuffer);
        appendSignField("apk_version_code", apk_version_code, stringBuffer);
        appendSignField("apk_version_name", apk_version_name, stringBuffer);
        appendSignField("device_id", device_id, stringBuffer);
        appendSignField("nonce", nonce, stringBuffer);
        appendSignField("req_from", req_from, stringBuffer);
        appendSignField("sdk_version", sdk_version, stringBuffer);
        appendSignField("timestamp", timestamp, stringBuffer);
        appendSignField("userid", userid, stringBuffer);
        appendSignField("version", version, stringBuffer);
        appendSignField("virtual_pkg_name", virtual_pkg_name, stringBuffer);
        appendSignField("virtual_pkg_version", virtual_pkg_version, stringBuffer);
        appendSignField("wecar_id", wecar_id, stringBuffer);
        return stringBuffer.toString();
    }

    /**
     * Static cache shared by all beans; it stays null until a provider is found.
     */
    private static CoordinateProvider mLocationService;
    private static CoordinateProvider getLocationService() {
        if (mLocationService == null) {
            try {
                // If no provider is registered, next() throws NoSuchElementException. That is
                // swallowed, the cache stays null, and the lookup is retried on the next call.
                Iterator<CoordinateProvider> providers = ServiceLoader.load(CoordinateProvider.class).iterator();
                mLocationService = providers.next();
            } catch (Throwable ignored) {
            }
        }
        return mLocationService;
    }

    /**
     * 拼接字段
     */
    private void appendSignField(String fieldKey, String filedValue, StringBuffer stringBuffer) {
        // A null or empty value is left out together with its key.
        if (TextUtils.isEmpty(filedValue)) return;
        stringBuffer.append(fieldKey).append(filedValue);
    }

    /**
     * 判断要不要参与拼接
     *
     * @return true 为不参与 false为 参与
     */
    protected boolean isSignIgnoreField(Field field) {
        // Returns true (leave out) when the field is null, not marked with CheckSign, unreadable
        // or non-String (the cast fails and the exception is caught), or when its name or value is
        // empty.
        if (field == null) return true;
        if (field.getAnnotation(CheckSign.class) == null) return true;
        String value;
        try {
            value = (String) field.get(this);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

        return TextUtils.isEmpty(field.getName()) || TextUtils.isEmpty(value);
    }

    /**
     * Reads the field from this instance; IllegalAccessException is left to the caller.
     */
    protected Object getField(Field field) throws IllegalAccessException {
        Object value;
        value = field.get(this);
        return value;
    }

    /**
     * Matches sign plus the two shadow$ field names that reflection can report on Android's
     * Object.
     */
    private boolean isIgnore(String fieldName) {
        return "sign".equals(fieldName) || "shadow$_klass_".equals(fieldName) || "shadow$_monitor_".equals(fieldName);
    }


    /**
     * Runs only when the wecar id, version code or version name in CommonParams is empty. It
     * refills them from the TAES Account API and the package info.
     */
    private void checkCommonParamsInit (){
        if(TextUtils.isEmpty(CommonParams.getWeCarId())
                || TextUtils.isEmpty(CommonParams.getApkVersionCode())
                || TextUtils.isEmpty(CommonParams.getApkVersionName())){
            LogUtils.info(TaaBaseRequestBean.class.getSimpleName(),
                    "CommonParams null !!!  " + "\t"
                    + "CommonParams.getWeCarId() :" + CommonParams.getWeCarId() + "\t"
                    + "CommonParams.getAppVersionCode() :" + CommonParams.getApkVersionCode() + "\t"
                    + "CommonParams.getAppVersionName() :" + CommonParams.getApkVersionName());
            APIResult<IAccountApi> iAccountApiAPIResult =
                    TAESFrameworkManager.getInstance().getApi("Account", IAccountApi.class, null);
            // Only NullPointerException is caught. If the account data is null, setWeCarId throws
            // first and the version steps below are skipped too.
            try {
                CommonParams.setWeCarId(iAccountApiAPIResult.data.getWeCarAccount().getWeCarId());
                // The version code and name pass through UserSession's user id and session id
                // before CommonParams reads them back, so UserSession holds them as well.
                UserSession.setUserId(PackageUtils2.getAppVersionCode(ContextHolder2.getContext()) + "");
                UserSession.setSessionId(PackageUtils2.getAppVersionName(ContextHolder2.getContext()) + "");
                CommonParams.setApkVersionCode(UserSession.getUserId());
                CommonParams.setApkVersionName(UserSession.getSessionId());
            }catch (NullPointerException e){
                e.printStackTrace();
                LogUtils.info(TaaBaseRequestBean.class.getSimpleName(),e.getMessage());
            }
        }
    }


    /**
     * Null means no fallback user id and no expiry check; a new value applies only to beans whose
     * init runs after it is set.
     */
    private static IAccountCallBack mAccountCallBack;
    /**
     * 设置账号回调变量
     */
    public static void setAccountCallBack (IAccountCallBack accountCallBack){
        mAccountCallBack = accountCallBack;
    }


    /**
     * Getters return what init or the setters last stored.
     */
    public String getApkPackageName() {
        return apk_package_name;
    }

    public String getApkVersionCode() {
        return apk_version_code;
    }

    public String getApkVersionName() {
        return apk_version_name;
    }

    public String getDeviceId() {
        return device_id;
    }

    public String getNonce() {
        return nonce;
    }

    public int getScreenType() {
        return screenType;
    }

    public String getReqFrom() {
        return req_from;
    }

    public String getSdkVersion() {
        return sdk_version;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUserId() {
        return userid;
    }

    public String getVersion() {
        return version;
    }

    public String getVirtualPakName() {
        return virtual_pkg_name;
    }

    public String getVirtualPakVersion() {
        return virtual_pkg_version;
    }

    public String getWecarId() {
        return wecar_id;
    }

    public String getBundleHttpParam() {
        return bundleHttpParam;
    }

    public boolean isDisableLocationPermission() {
        return disable_location_permission;
    }
    public boolean isDisablePersonalizedPermission() {
        return disable_personalized_permission;
    }

    public String getLifecycleId() {
        return lifecycle_id;
    }

    public String getLocalLang() {
        return local_lang;
    }

    public boolean isDisagreeUserAgreement() {
        return disagree_user_agreement;
    }

    public boolean isDisableDataCollectPermission() {
        return disable_data_collect_permission;
    }

    /**
     * Setters only assign; none recomputes sign, so a change after init is sent with a signature
     * over the earlier values.
     */
    public void setApkPackageName(String apkPackageName) {
        apk_package_name = apkPackageName;
    }

    public void setApkVersionCode(String apkVersionCode) {
        apk_version_code = apkVersionCode;
    }

    public void setApkVersionName(String apkVersionName) {
        apk_version_name = apkVersionName;
    }

    public void setDeviceId(String deviceId) {
        device_id = deviceId;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public void setReqFrom(String req_from) {
        this.req_from = req_from;
    }

    public void setSdkVersion(String sdkVersion) {
        sdk_version = sdkVersion;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(String userId) {
        userid = userId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVirtualPakName(String virtualPakName) {
        this.virtual_pkg_name = virtualPakName;
    }

    public void setVirtualPakVersion(String virtualPakVersion) {
        this.virtual_pkg_version = virtualPakVersion;
    }

    public void setWecarId(String wecarId) {
        this.wecar_id = wecarId;
    }

    public void setDisableLocationPermission(boolean disable_location_permission) {
        this.disable_location_permission = disable_location_permission;
    }

    public void setDisablePersonalizedPermission(boolean disable_personalized_permission) {
        this.disable_personalized_permission = disable_personalized_permission;
    }

    public void setDisagreeUserAgreement(boolean disagree_user_agreement) {
        this.disagree_user_agreement = disagree_user_agreement;
    }

    public void setDisableDataCollectPermission(boolean disable_data_collect_permission) {
        this.disable_data_collect_permission = disable_data_collect_permission;
    }
}
