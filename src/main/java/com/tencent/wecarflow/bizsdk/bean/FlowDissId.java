/*
 * Content response carrying just one content id, under the key id.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

public class FlowDissId extends FlowContentResponseBase {
    public FlowContentID id;
}
