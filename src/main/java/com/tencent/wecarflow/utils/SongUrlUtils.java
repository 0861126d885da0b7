/*
 * Picks a song play URL from a Bundle according to the quality QualityManager reports, falling
 * back to lower-quality keys when the preferred one is empty.
 */
package com.tencent.wecarflow.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.wecarflow.manager.QualityManager;

public class SongUrlUtils {

    private static String getDefaultUrl(Bundle songBundle) {
        return songBundle.getString("song_play_url");
    }

    private static String getHqUrl(Bundle songBundle) {
        String hqUrl = songBundle.getString("song_play_url_hq");
        if (!TextUtils.isEmpty(hqUrl)) return hqUrl;
        return getStandardUrl(songBundle);
    }

    /**
     * Checks HQ, then SQ, then standard. The fallback chain runs SQ, then HQ, then standard, then
     * plain song_play_url, so with only song_play_url_standard set, an SQ request returns the
     * standard URL. The result may be null when the Bundle holds none of the keys.
     */
    public static String getPlayUrl(Bundle songBundle) {
        if (QualityManager.getInstance().isHq()) {
            return getHqUrl(songBundle);
        }
        if (QualityManager.getInstance().isSq()) {
            return getSqUrl(songBundle);
        }
        if (QualityManager.getInstance().isStandard()) {
            return getStandardUrl(songBundle);
        }

        return getDefaultUrl(songBundle);
    }

    private static String getSqUrl(Bundle songBundle) {
        String sqUrl = songBundle.getString("song_play_url_sq");
        if (!TextUtils.isEmpty(sqUrl)) return sqUrl;
        return getHqUrl(songBundle);
    }

    private static String getStandardUrl(Bundle songBundle) {
        String stdUrl = songBundle.getString("song_play_url_standard");
        if (!TextUtils.isEmpty(stdUrl)) return stdUrl;
        return getDefaultUrl(songBundle);
    }
}
