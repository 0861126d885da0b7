/*
 * Puts a SkinLayoutInflater in as the layout inflater's Factory2 before super.onCreate, so the
 * views this activity and its restored fragments inflate go through it. The activity listens to
 * SkinManager from onResume until onDestroy and, on each theme update, asks the factory to
 * applyAllSkin. Views built in code after inflation get their skin attributes through
 * dynamicAddView. On destroy the listener is removed and the factory's clearAllSkin is called.
 */
package com.tencent.wecar.skin.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import skin.attr.SkinAttr;
import skin.callback.SkinObserver;
import skin.callback.ThemeListener;
import app.resources.SkinLayoutInflater;
import app.resources.SkinManager;

import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

/**
 * FragmentActivity base that inflates views through the skin factory and re-applies skin
 * attributes whenever the theme changes; the FragmentActivity form of SkinActivity.
 */
public class BaseSkinFragmentActivity extends FragmentActivity implements ThemeListener, SkinObserver {

    private static final String TAG = BaseSkinFragmentActivity.class.getSimpleName();

    private SkinLayoutInflater skinInflaterFactory;

    public SkinLayoutInflater getSkinInflaterFactory() {
        return skinInflaterFactory;
    }

    /**
     * The factory only exists after onCreate has run, so a call made earlier is dropped with an
     * error log and that view never gets its attributes applied.
     */
    public void dynamicAddView(View view, List<SkinAttr> items) {
        if (null != skinInflaterFactory) {
            skinInflaterFactory.applySkin(view, items);
        } else {
            LogUtils.error(TAG, "be sure initview after Activity onCreate, "
                    + "or mSkinInflaterFactory hasn't inited!");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The factory goes in before the fragments restore their views in super.onCreate.
        if (skinInflaterFactory == null) {
            skinInflaterFactory = new SkinLayoutInflater();
            // A LayoutInflater takes only one factory and a second setFactory2 on it throws, so
            // the null check keeps this to a single call.
            getLayoutInflater().setFactory2(skinInflaterFactory);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is repeated on every resume but undone only in onDestroy, so what happens
        // with repeated adds is up to SkinManager.
        SkinManager.getInstance().addThemeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().removeThemeListener(this);
        if (skinInflaterFactory != null) {
            skinInflaterFactory.clearAllSkin();
        }
    }

    @Override
    public void onThemeUpdate() {
        // The listener is added only in onResume, after onCreate has made the factory; the check
        // still covers an update that arrives with no factory.
        if (null != skinInflaterFactory) {
            skinInflaterFactory.applyAllSkin();
        }
    }
}
