package com.tencent.wecarflow.response;

import androidx.annotation.Keep;

import com.tencent.wecarflow.bean.BookCategory;

/**
 * <p>解释：有声书 分类接口 回包 实体
 */
@Keep
public class BookCategoryResponse extends BaseCategoryResponse<BookCategory> {
}
