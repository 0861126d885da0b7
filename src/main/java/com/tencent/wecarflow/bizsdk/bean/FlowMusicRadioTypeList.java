/*
 * Response wrapper for radio scene types; the list starts empty rather than null.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.ArrayList;
import java.util.List;

public class FlowMusicRadioTypeList extends FlowContentResponseBase {

    public List<FlowMusicRadioType> list = new ArrayList<>();
}
