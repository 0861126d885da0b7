/*
 * Gson target for the answer's data object: three fields read from the keys named in the
 * annotations, with getters only.
 */
package com.tencent.wecarspeech.clientsdk.utils.semantic;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "data" part of a v3 skill answer: how to present it (controlInfo), what applies to the whole
 * answer (globalInfo) and its items (listItems).
 */
@Keep
public class TskProtocol {

    /**
     * Each field stays null when its key is missing, so callers check before use.
     */
    @SerializedName("controlInfo")
    private ControlInfo mControlInfo;
    @SerializedName("globalInfo")
    private GlobalInfo mGlobalInfo;
    @SerializedName("listItems")
    private List<ListItem> mListItems;

    public ControlInfo getControlInfo() {
        return mControlInfo;
    }

    public GlobalInfo getGlobalInfo() {
        return mGlobalInfo;
    }

    public List<ListItem> getListItems() {
        return mListItems;
    }
}
