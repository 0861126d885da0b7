/*
 * Persists the list of installed update items as JSON under one preference key. save overwrites
 * the whole list and clear writes an empty string. load turns a missing or empty value into an
 * empty list, so a load after clear returns an empty list rather than null.
 */
package com.tencent.sota.storage;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tencent.sota.bean.SotaUpdateItemBean;
import com.tencent.sota.utils.log.SotaLogUtil;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

/**
 * Installed 安装数据存储
 */
public class InstalledUpdateStorage implements IInstalledUpdateStorage {

    /**
     * 偏好设置存储
     */
    private final SotaPreferenceStorage storage;

    /**
     * 构造安装成功之后的数据存储
     *
     * @param context 上下文
     */
    public InstalledUpdateStorage(Context context) {
        this.storage = new SotaPreferenceStorage(context);
    }

    @Override
    public void save(List<SotaUpdateItemBean> updateItemBeanList) {
        storage.putObject("SOTA_INSTALL_STORAGER_RESTORE_TAG", updateItemBeanList);
        SotaLogUtil.d("SOTA_TAES", "SotaInstalledUtil.saveInstalledData: ");
    }

    @Override
    public void clear() {
        storage.putString("SOTA_INSTALL_STORAGER_RESTORE_TAG", "");
    }

    @Override
    public List<SotaUpdateItemBean> load() {

        Type type = new UpdateListTypeToken().getType();
        List<SotaUpdateItemBean> itemList = this.storage.getObject("SOTA_INSTALL_STORAGER_RESTORE_TAG", type);
        return itemList == null ? Collections.emptyList() : itemList;
    }

    /**
     * Subclassing TypeToken keeps the generic List<SotaUpdateItemBean> type for Gson, which a
     * plain List.class would lose.
     */
    private static class UpdateListTypeToken extends TypeToken<List<SotaUpdateItemBean>> {}

}
