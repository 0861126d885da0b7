/*
 * Writes event records as text lines into files under the tencent/beaconEvent folder on external
 * storage. writeBeaconEvent queues its work on the ThreadPoolManager pool. It first deletes every
 * file in that folder whose path does not contain today's yyyy-MM-dd date, then appends one
 * timestamped line to events-<file_name>-<date>.txt. writeBeaconEvent2 runs on the calling thread
 * and rewrites a single undated file named "events" with only the latest record. That undated file
 * is deleted by the next writeBeaconEvent run because its name has no date.
 */
package com.tencent.beacon.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class EventUtils {
    /**
     * Appended to the external storage root; both writers and the pruning step use this folder.
     */
    private static final String LOG_EVENT_PATH = File.separator + "tencent/beaconEvent";
    private static final String TAG = "EventProxy" + EventUtils.class.getSimpleName();

    private static final String LOG_NAME_HEAD = "events-";

    /**
     * 只保留当天的事件文件
     */
    private static void keepEventFilesByDays(String dirPath) {
        // Matches on the whole absolute path, so any entry whose path contains today's date string
        // survives. File.delete removes only files and empty folders; a failure is logged, not
        // raised.
        File _f = new File(dirPath);
        if (!_f.exists()) {
            return;
        }

        File[] _list = _f.listFiles();
        if (_list == null) {
            return;
        }
        String _current = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        for (File _sfile : _list) {
            String _p = _sfile.getAbsolutePath();
            if (!_p.contains(_current)) {
                try {
                    boolean _del = new File(_p).delete();
                    Log.e(TAG, " del :" + _del);
                } catch (Throwable e) {
                    Log.e(TAG, " del file:" + _p + " failed!");
                }
            }
        }
    }

    /**
     * Returns at once; the write happens later on a pool thread, so callers never see I/O errors
     * and the order of lines follows the order in which the pool runs the tasks.
     */
    public static void writeBeaconEvent(final String key, final HashMap<String, String> dataMap, final String file_name) {
        ThreadPoolManager.getInstance().addThreadTask(new Runnable() {
            @Override
            public void run() {
                String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + LOG_EVENT_PATH;

                //只保留当天的
                keepEventFilesByDays(dirPath);

                FileOutputStream outputStream = null;
                try {
                    // One file per name per day, so a new day starts a new file and the pruning
                    // above removes the older ones.
                    String _pt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
                    File file = new File(dirPath + File.separator + LOG_NAME_HEAD + file_name + "-" + _pt + ".txt");
                    if (!file.getParentFile().exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        file.getParentFile().mkdirs();
                    }
                    if (!file.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        file.createNewFile();
                    }

                    // Opened in append mode, so each call adds one line ending in \r\n after the
                    // earlier ones of the day.
                    outputStream = new FileOutputStream(file.getAbsolutePath(), true);
                    StringBuilder notes = new StringBuilder();
                    notes.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis()))).
                            append(" : ").
                            append("key = ").
                            append(key).
                            append(" eventMap = ").
                            append(dataMap);

                    outputStream.write(notes.toString().getBytes());
                    outputStream.write("\r\n".getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Flush and close run whether or not the write failed; close errors are only
                    // printed.
                    if (outputStream != null) {
                        try {
                            outputStream.flush();
                            outputStream.close();

                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        });
    }



    /**
     * Runs on the caller's thread, so calling it from the UI thread does disk I/O there.
     */
    public static void writeBeaconEvent2(String key, HashMap<String, String> dataMap) {
        LogUtils.e(TAG, " writeBeaconData ");
        BufferedWriter outputStreamWriter = null;
        try {
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tencent/beaconEvent";
            File file = new File(dirPath + File.separator + "events");
            if (!file.getParentFile().exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            }

            // FileWriter is opened without the append flag, which truncates the file, so it holds
            // only the record from the last call.
            outputStreamWriter = new BufferedWriter(new FileWriter(file.getAbsolutePath()));
            StringBuilder notes = new StringBuilder();
            {
                notes.append("key = ").append(key).append(" eventMap = ").append(dataMap);
                outputStreamWriter.write(notes.toString());
                outputStreamWriter.write("\r\n");
                outputStreamWriter.flush();
            }
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
