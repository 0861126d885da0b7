/*
 * Plain data bean describing one UI element by id, type, text and alias list. contains() checks
 * whether a given string names this element, through its text or an alias.
 */
package com.tencent.wecarflow.speech;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SimpleUiViewInfo {

    /**
     * 页面元素的id
     */
    private String mId;

    /**
     * 页面元素的类型
     */
    private String mType;

    /**
     * 页面元素的文本
     */
    private String mText;

    /**
     * 页面元素的替换文本
     */
    private List<String> mAlias;

    public List<String> getAlias() {
        return mAlias;
    }

    public String getId() {
        return mId;
    }

    public String getText() {
        return mText;
    }

    public String getType() {
        return mType;
    }

    public void setAlias(List<String> alias) {
        mAlias = alias;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setType(String type) {
        mType = type;
    }

    /**
     * A null or empty mText never matches, so null or "" can only match an alias entry that equals
     * it. TextUtils.equals counts two nulls as equal, and comparison is exact and case-sensitive.
     * A null alias list simply gives false.
     */
    public boolean contains(String value) {
        if (!TextUtils.isEmpty(mText) && TextUtils.equals(mText, value)) {
            return true;
        }
        if (mAlias == null) {
            return false;
        } else {
            for (String s : mAlias) {
                if (TextUtils.equals(s, value)) {
                    return true;
                }
            }
            return false;
        }
    }
}
