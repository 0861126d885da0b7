/*
 * Base voice search result with a reply text, a flag for whether to use it, and a code.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

public class FlowVoiceSearchResult extends FlowContentResponseBase {

    public boolean isUseReply;

    public String reply;

    public int code;
}
