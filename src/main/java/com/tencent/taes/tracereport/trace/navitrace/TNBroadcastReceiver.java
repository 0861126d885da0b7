/*
 * Listens for two navigation broadcast actions and copies the route and session data they carry
 * into NaviTraceManager. register attaches the inner receiver to the ContextHolder context and
 * sets mHasReceiver, and unregister detaches it only when that flag is set. onReceive filters on
 * the KEY_TPYE extra, and handleNaviIntent reads the extras, maps EXTRA_TYPE to a scene type and
 * writes everything into the shared manager.
 */
package com.tencent.taes.tracereport.trace.navitrace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.taes.tracereport.TraceReportLog;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.protomsg.ProtoMessage;

import java.util.ArrayList;

public class TNBroadcastReceiver {
    /**
     * Guards unregister, since Android throws IllegalArgumentException when unregistering a
     * receiver that is not registered.
     */
    private boolean mHasReceiver = false;
    /**
     * Created lazily by the holder class, whose static field the JVM initializes once, on first
     * access.
     */
    public static TNBroadcastReceiver getInstance() {
        return TNReceiverHolder.INSTANCE;
    }

    public void unregister() {
        TraceReportLog.debug("TNBroadcastReceiver","unInit mHasrReceiver:"+mHasReceiver);
        if(mHasReceiver) {
            ContextHolder.getContext().unregisterReceiver(mReceiver);
            mHasReceiver = false;
        }
    }

    private TNBroadcastReceiver(){

    }

    public void register() {
        TraceReportLog.debug("TNBroadcastReceiver","init");
        IntentFilter filter = new IntentFilter("WECARNAVIAUTO_STANDARD_BROADCAST_SEND");
        filter.addAction("WECARNAVIAUTO_STANDARD_BROADCAST_RECV");
        ContextHolder.getContext().registerReceiver(mReceiver,filter);
        mHasReceiver = true;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                TraceReportLog.debug("TNBroadcastReceiver","onReceive null Intent !");
                return;
            }
            TraceReportLog.debug("TNBroadcastReceiver","onReceive action :" + intent.getAction());

            try {
                // Only intents whose KEY_TPYE extra equals 2006 are handled; a missing extra reads
                // as -1 and the intent is ignored.
                int keyType = intent.getIntExtra("KEY_TPYE", -1);
                if (keyType == 2006) {
                    handleNaviIntent(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 处理路径相关信息
    private void handleNaviIntent(Intent intent){
        String curRouteId = intent.getStringExtra("current_route_id");
        String origRouteId = intent.getStringExtra("original_route_id");
        String sessionId = intent.getStringExtra("current_session_id");
        ArrayList<String> rIds = intent.getStringArrayListExtra("all_route_ids");
        // EXTRA_TYPE defaults to 0, which matches neither case below and leaves the scene
        // ST_UNKNOWN.
        int type = intent.getIntExtra("EXTRA_TYPE",0);
        TraceReportLog.debug("TNBroadcastReceiver","Navi scene data: " + describeNaviData(type,curRouteId,origRouteId,sessionId,rIds));

        ProtoMessage.SCENCETYPE sceneType = ProtoMessage.SCENCETYPE.ST_UNKNOWN;
        // For example, type 2 gives ST_CAR_NAV, type 1 gives ST_CAR_ROUTE, and any other value,
        // such as 3, keeps ST_UNKNOWN.
        switch (type){
            case 1:{ //路线规划页面
                sceneType = ProtoMessage.SCENCETYPE.ST_CAR_ROUTE;
            }
            break;
            case 2:{ //路线导航页面
                sceneType = ProtoMessage.SCENCETYPE.ST_CAR_NAV;
            }
            break;
        }
        NaviTraceManager.getInstance();
        NaviTraceManager.sSceneType = sceneType;
        // Each string setter stores an empty string for a null id, while a null route id list
        // leaves the previously stored list unchanged.
        NaviTraceManager.getInstance().setCurrentRouteId(curRouteId);
        NaviTraceManager.getInstance().setOriginalRouteId(origRouteId);
        NaviTraceManager.getInstance().setNavSessionId(sessionId);
        NaviTraceManager.getInstance().setRouteIds(rIds);
    }

    /**
     * Builds a one-line log string; null arguments print as "null" and the list prints in
     * ArrayList form, e.g. "{ type=1, curRid=a, origRid=b, sessionType=s, rIds=[a, c]}".
     */
    private String describeNaviData(int type, String curRid, String origRid, String sessionType, ArrayList<String> rIds) {
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        sb.append("type=");
        sb.append(type);
        sb.append(", curRid=");
        sb.append(curRid);
        sb.append(", origRid=");
        sb.append(origRid);
        sb.append(", sessionType=");
        sb.append(sessionType);
        sb.append(", rIds=");
        sb.append(rIds);
        sb.append("}");
        return sb.toString();
    }

    private static class TNReceiverHolder {
        private static final TNBroadcastReceiver INSTANCE = new TNBroadcastReceiver();
    }
}
