package com.tencent.wecarflow.response;

import androidx.annotation.Keep;

import com.tencent.wecarflow.bean.RadioCategory;

/**
 * @Description 电台 一级页面
 */
@Keep
public class RadioCategoryResponse extends BaseCategoryResponse<RadioCategory> {}
