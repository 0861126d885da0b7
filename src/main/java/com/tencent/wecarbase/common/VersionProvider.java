/*
 * Answers four cross-process queries through ContentProvider.call: a constant version number, the
 * product channel from SDKConfig, the current account, and the device id map. Callers build the
 * URI with getUriForPackage and pick a query by method name; the result keys are the public KEY_
 * constants. The config may still be loading when a call arrives, so the channel lookup waits
 * briefly on non-main threads. The CRUD and getType overrides are stubs returning null or 0.
 */
package com.tencent.wecarbase.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.wecarbase.account.AccountCleaner;
import com.tencent.wecarbase.config.SDKConfig;
import com.tencent.wecarbase.model.SerializableMap;
import com.tencent.wecarbase.model.WeCarAccount;
import com.tencent.wecarbase.utils.LogUtils;

import java.util.Hashtable;
import java.util.Map;

/**
 * 版本信息提供器：主要用于跨进程提供版本信息
 *
 */
public class VersionProvider extends ContentProvider {

    private static final String LOG_TAG = VersionProvider.class.getSimpleName();

    public static final String AUTHORITIES_SUFFIX = ".VersionProvider";

    public static final String METHOD_GET_VERSION_CODE = "getVersionCode";
    public static final String KEY_VERSION_NAME = "version_name";
    /**
     * The version number is returned under the string "version_code".
     */
    public static final String KEY_PRIORITY_CODE = "version_code";

    public static final String METHOD_GET_PRODUCT_CHANNEL = "getAPPChannel";
    public static final String KEY_PRODUCT_CHANNEL= "product_channel";

    public static final String METHOD_GET_WECAR_ACCOUNT = "getWeCarAccount";
    public static final String KEY_WECAR_ACCOUNT = "wecar_account";

    public static final String METHOD_GET_DEVICE_IDS = "getDeviceIds";
    public static final String KEY_DEVICE_IDS = "device_ids";

    public static final String KEY_NONCE = "nonce";

    /**
     * Shared by all instances; a Hashtable throws NullPointerException on a null package name.
     */
    private static Map<String, Uri> uriCache = new Hashtable<String, Uri>();

    public VersionProvider() {
        LogUtils.d(LOG_TAG, "VersionProvider()");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    public static Uri getUriForPackage(String packageName) {
        if (!uriCache.containsKey(packageName)) {
            uriCache.put(packageName, Uri.parse("content://" + packageName + AUTHORITIES_SUFFIX));
        }
        return uriCache.get(packageName);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        LogUtils.d(LOG_TAG, "call " + method + ", arg = " + arg + ", extras = " + extras + ", thread = " + Thread.currentThread().getName());
        if (!TextUtils.isEmpty(method)) {
            if (METHOD_GET_VERSION_CODE.equals(method)) {
                return buildVersionCodeBundle();
            } else if (METHOD_GET_PRODUCT_CHANNEL.equals(method)) {
                return buildChannelBundle();
            } else if (METHOD_GET_WECAR_ACCOUNT.equals(method)) {
                return buildAccountBundle();
            } else if(METHOD_GET_DEVICE_IDS.equals(method)){
                return buildDeviceIdsBundle();
            }
        }
        return null;
    }

    private Bundle buildVersionCodeBundle() {
        Bundle bundle = new Bundle();
        // Always reports 1, whatever the app's own version is.
        bundle.putInt(KEY_PRIORITY_CODE, 1);
        return bundle;
    }

    private Bundle buildChannelBundle() {
        // Only non-main threads wait, so a call on the main thread never sleeps. Binder threads
        // poll isReady every 20 ms for at most 100 ms: waitMS goes 0, 20, 40, 60, 80, then 100
        // ends the loop after five sleeps. Because waitMS grows in finally, an interrupted sleep
        // still counts. After the interrupt flag is restored, each following sleep throws at once,
        // so the loop runs out quickly.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            // 子线程等待配置就绪
            int maxWaitMS = 100, sleepMS = 20;
            int waitMS = 0;
            while (waitMS < maxWaitMS && !ConfigManager.getInstance().isReady()) {
                try {
                    Thread.sleep(sleepMS);
                } catch (InterruptedException e) {
                    Log.e(LOG_TAG, "Exception:" + Log.getStackTraceString(e));
                    Thread.currentThread().interrupt();
                } catch (Throwable throwable) {
                    throw throwable;
                } finally {
                    waitMS += sleepMS;
                }
            }
        }
        Bundle bundle = new Bundle();
        SDKConfig config = ConfigManager.getInstance().getConfig();
        // If the config is still not loaded after the wait, the Bundle comes back empty and the
        // channel key is absent.
        if (config != null) {
            bundle.putString(KEY_PRODUCT_CHANNEL, config.getLocalAPPChannel());
        }

        return bundle;
    }

    private Bundle buildAccountBundle() {
        // A null account is still stored under the key, so callers must check the value itself.
        WeCarAccount account = AccountCleaner.getAccount(getContext());
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_WECAR_ACCOUNT, account);
        return bundle;
    }

    private Bundle buildDeviceIdsBundle(){
        SDKConfig config = ConfigManager.getInstance().getConfig();
        Bundle bundle = new Bundle();
        // The map is wrapped in SerializableMap because putSerializable needs a Serializable and
        // the Map type is not one. With no config the Bundle is returned empty.
        if(config != null) {
            Map<String, String> map = config.getLocalDeviceIds();
            bundle.putSerializable(KEY_DEVICE_IDS, new SerializableMap(map));
        }
        return bundle;
    }
}
