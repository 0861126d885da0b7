/*
 * Response wrapper for album entries; its list starts empty rather than null.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.ArrayList;
import java.util.List;

public class FlowAlbumList extends FlowContentResponseBase {
    public List<FlowAlbumInfo> list = new ArrayList<>();
}
