/*
 * Activity base for runtime skinning. onCreate installs a SkinLayoutInflater as the inflater
 * factory, so later inflated views have their skin attributes recorded. The activity listens to
 * SkinManager from onResume until onDestroy, and a theme change re-applies every recorded skin.
 * dynamicAddView and dynamicRemoveView add or drop attributes for views built in code. Touch and
 * configuration events are also forwarded to the EventCollector reporter.
 */
package com.tencent.wecar.skin.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import skin.attr.SkinAttr;
import skin.callback.SkinObserver;
import skin.callback.ThemeListener;
import app.resources.SkinLayoutInflater;
import app.resources.SkinManager;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

public class SkinActivity extends Activity implements ThemeListener,SkinObserver {

    private static final String TAG = SkinActivity.class.getSimpleName();

    private SkinLayoutInflater skinInflaterFactory;

    /**
     * Works only after onCreate has created the factory; before that the call is logged and
     * dropped.
     */
    public void dynamicAddView(View view, List<SkinAttr> items) {
        if (null != skinInflaterFactory) {
            skinInflaterFactory.applySkin(view, items);
        } else {
            LogUtils.error(TAG, "be sure initview after Activity onCreate, " +
                    "or mSkinInflaterFactory hasn't inited!");
        }
    }

    public void dynamicRemoveView(View view, List<Class> classes) {
        if (null != skinInflaterFactory) {
            skinInflaterFactory.removeSkinAttrs(view, classes);
        } else {
            LogUtils.error(TAG, "be sure initview after Activity onCreate, " +
                    "or mSkinInflaterFactory hasn't inited!");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 只在首次创建时给本窗口的LayoutInflater设置皮肤Factory
        if (skinInflaterFactory == null) {
            skinInflaterFactory = new SkinLayoutInflater();
            // Must run before any inflation such as setContentView, and the platform throws
            // IllegalStateException if this inflater already has a factory.
            getLayoutInflater().setFactory(skinInflaterFactory);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal here pairs with the add in onResume, and clearAllSkin then drops the skin
        // records kept by the factory.
        SkinManager.getInstance().removeThemeListener(this);
        if (skinInflaterFactory != null) {
            skinInflaterFactory.clearAllSkin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SkinManager.getInstance().addThemeListener(this);
    }

    @Override
    public void onThemeUpdate() {
        if (null != skinInflaterFactory) {
            skinInflaterFactory.applyAllSkin();
        } else {
            LogUtils.error(TAG, "be sure initview after Activity onCreate, " +
                    "or mSkinInflaterFactory hasn't inited!");
        }
    }

    //---曝光适配 start---
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The collector is called before dispatch with a false result and after with the real one.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean dispatchResult = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, dispatchResult, false);
        return dispatchResult;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
    //---曝光适配 end---
}
