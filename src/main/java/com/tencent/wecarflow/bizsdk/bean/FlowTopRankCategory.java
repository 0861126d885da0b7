/*
 * Content bean for one ranking category, built from its id and title; it has no no-argument
 * constructor.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentDataBase;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;

//榜单分类 如全部，流行，说唱，古典音乐
public class FlowTopRankCategory extends FlowContentDataBase {
    public FlowContentID id;
    public String title;

    public FlowTopRankCategory(FlowContentID id, String title) {
        this.id = id;
        this.title = title;
    }
}
