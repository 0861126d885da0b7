/*
 * One row of the HiFi tab list: the modules it draws from and a view type whose integer code, read
 * through getVale, is compared elsewhere to pick how the row is handled.
 */
package com.tencent.wecarflow.newui.hifitab;

import com.tencent.wecarflow.bizsdk.bean.FlowHiFiModule;

import java.util.ArrayList;
import java.util.List;

public class FlowHiFiIItem {
    public List<FlowHiFiModule> modules = new ArrayList<>();

    /**
     * Stays UNKNOWN (code -1) until a builder assigns a concrete type.
     */
    public ItemViewType viewType = ItemViewType.UNKNOWN;

    public enum ItemViewType {
        UNKNOWN(-1),
        HIFI_BANNER(0),
        DOLBY_BANNER_AND_SONGS(1),
        DOLBY_ALBUMS(2),
        HIRES_BANNER(3),
        HIRES_SINGER_ALBUMS(4),
        HIRES_ALBUMS(5),
        HIRES_SONGLIST(6);

        private final int value;


        ItemViewType(int value) {
            this.value = value;
        }

        public int getVale() {
            return this.value;
        }


    }

}
