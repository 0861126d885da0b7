/*
 * Content bean describing a singer: its id, image, name, description, and whether it can be
 * played, with a message for when it cannot.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentDataBase;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;

public class FlowSingerInfo extends FlowContentDataBase {
    public FlowContentID singerId;
    public String singerImg;
    public String singerName;
    /**
     * Defaults to an empty string, while the other strings start null.
     */
    public String singerDesc = "";
    public boolean isPlayable;
    public String unPlayableMsg;
}
