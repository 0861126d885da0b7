/*
 * A title bar view that inflates its layout and, in immersive mode, sizes a status-bar spacer to
 * the status bar height; otherwise the spacer is hidden. It wires a back button that runs a
 * caller-supplied callback or, without one, pops the router. As an access provider it builds voice
 * and accessibility items from the back, search, effect and k buttons, recording their
 * visibilities in fields. The setters compare incoming values against those fields and notify the
 * registered AccessListener only when something changed.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.newui.access.AccessDelegates;
import com.tencent.wecarflow.newui.access.AccessItem;
import com.tencent.wecarflow.newui.access.AccessProvider;
import com.tencent.wecarflow.newui.access.FlowAccessConstrainLayout;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FlowTitleBar extends FlowAccessConstrainLayout implements AccessProvider {
    private AccessListener changeListener;
    /**
     * The -1 sentinel matches no View visibility constant, so the first setter call with any real
     * visibility counts as a change and notifies the listener.
     */
    private int searchVisibility = -1;
    private int effVisibility = -1;
    private int kVisibility = -1;
    /**
     * Passed into every AccessItem built here; starting as "" means setUserTabTag("") never
     * triggers a notification.
     */
    private String userTabTag = "";
    /**
     * When non-null, the back button's default handler calls this instead of popping the router.
     */
    OnClickListener popBackListener;

    public FlowTitleBar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FlowTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        if (attrs != null) {
            // Attributes are applied after initView because applyStyledAttributes looks up views
            // that exist only once the layout has been inflated.
            applyStyledAttributes(context, attrs);
        }
    }

    public FlowTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 根据布局文件中的属性进行相应的设置
     */
    private void applyStyledAttributes(@NonNull Context context, @NonNull AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowTitleBar);
        // Defaults to true, so the back button is hidden only when the attribute is explicitly
        // false.
        boolean backBtnShow = typedArray.getBoolean(R.styleable.FlowTitleBar_titleBarBtnShow, true);
        if (!backBtnShow) {
            findViewById(R.id.title_bar_btn_card).setVisibility(GONE);
        }
        String titleText = typedArray.getString(R.styleable.FlowTitleBar_titleBarText);
        // A null or empty title hides the title view instead of showing blank text.
        setTitleText(titleText, null);

        // Transparency is the default; the background stays visible only when the attribute is set
        // to false.
        if (typedArray.getBoolean(R.styleable.FlowTitleBar_titleBarTransparent, true)) {
            findViewById(R.id.title_bar_bg).setVisibility(INVISIBLE);
            if (MusicConfigManager.getInstance().getUiConfigBean().isImmersiveMode()) {
                // Only relevant in immersive mode, because initView has already set the spacer to
                // GONE otherwise. INVISIBLE keeps the spacer's height while hiding it.
                findViewById(R.id.status_bar).setVisibility(INVISIBLE);
            }
        }

        // Swaps the skinned back icon for the no-skin one; both share the same button card.
        if (typedArray.getBoolean(R.styleable.FlowTitleBar_titleBarBtnNoSkin, false)) {
            findViewById(R.id.title_bar_back_icon).setVisibility(GONE);
            findViewById(R.id.title_bar_back_icon_noskin).setVisibility(VISIBLE);
        }

        typedArray.recycle();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.flow_title_bar, this, true);
        View statusBarView = findViewById(R.id.status_bar);
        if (MusicConfigManager.getInstance().getUiConfigBean().isImmersiveMode()) {
            FlowUIUtils.setViewSize(statusBarView, Integer.MAX_VALUE, ScreenUtils2.getStatusBarHeight());
        } else {
            statusBarView.setVisibility(GONE);
        }
        bindBackButtonClick();
        // Runs after inflation and the click binding, so the base class works against the
        // already-inflated children.
        super.refreshAccessCommonViews();
    }

    private void bindBackButtonClick() {
        View backBtn = findViewById(R.id.title_bar_btn_card);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is bracketed by the two EventCollector calls, so reporting surrounds
                // whichever back action runs.
                EventCollector.getInstance().onViewClickedBefore(view);
                if (popBackListener != null) {
                    popBackListener.onClick(view);
                } else {
                    FlowRouter.getInstance().pop();
                }
                EventCollector.getInstance().onViewClicked(view);
            }
        });
        VideoReportHelper.reportElementDelayed(this.getClass(), findViewById(R.id.title_bar_btn_card), null);
    }

    @Override
    public boolean performNodeAction(int action, Bundle arguments) {
        // No virtual-node actions are handled here, so every action reports as unhandled.
        return false;
    }

    @Override
    public boolean isFocusable(int virtualViewId) {
        return AccessDelegates.checkAccessible(this, virtualViewId);
    }

    @Override
    protected List<View> getCoveredViewList() {
        // The back button is always covered; the search button is added only when it exists and is
        // VISIBLE.
        View backBtn = findViewById(R.id.title_bar_btn_card);
        List<View> viewList = new ArrayList<>();
        viewList.add(backBtn);
        View searchBtn = findViewById(R.id.search_btn);
        if (searchBtn != null && searchBtn.getVisibility() == View.VISIBLE) {
            viewList.add(searchBtn);
        }
        return viewList;
    }

    @Override
    public List<AccessItem> getAccessInfoList() {
        List<AccessItem> list = new ArrayList<>();
        // The back button item is always first and carries an empty name, unlike the named items
        // below.
        list.add(new AccessItem(8, "", null, findViewById(R.id.title_bar_btn_card), findViewById(R.id.title_bar_btn_card), userTabTag, false));
        View searchBtnView = findViewById(R.id.search_btn);
        if (searchBtnView != null) {
            // Besides building the list, this overwrites the cached visibility with the view's
            // real state, so later setter calls compare against what was last read here.
            searchVisibility = searchBtnView.getVisibility();
            if (searchVisibility == View.VISIBLE) {
                list.add(new AccessItem(0, "搜索", null, searchBtnView, searchBtnView, userTabTag, false));
            }
        }
        View effBtnView = findViewById(R.id.btn_eff);
        if (effBtnView != null) {
            effVisibility = effBtnView.getVisibility();
            if (effVisibility == View.VISIBLE) {
                List<String> effCmdList = new ArrayList<>();
                effCmdList.add("打开音效");
                list.add(new AccessItem(0, "音效", effCmdList, effBtnView, effBtnView, userTabTag, false));
            }
        }
        View kBtnView = findViewById(R.id.btn_k);
        if (kBtnView != null) {
            kVisibility = kBtnView.getVisibility();
            if (kVisibility == View.VISIBLE) {
                List<String> cmdList = new ArrayList<>();
                cmdList.add("打开k歌");
                list.add(new AccessItem(0, "k歌", cmdList, kBtnView, kBtnView, userTabTag, false));
            }
        }
        return list;
    }

    @Override
    public void setAccessListener(AccessListener listener) {
        this.changeListener = listener;
    }

    /**
     * Both arguments are View visibility values. Even if both differ, the listener fires once.
     * Example: with both cached at -1, setEffStates(0, 8) updates both and notifies once;
     * repeating the same call notifies nothing.
     */
    public void setEffStates(int kState, int effState) {
        boolean changed = false;
        if (this.kVisibility != kState) {
            this.kVisibility = kState;
            changed = true;
        }
        if (this.effVisibility != effState) {
            this.effVisibility = effState;
            changed = true;
        }
        if (changed) {
            if (changeListener != null) {
                changeListener.onAccessChanged();
            }
        }
    }

    /**
     * Only the cached value changes here; the search view's own visibility is not touched.
     */
    public void setSearchVisibility(int visibility) {
        if (this.searchVisibility != visibility) {
            this.searchVisibility = visibility;
            if (changeListener != null) {
                changeListener.onAccessChanged();
            }
        }
    }

    /**
     * 设置标题文本
     *
     * @param title    标题
     * @param userName 可为null
     */
    public void setTitleText(String title, String userName) {
        FlowTabText textView = findViewById(R.id.title_bar_title);
        if (!TextUtils.isEmpty(title)) {
            textView.setVisibility(VISIBLE);
            // userName may be null, as documented above; the text is shown through the tab view's
            // selected-tab display.
            textView.showSelectedTab(title, userName);
        } else {
            textView.setVisibility(GONE);
        }
    }

    /**
     * 设置返回按钮图标
     */
    public void setBackBtnIcon(@DrawableRes int drawableRes) {
        ImageView backIcon = findViewById(R.id.title_bar_back_icon);
        ImageView backIconNoSkin = findViewById(R.id.title_bar_back_icon_noskin);
        // Both icons are updated, so whichever one is currently visible shows the new image.
        backIcon.setImageResource(drawableRes);
        backIconNoSkin.setImageResource(drawableRes);
    }

    /**
     * 设置无皮肤的返回按钮背景色
     */
    public void setBackBtnNoSkinBg(int color) {
        ImageView backIconNoSkin = findViewById(R.id.title_bar_back_icon_noskin);
        backIconNoSkin.setBackgroundColor(color);
    }

    /**
     * 设置无皮肤的返回按钮图标
     */
    public void setBackBtnNoSkinIcon(Drawable drawable) {
        ImageView backIcon = findViewById(R.id.title_bar_back_icon);
        ImageView backIconNoSkin = findViewById(R.id.title_bar_back_icon_noskin);
        // Switches to the no-skin icon and hides the skinned one; nothing here switches back.
        backIconNoSkin.setVisibility(VISIBLE);
        backIcon.setVisibility(GONE);
        backIconNoSkin.setImageDrawable(drawable);
    }

    /**
     * 设置点击返回按钮的事件
     */
    public void setOnClickBackBtn(OnClickListener listener) {
        // A null listener is ignored, so the current handler cannot be cleared this way. A
        // non-null one replaces the default handler entirely, bypassing popBackListener and the
        // EventCollector reporting.
        if (listener == null) {
            return;
        }
        findViewById(R.id.title_bar_btn_card).setOnClickListener(listener);
    }

    public void setOnPopBackCallback(OnClickListener listener) {
        // Passing null restores the default router pop on the next click, as long as
        // setOnClickBackBtn has not replaced the handler.
        popBackListener = listener;
    }

    public void setUserTabTag(String tag) {
        // Logged at error level on every call, including calls that change nothing.
        LogUtils.error("FlowTitleBar", "setUserTabTag = " + tag);
        // Objects.equals handles a null tag without throwing, and an equal tag causes no
        // notification.
        if (!Objects.equals(userTabTag, tag)) {
            userTabTag = tag;
            if (changeListener != null) {
                changeListener.onAccessChanged();
            }
        }
    }
}
