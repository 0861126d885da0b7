/*
 * Common base for signed request beans: a subclass sets its own fields and then calls init. init
 * fills device and app values, a fresh timestamp and a random nonce, then computes sign over all
 * fields by reflection. Because the timestamp and nonce change on each call, every init produces a
 * new signature.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.utils.PackageUtils2;
import com.tencent.wecarflow.utils.HashUtils;
import com.tencent.wecarflow.utils.Logger;
import com.tencent.wecarflow.utils.RandomUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaseRequestBean {
    String app_id = "";
    String device_id = "";
    String wecar_id = "";
    String timestamp = "";
    String sign = "";
    String nonce = "";
    String app_version_name = "";
    String app_version_code = "";
    String pkg_name = "";
    String version = "2";

    void init() {
        app_id = CommonParams.getApkPackageName();
        app_version_name = CommonParams.getApkVersionName();
        app_version_code = CommonParams.getApkVersionCode();
        device_id = CommonParams.getDeviceId();
        pkg_name = PackageUtils2.getAppPackageName();
        wecar_id = CommonParams.getWeCarId();
        timestamp = System.currentTimeMillis() + "";
        nonce = RandomUtils.randomString(10);

        // The signature is built from every field of the class hierarchy, sorted by name,
        // followed by the signing key
        String tmp = "";
        List<Field> mergeFieldList = new ArrayList<>();
        Class clazz = this.getClass();
        // The walk goes up to Object, so Object's declared fields join the list too; on Android
        // these include the two shadow$ names that isIgnore drops.
        while (clazz != null) {
            Field[] fieldArray = clazz.getDeclaredFields();
            List<Field> temp = Arrays.asList(fieldArray);
            mergeFieldList.addAll(temp);
            clazz = clazz.getSuperclass();
        }

        // Sorting by name gives a fixed order whatever the class layout; for ILikeRequestBean,
        // app_id comes before app_version_code and page before page_size.
        Collections.sort(mergeFieldList, new Comparator<Field>() {
            public int compare(Field o1, Field o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        for (final Field field : mergeFieldList) {
            try {
                // Null fields, such as a constructor argument passed as null, are left out
                // entirely; a field whose read throws is skipped and signing carries on.
                if (!isIgnore(field.getName()) && getField(field) != null) {
                    tmp = tmp + field.getName() + getField(field);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // The key from CommonParams goes last, after all name-value pairs, and then the whole
        // string is hashed and lowercased.
        tmp = tmp + CommonParams.getSignKey();
        sign = com.tencent.wecarflow.utils.HashUtils.digest(tmp).toLowerCase();
        Logger.debug("ttt","sign : "+sign);
    }

    private boolean isIgnore(String obj) {
        if ("sign".equals(obj)) {
            return true;
        }

        if ("shadow$_klass_".equals(obj)) {
            return true;
        }

        if ("shadow$_monitor_".equals(obj)) {
            return true;
        }
        return false;
    }

    /**
     * Subclasses may override this to change the value a field contributes to the signature.
     */
    protected Object getField(Field field) throws IllegalAccessException {
        return field.get(this);
    }


}
