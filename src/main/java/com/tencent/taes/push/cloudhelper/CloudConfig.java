/*
 * Holds one process-wide push configuration: it applies settings received as a protobuf Config,
 * persists them to an app-private file and restores them later. applyConfig passes each present,
 * positive field to its setter and then notifies every registered ConfigListener; the heartbeat
 * interval is kept in a static field that defaults to 10000. saveConfig writes header bytes, a
 * length and the protobuf bytes to a .bak file, then renames it over the live file. loadConfig
 * checks the header, reads that many bytes, parses them and hands the result to applyConfig, so
 * loading also notifies listeners. Failures are logged and leave current values unchanged.
 */
package com.tencent.taes.push.cloudhelper;

import static com.tencent.taes.push.PushLogger.debug;
import static com.tencent.taes.push.PushLogger.error;
import static com.tencent.taes.push.PushLogger.errorWithThrowable;

import android.content.Context;
import android.os.Environment;

import com.tencent.taes.push.PushMessagePrinter;
import com.tencent.taes.push.protomsg.ProtoMqttMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudConfig {
    private static final String path = Environment.getExternalStorageDirectory().getPath() + "/tencent/wecarcloud/";
    /**
     * Static, so every reader shares one value; it is replaced only by a positive heartFre from a
     * Config.
     */
    private static int heartFrequency = 10 * 1000;

    //配置文件头部， "sync"
    private static final byte[] header = new byte[]{0x73, 0x79, 0x6e, 0x63};

    private CloudConfig() {
    }

    /**
     * Holder-class idiom: the instance is created on the first call, and JVM class initialization
     * makes that creation happen once even with concurrent callers.
     */
    public static CloudConfig getInstance() {
        return CloudConfig.InstanceHolder.instance;
    }

    /**
     * A field that is absent from cfg, or that is zero or negative, leaves the current setting
     * untouched; for example heartFre 0 keeps 10000. Listeners are notified even when nothing
     * changed.
     */
    public void applyConfig(ProtoMqttMessage.Config cfg) {
        //使用后台配置
        if (cfg.hasHeartFre()) {
            int heart = cfg.getHeartFre();
            if (heart > 0) {
                setHeartFrequency(heart);
            }
        }
        if (cfg.hasCanRecordFre()) {
            int canRecordFreq = cfg.getCanRecordFre();
            if (canRecordFreq > 0) {
                setCanRecordFreq(canRecordFreq);
            }
        }
        if (cfg.hasCanRecordStillCounter()) {
            int canRecordStillCount = cfg.getCanRecordStillCounter();
            if (canRecordStillCount > 0) {
                setCanRecordStillCounter(canRecordStillCount);
            }
        }
        if (cfg.hasGpsMovingRecordFre()) {
            int gpsMovingRecFreq = cfg.getGpsMovingRecordFre();
            if (gpsMovingRecFreq > 0) {
                setGpsMovingRecordFreq(gpsMovingRecFreq);
            }
        }
        if (cfg.hasGpsMovingSendFre()) {
            int gpsMovingSendFreq = cfg.getGpsMovingSendFre();
            if (gpsMovingSendFreq > 0) {
                setGpsMovingSendFreq(gpsMovingSendFreq);
            }
        }
        if (cfg.hasGpsStillCounter()) {
            int gpsStillCounter = cfg.getGpsStillCounter();
            if (gpsStillCounter > 0) {
                setGpsStillCounter(gpsStillCounter);
            }
        }
        if (cfg.hasLowSpeedSampleFreq()) {
            int lowSpeedMs = cfg.getLowSpeedSampleFreq();
            if (lowSpeedMs > 0) {
                setLowSpeedSampleFreq(lowSpeedMs);
            }
        }
        if (cfg.hasHighSpeedSampleFreq()) {
            int hightSpeedMs = cfg.getHighSpeedSampleFreq();
            if (hightSpeedMs > 0) {
                setHighSpeedSampleFreq(hightSpeedMs);
            }
        }
        if (cfg.hasUniReportFreq()) {
            int uniFre = cfg.getUniReportFreq();
            if (uniFre > 0) {
                setUniReportFreq(uniFre);
            }
        }
        notifyListeners();
    }

    /**
     * File layout is the header bytes, then a 4-byte big-endian length written by writeInt, then
     * the protobuf bytes; loadConfig and checkHeader consume them in that same order.
     */
    public void saveConfig(ProtoMqttMessage.Config config, Context context) {
        byte[] bytes = config.toByteArray();
        DataOutputStream dos = null;
        String filePath = null;
        filePath = context.getFilesDir().getAbsolutePath() + File.separator + "wecar_cloud_config.bak";
        debug("CloudConfig", "write cloud config: " + filePath);
        try {
            dos = new DataOutputStream(new FileOutputStream(filePath));
            dos.write(header, 0, header.length);
            dos.writeInt(bytes.length);
            dos.write(bytes);
            // The rename sits after the writes inside the try, so if any write throws, the rename
            // is skipped and the live file from an earlier save stays as it was.
            String destPath = context.getFilesDir().getAbsolutePath() + File.separator + "wecar_cloud_config";
            new File(filePath).renameTo(new File(destPath));
        } catch (Exception e) {
            errorWithThrowable("CloudConfig", "write cloud config exception: ", e);
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                    dos = null;
                }
            } catch (IOException e) {
                errorWithThrowable("CloudConfig", "write cloud config exception when close file: ", e);
            }
        }
    }

    /**
     * Returns without changes when the file is missing; a wrong header, a read error or a parse
     * error is logged and no settings are applied.
     */
    public void loadConfig(Context context) {
        String filePath = null;
        filePath = context.getFilesDir().getAbsolutePath() + File.separator + "wecar_cloud_config";
        debug("CloudConfig", "#readConfig path is: " + filePath);
        File file = new File(filePath);
        if (!file.exists()) {
            debug("CloudConfig", "#readConfig: file not exists");
            return;
        }
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(new FileInputStream(file));
            if (checkHeader(dis)) {
                // This is the length saveConfig wrote with writeInt; a negative value makes the
                // array allocation throw, and the catch below logs it.
                int len = dis.readInt();
                byte[] bytes = new byte[len];
                // A single read call; c is -1 only when the stream is already at its end, for
                // example a file holding just the header and a length greater than zero.
                int c = dis.read(bytes);
                if (c != -1) {
                    // The parsed result goes through applyConfig, so a restored file updates
                    // settings and notifies listeners in the same way as a server message.
                    ProtoMqttMessage.Config local = ProtoMqttMessage.Config.newBuilder().mergeFrom(bytes).build();
                    applyConfig(local);
                    debug("CloudConfig", "#readConfig result success");
                    PushMessagePrinter.printPbMessage("CloudConfig", local);
                } else {
                    error("CloudConfig", "#readConfig result fail");
                }
            } else {
                error("CloudConfig", "#readConfig prefix error");
            }
        } catch (Exception e) {
            errorWithThrowable("CloudConfig", "#readConfig 1 error", e);
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
            } catch (IOException e) {
                errorWithThrowable("CloudConfig", "#readConfig 2 error", e);
            }
        }

    }

    /**
     * Reads header.length bytes at the current position and compares them one by one; a short file
     * or any differing byte returns false, and the stream stays advanced either way.
     */
    private boolean checkHeader(DataInputStream dis) throws IOException {

        byte[] buf = new byte[header.length];
        int c = dis.read(buf, 0, buf.length);
        debug("CloudConfig", "c " + c + "  buf " + buf);
        if (c != header.length) {
            return false;
        } else {
            for (int i = 0; i < header.length; ++i) {
                if (header[i] != buf[i]) {
                    return false;
                }
            }
        }
        return true;
    }

    public int getHeartFrequency() {
        return heartFrequency;
    }

    private void setHeartFrequency(int freq) {
        heartFrequency = freq;
    }

    private void setGpsStillCounter(int stillCounter) {
    }

    private void setHighSpeedSampleFreq(int highSpeedSampleFreq) {
    }

    private void setLowSpeedSampleFreq(int lowSpeedSampleFreq) {
    }

    //***********************************************************
    // 运动事件上报频率
    //***********************************************************
    private void setGpsMovingRecordFreq(int freq) {
    }

    private void setGpsMovingSendFreq(int freq) {
    }

    private void setUniReportFreq(int uniReportFreq) {
    }

    private void setCanRecordStillCounter(int canRecordStillCounte) {}

    private void setCanRecordFreq(int freq) {}

    private static class InstanceHolder {
        private static CloudConfig instance = new CloudConfig();
    }

    public interface ConfigListener {
        void onConfigChanged();
    }

    /**
     * CopyOnWriteArrayList lets notifyListeners iterate while other threads add listeners, without
     * ConcurrentModificationException; nothing removes entries, so a listener stays registered for
     * the life of the singleton.
     */
    private List<ConfigListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Duplicates are not filtered, so adding the same listener twice makes it fire twice per
     * change.
     */
    public void addListener(ConfigListener listener) {
        listeners.add(listener);
    }

    private void notifyListeners() {
        for (ConfigListener listener : listeners) {
            listener.onConfigChanged();
        }
    }

}
