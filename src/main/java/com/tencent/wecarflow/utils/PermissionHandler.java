/*
 * Runtime permission handling in three chained steps. First the required storage and network
 * permissions are requested. If asked, the optional location permissions follow once those are
 * held, then background location once both location permissions are held. Each step's result comes
 * back through onRequestPermissionsResult, keyed by request code. Every permission name ever
 * requested is persisted in MMKV, and isPermissionPermanentlyDenied uses that history to tell a
 * never-asked permission from a permanently denied one. A separate JSON snapshot saved by
 * saveRecord lets checkPermissionChange notify registered listeners about permissions that went
 * from granted to denied.
 */
package com.tencent.wecarflow.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.network.GsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 动态权限申请管理类
 */

public class PermissionHandler {

    private static final String TAG = "PermissionHandler";
    /**
     * Request codes sent to the system and matched in onRequestPermissionsResult to pick the next
     * step: required, then optional location, then background location.
     */
    private final static int PERMISSION_REQUEST_REQUIRED = 1;
    private final static int PERMISSION_REQUEST_OPTION = 2;
    private final static int PERMISSION_REQUEST_BACKGROUND_LOCATION = 3;
    //用来标记是否正在请求权限
    private static boolean requesting = false;

    public interface PermissionClosedListener {
        /**
         * 权限被关闭时回调
         */
        void onPermissionClosed(List<String> changedPermission);
    }

    public interface PermissionResultCallback {
        void onPermissionDenied();
    }

    /**
     * Storage and network state; if any of these is still missing after the required step,
     * onRequestPermissionsResult calls onPermissionDenied.
     */
    private final static String[] requiredPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
    };
    private final static String[] optionalPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    /**
     * The permissions that snapshotPermissions captures and checkPermissionChange compares;
     * network state is not included.
     */
    private final static String[] allPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Listeners stay registered until removeListener is called, and the list holds them strongly.
     */
    private static final List<PermissionClosedListener> listeners = new ArrayList<>();
    /**
     * Set by requestRequiredPermissions and read when the required-step result arrives, to decide
     * whether to go on to location.
     */
    private static boolean storageCheckPending;

    public static void checkStorageManager(Context context) {
        // 当前无需额外的存储管理权限检查
    }

    /**
     * 请求可选的定位权限
     *
     * @param activity activity
     */
    public static void requestOptionalPermissions(Activity activity) {

        LogUtils.info(TAG, "Request Optional Permission");
        // Only location permissions still denied are requested; their result arrives with
        // PERMISSION_REQUEST_OPTION.
        List<String> optionalPermissionsNeedRequest = new ArrayList<>();

        for (String permission : optionalPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                optionalPermissionsNeedRequest.add(permission);
            }
        }
        requestPermissions(activity, optionalPermissionsNeedRequest.toArray(new String[optionalPermissionsNeedRequest.size()]),
                PERMISSION_REQUEST_OPTION);
    }

    public static boolean hasPermissions(String[] permissions) {
        // When the request source is the default "0", the system is not queried and every
        // permission counts as held.
        if(PackageUtils2.isDefaultReqFrom()){
            LogUtils.info(TAG, "in open biz sdk, PermissionGranted!");
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(ContextHolder2.getContext(), permission)
                    == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasRequiredPermissions() {
        if(PackageUtils2.isDefaultReqFrom()){
            LogUtils.info(TAG, "in open biz sdk, PermissionGranted!");
            return true;
        }
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(ContextHolder2.getContext(), permission)
                    == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Besides opening the system dialog, adds each requested name to grantedPermissions and
     * persists the whole set to MMKV under the history key. The set therefore means "ever
     * requested", which isPermissionPermanentlyDenied relies on across restarts.
     */
    public static void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions, @IntRange(from = 0) int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        // Stays true until a result arrives or openAppSettings runs; isRequesting exposes it.
        requesting = true;
        String key = "permission_handler_mmkv_history_key";
        Set<String> permissionSet = grantedPermissions;
        permissionSet.addAll(Arrays.asList(permissions));
        getMmkv().encode(key, permissionSet);
    }

    public static void onRequestPermissionsResult(
            Activity activity,
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults,
            PermissionResultCallback resultCallback) {
        LogUtils.debug(TAG, "onRequestPermissionsResult " + Arrays.toString(permissions) + Arrays.toString(grantResults));
        requesting = false;
        // Codes 1 and 2 re-read the actual permission state instead of grantResults, so a partial
        // grant is judged by the full permission set.
        if (requestCode == PERMISSION_REQUEST_REQUIRED) {
            if (!hasRequiredPermissions()) {
                LogUtils.info(TAG, "PERMISSION_GRANTED: 未授予必需权限，APP即将退出。");
                if (resultCallback != null) {
                    resultCallback.onPermissionDenied();
                }
            } else {
                // The location step follows only when the caller asked for it through
                // requestRequiredPermissions.
                if (storageCheckPending) {
                    requestOptionalPermissions(activity);
                }
            }
        } else if (requestCode == PERMISSION_REQUEST_OPTION) {
            // Background location is requested only after both fine and coarse location are held.
            if (hasOptionalPermissions()) {
                requestBackgroundLocation(activity);
            }
        } else if (requestCode == PERMISSION_REQUEST_BACKGROUND_LOCATION) {
            // 如果请求被取消，则结果数组为空。
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限被授予。
                LogUtils.info(TAG, "PERMISSION_GRANTED: BACKGROUND_LOCATION");
            } else {
                // 权限被拒绝
                LogUtils.warn(TAG, "PERMISSION_DENIED: BACKGROUND_LOCATION");
            }
        }
    }

    private static void requestBackgroundLocation(Activity activity) {
        // Background location exists as a separate permission only from API 29, so older releases
        // skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) ==
                        PackageManager.PERMISSION_DENIED) {
            LogUtils.info(TAG, "PERMISSION_REQUEST_BACKGROUND_LOCATION");
            requestPermissions(activity, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, PERMISSION_REQUEST_BACKGROUND_LOCATION);
        }
    }


    /**
     * Names of every permission ever passed to requestPermissions, loaded from MMKV at class init;
     * the TreeSet keeps them unique and sorted.
     */
    private static final Set<String> grantedPermissions = new TreeSet<>();

    static {
        // This static block must stay below the grantedPermissions declaration, because static
        // initializers run in textual order and the set would still be null otherwise. MMKV must
        // be initialized before this class first loads.
        String key = "permission_handler_mmkv_history_key";
        Set<String> permissionSet = getMmkv().decodeStringSet(key);
        if (permissionSet != null && !permissionSet.isEmpty()) {
            grantedPermissions.addAll(permissionSet);
        }
    }

    /**
     * True when a required permission is denied, was requested before, and the system no longer
     * offers a rationale. context must be an Activity, because isPermissionPermanentlyDenied casts
     * it.
     */
    public static boolean hasPermanentlyDeniedRequired(Context context) {
        List<String> unGranted = new ArrayList<>();
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                unGranted.add(permission);
            }
        }
        if (unGranted.isEmpty()) {
            return false;
        }
        for (String permission : unGranted) {
            boolean denied = isPermissionPermanentlyDenied(context, permission);
            if (denied) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查看权限是否被手动设置为拒绝
     *
     * @param context    context
     * @param permission permission
     */
    public static boolean isPermissionPermanentlyDenied(Context context, String permission) {
        // 记录的请求列表里没有 -> 没有请求过 -> 没有被永久拒绝
        if (!grantedPermissions.contains(permission)) {
            return false;
        }

        // 请求过且系统不再需要展示申请说明，视为被永久拒绝
        return !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
    }

    public static boolean isRequesting() {
        return requesting;
    }


    /**
     * 定位权限是否全部授予
     */
    public static boolean hasOptionalPermissions() {
        // Unlike hasPermissions, this has no default-source shortcut and always asks the system.
        for (String permission : optionalPermissions) {
            if (ContextCompat.checkSelfPermission(ContextHolder2.getContext(), permission)
                    == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    public static void addListener(PermissionClosedListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static void removeListener(PermissionClosedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Removes only the JSON snapshot key, so checkPermissionChange returns early until saveRecord
     * runs again. The requested-permission history under the other key is kept.
     */
    public static void clearRecord() {
        MMKV mmkv = getMmkv();
        if (mmkv != null) {
            mmkv.removeValueForKey("permission_handler_mmkv_key");
        }
    }

    /**
     * Example: saved {FINE_LOCATION: true, READ_EXTERNAL_STORAGE: true} with FINE_LOCATION now
     * denied gives [FINE_LOCATION]. A permission missing from either map, or one that went from
     * denied to granted, is ignored.
     */
    public static void checkPermissionChange() {
        PermissionSnapshot record = loadRecord();
        LogUtils.info(TAG, record == null ? "null" : "record: " + GsonUtils.convert2String(record));
        if (record == null) {
            return;
        }
        PermissionSnapshot current = snapshotPermissions();
        LogUtils.info(TAG, "current: " + GsonUtils.convert2String(current));
        Map<String, Boolean> recordMap = record.permissionStates;
        List<String> changedPermissionList = new ArrayList<>();
        for (Map.Entry<String, Boolean> item : recordMap.entrySet()) {
            if (item.getValue() && Boolean.FALSE.equals(current.permissionStates.get(item.getKey()))) {
                changedPermissionList.add(item.getKey());
            }
        }
        LogUtils.info(TAG, "changed: " + GsonUtils.convert2String(changedPermissionList));
        // Listeners are called on the calling thread in registration order, and each receives the
        // same list.
        if (!changedPermissionList.isEmpty() && !listeners.isEmpty()) {
            for (PermissionClosedListener listener : listeners) {
                listener.onPermissionClosed(changedPermissionList);
            }
        }
    }

    public static PermissionSnapshot loadRecord() {
        // The empty default means no snapshot was ever saved; unreadable JSON is logged and also
        // yields null.
        String json = getMmkv().decodeString("permission_handler_mmkv_key", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                return GsonUtils.convert2Object(json, PermissionSnapshot.class);
            } catch (Throwable t) {
                LogUtils.error(TAG, t.getMessage());
            }
        }
        return null;
    }

    public static void saveRecord() {
        // Provides the baseline that checkPermissionChange compares against; until this has run
        // once, that method does nothing.
        PermissionSnapshot current = snapshotPermissions();
        getMmkv().encode("permission_handler_mmkv_key", GsonUtils.convert2String(current));
    }

    public static PermissionSnapshot snapshotPermissions() {
        PermissionSnapshot result = new PermissionSnapshot();
        for (String permission : allPermissions) {
            // Stores true only for PERMISSION_GRANTED, so every entry is an explicit true or
            // false.
            boolean status = ContextCompat.checkSelfPermission(ContextHolder2.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
            result.permissionStates.put(permission, status);
        }
        return result;
    }

    public static class PermissionSnapshot {
        public Map<String, Boolean> permissionStates = new HashMap<>();
    }

    /**
     * Tries this app's detail settings page, then the general settings page, and shows a toast if
     * neither can start. It also clears the requesting flag.
     */
    public static void openAppSettings(Activity activity) {
        requesting = false;
        Intent intent = new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        if (!tryStartActivity(activity, intent, true)) {
            if (!tryStartActivity(activity, new Intent(Settings.ACTION_SETTINGS), true)) {
                ToastUtils2.showToast("请您前往系统设置页，进行权限设置");
            }
        }
    }

    /**
     * Only ActivityNotFoundException and SecurityException become false; any other exception
     * propagates to the caller.
     */
    private static boolean tryStartActivity(Activity activity, Intent intent, boolean newTask) {
        try {
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivityOnDisplay(activity,DisplayUtils2.getDisplayId(activity),intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.info("PermissionHandler", e.getMessage());
        }
        return false;
    }

    private static void startActivityOnDisplay(Context context, int displayId, Intent intent) {
        LogUtils.info("PermissionHandler", "displayId:" + displayId);
        // -1 means no display was chosen, so the system default is used. On API 23 to 25 the
        // options carry no display id, so the activity also opens on the default display there.
        if (displayId == -1) {
            context.startActivity(intent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityOptions options = ActivityOptions.makeBasic();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LogUtils.info("PermissionHandler", "launch with display id:" + displayId);
                    options.setLaunchDisplayId(displayId);
                }
                context.startActivity(intent, options.toBundle());
            }else {
                LogUtils.info("PermissionHandler", "launch without display id");
                context.startActivity(intent);
            }
        }
    }

    private static MMKV getMmkv() {
        return MMKV.mmkvWithID("permission_handler_mmkv_id");
    }

    /**
     * Stores the flag for the result handler, then requests only the missing required permissions.
     * When all are already held, no request is made, no result arrives, and the location step is
     * not started from here.
     */
    public static void requestRequiredPermissions(Activity activity, boolean checkStorageManager) {
        storageCheckPending = checkStorageManager;
        List<String> unGranted = new ArrayList<>();
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                unGranted.add(permission);
            }
        }
        if (unGranted.isEmpty()) {
            LogUtils.info(TAG, "checkStorageManagerPermission.");
            checkStorageManager(activity);
        } else {
            String[] permissions = unGranted.toArray(new String[unGranted.size()]);
            LogUtils.info(TAG, "requestRequiredPermission：" + Arrays.toString(permissions));
            requestPermissions(activity, permissions, PERMISSION_REQUEST_REQUIRED);
        }
    }
}
