/*
 * Groups recommendation modules under one row kind of the recommend page, where ItemViewType pairs
 * each kind with an int value and the module names it collects.
 */
package com.tencent.wecarflow.newui.mainpage;

import com.tencent.wecarflow.bizsdk.bean.FlowRecommendModule;
import com.tencent.wecarflow.bizsdk.content.FlowRecommendContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlowRecommendItem {

    /**
     * Each constant's list holds FlowRecommendModuleEnum names, and the view model puts a module
     * into the first kind whose list contains that module's name. UNKNOWN, PRIVACY_HINT and NEWS
     * have empty lists, so no module is ever sorted into them.
     */
    public enum ItemViewType {
        UNKNOWN(-1, Collections.EMPTY_LIST),
        PRIVACY_HINT(0x999, Collections.EMPTY_LIST),
        FUN_CARDS(0x100, new ArrayList<String>() {
            {
                add(FlowRecommendContent.FlowRecommendModuleEnum.BANNER.name());
                add(FlowRecommendContent.FlowRecommendModuleEnum.FUN_RADIO.name());
                add(FlowRecommendContent.FlowRecommendModuleEnum.FUN_RECOMMEND.name());
            }
        }),
        FIXED_BUTTON(0x200, new ArrayList<String>() {
            {
                add(FlowRecommendContent.FlowRecommendModuleEnum.COLLECT.name());
                add(FlowRecommendContent.FlowRecommendModuleEnum.RECENTLY_PLAYED.name());
                add(FlowRecommendContent.FlowRecommendModuleEnum.SELF_PLAYLIST.name());
                add(FlowRecommendContent.FlowRecommendModuleEnum.FUN_ORDER_SONG.name());
            }
        }),
        FUN_SCENES(0x300, new ArrayList<String>() {
            {
                add(FlowRecommendContent.FlowRecommendModuleEnum.FUN_SCENES.name());
            }
        }),
        PERSONAL_PLAYLIST(0x400, new ArrayList<String>() {
            {
                add(FlowRecommendContent.FlowRecommendModuleEnum.PERSONAL_PLAYLIST.name());
            }
        }),
        PODCAST_SOUND(0x500, new ArrayList<String>() {
            {
                add(FlowRecommendContent.FlowRecommendModuleEnum.CURATED_SHOW.name());
            }
        }),
        PODCAST_STORY(0x600, new ArrayList<String>() {
            {
                add(FlowRecommendContent.FlowRecommendModuleEnum.PODCAST_STORY.name());
            }
        }),
        NEWS(0x700, Collections.EMPTY_LIST);
        /**
         * A distinct int for each kind.
         */
        private final int value;
        private final List<String> types;

        ItemViewType(int value, List<String> types) {
            this.value = value;
            this.types = types;
        }

        /**
         * Returns the int paired with the constant.
         */
        public int getVale() {
            return value;
        }

        /**
         * Returns the stored list itself; for the empty kinds this is the immutable
         * Collections.EMPTY_LIST.
         */
        public List<String> types() {
            return types;
        }
    }

    public ItemViewType viewType;
    /**
     * Modules shown in this row, in the order they were added.
     */
    public List<FlowRecommendModule> modules = new ArrayList<>();

    {
        // Every new item starts as UNKNOWN until a builder assigns its kind.
        viewType = ItemViewType.UNKNOWN;
    }
}
