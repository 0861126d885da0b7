/*
 * Server response carrying a status, message, trace id, display style and upgrade list.
 * refreshUpdateListStatus does package and file lookups and is meant for a worker thread. It looks
 * up all installed packages named in the list in one query, removes null entries, and updates each
 * item's patch flag, current version, names and download file name.
 */
package com.tencent.sota.bean;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.tencent.sota.utils.PackageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Keep
public class SotaPluginResponseBean {
    public int status;
    public String message;
    public String traceId;
    public DataBean data;

    @NonNull
    private List<String> getPackageNameList() {
        // Collects the package names of non-null items. It is called only after the caller has
        // checked data and upgradeList for null.
        List<String> pkgNameList = new ArrayList<>(data.upgradeList.size());
        for (SotaUpdateItemBean bean : data.upgradeList) {
            if (bean != null) {
                pkgNameList.add(bean.pkgName);
            }
        }
        return pkgNameList;
    }

    @Keep
    public static class DataBean {
        public SotaDisplayStyleBean displayStyle;
        public List<SotaUpdateItemBean> upgradeList;
    }

    /**
     * 刷新更新列表中每一项的补丁状态、当前版本和文件名
     */
    @WorkerThread
    public void refreshUpdateListStatus(Application application) {

        // invalid response bean
        if (data == null || data.upgradeList == null || data.upgradeList.isEmpty()) {
            return;
        }

        // Packages are looked up before normalizeNames runs, so the map is keyed by the raw names
        // the server sent, and the lookup below also uses the raw name.
        Map<String, PackageInfo> packageInfoMap = PackageUtil.getPackageInfos(application, getPackageNameList());
        Iterator<SotaUpdateItemBean> iter = this.data.upgradeList.iterator();
        while (iter.hasNext()) {
            SotaUpdateItemBean item = iter.next();
            // 移除空项
            if (item == null) {
                // Null entries are removed through the iterator so the list can be changed while
                // it is being walked.
                iter.remove();
                continue;
            }

            // Each remaining item then gets, in order, its patch status, installed version,
            // cleaned names and download file name. The file name is built last because it depends
            // on both the patch flag and the cleaned names.
            String version = "";
            PackageInfo pInfo = packageInfoMap.get(item.pkgName);
            if (pInfo != null) {
                version = pInfo.versionName;
            }
            if (TextUtils.isEmpty(version)) {
                version = "";
            }
            // 刷新打补丁的最新状态
            item.refreshPatchStatus(application);
            // 设置当前版本
            item.setCurrentVersion(version);
            // 格式化名称
            item.normalizeNames();
            // 更新下载文件名
            item.updateDownloadFileName();
        }
    }
}
