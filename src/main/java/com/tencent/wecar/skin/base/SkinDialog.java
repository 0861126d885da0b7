/*
 * Dialog that inflates through a SkinLayoutInflater installed in onCreate and listens to
 * SkinManager while attached to a window, re-applying recorded skins on theme updates.
 */
package com.tencent.wecar.skin.base;

import android.content.Context;
import android.os.Bundle;

import skin.callback.SkinObserver;
import skin.callback.ThemeListener;
import app.resources.SkinLayoutInflater;
import app.resources.SkinManager;

import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;

public class SkinDialog extends ReportDialog implements ThemeListener, SkinObserver {
    private SkinLayoutInflater skinInflaterFactory;

    public SkinDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listening starts on attach and stops on detach, so a dialog shown and dismissed
        // repeatedly registers once per showing.
        SkinManager.getInstance().addThemeListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (skinInflaterFactory == null) {
            skinInflaterFactory = new SkinLayoutInflater();
            getLayoutInflater().setFactory(skinInflaterFactory);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinManager.getInstance().removeThemeListener(this);
        skinInflaterFactory.clearAllSkin();
    }

    @Override
    public void onThemeUpdate() {
        if (skinInflaterFactory != null) {
            skinInflaterFactory.applyAllSkin();
        }
    }
}
