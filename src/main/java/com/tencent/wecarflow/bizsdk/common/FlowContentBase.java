/*
 * Base content model with a non-null, empty default source info string, marked with INoProguard.
 */
package com.tencent.wecarflow.bizsdk.common;

import com.tencent.taes.base.api.INoProguard;

public class FlowContentBase implements INoProguard {
    public String sourceInfo = "";
}
