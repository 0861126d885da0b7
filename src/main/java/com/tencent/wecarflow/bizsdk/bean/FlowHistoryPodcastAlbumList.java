/*
 * Content response with a page of podcast history albums, plus radio toast texts for the empty
 * case and the general case, a radio service id and a resource status code.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.ArrayList;
import java.util.List;

public class FlowHistoryPodcastAlbumList extends FlowContentResponseBase {
    public List<FlowHistoryPodcastAlbumInfo> dataList = new ArrayList<>();
    public int offset;
    public String radioEmptyToastMessage;
    public int radioServiceId;
    public String radioToastMessage;
    public int resourceStatusCode;
    public int total;
}
