/*
 * Collects statistics for one playback and posts them as analytics events through EventProxy.
 * Setters and the start/end pairs build up state in fields: URL, title, decode types, duration,
 * buffering count and total, and prepare total. Every report method builds a fresh map with
 * fillParams, so each event carries a snapshot of that state. Begin and end events are posted at
 * most once per instance, end only after begin, and no method resets these flags. setUrl should
 * run before setVideo, because media details are copied only when the provider's current item has
 * the same URL.
 */
package com.tencent.wecarflow.media.player.cache2;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.wecarflow.bean.VideoBean;
import com.tencent.wecarflow.manager.MediaSourceProvider;
import com.tencent.wecarflow.media.bean.MediaBean;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.HashMap;

class PlayEventReporter {

    /**
     * Starts as "" and setUrl keeps it non-null, so url.equals in setVideo cannot throw.
     */
    private String url = "";
    private String title;

    private String videoInfo;
    private String audioDecodeType = "soft";
    private String videoDecodeType = "hard";
    private long totalTime;
    private boolean isVideo = false;
    private long bufferStartTime = 0;
    private long bufferTimeTotal = 0;
    private int bufferTimes = 0;
    private long prepareStartTime = 0;
    private long prepareTimeTotal = 0;
    private boolean endReported = false;
    private boolean beginReported = false;
    public PlayEventReporter(){
    }

    /**
     * Null-safe; null or empty strings become "" and numbers and the flag are stringified.
     * timeStamp is wall-clock time, while the durations come from elapsedRealtime.
     */
    private void fillParams(HashMap<String, String> params)
    {
        if(params!=null){


            params.put("url",(TextUtils.isEmpty(url))?"":url);
            params.put("title", (TextUtils.isEmpty(title))?"":title);
            params.put("videoInfo", (TextUtils.isEmpty(videoInfo))?"":videoInfo);
            params.put("audioDecodeType",(TextUtils.isEmpty(audioDecodeType))?"":audioDecodeType);
            params.put("videoDecodeType",(TextUtils.isEmpty(videoDecodeType))?"":videoDecodeType);
            params.put("totalTime", String.valueOf(totalTime));
            params.put("isVideo", String.valueOf(isVideo));
            params.put("bufferTimeTotal", String.valueOf(bufferTimeTotal));
            params.put("prepareTimeTotal", String.valueOf(prepareTimeTotal));
            params.put("bufferTimes", String.valueOf(bufferTimes));
            params.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        }
    }

    public void startBuffering()
    {
        bufferStartTime=SystemClock.elapsedRealtime();
    }
    /**
     * Adds the time since the last startBuffering and counts one stall; for example, a start at
     * 5000 ms and an end at 6500 ms adds 1500. Without a prior start, bufferStartTime is 0 and the
     * whole elapsedRealtime value is added.
     */
    public void endBuffering(){
        long currentTime= SystemClock.elapsedRealtime();
        long timeCost=currentTime-bufferStartTime;
        bufferTimeTotal+=timeCost;
        bufferTimes++;
    }
    /**
     * Looks up the provider's current video or audio item and copies its details only if its play
     * URL equals url; otherwise title, videoInfo and totalTime keep their earlier values. For
     * video, a 1920 by 1080 item gives videoInfo "1920*1080", and its duration replaces any
     * setTotalTime value.
     */
    public void setVideo(boolean video) {
        isVideo = video;
        MediaSourceProvider.Provider2 currentProvider = MediaSourceProvider.getInstance().getProvider();
        if(currentProvider==null) return;
        if(isVideo){
            VideoBean video2 = currentProvider.getCurrentVideo();
            if(video2!=null&&url.equals(video2.getPlay_url())){
                title = video2.getTitle();
                videoInfo = String.valueOf(video2.getWidth()) + "*" + String.valueOf(video2.getHeight());
                totalTime = video2.getDuration();
            }
        }else{
            MediaBean music = currentProvider.getCurrentMedia();
            if(music!=null&&url.equals(music.getItemUrl())){
                title = music.getItemTitle();
            }
        }
    }

    public void startPrepare()
    {
        prepareStartTime=SystemClock.elapsedRealtime();
    }

    /**
     * Totals across calls, so several prepares add up; for example, 300 ms and 200 ms give a
     * prepareTimeTotal of 500.
     */
    public void endPrepare()
    {
        long currentTime= SystemClock.elapsedRealtime();
        long preCost=currentTime-prepareStartTime;
        prepareTimeTotal+=preCost;

    }

    public void reportBegin()
    {
        if(beginReported) return;
        beginReported = true;
        HashMap<String ,String> params=new HashMap<>();
        fillParams(params);
        EventProxy.postEvent("thumb_action_name_begin", params);
    }
    public void reportBufferTimeout()
    {

        HashMap<String ,String> params=new HashMap<>();
        fillParams(params);
        LogUtils.report("ThumbEventReport",
                " play BufferTimeOut url:"+url,
                "WeCarFlow_Play", LogUtils.eventTag("thumb_buffer_timeout"));

        EventProxy.postEvent("thumb_action_name_play_buffer_timeout", params);
    }
    public void reportDecodeChange()
    {
        HashMap<String ,String> params=new HashMap<>();
        fillParams(params);
        EventProxy.postEvent("thumb_action_name_decode_change", params);
    }
    public void reportEnd()
    {
        // Skipped if already ended or never begun; the buffer-cost event is posted before the end
        // event.
        if(endReported||!beginReported) return;
        endReported = true;
        reportBufferCost();
        HashMap<String ,String> params=new HashMap<>();
        fillParams(params);
        EventProxy.postEvent("thumb_action_name_end", params);
    }
    public void reportError( String errorMsg)
    {
        HashMap<String ,String> params=new HashMap<>();
        // msg is added first; fillParams writes only other keys, so it survives.
        params.put("msg", errorMsg);

        fillParams(params);
        LogUtils.report("ThumbEventReport",
                "onError, url:"+url+"errorMsg:"+errorMsg,
                "WeCarFlow_Play", LogUtils.eventTag("thumb_error"));

        EventProxy.postEvent("thumb_action_name_play_failed", params);

    }
    public void reportPrepareCost()
    {
        HashMap<String ,String> params=new HashMap<>();
        fillParams(params);

        EventProxy.postEvent("thumb_action_name_prepare_cost_time", params);
    }

    public void reportPrepareTimeout()
    {
        HashMap<String ,String> params=new HashMap<>();
        fillParams(params);
        LogUtils.report("ThumbEventReport",
                " play PrepareTimeOut url:"+url+",prepare cost:"+prepareTimeTotal,
                "WeCarFlow_Play", LogUtils.eventTag("thumb_prepare"));

        EventProxy.postEvent("thumb_action_name_play_prepare_timeout", params);
    }

    public void reportSeek()
    {
        HashMap<String ,String> params=new HashMap<>();
        fillParams(params);

        EventProxy.postEvent("thumb_action_name_seek", params);

    }

    private void reportBufferCost()
    {
        HashMap<String ,String> params=new HashMap<>();
        fillParams(params);

        // The limit is 10*1000 ms, so a bufferTimeTotal of 12000 is logged and 10000 is not. The
        // event is posted either way.
        if(bufferTimeTotal>10*1000) //超过10s，额外记录日志
        {
            LogUtils.report("ThumbEventReport",
                    " play BufferTotalCost url:"+url+",bufferTimeTotal:"+bufferTimeTotal,
                    "WeCarFlow_Play", LogUtils.eventTag("thumb_buffer"));
        }
        EventProxy.postEvent("thumb_action_name_buffer_time", params);


    }

    /**
     * Only the stored label changes; it goes out with the next event, such as one from
     * reportDecodeChange.
     */
    public void setHardwareAudioDecode(boolean hardware) {
        if(hardware) audioDecodeType = "hard";
        else audioDecodeType = "soft";
    }

    public void setHardwareVideoDecode(boolean hardware) {
        if(hardware) videoDecodeType = "hard";
        else videoDecodeType = "soft";
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setUrl(String url) {
        this.url = (TextUtils.isEmpty(url))?"":url;
    }
}
