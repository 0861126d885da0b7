/*
 * Holds navigation trace state for the process: a public static scene type and one NavExtraData
 * builder that collects the current route id, original route id, session id and route id list.
 * Callers reach it through getInstance and then call the setters, which each create the builder on
 * first use, so the setters can run in any order.
 */
package com.tencent.taes.tracereport.trace.navitrace;

import android.text.TextUtils;

import com.tencent.taes.util.protomsg.ProtoMessage;

import java.util.ArrayList;

public class NaviTraceManager {
    /**
     * Public and static, so callers assign it directly rather than through the instance; it reads
     * ST_UNKNOWN until a scene is reported.
     */
    public static ProtoMessage.SCENCETYPE sSceneType = ProtoMessage.SCENCETYPE.ST_UNKNOWN;
    /**
     * Null until the first setter call creates it.
     */
    public ProtoMessage.NavExtraData.Builder mExtraDataBuilder = null;

    private static volatile NaviTraceManager sInstance;

    /**
     * Double-checked locking; the volatile field means a thread that sees a non-null instance sees
     * a fully constructed one.
     */
    public static NaviTraceManager getInstance() {
        if (sInstance == null) {
            synchronized (NaviTraceManager.class) {
                if (sInstance == null) {
                    sInstance = new NaviTraceManager();
                }
            }
        }
        return sInstance;
    }

    public void setOriginalRouteId(String origRid) {
        if (mExtraDataBuilder == null) {
            mExtraDataBuilder = ProtoMessage.NavExtraData.newBuilder();
        }
        // TextUtils.isEmpty is true for both null and "", so a null id is stored as an empty
        // string instead of being passed to the builder; the other two string setters do the same.
        if (TextUtils.isEmpty(origRid)) {
            mExtraDataBuilder.setOriginalRouteId("");
            return;
        }
        mExtraDataBuilder.setOriginalRouteId(origRid);
    }


    public void  setNavSessionId(String sessionId) {
        if (mExtraDataBuilder == null) {
            mExtraDataBuilder = ProtoMessage.NavExtraData.newBuilder();
        }
        if (TextUtils.isEmpty(sessionId)) {
            mExtraDataBuilder.setNavSessionId("");
            return;
        }
        mExtraDataBuilder.setNavSessionId(sessionId);
    }

    public void setCurrentRouteId(String currentRouteId) {
        if (mExtraDataBuilder == null) {
            mExtraDataBuilder = ProtoMessage.NavExtraData.newBuilder();
        }
        if (TextUtils.isEmpty(currentRouteId)) {
             mExtraDataBuilder.setCurrentRouteId("");
             return;
        }
        mExtraDataBuilder.setCurrentRouteId(currentRouteId);
    }

    public void setRouteIds(ArrayList<String> rIds) {
        if (mExtraDataBuilder == null) {
            mExtraDataBuilder = ProtoMessage.NavExtraData.newBuilder();
        }
        // A null list leaves the previously stored ids untouched, while a non-null list replaces
        // them in order, so an empty list clears them.
        if (rIds == null) {
            return;
        }
        mExtraDataBuilder.clearRouteIds();
        for (String id : rIds) {
            mExtraDataBuilder.addRouteIds(id);
        }
    }
}
