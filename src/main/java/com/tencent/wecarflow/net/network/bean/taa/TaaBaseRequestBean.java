/*
 * Base for request bodies: it fills the shared client fields and signs them. A subclass
 * constructor sets userid and its own fields, then calls init. init reads app and device values
 * from CommonParams and stamps a fresh timestamp and a 10-character nonce. It then hashes the
 * name-sorted concatenation of the non-empty String fields that carry @CheckSign into sign.
 * Setters called after init change fields without recomputing sign.
 */
package com.tencent.wecarflow.net.network.bean.taa;

import android.text.TextUtils;

import com.tencent.wecarflow.utils.PackageUtils2;
import com.tencent.wecarflow.utils.LogUtil;
import com.tencent.wecarflow.utils.HashUtils;
import com.tencent.wecarflow.utils.RandomUtils;
import com.tencent.wecarflow.network.CommonParams;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @description: Taa所有网络请求的基类
 */
public class TaaBaseRequestBean {
    /**
     * 业务唯一标识
     */
    @CheckSign
    protected String userid;
    /**
     * 软件版本
     */
    @CheckSign
    String app_version_name = "";

    /**
     * 软件版本号
     */
    @CheckSign
    String app_version_code = "";
    /**
     * 设备编码
     */
    @CheckSign
    String device_id = "";
    /**
     * 包名
     */
    @CheckSign
    String pkg_name = "";
    /**
     * 时间戳
     */
    @CheckSign
    String timestamp = "";
    /**
     * 计算签名
     */
    @CheckSign
    String sign = "";
    /**
     * 随机数
     */
    @CheckSign
    String nonce = "";
    /**
     * 协议版本号
     */
    @CheckSign
    String version = "7";

    /**
     * 车机标识
     */
    @CheckSign
    String wecar_id = "";

    String local_lang;

    String lifecycle_id;

    public String getUserid() {
        return userid;
    }

    public void setWecar_id(String wecar_id) {
        this.wecar_id = wecar_id;
    }

    public String getWecar_id() {
        return wecar_id;
    }

    public String getApp_version_name() {
        return app_version_name;
    }

    public String getApp_version_code() {
        return app_version_code;
    }

    public void setApp_version_code(String app_version_code) {
        this.app_version_code = app_version_code;
    }

    public void setApp_version_name(String app_version_name) {
        this.app_version_name = app_version_name;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * 初始化通用的请求字段
     */
    protected void init() {
        //设置软件版本号
        app_version_name = CommonParams.getApkVersionName();
        // These values are read on every init call, so each newly built request carries what
        // CommonParams returns at that moment.
        app_version_code = CommonParams.getApkVersionCode();
        //语言
        local_lang = CommonParams.getLocalLanguage();

        device_id = CommonParams.getDeviceId();
        pkg_name = PackageUtils2.getAppPackageName();
        wecar_id = CommonParams.getWeCarId();
        //设置时间戳
        timestamp = "" + System.currentTimeMillis();
        //设置随机码
        nonce = RandomUtils.randomString(10);

        lifecycle_id = CommonParams.SESSION_ID;
        //拼接生成sign的字符串：字段名称的key+字段值value
        String tmp = "";
        // getDeclaredFields returns only a class's own fields, including private ones. The loop
        // therefore walks from the concrete class up through each superclass and stops at Object.
        List<Field> fields = new ArrayList<>();
        Class clazz = getClass();
        while(clazz != null && !TextUtils.equals(clazz.getSimpleName(), Object.class.getSimpleName())) {
            fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
            clazz = clazz.getSuperclass();
        }
        // Sorting by name makes the string independent of which class declared a field and in what
        // order. For example, app_version_code precedes app_version_name, and userid precedes
        // version.
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field o1, Field o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });
        for (Field field : fields) {
            try {
                if(isSignIgnoreField(field)) {
                    continue;
                }
                // Each kept field adds its name and then its value with no separator. For example,
                // userid u1 followed by version 7 gives ...useridu1version7.
                tmp += field.getName() + getField(field);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // The digest is lowercased, so sign is lowercase whatever case HashUtils.digest returns.
        sign = HashUtils.digest(tmp).toLowerCase();
        LogUtil.info(TaaBaseRequestBean.class.getSimpleName(), "sign : " + sign + "   tmp : " + tmp);
    }

    private boolean isIgnore(String filedName) {
        if("sign".equals(filedName) || "shadow$_klass_".equals(filedName) || "shadow$_monitor_".equals(filedName)) {
            return true;
        }
        return false;
    }


    /**
     * 是否需要计算sign的字段
     * @param field
     * @return
     */
    protected boolean isSignIgnoreField(Field field) {
        // A true result means the field is left out of the signed string.
        if(field == null) {
            return true;
        }

        if(field.getAnnotation(CheckSign.class) == null) {
            return true;
        }

        try {
            // The cast throws for a non-String value such as an int, and the catch falls through
            // to true. A null or empty value also reaches true, so only non-empty String fields
            // are signed.
            String value = (String) field.get(this);
            if(!TextUtils.isEmpty(field.getName()) && !TextUtils.isEmpty(value)) {
                return false;
            }
        } catch (Exception e) {
            // 取不到字符串值的字段不参与签名
        }
        return true;
    }

    /**
     * This is protected, so a subclass can override how a field's value enters the signed string.
     * The base version returns the raw value, and string concatenation turns it into text.
     */
    protected Object getField(Field field) throws IllegalAccessException {
        return field.get(this);
    }

}
