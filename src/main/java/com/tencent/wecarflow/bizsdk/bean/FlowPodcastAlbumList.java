/*
 * Paged response of podcast albums. Offset and total describe the page, and the extra fields carry
 * a status code and toast texts used by the radio display.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.ArrayList;
import java.util.List;

public class FlowPodcastAlbumList extends FlowContentResponseBase {
    public List<FlowPodcastAlbumInfo> dataList = new ArrayList<>();
    public int offset;
    public int total;
    public int resourceStatusCode;
    public String radioToastMessage;//电台toast提示文案
    public String radioEmptyToastMessage;//电台内容为空时的toast提示文案
    public int radioServiceId;
}
