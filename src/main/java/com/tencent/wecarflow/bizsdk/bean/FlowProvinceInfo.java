/*
 * One province entry: cover image, id and display name.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;

public class FlowProvinceInfo {
    public String cover;
    public FlowContentID id;
    public String name;

}
