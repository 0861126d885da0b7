package com.tencent.sota.update;

import androidx.annotation.NonNull;

import com.tencent.sota.bean.SotaDisplayStyleBean;
import com.tencent.sota.bean.SotaUpdateItemBean;

import java.util.List;

/**
 * Exactly one of onError or onSuccess is called for each request that is sent.
 */
public interface UpdateCallback {
    /**
     * @param errorCode -1: 签名不对、JSON 解析错误或返回的 status 不为 0 -2: 网络请求失败或 HTTP RESPONSE CODE 不对 -4: HTTP REQUEST 无法发送
     * @param errorMsg  错误的描述
     */
    void onError(int errorCode, @NonNull String errorMsg);

    /**
     * RESPONSE解析成JSON对象进一步处理
     *
     * @param status 检查结果的状态
     * @param style  结果显示的样式
     * @param result 升级检查返回的内容；如果已经是最新的版本，则长度会等于0
     */
    void onSuccess(int status, @NonNull SotaDisplayStyleBean style, @NonNull List<SotaUpdateItemBean> result);
}
