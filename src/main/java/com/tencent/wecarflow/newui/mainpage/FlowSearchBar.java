/*
 * A search-bar view that shows a tab strip, a hint line for search and an avatar button, and hands
 * its data loading to a FlowSearchBarVM. The constructors inflate the layout and wire the click
 * handlers; bindViewModel must run afterwards, because it is what sets the view model, the
 * fragment and the observers. Tab clicks write the chosen indices into the view model and publish
 * a selection pair. Tapping search navigates with the latest hot word, and tapping the avatar
 * opens a route with type -1. Login, WeCarId and skin events all redraw the avatar.
 */
package com.tencent.wecarflow.newui.mainpage;

import com.tencent.wecarflow.ui.R;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bean.PageTab;
import com.tencent.wecarflow.newui.widget.FlowTabView;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.utils.LogUtils;

import app.resources.SkinResources;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowSearchBar extends ConstraintLayout {
    /**
     * Filled in by initViews, so it is usable from construction onward, unlike viewModel and
     * fragment, which stay null until bindViewModel.
     */
    private FlowTabView tabView;
    private FlowTextView hintText;
    private FlowSearchBarVM viewModel;
    private ImageView avatarView;
    private Fragment fragment;
    private LifecycleOwner lifecycleOwner;

    /**
     * Starts empty, so a search tap before any hot word arrives passes "" as the hotWord
     * parameter.
     */
    private String hotWord = "";

    private void initViews(Context context) {
        // Attaching to this layout (third argument true) makes the inflated children direct
        // children of this ConstraintLayout, which is what lets the findViewById calls below find
        // them.
        LayoutInflater.from(context).inflate(getResId(), this, true);
        tabView = (FlowTabView) findViewById(R.id.flow_tab_view);
        tabView.setClickListener(new FlowTabView.TabClickListener() {
            @Override
            public void onTabClick(int itemIndex, int tabIndex) {
                // Clicks read viewModel, so they rely on bindViewModel having run. Re-clicking the
                // tab that is already selected returns early, so no duplicate selection event is
                // published.
                if (viewModel.tabIndex == tabIndex && viewModel.itemIndex == itemIndex) {
                    return;
                }
                viewModel.tabIndex = tabIndex;
                viewModel.itemIndex = itemIndex;
                // The pair's first element is always 1 and the second is the item index; tabIndex
                // is kept only in the view model fields, where restoreTabSelection reads it back.
                viewModel.tabSelectionLiveData.setValue(new Pair<>(1, itemIndex));
            }
        });
        findViewById(R.id.search_input).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collector calls bracket the navigation: onViewClickedBefore runs before the
                // route is opened and onViewClicked after it.
                EventCollector.getInstance().onViewClickedBefore(v);
                Map<String, Object> params = new HashMap<>();
                // Uses the hot word last delivered by hotWordLiveData, which is the same text
                // shown as the hint.
                params.put("hotWord", hotWord);
                FlowRouter.getInstance().navigate(getContext(),
                        "qflow_search", params);
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        hintText = findViewById(R.id.search_hint);
        avatarView = findViewById(R.id.avatar);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                Map<String, Object> params = new HashMap<>();
                // The avatar route is always opened with type -1.
                params.put("type", -1);
                FlowRouter.getInstance().navigate(getContext(),
                        "qflow_page_401", params);
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    /**
     * Each of the three constructors ends in initViews, so child views and click handlers exist
     * however the view is created, from code or from XML.
     */
    public FlowSearchBar(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public FlowSearchBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FlowSearchBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The Resources argument is not used; a skin change only reruns refreshAvatar so the
     * logged-out placeholder is fetched again from SkinResources.
     */
    private void onSkinChanged(Resources resources) {
        refreshAvatar();
    }

    /**
     * Image loading goes through the fragment saved by bindViewModel, so this path needs binding
     * first.
     */
    private void refreshAvatar() {
        boolean login = AccountProxy.getInstance().isLoggedIn();
        LogUtils.info("FlowSearchBar",
                "islogin avatar:" + login);
        if (login) {
            String url = AccountProxy.getInstance().getAvatarUrl();
            LogUtils.info("FlowSearchBar",
                    "avatar image url : " + url);
            FlowUIUtils.loadImage(fragment, url, avatarView);
        } else {
            // Clearing the image drawable stops a previous user's avatar from covering the
            // placeholder, which is set as the background rather than the image.
            avatarView.setImageDrawable(null);
            avatarView.setBackground(SkinResources.getDrawable(R.mipmap.flow_search_bar_avatar));
        }
    }

    @LayoutRes
    private int getResId() {
        return R.layout.flow_search_bar_land;
    }

    public void bindViewModel(@NonNull LifecycleOwner lifecycleOwner,
                              @NonNull Fragment fragment) {
        this.lifecycleOwner = lifecycleOwner;
        this.fragment = fragment;
        // Scoping the provider to the fragment returns the same FlowSearchBarVM for as long as
        // that fragment's ViewModelStore lives, so tab indices survive re-binding to the same
        // fragment.
        viewModel = new ViewModelProvider(fragment).get(FlowSearchBarVM.class);
        // The fetches start before the observers are added. fetchTabs may already set cached tabs
        // at this point, and LiveData hands its current value to an observer once its owner is
        // active, so that cached list is still shown.
        viewModel.fetchTabs();
        viewModel.fetchHotWord();
        viewModel.tabsLiveData.observe(lifecycleOwner, new Observer<List<PageTab>>() {
            @Override
            public void onChanged(List<PageTab> pageTabs) {
                LogUtils.info("FlowSearchBar",
                        "get tabs info");
                tabView.setData(pageTabs);
            }
        });
        viewModel.hotWordLiveData.observe(lifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                hintText.setText(s);
                // Kept so the search click can pass the same word that is displayed.
                hotWord = s;
            }
        });
        viewModel.mLoginChanged.observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                LogUtils.info("FlowSearchBar",
                        "login id changed: " + aBoolean);
                refreshAvatar();
            }
        });
        viewModel.mSkinChanged.observe(lifecycleOwner, resources -> onSkinChanged(resources));
        // Observes the account's WeCarId as well as the view model's login event; either change
        // reloads the avatar.
        AccountProxy.getInstance().getWeCarIdLiveData().observe(lifecycleOwner,
                new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String w) {
                        LogUtils.info("FlowSearchBar",
                                "wecarid changed: " + w);
                        refreshAvatar();
                    }
                });
    }

    /**
     * Selects by tab id, whereas restoreTabSelection selects by the index saved in the view model.
     */
    public void selectTab(int tabId) {
        tabView.selectTabById(tabId);
    }

    public void restoreTabSelection() {
        // Reads viewModel, so it is only valid after bindViewModel.
        tabView.setTabSelected(viewModel.tabIndex);
    }

    public FlowSearchBarVM getVM() {
        return viewModel;
    }
}
