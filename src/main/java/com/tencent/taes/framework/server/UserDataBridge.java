/*
 * Turns Bundle-encoded method calls into operations on a user-data trace recorder. The method name
 * is read from the "method" key; its prefix selects the recorder and its suffix the operation,
 * while the remaining keys carry the arguments. Failures come back in the result Bundle instead of
 * as exceptions.
 */
package com.tencent.taes.framework.server;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.taes.userdata.UserDataTraceRecorder;

/**
 * 用户数据连接
 */
public class UserDataBridge {

    private UserDataTraceRecorder userDataTrace;

    public UserDataBridge() {
        this.userDataTrace = new UserDataTraceRecorder();
        // The database is opened once here, and every later call assumes it is open.
        userDataTrace.openDatabase();
    }

    public Bundle handleMethodCall(Bundle bundle) {
        Bundle bundleRes = new Bundle();
        if (bundle == null) {
            return bundleRes;
        }

        // A missing key and an empty string are treated the same: an empty Bundle is returned.
        String method = bundle.getString("method", "");
        if (TextUtils.isEmpty(method)) {
            return bundleRes;
        }

        return dispatchUserDataMethod(method, bundle);
    }

    private Bundle dispatchUserDataMethod(String method, Bundle bundle) {
        Bundle bundleRes = new Bundle();
        try {
            // For example, "userDataTrace_insert" records a trace and returns result "success".
            // Names without the prefix, or with an unknown suffix, return an empty Bundle.
            if (method.startsWith("userDataTrace_")) {
                if (method.endsWith("insert")) {
                    String pkgName = bundle.getString("pkgName");
                    String operateType = bundle.getString("operateType");
                    String dataType = bundle.getString("dataType");
                    String dataItem = bundle.getString("dataItem");
                    String transportTarget = bundle.getString("transportTarget");
                    String intentDes = bundle.getString("intentDes");
                    userDataTrace.recordTrace(pkgName, operateType, dataType, dataItem
                            , transportTarget, intentDes);
                    bundleRes.putString("result", "success");
                } else if (method.endsWith("setMaxCount")) {
                    // 20000 is used when the caller sends no "maxCount".
                    int maxCount = bundle.getInt("maxCount",
                            20000);
                    userDataTrace.setMaxCount(maxCount);
                } else if (method.endsWith("exportData2Sdcard")) {
                    userDataTrace.exportToFile();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception becomes result "fail", with the exception message under "msg".
            bundleRes.putString("result", "fail");
            bundleRes.putString("msg", e.getMessage());
        }
        return bundleRes;
    }
}
