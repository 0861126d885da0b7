/*
 * Keeps one RunStatusMarker per package name in a process-wide singleton. Markers are created on
 * first use, so marking and checking for the same package share one object and its in-memory
 * token.
 */
package com.tencent.wecar.dataota.server;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RunStatusMarkManager {
    private static RunStatusMarkManager instance;

    private Context mContext;

    private List<RunStatusMarker> mMakerList= new ArrayList<>();

    public RunStatusMarkManager(Context context) {
        mContext = context;
    }

    public void markInitStatus(String pkgName, int status){
        RunStatusMarker marker = getRunStatusMarker(pkgName);
        marker.mark(status);
    }

    public boolean isLastInitSuccess(String pkgName){
        RunStatusMarker marker = getRunStatusMarker(pkgName);
        return marker.isLastInitSuccess();
    }

    /**
     * Linear search by package name; on a miss a new marker is created and cached, so the result
     * is never null and each package gets exactly one marker.
     */
    private RunStatusMarker getRunStatusMarker(String pkgName){
        RunStatusMarker result = null;
        if(!mMakerList.isEmpty()){
            for (RunStatusMarker marker: mMakerList) {
                if (marker.getPkgName().equals(pkgName)) {
                    result = marker;
                    break;
                }
            }
        }
        if(result == null){
            result = new RunStatusMarker(mContext,pkgName);
            mMakerList.add(result);
        }
        return result;
    }

    /**
     * Later calls are ignored, so the first context passed is the one every marker is built with.
     */
    public static void initInstance(Context context){
        synchronized (RunStatusMarkManager.class){
            if(instance != null){
                return;
            }
            instance = new RunStatusMarkManager(context);
        }
    }

    public static RunStatusMarkManager getInstance(){
        synchronized (RunStatusMarkManager.class){
            return instance;
        }
    }
}
