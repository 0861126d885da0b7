package com.tencent.wecarflow.response;

import androidx.annotation.Keep;

import com.tencent.wecarflow.bean.BroadcastCategory;

/**
 * <p>解释：电台 分类 接口 回包实体
 */
@Keep
public class BroadcastCategoryResponse extends BaseCategoryResponse<BroadcastCategory> {
}
