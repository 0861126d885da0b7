/*
 * Content response with a count (default 0) and a list of built albums that starts empty.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.ArrayList;
import java.util.List;

public class FlowBuiltAlbumList extends FlowContentResponseBase {
    public int count = 0;
    public List<FlowBuiltAlbumInfo> list = new ArrayList<>();
}
