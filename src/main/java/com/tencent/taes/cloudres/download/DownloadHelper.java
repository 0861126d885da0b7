/*
 * Wraps one DownloadManagerService as a simple facade: the constructor builds and initializes it,
 * and every other method passes a single call to it. A registered DownloadListener goes to the
 * service, which reports start, progress, completion, errors, pauses and deletions through it.
 */
package com.tencent.taes.cloudres.download;

import java.util.List;

public class DownloadHelper {

    private static DownloadHelper mInstance;

    protected DownloadListener progressListener;

    protected int maxThreadTaskCount = 3;//默认的最大下载数

    private DownloadManagerService mDownloadManagerService;


    /**
     * The service's limit on running downloads is taken from maxThreadTaskCount here, so it is 3
     * for a new helper.
     */
    public DownloadHelper() {
        mDownloadManagerService = new DownloadManagerService();
        mDownloadManagerService.init(maxThreadTaskCount);
    }

    public void delete(DownloadInfo downloadInfo) {
        mDownloadManagerService.delete(downloadInfo);
    }

    public void deleteAll() {
        mDownloadManagerService.deleteAllTask();
    }

    public void pause(DownloadInfo downloadInfo) {
        mDownloadManagerService.pause(downloadInfo);
    }

    public void pauseAll() {
        mDownloadManagerService.pauseAllTash();
    }

    public void registerListener(DownloadListener listener) {
        progressListener = listener;
        mDownloadManagerService.setListener(listener);
    }

    /**
     * Same service call as start, so an id that already has a manager reuses that manager.
     */
    public void restart(DownloadInfo downloadInfo) {
        mDownloadManagerService.start(downloadInfo);
    }

    public void resume(DownloadInfo downloadInfo) {
        mDownloadManagerService.resume(downloadInfo);
    }

    public void setMaxTask(int maxTask){
        maxThreadTaskCount=maxTask;
    }

    public void start(DownloadInfo downloadInfo) {
        mDownloadManagerService.start(downloadInfo);
    }

    public void start(List<DownloadInfo> downloadInfos) {
        mDownloadManagerService.start(downloadInfos);
    }

    public void unRegisterListener() {
        progressListener = null;
    }

}
