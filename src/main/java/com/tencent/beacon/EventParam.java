/*
 * Names the analytics event ids and property keys used when reporting. Events cover app and page
 * visits, element exposure, pushes, search, speech and video, and the property keys match what
 * EventHelper.addGlobalExtra puts. Only BEACON_KEY is final; every other field is a public static
 * String that any code can reassign, and EventHelper reads them on each call.
 */
package com.tencent.beacon;

public class EventParam
{
  /**
   * As a compile-time constant, this value is copied into classes that reference it, so a change
   * needs those classes recompiled.
   */
  public static final String BEACON_KEY = "YOUR_BEACON_APP_KEY";
  /**
   * The non-final fields below are not inlined, so reassigning one changes the key used by every
   * later event.
   */
  public static String LIKE_ACTION = "like_action";
  public static String QFLOW_APP_VISIT = "app_visit";
  public static String QFLOW_ELEMENT_EXPOSURE = "element_exposure";
  public static String QFLOW_ELEMENT_LOADED = "element_loaded";
  public static String QFLOW_HEART_REPORT = "heart_report";
  /**
   * Numbered page ids; the digits are opaque here and are matched only by value.
   */
  public static String QFLOW_PAGE_001 = "qflow_page_001";
  public static String QFLOW_PAGE_101 = "qflow_page_101";
  public static String QFLOW_PAGE_102 = "qflow_page_102";
  public static String QFLOW_PAGE_103 = "qflow_page_103";
  public static String QFLOW_PAGE_104 = "qflow_page_104";
  public static String QFLOW_PAGE_105 = "qflow_page_105";
  public static String QFLOW_PAGE_106 = "qflow_page_106";
  public static String QFLOW_PAGE_107 = "qflow_page_107";
  public static String QFLOW_PAGE_201 = "qflow_page_201";
  public static String QFLOW_PAGE_301 = "qflow_page_301";
  public static String QFLOW_PAGE_401 = "qflow_page_401";
  public static String QFLOW_PAGE_402 = "qflow_page_402";
  public static String QFLOW_PAGE_403 = "qflow_page_403";
  public static String QFLOW_PAGE_404 = "qflow_page_404";
  public static String QFLOW_PAGE_405 = "qflow_page_405";
  public static String QFLOW_PAGE_406 = "qflow_page_406";
  public static String QFLOW_PAGE_407 = "qflow_page_407";
  public static String QFLOW_PAGE_408 = "qflow_page_408";
  /**
   * Content list pages use a qflow_contentlist_ prefix rather than a number.
   */
  public static String QFLOW_PAGE_DETAIL_BOOK = "qflow_contentlist_book";
  public static String QFLOW_PAGE_DETAIL_CHARTS = "qflow_contentlist_charts";
  public static String QFLOW_PAGE_DETAIL_RADIO = "qflow_contentlist_radio";
  public static String QFLOW_PAGE_DETAIL_SINGER = "qflow_contentlist_singer";
  public static String QFLOW_PAGE_DETAIL_SONG_LIST = "qflow_contentlist_songlist";
  /**
   * History pages; the broadcast field maps to the "fm" suffix.
   */
  public static String QFLOW_PAGE_HISTORY_BOOK = "qflow_history_book";
  public static String QFLOW_PAGE_HISTORY_BROADCAST = "qflow_history_fm";
  public static String QFLOW_PAGE_HISTORY_RADIO = "qflow_history_radio";
  public static String QFLOW_PAGE_HISTORY_SONG = "qflow_history_song";
  public static String QFLOW_PAGE_HISTORY_SONGLIST = "qflow_history_songlist";
  public static String QFLOW_PAGE_LIKE_BOOK = "qflow_like_book";
  public static String QFLOW_PAGE_LIKE_RADIO = "qflow_like_radio";
  public static String QFLOW_PAGE_LIKE_SONG = "qflow_like_song";
  public static String QFLOW_PAGE_LIKE_SONG_LIST = "qflow_like_songlist";
  /**
   * The event name value differs from the field name, so senders must use the field, not guess the
   * string.
   */
  public static String QFLOW_PAGE_VISIT = "page_visit";
  public static String QFLOW_PUSH_CLICK = "push_action_click";
  public static String QFLOW_PUSH_DISAPPEAR = "push_action_disappear";
  public static String QFLOW_PUSH_START = "push_action_start";
  public static String QFLOW_SEARCH_ITEM_CLICK = "search_item_click";
  /**
   * The value mixes upper and lower case, and a key compared by value must match it exactly.
   */
  public static String QFLOW_SPEECH_001 = "qflow_SPEECH_001";
  public static String QFLOW_USER_ACTION = "user_action";
  public static String QFLOW_USER_ACTION_SPEECH = "user_action_speech";
  public static String QFLOW_USER_FIRST_PAGE_CLICK = "click_content_item";
  public static String QFLOW_VIDEO_ERROR = "video_error";
  public static String QFLOW_VIDEO_FINISH = "video_finish";
  public static String QFLOW_VIDEO_PLAY = "video_play";
  public static String QFLOW_VIDEO_START = "video_start";
  /**
   * EventHelper writes these three only when Wi-Fi is connected, and the IP and SSID only while
   * the adapter is enabled.
   */
  public static String WIFI_IP_ADDRESS = "wifi_ip_address";
  public static String WIFI_MAC_ADDRESS = "wifi_mac_address";
  public static String WIFI_SSID = "wifi_ssid";
  /**
   * The field name spelling differs from its value "app_version"; code must reference app_verion.
   */
  public static String app_verion = "app_version";
  public static String coldstart_time = "coldstart_time";
  public static String dev_brand = "dev_brand";
  public static String dev_model = "dev_model";
  public static String fst_channel = "fst_channel";
  /**
   * Filled with System.currentTimeMillis as a decimal string.
   */
  public static String ftimestamp = "ftimestamp";
  public static String gray_status = "gray_status";
  public static String ip = "ip";
  public static String launch_type = "launch_type";
  public static String login_type = "login_type";
  public static String market_id = "market_id";
  /**
   * Holds the mobile subtype name, "1" for Wi-Fi, or "5" for other connected types.
   */
  public static String net_type = "net_type";
  public static String operator = "operator";
  public static String os_version = "os_version";
  public static String page_id = "page_id";
  public static String page_step = "page_step";
  public static String publish_type = "publish_type";
  public static String ref_fst_channel = "ref_fst_channel";
  public static String ref_page_id = "ref_page_id";
  public static String ref_sec_channel = "ref_sec_channel";
  public static String ref_tab = "ref_tab";
  /**
   * These three keys use camel case, unlike most keys here, and carry the user id and the device
   * and WeCar ids from AppInfo.
   */
  public static String sDevid = "sDevid";
  public static String sUserId = "sUserId";
  public static String sWeCarId = "sWeCarId";
  /**
   * EventHelper stores the display density scale factor under this key.
   */
  public static String screen_res = "screen_res";
  public static String sec_channel = "sec_channel";
  /**
   * Paired with the per-process value from SystemClock.elapsedRealtime in EventHelper.
   */
  public static String session_id = "session_id";
  public static String simcard_type = "simcard_type";
  public static String tab = "tab";
  public static String ui_version = "ui_version";
  /**
   * Written with the SSID and IP only when the Wi-Fi adapter is enabled.
   */
  public static String wifi_bssid = "wifi_bssid";
}
