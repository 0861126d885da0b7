/*
 * Replays a recorded track from a comma-separated text file as android Location objects, paced
 * either at one fix per second or by the gaps between recorded times. setFilePath and setCallback
 * configure the singleton, and start opens the file and posts PlaybackRunnable on a private
 * handler thread. Each run reads ahead with readLocations until two fixes are buffered, hands the
 * oldest to the registered LocationListener, then reposts itself. When the buffer runs dry or stop
 * is called, stopSimulate cancels the pending run, closes the reader and clears the queue, and
 * stop also unbinds and restarts GeoLocationClient.
 */
package com.tencent.taes.location.impl;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.tencent.taes.location.LocationLog;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 模拟定位管理器
 */
public class SimulateLocationManager {
    /**
     * Read-ahead buffer between readLocations and PlaybackRunnable; it is created lazily on the
     * first parsed line, so it stays null when no line has parsed yet.
     */
    private ConcurrentLinkedQueue<Location> locationQueue;
    private SimulateCallback callback;
    private LocationListener locationListener;
    private Handler handler;

    /**
     * Opened by startSimulateAsync and consumed a little per run, so each run continues where the
     * previous one stopped.
     */
    private BufferedReader reader;
    // 是否在模拟
    private boolean simulating;
    // 模拟文件地址
    private String filePath;
    // 放大倍数
    private double speedFactor = 1.0;
    // 是否使用时间获取
    private boolean useTimestamps = false;

    /**
     * Both formats are used only from readLocations, which is only called from PlaybackRunnable on
     * the handler thread, so these SimpleDateFormat instances are not shared across threads.
     */
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat colonDateFormat;
    private PlaybackRunnable playbackRunnable;
    // 上一个GPS模式
    private String lastGpsType;

    private SimulateLocationManager() {
        // A dedicated looper thread runs file reading and the delayed reposts off the caller's
        // thread; it is started first so getLooper has a looper to return.
        HandlerThread handlerThread = new HandlerThread("SimulateLocation");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        playbackRunnable = new PlaybackRunnable();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        colonDateFormat = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
    }

    private void startSimulateAsync() {
        LocationLog.debug("SimulateLocationManager", "asyncStartSimulate mIsSimulating:" + simulating);
        // Restarting while a playback runs first cancels it and discards its reader and buffer, so
        // two playbacks never feed the same queue.
        if (simulating) {
            stopSimulate();
        }
        try {
            // An empty path or a missing file returns before simulating is set, so no callback
            // fires and nothing is posted.
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            File file = new File(filePath);
            if (!file.exists()) {
                return;
            }
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.forName("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Playback reposts itself only while simulating, with or without a callback.
        simulating = true;
        if (callback != null) {
            callback.onSimulateStart();
        }


        GeoLocationClient.getInstance().stopNaviLocate(); //模拟定位时 停止导航定位
        GeoLocationClient.getInstance().listenLocation();
        // The first run is posted rather than called, so reading happens on the handler thread and
        // start returns before any fix is delivered.
        handler.post(playbackRunnable);
    }

    /**
     * 获取单例对象
     *
     * @return SimulateLocationManager
     */
    public static SimulateLocationManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call, when the holder class is initialized; the JVM
         * runs that initialization once.
         */
        private static final SimulateLocationManager instance = new SimulateLocationManager();
    }

    private void readLocations() {
        try {
            // Reads until the queue holds two fixes, the one about to be delivered plus the next
            // one whose time sets the delay; empty lines are skipped, and a line with a malformed
            // number is logged and skipped.
            String line = reader.readLine(); // read first line
            while (line != null) {
                if (TextUtils.isEmpty(line)) {
                    line = reader.readLine();
                    continue;
                }
                String[] split = line.trim().split(",");
                /**
                 * NAVI模式
                 *  第2~6列依次为 经度,纬度,速度,方向,精度, 第7列为时间, 第10列(如有)为GPS质量
                 * GT模式(8列)
                 *  第1~6列依次为 经度,纬度,精度,方向,速度,时间
                 */
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_SIMULATE", true); //模拟模式标识
                    // The format is decided once: after a line matches, lastGpsType keeps later
                    // lines in that format without rechecking. A line counts as NAVI when it has
                    // at least six columns and its first value is below 2.000001; otherwise
                    // exactly eight columns selects GT, and any other line adds nothing.
                    if ("GPS_TYPE_NAVI".equals(lastGpsType) || (split.length >= 6 && (Double.valueOf(split[0]) - 2 < 0.000001))) {
                        lastGpsType = "GPS_TYPE_NAVI";
                        Location location = new Location(LocationManager.GPS_PROVIDER);
                        location.setLongitude(Double.valueOf(split[1]));
                        location.setLatitude(Double.valueOf(split[2]));
                        location.setSpeed(Float.valueOf(split[3]));
                        location.setBearing(Float.valueOf(split[4]));
                        location.setAccuracy(Float.valueOf(split[5]));
                        // The quality column is optional; rows with fewer than ten columns carry
                        // no GPS_QUALITY extra.
                        if (split.length >= 10) {
                            bundle.putInt("GPS_QUALITY", Integer.valueOf(split[9])); //模拟定位的质量
                        }
                        // With timestamps off, the fix keeps its default time; an unparsable time
                        // is logged and likewise leaves the default.
                        if (useTimestamps) {
                            try {
                                long time = colonDateFormat.parse(split[6]).getTime();
                                location.setTime(time);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (locationQueue == null) {
                            locationQueue = new ConcurrentLinkedQueue<>();
                        }
                        location.setExtras(bundle);
                        locationQueue.add(location);
                    } else if ("GPS_TYPE_GT".equals(lastGpsType) || split.length == 8) {
                            lastGpsType = "GPS_TYPE_GT";
                            Location location = new Location(LocationManager.GPS_PROVIDER);
                            location.setLongitude(Double.valueOf(split[0]));
                            location.setLatitude(Double.valueOf(split[1]));
                            location.setAccuracy(Float.valueOf(split[2]));
                            location.setBearing(Float.valueOf(split[3]));
                            location.setSpeed(Float.valueOf(split[4]));
                        if (useTimestamps) {
                                try {
                                    long time = dateFormat.parse(split[5]).getTime();
                                location.setTime(time);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (locationQueue == null) {
                                locationQueue = new ConcurrentLinkedQueue<>();
                            }
                        location.setExtras(bundle);
                            locationQueue.add(location);
                        }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Stopping at two means each run reads only a small look-ahead instead of the
                // whole file.
                if (locationQueue.size() >= 2) {
                    break;
                }
                line = reader.readLine();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 取消位置的监听
     */
    public synchronized void removeLocationListener() {
        // With no listener, later runs still read the file but poll nothing.
        this.locationListener = null;
    }

    /**
     * 移除模拟定位监听
     *
     * @return SimulateLocationManager
     */
    public SimulateLocationManager clearCallback() {
        // Returns this so it chains like setFilePath and setCallback.
        callback = null;
        return this;
    }

    /**
     * 开始模拟
     */
    public synchronized void start() {
        // With no path only onNoFile is reported; a path that is set but does not exist is dropped
        // silently in startSimulateAsync.
        if (TextUtils.isEmpty(filePath)) {
            if (callback != null) {
                callback.onNoFile();
            }
        } else {
            startSimulateAsync();
        }
    }

    /**
     * 结束模拟
     */
    public synchronized void stop() {
        // Playback is cancelled before GeoLocationClient is unbound and restarted.
        stopSimulate();
        GeoLocationClient.getInstance().unbindLocationService();
        GeoLocationClient.getInstance().restart(ContextHolder2.getContext());
    }

    /**
     * 设置模拟数据文件路径
     *
     * @param filePath String
     * @return SimulateLocationManager
     */
    public synchronized SimulateLocationManager setFilePath(String filePath) {
        // Read at the next start; a playback already running keeps the reader it opened.
        this.filePath = filePath;
        return this;
    }

    public boolean isSimulating() {
        // Set true when start opens the file, and false when playback ends or stop is called.
        return simulating;
    }

    /**
     * 设置位置的监听
     *
     * @param locationListener LocationListener
     */
    public synchronized void setLocationListener(LocationListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * 设置模拟定位监听
     *
     * @param callback SimulateCallback
     * @return SimulateLocationManager
     */
    public synchronized SimulateLocationManager setCallback(SimulateCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * One instance is reused for every post, so removeCallbacks in stopSimulate can cancel it by
     * identity.
     */
    private class PlaybackRunnable implements Runnable {
        @Override
        public void run() {
            // Each run tops up the buffer before delivering, so the next fix is already queued for
            // the timing check.
            readLocations();
            if (locationQueue == null) {
                LocationLog.error("SimulateLocationManager", "File has NO data!");
                return;
            }
            Location currentLoc = null;
            //设置模拟的位置
            if (locationListener != null &&  !locationQueue.isEmpty()) {
                currentLoc = locationQueue.poll();
                if (currentLoc != null) {
                    locationListener.onLocationChanged(currentLoc);
                }
            }
            //判断队列数据是否读取为空
            //模拟完毕后停止模拟
            if (locationQueue.isEmpty()) {
                // An empty queue after polling means the file is exhausted; stop then cancels the
                // pending run, closes the file and restarts GeoLocationClient, which also clears
                // simulating when no callback is set.
                if (callback != null) {
                    callback.onSimulateEnd();
                    simulating = false;
                }
                //模拟结束重新设置定位方式
                stop();
            } else {
                Location nextLoc = locationQueue.peek();
                // The default pace is one fix per second; with timestamps, the gap between the
                // delivered and next fix is used, e.g. times 2000 ms apart give 2000 ms, while an
                // equal or earlier next time gives 0.
                long sleepTime = 1000;
                if (useTimestamps) {
                    // currentLoc is null when no listener took a fix this run, so the one-second
                    // default applies.
                    if (currentLoc == null || nextLoc == null) {
                        sleepTime = 1000;
                    } else {
                        sleepTime = nextLoc.getTime() - currentLoc.getTime();
                    }
                    if (sleepTime <= 0) {
                        sleepTime = 0;
                    }
                }
                // Checked so that a stopSimulate that ran during this run is not undone by a fresh
                // repost.
                if (simulating) {
                    // Dividing by speedFactor shortens the delay as the factor grows, e.g. factor
                    // 2.0 turns a 2000 ms gap into 1000 ms; at the default 1.0 the gap is used as
                    // is.
                    handler.postDelayed(this, (long) (sleepTime / speedFactor));
                }
            }
        }
    }

    /**
     * 模拟回调接口
     */
    public interface SimulateCallback {

        /**
         * 无模拟数据文件
         */
        void onNoFile();

        /**
         * 开始模拟回调
         */
        void onSimulateStart();

        /**
         * 模拟结束回调
         */
        void onSimulateEnd();

        /**
         * 模拟器停止回调
         */
        void onSimulateStop();

    }

    /**
     * 模拟停止
     */
    private void stopSimulate() {
        // Pending runs are removed before the reader is closed and the queue cleared.
        handler.removeCallbacks(playbackRunnable);
        // Clearing lastGpsType lets the next file be detected afresh as NAVI or GT.
        lastGpsType = null;
        simulating = false;
        // Fires on every stopSimulate, including the one at the start of a restart and the one
        // stop triggers after onSimulateEnd.
        if (callback != null) {
            callback.onSimulateStop();
        }
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (locationQueue != null) {
            locationQueue.clear();
        }
    }
}
