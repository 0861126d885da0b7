/*
 * Singleton that shows the TapView ripple in a full-screen overlay window that ignores touch. init
 * must be called first, because preSetting uses the stored Context to get the WindowManager. Each
 * startAnimation builds a fresh TapView, adds it to the window manager and starts it, unless the
 * current view is still running. stopAnimation stops the current view immediately.
 */
package com.tencent.wecarspeech.tapview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class TapViewManager {

    private static final String TAG = "WaveViewManager";
    @SuppressLint("StaticFieldLeak")
    private static TapViewManager sTapViewManager = new TapViewManager();
    private TapView mTapView;
    private Context mContext;
    private int mColor = Color.RED;

    private TapViewManager() {
    }

    public static TapViewManager getInstance() {
        return sTapViewManager;
    }

    public void init(Context mContext){
        this.mContext = mContext;
    }

    /**
     * A start while the current view is running is ignored; a finished view is dropped and
     * replaced by a new one.
     */
    private void preSetting(float x, float y, int num) {
        if (mTapView != null) {
            if (mTapView.isRunning()) {
                return;
            } else {
                mTapView = null;
            }
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                0,
                0,
                PixelFormat.TRANSPARENT
        );
        // FLAG_NOT_TOUCHABLE lets touches pass through to the windows below.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        // Android O and later require TYPE_APPLICATION_OVERLAY for overlay windows; older versions
        // use TYPE_PHONE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        // With top-left gravity and MATCH_PARENT size, the coordinates passed to setSite are
        // measured from the window's top-left corner.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        mTapView = new TapView(mContext,windowManager);
        mTapView.setColor(mColor);
        mTapView.setRepeatNumber(num);
        mTapView.setSite(x,y);
        windowManager.addView(mTapView, layoutParams);
        mTapView.start();
    }

    public void startAnimation(float x, float y,int num){
        //开始动画
        preSetting(x,y,num);
    }
    public void stopAnimation(){
        //结束动画
        if (mTapView != null){
            mTapView.stopImmediately();
        }
    }
    public void startAnimation(View view,int num){
        // Centre of the view from getX and getY, which are relative to its parent; for example, x
        // 100 and width 50 give 125. The width and height are divided as ints, so odd sizes lose
        // half a pixel.
        preSetting(view.getX() + view.getWidth() / 2,
                view.getY() + view.getHeight() / 2,
                num);
    }
}
