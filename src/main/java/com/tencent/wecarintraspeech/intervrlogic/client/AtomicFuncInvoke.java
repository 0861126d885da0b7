/*
 * Keeps, for one atomic module, a function-name list and an invoker per version string, both maps
 * filled together by register. Lookups either check one named version or scan every version. A
 * versionless match through isFuncMatched also records the matching version in currentVersion for
 * later reads.
 */
package com.tencent.wecarintraspeech.intervrlogic.client;

import android.text.TextUtils;

import com.tencent.wecarintraspeech.utils.AppLogger;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IAtomicInvoke;
import com.tencent.wecarspeech.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the functions and invokers of an atomic module, per version.
 */
public class AtomicFuncInvoke {
    private static final String TAG = "AtomicFuncInvoke";

    public String currentVersion; // updated when isFuncMatched is called without version
    public Map<String, List<String>> funcsByVersion; // version -> funcs
    public Map<String, IAtomicInvoke> invokersByVersion; // version -> invoker

    /**
     * Class for function-invoke listener object.
     */
    public AtomicFuncInvoke(String version, List<String> funcs, IAtomicInvoke invoker) {
        AppLogger.logDebug(TAG, "AtomicFuncInvoke version: " + version);
        funcsByVersion = new HashMap<>();
        invokersByVersion = new HashMap<>();
        register(version, funcs, invoker);
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public List<String> getFuncs(String version) {
        return funcsByVersion.get(version);
    }

    public void register(String version, List<String> funcs, IAtomicInvoke invoker) {
        AppLogger.logDebug(TAG, "AtomicFuncInvoke set: " + version);
        // Registering an existing version replaces both its function list and its invoker.
        funcsByVersion.put(version, funcs);
        invokersByVersion.put(version, invoker);
    }

    public boolean isFuncMatched(String funcName, String version) {
        if (version == null) { // No specified version, any version with the function will do
            return findModule(funcName, true);
        } else {
            // An unregistered version gives null here, so the result is false rather than an
            // exception.
            List<String> versionFuncs = getFuncs(version);
            return versionFuncs != null && versionFuncs.contains(funcName);
        }
    }

    public final boolean findModule(String funcName, boolean setCurrentVersion) {
        // HashMap iteration order is unspecified, so when several versions contain the function,
        // which key becomes currentVersion is not fixed.
        for (Map.Entry<String, List<String>> entry : funcsByVersion.entrySet()) {
            if (entry.getValue().contains(funcName)) {
                if (setCurrentVersion) {
                    currentVersion = entry.getKey();
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Get call-back function for version
     *
     * @param version version of the invoker; when empty, any registered invoker is returned
     * @return call-back object
     */
    public IAtomicInvoke getInvoker(String version) {
        // With a null or empty version the first HashMap value is returned, so with several
        // versions registered the chosen invoker is not fixed; null only when none are registered.
        if (TextUtils.isEmpty(version)) {
            Object[] objects = invokersByVersion.values().toArray();
            return objects == null || objects.length == 0 ? null : (IAtomicInvoke) objects[0];
        } else {
            return invokersByVersion.get(version);
        }
    }


    public String getLatestVersion(){
        String latestVersion = null;
        // Starts from null and takes each key comparing greater than or equal to the current pick
        // under StringUtils.compareTo; with no versions the result is null.
        for(String key : funcsByVersion.keySet()){
            if(StringUtils.compareTo(key, latestVersion) >= 0)
                latestVersion = key;
        }
        return latestVersion;
    }

    /**
     * Unlike isFuncMatched with a null version, this scan leaves currentVersion unchanged.
     */
    public boolean containsFunc(String step) {
        return findModule(step, false);
    }
}
