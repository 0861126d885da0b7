/*
 * Opens pages of the flow app by starting its MainActivity with an explicit component and string
 * extras that tell it what to show. openRoute maps route keys to launch helpers. Each helper names
 * a fixed type value and funnels into launchPage or launchWithAutoPlay, which build the intent and
 * start it on the display of the given context. Only those two builders and the search and
 * user-center helpers return whether the start succeeded.
 */
package com.tencent.wecarflow.content;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.DisplayUtils2;

/**
 * 启动内容
 */
public class ContentLauncher {


    /**
     * Returns false only when ActivityNotFoundException is thrown; any other exception propagates
     * to the caller.
     */
    public static boolean launchPage(Context context, String from, String type) {
        try {
            ComponentName componentName = new ComponentName("com.tencent.wecarflow", "com.tencent.wecarflow.MainActivity");

            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.putExtra("from", from);
            intent.putExtra("type", type);
            // Android requires NEW_TASK when the context is not an Activity, which lets callers
            // pass an application or service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The target display is taken from the context, so the page opens on the screen the
            // caller is on.
            ActivityUtils.startActivityWithDisplay(context, DisplayUtils2.getDisplayId(context), intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }


    /**
     * Delegates with auto-play off.
     */
    public static boolean launchWithData(Context context, String from, String type, String data) {
        return launchWithAutoPlay(context, from, type, data, false);
    }

    /**
     * Builds the same intent as launchPage, with two more extras: data and isAutoPlay.
     */
    public static boolean launchWithAutoPlay(Context context, String from, String type, String data, boolean isAutoPlay) {
        try {
            ComponentName componentName = new ComponentName("com.tencent.wecarflow", "com.tencent.wecarflow.MainActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.putExtra("from", from);
            intent.putExtra("type", type);
            intent.putExtra("data", data);
            intent.putExtra("isAutoPlay", isAutoPlay);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtils.startActivityWithDisplay(context, DisplayUtils2.getDisplayId(context), intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }


    public static void launchOfficialSongList(Context context, String from, String data) {
        launchWithData(context, from, "channel_officialsonglist", data);
    }


    public static void launchChannel(Context context, String channel, String from) {
        // Uses an empty data string.
        launchChannelWithData(context, channel, from, "");
    }


    public static void launchChannelWithData(Context context, String channel, String from, String data) {
        // Identical to openPage; auto-play is always off on this path.
        openRoute(context, channel, from, data, false);
    }

    public static void openPage(Context context, String route, String from, String data) {
        openRoute(context, route, from, data, false);
    }




    /**
     * A null route throws NullPointerException from the String switch, and unknown routes do
     * nothing. isAutoPlay is only used by mixed_mttt and daily_30, whose route doubles as the
     * type. For example, qflow_page_103 starts MainActivity with type channel_radio, the given
     * from, and no data extra.
     */
    public static void openRoute(Context context, String route, String from, String data, boolean isAutoPlay) {
        switch (route) {
            case "qflow_history_song":
                launchHistory(context, from);
                break;
            case "qflow_like_song":
                launchLike(context, from);
                break;
            case "qflow_page_official_songlist":
                launchOfficialSongList(context, from, data);
                break;
            case "channel_songlistdetails":
                launchSongListDetails(context, from, data);
                break;
            case "qflow_page_102":
                launchMusic(context, from);
                break;

            case "qflow_page_103":
                launchRadio(context, from);
                break;

            case "qflow_page_104":
                launchBook(context, from);
                break;

            case "qflow_page_105":
                launchNews(context, from);
                break;

            case "qflow_page_106":
                launchBroadcast(context, from);
                break;

            case "qflow_page_vip_pay":
                launchUserPay(context, from);
                break;

            // This route passes data rather than from, and the from extra ends up empty.
            case "qflow_page_101":
                launchRecommend(context, data);
                break;

            case "qflow_page_406":
                launchSearch(context, from);
                break;

            case "qflow_page_401":
                launchUserCenter(context, from);
                break;

            case "mixed_mttt":
                launchWithAutoPlay(context, from, "mixed_mttt", data, isAutoPlay);
                break;
            case "daily_30":
                launchWithAutoPlay(context, from, "daily_30", data, isAutoPlay);
                break;
            default:
        }

    }


    public static void launchBook(Context context, String from) {
        launchPage(context, from, "channel_book");
    }


    public static void launchBroadcast(Context context, String from) {
        launchPage(context, from, "channel_broadcast");
    }


    public static void launchHistory(Context context, String from) {
        launchPage(context, from, "channel_history");
    }


    public static void launchLike(Context context, String from) {
        launchPage(context, from, "channel_like");
    }


    public static void launchNews(Context context, String from) {
        launchPage(context, from, "channel_news");
    }


    public static void launchRadio(Context context, String from) {
        launchPage(context, from, "channel_radio");
    }


    public static void launchMusic(Context context, String from) {
        launchPage(context, from, "channel_music");
    }


    public static void launchRecommend(Context context, String data) {
        launchWithData(context, "", "channel_recommend", data);
    }


    public static boolean launchSearch(Context context, String from) {
        // Puts open_search in the from extra with an empty type and returns launchPage's result.
        return launchPage(context, "open_search", "");
    }


    public static boolean launchUserCenter(Context context, String from) {
        // Puts open_user_center in the from extra with an empty type and returns launchPage's
        // result.
        return launchPage(context, "open_user_center", "");
    }


    public static void launchSongListDetails(Context context, String from, String data) {
        launchWithData(context, from, "channel_songlistdetails", data);
    }


    public static void launchUserPay(Context context, String from) {
        // Puts open_user_pay_from_content in the from extra with an empty type.
        launchPage(context, "open_user_pay_from_content", "");
    }
}
