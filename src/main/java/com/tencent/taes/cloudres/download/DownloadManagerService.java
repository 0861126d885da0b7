/*
 * Runs downloads with a cap on how many are active at once. Active tasks sit in mapThread as
 * DownloadManager objects and queued ones in mWaitThread, both keyed by DownloadInfo id. Every
 * manager reports to the inner listener, which on completion, error, deletion or pause calls
 * nextTask to free a slot and start a queued task before telling the outer progressListener. init
 * must run first, because it creates both maps.
 */
package com.tencent.taes.cloudres.download;

import com.tencent.taes.cloudres.tools.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载管理类，
 * 下载对列管理，控制下载对列。
 */

public class DownloadManagerService {

    private static final String TAG = "DownloadManagerService";

    protected int maxThreadCount = 3;

    /**
     * Recomputed from mapThread.size() on each start, so the increment at the end of start is not
     * kept.
     */
    protected int mCurrentThreadCount = 0;

    protected DownloadListener progressListener;

    protected Map<String, DownloadManager> mapThread;


    protected Map<String, DownloadInfo> mWaitThread;

    /**
     * Sums the expected sizes of the whole batch, e.g. 100 and 250 give 350, and asks FileUtils
     * whether that much space is free.
     */
    private synchronized boolean checkFreeSpace(final List<DownloadInfo> downloadInfos) {
        long totalLength = 0;
        for (DownloadInfo downloadInfo : downloadInfos) {
            totalLength += downloadInfo.getContentLength();
        }
        return FileUtils.checkSdCardSpace(totalLength);
    }

    /**
     * ConcurrentHashMap has no fixed iteration order, so the task picked next is not necessarily
     * the one queued first.
     */
    private DownloadInfo getKeyOrNull(Map<String, DownloadInfo> map) {
        DownloadInfo key = null;
        for (Map.Entry<String, DownloadInfo> m : map.entrySet()) {
            key = m.getValue();
            if (key != null) {
                break;
            }
        }
        return key;
    }


    /**
     * An active task is deleted through its manager; a queued one is dropped and reported through
     * the inner listener so the queue advances; a task in neither map is reported and its
     * localPath is deleted.
     */
    public synchronized void delete(DownloadInfo downloadInfo) {
        DownloadManager downloadThread = mapThread.get(downloadInfo.getId());
        if (downloadThread != null) {
            downloadThread.delete();
            mapThread.remove(downloadInfo.getId());
        } else {
            if (mWaitThread.containsKey(downloadInfo.getId())) {
                mWaitThread.remove(downloadInfo.getId());
                listener.delete(downloadInfo);
            } else {
                listener.delete(downloadInfo);
                FileUtils.deleteFile(downloadInfo.getLocalPath());
            }
        }
    }

    protected synchronized void deleteAllTask() {
        // The queue is copied and cleared first, so nextTask calls made during these deletions
        // find nothing waiting and start no task.
        List<DownloadInfo> waiting = new ArrayList<>(mWaitThread.values());
        mWaitThread.clear();
        for (DownloadManager downloadThread : mapThread.values()) {
            delete(downloadThread.getDownloadInfo());
        }
        for (DownloadInfo downloadInfo : waiting) {
            listener.delete(downloadInfo);
        }
    }

    protected void init(int maxTask) {
        maxThreadCount = maxTask;
        mapThread = new ConcurrentHashMap<>(maxTask);
        mWaitThread = new ConcurrentHashMap<>();
    }

    // flag: 17 complete, 18 error, 19 delete, 7 pause
    protected synchronized void nextTask(DownloadInfo downloadInfo, int flag) {
        // Finished, failed and deleted tasks give up their slot at once. A paused task is removed
        // only when something is waiting, so with an empty queue its manager stays in mapThread,
        // still counts against the limit, and resume restarts it. The queued task leaves the queue
        // before start, which may queue it again.
        if (flag == 17 || flag == 18 || flag == 19) {
            mapThread.remove(downloadInfo.getId());
        }
        DownloadInfo nextTask = getKeyOrNull(mWaitThread);
        if (nextTask == null) {
            return;
        }
        if (flag == 7) {
            mapThread.remove(downloadInfo.getId());
        }
        mWaitThread.remove(nextTask.getId());
        start(nextTask);
    }


    /**
     * Given to every manager that start uses; terminal events run nextTask before the outer
     * listener hears of them.
     */
    DownloadListener listener = new DownloadListener() {

        @Override
        public void complete(DownloadInfo downloadInfo) {
            nextTask(downloadInfo, 17);
            progressListener.complete(downloadInfo);
        }

        @Override
        public void delete(DownloadInfo downloadInfo) {
            nextTask(downloadInfo, 19);
            progressListener.delete(downloadInfo);
        }

        @Override
        public void error(DownloadInfo downloadInfo, String message, int errorCode) {
            nextTask(downloadInfo, 18);
            progressListener.error(downloadInfo, message, errorCode);
        }

        @Override
        public void pause(DownloadInfo downloadInfo) {
            nextTask(downloadInfo, 7);
            progressListener.pause(downloadInfo);
        }

        @Override
        public void progress(long downloadSpeed, long readSum, boolean isChunked, DownloadInfo downloadInfo, long contentLength) {
            // isChunked is always passed on as false, whatever the manager reported.
            progressListener.progress(downloadSpeed, readSum, false, downloadInfo, contentLength);
        }

        @Override
        public void start(DownloadInfo downloadInfo) {
            progressListener.start(downloadInfo);
        }

        @Override
        public void wait(DownloadInfo downloadInfo) {
            progressListener.wait(downloadInfo);
        }
    };


    /**
     * An active task is paused by its manager; a queued one is removed and reported as paused,
     * which also lets nextTask start another queued task; an unknown id is ignored.
     */
    protected synchronized void pause(DownloadInfo downloadInfo) {
        DownloadManager downloadThread = mapThread.get(downloadInfo.getId());
        if (downloadThread != null) {
            downloadThread.pause();
        } else {
            if (mWaitThread.containsKey(downloadInfo.getId())) {
                mWaitThread.remove(downloadInfo.getId());
                listener.pause(downloadInfo);
            }
        }
    }

    protected synchronized void pauseAllTash() {
        for (DownloadManager downloadThread : mapThread.values()) {
            pause(downloadThread.getDownloadInfo());
        }
        for (DownloadInfo downloadInfo : mWaitThread.values()) {
            pause(downloadInfo);
        }
    }

    /**
     * A task with a manager is restarted on it; otherwise it leaves the queue and goes through
     * start, which queues it again if every slot is taken.
     */
    protected synchronized void resume(DownloadInfo downloadInfo) {
        DownloadManager downloadThread = mapThread.get(downloadInfo.getId());
        if (downloadThread != null) {
            downloadThread.start();
        } else {
            mWaitThread.remove(downloadInfo.getId());
            start(downloadInfo);
        }
    }

    public void setListener(DownloadListener downloadListener) {
        progressListener = downloadListener;
    }

    /**
     * Paused managers left in mapThread count toward the limit: with a limit of 3 and three
     * entries, the task is queued. An existing manager for the id is reused, and the listener is
     * set on each start.
     */
    protected synchronized void start(DownloadInfo downloadInfo) {
        mCurrentThreadCount = mapThread.size();
        if (mCurrentThreadCount >= maxThreadCount) {
            wait(downloadInfo);
            return;
        }
        DownloadManager mDownloadThread = null;
        if (mapThread.containsKey(downloadInfo.getId())) {
            mDownloadThread = mapThread.get(downloadInfo.getId());
        } else {
            mDownloadThread = DownloadManager.create(downloadInfo);
            mapThread.put(downloadInfo.getId(), mDownloadThread);
        }
        mDownloadThread.setProgressListener(listener);
        mDownloadThread.start();
        mCurrentThreadCount += 1;
    }

    /**
     * Queueing the same id again replaces its earlier entry, so a task waits only once.
     */
    protected synchronized void wait(DownloadInfo downloadInfo) {
        listener.wait(downloadInfo);
        mWaitThread.put(downloadInfo.getId(), downloadInfo);
    }


    protected synchronized void start(List<DownloadInfo> downloadInfos) {
        if (downloadInfos.isEmpty()) return;
        // If the batch does not fit, each info gets error 10002 and none starts; each error also
        // runs nextTask, which can start tasks already waiting.
        if (!checkFreeSpace(downloadInfos)) {
            for (DownloadInfo downloadInfo : downloadInfos) {
                listener.error(downloadInfo, "no enough space", 10002);
            }
            return;
        }
        for (DownloadInfo downloadInfo : downloadInfos) {
            // Ids that already have a manager are resumed on it rather than given a new one.
            if (mapThread.containsKey(downloadInfo.getId())) {
                resume(downloadInfo);
            } else {
                start(downloadInfo);
            }
        }
    }

}
