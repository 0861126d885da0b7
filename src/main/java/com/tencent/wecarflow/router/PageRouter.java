/*
 * Maps string page names to screens. registerRoutes gives the FlowRouter instance a page type and
 * a launch mode for every name. The names registered with page type 1 are the ones createFragment
 * can build as a Fragment. The four registered with page type 2 are the ones openPageActivity
 * starts as activities. createFragment pulls typed values out of an untyped parameter map, hands
 * them to the target class's static factory, and then makes sure the result's argument Bundle
 * carries the page name under "page". A new page needs a registration pair here plus a branch in
 * the matching dispatch method, with the same string in each place, because lookup uses
 * String.equals.
 */
package com.tencent.wecarflow.router;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.tencent.wecarflow.accountdialog.QrCodeAccountDialog;
import com.tencent.wecarflow.accountdialog.TaesAccountDialog;
import com.tencent.wecarflow.accountdialog.TaesLoginDialog;
import com.tencent.wecarflow.accountdialog.TaesLogoutDialog;
import com.tencent.wecarflow.bean.ProvinceInfo;
import com.tencent.wecarflow.hippy.base.JsCommonFragment;
import com.tencent.wecarflow.hippy.base.JsFragmentHostActivity;
import com.tencent.wecarflow.newui.albumlist.FlowAlbumListFragment;
import com.tencent.wecarflow.newui.bindservice.FlowBindDialog;
import com.tencent.wecarflow.newui.bindservice.FlowBindGuideFragment;
import com.tencent.wecarflow.newui.bindservice.FlowBindSettingFragment;
import com.tencent.wecarflow.newui.broadcastlist.FlowBroadcastListFragment;
import com.tencent.wecarflow.newui.categorylist.FlowCategoryListFragment;
import com.tencent.wecarflow.newui.detailpage.mixedflow.FlowDetailMixedflowFragment;
import com.tencent.wecarflow.newui.detailpage.music.funrec.FlowDetailFunRecFragment;
import com.tencent.wecarflow.newui.detailpage.music.funsong.FlowDetailFunSongFragment;
import com.tencent.wecarflow.newui.detailpage.music.hifi.FlowDetailHifiSonglistFragment;
import com.tencent.wecarflow.newui.detailpage.music.multirec.FlowDetailMultiRecSonglistFragment;
import com.tencent.wecarflow.newui.detailpage.music.qqmusic.FlowDetailQQMusicSonglistFragment;
import com.tencent.wecarflow.newui.detailpage.music.qqmusicrec.QQMusicRecFragment;
import com.tencent.wecarflow.newui.detailpage.music.singer.FlowDetailSingerFragment;
import com.tencent.wecarflow.newui.detailpage.music.singeralbum.SingerAlbumSonglistFragment;
import com.tencent.wecarflow.newui.detailpage.music.toprank.TopRankSonglistFragment;
import com.tencent.wecarflow.newui.detailpage.podcast.FlowPodcastBookDetailFragment;
import com.tencent.wecarflow.newui.detailpage.podcast.PodcastRadioDetailFragment;
import com.tencent.wecarflow.newui.hotsinger.HotSingerFragment;
import com.tencent.wecarflow.newui.mediataglist.FlowMediaTagListFragment;
import com.tencent.wecarflow.newui.personcenter.PersonalCenterFragment;
import com.tencent.wecarflow.newui.player.BroadcastPlayerFragment;
import com.tencent.wecarflow.newui.player.MusicLyricFragment;
import com.tencent.wecarflow.newui.player.MusicPlayerFragment;
import com.tencent.wecarflow.newui.player.NewsPlayerFragment;
import com.tencent.wecarflow.newui.player.PodcastPlayerFragment;
import com.tencent.wecarflow.newui.search.FlowSearchMainFragment;
import com.tencent.wecarflow.newui.settings.FlowDevicePrivacySettingFragment;
import com.tencent.wecarflow.newui.settings.FlowSettingFragment;
import com.tencent.wecarflow.newui.skin.SkinManageFragment;
import com.tencent.wecarflow.newui.videolist.VideoListFragment;
import com.tencent.wecarflow.ui.debug.SettingsDebugFragment;
import com.tencent.wecarflow.ui.hippyfragment.AccountVipFragment;
import com.tencent.wecarflow.ui.hippyfragment.PodcastMainFragment;
import com.tencent.wecarflow.ui.webview.CommonLinkWebActivity;
import com.tencent.wecarflow.ui.webview.WebViewActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no fields. Each method works only from its arguments and from the object returned by
 * FlowRouter.getInstance(), so the class holds no routing state of its own.
 */
public final class PageRouter {

    /**
     * 注册
     */
    public static void registerRoutes() {
        // 服务绑定
        FlowRouter.getInstance().registerPageType(
                "qflow_service_binding_single", 1);
        // Every route is registered as a pair of calls: registerPageType with the name and a type
        // number, then registerLaunchMode with the same name and a mode number. The single-binding
        // dialog gets type 1 and mode 2. Both calls must spell the name the same way, or the
        // router will hold only one of the two settings for it.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_service_binding_single", 2);
        // "qflow_service_binding_setting" uses the same numbers as the binding dialog above.
        // createFragment builds it as FlowBindSettingFragment from the sourceInfo parameter alone.
        FlowRouter.getInstance().registerPageType(
                "qflow_service_binding_setting", 1);
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_service_binding_setting", 2);
        // The binding guide also gets type 1 and mode 2. It shares mode 2 with the other two
        // binding pages, the two settings pages, the four TAES account pages and the VIP pay page.
        // Every other fragment page uses mode 1 or 3.
        FlowRouter.getInstance().registerPageType(
                "qflow_service_binding_guide", 1);
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_service_binding_guide", 2);
        // 设置
        FlowRouter.getInstance().registerPageType(
                "qflow_personal_setting", 1);
        // Personal settings gets launch mode 2 like the binding pages. In createFragment this name
        // produces FlowSettingFragment, built from sourceInfo only.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_personal_setting", 2);
        FlowRouter.getInstance().registerPageType(
                "qflow_device_privacy_setting", 1);
        // Device privacy settings keeps the same mode-2 pairing. Its fragment,
        // FlowDevicePrivacySettingFragment, also takes only sourceInfo.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_device_privacy_setting", 2);
        // music_sheet
        FlowRouter.getInstance().registerPageType(
                "qflow_music_sheet", 1);
        // Music sheet and podcast sheet both register launch mode 1. Both become
        // FlowAlbumListFragment, but through different factories with different parameter keys, so
        // they are told apart by name and not by class.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_music_sheet", 1);
        // podcast_sheet
        FlowRouter.getInstance().registerPageType(
                "qflow_podcast_sheet", 1);
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_podcast_sheet", 1);
        // podcast 直播
        FlowRouter.getInstance().registerPageType(
                "qflow_player_broadcast", 1);
        // The live-broadcast player opens the run of player pages, all with type 1 and launch mode
        // 3. Mode 3 is shared with the detail pages and the two galaxysound pages further down.
        // This player is the only one whose factory takes a ProvinceInfo object and a raw List
        // from the parameter map.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_player_broadcast", 3);
        // podcast 新闻电台
        FlowRouter.getInstance().registerPageType(
                "qflow_player_news", 1);
        // The news player gets mode 3 like the other players. Its createFragment branch reads only
        // the image key.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_player_news", 3);
        // 歌词页
        FlowRouter.getInstance().registerPageType(
                "qflow_player_lyric", 1);
        // The lyric page is registered alongside the players with mode 3 and is built from
        // extraAction alone.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_player_lyric", 3);
        // podcast radio
        FlowRouter.getInstance().registerPageType(
                "qflow_player_radio", 1);
        // The podcast radio and podcast book players map to one class, PodcastPlayerFragment. They
        // use different factories, newRadioInstance and newBookInstance, and both get mode 3.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_player_radio", 3);
        // podcast book
        FlowRouter.getInstance().registerPageType(
                "qflow_player_book", 1);
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_player_book", 3);
        // music
        FlowRouter.getInstance().registerPageType(
                "qflow_player_music", 1);
        // Music, music radio, mixed and scenes radio all map to MusicPlayerFragment through four
        // factories, and all four get mode 3. Only the scenes factory takes no arguments.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_player_music", 3);
        // music radio
        FlowRouter.getInstance().registerPageType(
                "qflow_player_music_radio", 1);
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_player_music_radio", 3);
        // mixedType
        FlowRouter.getInstance().registerPageType(
                "qflow_player_mixed", 1);
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_player_mixed", 3);
        // scenes radio
        FlowRouter.getInstance().registerPageType(
                "qflow_player_scenes_radio", 1);
        // Scenes radio is the one player whose branch reads nothing from params. Routing it with a
        // null map therefore still yields a fragment.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_player_scenes_radio", 3);
        // video
        FlowRouter.getInstance().registerPageType(
                "qflow_video_list_selected", 1);
        // The selected video list uses launch mode 1 and becomes VideoListFragment, built from
        // four string parameters.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_video_list_selected", 1);
        // broadcast_sheet
        FlowRouter.getInstance().registerPageType(
                "qflow_broadcast_sheet", 1);
        // The broadcast sheet gets mode 1 and becomes FlowBroadcastListFragment. Its province name
        // and id are both read as strings.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_broadcast_sheet", 1);
        // skin_manager
        FlowRouter.getInstance().registerPageType(
                "qflow_skin_manager", 1);
        // The skin manager gets mode 1. Its factory takes no arguments, so this branch never reads
        // params.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_skin_manager", 1);
        // 401
        FlowRouter.getInstance().registerPageType(
                "qflow_page_401", 1);
        // "qflow_page_401" is routed to PersonalCenterFragment. It is registered with type 1 and
        // mode 1, like the other list and home pages.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_page_401", 1);
        // 演唱家
        FlowRouter.getInstance().registerPageType(
                "qflow_singers", 1);
        // The singers page gets mode 1 and becomes HotSingerFragment, built from sourceInfo.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_singers", 1);
        // taes 账号相关页面
        FlowRouter.getInstance().registerPageType(
                "qflow_taes_account_expired", 1);
        // Four TAES account names follow, all with type 1 and mode 2. In createFragment each
        // becomes a different dialog class built from the same two keys, sourceInfo and openFrom.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_taes_account_expired", 2);

        FlowRouter.getInstance().registerPageType(
                "qflow_taes_account_login", 1);
        // The login dialog keeps the same mode-2 pairing as the other account dialogs.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_taes_account_login", 2);

        FlowRouter.getInstance().registerPageType(
                "qflow_taes_account_delete", 1);
        // The account delete dialog is built as TaesAccountDialog and gets mode 2.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_taes_account_delete", 2);

        FlowRouter.getInstance().registerPageType(
                "qflow_taes_account_logout", 1);
        // The logout dialog, TaesLogoutDialog, completes the mode-2 account group.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_taes_account_logout", 2);

        // 混合推荐页
        FlowRouter.getInstance().registerPageType(
                "qflow_detail_mixed_flow", 1);
        // The detail pages from here through hifi all get launch mode 3, matching the players.
        // Most of their factories share the same six keys: an id, action, sourceInfo, openFrom,
        // title and image.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_detail_mixed_flow", 3);

        // 分集列表
        FlowRouter.getInstance().registerPageType(
                "qflow_detail_booklist", 1);
        // The episode list becomes FlowPodcastBookDetailFragment, with albumId as its id key.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_detail_booklist", 3);

        // 电台分集列表
        FlowRouter.getInstance().registerPageType(
                "qflow_detail_radiolist", 1);
        // The radio episode list becomes PodcastRadioDetailFragment. Its parameter layout is
        // identical to the book list.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_detail_radiolist", 3);

        // funrec
        FlowRouter.getInstance().registerPageType(
                "qflow_detail_funrec", 1);
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_detail_funrec", 3);

        // 演唱家详情
        FlowRouter.getInstance().registerPageType(
                "qflow_detail_singer", 1);
        // The singer detail page reads singerId where the other detail pages read albumId. A
        // caller that passes albumId here gives the factory a null id.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_detail_singer", 3);

        // qqmusic 首页
        FlowRouter.getInstance().registerPageType(
                "qflow_detail_first_page_music", 1);
        // "qflow_detail_first_page_music" becomes FlowDetailMultiRecSonglistFragment. It takes a
        // generic id key plus two Integer keys, uiType and uiSubType.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_detail_first_page_music", 3);

        // qqmusic fun song
        FlowRouter.getInstance().registerPageType(
                "qflow_detail_fun_song", 1);
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_detail_fun_song", 3);

        // qqmusic-rec
        FlowRouter.getInstance().registerPageType(
                "qflow_detail_rec", 1);
        // The recommendation detail page reads recItemId and recItemType instead of a single album
        // id.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_detail_rec", 3);

        // qqmusic-album
        FlowRouter.getInstance().registerPageType(
                "qflow_detail_album", 1);
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_detail_album", 3);

        // qqmusic-toplist
        FlowRouter.getInstance().registerPageType(
                "qflow_detail_toplist", 1);
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_detail_toplist", 3);

        // qqmusic-songlist
        FlowRouter.getInstance().registerPageType(
                "qflow_detail_songlist", 1);
        // The songlist detail page is the only detail page that also reads a Boolean, favorable.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_detail_songlist", 3);

        // qqmusic-hifi
        FlowRouter.getInstance().registerPageType(
                "qflow_detail_hifi", 1);
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_detail_hifi", 3);

        //music_category
        FlowRouter.getInstance().registerPageType(
                "qflow_music_category", 1);
        // Music, podcast and broadcast category pages share launch mode 1. All three are
        // FlowCategoryListFragment variants chosen by factory method.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_music_category", 1);

        //podcast_category
        FlowRouter.getInstance().registerPageType(
                "qflow_podcast_category", 1);
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_podcast_category", 1);

        //broadcast_category
        FlowRouter.getInstance().registerPageType(
                "qflow_broadcast_category", 1);
        // The broadcast category branch reads a provinceList string in place of sourceInfo, unlike
        // the other two category pages.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_broadcast_category", 1);

        // search
        FlowRouter.getInstance().registerPageType(
                "qflow_search", 1);
        // Search gets mode 1 and passes only hotWord to FlowSearchMainFragment.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_search", 1);

        //video mv
        FlowRouter.getInstance().registerPageType(
                "qflow_video_mv", 1);
        // MV, rank, music radio, podcast secondary, history and like pages all become
        // FlowMediaTagListFragment through separate factories, and all get launch mode 1.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_video_mv", 1);


        //rank
        FlowRouter.getInstance().registerPageType(
                "qflow_rank", 1);
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_rank", 1);

        //qqmusicradio
        FlowRouter.getInstance().registerPageType(
                "qflow_qqmusicradio", 1);
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_qqmusicradio", 1);

        //qqmusic-newsongtracklist
        FlowRouter.getInstance().registerPageType(
                "qflow_detail_newsongtracklist", 1);
        // The new-song track list also becomes FlowMediaTagListFragment. Unlike its siblings it
        // registers launch mode 3, putting it with the detail pages.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_detail_newsongtracklist", 3);

        //podcast-secondary
        FlowRouter.getInstance().registerPageType(
                "qflow_podcast_secondary", 1);
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_podcast_secondary", 1);

        //history
        FlowRouter.getInstance().registerPageType(
                "qflow_history_page", 1);
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_history_page", 1);

        //like
        FlowRouter.getInstance().registerPageType(
                "qflow_like_page", 1);
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_like_page", 1);

        //debugsetting
        FlowRouter.getInstance().registerPageType(
                "qflow_debug_setting", 1);
        // The debug settings page gets mode 1. Its factory takes no arguments.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_debug_setting", 1);

        //podcast-main
        FlowRouter.getInstance().registerPageType(
                "qflow_podcast_main", 1);
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_podcast_main", 1);

        //broadcast-main
        FlowRouter.getInstance().registerPageType(
                "qflow_broadcast_main", 1);
        // Podcast main and broadcast main both become PodcastMainFragment through argument-less
        // factories, each with mode 1.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_broadcast_main", 1);

        // account pay
        FlowRouter.getInstance().registerPageType(
                "qflow_page_vip_pay", 1);
        // VIP pay is the last mode-2 page. Its fragment takes six parameters, including an Integer
        // quality and a Boolean isVipContinueRenew.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_page_vip_pay", 2);

        // web_view
        FlowRouter.getInstance().registerPageType(
                "qflow_page_html", 2);
        // Page type 2 starts here. The four type-2 names, html, common_agreement_link, video play
        // and ad video player, all get launch mode 1. They have no branch in createFragment, which
        // returns null for them; openPageActivity starts them instead.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_page_html", 1);
        //本地web
        FlowRouter.getInstance().registerPageType(
                "common_agreement_link", 2);
        // The local agreement page is type 2, so it is opened through CommonLinkWebActivity in
        // openPageActivity.
        FlowRouter.getInstance().registerLaunchMode(
                "common_agreement_link", 1);

        // 视频播放
        FlowRouter.getInstance().registerPageType(
                "qflow_video_play", 2);
        // Video play is type 2 and is started through JsFragmentHostActivity.starVideoPlay.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_video_play", 1);

        // 视频广告播放
        FlowRouter.getInstance().registerPageType(
                "qflow_ad_video_player", 2);
        // Ad video playback is type 2 and is started through
        // JsFragmentHostActivity.starAdVideoPlay.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_ad_video_player", 1);

        // 动态页
        FlowRouter.getInstance().registerPageType(
                "qflow_dynamic", 1);
        // The plain dynamic page and its parameterised variant both get type 1 and mode 1. Both
        // become JsCommonFragment; only the second reads a nested map.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_dynamic", 1);
        FlowRouter.getInstance().registerPageType(
                "qflow_dynamic_with_params", 1);
        // "qflow_dynamic_with_params" expects its extra values nested under a single "params" key,
        // not spread across the top-level map.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_dynamic_with_params", 1);

        // 视频标签页
        FlowRouter.getInstance().registerPageType(
                "qflow_video_tag", 1);
        // The video tag and video category list pages are JsCommonFragment variants with type 1
        // and mode 1.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_video_tag", 1);

        //视频-分类列表
        FlowRouter.getInstance().registerPageType(
                "qflow_video_list_tag", 1);
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_video_list_tag", 1);

        // galaxysound
        FlowRouter.getInstance().registerPageType(
                "qflow_page_galaxysound", 1);
        // The galaxysound page and its edit page return to launch mode 3 and are JsCommonFragment
        // variants.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_page_galaxysound", 3);
        // galaxysound 编辑
        FlowRouter.getInstance().registerPageType(
                "qflow_page_galaxysound_edit", 1);
        // The edit page is the last registration. It is the only page here whose factory takes an
        // effect id, name and icon link.
        FlowRouter.getInstance().registerLaunchMode(
                "qflow_page_galaxysound_edit", 3);
    }

    /**
     * 获取Fragment
     *
     * @param page   page
     * @param params 页面参数
     * @return Fragment
     */
    public static Fragment createFragment(String page, Map params) {
        // A null or empty name returns null before params is touched. Callers must be ready for
        // null, because unknown names also return null at the end.
        if (TextUtils.isEmpty(page)) {
            return null;
        }
        // Names are compared with equals on the known non-null page. They are all distinct, so
        // branch order does not change the result. Each branch casts values from params to the
        // factory's parameter types. An absent key yields null, and a value of another type throws
        // ClassCastException. params must be non-null for every branch that reads from it.
        if (page.equals("qflow_service_binding_single")) {
            // 服务绑定弹窗
            FlowBindDialog dialog = FlowBindDialog.newInstance(
                    (String) params.get("sourceInfo"),
                    (Integer) params.get("cpId"),
                    (String) params.get("serviceDataJson"),
                    (String) params.get("openFrom"));
            // getArguments can be null if the factory stored no Bundle, so a fresh Bundle is
            // created before the page name is written.
            Bundle bundle = dialog.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // The page name is only written when "page" is missing or empty. Any "page" value the
            // factory already stored is kept. For example, with no stored value, the Bundle ends
            // up with "page" set to "qflow_service_binding_single".
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            // setArguments attaches the freshly created Bundle in the null case. Otherwise it
            // re-sets the same Bundle the dialog already held.
            dialog.setArguments(bundle);
            // The dialog is returned typed as Fragment, so callers treat dialogs and full pages
            // the same way.
            return dialog;
        } else if (page.equals("qflow_service_binding_setting")) {
            // 服务绑定设置
            FlowBindSettingFragment dialog = FlowBindSettingFragment.newInstance(
                    (String) params.get("sourceInfo"));
            // Only sourceInfo feeds this fragment. Every other key in params is ignored for this
            // name.
            Bundle bundle = dialog.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            dialog.setArguments(bundle);
            return dialog;
        } else if (page.equals("qflow_service_binding_guide")) {
            // 服务绑定引导
            FlowBindGuideFragment dialog = FlowBindGuideFragment.newInstance(
                    (String) params.get("sourceInfo"));
            Bundle bundle = dialog.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            dialog.setArguments(bundle);
            return dialog;
        } else if (page.equals("qflow_personal_setting")) {
            // 个人中心设置
            FlowSettingFragment dialog = FlowSettingFragment.newInstance(
                    (String) params.get("sourceInfo"));
            Bundle bundle = dialog.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            dialog.setArguments(bundle);
            return dialog;
        } else if (page.equals("qflow_device_privacy_setting")) {
            // 隐私权限设置
            FlowDevicePrivacySettingFragment dialog = FlowDevicePrivacySettingFragment.newInstance(
                    (String) params.get("sourceInfo"));
            Bundle bundle = dialog.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            dialog.setArguments(bundle);
            return dialog;
        } else if (page.equals("qflow_music_sheet")) {
            // music_sheet
            FlowAlbumListFragment dialog = FlowAlbumListFragment.newMusicSheetFragment(
                    (String) params.get("title"),
                    (String) params.get("albumId"),
                    (String) params.get("sourceInfo"),
                    (String) params.get("fromPage"),
                    (String) params.get("type"),
                    (Boolean) params.get("isAutoPlay"));
            // The music sheet reads six keys. isAutoPlay must be a Boolean object: a string such
            // as "true" fails the cast with ClassCastException, and a missing key passes null to
            // the factory.
            Bundle bundle = dialog.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            dialog.setArguments(bundle);
            return dialog;
        } else if (page.equals("qflow_podcast_sheet")) {
            // podcast_sheet
            FlowAlbumListFragment dialog = FlowAlbumListFragment.newPodcastSheetFragment(
                    (String) params.get("title"),
                    (String) params.get("tagType"),
                    (String) params.get("sourceInfo"),
                    (Boolean) params.get("showRank"));
            // The podcast sheet takes tagType as a String and showRank as a Boolean. It reuses
            // FlowAlbumListFragment, so the page name in the Bundle is what marks which sheet was
            // requested.
            Bundle bundle = dialog.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            dialog.setArguments(bundle);
            return dialog;
        } else if (page.equals("qflow_player_broadcast")) {
            //podcast 直播
            BroadcastPlayerFragment fragment = BroadcastPlayerFragment.newInstance(
                    (String) params.get("moduleType"),
                    (String) params.get("moduleSubType"),
                    (ProvinceInfo) params.get("provinceInfo"),
                    (List) params.get("list"),
                    (Integer) params.get("jumpType")
            );
            // The broadcast player needs a ProvinceInfo instance under provinceInfo, a List under
            // list and an Integer jumpType. The list is taken as a raw List, so its element type
            // is not checked here.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_player_news")) {
            //podcast 新闻电台
            NewsPlayerFragment fragment = NewsPlayerFragment.newInstance(
                    (String) params.get("image")
            );
            // The news player receives only the image string. Other player settings come from its
            // factory, not from params.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_player_lyric")) {
            // 歌词页
            MusicLyricFragment fragment = MusicLyricFragment.newInstance(
                    (String) params.get("extraAction")
            );
            // extraAction is the lyric page's only input and is read as a String.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_player_radio")) {
            //podcast radio
            PodcastPlayerFragment fragment = PodcastPlayerFragment.newRadioInstance(
                    (String) params.get("extraAction")
            );
            // Radio and book players share PodcastPlayerFragment. Because "page" is written only
            // when absent, whatever the factory may store under "page" takes precedence over this
            // name.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_player_book")) {
            //podcast book
            PodcastPlayerFragment fragment = PodcastPlayerFragment.newBookInstance(
                    (String) params.get("extraAction")
            );
            // The book player takes the same extraAction string as the radio player; only the
            // factory differs.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_player_music")) {
            //music
            MusicPlayerFragment fragment = MusicPlayerFragment.newMusicInstance(
                    (String) params.get("extraAction")
            );
            // The music player factory receives extraAction. The page name then goes into its
            // Bundle the same way as every other branch.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_player_music_radio")) {
            //music
            MusicPlayerFragment fragment = MusicPlayerFragment.newMusicRadioInstance(
                    (String) params.get("extraAction")
            );
            // Music radio uses its own MusicPlayerFragment factory and the same extraAction key.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_player_mixed")) {
            //music
            MusicPlayerFragment fragment = MusicPlayerFragment.newMixedInstance(
                    (String) params.get("extraAction")
            );
            // The mixed player follows the same single-key pattern as the other music players.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_player_scenes_radio")) {
            //music
            MusicPlayerFragment fragment = MusicPlayerFragment.newSceneInstance();
            // The scenes factory takes no arguments, so this branch works even when params is
            // null.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_video_list_selected")) {
            // 视频列表
            VideoListFragment fragment = VideoListFragment.newInstance(
                    (String) params.get("sourceInfo"),
                    (String) params.get("title"),
                    (String) params.get("moduleType"),
                    (String) params.get("moduleSubType"));
            // The video list reads sourceInfo, title, moduleType and moduleSubType, all as
            // strings.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_broadcast_sheet")) {
            //broadcast list
            FlowBroadcastListFragment broadcastListFragment = FlowBroadcastListFragment.newInstance(
                    (String) params.get("title"),
                    (String) params.get("moduleType"),
                    (String) params.get("sourceInfo"),
                    (String) params.get("provinceName"),
                    (String) params.get("provinceId"));
            // The broadcast list branch names its variable differently, but the Bundle handling is
            // the same. provinceId must arrive as a String, not a number.
            Bundle bundle = broadcastListFragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            broadcastListFragment.setArguments(bundle);
            return broadcastListFragment;
        } else if (page.equals("qflow_skin_manager")) {
            // 主题管理
            SkinManageFragment fragment = SkinManageFragment.newInstance();
            // The skin manager takes nothing from params. The Bundle holds at most what the
            // factory put there plus the page name.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_page_401")) {
            // 个人中心
            PersonalCenterFragment fragment = PersonalCenterFragment.newInstance(
                    (String) params.get("sourceInfo"),
                    (Integer) params.get("type"));
            // "qflow_page_401" builds PersonalCenterFragment from sourceInfo and an Integer type.
            // A Long or String under type would fail the cast.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_singers")) {
            // 热门歌手
            HotSingerFragment fragment = HotSingerFragment.newInstance(
                    (String) params.get("sourceInfo"));
            // The hot singer page takes only sourceInfo.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_taes_account_expired")) {
            // qflow taes账号过期
            QrCodeAccountDialog dialog = QrCodeAccountDialog.newInstance(
                    (String) params.get("sourceInfo"),
                    (String) params.get("openFrom"));
            // The expired-account route builds QrCodeAccountDialog, not a TAES-named class, from
            // sourceInfo and openFrom.
            Bundle bundle = dialog.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            dialog.setArguments(bundle);
            return dialog;
        } else if (page.equals("qflow_taes_account_login")) {
            // qflow taes登录
            TaesLoginDialog dialog = TaesLoginDialog.newInstance(
                    (String) params.get("sourceInfo"),
                    (String) params.get("openFrom"));
            // The login route builds TaesLoginDialog from the same two string keys as the other
            // account dialogs.
            Bundle bundle = dialog.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            dialog.setArguments(bundle);
            return dialog;
        } else if (page.equals("qflow_taes_account_delete")) {
            // qflow taes注销弹窗
            TaesAccountDialog dialog = TaesAccountDialog.newInstance(
                    (String) params.get("sourceInfo"),
                    (String) params.get("openFrom"));
            // The delete route builds TaesAccountDialog.
            Bundle bundle = dialog.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            dialog.setArguments(bundle);
            return dialog;
        } else if (page.equals("qflow_taes_account_logout")) {
            // qflow taes退出登录
            TaesLogoutDialog dialog = TaesLogoutDialog.newInstance(
                    (String) params.get("sourceInfo"),
                    (String) params.get("openFrom"));
            // The logout route builds TaesLogoutDialog. It is the last of the four account
            // dialogs, all of which share sourceInfo and openFrom.
            Bundle bundle = dialog.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            dialog.setArguments(bundle);
            return dialog;
        } else if (page.equals("qflow_detail_mixed_flow")) {
            // 混合推荐
            FlowDetailMixedflowFragment fragment = FlowDetailMixedflowFragment.newInstance(
                    (String) params.get("albumId"),
                    (String) params.get("mixedType"),
                    (Integer) params.get("action"),
                    (String) params.get("sourceInfo"),
                    (String) params.get("openFrom"),
                    (String) params.get("title"),
                    (String) params.get("image")
            );
            // The mixed-flow detail page adds a String mixedType to the standard detail keys.
            // action must be an Integer.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_detail_booklist")) {
            // 分集列表
            FlowPodcastBookDetailFragment fragment = FlowPodcastBookDetailFragment.newInstance(
                    (String) params.get("albumId"),
                    (Integer) params.get("action"),
                    (String) params.get("sourceInfo"),
                    (String) params.get("openFrom"),
                    (String) params.get("title"),
                    (String) params.get("image")
            );
            // The book detail page uses the standard six detail keys with albumId as the id.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_detail_radiolist")) {
            // 电台列表
            PodcastRadioDetailFragment fragment = PodcastRadioDetailFragment.newInstance(
                    (String) params.get("albumId"),
                    (Integer) params.get("action"),
                    (String) params.get("sourceInfo"),
                    (String) params.get("openFrom"),
                    (String) params.get("title"),
                    (String) params.get("image")
            );
            // The radio detail page has the same six-key layout as the book detail page.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_detail_funrec")) {
            // funrec
            FlowDetailFunRecFragment fragment = FlowDetailFunRecFragment.newInstance(
                    (String) params.get("albumId"),
                    (Integer) params.get("action"),
                    (String) params.get("sourceInfo"),
                    (String) params.get("openFrom"),
                    (String) params.get("title"),
                    (String) params.get("image")
            );
            // The fun-recommendation page also reads the six standard detail keys.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_detail_singer")) {
            // 歌手详情
            FlowDetailSingerFragment fragment = FlowDetailSingerFragment.newInstance(
                    (String) params.get("singerId"),
                    (Integer) params.get("action"),
                    (String) params.get("sourceInfo"),
                    (String) params.get("openFrom"),
                    (String) params.get("title"),
                    (String) params.get("image")
            );
            // The singer page reads singerId. The remaining five keys match the other detail
            // pages.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_detail_first_page_music")) {
            // qqmusic 首页
            FlowDetailMultiRecSonglistFragment fragment = FlowDetailMultiRecSonglistFragment.newInstance(
                    (String) params.get("id"),
                    (Integer) params.get("uiType"),
                    (Integer) params.get("uiSubType"),
                    (Integer) params.get("action"),
                    (String) params.get("sourceInfo"),
                    (String) params.get("openFrom"),
                    (String) params.get("title"),
                    (String) params.get("image")
            );
            // The multi-recommendation page takes an id plus Integer uiType, uiSubType and action.
            // Any of them stored as Long would throw on the cast.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_detail_fun_song")) {
            // fun song
            FlowDetailFunSongFragment fragment = FlowDetailFunSongFragment.newInstance(
                    (String) params.get("albumId"),
                    (Integer) params.get("action"),
                    (String) params.get("sourceInfo"),
                    (String) params.get("openFrom"),
                    (String) params.get("title"),
                    (String) params.get("image")
            );
            // The fun-song page uses the standard detail keys.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_detail_rec")) {
            // 推荐标签页
            QQMusicRecFragment fragment = QQMusicRecFragment.newInstance(
                    (String) params.get("recItemId"),
                    (String) params.get("recItemType"),
                    (Integer) params.get("action"),
                    (String) params.get("sourceInfo"),
                    (String) params.get("openFrom"),
                    (String) params.get("title"),
                    (String) params.get("image")
            );
            // recItemId and recItemType are both read as strings, then action as an Integer.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_detail_album")) {
            // 专辑详情
            SingerAlbumSonglistFragment fragment = SingerAlbumSonglistFragment.newInstance(
                    (String) params.get("albumId"),
                    (Integer) params.get("action"),
                    (String) params.get("sourceInfo"),
                    (String) params.get("openFrom"),
                    (String) params.get("title"),
                    (String) params.get("image")
            );
            // The album detail page is built as SingerAlbumSonglistFragment from the standard
            // detail keys.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_detail_toplist")) {
            // 排行榜
            TopRankSonglistFragment fragment = TopRankSonglistFragment.newInstance(
                    (String) params.get("albumId"),
                    (Integer) params.get("action"),
                    (String) params.get("sourceInfo"),
                    (String) params.get("openFrom"),
                    (String) params.get("title"),
                    (String) params.get("image")
            );
            // The top-list page passes its list id under albumId.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_detail_songlist")) {
            // 歌单
            FlowDetailQQMusicSonglistFragment fragment = FlowDetailQQMusicSonglistFragment.newInstance(
                    (String) params.get("albumId"),
                    (Integer) params.get("action"),
                    (Boolean) params.get("favorable"),
                    (String) params.get("sourceInfo"),
                    (String) params.get("openFrom"),
                    (String) params.get("title"),
                    (String) params.get("image")
            );
            // The songlist page reads favorable as a Boolean between action and sourceInfo.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_detail_hifi")) {
            // hifi
            FlowDetailHifiSonglistFragment fragment = FlowDetailHifiSonglistFragment.newInstance(
                    (String) params.get("albumId"),
                    (Integer) params.get("action"),
                    (String) params.get("sourceInfo"),
                    (String) params.get("openFrom"),
                    (String) params.get("title"),
                    (String) params.get("image")
            );
            // The hifi songlist follows the standard detail key set.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_music_category")) {
            // music-category
            FlowCategoryListFragment fragment = FlowCategoryListFragment.newMusicInstance(
                    (String) params.get("sourceInfo"),
                    (String) params.get("title")
            );
            // The music category factory receives sourceInfo and title.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_podcast_category")) {
            // podcast-category
            FlowCategoryListFragment fragment = FlowCategoryListFragment.newPodcastInstance(
                    (String) params.get("sourceInfo"),
                    (String) params.get("title")
            );
            // The podcast category uses the same two keys as the music category, through a
            // different factory.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_broadcast_category")) {
            // broadcast-category
            FlowCategoryListFragment fragment = FlowCategoryListFragment.newBroadcastInstance(
                    (String) params.get("provinceList"),
                    (String) params.get("title")
            );
            // The broadcast category passes provinceList as a String in place of sourceInfo.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_search")) {
            // search
            FlowSearchMainFragment fragment = FlowSearchMainFragment.newInstance(
                    (String) params.get("hotWord")
            );
            // The search page receives only hotWord, which may be null if the key is absent.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_video_mv")) {
            // video mv
            FlowMediaTagListFragment fragment = FlowMediaTagListFragment.newMvInstance(
                    (String) params.get("sourceInfo"),
                    (String) params.get("title"),
                    (String) params.get("moduleType")
            );
            // The MV list reads sourceInfo, title and moduleType.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_rank")) {
            // rank
            FlowMediaTagListFragment fragment = FlowMediaTagListFragment.newMusicRankInstance(
                    (String) params.get("sourceInfo"),
                    (String) params.get("title")
            );
            // The rank list needs only sourceInfo and title.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_qqmusicradio")) {
            // qqmusicradio
            FlowMediaTagListFragment fragment = FlowMediaTagListFragment.newMusicRadioInstance(
                    (String) params.get("sourceInfo"),
                    (String) params.get("title"),
                    (String) params.get("tagId")
            );
            // The music radio tag list adds tagId to sourceInfo and title.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_detail_newsongtracklist")) {
            // 新歌列表
            FlowMediaTagListFragment fragment = FlowMediaTagListFragment.newNewMusicInstance(
                    (String) params.get("tabId"),
                    (Integer) params.get("action"),
                    (String) params.get("sourceInfo"),
                    (String) params.get("tagId"),
                    (String) params.get("openFrom")
            );
            // The new-song list reads both tabId and tagId as strings, plus an Integer action.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_podcast_secondary")) {
            // podcast二级页
            FlowMediaTagListFragment fragment = FlowMediaTagListFragment.newPodcastInstance(
                    (String) params.get("moduleType"),
                    (String) params.get("moduleSubType"),
                    (String) params.get("sourceInfo"),
                    (String) params.get("title"),
                    (Integer) params.get("index"),
                    (Boolean) params.get("showRank")
            );
            // The podcast secondary page reads an Integer index and a Boolean showRank along with
            // four strings.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_history_page")) {
            // 历史记录页
            FlowMediaTagListFragment fragment = FlowMediaTagListFragment.newHistoryInstance(
                    (String) params.get("sourceInfo"),
                    (Integer) params.get("classicType"),
                    (Boolean) params.get("isAutoPlay")
            );
            // The history page takes an Integer classicType and a Boolean isAutoPlay.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_like_page")) {
            // 喜欢记录页
            FlowMediaTagListFragment fragment = FlowMediaTagListFragment.newFavoriteInstance(
                    (Integer) params.get("tabIndex"),
                    (Integer) params.get("taskId"),
                    (Boolean) params.get("playDirect"),
                    (String) params.get("sourceInfo")
            );
            // The favourites page reads Integer tabIndex and taskId and a Boolean playDirect.
            // sourceInfo is the last factory argument here, not the first.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_debug_setting")) {
            // 调试设置
            SettingsDebugFragment fragment = SettingsDebugFragment.newInstance();
            // The debug settings fragment is built without params.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_podcast_main")) {
            // podcast 主页
            PodcastMainFragment fragment = PodcastMainFragment.newPodcastInstance();
            // The podcast main page is built by an argument-less factory.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_broadcast_main")) {
            // broadcast 主页
            PodcastMainFragment fragment = PodcastMainFragment.newBroadcastInstance();
            // The broadcast main page is the same class as podcast main, built through
            // newBroadcastInstance.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_page_vip_pay")) {
            // 充值页
            AccountVipFragment fragment = AccountVipFragment.newInstance(
                    (String) params.get("sourceInfo"),
                    (String) params.get("from"),
                    (Integer) params.get("quality"),
                    (String) params.get("sourceVideoId"),
                    (String) params.get("sourceVideoName"),
                    (Boolean) params.get("isVipContinueRenew")
            );
            // The VIP pay page reads six keys, including Integer quality and Boolean
            // isVipContinueRenew.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_dynamic")) {
            // 动态页
            JsCommonFragment fragment = JsCommonFragment.newInstance();
            // The plain dynamic page ignores params entirely.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_dynamic_with_params")) {
            // 带扩展参数的动态页面
            @SuppressWarnings("unchecked")
            HashMap<String, Object> paramMap = (HashMap<String, Object>)params.get("params");
            // The cast to HashMap<String, Object> is unchecked. At runtime only the HashMap class
            // is verified, so another Map implementation under "params" throws ClassCastException.
            // A missing key passes null to newInstanceWithMap.
            JsCommonFragment fragment = JsCommonFragment.newInstanceWithMap(paramMap);
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_video_tag")) {
            // 视频标签页
            JsCommonFragment fragment = JsCommonFragment.newVideoTagInstance((String)params.get("sourceInfo"));
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        }  else if (page.equals("qflow_video_list_tag")) {
            // 视频-分类列表，tagCategory 可能是 Integer 或 Long
           JsCommonFragment fragment = JsCommonFragment.newTagInstance(
                    (String)params.get("sourceInfo"),
                    (String)params.get("title"),
                    (String)params.get("tagId"),
                    params.get("tagCategory") instanceof Integer ?
                            Long.valueOf(((Integer) params.get("tagCategory")).intValue()) : (Long) params.get("tagCategory")
                            );
            // tagCategory may arrive as an Integer or a Long. An Integer is widened, for example
            // Integer 7 becomes Long 7. A Long passes through unchanged, and null fails the
            // instanceof test and is passed on as null.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_page_galaxysound")) {
            // galaxysound
            JsCommonFragment fragment = JsCommonFragment.newGalaxySoundInstance();
            // The galaxysound page is built with no params.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        } else if (page.equals("qflow_page_galaxysound_edit")) {
            // galaxysound 编辑
            JsCommonFragment fragment = JsCommonFragment.newGalaxySoundEditInstance(
                    (Integer) params.get("effectId"),
                    (String) params.get("effectName"),
                    (String) params.get("listIconLink")
            );
            // The galaxysound edit page needs an Integer effectId plus the effect's name and list
            // icon link as strings.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String pageParam = bundle.getString("page");
            if (TextUtils.isEmpty(pageParam)) {
                bundle.putString("page", page);
            }
            fragment.setArguments(bundle);
            return fragment;
        }
        // Any name without a branch, including the four type-2 activity names, ends here with
        // null.
        return null;
    }

    /**
     * 启动 Activity 类型的页面
     *
     * @param context
     * @param page    page
     * @param params  页面参数
     */
    public static void openPageActivity(Context context, String page, Map params) {
        // A null or empty name returns without starting anything and without reading params.
        if (TextUtils.isEmpty(page)) {
            return;
        }
        // Plain if statements are used instead of else-if. The four names are distinct, so at most
        // one call runs. Any other name, including a type-1 fragment name, falls through and
        // nothing happens.
        if (page.equals("qflow_page_html")) {
            // The web page is started with four string parameters, and the page name is passed as
            // the final argument.
            WebViewActivity.startWebViewActivity(
                    context,
                    (String) params.get("url"),
                    (String) params.get("activityId"),
                    (String) params.get("sourceInfo"),
                    (String) params.get("sourceType"),
                    page);
        }
        if (page.equals("common_agreement_link")) {
            // The agreement page takes separate day and night URLs, a title, a from value, the
            // page name and an Integer offset.
            CommonLinkWebActivity.startCommonLinkWeb(
                    context,
                    (String) params.get("urlDay"),
                    (String) params.get("urlNight"),
                    (String) params.get("title"),
                    (String) params.get("from"),
                    page,
                    (Integer) params.get("offset"));
        }
        if (page.equals("qflow_video_play")) {
            // Video playback goes through JsFragmentHostActivity.starVideoPlay with the video JSON
            // string, its source and the page name.
            JsFragmentHostActivity.starVideoPlay(context,
                    (String) params.get("videoJson"),
                    (String) params.get("videoFrom"),
                    page);
        }
        // Ad video playback uses the same three parameters through starAdVideoPlay.
        if (page.equals("qflow_ad_video_player")) {
            JsFragmentHostActivity.starAdVideoPlay(context,
                    (String) params.get("videoJson"),
                    (String) params.get("videoFrom"),
                    page);
        }
    }
}
