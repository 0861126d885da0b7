/*
 * Fixes BaseCategoryResponse's type to NewsCategory; @Keep stops code shrinking from removing it.
 */
package com.tencent.wecarflow.response;

import androidx.annotation.Keep;

import com.tencent.wecarflow.bean.NewsCategory;

@Keep
public class NewsCategoryResponse extends BaseCategoryResponse<NewsCategory> {

}
