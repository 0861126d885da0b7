/*
 * Sets up one command holder on its own handler thread and starts CloudTaskManager with the
 * client's WeCarId, channel and user id; every task it delivers enters dispatch. Listeners are
 * kept per command in copy-on-write lists, so adding or removing one during a dispatch is allowed
 * and the running loop keeps its snapshot. Until init runs mHolder is null, and common commands
 * and feedback are skipped.
 */
package com.tencent.taes.cloud.cmd;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.tencent.taes.cloudres.cloudtask.CloudTaskManager;
import com.tencent.taes.cloudres.cloudtask.IPushListener;
import com.tencent.taes.cloudres.cloudtask.Task;
import com.tencent.taes.cloudres.tools.ClientInfoCollector;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Cloud commands of the app: each task that arrives is handed to the listeners registered for its
 * command, and the common commands ("CMD_COM") are carried out by a CloudCmdHolder in the process
 * given to init.
 */
public class CloudCmdManager {
    private static final String TAG = "CloudCmdManager";

    /** Paths and versions of the host app that the common commands include. */
    public interface GetExtParams {
        List<String> getExtDeleteAppCachePaths();

        List<String> getExtDeleteLogPaths();

        List<String> getExtUploadLogPaths();

        Map<String, String> getExtSDKVersions();
    }

    private final Map<String, List<IPushListener>> mListeners = new ConcurrentHashMap<>();
    /**
     * Written once under the init lock and read without it, hence volatile.
     */
    private volatile CloudCmdHolder mHolder;

    private static class LazyHolder {
        private static final CloudCmdManager INSTANCE = new CloudCmdManager();
    }

    public static CloudCmdManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private CloudCmdManager() {
    }

    /** process: the process that carries out the commands; null means the main process. */
    public synchronized void init(Context context, String process, GetExtParams getExtParams) {
        // A second init returns here, so a different process or params passed later are ignored.
        if (mHolder != null) {
            return;
        }
        // The handler built on this thread's looper is what the holder receives.
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        // TextUtils.isEmpty also treats an empty string as missing, so that falls back to the
        // package name too.
        mHolder = new CloudCmdHolder(context, TextUtils.isEmpty(process) ? context.getPackageName() : process,
                getExtParams, new Handler(thread.getLooper()));
        mHolder.setWeCarId(ClientInfoCollector.getWecarId());
        mHolder.setChannel(ClientInfoCollector.getChannel());
        // the cloud task list is polled for the client the cloud resources were set up for
        CloudTaskManager.INSTANCE.init(context);
        // The holder is set before this listener is installed, so the first tasks delivered can
        // reach it.
        CloudTaskManager.INSTANCE.setAllTaskListener(this::dispatch);
        CloudTaskManager.INSTANCE.start(ClientInfoCollector.getWecarId(), ClientInfoCollector.getChannel(),
                ClientInfoCollector.getUserId());
    }

    public CloudCmdHolder getHolder() {
        return mHolder;
    }

    public void registerCmdListener(String cmd, IPushListener listener) {
        List<IPushListener> list = mListeners.get(cmd);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            // putIfAbsent settles a race between two first registrations for one command: the
            // loser adopts the winner's list. The cast holds because the field is created as a
            // ConcurrentHashMap.
            List<IPushListener> old = ((ConcurrentHashMap<String, List<IPushListener>>) mListeners).putIfAbsent(cmd, list);
            if (old != null) {
                list = old;
            }
        }
        // The same listener is kept once per command.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterCmdListener(String cmd, IPushListener listener) {
        List<IPushListener> list = mListeners.get(cmd);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Hands a task that arrived to its command's listeners, and carries out common commands. */
    public void dispatch(Task task) {
        if (task == null || task.getCmdInfo() == null) {
            return;
        }
        String cmd = task.getCmdInfo().getCmd();
        CloudCmdHolder holder = mHolder;
        // Common commands run on the holder before the listeners are called, and listeners
        // registered for "CMD_COM" still receive them.
        if (CloudCmdConstant.CLOUD_CMD_COM.equals(cmd) && holder != null && task.getCmdInfo().getSubCmd() != null) {
            holder.handleCloudCmd(task);
        }
        // A null command gets no listeners, since ConcurrentHashMap.get throws on a null key.
        List<IPushListener> list = cmd == null ? null : mListeners.get(cmd);
        if (list != null) {
            for (IPushListener listener : list) {
                listener.onReceive(task);
            }
        }
    }

    /** Collects and uploads everything the user's feedback needs: versions, network test and logs. */
    public void feedBackLog() {
        CloudCmdHolder holder = mHolder;
        if (holder != null) {
            // The holder receives the current time in milliseconds as a string; before init
            // nothing happens.
            holder.handleFeedBack(String.valueOf(System.currentTimeMillis()));
        }
    }
}
