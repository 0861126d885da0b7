/*
 * Holds one section of the broadcast recommend tab: a view type plus either a province list or a
 * broadcast list, along with shared list metadata.
 */
package com.tencent.wecarflow.newui.broadcasttab;

import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastListBaseInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowProvinceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台推荐模块的Item
 */
public class FlowBroadcastItem {

    public enum ItemViewType {
        UNKNOWN(-1),
        PROVINCE_LIST(0),
        TOP_LIST(1),
        BORADCAST_LIST(2);

        private final int value;

        ItemViewType(int value) {
            this.value = value;
        }

        /**
         * Returns the numeric code, for example -1 for UNKNOWN and 2 for BORADCAST_LIST.
         */
        public int getVale() {
            return value;
        }
    }

    public List<FlowProvinceInfo> provinceList;
    public List<FlowBroadcastInfo> broadcastList;
    public FlowBroadcastListBaseInfo listBaseInfo;
    public ItemViewType viewType;

    {
        // A new item defaults to UNKNOWN with an empty broadcast list, while provinceList and
        // listBaseInfo stay null.
        viewType = ItemViewType.UNKNOWN;
        broadcastList = new ArrayList<>();
    }
}
