/*
 * View model for detail pages: it holds the title and cover URL as LiveData and the source info
 * string, all starting empty.
 */
package com.tencent.wecarflow.newui.detailpage.base;

import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.adapt.FlowBaseViewModel;

/**
 * @description 详情页基础VM
 */
public class FlowBaseDetailVM extends FlowBaseViewModel {

    public MutableLiveData<String> mTitleLiveData = new MutableLiveData<>("");
    public MutableLiveData<String> mCoverLiveData = new MutableLiveData<>("");
    public String mSourceInfo = "";
}
