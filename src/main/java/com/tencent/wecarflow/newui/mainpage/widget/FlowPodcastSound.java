/*
 * A main-page card that shows two podcast tracks from the first module of a recommend item, each
 * with a cover, tag, category, title, album title and quick-play button. The constructor builds
 * both card holders; attach must then be called once to subscribe to play-state and skin LiveData,
 * and bindData fills the cards, loads covers and tints them with palette-derived colors.
 * Play-state and voice-index changes re-run updateCards in a light mode that refreshes only the
 * play indicator and voice phrases. Clicks are matched back to a holder index and either start
 * playback through the view model, open the player page or pause. currentItem and host are shared
 * by every path and checked with isValidItem before use.
 */
package com.tencent.wecarflow.newui.mainpage.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.Observer;
import androidx.palette.graphics.Palette;

import app.resources.SkinResources;

import com.google.android.flexbox.FlexboxLayout;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTrack;
import com.tencent.wecarflow.bizsdk.bean.FlowRecommendModule;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.hippy.view.WaveAnimView;
import com.tencent.wecarflow.image.ImageLoaderBase;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.newui.mainpage.FlowRecommendItem;
import com.tencent.wecarflow.newui.mainpage.FlowRecommendVM;
import com.tencent.wecarflow.newui.player.BasePlayerFragment;
import com.tencent.wecarflow.newui.widget.FlowCardView;
import com.tencent.wecarflow.speech.VisionManager;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

public class FlowPodcastSound extends ConstraintLayout implements FlowCard, View.OnClickListener {

    private FlowBaseFragment host;
    private FlowRecommendVM viewModel;
    /**
     * Starts at -1 so that the first setAccessBeginIndex call with any other index assigns voice
     * indexes to the cards.
     */
    private int accessBeginIndex = -1;

    private TextView titleView;
    private FlexboxLayout trackFlexbox;

    /**
     * Compared by reference in bindData, so only a different item object triggers a full rebind.
     */
    private FlowRecommendItem currentItem;

    /**
     * Filled with exactly two holders in initViews; holder i always shows tracks.get(i) of the
     * first module.
     */
    private final List<TrackCardHolder> cardHolders = new ArrayList<>();

    public FlowPodcastSound(@NonNull Context context) {
        this(context, null);
    }

    public FlowPodcastSound(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowPodcastSound(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must run before bindClickListeners, because the holders it creates are what
        // the listeners are attached to; reversed, the loop would see an empty list.
        initViews();
        bindClickListeners();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Requires at least as many tracks as holders (two), which is what lets updateCards and
     * onClick index tracks.get(i) for every holder without going out of range.
     */
    private boolean isValidItem(FlowRecommendItem item, FlowBaseFragment host) {
        boolean result = false;
        if (host != null && item != null
                && item.viewType == FlowRecommendItem.ItemViewType.PODCAST_SOUND
                && item.modules != null && !item.modules.isEmpty() && item.modules.get(0) != null
                && item.modules.get(0).tracks != null && item.modules.get(0).tracks.size() >= cardHolders.size()) {
            result = true;
        }
        return result;
    }

    /**
     * Returns (cards per row, width of each card). Example: if scalePx returned its input, a 1920
     * px screen gives 2 columns of (1920 - 120 - 48) / 2 = 876 px, while 1280 px gives 1 column of
     * 1160 px; exactly 1392 px still gives one column.
     */
    private Pair<Integer, Integer> computeCardWidth() {
        int screenWidth = ScreenUtils2.getScreenWidth();

        // 一行放置的卡片数
        int spanCount = screenWidth > 1392 ? 2 : 1;

        int margin = FlowUIUtils.scalePx(120);
        int gap = FlowUIUtils.scalePx(48);

        // The division is done in float and truncated, so any leftover pixel is dropped; flexGrow
        // later lets the card absorb it.
        int width = (int) ((screenWidth - margin - gap * (spanCount - 1)) / (spanCount * 1f));
        return new Pair<>(spanCount, width);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.flow_main_tab_podcast_track, this, true);
        titleView = findViewById(R.id.titleTv);
        trackFlexbox = findViewById(R.id.trackFlex);

        // Two cards are built here, fixing cardHolders.size() at 2, which in turn sets the minimum
        // track count isValidItem demands.
        for (int i = 0; i < 2; i++) {
            View cardRoot = LayoutInflater.from(getContext()).inflate(R.layout.flow_main_tab_podcast_track_card, trackFlexbox, false);

            FlowCardView coverContainer = cardRoot.findViewById(R.id.coverContainer);

            coverContainer.showCardWithOptions(cardRoot, cardRoot.findViewById(R.id.coverBgL),
                    "", null, "", true, true, false, null);

            FlowCardView quickPlayCard = cardRoot.findViewById(R.id.quickPlay);
            quickPlayCard.showCardIndexed(quickPlayCard, quickPlayCard,
                    "", null, "", false, true, true, cardRoot.findViewById(R.id.quickIv), 4);

            View coverBg = cardRoot.findViewById(R.id.coverBgL);
            TextView categoryTv = cardRoot.findViewById(R.id.categoryTv);
            cardHolders.add(new TrackCardHolder(
                    cardRoot,
                    quickPlayCard,
                    coverBg,
                    cardRoot.findViewById(R.id.tagTv),
                    cardRoot.findViewById(R.id.quickWv),
                    cardRoot.findViewById(R.id.quickIv),
                    cardRoot.findViewById(R.id.coverIv),
                    categoryTv,
                    cardRoot.findViewById(R.id.titleTv),
                    cardRoot.findViewById(R.id.authorTv),
                    coverContainer));

            // Width is computed once at construction from the screen width; flexGrow 1 lets each
            // card stretch to fill any remaining space in its row.
            Pair<Integer, Integer> size = computeCardWidth();
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                    size.second,
                    FlowUIUtils.scalePx(240));
            lp.setFlexGrow(1f);
            cardRoot.setLayoutParams(lp);
            // A null palette makes both helpers return the skin fallback colors, so cards have a
            // background and category color before any cover loads.
            coverBg.setBackgroundColor(PaletteColors.swatchBackgroundColor(null).first);
            categoryTv.setTextColor(PaletteColors.swatchTextColor(null).first);
            trackFlexbox.addView(cardRoot);
        }

        // Gives the whole widget a scaled top margin above its title.
        int titleTopMargin = FlowUIUtils.scalePx(72);

        MarginLayoutParams lp = new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT);
        lp.topMargin = titleTopMargin;
        setLayoutParams(lp);
    }

    /**
     * Caches the views of one card so updates need no repeated findViewById calls.
     */
    private static class TrackCardHolder {
        View cardView;
        FlowCardView quickPlayCard;
        View coverBg;
        TextView tagView;
        WaveAnimView waveView;
        ImageView playIcon;
        ImageView coverIv;
        TextView categoryView;
        TextView trackTitle;
        TextView authorView;
        FlowCardView coverContainer;

        public TrackCardHolder(View cardView, FlowCardView quickPlayCard, View coverBg, TextView tagView, WaveAnimView waveView, ImageView playIcon, ImageView coverIv, TextView categoryView, TextView trackTitle, TextView authorView, FlowCardView coverContainer) {
            this.cardView = cardView;
            this.quickPlayCard = quickPlayCard;
            this.coverBg = coverBg;
            this.tagView = tagView;
            this.waveView = waveView;
            this.playIcon = playIcon;
            this.coverIv = coverIv;
            this.categoryView = categoryView;
            this.trackTitle = trackTitle;
            this.authorView = authorView;
            this.coverContainer = coverContainer;
        }
    }

    /**
     * Both the card body and its quick-play button report to this class's onClick, which tells
     * them apart by comparing view identity.
     */
    private void bindClickListeners() {
        for (TrackCardHolder holder : cardHolders) {
            holder.cardView.setOnClickListener(this);
            holder.quickPlayCard.setOnClickListener(this);
        }
    }

    @Override
    public void attach(FlowBaseFragment host, FlowRecommendVM viewModel) {
        // A second attach throws, so the observers below are registered only once per view.
        if (this.host != null) {
            throw new RuntimeException("the host already exist！");
        }
        this.host = host;
        this.viewModel = viewModel;
        // Both observers are bound to the host's view lifecycle and stop receiving updates when
        // that view is destroyed.
        this.viewModel.mOnPlayLiveData.observe(host.getViewLifecycleOwner(), this::onPlayStateChanged);
        this.viewModel.mSkinChanged.observe(host.getViewLifecycleOwner(), new Observer<Resources>() {
            @Override
            public void onChanged(Resources o) {
                // A TRUE tag marks a color that came from the skin fallback rather than a cover
                // swatch, so only those are re-read from the new skin; palette colors (tag FALSE)
                // stay.
                for (TrackCardHolder holder : cardHolders) {
                    Object coverTag = holder.coverBg.getTag();
                    Object categoryTag = holder.categoryView.getTag();
                    if (coverTag == Boolean.TRUE) {
                        holder.coverBg.setBackgroundColor(PaletteColors.swatchBackgroundColor(null).first);
                    }
                    if (categoryTag == Boolean.TRUE) {
                        holder.categoryView.setTextColor(PaletteColors.swatchTextColor(null).first);
                    }
                }
            }
        });
    }

    @Override
    public int getCardCount() {
        return cardHolders.size();
    }

    @Override
    public void bindData(FlowRecommendItem item, FlowBaseFragment host) {
        // Rebinding the same item object is ignored, so covers are not reloaded on repeated binds;
        // an equal but new object is bound again in full.
        if (isValidItem(item, host) && currentItem != item) {
            currentItem = item;
            updateCards(item, host, false);
        }
    }

    /**
     * A track counts as playing only when the item is still valid, playback is active and the
     * current media id equals the id of the track's first sub-track.
     */
    private boolean isTrackPlaying(FlowPodcastTrack track) {
        boolean isItemValid = isValidItem(currentItem, host);
        boolean isPlaying = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
        FlowPlayingAlbumInfo albumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        FlowMediaBasicInfo mediaBasicInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        return isItemValid && isPlaying && mediaBasicInfo != null &&
                TextUtils.equals(mediaBasicInfo.getId().getId(), track.tracks.get(0).id.getId());
    }

    /**
     * The emitted value is not used; the live play state is read from the services inside
     * updateCards.
     */
    private void onPlayStateChanged(Boolean ignoredIgnore) {
        if (isValidItem(currentItem, host)) {
            updateCards(currentItem, host, true);
        }
    }

    /**
     * With onlyUpdatePlay false it also sets texts and loads covers; with true it refreshes only
     * the play icon or wave and the voice phrases for each card.
     */
    private void updateCards(FlowRecommendItem item, FlowBaseFragment host, boolean onlyUpdatePlay) {
        FlowRecommendModule module = item.modules.get(0);
        if (!onlyUpdatePlay) {
            titleView.setText(module.moduleInfo.title);
        }
        FlowPlayingAlbumInfo albumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        FlowMediaBasicInfo mediaBasicInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        boolean isPlaying = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
        String albumId = albumInfo == null ? "" : albumInfo.id.getId();
        for (int i = 0; i < cardHolders.size(); i++) {
            FlowPodcastTrack track = module.tracks.get(i);
            TrackCardHolder holder = cardHolders.get(i);
            if (!onlyUpdatePlay) {
                holder.tagView.setText(track.album.label);
                holder.categoryView.setText(track.album.category);
                holder.trackTitle.setText(track.tracks.get(0).title);
                holder.authorView.setText(track.album.title);

                // Once the cover bitmap arrives, two palettes are generated from it, one for the
                // background and one for the category text, each storing its color and its
                // fallback flag as the view tag.
                FlowUIUtils.loadImageWithCallback(host, track.album.cover, holder.coverIv, new ImageLoaderBase.SimpleLoadCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        // Palette generation with a listener runs off the main thread and delivers
                        // the result back on the main thread, so the view updates here happen
                        // after updateCards has returned.
                        Palette.from(bitmap)
                                .generate(new Palette.PaletteAsyncListener() {
                                    @Override
                                    public void onGenerated(@Nullable Palette palette) {
                                        Pair<Integer, Boolean> coverPair = PaletteColors.swatchBackgroundColor(palette);
                                        holder.coverBg.setBackgroundColor(coverPair.first);
                                        holder.coverBg.setTag(coverPair.second);
                                    }
                                });

                        Palette.from(bitmap)
                                .generate(new Palette.PaletteAsyncListener() {
                                    @Override
                                    public void onGenerated(@Nullable Palette palette) {
                                        Pair<Integer, Boolean> categoryPair = PaletteColors.swatchTextColor(palette);
                                        holder.categoryView.setTextColor(categoryPair.first);
                                        holder.categoryView.setTag(categoryPair.second);
                                    }
                                });
                    }
                });
            }
            // Same test as isTrackPlaying: the playing card shows the wave animation instead of
            // the play icon.
            if (isPlaying && mediaBasicInfo != null && TextUtils.equals(mediaBasicInfo.getId().getId(), track.tracks.get(0).id.getId())) {
                holder.playIcon.setVisibility(GONE);
                holder.waveView.setVisibility(VISIBLE);
            } else {
                holder.playIcon.setVisibility(VISIBLE);
                holder.waveView.setVisibility(GONE);
            }


            // Voice phrases for opening the card: the title, "open" plus title, "open" plus the
            // ordinal of the card's index, and "open" plus the album label; the index comes from
            // setAccessBeginIndex, which is why they are rebuilt on every update.
            List<String> coverAccess = new ArrayList<>();
            coverAccess.add(track.tracks.get(0).title);
            coverAccess.add("打开" + track.tracks.get(0).title);
            coverAccess.add("打开" + VisionManager.formatOrdinal(holder.coverContainer.getIndex()));
            coverAccess.add("打开" + track.album.label);
            holder.coverContainer.changeAccessText(track.album.label, coverAccess);

            // The quick-play button gets matching "play" phrases by title, ordinal and label,
            // using the cover's index so both views of a card share one number.
            List<String> playAccess = new ArrayList<>();
            playAccess.add("播放" + track.tracks.get(0).title);
            playAccess.add("播放" + VisionManager.formatOrdinal(holder.coverContainer.getIndex()));
            playAccess.add("播放" + track.album.label);
            holder.quickPlayCard.changeAccessText("", playAccess);
        }
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        // Clicks are handled only when FlowUIUtils.canClickNow() allows it and the bound item is
        // valid; the tracking calls on both sides still run either way.
        if (FlowUIUtils.canClickNow() && isValidItem(currentItem, host)) {
            FlowPodcastTrack track;
            for (int i = 0; i < cardHolders.size(); i++) {
                View cardView = cardHolders.get(i).cardView;
                FlowCardView quickPlayCard = cardHolders.get(i).quickPlayCard;

                track = currentItem.modules.get(0).tracks.get(i);
                // Card body: starts the track, opening the player if the auto-open setting is on,
                // or opens the player page when this track is already playing.
                if (view == cardView) {
                    if (!isTrackPlaying(track)) {
                        playTrack(track, CommonParams.isAutoOpenPlayerEnabled());
                    } else {
                        openPlayerPage();
                    }
                } else if (view == quickPlayCard) {
                    if (!isTrackPlaying(track)) {
                        // 默认单曲播放，不开放播放器
                        playTrack(track, false);
                    } else {
                        FlowBizServiceProvider.getFlowPlayCtrl().pause();
                    }
                }
            }
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    private void openPlayerPage() {
        BasePlayerFragment.startPlayerPage(ContextHolder2.getContext());
    }

    /**
     * Builds a one-entry play list of (album id, track id, track index) and starts at position 0;
     * an index string that is not a number makes parseInt throw NumberFormatException.
     */
    private void playTrack(FlowPodcastTrack track, boolean needOpenPlayerPage) {
        List<Triple<String, String, Integer>> list = new ArrayList<>();
        list.add(new Triple<>(track.album.id.getId(), track.tracks.get(0).id.getId(), Integer.parseInt(track.tracks.get(0).index)));
        viewModel.playTracks(list, 0, needOpenPlayerPage);
    }

    /**
     * Each helper returns (color, fromSkinFallback): it uses the dark vibrant swatch, else the
     * muted swatch, keeping the swatch hue but forcing saturation and lightness; with neither
     * swatch, or a null palette, it returns the skin color with TRUE.
     */
    public static class PaletteColors {
        public static Pair<Integer, Boolean> swatchBackgroundColor(Palette palette) {
            Palette.Swatch swatch = palette != null ? palette.getDarkVibrantSwatch() : null;
            if (swatch == null) {
                swatch = palette != null ? palette.getMutedSwatch() : null;
                if (swatch == null) {
                    return new Pair<>(SkinResources.getColor(R.color.flow_recommend_podcast_track_card_bg), true);
                }
            }
            // getHsl yields hue, saturation and lightness; only the hue survives. Example: a hue
            // of 200 becomes HSL(200, 0.60, 0.36), since lightness is 0.60 × 0.60.
            float[] hslValue = swatch.getHsl();
            // 设置固定饱和度
            hslValue[1] = 0.60f;

            // 其次需要根据效果图降低亮度， 降低亮度到60%
            hslValue[2] = 0.60f * 0.60f;

            int color = ColorUtils.HSLToColor(hslValue);

            String hexColor = toHexColor(color);
            // Prefixing "FF" to the six-digit hex makes the result fully opaque whatever alpha
            // HSLToColor produced.
            return new Pair<>(Color.parseColor("#FF" + hexColor), false);
        }

        public static Pair<Integer, Boolean> swatchTextColor(Palette palette) {
            Palette.Swatch swatch = palette != null ? palette.getDarkVibrantSwatch() : null;
            if (swatch == null) {
                swatch = palette != null ? palette.getMutedSwatch() : null;
                if (swatch == null) {
                    return new Pair<>(SkinResources.getColor(R.color.flow_recommend_podcast_track_category_text), true);
                }
            }
            // The text color keeps the same hue but is brighter and more saturated, HSL(hue, 0.84,
            // 0.72), so the category stays readable on the darker background.
            float[] hslValue = swatch.getHsl();
            // 设置固定饱和度
            hslValue[1] = 0.84f;

            // 其次需要亮度适当降低， 降低到以适应效果图字体
            hslValue[2] = 0.72f;

            int color = ColorUtils.HSLToColor(hslValue);

            String hexColor = toHexColor(color);
            return new Pair<>(Color.parseColor("#FF" + hexColor), false);
        }

        /**
         * Pads each channel to two hex digits so the string is always six characters, as
         * Color.parseColor needs; for example rgb(5, 200, 16) gives "05c810".
         */
        private static String toHexColor(int value) {
            String r = Integer.toHexString(Color.red(value));
            String g = Integer.toHexString(Color.green(value));
            String b = Integer.toHexString(Color.blue(value));
            r = r.length() == 1 ? ("0" + r) : r;
            g = g.length() == 1 ? ("0" + g) : g;
            b = b.length() == 1 ? ("0" + b) : b;
            String hexColor = r + g + b;
            return hexColor;
        }
    }

    /**
     * Numbers the cards beginBegin, begin+1 for voice access, giving the cover and quick-play
     * views of a card the same number, and acts only when the index changes.
     */
    @Override
    public void setAccessBeginIndex(int index) {
        if (accessBeginIndex != index) {
            accessBeginIndex = index;
            for (int i = 0; i < cardHolders.size(); i++) {
                cardHolders.get(i).coverContainer.setIndex(accessBeginIndex + i);

                cardHolders.get(i).quickPlayCard.setIndex(accessBeginIndex + i);
            }
            // Rebuilds the voice phrases, which embed the ordinal of each card's index, without
            // reloading images.
            if (isValidItem(currentItem, host)) {
                updateCards(currentItem, host, true);
            }
        }
    }
}
