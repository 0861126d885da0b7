package com.tencent.sota.update;

import android.app.Application;

import androidx.annotation.NonNull;

import com.tencent.sota.Destroyable;

import java.util.List;

/**
 * Checks the server for newer versions of the given plugin packages.
 */
public interface UpdateChecker extends Destroyable {

    /**
     * 开始检测升级
     *
     * @param application  APP的应用Context
     * @param callback     检查升级回调
     * @param useProd      是否使用生产环境
     * @param channel      渠道
     * @param wecarId      clientInfo.wecarId 与 deviceId
     * @param appKeyId     用于生成请求头的 appKey
     * @param wecarUserId  获取用户的id
     * @param pluginIdList 需要检查更新的插件包名列表
     */
    void startCheck(@NonNull Application application,
                    @NonNull UpdateCallback callback,
                    boolean useProd,
                    @NonNull String channel,
                    @NonNull String wecarId,
                    @NonNull String appKeyId,
                    @NonNull String wecarUserId,
                    @NonNull List<String> pluginIdList);
}
