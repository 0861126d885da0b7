/*
 * Holds the integer identifiers of the app's string resources as compile-time constants, one
 * public static final int per named string, so Java code can refer to a string by field name
 * instead of by a raw number. Nothing is computed at run time. The class has no methods and no
 * changing state, and it cannot be instantiated from outside, so callers only read the fields and
 * pass the numbers on to whatever turns them into text. Each field is a constant variable, so the
 * compiler copies its value into every class that reads it, and such callers carry the number
 * itself rather than a link back to this class.
 */
package com.tencent.wecarflow;

/**
 * Declared final so it cannot be subclassed. Per the Java Language Specification, reading one of
 * these constant fields does not trigger initialization of this class, because the value is
 * already inlined at the use site. The same property lets these fields serve as case labels in a
 * switch statement. The dollar sign is a legal identifier character, so code refers to the type as
 * R$string exactly as written. Editing a value here does not change classes that were compiled
 * earlier against the old value until they are compiled again.
 */
public final class R$string {
  /**
   * The first entry holds 2131755008. That is below Integer.MAX_VALUE (2147483647) by 15728639, so
   * it fits in a plain int with no sign change or overflow, as do the later values shown.
   */
  public static final int PAL_BOOT_COMPLETE = 2131755008;

  public static final int Prompt_Checking_Package = 2131755009;

  public static final int Prompt_Detect_Updates = 2131755010;

  public static final int Prompt_Detecting_Updat = 2131755011;

  public static final int Prompt_Download_error_please_check_the_network = 2131755012;

  public static final int Prompt_Downloading = 2131755013;

  public static final int Prompt_File_exception_automatic_retry_downloading = 2131755014;

  public static final int Prompt_File_verification_failed = 2131755015;

  public static final int Prompt_Initializing_please_wait = 2131755016;

  public static final int Prompt_Installation_Succeeded = 2131755017;

  public static final int Prompt_Installing_Packages = 2131755018;

  public static final int Prompt_Insufficient_space_left_in_SDcard = 2131755019;

  public static final int Prompt_Network_Anomaly = 2131755020;

  public static final int Prompt_New_Update = 2131755021;

  public static final int Prompt_New_Version_Installation = 2131755022;

  public static final int Prompt_No_Updates = 2131755023;

  public static final int Prompt_Retry_Download = 2131755024;

  public static final int Prompt_Retry_Installation = 2131755025;

  public static final int Prompt_Synthesis_Failed = 2131755026;

  public static final int Prompt_Synthesis_Failed_Download_the_whole_package = 2131755027;

  public static final int Prompt_Synthesizing_Package = 2131755028;

  public static final int Prompt_The_network_is_abnormal_Please_check_the_network = 2131755029;

  public static final int unmappedStringResource = 2131755030;

  public static final int abc_action_bar_home_description = 2131755031;

  public static final int abc_action_bar_up_description = 2131755032;

  public static final int abc_action_menu_overflow_description = 2131755033;

  public static final int abc_action_mode_done = 2131755034;

  public static final int abc_activity_chooser_view_see_all = 2131755035;

  public static final int abc_activitychooserview_choose_application = 2131755036;

  public static final int abc_capital_off = 2131755037;

  public static final int abc_capital_on = 2131755038;

  public static final int abc_menu_alt_shortcut_label = 2131755039;

  public static final int abc_menu_ctrl_shortcut_label = 2131755040;

  public static final int abc_menu_delete_shortcut_label = 2131755041;

  public static final int abc_menu_enter_shortcut_label = 2131755042;

  public static final int abc_menu_function_shortcut_label = 2131755043;

  public static final int abc_menu_meta_shortcut_label = 2131755044;

  public static final int abc_menu_shift_shortcut_label = 2131755045;

  public static final int abc_menu_space_shortcut_label = 2131755046;

  public static final int abc_menu_sym_shortcut_label = 2131755047;

  public static final int abc_prepend_shortcut_label = 2131755048;

  public static final int abc_search_hint = 2131755049;

  public static final int abc_searchview_description_clear = 2131755050;

  public static final int abc_searchview_description_query = 2131755051;

  public static final int abc_searchview_description_search = 2131755052;

  public static final int abc_searchview_description_submit = 2131755053;

  public static final int abc_searchview_description_voice = 2131755054;

  public static final int abc_shareactionprovider_share_with = 2131755055;

  public static final int abc_shareactionprovider_share_with_application = 2131755056;

  public static final int abc_toolbar_collapse_description = 2131755057;

  public static final int about = 2131755058;

  public static final int account_delete = 2131755059;

  public static final int account_delete_phone_auth = 2131755060;

  public static final int account_disclaimers_agree = 2131755061;

  public static final int account_disclaimers_statement_0 = 2131755062;

  public static final int account_disclaimers_statement_1 = 2131755063;

  public static final int account_disclaimers_statement_2 = 2131755064;

  public static final int account_disclaimers_tips = 2131755065;

  public static final int account_error = 2131755066;

  public static final int account_loading = 2131755067;

  public static final int account_lock_tips = 2131755068;

  public static final int account_login_fail = 2131755069;

  public static final int account_login_qrcore = 2131755070;

  public static final int account_login_success = 2131755071;

  public static final int account_logout = 2131755072;

  public static final int account_logout_fail = 2131755073;

  public static final int account_logout_success = 2131755074;

  public static final int account_logout_tip = 2131755075;

  public static final int account_logout_toast = 2131755076;

  public static final int account_name_fail = 2131755077;

  public static final int account_not_bind = 2131755078;

  public static final int account_phone_auth = 2131755079;

  public static final int account_renewal_success = 2131755080;

  public static final int account_scan_qrcore_success = 2131755081;

  public static final int account_switch = 2131755082;

  public static final int agree_dialog_agree_btn = 2131755083;

  public static final int agree_dialog_no_agree_btn = 2131755084;

  public static final int agree_dialog_title = 2131755085;

  public static final int agree_lock_tips = 2131755086;

  public static final int album_from = 2131755087;

  public static final int album_shou = 2131755088;

  public static final int all_vehicle_model = 2131755089;

  public static final int already_head = 2131755090;

  public static final int already_tail = 2131755091;

  public static final int androidx_startup = 2131755092;

  public static final int app_about = 2131755093;

  public static final int app_about_suffix = 2131755094;

  public static final int app_about_us = 2131755095;

  public static final int app_name = 2131755096;

  public static final int app_no_version = 2131755097;

  public static final int app_package_size = 2131755098;

  public static final int app_progress_show = 2131755099;

  public static final int app_push_hint = 2131755100;

  public static final int app_release_note = 2131755101;

  public static final int app_slogan = 2131755102;

  public static final int app_upgrading = 2131755103;

  public static final int app_version_code = 2131755104;

  public static final int app_version_show = 2131755105;

  public static final int appbar_scrolling_view_behavior = 2131755106;

  public static final int auth = 2131755107;

  public static final int auth_location_failed = 2131755108;

  public static final int auto_play_switch_change = 2131755109;

  public static final int banner_adapter_null_error = 2131755110;

  public static final int bass_back_tab_1 = 2131755111;

  public static final int bass_back_tab_2 = 2131755112;

  public static final int bass_back_tab_3 = 2131755113;

  public static final int bass_back_tab_4 = 2131755114;

  public static final int big_space = 2131755115;

  public static final int bill_board = 2131755116;

  public static final int bind = 2131755117;

  public static final int bind_qq = 2131755118;

  public static final int bind_wx = 2131755119;

  public static final int bindingAndAgree = 2131755120;

  public static final int binding_different_wx_music = 2131755121;

  public static final int book_account_not_login = 2131755122;

  public static final int book_favor_fail_toast = 2131755123;

  public static final int book_favor_toast = 2131755124;

  public static final int book_unfavor_fail_toast = 2131755125;

  public static final int book_unfavor_toast = 2131755126;

  public static final int bottom_sheet_behavior = 2131755127;

  public static final int bottomsheet_action_expand_halfway = 2131755128;

  public static final int broadcast_program_duration = 2131755129;

  public static final int broadcast_program_live = 2131755130;

  public static final int broadcast_program_not_start = 2131755131;

  public static final int broadcast_program_schedule = 2131755132;

  public static final int broadcast_title_local = 2131755133;

  public static final int broadcast_title_national = 2131755134;

  public static final int broadcast_title_network = 2131755135;

  public static final int browse_iqt_protocol = 2131755136;

  public static final int browse_protocol = 2131755137;

  public static final int cannot_open_play_list = 2131755138;

  public static final int cannot_play_auto_next = 2131755139;

  public static final int character_counter_content_description = 2131755140;

  public static final int character_counter_overflowed_content_description = 2131755141;

  public static final int character_counter_pattern = 2131755142;

  public static final int chip_text = 2131755143;

  public static final int clarity_1080 = 2131755144;

  public static final int clarity_1080_tip = 2131755145;

  public static final int clarity_360 = 2131755146;

  public static final int clarity_360_tip = 2131755147;

  public static final int clarity_480 = 2131755148;

  public static final int clarity_480_tip = 2131755149;

  public static final int clarity_720 = 2131755150;

  public static final int clarity_720_tip = 2131755151;

  public static final int clarity_title = 2131755152;

  public static final int clear = 2131755153;

  public static final int clear_cache_cancel_hint = 2131755154;

  public static final int clear_cache_desc_hint = 2131755155;

  public static final int clear_cache_hint = 2131755156;

  public static final int clear_cache_null_hint = 2131755157;

  public static final int clear_cache_ok_done = 2131755158;

  public static final int clear_cache_ok_hint = 2131755159;

  public static final int clear_cache_restart_app = 2131755160;

  public static final int clear_cache_sub_hint = 2131755161;

  public static final int clear_text_end_icon_content_description = 2131755162;

  public static final int click_to_check_update = 2131755163;

  public static final int click_to_protocol_agree = 2131755164;

  public static final int click_to_protocol_iqt = 2131755165;

  public static final int click_to_protocol_qqmusic = 2131755166;

  public static final int click_to_protocol_wxbook = 2131755167;

  public static final int click_to_protocol_ximalaya = 2131755168;

  public static final int click_to_refresh = 2131755169;

  public static final int close_play_list = 2131755170;

  public static final int collected_type_book = 2131755171;

  public static final int collected_type_broadcast = 2131755172;

  public static final int collected_type_radio = 2131755173;

  public static final int collected_type_song = 2131755174;

  public static final int collected_type_song_list = 2131755175;

  /**
   * Differently prefixed names that read alike are separate fields with their own numbers.
   * Examples are common_cancel (2131755176) here, dialog_cancel (2131755247),
   * notification_dialog_cancel (2131755720) and sdk_cancel (2131755796). Swapping one for another
   * compiles cleanly but resolves a different entry, whose text can differ.
   */
  public static final int common_cancel = 2131755176;

  public static final int common_continue_play = 2131755177;

  public static final int common_loading_lyric = 2131755178;

  public static final int common_no_lyric = 2131755179;

  /**
   * common_ok (2131755180), m_ok (2131755601) and sdk_ok (2131755798) are likewise three distinct
   * constants. A lookup by number finds only the entry with that exact value, so the field name
   * chosen decides which text appears.
   */
  public static final int common_ok = 2131755180;

  public static final int common_problem = 2131755181;

  public static final int common_prompt = 2131755182;

  public static final int common_refresh_failed = 2131755183;

  public static final int common_refresh_success = 2131755184;

  public static final int common_song_no_resource = 2131755185;

  public static final int common_songs_loading = 2131755186;

  public static final int common_stop_play = 2131755187;

  public static final int common_text_bind = 2131755188;

  public static final int common_text_play_list = 2131755189;

  public static final int common_text_register = 2131755190;

  public static final int common_text_unbind_wechat = 2131755191;

  public static final int common_total_count_program = 2131755192;

  public static final int common_total_count_shou = 2131755193;

  public static final int common_would_not_delete = 2131755194;

  public static final int confirm_delete = 2131755195;

  public static final int current_is_not_like_list = 2131755196;

  public static final int current_no_play = 2131755197;

  public static final int default_right_info = 2131755198;

  public static final int define_roundedimageview = 2131755199;

  public static final int delete_user_success_tip = 2131755200;

  public static final int desc_chanel_broadcast = 2131755201;

  public static final int desc_chanel_music = 2131755202;

  public static final int desc_chanel_news = 2131755203;

  public static final int desc_chanel_radio = 2131755204;

  public static final int desc_chanel_reading = 2131755205;

  public static final int desc_favor_off = 2131755206;

  public static final int desc_favor_on = 2131755207;

  public static final int desc_play_mode_loop = 2131755208;

  public static final int desc_play_mode_random = 2131755209;

  public static final int desc_play_mode_sequence = 2131755210;

  public static final int desc_state_pause = 2131755211;

  public static final int desc_state_play = 2131755212;

  public static final int details_asc = 2131755213;

  public static final int details_continue_play = 2131755214;

  public static final int details_desc = 2131755215;

  public static final int details_empty_list = 2131755216;

  public static final int details_favor_book_toast = 2131755217;

  public static final int details_favor_toast = 2131755218;

  public static final int details_favor_toast_failed = 2131755219;

  public static final int details_feedback = 2131755220;

  public static final int details_feedback_text = 2131755221;

  public static final int details_funsong_clear = 2131755222;

  public static final int details_funsong_clear_failed = 2131755223;

  public static final int details_funsong_generate = 2131755224;

  public static final int details_funsong_generate_failed = 2131755225;

  public static final int details_funsong_toast_update = 2131755226;

  public static final int details_last_trace = 2131755227;

  public static final int details_list_sort = 2131755228;

  public static final int details_listen_count = 2131755229;

  public static final int details_listening_time = 2131755230;

  public static final int details_music_total = 2131755231;

  public static final int details_new_songs_recommend = 2131755232;

  public static final int details_pause = 2131755233;

  public static final int details_play = 2131755234;

  public static final int details_play_all = 2131755235;

  public static final int details_radio_total = 2131755236;

  public static final int details_song_total = 2131755237;

  public static final int details_subscribe = 2131755238;

  public static final int details_subscribe_count = 2131755239;

  public static final int details_subscribed_toast = 2131755240;

  public static final int details_subscribed_toast_failed = 2131755241;

  public static final int details_unable_play_toast = 2131755242;

  public static final int details_unfavor_toast = 2131755243;

  public static final int details_unfavor_toast_failed = 2131755244;

  public static final int details_unsubscribed_toast_failed = 2131755245;

  public static final int details_update = 2131755246;

  public static final int dialog_cancel = 2131755247;

  public static final int dialog_comfirm = 2131755248;

  public static final int dialog_go_setting = 2131755249;

  public static final int dialog_title = 2131755250;

  public static final int do_not_operate_frequently = 2131755251;

  public static final int do_not_quit = 2131755252;

  public static final int donot_support_prev = 2131755253;

  public static final int driver_waring_desc = 2131755254;

  public static final int driver_waring_text = 2131755255;

  public static final int driving_safe_content = 2131755256;

  public static final int driving_safe_ok = 2131755257;

  public static final int driving_safe_title = 2131755258;

  public static final int error_icon_content_description = 2131755259;

  public static final int exception_no_network = 2131755260;

  public static final int exo_download_completed = 2131755261;

  public static final int exo_download_description = 2131755262;

  public static final int exo_download_downloading = 2131755263;

  public static final int exo_download_failed = 2131755264;

  public static final int exo_download_notification_channel_name = 2131755265;

  public static final int exo_download_paused = 2131755266;

  public static final int exo_download_paused_for_network = 2131755267;

  public static final int exo_download_paused_for_wifi = 2131755268;

  public static final int exo_download_removing = 2131755269;

  public static final int export = 2131755270;

  public static final int export_to_self_built = 2131755271;

  public static final int exposed_dropdown_menu_content_description = 2131755272;

  public static final int fab_transformation_scrim_behavior = 2131755273;

  public static final int fab_transformation_sheet_behavior = 2131755274;

  public static final int favor_behind_limit = 2131755275;

  public static final int flow_access_hint_edit = 2131755276;

  public static final int flow_access_hint_lyric = 2131755277;

  public static final int flow_access_history_tab_album = 2131755278;

  public static final int flow_access_history_tab_book = 2131755279;

  public static final int flow_access_history_tab_broadcast = 2131755280;

  public static final int flow_access_history_tab_music = 2131755281;

  public static final int flow_access_history_tab_podcast = 2131755282;

  public static final int flow_access_text_desc = 2131755283;

  public static final int flow_access_text_edit = 2131755284;

  public static final int flow_access_text_lyric = 2131755285;

  public static final int flow_access_text_menu = 2131755286;

  public static final int flow_agree_and_bind = 2131755287;

  public static final int flow_album = 2131755288;

  public static final int flow_config_error_exit_app = 2131755289;

  public static final int flow_expire_qrcode_hint = 2131755290;

  public static final int flow_funsong_clear = 2131755291;

  public static final int flow_funsong_export = 2131755292;

  public static final int flow_guide_begin_use = 2131755293;

  public static final int flow_guide_bind_begin = 2131755294;

  public static final int flow_guide_bind_step_title = 2131755295;

  public static final int flow_guide_bind_sub_title = 2131755296;

  public static final int flow_guide_bind_title = 2131755297;

  public static final int flow_guide_end = 2131755298;

  public static final int flow_guide_skip_bind = 2131755299;

  public static final int flow_guide_sub_end = 2131755300;

  public static final int flow_hifi_des = 2131755301;

  public static final int flow_hifi_title = 2131755302;

  public static final int flow_history_edit_mode = 2131755303;

  public static final int flow_hot = 2131755304;

  public static final int flow_k_dlg_title = 2131755305;

  public static final int flow_latest = 2131755306;

  public static final int flow_open = 2131755307;

  public static final int flow_permission_deny_check_again_btn = 2131755308;

  public static final int flow_permission_deny_check_quit_btn = 2131755309;

  public static final int flow_permission_deny_forever = 2131755310;

  public static final int flow_permission_exit_app = 2131755311;

  public static final int flow_permission_location_content = 2131755312;

  public static final int flow_permission_location_deny_forever = 2131755313;

  public static final int flow_permission_location_title = 2131755314;

  public static final int flow_permission_mixedflow = 2131755315;

  public static final int flow_permission_request_btn = 2131755316;

  public static final int flow_permission_storage_content = 2131755317;

  public static final int flow_permission_storage_deny_check_content = 2131755318;

  public static final int flow_permission_storage_deny_check_title = 2131755319;

  public static final int flow_permission_storage_title = 2131755320;

  public static final int flow_play_K_not = 2131755321;

  public static final int flow_play_K_not_install = 2131755322;

  public static final int flow_play_buffer_btn_title = 2131755323;

  public static final int flow_play_buffer_des = 2131755324;

  public static final int flow_play_buffer_title = 2131755325;

  public static final int flow_play_cache_btn_title = 2131755326;

  public static final int flow_play_cache_des = 2131755327;

  public static final int flow_play_cache_title = 2131755328;

  public static final int flow_play_list_error = 2131755329;

  public static final int flow_podcast_mainpage_error_msg = 2131755330;

  public static final int flow_podcast_mainpage_morecategory_btn = 2131755331;

  public static final int flow_podcast_mainpage_retry = 2131755332;

  public static final int flow_podcast_morecategory_select_fragment_title = 2131755333;

  public static final int flow_recommend_mainpage_privacy_dialog_cancel = 2131755334;

  public static final int flow_recommend_mainpage_privacy_dialog_content = 2131755335;

  public static final int flow_recommend_mainpage_privacy_dialog_open = 2131755336;

  public static final int flow_recommend_mainpage_privacy_dialog_title = 2131755337;

  public static final int flow_recommend_mainpage_privacy_open = 2131755338;

  public static final int flow_recommend_mainpage_privacy_sub_title = 2131755339;

  public static final int flow_recommend_mainpage_privacy_title = 2131755340;

  public static final int flow_recommend_musicpage_privacy_dialog_content = 2131755341;

  public static final int flow_refresh_access_media_type_book = 2131755342;

  public static final int flow_refresh_access_media_type_broadcast = 2131755343;

  public static final int flow_refresh_access_media_type_music = 2131755344;

  public static final int flow_refresh_access_media_type_news = 2131755345;

  public static final int flow_refresh_access_media_type_podcast = 2131755346;

  public static final int flow_refresh_access_type_brod_next = 2131755347;

  public static final int flow_refresh_access_type_brod_pre = 2131755348;

  public static final int flow_refresh_access_type_cancel_save = 2131755349;

  public static final int flow_refresh_access_type_close_play_list = 2131755350;

  public static final int flow_refresh_access_type_empty = 2131755351;

  public static final int flow_refresh_access_type_filter = 2131755352;

  public static final int flow_refresh_access_type_news_next = 2131755353;

  public static final int flow_refresh_access_type_news_pre = 2131755354;

  public static final int flow_refresh_access_type_next = 2131755355;

  public static final int flow_refresh_access_type_pause = 2131755356;

  public static final int flow_refresh_access_type_play = 2131755357;

  public static final int flow_refresh_access_type_play_back_forward = 2131755358;

  public static final int flow_refresh_access_type_play_head_forward = 2131755359;

  public static final int flow_refresh_access_type_play_list = 2131755360;

  public static final int flow_refresh_access_type_pod_next = 2131755361;

  public static final int flow_refresh_access_type_pod_pre = 2131755362;

  public static final int flow_refresh_access_type_pre = 2131755363;

  public static final int flow_refresh_access_type_save = 2131755364;

  public static final int flow_refresh_access_type_singer = 2131755365;

  public static final int flow_refresh_access_type_sound_effect = 2131755366;

  public static final int flow_refresh_access_type_speed = 2131755367;

  public static final int flow_refresh_access_type_switch_mode = 2131755368;

  public static final int flow_refresh_access_type_switch_tts = 2131755369;

  public static final int flow_safe_driving_hint = 2131755370;

  public static final int flow_safe_driving_qrcode_hint = 2131755371;

  public static final int flow_safe_driving_qrcode_hint_short = 2131755372;

  public static final int flow_setting_aboutus_open_source_text = 2131755373;

  public static final int flow_setting_aboutus_privacy_text = 2131755374;

  public static final int flow_setting_aboutus_title_text = 2131755375;

  public static final int flow_setting_aboutus_user_agreement_text = 2131755376;

  public static final int flow_setting_after_login_retry = 2131755377;

  public static final int flow_setting_already_got_permission = 2131755378;

  public static final int flow_setting_auto_enterplayer_title_text = 2131755379;

  public static final int flow_setting_behaviordata_collect_close_content = 2131755380;

  public static final int flow_setting_behaviordata_collect_close_title = 2131755381;

  public static final int flow_setting_behaviordata_collect_title = 2131755382;

  public static final int flow_setting_clear_cache_content_text = 2131755383;

  public static final int flow_setting_clear_cache_title_text = 2131755384;

  public static final int flow_setting_clear_text = 2131755385;

  public static final int flow_setting_close_service_protocol_content_text = 2131755386;

  public static final int flow_setting_close_service_protocol_left_text = 2131755387;

  public static final int flow_setting_close_service_protocol_tittle = 2131755388;

  public static final int flow_setting_common_problem_title_text = 2131755389;

  public static final int flow_setting_device_privacy_title_text = 2131755390;

  public static final int flow_setting_dialog_cancel_text = 2131755391;

  public static final int flow_setting_dialog_close_left_text = 2131755392;

  public static final int flow_setting_location_permission_desc_cancel_content = 2131755393;

  public static final int flow_setting_location_permission_desc_open_content = 2131755394;

  public static final int flow_setting_location_title = 2131755395;

  public static final int flow_setting_logoff_account_content_text = 2131755396;

  public static final int flow_setting_logoff_account_dialog_title = 2131755397;

  public static final int flow_setting_logoff_account_left_text = 2131755398;

  public static final int flow_setting_logoff_account_right_text = 2131755399;

  public static final int flow_setting_logoff_account_title = 2131755400;

  public static final int flow_setting_no_permission = 2131755401;

  public static final int flow_setting_personal_data_close_content = 2131755402;

  public static final int flow_setting_personal_data_close_title = 2131755403;

  public static final int flow_setting_personal_data_title = 2131755404;

  public static final int flow_setting_personal_info_manifest_title = 2131755405;

  public static final int flow_setting_personalinfo_download_desc_content = 2131755406;

  public static final int flow_setting_personalinfo_download_hint = 2131755407;

  public static final int flow_setting_personalinfo_download_send_text = 2131755408;

  public static final int flow_setting_personalinfo_download_title = 2131755409;

  public static final int flow_setting_preload_desc_content = 2131755410;

  public static final int flow_setting_preload_title_text = 2131755411;

  public static final int flow_setting_privacy_title = 2131755412;

  public static final int flow_setting_third_sdk_directory_tittle = 2131755413;

  public static final int flow_setting_userid_not_login = 2131755414;

  public static final int flow_setting_userid_title = 2131755415;

  public static final int flow_setting_wecarid_title = 2131755416;

  public static final int flow_setting_write_read_permission_desc_content = 2131755417;

  public static final int flow_setting_write_read_permission_title = 2131755418;

  public static final int flow_skin_manage_auto_mode = 2131755419;

  public static final int flow_skin_manage_dark_mode = 2131755420;

  public static final int flow_skin_manage_light_mode = 2131755421;

  public static final int flow_song = 2131755422;

  public static final int flow_taes_account_continue_success = 2131755423;

  public static final int flow_taes_account_delete_info = 2131755424;

  public static final int flow_taes_account_disclaimers = 2131755425;

  public static final int flow_taes_account_disclaimers_0 = 2131755426;

  public static final int flow_taes_account_disclaimers_1 = 2131755427;

  public static final int flow_taes_account_disclaimers_2 = 2131755428;

  public static final int flow_taes_account_login_expire = 2131755429;

  public static final int flow_taes_account_nickname = 2131755430;

  public static final int flow_taes_account_qrcode_loading = 2131755431;

  public static final int flow_taes_account_scan_delete_info = 2131755432;

  public static final int flow_taes_account_scan_info = 2131755433;

  public static final int flow_taes_account_scan_success = 2131755434;

  public static final int flow_taes_account_select_info = 2131755435;

  public static final int flow_taes_account_switch_success = 2131755436;

  public static final int flow_taes_logout_failed = 2131755437;

  public static final int flow_toast_resource_leak = 2131755438;

  public static final int fragmentation_stack_help = 2131755439;

  public static final int fragmentation_stack_view = 2131755440;

  public static final int fun_song_clear_prompt = 2131755441;

  public static final int fun_song_export_prompt = 2131755442;

  public static final int galaxy_sound_effect = 2131755443;

  /**
   * get_failed here (2131755444) and get_falied on the next entry (2131755445) are two separate
   * constants that differ only in spelling. Code compiled against either one carries that field's
   * own number.
   */
  public static final int get_failed = 2131755444;

  public static final int get_falied = 2131755445;

  public static final int go_to_bind = 2131755446;

  public static final int handle_account_not_bind = 2131755447;

  public static final int has_listen = 2131755448;

  public static final int has_new_version = 2131755449;

  public static final int has_play = 2131755450;

  public static final int has_unplayable_song = 2131755451;

  public static final int hide_bottom_view_on_scroll_behavior = 2131755452;

  public static final int hint_dlg_detail = 2131755453;

  public static final int hint_dlg_not_set = 2131755454;

  public static final int hint_dlg_title = 2131755455;

  public static final int hot_music_rank = 2131755456;

  public static final int hot_word_hint = 2131755457;

  public static final int icon_content_description = 2131755458;

  public static final int indicator_color_error = 2131755459;

  public static final int iqt_renew = 2131755460;

  public static final int iqt_vip = 2131755461;

  public static final int item_view_role_description = 2131755462;

  public static final int jump_setting_page_tip = 2131755463;

  public static final int library_android_database_sqlcipher_author = 2131755464;

  public static final int library_android_database_sqlcipher_authorWebsite = 2131755465;

  public static final int library_android_database_sqlcipher_isOpenSource = 2131755466;

  public static final int library_android_database_sqlcipher_libraryDescription = 2131755467;

  public static final int library_android_database_sqlcipher_libraryName = 2131755468;

  public static final int library_android_database_sqlcipher_libraryVersion = 2131755469;

  public static final int library_android_database_sqlcipher_libraryWebsite = 2131755470;

  public static final int library_android_database_sqlcipher_licenseLink = 2131755471;

  public static final int library_android_database_sqlcipher_repositoryLink = 2131755472;

  public static final int library_roundedimageview_author = 2131755473;

  public static final int library_roundedimageview_authorWebsite = 2131755474;

  public static final int library_roundedimageview_isOpenSource = 2131755475;

  public static final int library_roundedimageview_libraryDescription = 2131755476;

  public static final int library_roundedimageview_libraryName = 2131755477;

  public static final int library_roundedimageview_libraryVersion = 2131755478;

  public static final int library_roundedimageview_libraryWebsite = 2131755479;

  public static final int library_roundedimageview_licenseId = 2131755480;

  public static final int library_roundedimageview_repositoryLink = 2131755481;

  public static final int lifecycle_not_matched = 2131755482;

  public static final int like_now = 2131755483;

  public static final int listen_follow_heart = 2131755484;

  public static final int listen_follow_heart_sub = 2131755485;

  public static final int listen_last_time = 2131755486;

  public static final int listen_number_format = 2131755487;

  public static final int listen_number_ten_thousand = 2131755488;

  public static final int listen_recommend = 2131755489;

  public static final int login_dialog_service = 2131755490;

  public static final int login_failed = 2131755491;

  public static final int login_immediately = 2131755492;

  public static final int login_out = 2131755493;

  public static final int login_out_confirm = 2131755494;

  public static final int login_out_exchange = 2131755495;

  public static final int login_out_exchange_qr_code = 2131755496;

  public static final int login_success = 2131755497;

  public static final int login_success_start_bind = 2131755498;

  public static final int logout = 2131755499;

  public static final int m_3d_audio = 2131755500;

  public static final int m_3d_audio_set_error = 2131755501;

  public static final int m_account_binding = 2131755502;

  public static final int m_account_code_failed_qr_code_retry = 2131755503;

  public static final int m_account_code_info_null = 2131755504;

  public static final int m_account_login_status_null = 2131755505;

  public static final int m_account_logout_failed = 2131755506;

  public static final int m_account_logout_result_null = 2131755507;

  public static final int m_account_no_net = 2131755508;

  public static final int m_account_qrcode_expire_failed = 2131755509;

  public static final int m_account_qrcode_url_empty = 2131755510;

  public static final int m_account_update_session_key = 2131755511;

  public static final int m_already_open = 2131755512;

  public static final int m_already_the_first = 2131755513;

  public static final int m_already_the_last = 2131755514;

  public static final int m_audio_book_no_next = 2131755515;

  public static final int m_audio_book_no_pre = 2131755516;

  public static final int m_auth_error = 2131755517;

  public static final int m_auto = 2131755518;

  public static final int m_bind_recommed_book = 2131755519;

  public static final int m_bind_unbind = 2131755520;

  public static final int m_binded_nickname = 2131755521;

  public static final int m_binded_phone = 2131755522;

  public static final int m_binded_qq = 2131755523;

  public static final int m_binded_wx = 2131755524;

  public static final int m_binding_add_info = 2131755525;

  public static final int m_binding_add_info_music = 2131755526;

  public static final int m_binding_adding = 2131755527;

  public static final int m_binding_btn_qq = 2131755528;

  public static final int m_binding_btn_wx = 2131755529;

  public static final int m_binding_expire = 2131755530;

  public static final int m_binding_failed = 2131755531;

  public static final int m_binding_music = 2131755532;

  public static final int m_binding_no = 2131755533;

  public static final int m_binding_no_wxexpire = 2131755534;

  public static final int m_binding_qq_inform = 2131755535;

  public static final int m_binding_register = 2131755536;

  public static final int m_binding_success = 2131755537;

  public static final int m_binding_to_play_music = 2131755538;

  public static final int m_binding_wx_expire_inform = 2131755539;

  public static final int m_can_play_song_list = 2131755540;

  public static final int m_cannot_like = 2131755541;

  public static final int m_cannot_like_songlist = 2131755542;

  public static final int m_cannot_switch_mode = 2131755543;

  public static final int m_cannot_switch_shuffle_mode = 2131755544;

  public static final int m_close_list = 2131755545;

  public static final int m_current_song = 2131755546;

  public static final int m_current_song_no_author = 2131755547;

  public static final int m_delate_auto_select = 2131755548;

  public static final int m_delate_out_of_range = 2131755549;

  public static final int m_delate_success = 2131755550;

  public static final int m_delete = 2131755551;

  public static final int m_delete_count = 2131755552;

  public static final int m_device_privacy_settings = 2131755553;

  public static final int m_enter_casual = 2131755554;

  public static final int m_expire = 2131755555;

  public static final int m_expire_rebind = 2131755556;

  public static final int m_favor_empty = 2131755557;

  public static final int m_favor_login = 2131755558;

  public static final int m_favor_not_empty = 2131755559;

  public static final int m_favor_open = 2131755560;

  public static final int m_favor_view_login = 2131755561;

  public static final int m_find_item_book = 2131755562;

  public static final int m_find_item_broad = 2131755563;

  public static final int m_find_item_music = 2131755564;

  public static final int m_find_item_news = 2131755565;

  public static final int m_find_item_news1 = 2131755566;

  public static final int m_find_item_program = 2131755567;

  public static final int m_find_item_radio = 2131755568;

  public static final int m_fluent = 2131755569;

  public static final int m_fluent_size = 2131755570;

  public static final int m_fun_listening_is_the_desktop = 2131755571;

  public static final int m_get_account_service_error = 2131755572;

  public static final int m_get_error = 2131755573;

  public static final int m_get_fail = 2131755574;

  public static final int m_get_qrcode_error = 2131755575;

  public static final int m_get_qrcode_timeout_error = 2131755576;

  public static final int m_get_userinfo_null = 2131755577;

  public static final int m_hq = 2131755578;

  public static final int m_hq_size = 2131755579;

  public static final int m_invalid_param = 2131755580;

  public static final int m_is_playing = 2131755581;

  public static final int m_like_done = 2131755582;

  public static final int m_like_failure = 2131755583;

  public static final int m_like_list_close_list = 2131755584;

  public static final int m_like_unlogin = 2131755585;

  public static final int m_login_expire = 2131755586;

  public static final int m_login_music = 2131755587;

  public static final int m_login_recommed_book = 2131755588;

  public static final int m_login_recommend = 2131755589;

  public static final int m_login_to_play_music = 2131755590;

  public static final int m_logout_success = 2131755591;

  public static final int m_main_like_list = 2131755592;

  public static final int m_main_order = 2131755593;

  public static final int m_main_playlist = 2131755594;

  public static final int m_main_random = 2131755595;

  public static final int m_main_single = 2131755596;

  public static final int m_no_data_error = 2131755597;

  public static final int m_no_network = 2131755598;

  public static final int m_notification_text = 2131755599;

  public static final int m_notification_title = 2131755600;

  public static final int m_ok = 2131755601;

  public static final int m_ok_close = 2131755602;

  public static final int m_playlist_close_playlist = 2131755603;

  public static final int m_playlist_next_page = 2131755604;

  public static final int m_playlist_pre_page = 2131755605;

  public static final int m_qq_expire = 2131755606;

  public static final int m_qqmusic_wx_expire = 2131755607;

  public static final int m_random_mode = 2131755608;

  public static final int m_refresh_failed_click_retry = 2131755609;

  public static final int m_self_select_songs = 2131755610;

  public static final int m_sequence_mode = 2131755611;

  public static final int m_server_get_error = 2131755612;

  public static final int m_server_req_error = 2131755613;

  public static final int m_service_binding = 2131755614;

  public static final int m_set_time = 2131755615;

  public static final int m_setting_quality = 2131755616;

  public static final int m_settings = 2131755617;

  public static final int m_single_mode = 2131755618;

  public static final int m_sq = 2131755619;

  public static final int m_sq_size = 2131755620;

  public static final int m_standard = 2131755621;

  public static final int m_standard_size = 2131755622;

  public static final int m_start_main_activity_error = 2131755623;

  public static final int m_tts_data_init = 2131755624;

  public static final int m_unbind_before_hint = 2131755625;

  public static final int m_unbinding = 2131755626;

  public static final int m_unbinding_content_desc = 2131755627;

  public static final int m_unbinding_expire = 2131755628;

  public static final int m_unbinding_service = 2131755629;

  public static final int m_unbinding_success = 2131755630;

  public static final int m_unlike_done = 2131755631;

  public static final int m_unlike_failure = 2131755632;

  public static final int m_unlike_todo = 2131755633;

  public static final int m_wx_expire = 2131755634;

  public static final int mail_check_fail = 2131755635;

  public static final int material_clock_display_divider = 2131755636;

  public static final int material_clock_toggle_content_description = 2131755637;

  public static final int material_hour_selection = 2131755638;

  public static final int material_hour_suffix = 2131755639;

  public static final int material_minute_selection = 2131755640;

  public static final int material_minute_suffix = 2131755641;

  public static final int material_motion_easing_accelerated = 2131755642;

  public static final int material_motion_easing_decelerated = 2131755643;

  public static final int material_motion_easing_emphasized = 2131755644;

  public static final int material_motion_easing_linear = 2131755645;

  public static final int material_motion_easing_standard = 2131755646;

  public static final int material_slider_range_end = 2131755647;

  public static final int material_slider_range_start = 2131755648;

  public static final int material_timepicker_am = 2131755649;

  public static final int material_timepicker_clock_mode_description = 2131755650;

  public static final int material_timepicker_hour = 2131755651;

  public static final int material_timepicker_minute = 2131755652;

  public static final int material_timepicker_pm = 2131755653;

  public static final int material_timepicker_select_time = 2131755654;

  public static final int material_timepicker_text_input_mode_description = 2131755655;

  public static final int media_source_koudai = 2131755656;

  public static final int media_source_news = 2131755657;

  public static final int media_source_qqmusic = 2131755658;

  public static final int media_source_wx_book = 2131755659;

  public static final int media_source_ximalaya = 2131755660;

  public static final int middle_space = 2131755661;

  public static final int mtrl_badge_numberless_content_description = 2131755662;

  public static final int mtrl_chip_close_icon_content_description = 2131755663;

  public static final int mtrl_exceed_max_badge_number_content_description = 2131755664;

  public static final int mtrl_exceed_max_badge_number_suffix = 2131755665;

  public static final int mtrl_picker_a11y_next_month = 2131755666;

  public static final int mtrl_picker_a11y_prev_month = 2131755667;

  public static final int mtrl_picker_announce_current_selection = 2131755668;

  public static final int mtrl_picker_cancel = 2131755669;

  public static final int mtrl_picker_confirm = 2131755670;

  public static final int mtrl_picker_date_header_selected = 2131755671;

  public static final int mtrl_picker_date_header_title = 2131755672;

  public static final int mtrl_picker_date_header_unselected = 2131755673;

  public static final int mtrl_picker_day_of_week_column_header = 2131755674;

  public static final int mtrl_picker_invalid_format = 2131755675;

  public static final int mtrl_picker_invalid_format_example = 2131755676;

  public static final int mtrl_picker_invalid_format_use = 2131755677;

  public static final int mtrl_picker_invalid_range = 2131755678;

  public static final int mtrl_picker_navigate_to_year_description = 2131755679;

  public static final int mtrl_picker_out_of_range = 2131755680;

  public static final int mtrl_picker_range_header_only_end_selected = 2131755681;

  public static final int mtrl_picker_range_header_only_start_selected = 2131755682;

  public static final int mtrl_picker_range_header_selected = 2131755683;

  public static final int mtrl_picker_range_header_title = 2131755684;

  public static final int mtrl_picker_range_header_unselected = 2131755685;

  public static final int mtrl_picker_save = 2131755686;

  public static final int mtrl_picker_text_input_date_hint = 2131755687;

  public static final int mtrl_picker_text_input_date_range_end_hint = 2131755688;

  public static final int mtrl_picker_text_input_date_range_start_hint = 2131755689;

  public static final int mtrl_picker_text_input_day_abbr = 2131755690;

  public static final int mtrl_picker_text_input_month_abbr = 2131755691;

  public static final int mtrl_picker_text_input_year_abbr = 2131755692;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131755693;

  public static final int mtrl_picker_toggle_to_day_selection = 2131755694;

  public static final int mtrl_picker_toggle_to_text_input_mode = 2131755695;

  public static final int mtrl_picker_toggle_to_year_selection = 2131755696;

  public static final int my_favorite_song = 2131755697;

  public static final int n_status_bar_tip_close_text = 2131755698;

  public static final int n_tts_audio_deng = 2131755699;

  public static final int n_tts_audio_ding = 2131755700;

  public static final int n_tts_audio_dong = 2131755701;

  public static final int n_tts_audio_team_trip_join = 2131755702;

  public static final int n_tts_audio_team_trip_quit = 2131755703;

  public static final int n_tts_audio_weng = 2131755704;

  public static final int n_tts_text_annotation = 2131755705;

  public static final int need_background_play = 2131755706;

  public static final int net_error = 2131755707;

  public static final int no = 2131755708;

  public static final int no_album_for_content = 2131755709;

  public static final int no_auth_device = 2131755710;

  public static final int no_content = 2131755711;

  public static final int no_content_now = 2131755712;

  public static final int no_content_to_play = 2131755713;

  public static final int no_copy_right = 2131755714;

  public static final int no_copy_right_album = 2131755715;

  public static final int no_copy_rights = 2131755716;

  public static final int not_a_vip = 2131755717;

  public static final int not_found = 2131755718;

  public static final int not_support_cmd = 2131755719;

  public static final int notification_dialog_cancel = 2131755720;

  public static final int notification_dialog_ok = 2131755721;

  public static final int notification_dialog_title = 2131755722;

  public static final int official_content = 2131755723;

  public static final int open = 2131755724;

  public static final int open_play_list = 2131755725;

  public static final int open_svip = 2131755726;

  public static final int order_tip = 2131755727;

  public static final int pal_service_disconnect = 2131755728;

  public static final int password_toggle_content_description = 2131755729;

  public static final int path_password_eye = 2131755730;

  public static final int path_password_eye_mask_strike_through = 2131755731;

  public static final int path_password_eye_mask_visible = 2131755732;

  public static final int path_password_strike_through = 2131755733;

  public static final int people_unit = 2131755734;

  public static final int personal = 2131755735;

  public static final int personal_login_expire_tip = 2131755736;

  public static final int personal_login_no_bind = 2131755737;

  public static final int personal_login_tip = 2131755738;

  public static final int phone_auth_disclaimers_agree = 2131755739;

  public static final int phone_auth_qrcore = 2131755740;

  public static final int phone_auth_timeout = 2131755741;

  public static final int phone_shared = 2131755742;

  public static final int play_all = 2131755743;

  public static final int play_book_no_auth = 2131755744;

  public static final int play_book_no_text_auto_next = 2131755745;

  public static final int play_history = 2131755746;

  public static final int play_no_auth_auto_next = 2131755747;

  public static final int play_you_like_song = 2131755748;

  public static final int player_load_data_first = 2131755749;

  public static final int player_load_data_last = 2131755750;

  public static final int podcast_history_no_content = 2131755751;

  public static final int podcast_history_progress = 2131755752;

  public static final int podcast_like_no_content = 2131755753;

  public static final int preload_selected = 2131755754;

  public static final int privacy_policy = 2131755755;

  public static final int protocol_open_source = 2131755756;

  public static final int protocol_privacy = 2131755757;

  public static final int protocol_user = 2131755758;

  public static final int push_app_name = 2131755759;

  public static final int push_music = 2131755760;

  public static final int push_news = 2131755761;

  public static final int push_radio = 2131755762;

  public static final int push_title = 2131755763;

  public static final int qq_music_bind_user = 2131755764;

  public static final int qq_recommended = 2131755765;

  public static final int quality_selected = 2131755766;

  public static final int quality_tone = 2131755767;

  public static final int radio_favor_fail_toast = 2131755768;

  public static final int radio_favor_toast = 2131755769;

  public static final int radio_unfavor_fail_toast = 2131755770;

  public static final int radio_unfavor_toast = 2131755771;

  /**
   * Java identifiers are case-sensitive, so reTry here (2131755772) and retry further down
   * (2131755787) are distinct fields. Each carries its own number, and the compiler accepts either
   * without warning.
   */
  public static final int reTry = 2131755772;

  public static final int read_agreement_driving_control_tip1 = 2131755773;

  public static final int read_agreement_driving_control_tip2 = 2131755774;

  public static final int recharge_success = 2131755775;

  public static final int recharge_vip_listen_full = 2131755776;

  public static final int recommend_for_you = 2131755777;

  public static final int recyclerview_old_version_tips = 2131755778;

  public static final int renew_success = 2131755779;

  public static final int renewals_svip = 2131755780;

  public static final int request_failed_with_msg = 2131755781;

  public static final int reset_success = 2131755782;

  public static final int resource_cannot_play = 2131755783;

  public static final int restore_factory_info_one = 2131755784;

  public static final int restore_factory_info_two = 2131755785;

  public static final int restore_factory_settings = 2131755786;

  public static final int retry = 2131755787;

  public static final int right_info = 2131755788;

  public static final int rqcode_refresh_again = 2131755789;

  public static final int rqcode_refresh_again_seconds = 2131755790;

  public static final int scan_success = 2131755791;

  public static final int scan_success_tip = 2131755792;

  public static final int scan_when_parked = 2131755793;

  public static final int scene_radio_privacy_off_toast = 2131755794;

  public static final int scene_radio_privacy_on_toast = 2131755795;

  public static final int sdk_cancel = 2131755796;

  public static final int sdk_dialog_update_title = 2131755797;

  public static final int sdk_ok = 2131755798;

  public static final int search_default_author = 2131755799;

  public static final int search_empty_query = 2131755800;

  public static final int search_hint = 2131755801;

  public static final int search_hint_content = 2131755802;

  public static final int search_hint_delete_ok = 2131755803;

  public static final int search_hint_delete_title = 2131755804;

  public static final int search_hint_title = 2131755805;

  public static final int search_history_hotword_title = 2131755806;

  public static final int search_history_list_title = 2131755807;

  public static final int search_ji = 2131755808;

  public static final int search_menu_title = 2131755809;

  public static final int search_no_content = 2131755810;

  public static final int search_song_num_str = 2131755811;

  public static final int search_tab_radio = 2131755812;

  public static final int search_tab_singer = 2131755813;

  public static final int search_tab_song = 2131755814;

  public static final int search_text_action = 2131755815;

  public static final int search_text_input_hint = 2131755816;

  public static final int search_text_local_sug_collapse = 2131755817;

  public static final int search_text_local_sug_expand = 2131755818;

  public static final int select_service_to_bind = 2131755819;

  public static final int selected_content_collection = 2131755820;

  public static final int skin_auto = 2131755821;

  public static final int skin_auto_mode = 2131755822;

  public static final int skin_auto_mode_close = 2131755823;

  public static final int skin_auto_mode_open = 2131755824;

  public static final int skin_change_waiting = 2131755825;

  public static final int skin_day_mode = 2131755826;

  public static final int skin_inuse = 2131755827;

  public static final int skin_night_mode = 2131755828;

  public static final int skin_night_mode_describe = 2131755829;

  public static final int skin_theme_change = 2131755830;

  public static final int skin_to_use = 2131755831;

  public static final int skin_update_error = 2131755832;

  public static final int skip_cannot_play = 2131755833;

  public static final int small_space = 2131755834;

  public static final int sota_check_default = 2131755835;

  public static final int sota_check_detecting = 2131755836;

  public static final int sota_check_download_fail = 2131755837;

  public static final int sota_check_download_success = 2131755838;

  public static final int sota_check_install_fail = 2131755839;

  public static final int sota_check_installing = 2131755840;

  public static final int sota_check_new_update = 2131755841;

  public static final int sota_check_new_version = 2131755842;

  public static final int sota_check_no_update = 2131755843;

  public static final int sota_confirm_cancel_text = 2131755844;

  public static final int sota_confirm_download_text = 2131755845;

  public static final int sota_confirm_install_text = 2131755846;

  public static final int sota_confirm_pause_text = 2131755847;

  public static final int sota_confirm_percent_zero = 2131755848;

  public static final int sota_update_text = 2131755849;

  public static final int sound_effect_disable = 2131755850;

  public static final int sound_effect_enable = 2131755851;

  public static final int speaker_back_text = 2131755852;

  public static final int speaker_bass_text = 2131755853;

  public static final int speaker_front_text = 2131755854;

  public static final int speaker_middle_text = 2131755855;

  public static final int splash_operation_skip_count_down = 2131755856;

  public static final int splash_sp_name = 2131755857;

  public static final int srl_component_falsify = 2131755858;

  public static final int srl_content_empty = 2131755859;

  public static final int start_sound_effect = 2131755860;

  public static final int status_bar_notification_info_overflow = 2131755861;

  public static final int switch_to_finder_and_select = 2131755862;

  public static final int taes_account_not_login = 2131755863;

  public static final int taes_channel_error_confirm = 2131755864;

  public static final int taes_channel_error_message = 2131755865;

  public static final int taes_channel_error_title = 2131755866;

  public static final int taes_channel_update_later = 2131755867;

  public static final int taes_channel_update_restart = 2131755868;

  public static final int taes_channel_update_restart_message = 2131755869;

  public static final int taes_channel_update_restart_title = 2131755870;

  public static final int tai_notification_open = 2131755871;

  public static final int taste_listening = 2131755872;

  public static final int taste_listening_middle_line = 2131755873;

  public static final int term_of_service = 2131755874;

  public static final int text_overflow = 2131755875;

  public static final int to_be_a_vip = 2131755876;

  public static final int today_hot_news = 2131755877;

  public static final int top_rank = 2131755878;

  public static final int traceport_app_name = 2131755879;

  public static final int txt_auto_sound_effect = 2131755880;

  public static final int txt_deep = 2131755881;

  public static final int txt_different_content_cannot_connect = 2131755882;

  public static final int txt_last_car_model_used = 2131755883;

  public static final int txt_may_out_of_shelf = 2131755884;

  public static final int txt_percent_unit = 2131755885;

  public static final int txt_related_videos = 2131755886;

  public static final int txt_reset = 2131755887;

  public static final int txt_soon_playing = 2131755888;

  public static final int txt_strength = 2131755889;

  public static final int txt_to_play = 2131755890;

  public static final int unit_song = 2131755891;

  public static final int unlike_now = 2131755892;

  public static final int use_qq_scan = 2131755893;

  public static final int use_wx_scan = 2131755894;

  public static final int use_wx_scan_register_book = 2131755895;

  public static final int user_center = 2131755896;

  public static final int user_center_bind_prompt = 2131755897;

  public static final int user_protocol_title = 2131755898;

  public static final int user_protocol_title_0 = 2131755899;

  public static final int user_protocol_title_1 = 2131755900;

  public static final int user_protocol_title_2 = 2131755901;

  public static final int vehicle_model_select = 2131755902;

  public static final int videoIndividuationHint = 2131755903;

  public static final int video_account_not_bind = 2131755904;

  public static final int video_bind = 2131755905;

  public static final int video_error_retry = 2131755906;

  public static final int video_hot = 2131755907;

  public static final int video_region = 2131755908;

  public static final int video_report_switch_change = 2131755909;

  public static final int video_topic = 2131755910;

  public static final int vip_expire_time = 2131755911;

  public static final int vip_expired = 2131755912;

  public static final int vip_hint_txt = 2131755913;

  public static final int vip_song_repository = 2131755914;

  public static final int vip_tips_txt = 2131755915;

  public static final int web_load_fail = 2131755916;

  public static final int web_load_retry = 2131755917;

  public static final int web_loading = 2131755918;

  public static final int web_title_privacy = 2131755919;

  public static final int web_title_service = 2131755920;

  public static final int webview_load_error = 2131755921;

  public static final int wechar_pay_success = 2131755922;

  public static final int wechat_pay = 2131755923;

  public static final int wechat_pay_error = 2131755924;

  public static final int wechat_paying = 2131755925;

  public static final int wx_scan_auth_phone_number = 2131755926;

  public static final int wx_scan_other_wx_invalid = 2131755927;

  public static final int wx_scan_qq_music_vip = 2131755928;

  public static final int wx_scan_qr_code_expire_login = 2131755929;

  public static final int wx_scan_qr_code_expire_step = 2131755930;

  public static final int wx_scan_qr_code_login = 2131755931;

  public static final int wx_scan_qr_code_step = 2131755932;

  public static final int wx_scan_taes_account = 2131755933;

  public static final int xiangsheng_fine_select = 2131755934;

  public static final int ximalaya_app_login = 2131755935;

  public static final int ximalaya_app_login_prompt = 2131755936;

  public static final int yes = 2131755937;

  /**
   * The last entry holds 2131755938, which is 930 above the first entry's 2131755008. Any lookup
   * that receives one of these numbers depends on the value compiled into the calling class
   * matching the entry it expects.
   */
  public static final int you_have_no_thing_listens = 2131755938;

  /**
   * The private no-argument constructor keeps code outside this class from creating instances, and
   * nothing inside creates one. Every member is static, so there is no per-instance state for an
   * instance to hold.
   */
  private R$string() {}
}
