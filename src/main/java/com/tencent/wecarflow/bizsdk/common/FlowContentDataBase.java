/*
 * Plain content data holder whose origin, media type and item type default to empty strings.
 */
package com.tencent.wecarflow.bizsdk.common;

public class FlowContentDataBase {
    public String from = "";
    public String mediaType = "";
    public String itemType = "";
}
