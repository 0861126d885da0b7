/*
 * Response carrying one hot search word, which toString returns directly.
 */
package com.tencent.wecarflow.bizsdk.bean;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

public class FlowSearchHotWord extends FlowContentResponseBase {
    public String item;

    @NonNull
    @Override
    public String toString() {
        // Because the word is returned directly, concatenating this object into text yields the
        // word itself.
        return item;
    }
}
