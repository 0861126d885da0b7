/*
 * Registers the client app's speech domains and wakeup scenes with the speech framework by
 * inserting rows into its content provider. Each register call builds the common identity columns
 * from the SpeechClient, adds one JSON column, and posts the insert to the supplied Handler, so
 * the provider writes run on that handler's thread. The insert always goes to the speech package's
 * authority. When the speech package is missing or reports a version below 300, the same row is
 * also written to the legacy authority.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.tencent.wecarspeech.clientsdk.interfaces.AIDLVersion;
import com.tencent.wecarspeech.clientsdk.model.Domain;
import com.tencent.wecarspeech.clientsdk.model.WakeUpScene;
import com.tencent.wecarspeech.util.AppUtils;
import com.tencent.wecarspeech.clientsdk.utils.GsonUtils;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;

import java.util.HashSet;
import java.util.Set;

public class SystemRegistration {
    private static final String TAG = "SystemRegistration";

    //注册语音能力相关参数
    public static final String AUTOHORITY = "content://com.tencent.wecarspeech.vframework.contentprovider";
    /**
     * Legacy authority. This and the authority above are both prefixes; writeProvider appends a
     * path such as /client/domain to them to form the insert Uri.
     */
    public static final String WECAR_AUTHORITY = "content://com.tencent.wecar.vframework.contentprovider";
    /**
     * Column keys shared by both register calls; constructDefaultValues fills every one except the
     * domain and wakeup columns.
     */
    public static final String COLUMN_APPID = "appId";
    public static final String COLUMN_APPNAME = "appName";
    public static final String COLUMN_PKGNAME = "packageName";
    public static final String COLUMN_APPTYPE = "appType";
    public static final String COLUMN_DOMAIN = "domainJson";
    public static final String COLUMN_WAKEUP = "wakeupJson";
    public static final String COLUMN_ALIAS = "alias";


    private Context mContext;
    private SpeechClient mClient;
    /**
     * Must be non-null before either register method runs, because both post to it without a
     * check.
     */
    private Handler mHandlerBinder;

    public SystemRegistration(Context context, Handler handler, SpeechClient client) {
        this.mContext = context;
        this.mClient = client;
        this.mHandlerBinder = handler;
    }

    /**
     * Identity columns are read from the client when a register method is called, not when the
     * posted insert later runs.
     */
    private ContentValues constructDefaultValues(){
        ContentValues values = new ContentValues();
        values.put(COLUMN_APPID, mClient.getAppId());
        values.put(COLUMN_PKGNAME, mClient.getPkgName());
        values.put(COLUMN_APPNAME, mClient.getAppName());
        values.put(COLUMN_APPTYPE, mClient.getClientType());
        values.put(COLUMN_ALIAS, mClient.getAlias());
        return values;
    }

    /**
     * Inserts values at authority plus path. A null context skips the write, and any exception
     * from the resolver is logged and dropped, so callers get neither a result nor an error back.
     */
    private void writeProvider(String path, ContentValues values,String autohority){
        LogUtils.d(TAG, "writeProvider values = " + values.toString());
        if (mContext == null) {
            LogUtils.d(TAG, "mContext == null");
            return;
        }
        Uri uri = Uri.parse(autohority + path);
        ContentResolver resolver = mContext.getContentResolver();
        if(resolver != null) {
            try {
                resolver.insert(uri, values);
            } catch (Exception e) {
                LogUtils.e(TAG, "writeProvider " + autohority + " err msg : ", e);
            }
        }

    }

    /**
     * A null set is replaced by an empty one, so an empty collection is still serialized and
     * registered.
     */
    public void registerSystemDomain(Set<Domain> domainSet){
        if (domainSet == null) {
            LogUtils.e(TAG, "registerSystemDomain err domainSet == null");
            domainSet = new HashSet<>();
        }
        LogUtils.d(TAG, "registerSystemDomain");
        ContentValues values = constructDefaultValues();
        values.put(COLUMN_DOMAIN, GsonUtils.toJson(domainSet));
        // The version and install checks run on the handler's thread when the task runs. Version
        // 312 with the speech package installed gives one insert; version -1 gives inserts to both
        // authorities.
        mHandlerBinder.post(new Runnable() {
            @Override
            public void run() {
                int version = SpeechServerTool.getSpeechVerCode(mContext);
                if (AppUtils.isAPPInstalled(mContext,SpeechServerTool.PKG_WECAR_SPEECH) && version >= AIDLVersion.VERSION_CODE_300) {
                    writeProvider("/client/domain", values, AUTOHORITY);
                } else {
                    //适配旧版本语音服务
                    writeProvider("/client/domain", values, AUTOHORITY);
                    writeProvider("/client/domain", values, WECAR_AUTHORITY);
                }

            }
        });
    }

    /**
     * Same flow as registerSystemDomain, but it writes the wakeup scene JSON to /client/wakeup. A
     * null scene is replaced by a default-constructed WakeUpScene.
     */
    public void registerSystemWakeup(WakeUpScene scene){
        if (scene == null) {
            LogUtils.e(TAG, "registerSystemWakeup err scene == null");
            scene = new WakeUpScene();
        }
        LogUtils.d(TAG, "registerSystemWakeup scene = " + scene.toString());
        ContentValues values = constructDefaultValues();
        values.put(COLUMN_WAKEUP, GsonUtils.toJson(scene));
        mHandlerBinder.post(new Runnable() {
            @Override
            public void run() {
                int version = SpeechServerTool.getSpeechVerCode(mContext);
                if (AppUtils.isAPPInstalled(mContext,SpeechServerTool.PKG_WECAR_SPEECH)  &&version >= AIDLVersion.VERSION_CODE_300) {
                    writeProvider("/client/wakeup", values, AUTOHORITY);
                } else {
                    //适配旧版本语音服务
                    writeProvider("/client/wakeup", values, AUTOHORITY);
                    writeProvider("/client/wakeup", values, WECAR_AUTHORITY);
                }

            }
        });
    }

}
