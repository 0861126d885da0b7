/*
 * Operation result that adds nothing to Model but a toString listing errorCode, bizCode and info,
 * with info wrapped in single quotes.
 */
package com.tencent.taes.remote.api.account.bean;

import androidx.annotation.Keep;

/**
 * 虚拟账号操作结果
 */
@Keep
public class VUserOperateResult extends Model {


    @Override
    public String toString() {
        return "VUserOperateResult{" +
                "errorCode=" + errorCode +
                ", bizCode=" + bizCode +
                ", info='" + info + '\'' +
                '}';
    }
}
