/*
 * Shows a modal loading dialog with a looping frame animation, an optional message and an optional
 * close button, and keeps its window dim level in step with the day or night theme. Callers set
 * the message, close visibility and cancel listener before the dialog is first shown, because
 * onCreate reads them once to build the views. It registers as a theme listener while attached to
 * a window and unregisters on detach, so onThemeUpdate only arrives while the dialog is on screen.
 * Closing goes through cancel(), which notifies the single stored listener.
 */
package com.tencent.wecarflow.skin;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import skin.callback.ThemeListener;
import app.resources.SkinManager;
import app.resources.SkinResources;
import app.skin.util.SkinThemeConfigUtils;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.sota.BaseDialog2;
import com.tencent.wecarflow.ui.R;

public class LoadingDialog extends BaseDialog2 implements ThemeListener {
    private TextView messageView;
    private String message;
    private ImageView dividerView;
    private ImageView closeView;
    private boolean closeVisible;
    private DialogInterface.OnCancelListener cancelListener;

    public LoadingDialog(Context context) {
        super(context, R.style.BaseDialogStyle);
        // Runs in the constructor so the window type is set before any show(); it only changes
        // anything when the context is an Application.
        checkPermission(context);
    }

    private void startLoadingAnimation() {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        final int[] res = {
                R.drawable.loading_00013,
                R.drawable.loading_00017,
                R.drawable.loading_00021,
                R.drawable.loading_00025,
                R.drawable.loading_00029,
                R.drawable.loading_00033,
                R.drawable.loading_00037,
                R.drawable.loading_00041,
                R.drawable.loading_00045,
                R.drawable.loading_00049,
                R.drawable.loading_00053,
                R.drawable.loading_00057,
                R.drawable.loading_00061,
                R.drawable.loading_00065
        };

        // Fourteen frames at 150 ms each give one loop of 2100 ms, which setOneShot(false) below
        // repeats until the dialog goes away.
        for (int resId : res) {
            animationDrawable.addFrame(SkinResources.getDrawable(resId), 150);
        }

        animationDrawable.setOneShot(false);
        // Must run after setContentView in onCreate, or the lookup finds no view.
        findViewById(R.id.common_loading).setBackground(animationDrawable);
        animationDrawable.start();
    }

    private void onCloseClicked(View button) {
        // The click is reported to EventCollector both before and after the cancel, bracketing it.
        EventCollector.getInstance().onViewClickedBefore(button);
        cancel();
        EventCollector.getInstance().onViewClicked(button);
    }

    private void updateDimAmount() {
        // The day theme dims the background behind the dialog to 0.3, any other theme to 0.5.
        if (SkinThemeConfigUtils.isDayThemeCurrent()) {
            getWindow().setDimAmount(0.3f);
        } else {
            getWindow().setDimAmount(0.5f);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if (cancelListener != null)
            cancelListener.onCancel(this);
    }

    @Override
    @UiThread
    public void show() {
        super.show();
    }

    public LoadingDialog setMessage(String message) {
        // Only stored; onCreate copies it into the view, so a call after the first show does not
        // change the text.
        this.message = message;
        return this;
    }

    /**
     * Shows the close button and its divider; takes effect only if called before onCreate.
     */
    public LoadingDialog setCloseVisible(boolean closeVisible) {
        this.closeVisible = closeVisible;
        return this;
    }

    /**
     * Kept here rather than in the base dialog, so cancel() calls it once and a listener set
     * before onCreate makes the dialog cancelable.
     */
    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinManager.getInstance().addThemeListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        updateDimAmount();
        messageView = findViewById(R.id.common_loading_message);
        messageView.setText(message);

        dividerView = findViewById(R.id.common_loading_divider);
        closeView = findViewById(R.id.common_loading_close);
        closeView.setOnClickListener(this::onCloseClicked);

        // Without a listener the dialog ignores back presses and outside touches; the close button
        // still works because it calls cancel() directly.
        setCancelable(cancelListener != null);
        int visibility = closeVisible ? View.VISIBLE : View.GONE;
        dividerView.setVisibility(visibility);
        closeView.setVisibility(visibility);

        startLoadingAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinManager.getInstance().removeThemeListener(this);
    }

    @Override
    public void onThemeUpdate() {
        updateDimAmount();
    }
}
