/*
 * Maps string resource names to fixed int IDs so other code can refer to each string by a named
 * constant instead of a raw number. The class holds nothing but these static fields and is never
 * instantiated; callers read the fields directly by name. Most fields are constant variables whose
 * values the Java compiler copies into every class that references them, while five are blank
 * finals filled in by the static block, so reading them goes through this class at run time.
 * Values rise strictly in declaration order, so no two names share an ID.
 */
package com.tencent.wecarflow.biz;

/**
 * Declared final and given only a private constructor, so it can be neither subclassed nor
 * instantiated; every member is a static int read through the class name.
 */
public final class R$string {
    /**
     * Like every field initialised on its own line, PAL_BOOT_COMPLETE is a constant variable: a
     * class that reads it compiles the number 2131755008 into its own bytecode. Changing a value
     * here therefore has no effect on such a class until it is recompiled too, and renaming a
     * field breaks those callers at compile time rather than at run time.
     */
    public static final int PAL_BOOT_COMPLETE = 2131755008;
    /**
     * The Prompt_ entries run one apart from 2131755009 to 2131755029, so their declaration order
     * matches the order of their values; a new name placed among them keeps the ascending order
     * only if it takes an unused value between its neighbours.
     */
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
    /**
     * Numbered 2131755030, exactly one above
     * Prompt_The_network_is_abnormal_Please_check_the_network and one below
     * abc_action_bar_home_description, so it follows the same sequence as its neighbours despite
     * its different naming style.
     */
    public static final int unnamedStringResource = 2131755030;
    /**
     * The abc_ group fills every value from 2131755031 to 2131755057 with no gaps, one value per
     * field across its 27 fields.
     */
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
    /**
     * Jumps from 2131755057 to 2131755059: no field here holds 2131755058, so the IDs are not one
     * apart throughout and code must not derive one ID from another by adding an offset.
     */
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
    /**
     * Another gap: account_logout_success is 2131755074 and account_name_fail is 2131755077, so
     * 2131755075 and 2131755076 belong to no field here.
     */
    public static final int account_name_fail = 2131755077;
    public static final int account_not_bind = 2131755078;
    public static final int account_phone_auth = 2131755079;
    public static final int account_renewal_success = 2131755080;
    public static final int account_scan_qrcore_success = 2131755081;
    public static final int account_switch = 2131755082;
    /**
     * Because these fields are plain ints, the compiler does not check that a string ID is passed
     * where a string ID is expected; passing app_name where an XML ID from R$xml is wanted
     * compiles without error, so the right class must be chosen by hand.
     */
    public static final int app_name = 2131755096;
    public static final int appbar_scrolling_view_behavior = 2131755106;
    public static final int auto_play_switch_change = 2131755109;
    public static final int bottom_sheet_behavior = 2131755127;
    public static final int bottomsheet_action_expand_halfway = 2131755128;
    public static final int broadcast_program_not_start = 2131755131;
    public static final int broadcast_title_local = 2131755133;
    public static final int broadcast_title_national = 2131755134;
    public static final int broadcast_title_network = 2131755135;
    public static final int cannot_open_play_list = 2131755138;
    public static final int character_counter_content_description = 2131755140;
    public static final int character_counter_overflowed_content_description = 2131755141;
    public static final int character_counter_pattern = 2131755142;
    public static final int chip_text = 2131755143;
    public static final int clear_text_end_icon_content_description = 2131755162;
    public static final int close_play_list = 2131755170;
    public static final int current_no_play = 2131755197;
    public static final int define_roundedimageview = 2131755199;
    public static final int dialog_cancel = 2131755247;
    public static final int dialog_comfirm = 2131755248;
    public static final int dialog_go_setting = 2131755249;
    public static final int dialog_title = 2131755250;
    public static final int donot_support_prev = 2131755253;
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
    public static final int exposed_dropdown_menu_content_description = 2131755272;
    public static final int fab_transformation_scrim_behavior = 2131755273;
    public static final int fab_transformation_sheet_behavior = 2131755274;
    /**
     * The largest jump in the class: fab_transformation_sheet_behavior is 2131755274 and
     * fragmentation_stack_help is 2131755439, leaving 164 values between them that no field here
     * holds.
     */
    public static final int fragmentation_stack_help = 2131755439;
    public static final int fragmentation_stack_view = 2131755440;
    public static final int hide_bottom_view_on_scroll_behavior = 2131755452;
    public static final int hot_word_hint = 2131755457;
    public static final int icon_content_description = 2131755458;
    public static final int item_view_role_description = 2131755462;
    /**
     * The library_ fields come in two contiguous runs of nine, 2131755464 to 2131755472 and
     * 2131755473 to 2131755481. The runs differ in one suffix: the first has licenseLink where the
     * second has licenseId.
     */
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
    /**
     * Declared without a value, like_now is a blank final set once in the static block to
     * 2131755483, between lifecycle_not_matched and login_dialog_service. Because it is not a
     * constant variable, callers read it from this class at run time, it cannot label a case in a
     * switch statement, and its first read triggers initialisation of R$string.
     */
    public static final int like_now;
    public static final int login_dialog_service = 2131755490;
    /**
     * The m_ group starts at 2131755503 and rises with gaps; for example m_auth_error at
     * 2131755517 is followed by m_binding_music at 2131755532, leaving 14 values unused here.
     */
    public static final int m_account_code_failed_qr_code_retry = 2131755503;
    public static final int m_account_code_info_null = 2131755504;
    public static final int m_account_login_status_null = 2131755505;
    public static final int m_account_logout_failed = 2131755506;
    public static final int m_account_logout_result_null = 2131755507;
    /**
     * Blank final filled in as 2131755508, exactly the value skipped between
     * m_account_logout_result_null at 2131755507 and m_account_qrcode_expire_failed at 2131755509,
     * so the ascending order holds even though the number is not written on this line.
     */
    public static final int m_account_no_net;
    public static final int m_account_qrcode_expire_failed = 2131755509;
    public static final int m_account_qrcode_url_empty = 2131755510;
    public static final int m_account_update_session_key = 2131755511;
    public static final int m_already_open = 2131755512;
    public static final int m_already_the_first = 2131755513;
    public static final int m_already_the_last = 2131755514;
    public static final int m_audio_book_no_next = 2131755515;
    public static final int m_audio_book_no_pre = 2131755516;
    public static final int m_auth_error = 2131755517;
    public static final int m_binding_music = 2131755532;
    public static final int m_binding_success = 2131755537;
    public static final int m_binding_to_play_music = 2131755538;
    public static final int m_cannot_like = 2131755541;
    public static final int m_cannot_like_songlist = 2131755542;
    public static final int m_cannot_switch_mode = 2131755543;
    public static final int m_cannot_switch_shuffle_mode = 2131755544;
    public static final int m_current_song = 2131755546;
    public static final int m_current_song_no_author = 2131755547;
    public static final int m_enter_casual = 2131755554;
    public static final int m_expire = 2131755555;
    public static final int m_favor_view_login = 2131755561;
    public static final int m_find_item_music = 2131755564;
    public static final int m_find_item_news = 2131755565;
    public static final int m_find_item_news1 = 2131755566;
    public static final int m_find_item_program = 2131755567;
    public static final int m_fun_listening_is_the_desktop = 2131755571;
    public static final int m_get_account_service_error = 2131755572;
    public static final int m_get_error = 2131755573;
    public static final int m_get_fail = 2131755574;
    public static final int m_get_qrcode_error = 2131755575;
    public static final int m_get_qrcode_timeout_error = 2131755576;
    public static final int m_get_userinfo_null = 2131755577;
    public static final int m_invalid_param = 2131755580;
    public static final int m_is_playing = 2131755581;
    public static final int m_like_done = 2131755582;
    public static final int m_like_unlogin = 2131755585;
    public static final int m_login_music = 2131755587;
    public static final int m_login_recommed_book = 2131755588;
    public static final int m_login_to_play_music = 2131755590;
    public static final int m_logout_success = 2131755591;
    public static final int m_main_like_list = 2131755592;
    public static final int m_main_order = 2131755593;
    public static final int m_main_playlist = 2131755594;
    public static final int m_main_random = 2131755595;
    public static final int m_main_single = 2131755596;
    public static final int m_no_data_error = 2131755597;
    /**
     * Same pattern: the static block gives 2131755598, between m_no_data_error at 2131755597 and
     * m_notification_text at 2131755599. A switch over string IDs cannot use this field as a case
     * label, so it can be tested only with an ordinary comparison.
     */
    public static final int m_no_network;
    public static final int m_notification_text = 2131755599;
    public static final int m_notification_title = 2131755600;
    public static final int m_ok = 2131755601;
    public static final int m_ok_close = 2131755602;
    public static final int m_qq_expire = 2131755606;
    public static final int m_qqmusic_wx_expire = 2131755607;
    public static final int m_random_mode = 2131755608;
    public static final int m_sequence_mode = 2131755611;
    public static final int m_server_get_error = 2131755612;
    public static final int m_server_req_error = 2131755613;
    public static final int m_set_time = 2131755615;
    public static final int m_single_mode = 2131755618;
    public static final int m_tts_data_init = 2131755624;
    public static final int m_unbinding_success = 2131755630;
    public static final int m_unlike_done = 2131755631;
    public static final int m_unlike_todo = 2131755633;
    public static final int m_wx_expire = 2131755634;
    /**
     * The material_ group is contiguous, from 2131755636 to 2131755655 across 20 fields.
     */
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
    /**
     * The mtrl_ group is contiguous as well, from 2131755662 to 2131755696 across 35 fields.
     */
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
    public static final int n_tts_audio_deng = 2131755699;
    public static final int n_tts_audio_ding = 2131755700;
    public static final int n_tts_audio_dong = 2131755701;
    public static final int n_tts_audio_team_trip_join = 2131755702;
    public static final int n_tts_audio_team_trip_quit = 2131755703;
    public static final int n_tts_audio_weng = 2131755704;
    public static final int n_tts_text_annotation = 2131755705;
    public static final int net_error = 2131755707;
    public static final int no = 2131755708;
    public static final int no_auth_device = 2131755710;
    public static final int no_content_now = 2131755712;
    public static final int no_copy_right = 2131755714;
    public static final int no_copy_rights = 2131755716;
    public static final int not_found = 2131755718;
    public static final int not_support_cmd = 2131755719;
    public static final int notification_dialog_cancel = 2131755720;
    public static final int notification_dialog_ok = 2131755721;
    public static final int notification_dialog_title = 2131755722;
    public static final int open_play_list = 2131755725;
    public static final int order_tip = 2131755727;
    public static final int pal_service_disconnect = 2131755728;
    public static final int password_toggle_content_description = 2131755729;
    public static final int path_password_eye = 2131755730;
    public static final int path_password_eye_mask_strike_through = 2131755731;
    public static final int path_password_eye_mask_visible = 2131755732;
    public static final int path_password_strike_through = 2131755733;
    public static final int phone_auth_disclaimers_agree = 2131755739;
    public static final int phone_auth_qrcore = 2131755740;
    public static final int phone_auth_timeout = 2131755741;
    public static final int play_you_like_song = 2131755748;
    public static final int privacy_policy = 2131755755;
    public static final int push_app_name = 2131755759;
    public static final int recyclerview_old_version_tips = 2131755778;
    public static final int request_failed_with_msg = 2131755781;
    /**
     * Assigned 2131755788 in the static block, between request_failed_with_msg at 2131755781 and
     * rqcode_refresh_again at 2131755789.
     */
    public static final int right_info;
    public static final int rqcode_refresh_again = 2131755789;
    public static final int rqcode_refresh_again_seconds = 2131755790;
    public static final int scan_success = 2131755791;
    public static final int scan_success_tip = 2131755792;
    public static final int search_menu_title = 2131755809;
    public static final int search_tab_radio = 2131755812;
    public static final int search_tab_singer = 2131755813;
    public static final int search_tab_song = 2131755814;
    public static final int status_bar_notification_info_overflow = 2131755861;
    public static final int switch_to_finder_and_select = 2131755862;
    public static final int term_of_service = 2131755874;
    public static final int traceport_app_name = 2131755879;
    /**
     * Assigned 2131755892 in the static block, between traceport_app_name at 2131755879 and
     * video_report_switch_change at 2131755909. Its pair like_now is handled the same way, so both
     * are read at run time, while m_like_done and m_unlike_done remain inlined constants.
     */
    public static final int unlike_now;
    public static final int video_report_switch_change = 2131755909;
    public static final int vip_hint_txt = 2131755913;
    public static final int vip_tips_txt = 2131755915;
    public static final int webview_load_error = 2131755921;
    public static final int wechar_pay_success = 2131755922;
    public static final int wechat_pay = 2131755923;
    public static final int wechat_pay_error = 2131755924;
    public static final int wechat_paying = 2131755925;
    /**
     * The highest string value here is 2131755937. With PAL_BOOT_COMPLETE at 2131755008, the range
     * spans 930 numbers, far more than the fields declared, so the values are sparse.
     */
    public static final int yes = 2131755937;

    /**
     * Private and empty, so no instance of R$string can be created outside this class, and none is
     * created inside it.
     */
    private R$string() {
    }

    // Assigned here rather than inline so these values are not compile-time constants.
    static {
        // Runs once, when R$string is initialised, and must assign each of the five blank finals
        // exactly once, or the class does not compile. The order of the five assignments does not
        // matter, since none of them reads another field.
        like_now = 2131755483;
        m_account_no_net = 2131755508;
        m_no_network = 2131755598;
        right_info = 2131755788;
        unlike_now = 2131755892;
    }
}
