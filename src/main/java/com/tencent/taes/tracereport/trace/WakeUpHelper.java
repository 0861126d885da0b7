/*
 * Tracks user inactivity and raises a one-shot wake-up flag after ten minutes without activity.
 * The constructor starts a self-rescheduling task that every 5 seconds counts the user as active
 * when the screen is not muted or the last speed passed to setSpeed exceeds 0.5. consumeWakeUp
 * reads and clears the flag under wakeUpLock and restarts the inactivity clock, so another flag
 * needs a further full ten minutes of inactivity.
 */
package com.tencent.taes.tracereport.trace;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.tencent.taes.tracereport.TraceReportLog;
import com.tencent.taes.tracereport.trace.pal.TracePalHelper;
import com.tencent.taes.util.task.LogicHandler;

import java.util.concurrent.atomic.AtomicBoolean;

public class WakeUpHelper {
    private static final String TAG = "WakeUpHelper";
    //10分钟时间
    private static final long WAKEUP_INTERVAL = 10 * 60 * 1000;
    //轮询间隔 5s
    private static final long MONITOR_RATE = 5 * 1000;

    /**
     * Guards against a second polling loop if startMonitor is entered again.
     */
    private AtomicBoolean monitorStarted = new AtomicBoolean(false);
    private int tickCount = 0;
    private float speed = 0f;
    private Handler handler = new LogicHandler();
    private boolean lastUserActive = true;
    private boolean wakeUp = false;
    private final Object wakeUpLock = new Object();
    /**
     * Starts at construction time, so inactivity is measured from creation until the first active
     * tick.
     */
    private long lastActiveTime = SystemClock.elapsedRealtime();

    public WakeUpHelper(Context context) {
        startMonitor(context);
    }

    //屏幕亮起或速度大于0.5 视为用户活跃
    private boolean isUserActive() {
        //判断屏幕是否黑屏
        boolean isScreenOn = !TracePalHelper.getInstance().isScreenMute();
        //判断速度
        boolean isSpeed = false;
        if (speed > 0.5) {
            isSpeed = true;
        }
        boolean isActive = isScreenOn || isSpeed;
        TraceReportLog.debug(TAG,"isScreenOn:"+isScreenOn +" mSpeed > 0.5:"+(speed > 0.5));

        return isActive;
    }


    // 启动监听
    private void startMonitor(Context context) {
        TraceReportLog.debug(TAG, "startMonitor");
        if (monitorStarted.compareAndSet(false, true)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isActive = false;
                    try {
                        isActive = isUserActive();
                    } catch (Exception e) {
                        TraceReportLog.debug(TAG, "WakeUpHelper run error :" +  e.getLocalizedMessage());
                        return;
                    }
                    //判断当前是否用户活跃状态，这个表明刚经过一次活跃行为
                    if (isActive) {
                        lastActiveTime = SystemClock.elapsedRealtime();
                    }

                    synchronized (wakeUpLock) {
                        //距上次活跃超过 WAKEUP_INTERVAL 时标记唤醒
                        if (!wakeUp && SystemClock.elapsedRealtime() - lastActiveTime > WAKEUP_INTERVAL) {
                            wakeUp = true;
                            TraceReportLog.debug(TAG, "isWakeUp true!");
                        }
                    }
                    //由不活跃转为活跃时刷新活跃时间
                    if (!lastUserActive && isActive) {
                        lastActiveTime = SystemClock.elapsedRealtime();
                    }
                    lastUserActive = isActive;
                    tickCount++;
                    // The count resets after the fifth tick, so this log line appears every 25
                    // seconds.
                    if (tickCount > 4) {
                        //每5次轮询打印一次日志
                        tickCount = 0;
                        TraceReportLog.debug(TAG, "mSpeed:" + speed +" mLocalElapsedTime=" + lastActiveTime+",elapsedRealtime="+SystemClock.elapsedRealtime());
                    }
                    // Reposts itself, so one timer stays pending for as long as polling runs.
                    handler.postDelayed(this, MONITOR_RATE);
                }
            }, MONITOR_RATE);
        }
    }

    //自消费的含义  手动重置状态
    public boolean consumeWakeUp() {
        boolean result = false;
        synchronized (wakeUpLock) {
            if (wakeUp) {
                //如果上一次暂停过就修改时间
                lastActiveTime = SystemClock.elapsedRealtime();
                result = true;
                wakeUp = false;
            }
        }
        return result;
    }


    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
