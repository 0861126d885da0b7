/*
 * Builds the main recommendation panel from three recommend modules: an auto-looping album banner,
 * a fun-radio card and a stack of five fun-recommend song cards, each with a quick-play button.
 * The host must call attach once to wire the fragment and FlowRecommendVM; bindData then stores
 * the item, subscribes the play-state observers and routes each module by name to its views
 * through bindModules. Refresh requests go through the view model, and stateLiveData keeps the
 * spinner running until itemsLiveData next emits. PaletteColorUtil is a separate static helper
 * that picks randomized HSL tones for palette swatches.
 */
package com.tencent.wecarflow.newui.mainpage.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.palette.graphics.Palette;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.PermissionPrivacyManager;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowRecommendContentAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowRecommendModule;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.content.FlowRecommendContent;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.hippy.view.WaveAnimView;
import com.tencent.wecarflow.launchparam.JumpParam;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.newui.access.FlowAccessBanner;
import com.tencent.wecarflow.newui.access.FlowCommonAccessTextView;
import com.tencent.wecarflow.newui.mainpage.FlowRecommendItem;
import com.tencent.wecarflow.newui.mainpage.FlowRecommendVM;
import com.tencent.wecarflow.newui.mainpage.JumpHelper;
import com.tencent.wecarflow.newui.widget.FlowCardView;
import com.tencent.wecarflow.newui.widget.FlowCommonDialog;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The view is both the click listener for its own cards and buttons and a FlowCard, so card count
 * and accessibility indexing are delegated to FlowCardDefaults.
 */
public class FlowMainBanner extends ConstraintLayout implements View.OnClickListener, FlowCard {

    private static final String TAG = "FlowMainBanner";

    /**
     * Holds the refresh state; data true means a refresh is in flight and the spinner runs, false
     * means idle. It is set in the constructor so getValue is never null after construction.
     */
    public MutableLiveData<FlowResult<Boolean>> stateLiveData = new MutableLiveData<>();
    /**
     * Filled once in initView with five slots; the list order is the on-screen card order, not the
     * song order.
     */
    private final List<CardSlot> cardSlots = new ArrayList<>();

    private ImageView refreshIcon;
    private View refreshButton;
    private ImageView funRadioBg;
    private FlowCardView funRadioCard;
    private FlowTextView funRadioTitle;
    private FlowTextView funRadioSubTitle;
    private FlowTextView recommendTitle;
    private FlowTextView recommendSubTitle;
    private ImageView recommendBg;
    private Animation refreshAnimation;
    private FlowCardView funRadioQuickButton;
    private FlowCardView recommendQuickButton;
    private FlowAccessBanner banner;
    private FlowCardStackLayout cardStack;
    private ImageView funRadioQuickIcon;
    private WaveAnimView funRadioQuickWave;
    private ImageView recommendQuickIcon;
    private WaveAnimView recommendQuickWave;
    private FlowRecommendAlbumBannerAdapter bannerAdapter;
    private FlowCommonAccessTextView refreshText;
    private FlowCardView recommendCard;
    private FlowBaseFragment hostFragment;
    private FlowRecommendVM viewModel;
    private FlowRecommendItem recommendItem;

    private FlowRecommendModule bannerModule;
    private FlowRecommendModule funRadioModule;
    private FlowRecommendModule recommendModule;

    /**
     * 数据刷新后需要重新触发的快速播放点击
     */
    private AtomicBoolean pendingClick = new AtomicBoolean(false);

    /**
     * Only the first not-yet-attached bind of the recommend module waits for a global layout;
     * every later one waits for an attach event instead.
     */
    private transient boolean firstAttach = true;

    //卡片的根布局、数据绑定器以及对应的歌曲下标
    private static class CardSlot {
        public ViewGroup root;
        public CardBinder binder;
        public int index;

        public CardSlot(ViewGroup root, CardBinder binder, int index) {
            this.root = root;
            this.binder = binder;
            this.index = index;
        }
    }

    /**
     * Implemented by each card view so bindCardsMusic can push one song into it without knowing
     * its layout.
     */
    public interface CardBinder {
        void bindMusic(Fragment fragment, FlowMusicInfo musicInfo);
    }

    public FlowMainBanner(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Toggles the fun-radio quick button between its icon and the wave animation from the
     * play-state stream.
     */
    private final Observer<Boolean> playStateObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean playing) {
            if (!playing) {
                funRadioQuickWave.setVisibility(GONE);
                funRadioQuickIcon.setVisibility(VISIBLE);
            } else {
                FlowPlayingAlbumInfo playingAlbumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
                FlowRecommendModule funRadio = findModule(recommendItem, FlowRecommendContent.FlowRecommendModuleEnum.FUN_RADIO);
                // The wave shows only while playing and when the playing album id matches the
                // first album of the fun-radio module; any null on either side falls back to the
                // static icon.
                if (playingAlbumInfo != null && funRadio != null && playingAlbumInfo.id.equals(funRadio.albums.get(0).id)) {
                    funRadioQuickWave.setVisibility(VISIBLE);
                    funRadioQuickIcon.setVisibility(GONE);
                } else {
                    funRadioQuickWave.setVisibility(GONE);
                    funRadioQuickIcon.setVisibility(VISIBLE);
                }
            }
        }
    };

    /**
     * Registered on the same play-state stream as playStateObserver but drives the fun-recommend
     * quick button instead, re-reading the playing album each time.
     */
    private final Observer<Boolean> albumChangeObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean playing) {
            updateFunRadioVisibility(playing, FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo(), getCurrentFunRecommendData());
        }
    };

    /**
     * Order matters: views must be found in initView before cards are hidden, listeners bound and
     * the state reset.
     */
    public FlowMainBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        setCardsVisible(false);
        bindClickListeners();
        resetState();
    }

    private void setCardsVisible(boolean visible) {
        for (CardSlot slot : cardSlots) {
            slot.root.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Swaps the fun-recommend quick button between wave and icon using the decision from
     * shouldShowRecommendWave.
     */
    private void updateFunRadioVisibility(boolean playing, FlowPlayingAlbumInfo playingAlbumInfo, FlowRecommendContentAlbumInfo funRecommendAlbumInfo) {
        boolean visibility = shouldShowRecommendWave(playing, playingAlbumInfo, funRecommendAlbumInfo);
        if (visibility) {
            recommendQuickWave.setVisibility(VISIBLE);
            recommendQuickIcon.setVisibility(GONE);
        } else {
            recommendQuickWave.setVisibility(GONE);
            recommendQuickIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns false whenever nothing plays; while playing, a missing recommend album or a missing
     * playing album both count as a match, so the wave shows, and otherwise the two ids must be
     * equal.
     */
    private boolean shouldShowRecommendWave(boolean playing, FlowPlayingAlbumInfo playingAlbumInfo, FlowRecommendContentAlbumInfo funRecommendAlbumInfo) {
        if (!playing) {
            return false;
        }
        if (funRecommendAlbumInfo == null) {
            return true;
        }
        if (playingAlbumInfo == null) {
            return true;
        }
        return funRecommendAlbumInfo.id.equals(playingAlbumInfo.id);
    }

    /**
     * Uses setValue rather than postValue so the idle state exists synchronously, which lets
     * onRefreshClicked read a non-null value on the first tap.
     */
    private void resetState() {
        stateLiveData.setValue(new FlowResult<>(false, null));

    }

    /**
     * All cards and buttons share onClick, which tells them apart by identity; the banner gets its
     * own click and page listeners.
     */
    private void bindClickListeners() {
        refreshButton.setOnClickListener(this);
        funRadioQuickButton.setOnClickListener(this);
        recommendQuickButton.setOnClickListener(this);
        banner.setAccessOnBannerListener(new OnBannerListener<FlowRecommendContentAlbumInfo>() {
            @Override
            public void OnBannerClick(FlowRecommendContentAlbumInfo data, int position) {
                // A click rejected by FlowUIUtils.canClickNow is dropped before any jump
                // parameters are built.
                if (!FlowUIUtils.canClickNow()) return;
                LogUtils.info(
                        TAG,
                        "banner点击事件：position = " + position + "， data = " + GsonUtils.convert2String(data)
                );

                // 跳转参数
                JumpParam jumpParam = new JumpParam.Builder()
                        .setJumpFrom("jump_from_recommend_banner")
                        .setActivityId(data.id.getId())
                        .setJumpType(data.jumpType)
                        .setItemType(data.itemType)
                        .setSourceInfo(data.id.getSourceInfo())
                        .setTitle(data.title)
                        .setTag(data.tags)
                        .setContentId(data.jumpContentId)
                        .setBannerNum(String.valueOf(position + 1))
                        .build();

                LogUtils.info(TAG, "OnBannerClick() JumpParam: " + GsonUtils.convert2String(jumpParam));
                JumpHelper.INSTANCE.jump(jumpParam, hostFragment);
            }
        });
        // On each page change the banner records the selected album and updates its accessibility
        // text to that album's title.
        banner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                FlowRecommendContentAlbumInfo item = (FlowRecommendContentAlbumInfo) banner.getAdapter()
                        .getData(position);
                banner.setClickedAlbum(item, position);
                banner.refreshAccessText(item.title, null);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        funRadioCard.setOnClickListener(this);
        recommendCard.setOnClickListener(this);
    }

    /**
     * Inflates into this view, sizes the panel, then caches every child view; bindClickListeners
     * and the binding code rely on these fields being non-null.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.flow_main_tab_banner, this, true);
        // 依据屏幕尺寸适配MainBanner尺寸
        adjustLayoutHeight();

        banner = findViewById(R.id.banner);
        banner.addAccessView();

        refreshIcon = findViewById(R.id.recommendRefreshIv);
        refreshButton = findViewById(R.id.recommendRefresh);

        funRadioCard = findViewById(R.id.funRadio);
        funRadioTitle = findViewById(R.id.funRadioTitle);
        funRadioSubTitle = findViewById(R.id.funRadioSubTitle);
        funRadioBg = findViewById(R.id.funRadioBgIv);

        recommendTitle = findViewById(R.id.recommendTitle);
        recommendSubTitle = findViewById(R.id.recommendSubTitle);
        cardStack = findViewById(R.id.recommendContainer);
        recommendBg = findViewById(R.id.recommendBgIv);

        funRadioQuickButton = findViewById(R.id.funRadioQuickButCv);
        funRadioQuickIcon = findViewById(R.id.funRadioQuickIv);
        funRadioQuickWave = findViewById(R.id.funRadioQuickWv);


        recommendCard = findViewById(R.id.recommendCv);
        recommendQuickButton = findViewById(R.id.recommendQuickButCv);
        recommendQuickIcon = findViewById(R.id.recommendQuickIv);
        recommendQuickWave = findViewById(R.id.recommendQuickWv);
        refreshText = findViewById(R.id.recommendRefreshText);

        //加入所有的卡片信息
        cardSlots.add(new CardSlot(findViewById(R.id.card1Root), findViewById(R.id.card1), 0));
        // Each slot pairs a card with a song index: card1 to card5 show songs 0, 3, 1, 4 and 2, so
        // the five cards need at least five songs, which bindRecommendModule checks.
        cardSlots.add(new CardSlot(findViewById(R.id.card2Root), findViewById(R.id.card2), 3));
        cardSlots.add(new CardSlot(findViewById(R.id.card3Root), findViewById(R.id.card3), 1));
        cardSlots.add(new CardSlot(findViewById(R.id.card4Root), findViewById(R.id.card4), 4));
        cardSlots.add(new CardSlot(findViewById(R.id.card5Root), findViewById(R.id.card5), 2));


        // hostFragment is still null here; attach supplies the real fragment through setFragment.
        bannerAdapter = new FlowRecommendAlbumBannerAdapter(null, hostFragment);
        banner.setIndicator(new CircleIndicator(getContext()))
                .setAdapter(bannerAdapter, true)
                .setLoopTime(6 * 1000)
                .isAutoLoop(true);

        // Loaded once and reused by onRefreshAnimState for each start and cancel of the refresh
        // spinner.
        refreshAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.flow_anim_infinite_rotate);

        // 给所有需要辅助上报的控件设置默认文案
        funRadioCard.showCardIndexed(funRadioCard, funRadioCard, funRadioTitle.getText().toString(), null, "", false, false, false, null, 7);
        funRadioQuickButton.showCardIndexed(funRadioQuickButton, funRadioQuickButton, funRadioTitle.getText().toString(), null, "", false, false, true, funRadioQuickIcon, 4);
        recommendCard.showCardIndexed(recommendCard, recommendCard, recommendTitle.getText().toString(), null, "", false, false, false, null, 7);
        recommendQuickButton.showCardIndexed(recommendQuickButton, recommendQuickButton, recommendTitle.getText().toString(), null, "", false, false, true, recommendQuickIcon, 4);

        refreshText.configureAccess(refreshText.getText().toString(), null, refreshButton, refreshButton);

        LogUtils.info(TAG, "initView finish.");
    }

    /**
     * Throws when a host is already set, so it must run once and before bindData, which also
     * assigns hostFragment. Both observers are bound to the fragment's view lifecycle.
     */
    @Override
    public void attach(
            FlowBaseFragment host,
            FlowRecommendVM host2
    ) {
        // Guards against wiring a second host, which would register duplicate observers.
        if (hostFragment != null) {
            throw new RuntimeException("the host already exist！");
        }
        hostFragment = host;
        viewModel = host2;
        bannerAdapter.setFragment(host);
        host2.itemsLiveData
                .observe(host.getViewLifecycleOwner(), flowResult -> onRefreshStateChanged(flowResult));
        // Every state change from refresh clicks, privacy consent or item updates is turned into
        // spinner start or stop here.
        stateLiveData.observe(host.getViewLifecycleOwner(), flowResult -> onRefreshAnimState(flowResult));
    }

    /**
     * Marks the quick play for replay and asks for fresh cards; bindCardsMusic performs the click
     * again once the new songs are bound.
     */
    public void onPlayFailedFallback() {
        pendingClick.set(true);
        viewModel.refreshFunCards();
    }

    /**
     * Called from the privacy dialog's left button with the dialog itself, which is dismissed
     * last.
     */
    private void onPrivacyAgreed(DialogFragment fragment) {
        PermissionPrivacyManager.INSTANCE.updateDataCollectionAndIndividuationStatus(true, true);
        viewModel.refreshFunCards();
        // Agreeing records consent, requests a card refresh and starts the spinner, which runs
        // until the items data next changes.
        stateLiveData.postValue(new FlowResult<>(true, null));
        fragment.dismiss();
    }

    /**
     * Any emission of the items stream, whatever its content, ends the refresh state so the
     * spinner stops.
     */
    private void onRefreshStateChanged(FlowResult<?> flowResult) {
        stateLiveData.postValue(new FlowResult<>(false, null));
    }

    /**
     * True starts the infinite rotation on the icon; false cancels the shared animation.
     */
    private void onRefreshAnimState(FlowResult<Boolean> flowResult) {
        if (flowResult.data) {
            refreshIcon.startAnimation(refreshAnimation);
        } else {
            refreshAnimation.cancel();
        }
    }

    /**
     * Each slot receives musicLists.get(0).musicList.get(slot.index); for example, the second slot
     * gets song 3. Callers must ensure that list holds at least five songs.
     */
    private void bindCardsMusic(FlowRecommendModule recommend) {
        for (int i = 0; i < cardSlots.size(); i++) {
            CardSlot slot = cardSlots.get(i);
            slot.binder.bindMusic(
                    hostFragment,
                    recommend.musicLists.get(0).musicList.get(slot.index)
            );
        }
        // Consumed here so a replay triggered by onPlayFailedFallback happens exactly once, after
        // the new songs are in the cards.
        if (pendingClick.get()) {
            pendingClick.set(false);
            recommendQuickButton.performClick();
        }
    }

    /**
     * Unlike findModule this reads the module at position 2 regardless of its name and returns the
     * album of its first music list.
     */
    private FlowRecommendContentAlbumInfo getCurrentFunRecommendData() {
        if (recommendItem == null) {
            return null;
        }
        if (recommendItem.modules == null) {
            return null;
        }
        // Fewer than three modules means no third module exists, so null is returned instead of
        // indexing out of range.
        if (recommendItem.modules.size() < 3) {
            return null;
        }
        return recommendItem.modules.get(2).musicLists.get(0).album;
    }

    /**
     * Ignores taps while refreshing; otherwise refreshes directly when individuation is already
     * granted, or shows the privacy dialog whose left button leads to onPrivacyAgreed.
     */
    private void onRefreshClicked() {
        // A null state is treated like an active refresh, so nothing happens until resetState or
        // an observer has set a value.
        if (stateLiveData.getValue() == null || stateLiveData.getValue().data) {
            //当前正在刷新，无需进行任何处理
            return;
        }

        // The spinner is started only on this branch; the dialog branch starts it later from
        // onPrivacyAgreed.
        if (PermissionPrivacyManager.INSTANCE.currentIndividuationStatus()) {
            //已经同意隐私协议
            viewModel.refreshFunCards();
            stateLiveData.postValue(new FlowResult<>(true, null));
        } else {
            //未同意隐私协议，拉起隐私协议弹窗
            FlowCommonDialog.DialogConfig dialogConfig = new FlowCommonDialog.ConfigBuilder()
                    .setCancelable(true)
                    .setTitle(getContext().getString(R.string.flow_recommend_mainpage_privacy_dialog_title))
                    .setContent(getContext().getString(R.string.flow_recommend_mainpage_privacy_dialog_content))
                    .setLeftText(getContext().getString(R.string.flow_recommend_mainpage_privacy_dialog_open))
                    .setRightText(getContext().getString(R.string.flow_recommend_mainpage_privacy_dialog_cancel))
                    .setNeedResize(true)
                    .setContentGravity(Gravity.CENTER)
                    .setResizeHeight(420)
                    .setResizeWidth(600)
                    .setContentTextColor(R.color.flow_common_white_60)
                    .setLeftBtnBgEnableColor(R.color.flow_common_white_90)
                    .setLeftTextEnableColor(R.color.flow_common_black_90)
                    .setRightBtnBgEnableColor(R.color.flow_common_white_20)
                    .setRightTextEnableColor(R.color.flow_common_white_90)
                    .setCanceledOnTouchOutside(true)
                    .setOnRightButtonClickListener(DialogFragment::dismiss)
                    .setOnLeftButtonClickListener(this::onPrivacyAgreed)
                    .build();

            FlowCommonDialog.showDialog(hostFragment.getActivity(), dialogConfig);
        }
    }


    /**
     * Updates the fun-recommend title, subtitle, background, quick-button wave and accessibility
     * text, and shows the song cards once the card stack is attached.
     */
    private void bindRecommendModule(FlowRecommendModule recommend) {
        // An empty music list or missing slots leave the previous binding untouched.
        if (recommend == null || recommend.musicLists.isEmpty() || cardSlots.isEmpty()) {
            return;
        }

        FlowPlayingAlbumInfo playingAlbumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        FlowRecommendContentAlbumInfo funRecommendAlbumInfo = getCurrentFunRecommendData();
        // The wave state is recomputed on every bind, since the module's album may have changed
        // while the same album keeps playing.
        updateFunRadioVisibility(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying(), playingAlbumInfo, funRecommendAlbumInfo);

        recommendTitle.setText(recommend.moduleInfo.title);
        recommendSubTitle.setText(recommend.moduleInfo.subTitle);
        FlowUIUtils.loadImage(hostFragment, recommend.moduleInfo.cover, recommendBg);

        // The cards are only shown when the first music list holds five or more songs, matching
        // the highest slot index of 4.
        if (recommend.musicLists != null
                && !recommend.musicLists.isEmpty()
                && recommend.musicLists.get(0) != null
                && recommend.musicLists.get(0).musicList != null
                && recommend.musicLists.get(0).musicList.size() >= 5) {
            // Already attached: the new module is always animated in.
            if (cardStack.isAttachedToWindow()) {
                showRecommendCards(recommend, true);
            } else {
                if (firstAttach) {
                    firstAttach = false;
                    // The listener removes itself on its first callback so the cards are shown
                    // only once per registration.
                    cardStack.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            cardStack.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // Animates only when the module differs from the one last shown, so a
                            // repeated bind of the same module shows without animation.
                            showRecommendCards(recommend, recommend != recommendModule);
                        }
                    });
                } else {
                    // Later binds while detached wait for the next attach and then apply the same
                    // animation rule.
                    cardStack.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            cardStack.removeOnAttachStateChangeListener(this);
                            showRecommendCards(recommend, recommend != recommendModule);
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                        }
                    });
                }
            }
        }
        // An empty title keeps the default accessibility text set in initView.
        if (!TextUtils.isEmpty(recommend.moduleInfo.title)) {
            recommendCard.changeAccessText(recommend.moduleInfo.title, null);
            recommendQuickButton.changeAccessText(recommend.moduleInfo.title, null);
        }

    }

    /**
     * Sets the panel height from screen width in three bands. For a width of 1280: (1280 - 120 -
     * 48) / 2 = 556, divided by 2.3555555 gives about 236 per item, and 236 * 2 + 48 gives a
     * height of 520.
     */
    private void adjustLayoutHeight() {
        int screenWidth = ScreenUtils2.getScreenWidth();
        float itemHeight = 0;
        float itemMargin = 48;
        float bottomMargin = 120;
        float verResizeMaxWidth = 1440.f;
        float smallScreenDpi = 2.3555555f;
        float bigScreenDpi = 3.4444444f;

        // For a width above 2028, say 2560: (2560 - 128 - 48) / 2 = 1192, divided by 3.4444444
        // gives about 346, so the panel is about 740 high. Any width from 1441 to 2028 gives 270 *
        // 2 + 48 = 588.
        if (screenWidth <= verResizeMaxWidth) {
            float viewWidth = (screenWidth - bottomMargin - itemMargin) / 2f;
            itemHeight = viewWidth / smallScreenDpi;
        } else if (screenWidth <= 2028.f) {
            //如果大于1440并小于2028使用固定大小
            itemHeight = 270.f;
        } else {
            itemHeight =  (screenWidth - 128f - itemMargin) / 2f / bigScreenDpi;
        }


        // Two rows of items plus one margin between them; the cast below truncates the fraction.
        float mainPanelHeight = itemHeight * 2 + itemMargin;

        // Runs during construction, so params may not exist yet and are created here; existing
        // params keep their type and only their width and height change.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mainPanelHeight);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) mainPanelHeight;
        }
        this.setLayoutParams(layoutParams);

    }

    /**
     * Synchronized because it can be reached from a layout callback, an attach callback or a
     * direct bind.
     */
    synchronized private void showRecommendCards(FlowRecommendModule recommend, boolean animation) {
        setCardsVisible(true);
        // Songs are bound in the animation callback, so the cards receive data only when the card
        // stack runs it.
        if (cardStack.startCardAnimation(animation, () -> {
                    bindCardsMusic(recommend);
                }
        )) {
            // The module is remembered only when startCardAnimation returns true, which the
            // animate decision in bindRecommendModule compares against.
            this.recommendModule = recommend;
        }
    }

    /**
     * Stores host and item, re-subscribes the play-state observers and binds every module.
     */
    @Override
    public void bindData(FlowRecommendItem item, FlowBaseFragment host) {
        hostFragment = host;
        recommendItem = item;

        // Each observer is removed before being observed again, so repeated bindData calls never
        // leave two copies of the same observer.
        if (viewModel != null && host != null) {
            viewModel.mOnPlayLiveData.removeObserver(playStateObserver);
            viewModel.mOnPlayLiveData.observe(host.getViewLifecycleOwner(), playStateObserver);
            viewModel.mOnPlayLiveData.removeObserver(albumChangeObserver);
            viewModel.mOnPlayLiveData.observe(host.getViewLifecycleOwner(), albumChangeObserver);
        }
        bindModules(item, host);
    }

    /**
     * Matches the enum constant's name against moduleInfo.name and returns the first hit, or null
     * for a null key or an empty or missing module list.
     */
    public FlowRecommendModule findModule(FlowRecommendItem recommendItem, FlowRecommendContent.FlowRecommendModuleEnum key) {
        if (recommendItem == null || recommendItem.modules == null || recommendItem.modules.isEmpty() || key == null) {
            return null;
        }
        for (FlowRecommendModule recommendModule : recommendItem.modules) {
            if (key.name().equals(recommendModule.moduleInfo.name)) {
                return recommendModule;
            }
        }
        return null;
    }

    /**
     * Skips binding when the fragment is not added or the item carries no modules.
     */
    public void bindModules(FlowRecommendItem item, Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        if (item == null || item.modules == null || item.modules.isEmpty()) {
            return;
        }

        for (FlowRecommendModule module : item.modules) {
            if (FlowRecommendContent.FlowRecommendModuleEnum.BANNER.name().equals(module.moduleInfo.name)) {
                // Banner and fun-radio views are rebuilt only when a different module instance
                // arrives, so an identical re-bind does not reset the banner page. Banner binding
                // reads the first album's title, so the album list must not be empty.
                if (bannerModule != module) {
                    bannerModule = module;
                    banner.setDatas(module.albums);
                    banner.setCurrentItem(0, false);
                    banner.refreshAccessText(module.albums.get(0).title, null);
                }
            } else if (FlowRecommendContent.FlowRecommendModuleEnum.FUN_RADIO.name().equals(module.moduleInfo.name)) {
                if (funRadioModule != module) {
                    funRadioModule = module;
                    funRadioTitle.setText(module.moduleInfo.title);
                    funRadioSubTitle.setText(module.moduleInfo.subTitle);
                    FlowUIUtils.loadImageWithPlaceholder(fragment, module.moduleInfo.cover, funRadioBg, R.mipmap.flow_main_tab_recommend_bg);
                    // The card announces the title with an "打开" command, and the quick button gets
                    // only a "播放" command with empty text.
                    if (!TextUtils.isEmpty(module.moduleInfo.title)) {
                        List<String> desc = new ArrayList<>();
                        desc.add("打开" + module.moduleInfo.title);
                        List<String> quick = new ArrayList<>();
                        quick.add("播放" + module.moduleInfo.title);
                        funRadioCard.changeAccessText(module.moduleInfo.title, desc);
                        funRadioQuickButton.changeAccessText("", quick);
                    }
                }
            } else if (FlowRecommendContent.FlowRecommendModuleEnum.FUN_RECOMMEND.name().equals(module.moduleInfo.name)) {
                // Fun-recommend has no identity check here, so every bind recomputes its wave and
                // may re-show its cards.
                bindRecommendModule(module);
            }

        }
    }

    /**
     * Both the early-return path and the normal path report the click to EventCollector after the
     * before-hook.
     */
    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (!FlowUIUtils.canClickNow()) {
            EventCollector.getInstance().onViewClicked(view);
            return;
        }
        if (view == refreshButton) {
            //点击刷新推荐
            onRefreshClicked();
        } else if (view == recommendQuickButton) {
            //点击趣推荐快速播放
            FlowRecommendContentAlbumInfo recommendData = getCurrentFunRecommendData();
            // A failed play with error code 14003 runs onPlayFailedFallback, which refreshes the
            // cards and later replays this click; any other code is only logged.
            if (recommendData != null) {
                viewModel.quickPlay(
                        FlowBeanUtils.buildFunRecommendQuickPlayBean(recommendData),
                        new IQuickPlayContract.QuickPlayCallback() {
                            @Override
                            public void onPlaySuccess(QuickPlayFeedItem item) {
                                LogUtils.info(TAG, "onPlaySuccess() -> " + item);
                            }

                            @Override
                            public void onPlayFailed(QuickPlayFeedItem item, int errorCode, ServerErrorMessage errorMsg) {
                                LogUtils.info(TAG, "onPlayFailed() -> " + errorCode);
                                switch (errorCode) {
                                    case 14003:
                                        onPlayFailedFallback();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                );
            } else {
                LogUtils.error(TAG, "趣推荐快速播放失败，原因：数据校验失败！recommendData == null");
            }
        } else if (view == recommendCard) {
            FlowRecommendContentAlbumInfo data = getCurrentFunRecommendData();
            if (data != null) {
                FlowContentID flowContentID = data.id;
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("sourceInfo", flowContentID.getSourceInfo());
                paramsMap.put("albumId", flowContentID.getId());
                FlowRouter.getInstance()
                        .navigate(
                                ContextHolder2.getContext(),
                                "qflow_detail_funrec",
                                paramsMap
                        );
            } else {
                LogUtils.error(TAG, "趣推荐详情跳转失败，原因：数据校验失败！recommendData == null");
            }
        } else if (view == funRadioQuickButton && findModule(recommendItem, FlowRecommendContent.FlowRecommendModuleEnum.FUN_RADIO) != null) {
            //点击趣电台快速播放
            FlowRecommendModule funRadio = findModule(recommendItem, FlowRecommendContent.FlowRecommendModuleEnum.FUN_RADIO);
            viewModel.quickPlay(
                    FlowBeanUtils.buildFunRadioQuickPlayBean(funRadio.albums.get(0)),
                    null
            );
        } else if (view == funRadioCard && findModule(recommendItem, FlowRecommendContent.FlowRecommendModuleEnum.FUN_RADIO) != null) {
            //点击趣电台进详情
            Map<String, Object> paramsMap = new HashMap<>();
            // Detail navigation uses the first fun-radio album's id, source info and item type.
            FlowRecommendModule funRadio = findModule(recommendItem, FlowRecommendContent.FlowRecommendModuleEnum.FUN_RADIO);
            paramsMap.put("sourceInfo", funRadio.albums.get(0).id.getSourceInfo());
            paramsMap.put("albumId", funRadio.albums.get(0).id.getId());
            paramsMap.put("mixedType", funRadio.albums.get(0).itemType);

            FlowRouter.getInstance()
                    .navigate(
                            ContextHolder2.getContext(),
                            "qflow_detail_mixed_flow",
                            paramsMap
                    );
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * Delegated to FlowCardDefaults with this view as the card.
     */
    @Override
    public int getCardCount() {
        return FlowCardDefaults.defaultCardCount(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setAccessBeginIndex(int beginIndex) {
        FlowCardDefaults.defaultSetAccessBeginIndex(this, beginIndex);
    }

    /**
     * All state is static and shared by every caller; refreshHslPairs and colorForIndex both touch
     * the same cached list.
     */
    public static class PaletteColorUtil {

        // candidate saturation and lightness values, paired randomly
        private static final Float[] SATURATION_STEPS = new Float[]{0.42f, 0.45f, 0.48f, 0.51f, 0.54f};
        /**
         * Both arrays have five entries, so one refresh produces five pairs.
         */
        private static final Float[] LIGHTNESS_STEPS = new Float[]{0.18f, 0.21f, 0.24f, 0.27f, 0.3f};

        // caches the hsl pair list
        private static final List<Pair<Float, Float>> hslPairs = new ArrayList<>();

        private static final int[] fallbackColors = new int[]{0x762333, 0x3F0F8A, 0x762342, 0x237655, 0x762F23};

        /**
         * Draws without replacement: each round removes the picked saturation and lightness, so
         * every value is used exactly once in random pairings. The loop bound is read once at the
         * start, giving five rounds.
         */
        public synchronized static void refreshHslPairs() {
            List<Float> saturations = kotlin.collections.ArraysKt.toMutableList(SATURATION_STEPS);
            List<Float> lightnesses = kotlin.collections.ArraysKt.toMutableList(LIGHTNESS_STEPS);
            hslPairs.clear();
            Random random = new Random();
            // The random index uses the current, shrinking size, which keeps each pick within the
            // remaining entries.
            for (int i = 0, size = saturations.size(); i < size; i++) {
                int c = random.nextInt(saturations.size());
                int k = random.nextInt(lightnesses.size());
                hslPairs.add(new Pair<>(saturations.get(c), lightnesses.get(k)));
                saturations.remove(c);
                lightnesses.remove(k);
            }
        }

        /**
         * Keeps the swatch hue and replaces saturation and lightness with a cached pair. The pairs
         * are generated lazily on first use, and only an index from 1 to size - 1 selects a cached
         * pair.
         */
        public static int colorForIndex(int index, Palette.Swatch swatch) {
            float[] hsl = swatch.getHsl();
            List<Pair<Float, Float>> cachedPairs = hslPairs;
            // cachedPairs refers to the same list object as hslPairs, so the refresh fills the
            // list read below.
            if (cachedPairs.isEmpty()) {
                refreshHslPairs();
            }
            // Any other index, including 0 and the -1 passed by colorForSwatch, gets the fixed
            // pair of 0.54 saturation and 0.3 lightness.
            Pair<Float, Float> hslPair = (index > 0 && index < cachedPairs.size()) ?
                    cachedPairs.get(index) : new Pair<Float, Float>(0.54f, 0.3f);
            hsl[1] = hslPair.first;
            hsl[2] = hslPair.second;
            // The color is rebuilt from an opaque "#FF" prefix plus six hex digits, so any alpha
            // from HSLToColor is discarded.
            return Color.parseColor("#FF" + toHexRgb(ColorUtils.HSLToColor(hsl)));
        }

        /**
         * Always takes the fixed default pair because -1 is outside the cached range.
         */
        public static int colorForSwatch(Palette.Swatch swatch) {
            return colorForIndex(-1, swatch);
        }

        /**
         * Returns six lowercase hex digits of the red, green and blue channels, ignoring alpha.
         */
        public static String toHexRgb(int rgb) {
            String rs = Integer.toHexString(Color.red(rgb));
            String gs = Integer.toHexString(Color.green(rgb));
            String bs = Integer.toHexString(Color.blue(rgb));
            // Each channel is padded to two digits; for example, a red of 10 becomes "0a" rather
            // than "a", so the string stays six characters.
            rs = (rs.length() == 1) ? "0" + rs : rs;
            gs = (gs.length() == 1) ? "0" + gs : gs;
            bs = (bs.length() == 1) ? "0" + bs : bs;
            StringBuffer sb = new StringBuffer();
            sb.append(rs);
            sb.append(gs);
            sb.append(bs);
            return sb.toString();
        }
    }
}
