/*
 * Maps quality codes to display names and applies a quality choice, checking VIP status for the
 * codes that need it. selectQuality either sets the quality at once and returns true, or, for a
 * non-VIP user, attaches the given observer to the VIP LiveData, requests a refresh and returns
 * false so the caller can react when the data updates.
 */
package com.tencent.wecarflow.ui.quality;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.manager.QualityManager;
import com.tencent.wecarflow.musicvip.interfaces.IMusicVipContract;
import com.tencent.wecarflow.response.MusicVipInfoResponse;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import taes.manager.TaesManager;

/**
 * 音质名称工具类
 *
 */

public class QualityUtils {
    /**
     * Codes 0 to 4 map to the standard, HQ, SQ, fluent and auto names; any other code, e.g. -1,
     * falls back to standard.
     */
    public static String qualityName(int quality) {
        switch (quality) {
            case 0:
            default:
                return ContextHolder2.getContext().getString(R.string.m_standard);
            case 1:
                return ContextHolder2.getContext().getString(R.string.m_hq);
            case 2:
                return ContextHolder2.getContext().getString(R.string.m_sq);
            case 3:
                return ContextHolder2.getContext().getString(R.string.m_fluent);
            case 4:
                return ContextHolder2.getContext().getString(R.string.m_auto);
        }
    }

    public static void enableAutoQuality() {
        // Only turns the auto-quality flag on; no fixed quality is set.
        QualityManager.getInstance().setAutoQualityEnabled(true);
    }

    public static boolean selectQuality(String source, int quality, LifecycleOwner lifecycleOwner, Observer<MusicVipInfoResponse> musicVipObserver) {
        // Qualities 0 and 3 need no VIP check
        if (quality == 0 || quality == 3) {
            QualityManager.getInstance()
                    .setQuality(source, quality);
            return true;
        } else {
            IMusicVipContract musicVipContract = TaesManager.getInstance().getApi(IMusicVipContract.class);
            MusicVipInfoResponse value = musicVipContract.getMusicVipInfoLiveData().getValue();
            // VIP here means a cached green-diamond response plus a logged-in account; a null
            // LiveData value, as before any refresh, counts as not VIP.
            boolean isVip = value != null && value.isGreenDiamond() && AccountProxy.getInstance().isLoggedIn();
            if (isVip) {
                QualityManager.getInstance()
                        .setQuality(source, quality);
                return true;
            }
            LogUtils.debug("QualityVipListenHelper", "onQualitySelected quality: " + quality + ", vip bean: " + value);
            // The observer is attached for lifecycleOwner only when one is given, while the
            // refresh runs either way; the quality is not set in this branch.
            if (musicVipObserver != null) {
                musicVipContract.getMusicVipInfoLiveData().observe(
                        lifecycleOwner, musicVipObserver);
            }
            musicVipContract.refreshMusicVipInfo();
            return false;
        }
    }
}
