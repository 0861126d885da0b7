/*
 * A read-only Gson bean for one category. Four strings are mapped by @SerializedName, with no
 * setters and null for any key the JSON lacks.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A song list category: id, title and cover.
 */
public class SongListCategoryTab {
    /**
     * Typed as String, so Gson reads the id as text even when the JSON sends it as a number.
     */
    @SerializedName("category_id")
    private String categoryId;

    @SerializedName("category_title")
    private String categoryTitle;

    @SerializedName("category_cover")
    private String categoryCover;

    @SerializedName("source_info")
    private String sourceInfo;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public String getCategoryCover() {
        return categoryCover;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }
}
