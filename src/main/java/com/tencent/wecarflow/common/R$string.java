/*
 * Holds named integer identifiers for string resources, one public static final int per entry, so
 * code can refer to text by field rather than by raw number. The class has no behavior and cannot
 * be instantiated. All values are fixed when the class is initialized. Most fields get a literal
 * at their declaration, and four are assigned in the static block.
 */
package com.tencent.wecarflow.common;

/**
 * Final and holding only static members, so callers use the fields directly, for example passing
 * one where an Android API expects a string resource id.
 */
public final class R$string {
    /**
     * Because it is initialized with a literal, this field and every other field assigned at its
     * declaration is a constant variable. javac copies the value into callers, and the field may
     * be used as a switch case label. A changed number here therefore reaches already-compiled
     * callers only after they are rebuilt.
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
    /**
     * Values ascend in declaration order even where the names do not follow alphabetical order, as
     * here, where misc_label sits between the Prompt_ group and the abc_ group.
     */
    public static final int misc_label = 2131755030;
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
     * Numbers are not contiguous: 2131755058 is skipped before this field and 2131755066 a few
     * lines below. An id therefore cannot be derived by adding an offset to a neighbor's value.
     */
    public static final int account_delete = 2131755059;
    public static final int account_delete_phone_auth = 2131755060;
    public static final int account_disclaimers_agree = 2131755061;
    public static final int account_disclaimers_statement_0 = 2131755062;
    public static final int account_disclaimers_statement_1 = 2131755063;
    public static final int account_disclaimers_statement_2 = 2131755064;
    public static final int account_disclaimers_tips = 2131755065;
    public static final int account_loading = 2131755067;
    public static final int account_lock_tips = 2131755068;
    public static final int account_login_fail = 2131755069;
    public static final int account_login_qrcore = 2131755070;
    public static final int account_login_success = 2131755071;
    public static final int account_logout = 2131755072;
    public static final int account_logout_fail = 2131755073;
    public static final int account_logout_success = 2131755074;
    public static final int account_name_fail = 2131755077;
    public static final int account_phone_auth = 2131755079;
    public static final int account_renewal_success = 2131755080;
    public static final int account_scan_qrcore_success = 2131755081;
    public static final int account_switch = 2131755082;
    public static final int app_name = 2131755096;
    public static final int auto_play_switch_change = 2131755109;
    public static final int dialog_cancel = 2131755247;
    public static final int dialog_comfirm = 2131755248;
    public static final int dialog_go_setting = 2131755249;
    public static final int dialog_title = 2131755250;
    public static final int fragmentation_stack_help = 2131755439;
    public static final int fragmentation_stack_view = 2131755440;
    /**
     * These nine entries describe one bundled library (author, description, name, version, website
     * and link entries), and they are looked up by id like any other string.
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
    public static final int lifecycle_not_matched = 2131755482;
    /**
     * Declared without an initializer, so it is a blank final that must be assigned exactly once
     * in the static block below; javac rejects the class if that assignment is missing or
     * repeated. Unlike the literal-initialized fields, it is not a constant variable, so callers
     * read it at run time and cannot use it as a case label.
     */
    public static final int m_get_error;
    public static final int m_server_get_error;
    public static final int n_tts_audio_deng = 2131755699;
    public static final int n_tts_audio_ding = 2131755700;
    public static final int n_tts_audio_dong = 2131755701;
    public static final int n_tts_audio_team_trip_join = 2131755702;
    public static final int n_tts_audio_team_trip_quit = 2131755703;
    public static final int n_tts_audio_weng = 2131755704;
    public static final int n_tts_text_annotation = 2131755705;
    /**
     * A blank final like m_get_error. Its value from the static block, 2131755707, still falls
     * between n_tts_text_annotation (2131755705) and no (2131755708), which keeps the ascending
     * order.
     */
    public static final int net_error;
    public static final int no = 2131755708;
    public static final int no_content_now;
    public static final int notification_dialog_cancel = 2131755720;
    public static final int notification_dialog_ok = 2131755721;
    public static final int notification_dialog_title = 2131755722;
    public static final int order_tip = 2131755727;
    public static final int phone_auth_disclaimers_agree = 2131755739;
    public static final int phone_auth_qrcore = 2131755740;
    public static final int phone_auth_timeout = 2131755741;
    public static final int push_app_name = 2131755759;
    public static final int recyclerview_old_version_tips = 2131755778;
    public static final int rqcode_refresh_again = 2131755789;
    public static final int rqcode_refresh_again_seconds = 2131755790;
    public static final int scan_success = 2131755791;
    public static final int scan_success_tip = 2131755792;
    public static final int search_menu_title = 2131755809;
    public static final int status_bar_notification_info_overflow = 2131755861;
    public static final int traceport_app_name = 2131755879;
    public static final int video_report_switch_change = 2131755909;
    public static final int webview_load_error = 2131755921;
    public static final int wechar_pay_success = 2131755922;
    public static final int wechat_pay = 2131755923;
    public static final int wechat_pay_error = 2131755924;
    public static final int wechat_paying = 2131755925;
    public static final int yes = 2131755937;

    /**
     * Private and empty, so no instance can be created from outside and the class serves only as a
     * namespace for its constants.
     */
    private R$string() {
    }

    static {
        // Runs once when the class is initialized, before any of its fields is read, and assigns
        // the four blank finals. 2131755573 and 2131755612 both lie between 2131755482 and
        // 2131755699, matching where those fields are declared.
        m_get_error = 2131755573;
        m_server_get_error = 2131755612;
        net_error = 2131755707;
        // 2131755712 lands between no (2131755708) and notification_dialog_cancel (2131755720).
        // Any new value must differ from every other field's, since two names sharing a number
        // would refer to the same resource.
        no_content_now = 2131755712;
    }
}
