/*
 * Records init progress for one package in its own SharedPreferences file and later decides
 * whether the last init finished cleanly. mark(TAG_START) draws a fresh random token and stores it
 * under the start key; any other status stores that same token under its own key.
 * isLastInitSuccess requires equal start and end values and every prefixed key to match the start
 * token.
 */
package com.tencent.wecar.dataota.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RunStatusMarker {
    private static final String TAG = "RunStatusMarker";
    public static final int TAG_START = 0;
    public static final int TAG_END = 1;
    public static final int TAG_FAILED = -1;
    private static final String PREF_KEY_PREFIX = "AppRunMarker.";
    private SharedPreferences mPreferences;
    private String mPkgName = "";
    private Context mContext;
    private String mRandomString;

    public RunStatusMarker(Context context, String pkgName) {
        mPreferences = context.getSharedPreferences("com.tencent.wecar.dataota.mark_" + pkgName,
            Context.MODE_PRIVATE);
        mPkgName = pkgName;
        mContext = context;
        Log.d(TAG, "In init RunStatusMarker: " + mPkgName);
    }

    public void mark(int status) {
        Log.e(TAG, "RunStatusMarker,mark:" + status + " for pkg:" + mPkgName);
        if (status == TAG_START) {
            // The seed mixes time, object hash and process id, so consecutive runs get different
            // tokens.
            mRandomString = Integer.toString(
                new Random(System.currentTimeMillis() ^ this.hashCode() ^ android.os.Process.myPid())
                    .nextInt());
            // Removing the failed key begins a new run with no leftover failure mark from an
            // earlier run.
            mPreferences.edit().remove(PREF_KEY_PREFIX + TAG_FAILED)
                .putString(PREF_KEY_PREFIX + status, mRandomString).apply();
            Log.d(TAG, "dot success:" + status + " ,for pkgName:" + mPkgName);
        } else {
            // Writes the token from the most recent start call on this object, so marks from one
            // run share the start value.
            mPreferences.edit().putString(PREF_KEY_PREFIX + status, mRandomString).apply();
        }
    }

    public boolean isLastInitSuccess() {
        Log.d(TAG, "checkAndPrintAllFailName start");
        // The differing defaults make a missing start or end key fail the check. Example: after
        // mark(0) and mark(1) with token 42, both keys hold 42 and the check passes; with only
        // mark(0), end reads "end" and it fails.
        String start = mPreferences.getString(PREF_KEY_PREFIX + TAG_START, "start");
        String end = mPreferences.getString(PREF_KEY_PREFIX + TAG_END, "end");
        if (!start.equals(end)) {
            Log.d(TAG, "check failed for pkg:" + mPkgName + " ,start:" + start + " ,end:" + end);
            return false;
        }
        List<String> nameList = new ArrayList<>();
        Map<String, ?> map = mPreferences.getAll();
        Log.d(TAG, "in checkAndPrintAllFailName,map size:" + map.size());
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String key = entry.getKey();
            if (!key.startsWith(PREF_KEY_PREFIX)) {
                continue;
            }
            String value = (String) entry.getValue();
            Log.d(TAG, "in checkAndPrintAllFailName,map key:" + key + " ,value:" + value);
            if (start.equals(value)) {
                continue;
            }
            Log.d(TAG, "checkAndPrintAllFailName last time init fail");
            nameList.add(key);
        }
        if (nameList.size() > 0) {
            Log.d(TAG, "fail point for " + mPkgName + " ,name:" + nameList.toString());
            return false;
        }
        return true;
    }

    public String getPkgName() {
        return mPkgName;
    }
}
