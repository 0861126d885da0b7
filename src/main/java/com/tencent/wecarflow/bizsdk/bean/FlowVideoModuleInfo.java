/*
 * Response bean for a video module, pairing its module info with the module's list of videos.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.common.FlowModuleBaseInfo;

public class FlowVideoModuleInfo extends FlowContentResponseBase {
    public FlowModuleBaseInfo moduleInfo;
    public FlowVideoList flowVideoList;
}
