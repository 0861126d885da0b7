/*
 * Describes one scene radio entry: its content ID, title, cover image and background image.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentBase;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;

public class FlowMultipleRecommendSceneRadio extends FlowContentBase {

    public FlowContentID id;

    public String title;

    public String cover;

    public String background;
}
