/*
 * Exposes the current account to other processes through ContentProvider.call. A caller builds the
 * provider URI with getUriForPackage, calls method "getWeCarAccount", and gets back a Bundle
 * holding the account parcelable under "wecar_account". The insert, query, update, delete and
 * getType overrides are inert stubs that return null or 0. The URI cache is static, so every
 * instance in the process shares it.
 */
package com.tencent.wecarbase.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.wecarbase.account.AccountCleaner;
import com.tencent.wecarbase.model.WeCarAccount;
import com.tencent.wecarbase.utils.LogUtils;

import java.util.Hashtable;
import java.util.Map;

/**
 * 账户信息提供器：主要用于跨进程提供账户信息
 *
 */
public class AccountProvider extends ContentProvider {

    private static final String LOG_TAG = AccountProvider.class.getSimpleName();

    public static final String AUTHORITIES_SUFFIX = ".AccountProvider";

    public static final String METHOD_GET_WECAR_ACCOUNT = "getWeCarAccount";
    public static final String KEY_WECAR_ACCOUNT = "wecar_account";

    /**
     * A Hashtable gives synchronized access from concurrent binder threads but rejects null keys,
     * so getUriForPackage(null) throws NullPointerException. If two threads miss the cache at
     * once, both parse, and either stores an equal Uri.
     */
    private static Map<String, Uri> uriCache = new Hashtable<String, Uri>();

    public AccountProvider() {
        LogUtils.d(LOG_TAG, "AccountProvider()");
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
            if (METHOD_GET_WECAR_ACCOUNT.equals(method)) {
                return buildAccountBundle();
            }
        }
        return null;
    }

    /**
     * If getAccount returns null, the key is still present but holds a null value, so callers must
     * check the parcelable itself and not only the key.
     */
    private Bundle buildAccountBundle() {
        WeCarAccount account = AccountCleaner.getAccount(getContext());
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_WECAR_ACCOUNT, account);
        return bundle;
    }
}
