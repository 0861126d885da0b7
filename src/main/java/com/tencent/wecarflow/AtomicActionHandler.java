/*
 * Turns atomic ability events into main-screen actions: a page request becomes an Intent whose
 * type extra names the tab or channel to show, and a quality request is routed to the page now in
 * front or applied directly. Each method first asks PatchRedirectCenter for a redirector and, when
 * one is returned, hands its arguments over and skips its own body. For the history, like and
 * custom song list channels, the event's async callback is handed to the component behind that
 * channel.
 */
package com.tencent.wecarflow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mobileqq.qfix.redirect.IPatchRedirector;
import com.tencent.mobileqq.qfix.redirect.PatchRedirectCenter;
import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.atomicability.AtomicAsyncCallback;
import com.tencent.wecarflow.atomicability.AtomicEvent;
import com.tencent.wecarflow.manager.QualityManager;
import com.tencent.wecarflow.newui.personcenter.ItemInfo;
import com.tencent.wecarflow.newui.player.BasePlayerFragment;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.selfbuilt.ISelfBuiltContract;
import com.tencent.wecarflow.ui.hippyfragment.PlayerHippyFragment;
import com.tencent.wecarflow.ui.jsinterface.HistoryJsInterface;
import com.tencent.wecarflow.ui.quality.QualityUtils;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import taes.manager.TaesManager;

public class AtomicActionHandler {
    /**
     * pageName must be present, since equals is called on it. Example: channel_like with
     * isAutoPlay true gives type channel_like, isAutoPlay true and the classicType int from the
     * params; an unknown name gives an Intent whose type is empty.
     */
    public static Intent buildPageIntent(AtomicEvent atomicEvent, MainActivity activity) {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(58, (short) 2);
        if (redirector != null) {
            return (Intent) redirector.redirect((short) 2, atomicEvent, activity);
        }
        Bundle params = atomicEvent.getEventParams();
        String pageName = params.getString("pageName");
        Intent intent = new Intent();
        // Stays empty unless a branch sets it, and is put as the type extra in every case.
        String classicType = "";
        if (pageName.equals("musicPage")) {
            classicType = "tab_music";
        } else if (pageName.equals("radioPage")) {
            classicType = "tab_podcast";
        } else if (pageName.equals("vipPage")) {
            classicType = "vip_page";
        } else if (pageName.equals("channel_soundEffectPage")) {
            // Opens the sound effect page at once; the returned Intent still carries an empty
            // type.
            ActivityUtils.openGalaxySoundPage(activity);
        } else if (pageName.equals("channel_history")) {
            classicType = "channel_history";
            int tabStatus = params.getInt("classicType");
            boolean isAutoPlay = params.getBoolean("isAutoPlay");
            intent.putExtra("classicType", tabStatus);
            intent.putExtra("isAutoPlay", isAutoPlay);
            // Only a non-null callback is passed on, so when the event has none nothing is set
            // here.
            AtomicAsyncCallback asyncCallback = atomicEvent.getAsyncCallback();
            if (asyncCallback != null) {
                HistoryJsInterface.setPendingCallback(asyncCallback);
            }
        } else if (pageName.equals("channel_like")) {
            classicType = "channel_like";
            boolean isAutoPlay = params.getBoolean("isAutoPlay");
            int tabStatus = params.getInt("classicType");
            intent.putExtra("isAutoPlay", isAutoPlay);
            intent.putExtra("classicType", tabStatus);
            AtomicAsyncCallback asyncCallback = atomicEvent.getAsyncCallback();
            if (asyncCallback != null) {
                TaesManager.getInstance().getApi(ILikeContract.class).setAtomicAsyncCallback(asyncCallback);
            }
        } else if (pageName.equals("channel_customSongList")) {
            // The type value is all lowercase, unlike the page name, and no classicType extra is
            // added for this channel.
            classicType = "channel_customsonglist";
            boolean isAutoPlay = params.getBoolean("isAutoPlay");
            intent.putExtra("isAutoPlay", isAutoPlay);
            AtomicAsyncCallback asyncCallback = atomicEvent.getAsyncCallback();
            if (asyncCallback != null) {
                TaesManager.getInstance().getApi(ISelfBuiltContract.class).setAtomicAsyncCallback(asyncCallback);
            }
        }
        intent.putExtra("type", classicType);
        return intent;
    }

    /**
     * 切换音质
     */
    private static void handleQualityChange(int quality, MainActivity activity) {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(58, (short) 4);
        if (redirector != null) {
            redirector.redirect((short) 4, new Object[]{Integer.valueOf(quality), activity});
        } else {
            // The level is read before selecting, so the toast shows only when the selection
            // succeeded and changed the level; the report is posted either way, with is_success 1
            // or 0.
            int currentQuality = QualityManager.getInstance().getQuality();
            boolean isSetQualityRight = QualityUtils.selectQuality("from_user_quality_select", quality, activity, null);
            if (isSetQualityRight && currentQuality != quality) {
                showQualityToast(quality, activity);
            }
            HashMap<String, String> values = new HashMap<>();
            values.put("quality_selected", String.valueOf(quality));
            values.put("is_success", isSetQualityRight ? "1" : "0");
            EventProxy.postEvent("lyric_quality_select", values);
        }
    }

    public static void handleQualityEvent(AtomicEvent event, MainActivity activity) {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(58, (short) 3);
        if (redirector != null) {
            redirector.redirect((short) 3, event, activity);
            return;
        }
        Bundle params = event.getEventParams();
        int quality = params.getInt("qualityLevel");
        // Order matters: when isPage401Top holds, that page gets the event; else a visible music
        // player gets it; only when neither applies is the quality changed here.
        if (RouterPageStackHelper.isPage401Top(activity)) {
            EventBus.getDefault().post(new ItemInfo("qualityAction", quality));
            return;
        }
        if (ActivityUtils.isPlayerShow() && BasePlayerFragment.isMusicType()) {
            EventBus.getDefault().post(new PlayerHippyFragment.PageEvent("qualityAction", quality));
        } else {
            handleQualityChange(quality, activity);
        }
    }

    private static void showQualityToast(int newQuality, Context ctx) {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(58, (short) 5);
        if (redirector != null) {
            redirector.redirect((short) 5, new Object[]{Integer.valueOf(newQuality), ctx});
        } else {
            // The quality name is formatted into the localized tip string.
            ToastUtils2.showToast(String.format(ctx.getString(R.string.voice_update_quality_tips), QualityUtils.qualityName(newQuality)));
        }
    }
}
