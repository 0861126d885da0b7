/*
 * String tags used to label performance scenes, product names, trace events and pages when
 * reporting. Each nested interface groups one kind of tag, and its fields are implicitly public
 * static final. TraceEvent is a final class instead, so only its two fields declared public static
 * final are class constants. Several values repeat across groups, for example "sota_patch_apk" in
 * both Scene and TraceEvent, so a tag value alone does not tell which group it came from.
 */
package com.tencent.taes.util;

public interface APMSceneType {
    // 场景级别
    interface Scene {
        String SHOWSPLASHVIEW = "showsplashview";
        String SHOWMAPTAB = "showmaptab";
        String SHOWINTELLIGENCETAB = "showintelligencetab";
        String SHOWMUSICTAB = "showmusictab";
        /**
         * Values are exact, case-sensitive strings; this one and STARTSPEECHASR use camelCase
         * while most others are lower case.
         */
        String ONREADYCREATE = "onReadyCreate";
        String STARTSPEECHASR = "startSpeechAsr";
        String POISEARCH = "poisearch";
        String POI_SUG_SEARCH = "poi_sug_search";
        String ROUTEPLAN = "routeplan";
        String BRING_FRONT = "bring_front";
        String NAVI_TTS = "navi_tts";
        String POIRESULT = "poiresult";
        String CARD_RECOMMEND = "card_recommend";
        String CARD_PLAYVIEW = "card_playview";
        String CARD_INIT = "card_init";
        String FRONT_NEARBY = "front_nearby";
        /**
         * Constant names and values can differ, here "front_query_loc" for FRONT_QUERY_LOCATION,
         * so reports carry the value, not the name.
         */
        String FRONT_QUERY_LOCATION = "front_query_loc";
        String FRONT_NAVIGATION = "front_navi";
        String INTENT_NEARBY_SEARCH = "intent_near_search";
        String INTENT_QUERY_LOCATION = "intent_query_loc";
        String INTENT_NAVI_TO_POI = "intent_navi_to_poi";
        // POI 列表展示
        String SHOW_POI_LIST = "show_list";
        // SOTA 合并补丁包
        String SOTA_PATCH_APK = "sota_patch_apk";
        // 移动获取指令网络访问场景打点
        String SOTA_GET_DATA_NET = "sota_get_data_net";

        // 小程序沿途/附近查询
        String SCENE_QUERY_MINI_PROGRAM_ALONG_ROUTE ="scene_query_mini_program_along_route";
        String SCENE_QUERY_MINI_PROGRAM_NEAR_BY ="scene_query_mini_program_near_by";

        //mqtt上报场景
        String PUSH_MQTT_DISPATCH_MSG ="push_mqtt_dispatch_msg";
        //上报场景下的moss view 加载标记
        String WECAR_FRAM_LOAD_MOSS_VIEW = "wecar_fram_load_moss_view";
        //上报场景下的hippy view 加载标记
        String WECAR_FRAM_LOAD_HIPPY_VIEW = "wecar_fram_load_hippy_view";
    }

    // 场景产品名称
    interface AppName {
        /**
         * Product names; WECAR_FRAM carries "wecarframwork", spelled exactly as reports expect it.
         */
        String NAV = "nav";
        String INTELLIGENCE = "intelligence";
        String TAES = "taes";
        String WECAR = "wecar";
        String WECAR_FRAM = "wecarframwork";
        String PUSH = "push";
        String MUSIC = "music";
        String MOSS = "moss";
        String SPEECH = "speech";
        String SCENE ="scene";
        String SOTA ="sota";
    }

    final class TraceEvent{
        public static final String FRAMEWORK_INIT = "taes_framework_init";
        /**
         * The fields below have no modifiers inside a class, so they are package-private instance
         * fields, reached only through a TraceEvent object.
         */
        public static final String FRAMEWORK_LOCAL_COMP_INIT = "taes_framework_local_cmp_init";

        // SOTA 合并补丁包
        String SOTA_PATCH_APK = "sota_patch_apk";
        // 移动获取指令网络访问场景打点
        String SOTA_GET_DATA_NET = "sota_get_data_net";
        //mqtt上报场景
        String PUSH_MQTT_DISPATCH_MSG ="push_mqtt_dispatch_msg";

        // 小程序沿途/附近查询
        String SCENE_QUERY_MINI_PROGRAM_ALONG_ROUTE ="scene_query_mini_program_along_route";
        String SCENE_QUERY_MINI_PROGRAM_NEAR_BY ="scene_query_mini_program_near_by";

        //上报场景下的moss view 加载标记
        String WECAR_FRAM_LOAD_MOSS_VIEW = "wecar_fram_load_moss_view";
        //上报场景下的hippy view 加载标记
        String WECAR_FRAM_LOAD_HIPPY_VIEW = "wecar_fram_load_hippy_view";
    }

    interface Page {
        String POI_SEARCH = "search";
        String TTS = "tts";
        /**
         * Same value as Scene.ROUTEPLAN, so "routeplan" can name either a page or a scene.
         */
        String ROUTE_PLAN = "routeplan";
        String MAP_VIEW = "map";
        String CARD_MUSIC = "card_music";
        String ASR_NAVI = "asr_navi";
        String START = "start";
        String LOCATION = "location";
        String LAG = "lag";
        String SCENE_MSG_CENTER = "scene_msg_center";

        /**
         * camelCase value, unlike most page tags.
         */
        String SERVICE_LOADER = "serviceLoader";
        String WECAR_FRAMEWORK_SCENE = "wecar_framework_SCENE";
        // 移动升级检查更新
        String SOTA_CHECK_UPDATE = "sota_check_Update";
        // 移动升级开始合并包
        String SOTA_START_INSTALL_PATCH = "sota_start_install_patch";

        //mqtt消息回传
        String PUSH_MQTT_MESSAGE_RECV="push_mqtt_recv";
    }
}
