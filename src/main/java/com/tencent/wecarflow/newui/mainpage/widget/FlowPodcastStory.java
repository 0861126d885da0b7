/*
 * Shows a podcast section with a title, a play/pause quick card and a fixed grid of six story
 * cards, each bound to one FlowPodcastTrack, and turns taps into playback requests. The
 * constructor inflates the views and wires clicks. setData stores a track list and fully binds it,
 * while bindHost attaches a PodcastStoryHost whose LiveData emissions trigger a lighter refresh of
 * only the playing indicators. Playing state is read from FlowBizServiceProvider and matched
 * against the id of each track's first entry. Playback is delegated to the host as a list of album
 * id, track id and index triples, so bindHost must precede any tap that starts playback.
 */
package com.tencent.wecarflow.newui.mainpage.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.resources.SkinResources;

import com.google.android.flexbox.FlexboxLayout;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTrack;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.hippy.view.WaveAnimView;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.newui.player.BasePlayerFragment;
import com.tencent.wecarflow.newui.widget.FlowCardView;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.CommonUtils2;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Triple;

public class FlowPodcastStory extends ConstraintLayout implements View.OnClickListener {
    /**
     * Filled once in initViews with exactly six cards; its size is the minimum track count that
     * every data path demands.
     */
    private final List<StoryCard> storyCards = new ArrayList<>();
    private TextView titleTv;
    private ImageView quickIcon;
    private TextView quickText;
    private FlowCardView quickCard;
    /**
     * Null until setData accepts a list. It may hold more tracks than there are cards, and the
     * extra tracks are still sent to the host on play.
     */
    private List<FlowPodcastTrack> podcastTracks;
    private String podcastTitle;
    private Fragment fragment;
    private PodcastStoryHost host;

    /**
     * Starts at -1 so the first setAccessBeginIndex call, even with 0, reassigns the card indices.
     */
    private int accessBeginIndex = -1;

    public FlowPodcastStory(@NonNull Context context) {
        this(context, null);
    }

    public FlowPodcastStory(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowPodcastStory(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The views must exist before listeners are bound, because bindClickListeners walks
        // storyCards.
        initViews();
        bindClickListeners();
    }

    /**
     * A list shorter than the card count is rejected because refreshState indexes podcastTracks by
     * each card position; with six cards, five tracks fail and six or more pass.
     */
    private boolean isTrackListValid(List<FlowPodcastTrack> podcastTracks) {
        return podcastTracks != null && podcastTracks.size() >= storyCards.size();
    }

    /**
     * Returns the column count and the width per card. There are two columns, or three when the
     * screen is at least scalePx(2124) wide. The screen width minus a scaled 120 of outer space
     * and 48 per gap is split evenly; if scalePx returned its input, a 1920 screen gives 2 columns
     * of (1920 - 168) / 2 = 876.
     */
    private Pair<Integer, Integer> calculateGridLayout() {
        final int screenWidth = ScreenUtils2.getScreenWidth();
        int columnCount = 2;
        if (screenWidth >= FlowUIUtils.scalePx(2124)) {
            columnCount = 3;
        }
        final int sceneCardWidth = (int) ((screenWidth - FlowUIUtils.scalePx(120 + (columnCount - 1) * 48)) / (columnCount * 1f));
        return new Pair<>(columnCount, sceneCardWidth);
    }

    private void bindClickListeners() {
        quickCard.setOnClickListener(this);
        for (int i = 0; i < storyCards.size(); i++) {
            storyCards.get(i).itemView.setOnClickListener(this);
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.flow_main_tab_podcast_story, this, true);
        final int screenWidth = ScreenUtils2.getScreenWidth();
        titleTv = findViewById(R.id.titleTv);
        quickIcon = findViewById(R.id.quickIv);
        quickText = findViewById(R.id.quickTv);
        final FlexboxLayout storyFlex = findViewById(R.id.storyFlex);
        quickCard = findViewById(R.id.quickCv);
        quickCard.showCard(quickCard, quickIcon, titleTv.getText().toString(), null, "");
        // The quick card's layout params are cast to LinearLayout's, so its parent in the inflated
        // layout must be a LinearLayout or this throws.
        final LinearLayout.LayoutParams quickCardLayoutParams = (LinearLayout.LayoutParams) quickCard.getLayoutParams();
        // Caps the title width so it never runs under the quick card beside it.
        titleTv.setMaxWidth(screenWidth - quickCardLayoutParams.width - quickCardLayoutParams.getMarginStart());

        final Pair<Integer, Integer> gridLayoutParams = calculateGridLayout();

        // Six cards are built regardless of data; flex grow 1 lets the cards in each row stretch
        // to absorb the rounding left by the integer width.
        for (int i = 0; i < 6; i++) {
            final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.flow_main_tab_podcast_story_card, storyFlex, false);
            final FlowCardView storyCardView = itemView.findViewById(R.id.storyCv);
            storyCardView.showCardWithOptions(itemView, itemView.findViewById(R.id.cover), "", null, "", true, true, false, null);
            storyCards.add(new StoryCard(itemView,
                    itemView.findViewById(R.id.cover),
                    itemView.findViewById(R.id.title),
                    itemView.findViewById(R.id.author),
                    itemView.findViewById(R.id.duration),
                    itemView.findViewById(R.id.quickWv),
                    storyCardView
            ));
            // Width comes from calculateGridLayout; height is a fixed scaled 162.
            final FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(gridLayoutParams.getSecond(), FlowUIUtils.scalePx(162));
            layoutParams.setFlexGrow(1);
            itemView.setLayoutParams(layoutParams);
            storyFlex.addView(itemView);
        }
    }

    /**
     * Builds one triple per track in the whole list, not just the six shown: album id, id of the
     * track's first entry, and that entry's index parsed as an int, which throws
     * NumberFormatException for non-numeric text. startIdx is the position the host should begin
     * from.
     */
    private void playTracks(int startIdx, boolean startAudioIfPossible) {
        final List<Triple<String, String, Integer>> playList = new ArrayList<>();
        for (int i = 0; i < podcastTracks.size(); i++) {
            FlowPodcastTrack podcastTrack = podcastTracks.get(i);
            playList.add(new Triple<>(podcastTrack.album.id.getId(), podcastTrack.tracks.get(0).id.getId(),
                    Integer.parseInt(podcastTrack.tracks.get(0).index)));
        }
        // host is set only by bindHost.
        host.playTracks(playList, startIdx, startAudioIfPossible);
    }

    private void openPlayer() {
        BasePlayerFragment.startPlayerPage(ContextHolder2.getContext());
    }

    public boolean hasTracks() {
        return isTrackListValid(podcastTracks);
    }

    /**
     * True only when the player reports playing and the current media id equals the first-entry id
     * of any track in the list, not only the six shown. The quick card uses this to choose pause
     * over play.
     */
    public boolean isAlbumPlaying() {
        final boolean playing = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
        FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        final FlowMediaBasicInfo currentTrack = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        boolean playingCurrentAlbum = false;
        if (isTrackListValid(podcastTracks) && playing) {
            for (int i = 0; i < podcastTracks.size(); i++) {
                FlowPodcastTrack podcastTrack = podcastTracks.get(i);
                if (currentTrack != null &&
                        TextUtils.equals(currentTrack.getId().getId(), podcastTrack.tracks.get(0).id.getId())) {
                    playingCurrentAlbum = true;
                    break;
                }
            }
        }
        return playingCurrentAlbum;
    }

    /**
     * Same test as isAlbumPlaying, narrowed to one track. It still requires the stored list to be
     * valid, so it returns false before setData succeeds.
     */
    public boolean isTrackPlaying(FlowPodcastTrack podcastTrack) {
        final boolean playing = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
        FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        final FlowMediaBasicInfo currentTrack = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        boolean playingCurrentTrack = false;
        if (isTrackListValid(podcastTracks) && playing) {
            if (currentTrack != null &&
                    TextUtils.equals(currentTrack.getId().getId(), podcastTrack.tracks.get(0).id.getId())) {
                playingCurrentTrack = true;
            }
        }

        return playingCurrentTrack;
    }

    /**
     * With stateChanged false it rebinds everything (title, covers, texts, durations) plus the
     * indicators. With true, as from the host's LiveData, it only updates the wave/duration swap
     * and the quick card's play or pause face.
     */
    public void refreshState(boolean stateChanged) {
        FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
        FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();

        final Drawable playDrawable = SkinResources.getDrawable(R.mipmap.flow_recommend_fun_scene_play);
        final Drawable pauseDrawable = SkinResources.getDrawable(R.mipmap.flow_recommend_fun_scene_pause);

        if (!stateChanged) {
            titleTv.setText(podcastTitle);
        }

        boolean playingCurrentTrack = false;
        // Each card i shows track i, which relies on podcastTracks holding at least as many
        // entries as storyCards.
        if (storyCards != null && podcastTracks != null) {
            for (int i = 0; i < storyCards.size(); i++) {
                final StoryCard storyCard = storyCards.get(i);
                final FlowPodcastTrack podcastTrack = podcastTracks.get(i);
                if (!stateChanged) {
                    FlowUIUtils.loadImage(fragment, podcastTrack.album.cover, storyCard.coverView);
                    storyCard.titleView.setText(podcastTrack.tracks.get(0).title);
                    storyCard.authorView.setText(podcastTrack.album.title);
                    storyCard.durationView.setText(CommonUtils2.formatDurationShort(podcastTrack.tracks.get(0).duration));
                }
                if (isTrackPlaying(podcastTrack)) {
                    playingCurrentTrack = true;
                    storyCard.waveView.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the duration's space, so the wave shows
                    // without shifting the card layout.
                    storyCard.durationView.setVisibility(View.INVISIBLE);
                    storyCard.waveView.setColor(SkinResources.getColor(R.color.flow_detail_podcast_waving_bg_color));
                } else {
                    storyCard.waveView.setVisibility(View.GONE);
                    storyCard.durationView.setVisibility(View.VISIBLE);
                }

                storyCard.cardView.changeAccessText(podcastTrack.tracks.get(0).title, null);
            }
        }
        final List<String> quickAccessList = new ArrayList<>();
        // The quick card becomes a pause button if any card on screen is playing; its
        // accessibility text then drops the title and offers only the pause phrase.
        if (playingCurrentTrack) {
            quickIcon.setImageDrawable(pauseDrawable);
            quickText.setText("暂停");
            quickAccessList.add("暂停" + podcastTitle);
            quickCard.changeAccessText("", quickAccessList);
        } else {
            quickIcon.setImageDrawable(playDrawable);
            quickText.setText("播放");
            quickAccessList.add("播放" + podcastTitle);
            quickCard.changeAccessText(podcastTitle, quickAccessList);
        }
        quickCard.setCardBackgroundColor(SkinResources.getColor(R.color.flow_recommend_fun_quick_cv));
    }

    /**
     * An invalid list is ignored entirely, so the previous tracks, title and fragment stay and
     * nothing is redrawn.
     */
    public void setData(List<FlowPodcastTrack> podcastTracks, String title, Fragment fragment) {
        if (isTrackListValid(podcastTracks)) {
            this.podcastTracks = podcastTracks;
            this.podcastTitle = title;
            this.fragment = fragment;
            refreshState(false);
        }
    }

    /**
     * getViewLifecycleOwner requires the fragment's view to exist, so call this after the view is
     * created; LiveData removes the observer when that view is destroyed. The emitted value is
     * ignored: any change just refreshes the indicators once a valid list is present.
     */
    public void bindHost(Fragment fragment, PodcastStoryHost host) {
        this.host = host;
        this.fragment = fragment;
        host.getStateLiveData().observe(this.fragment.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean unused) {
                if (isTrackListValid(podcastTracks)) {
                    refreshState(true);
                }
            }
        });
    }

    public int getCardCount() {
        return storyCards.size();
    }

    @Override
    public void onClick(View v) {
        // The collector calls bracket the handler, so click reporting runs even when the tap is
        // rejected.
        EventCollector.getInstance().onViewClickedBefore(v);

        // Taps are dropped while FlowUIUtils.canClickNow() returns false, or before valid data
        // exists.
        if (FlowUIUtils.canClickNow() && isTrackListValid(podcastTracks)) {
            if (v == quickCard) {
                if (isAlbumPlaying()) {
                    FlowBizServiceProvider.getFlowPlayCtrl().pause();
                } else {
                    // A tap on the quick card always starts from track 0 and passes false for
                    // starting audio.
                    playTracks(0, false);
                }
            } else {
                for (int i = 0; i < storyCards.size(); i++) {
                    if (v == storyCards.get(i).itemView) {
                        // Tapping the card that is already playing opens the full player instead
                        // of restarting it. Other cards start the list at their own position,
                        // starting audio according to the auto-open setting.
                        if (!isTrackPlaying(podcastTracks.get(i))) {
                            playTracks(i, CommonParams.isAutoOpenPlayerEnabled());
                        } else {
                            openPlayer();
                        }
                        break;
                    }
                }
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Gives the six cards consecutive accessibility indices from index, for example 4 yields 4
     * through 9; repeating the current value does nothing.
     */
    public void setAccessBeginIndex(int index) {
        if (accessBeginIndex != index) {
            accessBeginIndex = index;
            for (int i = 0; i < storyCards.size(); i++) {
                storyCards.get(i).cardView.setIndex(accessBeginIndex + i);
            }
        }
    }

    /**
     * Supplied by the owner: it provides the LiveData that signals playback changes and performs
     * the actual play request with the triples from playTracks.
     */
    public interface PodcastStoryHost {
        MutableLiveData<Boolean> getStateLiveData();

        void playTracks(List<Triple<String, String, Integer>> playList, int startIdx, boolean startAudioIfPossible);
    }

    /**
     * Holds the views of one inflated card so refreshState can update them without repeated
     * lookups; itemView is the click target compared in onClick.
     */
    private static class StoryCard {

        ImageView coverView;
        TextView titleView;
        TextView authorView;
        TextView durationView;
        WaveAnimView waveView;
        FlowCardView cardView;
        View itemView;

        public StoryCard(View root, ImageView coverView, TextView titleView, TextView authorView, TextView durationView, WaveAnimView waveView, FlowCardView cardView) {
            this.itemView = root;
            this.coverView = coverView;
            this.titleView = titleView;
            this.authorView = authorView;
            this.durationView = durationView;
            this.waveView = waveView;
            this.cardView = cardView;
        }

    }
}
