/*
 * Describes one music radio station: its content ID, title and cover image.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentDataBase;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;

/**
 * 音乐电台
 */
public class FlowMusicRadio extends FlowContentDataBase {
    public FlowContentID id;

    public String title;

    public String cover;
}
