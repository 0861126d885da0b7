/*
 * Keeps one process-wide skin choice. setStyle stores a caller tag and maps an int to NIGHT or
 * DAY. register installs a single receiver for configuration-change broadcasts; it rereads the
 * system night bits and calls setStyle again with the last tag. unregister removes the receiver,
 * and release goes back to DAY with no tag. Every entry point is synchronized on the singleton, so
 * the receiver's setStyle call takes the same lock as outside callers.
 */
package com.tencent.wecarbase.taifeedback.skin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import com.tencent.wecarbase.utils.SkinStyle;

/**
 * The skin of the feedback screens: the style the caller asked for (0 day, 1 night), following
 * the system's night mode while a screen is registered.
 */
public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    private SkinStyle mStyle = SkinStyle.DAY;
    private String mFrom;
    private BroadcastReceiver mReceiver;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setStyle(String from, int style) {
        mFrom = from;
        // Any int other than NIGHT's ordinal, for example 7 or -1, falls back to DAY.
        mStyle = style == SkinStyle.NIGHT.ordinal() ? SkinStyle.NIGHT : SkinStyle.DAY;
    }

    public synchronized void register(Context context) {
        // A second register before unregister is ignored, so the first context keeps the only
        // receiver.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Only UI_MODE_NIGHT_YES gives NIGHT, so both NO and UNDEFINED give DAY.
                int night = ctx.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                setStyle(mFrom, night == Configuration.UI_MODE_NIGHT_YES ? SkinStyle.NIGHT.ordinal() : SkinStyle.DAY.ordinal());
            }
        };
        context.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
    }

    public synchronized void unregister(Context context) {
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
            // Clearing the field lets a later register install a fresh receiver.
            mReceiver = null;
        }
    }

    public synchronized void release() {
        // mReceiver is left alone, so a receiver that is still registered sets the style again on
        // the next configuration change.
        mFrom = null;
        mStyle = SkinStyle.DAY;
    }
}
