package com.tencent.wecarflow.response;

import androidx.annotation.Keep;

import com.tencent.wecarflow.bean.QQMusicCategory;

/**
 * @Description qq 分类一级目录
 */
@Keep
public class QQMusicCategoryResponse extends BaseCategoryResponse<QQMusicCategory> {
}
