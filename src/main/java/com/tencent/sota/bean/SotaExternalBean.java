/*
 * Sums an update list into one set of display values for the prompt: entry package name and
 * version, title and note, and formatted full and patch download sizes. createBean takes the title
 * and note from the display-style bean and works out everything else from the update items. Each
 * item's patch flag must already be refreshed for its patch size to be counted.
 */
package com.tencent.sota.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.sota.utils.FormatterUtil;

import java.util.List;

/**
 * 更新提示需要显示的额外数据，
 * 由服务器返回的更新列表汇总而来
 */
@Keep
public class SotaExternalBean {
    /**
     * 发布标题
     */
    public String extraTitle = "";

    /**
     * 目标apk版本号
     */
    public String extraVersion = "";

    /**
     * 目标apk包名
     */
    public String extraPkgName = "";

    /**
     * 发布注释
     */
    public String extraReleaseNote = "";

    /**
     * 发布的补丁包的大小
     */
    public String extraPatchFileSize = "";

    /**
     * 发布的全量包的大小
     */
    public String extraFullFileSize = "";

    /**
     * 是否包含补丁包
     */
    public boolean isPatch = false;

    public static SotaExternalBean createBean(@NonNull SotaDisplayStyleBean displayStyleBean,
                                              @NonNull List<SotaUpdateItemBean> updateBeans) {
        // An empty list gives a bean with all strings empty and isPatch false.
        if (updateBeans.isEmpty()) {
            return new SotaExternalBean();
        }

        SotaExternalBean bean = new SotaExternalBean();

        long fullSize = 0;
        long patchSize = 0;
        boolean containsPatch = false;
        boolean entryFound = false;
        // The first full-update item gives the entry package. fullSize and containsPatch count
        // every item in the list.
        for (SotaUpdateItemBean updateBean : updateBeans) {
            fullSize += updateBean.fileSize;
            if (updateBean.isPatch()) {
                containsPatch = true;
            }
            // 找到入口apk的值
            if (!entryFound && updateBean.isFullUpdate()) {
                bean.extraVersion = updateBean.pkgVer;
                bean.extraPkgName = updateBean.pkgName;
                entryFound = true;
            }
        }

        // 防止没有设置入口apk的情况
        if (TextUtils.isEmpty(bean.extraVersion) || TextUtils.isEmpty(bean.extraPkgName)) {
            // Falls back to the first item when no item has appType 0, or when the item found has
            // an empty version or name.
            bean.extraVersion = updateBeans.get(0).pkgVer;
            bean.extraPkgName = updateBeans.get(0).pkgName;
        }

        // 存在补丁时，补丁项按补丁大小、其余项按全量大小累加
        if (containsPatch) {
            for (SotaUpdateItemBean up : updateBeans) {
                // Example: items with full sizes 10 MB and 20 MB, where only the second is a patch
                // of 2 MB, give patchSize 12 MB and fullSize 30 MB.
                patchSize += up.isPatch() ? up.patchFileSize : up.fileSize;
            }
        }

        bean.extraTitle = displayStyleBean.releaseTitle;
        bean.extraReleaseNote = displayStyleBean.releaseNote;
        bean.extraPatchFileSize = FormatterUtil.formatFileSize(patchSize);
        bean.extraFullFileSize = FormatterUtil.formatFileSize(fullSize);
        // When no item is a patch, patchSize stays 0, so isPatch is false and the patch size text
        // is the formatted 0.
        bean.isPatch = patchSize > 0;
        return bean;
    }

}
