/*
 * Hosts the data OTA Binder service. The constructor builds DataOtaBinder, getSupportBinders
 * publishes it under the IDataOtaService.Stub class name, and onCreate initialises the
 * DataOtaManager and RunStatusMarkManager singletons the binder relies on. onCreate also starts a
 * single-thread scheduler that checks every ten seconds whether both external storage permissions
 * are granted. It only logs the outcome and stops itself on success or after a fixed number of
 * attempts.
 */
package com.tencent.wecar.dataota.server;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.tencent.taes.framework.server.TAESBaseService;
import com.tencent.taes.remote.api.dataota.IDataOtaService;
import com.tencent.taes.util.ThreadPool;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DataOtaService extends TAESBaseService {
    private static final String TAG = "DataOtaService";

    private DataOtaBinder mDataOtaBinder;
    private ScheduledExecutorService mScheduledExecutorService;

    public DataOtaService() {
        mDataOtaBinder = new DataOtaBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The executor field must be assigned before scheduling, because the poll runnable shuts
        // it down through this field, possibly on its very first run at delay 0.
        mScheduledExecutorService = Executors.newScheduledThreadPool(1,permissionThreadFactory);
        mScheduledExecutorService.scheduleAtFixedRate(runnable, 0, 10, TimeUnit.SECONDS);
        ThreadPool.runHighPriorityTask(new Runnable() {
            @Override
            public void run() {
                DataOtaManager.initInstance(DataOtaService.this);
            }
        });
        DataOtaManager.initInstance(DataOtaService.this);
        // Initialised synchronously before onCreate returns, so RunStatusMarkManager.getInstance
        // is non-null from then on.
        RunStatusMarkManager.initInstance(DataOtaService.this);
    }

    /**
     * Names the poller thread PermissionThread - 1, - 2 and so on; the factory is static, so its
     * counter is shared across service instances.
     */
    private static ThreadFactory permissionThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "PermissionThread - " + mCount.getAndIncrement());
        }
    };

    // Polls the storage permissions until granted or the attempt limit is reached
    Runnable runnable = new Runnable() {
        // Starts at 1 and rises once per failed check; at 30 the poller stops, so it gives up
        // after 29 failed checks, the last about 280 seconds after the first.
        int count = 1;

        @Override
        public void run() {
            Log.i(TAG, "run: thread name = " + Thread.currentThread().getName());
            boolean allPermissionsGranted = checkPermissions();
            Log.i(TAG, "allPermissionsGranted = " + allPermissionsGranted);
            if (allPermissionsGranted) {
                mScheduledExecutorService.shutdownNow();
            } else {
                count++;
                Log.i(TAG, "count = " + count);
                if (count >= 30) {
                    Log.e(TAG, "dataOta:run: not permisson");
                    mScheduledExecutorService.shutdownNow();
                }
            }
        }
    };

    private boolean checkPermissions() {
        boolean allSuccess = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "have not READ_EXTERNAL_STORAGE permission");
            allSuccess = false;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "have not WRITE_EXTERNAL_STORAGE permission");
            allSuccess = false;
        }
        return allSuccess;
    }

    @Override
    public Map<String, IBinder> getSupportBinders() {
        Map<String, IBinder> binderMap = new HashMap<>();
        binderMap.put(IDataOtaService.Stub.class.getName(), mDataOtaBinder);
        return binderMap;
    }

    @Override
    public void onMainProcessForeGround() {

    }

    @Override
    public void onMainProcessBackGround() {

    }
}
