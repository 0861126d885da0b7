/*
 * Measures how long a user-started playback takes until the player UI has refreshed, and reports
 * the result as a "play_cost" event. sendEvent, sendUiEvent and onPlayEvent only post messages, so
 * the tracking state changes on the constructor's looper, in the order of those calls. A touch
 * event records the start time, and a player event opens a new PlayEvent stamped with that time.
 * Start success or failure and the UI refresh times then fill the event in. It is closed by a
 * start failure, by the next player event, or one second after the mini bar refresh.
 */
package com.tencent.wecarflow.profile.playcost;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 播放耗时事件消息处理类
 */
public class PlayEventProcessor {
    private static final String LOG_TAG = "Profile.PageVisit.PlayEventProcessor";
    /**
     * Message kinds handled by EventHandler. Kinds 2 and 3 both report and then drop the current
     * event; 3 is the delayed timeout.
     */
    private static final int MSG_TAG_PLAYER_EVENT = 1;
    private static final int MSG_TAG_REPORT_PLAY_COST = 2;
    private static final int MSG_TAG_INTERNAL_DROP_EVENT = 3;
    private static final int MSG_TAG_ONLY_SEND_EVENT_WITH_AN_INT = 4;
    private static final int MSG_TAG_ONLY_SEND_EVENT_WITH_A_LONG = 5;
    private static final String KEY_EVENT_TYPE = "eventType";
    private static final String KEY_ERROR_CODE = "errorCode";
    private static final String KEY_PAGE_TAG = "uiTag";
    private static final String KEY_EVENT_TIME = "time";
    /**
     * Delay in milliseconds after the mini bar refresh before the event is closed and reported,
     * unless a new player event cancels it first.
     */
    private static final long ANR_TIME_THRESHOLD = 1000L;
    private final Handler handler;
    private PlayEvent currentEvent; //当前正在统计的播放事件，收到播放器事件时生成
    private long startTouchTime = 0L; //点击发起时刻
    public PlayEventProcessor(Looper looper) {
        handler = new EventHandler(looper);
    }
    private final class EventHandler extends Handler {
        public EventHandler (Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_TAG_PLAYER_EVENT:
                    if(currentEvent != null){ //先结算上一个未完成的事件
                        reportPlayCost();
                    }
                    // The event is stamped with the latest recorded touch time. startTouchTime is
                    // never reset, so a player event without a fresh touch reuses the previous
                    // one.
                    currentEvent = (PlayEvent) msg.obj;
                    currentEvent.setStartTouchTime(startTouchTime);
                    break;
                case MSG_TAG_REPORT_PLAY_COST:
                case MSG_TAG_INTERNAL_DROP_EVENT:
                    // Both kinds leave no current event, so a later failure report or timeout
                    // meant for the same event finds null and only logs.
                    reportPlayCost();
                    currentEvent = null;
                    break;
                case MSG_TAG_ONLY_SEND_EVENT_WITH_AN_INT:
                    processEvent(msg.getData());
                    break;
                case MSG_TAG_ONLY_SEND_EVENT_WITH_A_LONG:
                    processUiEvent(msg.getData());
                    break;
            }
        }
    }

    /**
     * 发送播放各阶段相关事件
     * @param type 事件类型
     * @param errorCode 错误码，起播失败事件下使用
     */
    public void sendEvent(int type, int errorCode){
        LogUtils.debug(LOG_TAG, "get event:"+type);
        Bundle data = new Bundle();
        data.putInt(KEY_EVENT_TYPE, type);
        data.putInt(KEY_ERROR_CODE, errorCode);
        Message msg = handler.obtainMessage(MSG_TAG_ONLY_SEND_EVENT_WITH_AN_INT);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * 播放器过程事件回调
     * @param event 播放器回调的核心事件
     */
    public void onPlayEvent(PlayEvent event) {
        LogUtils.debug(LOG_TAG, "get play event:"+event.getType()+" ,all info:"+event);
        handler.removeMessages(MSG_TAG_INTERNAL_DROP_EVENT); //收到播放器回调时重置超时定时器
        handler.sendMessage(handler.obtainMessage(MSG_TAG_PLAYER_EVENT, event));
    }

    public void processEvent(Bundle data) {
        int type = data.getInt(KEY_EVENT_TYPE);
        int errorCode = data.getInt(KEY_ERROR_CODE);
        LogUtils.debug(LOG_TAG, "sendProcessInner"+type);
        if(type == 100000){ //点击起播
            startTouchTime = System.currentTimeMillis();
        }else{
            if(currentEvent != null){ //没有当前事件时忽略
                if(type == 100001) { //起播成功
                    // A successful start only marks the event; reporting waits for the timeout
                    // after the UI refresh or for the next player event.
                    currentEvent.setOnPlayEvent(System.currentTimeMillis(), true);
                }else if(type == 100002){ //起播失败
                    currentEvent.setOnPlayEvent(System.currentTimeMillis(), false);
                    currentEvent.setErrorCode(errorCode);
                    // The failure closes the event through a queued message rather than directly,
                    // so it is reported after any messages already waiting in the queue.
                    handler.sendMessage(handler.obtainMessage(MSG_TAG_REPORT_PLAY_COST));
                }
            }
        }
    }

    /**
     * 发送UI打开完成事件
     * @param type 事件类型
     * @param tag 页面tag
     * @param time 刷新UI的完成时刻
     */
    public void sendUiEvent(int type, String tag, long time){
        LogUtils.debug(LOG_TAG, "get event:"+type);
        Bundle data = new Bundle();
        data.putInt(KEY_EVENT_TYPE, type);
        data.putString(KEY_PAGE_TAG, tag);
        data.putLong(KEY_EVENT_TIME, time);
        Message msg = handler.obtainMessage(MSG_TAG_ONLY_SEND_EVENT_WITH_A_LONG);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    public void processUiEvent(Bundle data) {
        int type = data.getInt(KEY_EVENT_TYPE);
        long time = data.getLong(KEY_EVENT_TIME);
        String pageTag = data.getString(KEY_PAGE_TAG);
        LogUtils.debug(LOG_TAG, "sendUiProcessEventWithTimeInner"+type);
        if(type == 100003){ //小页播放器刷新完成
            // Each mini bar refresh posts another timeout, and the first to fire closes the event.
            // onPlayEvent removes all pending timeouts.
            if(currentEvent != null){
                currentEvent.setMiniBarFreshTime(time);
                handler.sendMessageDelayed(handler.obtainMessage(MSG_TAG_INTERNAL_DROP_EVENT), ANR_TIME_THRESHOLD); //设立1s超时结束统计
            }
        }else if(type == 100004){ //详情页刷新完成
            if(currentEvent != null){
                // Detail refresh times are collected per page tag, and only the latest of them
                // counts in the report.
                currentEvent.setDetailUiFreshTime(pageTag, time);
            }
        }
    }

    /**
     * 播放耗时上报前的逻辑校验和组装
     */
    private void reportPlayCost() {
        if(currentEvent == null) {
            LogUtils.debug(LOG_TAG, "no currentEventExist.");
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // An event missing either the mini bar time or every detail page time is dropped without a
        // report.
        if(currentEvent.getMiniBarFreshTime() != 0 && !currentEvent.getDetailUiFreshMap().isEmpty()) {
            long miniBarCostTime = currentEvent.getMiniBarFreshTime() - currentEvent.getStartTouchTime();
            // Picks the detail page with the latest refresh time.
            Map.Entry<String, Long> maxCost = Collections.max(currentEvent.getDetailUiFreshMap().entrySet(), (o1, o2) ->
                                                            o1.getValue().compareTo(o2.getValue()));
            long detailUiMaxCostTime =  maxCost.getValue() - currentEvent.getStartTouchTime();
            // miniBar和detailUi中较晚到达的作为总耗时
            LogUtils.debug(LOG_TAG, "report play cost event:"+currentEvent+" , minibar cost time:"+miniBarCostTime
                    +" , detail cost time:"+detailUiMaxCostTime + " , All cost time:"+
                    Math.max(miniBarCostTime, detailUiMaxCostTime) + " , detail_ui_event:" +
                    GsonUtils.convert2String(currentEvent.getDetailUiFreshMap()));
            // The total cost is the later of the two UI refreshes, measured from the touch. For
            // example, touch 1000, mini bar 1300 and detail pages at 1250 and 1500 give max(300,
            // 500) = 500.
            map.put("time_cost", String.valueOf(Math.max(miniBarCostTime, detailUiMaxCostTime)));
            map.put("is_success", String.valueOf(currentEvent.isPlaySuccess()));
            map.put("error_code", String.valueOf(currentEvent.getErrorCode()));
            map.put("detail_ui_event_detail", GsonUtils.convert2String(currentEvent.getDetailUiFreshMap()));

            //额外信息部分
            map.put("event_type", String.valueOf(currentEvent.getType()));
            map.put("event_desc", currentEvent.getEventTypeDesc());
            map.put("media_type", currentEvent.getMediaType());
            map.put("extra_msg", currentEvent.getExtra());
            EventProxy.postEvent("play_cost", map);
        }else{
            LogUtils.debug(LOG_TAG, "get play action without Ui event, ignore.");
        }
    }
}
