/*
 * Base fragment for detail pages. It inflates a shared detail layout and fills its left, right and
 * cover slots with layouts named by subclasses, then binds a title, a cover image, a like button
 * and a play button. The title and cover URL arrive as fragment arguments and are copied into the
 * view model's LiveData in onCreate. Observers attached in onViewCreated then push them to the
 * views. An account listener is registered in onCreate and removed in onDestroy; it closes the
 * page and opens the recommend tab when the user logs out while the session is not marked expired.
 * Subclasses supply the right, cover and placeholder resources and drive the like and play state
 * through the protected setters.
 */
package com.tencent.wecarflow.newui.detailpage.base;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import app.resources.SkinResources;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.wecarflow.RouterPageStackHelper;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.AccountStateListener;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.content.ContentLauncher;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.hippy.view.LoadingView;
import com.tencent.wecarflow.newui.access.FlowCommonAccessTextView;
import com.tencent.wecarflow.newui.widget.FlowCardView;
import com.tencent.wecarflow.newui.widget.FlowTransitionView;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;

/**
 * 详情页Fragment基类
 *
 * @param <VM> ，标题，封面
 */
public abstract class FlowBaseDetailFragment<VM extends FlowBaseDetailVM> extends FlowBaseFragment<VM> {

    protected View playIcon;
    protected TextView playText;
    protected View likeIcon;
    protected ImageView coverImage;
    protected FlowTransitionView transitionView;
    protected FlowCommonAccessTextView titleView;
    protected View fullTitleLayout;
    protected TextView fullTitleText;

    protected FlowCardView likeCard;
    protected FlowCardView playCard;

    /**
     * Mirrors the account's expired flag. It is seeded in onCreate, updated by onExpireChanged and
     * cleared on login, and while true it stops a logout from closing the page.
     */
    private boolean expired;

    /**
     * First URL handed to loadCover. Once it is non-empty, later covers still load into coverImage
     * but no longer reset the transition view.
     */
    private String coverSource;

    /**
     * Kept so subclasses can check the current state; setPlayDisabled and setLikeDisabled also
     * change how the cards look.
     */
    protected boolean playDisabled = false;
    protected boolean likeDisabled = false;

    /**
     * Maps an access-label string resource id to the spoken phrases that trigger that control. Any
     * id not listed here yields an empty list. Ascending order offers the phrases that switch to
     * descending, and the reverse.
     */
    protected ArrayList<String> getAccessTexts(int type) {
        ArrayList<String> result = new ArrayList<>();
        if (type == R.string.flow_refresh_access_type_play) {
            result.add("全部播放");
            result.add("播放全部");
            result.add("开始播放");
        } else if (type == R.string.flow_refresh_access_type_pause) {
            result.add("暂停播放");
        } else if (type == R.string.details_asc) {
            result.add("切换顺序");
            result.add("倒序");
        } else if (type == R.string.details_desc) {
            result.add("切换顺序");
            result.add("顺序");
            result.add("正序");
        } else if (type == R.string.flow_access_text_menu) {
            result.add("打开目录");
        } else if (type == R.string.flow_access_text_desc) {
            result.add("打开简介");
        }
        return result;
    }

    /**
     * Empty titles are ignored, so a blank LiveData value never wipes a title already shown. The
     * short and the expanded title views get the same text.
     */
    private void showTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            fullTitleText.setText(title);
        }
    }

    private void showCover(String cover) {
        if (!TextUtils.isEmpty(cover)) {
            loadCover(cover);
        }
    }

    private final AccountStateListener loginListener = new AccountStateListener() {
        @Override
        public void onLoginChanged(boolean login, TriggerSource triggerSource) {
            LogUtils.info("FlowBaseDetailFragment", "onLoginChanged, flag: " + login);
            FragmentActivity activity = getActivity();
            // Only a logout while attached, with an activity and a non-expired session, removes
            // this page by its fragment tag and opens the recommend tab. A logout that follows
            // expiry leaves the page open.
            if (!login && activity != null && !isDetached() && !expired) {
                ToastUtils2.showToastRes(R.string.account_logout_tip);
                RouterPageStackHelper.removePageByTag(activity, getTag());
                ContentLauncher.launchPage(getContext(), "", "tab_recommend");
            }
            // A fresh login ends any expired state, so a later logout redirects again.
            if (login) {
                expired = false;
            }
        }

        @Override
        public void onExpireChanged(boolean expired, TriggerSource triggerSource) {
            LogUtils.info("FlowBaseDetailFragment", "onExpireChanged, flag: " + expired);
            FlowBaseDetailFragment.this.expired = expired;
        }

        @Override
        public void onWXBindActivityOpenOrClose(boolean appFromWeiXin) {
        }
    };

    /**
     * Makes the cover card square, with the side chosen from the screen size. For example, a
     * 1920x1080 screen takes the first branch: 1080 * 0.21875 = 236. A 1080x2400 screen gets 420.
     * A 1000-wide screen gets 1000 - 150 - 430 = 420.
     */
    private void sizeCoverCard(View card) {
        int screenHeight = ScreenUtils2.getScreenHeight();
        int screenWidth = ScreenUtils2.getScreenWidth();
        int cardWidth;
        if (screenWidth >= 1080) {
            if (screenHeight < 1920) {
                cardWidth = (int) (screenHeight * 0.21875);
            } else {
                cardWidth = 420;
            }
        } else {
            screenWidth -= 150;
            cardWidth = screenWidth - 430;
        }

        FlowUIUtils.setViewSize(card, cardWidth, cardWidth);
    }

    @Override
    protected void initLoadingView(ViewGroup rootView) {
        loadingView = createDetailLoadingView(rootView);
    }

    /**
     * Returns null when the root is not a ConstraintLayout, leaving the page with no loading view.
     * Otherwise it adds a hidden spinner to flow_detail_container.
     */
    protected LoadingView createDetailLoadingView(ViewGroup rootView) {
        if (!(rootView instanceof ConstraintLayout)) {
            return null;
        }

        ConstraintLayout container = rootView.findViewById(R.id.flow_detail_container);

        // The spinner is a 150px scaled square, centred vertically and horizontally between the
        // start of rightLayout and the parent's end, so it sits over the right-hand content.
        int size = FlowUIUtils.scalePx(150);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(size, size);
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.startToStart = R.id.rightLayout;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;

        LoadingView loadingView = new LoadingView(container.getContext());
        loadingView.setVisibility(View.GONE);
        // Elevation lifts the spinner above sibling views in the container.
        loadingView.setElevation(5);
        container.addView(loadingView, layoutParams);

        return loadingView;
    }

    /**
     * The phone, pad and car layouts are the same file, which must contain leftLayout,
     * rightLayout, coverLayout and flow_detail_container.
     */
    @Override
    protected int getPhoneLayoutId() {
        return R.layout.flow_detail_fragment;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.flow_detail_fragment;
    }

    @Override
    protected int getCarLayoutId() {
        return R.layout.flow_detail_fragment;
    }

    protected int getCoverViewId() {
        return R.id.coverView;
    }

    protected int getLeftLayoutId() {
        return R.layout.flow_detail_left_layout;
    }

    /**
     * Content inflated into rightLayout by onCreateView.
     */
    protected abstract int getRightLayoutId();

    protected abstract int getCoverLayoutId();

    /**
     * Drawable shown as the cover background until an image loads.
     */
    protected abstract int getPlaceholderId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read after super.onCreate, which lets readArguments write into viewModel.
        Bundle args = getArguments();
        if (args != null) {
            readArguments(args);
        }

        AccountProxy.getInstance().addAccountListener(loginListener);
        // Seeds the expired flag from the current account state, since the listener reports only
        // later changes.
        expired = AccountProxy.getInstance().isExpired();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The three slots must be filled before initViews, because initViews looks up views such
        // as titleTv, likeBtn and coverCard that live in the inflated sub-layouts.
        if (null != rootView) {
            ViewGroup leftLayout = rootView.findViewById(R.id.leftLayout);
            inflater.inflate(getLeftLayoutId(), leftLayout, true);

            ViewGroup rightLayout = rootView.findViewById(R.id.rightLayout);
            inflater.inflate(getRightLayoutId(), rightLayout, true);

            ViewGroup coverLayout = rootView.findViewById(R.id.coverLayout);
            inflater.inflate(getCoverLayoutId(), coverLayout, true);

            initViews(rootView, savedInstanceState);
        }
        // Reports the created view to the event collector, including when rootView is null.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, so the listener cannot act on a destroyed fragment.
        AccountProxy.getInstance().removeAccountListener(loginListener);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The spinner is shown until a subclass calls hideLoading once its data arrives.
        showLoading();

        observeLiveData();
    }

    /**
     * Observers are bound to the view lifecycle and attached after readArguments has replaced the
     * LiveData instances. Observing earlier would bind to discarded objects.
     */
    protected void observeLiveData() {
        viewModel.mTitleLiveData.observe(getViewLifecycleOwner(), s -> showTitle(s));
        viewModel.mCoverLiveData.observe(getViewLifecycleOwner(), s -> showCover(s));
    }

    protected void initViews(View rootView, @Nullable Bundle savedInstanceState) {
        View placeHolder = rootView.findViewById(R.id.statusBarPlaceholder);
        // In immersive mode the placeholder takes the status bar height so content starts below
        // it; otherwise it is removed.
        if (MusicConfigManager.getInstance().getUiConfigBean().isImmersiveMode()) {
            FlowUIUtils.setViewSize(placeHolder, Integer.MAX_VALUE, ScreenUtils2.getStatusBarHeight());
        } else {
            placeHolder.setVisibility(View.GONE);
        }

        titleView = rootView.findViewById(R.id.titleTv);
        // The current title is set directly because the observers are attached only later, in
        // onViewCreated.
        titleView.setText(viewModel.mTitleLiveData.getValue());

        fullTitleLayout = rootView.findViewById(R.id.fullTitleLayout);
        fullTitleText = rootView.findViewById(R.id.fullTitleTv);
        fullTitleText.setText(viewModel.mTitleLiveData.getValue());
        // Tapping the full title collapses it back to the one-line title.
        fullTitleLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                titleView.setVisibility(View.VISIBLE);
                fullTitleLayout.setVisibility(View.GONE);
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        // Tapping the short title makes it INVISIBLE rather than GONE, so its space is kept while
        // the full-title overlay shows.
        titleView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                titleView.setVisibility(View.INVISIBLE);
                fullTitleLayout.setVisibility(View.VISIBLE);
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        likeCard = rootView.findViewById(R.id.likeBtn);
        playCard = rootView.findViewById(R.id.playBtn);
        likeIcon = rootView.findViewById(R.id.likeIcon);
        playText = rootView.findViewById(R.id.playTv);

        // Registers the like card, play card and title as access targets, each with a label and
        // its trigger phrases.
        likeCard.showCard(likeCard, likeCard, getString(R.string.flow_refresh_access_type_save), getAccessTexts(R.string.flow_refresh_access_type_save),"");
        playCard.showCard(playCard, playCard, getString(R.string.flow_refresh_access_type_play), getAccessTexts(R.string.flow_refresh_access_type_play), "");
        titleView.configureAccess(getString(R.string.flow_access_text_desc),getAccessTexts(R.string.flow_access_text_desc),titleView,titleView);

        playIcon = rootView.findViewById(R.id.playIcon);

        coverImage = rootView.findViewById(getCoverViewId());
        coverImage.setBackground(SkinResources.getDrawable(getPlaceholderId()));

        transitionView = rootView.findViewById(R.id.transitionView);

        // Sizing is done here, after coverLayout has been inflated, because coverCard comes from
        // that layout.
        sizeCoverCard(rootView.findViewById(R.id.coverCard));
    }

    /**
     * Replaces both LiveData objects, so it must run before any observer is attached. Missing keys
     * fall back to empty strings, which showTitle and showCover ignore.
     */
    protected void readArguments(Bundle args) {
        viewModel.mTitleLiveData = new MutableLiveData<>(args.getString("title", ""));
        viewModel.mCoverLiveData = new MutableLiveData<>(args.getString("image", ""));
        viewModel.mSourceInfo = args.getString("sourceInfo", "");
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    /**
     * Every call loads the image, but only the first call sets the transition view's black default
     * and source. An empty URL leaves coverSource empty, so the next call still initialises the
     * transition.
     */
    protected void loadCover(String url) {
        FlowUIUtils.loadImageKeepDrawable(this, url, coverImage);

        if (TextUtils.isEmpty(coverSource)) {
            transitionView.setDefaultColor(Color.BLACK);

            coverSource = url;
            if (!TextUtils.isEmpty(url)) {
                transitionView.setSource(url);
            }
        }
    }


    /**
     * When liked, the icon shows the un-like graphic and the access label becomes cancel-save;
     * otherwise it reverts to the save graphic and label.
     */
    protected void updateLikeState(boolean like) {
        if (like) {
            likeIcon.setBackground(SkinResources.getDrawable(R.mipmap.flow_detail_dislike_icon));
            likeCard.changeAccessText(getString(R.string.flow_refresh_access_type_cancel_save), getAccessTexts(R.string.flow_refresh_access_type_cancel_save));
        } else {
            likeIcon.setBackground(SkinResources.getDrawable(R.mipmap.flow_detail_like_icon));
            likeCard.changeAccessText(getString(R.string.flow_refresh_access_type_save), getAccessTexts(R.string.flow_refresh_access_type_save));
        }
    }

    /**
     * Null checks let this run before initViews has found the views. The flag is stored either
     * way.
     */
    protected void setLikeDisabled(boolean disabled) {
        likeDisabled = disabled;
        if (likeCard != null) {
            likeCard.setCardBackgroundColor(disabled ? SkinResources.getColor(R.color.flow_detail_like_disable_bg) : SkinResources.getColor(R.color.flow_detail_like_bg));
        }
        if (likeIcon != null) {
            likeIcon.setAlpha(disabled ? .3f : 1f);
        }
    }

    /**
     * Dimming uses alpha on the whole card; the play card has no separate colour change.
     */
    protected void setPlayDisabled(boolean disabled) {
        playDisabled = disabled;
        if (playCard != null) {
            playCard.setAlpha(disabled ? .3f : 1f);
        }
    }
}
