/*
 * Drives a queue of update items through installation and persists the queue so it can be resumed.
 * startInstallTask drops items whose installed version already contains the item's pkgVer, sorts
 * the rest priority first, saves them and hands the first to the installer. CallbackAdapter
 * advances on each success by picking the next uninstalled item, and clears storage when none
 * remain. The installer starts as BroadCastItemInstaller and is replaced by DefaultInstaller when
 * it asks to retry. initComponents creates storage and the installer lazily; onInstallResult and
 * onActivityResult do nothing until an installer exists.
 */
package com.tencent.sota.install;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.sota.bean.SotaUpdateItemBean;
import com.tencent.sota.storage.IInstalledUpdateStorage;
import com.tencent.sota.storage.InstalledUpdateStorage;
import com.tencent.sota.utils.PackageUtil;
import com.tencent.sota.utils.SotaUpdateUtil;
import com.tencent.sota.utils.log.SotaLogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 安装任务类
 */
public class InstallTask implements InstallController {

    /**
     * One adapter is handed to every installer this task creates, so results from either installer
     * run through the same queue logic.
     */
    private final InstallCallback    callback               = new CallbackAdapter();
    /**
     * Queue for the current run. startInstallTask clears and refills it, and selectNextPending
     * scans it; entries stay in it after they install.
     */
    private final List<SotaUpdateItemBean> pendingItems           = new ArrayList<>(4);
    private final InstallTaskCallBack listener;
    private volatile IInstalledUpdateStorage storage;
    private volatile Installer               installer;
    private volatile SotaUpdateItemBean            currentItem;
    private volatile Context                 context;
    private volatile boolean                 cmdMode;
    private volatile boolean                 repairMode;

    public InstallTask(InstallTaskCallBack listener) {
        this.listener = listener;
    }

    private void initComponents(@NonNull Context context) {
        if (null == storage) {
            storage = new InstalledUpdateStorage(context);
        }

        if (null == installer) {
            installer = new BroadCastItemInstaller(context, callback);
        }
    }

    private boolean selectNextPending() {
        Map<String, String> installedMap = PackageUtil.getTencentVersionMap(context);

        // An empty map is taken as a lookup error and nothing is selected, so onInstallSucceeded
        // clears storage and reports all completed.
        if (installedMap.isEmpty()) {
            SotaLogUtil.e("SOTA_TAES", "getTencentInstalledMap: Err");

        } else {
            for (SotaUpdateItemBean updateItem : pendingItems) {
                String localPkgVer = installedMap.get(updateItem.pkgName);
                // The check is a substring test. Example: installed "2.3.1" satisfies pkgVer
                // "2.3", while a missing package or "2.4" makes the item next. The first such item
                // in queue order wins.
                if (TextUtils.isEmpty(localPkgVer) || !localPkgVer.contains(updateItem.pkgVer)) {
                    //找到下一个待安装的updateItem
                    currentItem = updateItem;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 恢复安装
     */
    public void restoreInstall(@NonNull Context context) {
        SotaLogUtil.d("SOTA_TAES", "SotaTaskInstallerImpl.restoreInstall: ");
        this.context = context;
        initComponents(context);
        List<SotaUpdateItemBean> dataSet = storage.load();

        if (dataSet.isEmpty()) {
            listener.onAllCompleted();
            return;
        }

        // When the stored items include a priority item, restore installs nothing: the first item
        // after priority sorting is reported as failed.
        if (SotaUpdateUtil.hasPriorityItem(dataSet)) {
            currentItem = SotaUpdateUtil.sortPriorityFirst(dataSet).get(0);
            listener.onItemFailed(currentItem, "App not installed");
        } else {
            // A restore always runs with cmdMode false.
            startInstallTask(this.context, false, dataSet);
        }
    }

    public void onInstallResult(String result, String msg, String pkg) {
        if (null != installer) {
            installer.onInstallResult(result, msg, pkg);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != installer) {
            installer.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 是否还有可以重新安装的升级包
     *
     * @return true，算上优先级数据有需要重新安装的数据，false，没有
     */
    public boolean hasRestoreItem(Context context) {
        this.context = context;
        initComponents(this.context);

        List<SotaUpdateItemBean> dataSet = storage.load();
        Map<String, String> installedMap = PackageUtil.getTencentVersionMap(this.context);

        // A failed lookup reports nothing to restore and leaves storage unchanged.
        if (installedMap.isEmpty()) {
            SotaLogUtil.e("SOTA_TAES", "isHasRestoreInstallItem.getTencentInstalledMap: Err");
            return false;
        }

        boolean isHasRestore = false;
        int count = 0;
        Iterator<SotaUpdateItemBean> iterator = dataSet.iterator();
        while (iterator.hasNext()) {
            SotaUpdateItemBean item = iterator.next();
            if (null == item) {
                // Null entries are removed from the list that is saved back below.
                iterator.remove();
                continue;
            }

            String localPkgVer = installedMap.get(item.pkgName);
            if (TextUtils.isEmpty(localPkgVer) || !localPkgVer.contains(item.pkgVer)) {

                // Any outstanding full-update item makes the answer false and returns before the
                // pruned list is saved.
                if (item.isFullUpdate()) {
                    //需要全量更新，提示不需要重新安装
                    return false;
                }
                count += 1;
                continue;
            }

            //已安装
            iterator.remove();
        }

        // Storage is rewritten with only the items not yet installed, so this check also prunes
        // installed ones.
        storage.save(dataSet);
        if (count > 0) {
            isHasRestore = true;
        }

        SotaLogUtil.d("SOTA_TAES", "isHasRestoreInstallItem: isHasRestore:" + isHasRestore);
        return isHasRestore;
    }

    @Override
    public void setRepairMode() {
        this.repairMode = true;
    }

    /**
     * 开始安装任务队列
     *
     * @param context 上下文
     * @param dataSet 安装数据
     */
    @Override
    public void startInstallTask(@NonNull Context context, boolean cmdMode, @NonNull List<SotaUpdateItemBean> dataSet) {
        SotaLogUtil.d("SOTA_TAES", "SotaTaskInstallerImpl.startInstallTask: ");
        this.context = context;
        this.cmdMode = cmdMode;

        initComponents(context);

        if (dataSet.isEmpty()) {
            listener.onMessage("Data Empty!");
            return;
        }

        refreshInstallState(dataSet);

        if (dataSet.isEmpty()) {
            listener.onAllCompleted();
        } else {
            pendingItems.clear();
            List<SotaUpdateItemBean> priorityUpdateList = SotaUpdateUtil.sortPriorityFirst(dataSet);
            pendingItems.addAll(priorityUpdateList);

            if (pendingItems.isEmpty()) {
                listener.onMessage("Data Empty!");
            } else {
                storage.save(pendingItems);
                currentItem = pendingItems.get(0);
                // The third argument is true only for a full-update item in command mode.
                installer.install(context, currentItem, currentItem.isFullUpdate() && cmdMode);

            }
        }

    }

    @Override
    public void deleteInstalledData(Application context) {
        // Unlike the other entry points, this one does not update the context field.
        initComponents(context);
        List<SotaUpdateItemBean> updateItemBeans = storage.load();

        if (!updateItemBeans.isEmpty()) {
            Map<String, String> installedMap = PackageUtil.getTencentVersionMap(context);

            if (installedMap.isEmpty()) {
                SotaLogUtil.e("SOTA_TAES", "deletedInstalledData: InstalledPackages Err");
            } else {
                int count = 0;
                for (SotaUpdateItemBean item : updateItemBeans) {
                    String localPkgVer = installedMap.get(item.pkgName);
                    // Download files of installed items are deleted either way, but stored data is
                    // cleared only when every stored item is installed.
                    if (!TextUtils.isEmpty(localPkgVer) && localPkgVer.contains(item.pkgVer)) {
                        //已安装，删除已下载文件
                        item.deleteCurrentDownloadFile();
                        count += 1;
                    }
                }

                //全部已安装时清除存储数据
                if (count == updateItemBeans.size()) {
                    storage.clear();
                }
            }
        }

    }

    /**
     * 刷新安装升级数据，移去已安装的
     *
     * @param dataSet 安装升级数据
     */
    private void refreshInstallState(@NonNull List<SotaUpdateItemBean> dataSet) {
        // This uses the context field, so callers must set it first, as startInstallTask does.
        Map<String, String> installedMap = PackageUtil.getTencentVersionMap(context);

        if (installedMap.isEmpty()) {
            SotaLogUtil.e("SOTA_TAES", "getTencentInstalledMap: Err");
        } else {
            Collection<SotaUpdateItemBean> removeList = new ArrayList<>(4);
            for (SotaUpdateItemBean payload : dataSet) {
                if (payload == null) {
                    continue;
                }
                String localVer = installedMap.get(payload.pkgName);
                SotaLogUtil.d("SOTA_TAES", "refreshPkgInstallState: get: " + localVer + " pkgVer: " + payload.pkgVer);

                if (TextUtils.isEmpty(localVer) || !localVer.contains(payload.pkgVer)) {
                    //未安装
                } else {
                    //已安装 删除安装包
                    payload.deleteApkFile();
                    removeList.add(payload);
                }
            }
            // Removals are collected and applied after the loop, because removing inside a
            // for-each would throw ConcurrentModificationException. The caller's list itself is
            // changed.
            dataSet.removeAll(removeList);
        }
    }

    private class CallbackAdapter implements InstallCallback {
        @Override
        public void onInstallStarted(@NonNull SotaUpdateItemBean item) {
            listener.onItemInstalling(item);

        }

        /**
         * 安装成功回调
         *
         * @param item 安装升级数据Item
         */
        @Override
        public void onInstallSucceeded(@NonNull SotaUpdateItemBean item) {
            listener.onItemInstalled(item);
            item.deleteApkFile();

            // Items are not removed from pendingItems, so the next one is found by reading
            // installed versions again. The item just installed now matches and is skipped.
            if (InstallTask.this.selectNextPending()) {
                //开始下一个更新安装
                installer.install(context, currentItem, currentItem.isFullUpdate() && cmdMode);

            } else {
                storage.clear();
                listener.onAllCompleted();
            }

        }

        @Override
        public void onInstallFailed(@NonNull SotaUpdateItemBean item, String msg) {
            listener.onItemFailed(item, msg);
        }

        @Override
        public void onStartFailed(@NonNull SotaUpdateItemBean item, String msg) {
            // A failure to start is reported only as a message. It is not an item failure, and the
            // queue does not advance.
            listener.onMessage(msg);
        }

        /**
         * 重试
         */
        @Override
        public void onRetry() {
            // The replacement installer stays for the rest of the run. repairMode switches it to
            // pm commands, and the same currentItem is tried again.
            installer = new DefaultInstaller(context, callback);
            if (repairMode) {
                installer.enableCmdMode();
            }

            listener.onMessage("REPAIR_NORMAL_INSTALL");
            installer.install(context, currentItem, currentItem.isFullUpdate() && cmdMode);
        }
    }
}
