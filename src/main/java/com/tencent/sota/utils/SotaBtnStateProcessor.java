/*
 * init registers this object with SotaUpdateManager as state listener and download-progress
 * listener, and as the button's click handler; onDestroy undoes all three. Each state notification
 * is stored and drives the button text through textOf, the progress bar's visibility and the
 * forwarded stateListener. The stored state then decides what a click does and whether progress
 * updates rewrite the text.
 */
package com.tencent.sota.utils;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.sota.ISotaStateListener;
import com.tencent.sota.SotaUpdateManager;
import com.tencent.sota.download.ISotaDownloadProgressListener;
import com.tencent.wecarflow.R;

/**
 * Drives an "update" button from the SOTA state: the text follows the state, and a click checks,
 * downloads or installs, whichever the state calls for. An optional progress bar shows the
 * download progress and an optional listener hears every state too.
 */
public class SotaBtnStateProcessor implements ISotaStateListener, ISotaDownloadProgressListener, View.OnClickListener {
    private final TextView button;
    @Nullable
    private final ProgressBar progressBar;
    @Nullable
    private final ISotaStateListener stateListener;
    private final Context context;
    /**
     * Last state from onSotaStateNotify, read by the click and progress callbacks. It is 0 before
     * any notification, so an early click runs checkUpdateSkipSafeChecker.
     */
    private volatile int state;

    public SotaBtnStateProcessor(@NonNull TextView button, @Nullable ProgressBar progressBar,
                                 @Nullable ISotaStateListener stateListener, @NonNull Context context) {
        this.button = button;
        this.progressBar = progressBar;
        this.stateListener = stateListener;
        this.context = context;
    }

    public void init() {
        button.setOnClickListener(this);
        SotaUpdateManager.getInstance().addStateListener(this);
        SotaUpdateManager.getInstance().addDownloadProgressListener(this);
    }

    /**
     * Call this before the view goes away, so the manager stops calling into this instance.
     */
    public void onDestroy() {
        button.setOnClickListener(null);
        SotaUpdateManager.getInstance().removeStateListener(this);
        SotaUpdateManager.getInstance().removeDownloadProgressListener(this);
    }

    @Override
    public void onSotaStateNotify(int sotaStatus) {
        state = sotaStatus;
        button.setText(textOf(sotaStatus));
        if (progressBar != null) {
            // Only state 4 shows the bar; every other state hides it, and the bar keeps its
            // progress value while hidden.
            progressBar.setVisibility(sotaStatus == 4 ? View.VISIBLE : View.GONE);
        }
        if (stateListener != null) {
            stateListener.onSotaStateNotify(sotaStatus);
        }
    }

    @Override
    public void onProgressChange(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        // The text is rewritten only in state 4; in other states, progress moves just the bar.
        // Example: progress 42 formats sota_btn_downloading with 42.
        if (state == 4) {
            button.setText(context.getString(R.string.sota_btn_downloading, progress));
        }
    }

    @Override
    public void onDownloadFailed(int code, String message) {
        // Shows the retry text without changing the stored state, so the next click still does
        // what the current state calls for.
        button.setText(R.string.sota_btn_retry);
    }

    @Override
    public void onClick(View v) {
        SotaUpdateManager manager = SotaUpdateManager.getInstance();
        // Text and action do not always match: 6 shows retry and downloads; 9 and 11 show retry
        // but install; 13 shows the downloading text yet starts a download; 3 and 10 show latest
        // yet check again. States 1, 4, 7, 8 and 12 ignore the click.
        switch (state) {
            case 2:
            case 6:
            case 13:
                manager.startDownload();
                break;
            case 5:
            case 9:
            case 11:
            case 14:
            case 15:
                manager.startInstall(context);
                break;
            case -1:
            case 0:
            case 3:
            case 10:
                manager.checkUpdateSkipSafeChecker();
                break;
            default:
                break;
        }
    }

    /**
     * The button text of each state; the states are those of SotaApiStatus.
     */
    static int textOf(int state) {
        // Any state not listed here, including -1 and 0, shows the check text.
        switch (state) {
            case 1:
                return R.string.sota_btn_checking;
            case 2:
                return R.string.sota_btn_download;
            case 4:
            case 12:
            case 13:
                return R.string.sota_btn_downloading_plain;
            case 5:
            case 14:
            case 15:
                return R.string.sota_btn_install;
            case 6:
            case 9:
            case 11:
                return R.string.sota_btn_retry;
            case 7:
                return R.string.sota_btn_installing;
            case 3:
            case 8:
            case 10:
                return R.string.sota_btn_latest;
            default:
                return R.string.sota_btn_check;
        }
    }
}
