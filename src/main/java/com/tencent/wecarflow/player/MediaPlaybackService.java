/*
 * Publishes the app's player to other apps as a media browser service with a MediaSessionCompat.
 * Listeners on the player bridge, the play list manager, the lyric and like APIs and the play mode
 * proxy copy each change into the session's metadata, playback state, queue, repeat and shuffle
 * modes and extras. Transport controls and media button events arrive through MediaSessionCallback
 * and are passed on to FlowPlayBridge, PlayListManager, PlayList and PlayController. For the next
 * and previous keys, a quick press skips a track. Holding the key starts a chain of tasks on a
 * main-looper handler that moves a seek position in steps, and the seek is applied when the key is
 * released.
 */
package com.tencent.wecarflow.player;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.MediaBrowserServiceCompat;

import taes.manager.TaesManager;

import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.launcherwidget.WidgetServiceHelper;
import com.tencent.wecarflow.lyric.interfaces.ILyricContract;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.manager.StateNotifier;
import com.tencent.wecarflow.media.bean.MediaBean;
import com.tencent.wecarflow.media.service.ServiceNotificationHelper;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback.PlayerEventListener;
import com.tencent.wecarflow.playback2.BasePlayModeManager;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayList;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback2.PlayListUtil;
import com.tencent.wecarflow.playback2.PlayModeManagerProxy;
import com.tencent.wecarflow.media.FlowMediaChannelUtil;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.DateFormatUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaPlaybackService extends MediaBrowserServiceCompat {

    private static final String TAG = "MediaPlaybackService";
    /**
     * How long a next or previous key must be held before it counts as a long press: twice the
     * system long-press timeout. For example, a 500 ms timeout gives 1000 ms.
     */
    private static final int LONG_PRESS_DELAY = ViewConfiguration.getLongPressTimeout() * 2;
    /**
     * Holds the max value from the last playing progress update, not a position. Every later
     * metadata rebuild passes it as METADATA_KEY_DURATION.
     */
    private long playbackPosition = 0L;
    /**
     * Set when the play index changes. updateCurrentMedia publishes metadata with duration 0, so
     * the next progress update while playing republishes it with the real duration and then clears
     * this flag.
     */
    private boolean metadataDirty;
    private MediaSessionCallback callback;
    /**
     * elapsedRealtime of the last skip to the previous item that was accepted. skipToPreviousMedia
     * uses it to drop repeats within 1000 ms.
     */
    private long lastSkipPreviousTime;
    /**
     * elapsedRealtime of the last skip to the next item that was accepted. skipToNextMedia uses it
     * for the same 1000 ms debounce.
     */
    private long lastSkipNextTime;

    /**
     * True from the moment LongPressConfirmTask runs until the key is released. On ACTION_UP it
     * chooses between seeking and skipping, and the continue chain keeps reposting only while it
     * is true.
     */
    private boolean isLongPress;
    /**
     * Seek target for a held key. It starts at the player position when the long press is
     * confirmed, moves on each continue step, and is passed to seekTo on release.
     */
    private long seekPosition;
    /**
     * elapsedRealtime of the last track change made by a held key running past either end of the
     * track. Further changes are refused for 1500 ms after it.
     */
    private long lastSeekTime;
    private LongPressContinueTask longPressContinueTask;
    /**
     * True from the moment a confirm task is posted until removeLongPressCheck runs on release.
     * While it is true, any further ACTION_DOWN for the held key does not post another confirm
     * task.
     */
    private boolean isLongPressConfirming;
    private LongPressConfirmTask longPressConfirmTask;

    /**
     * Mirrors every play mode change into the session's repeat and shuffle modes through
     * updatePlayMode.
     */
    private final BasePlayModeManager.PlayModeListener playModeListener
            = new BasePlayModeManager.PlayModeListener() {
        @Override
        public void onPlayModeChanged(int playMode) {
            updatePlayMode(playMode);
        }

        @Override
        public void onModeReset() {

        }
    };
    private MediaSessionCompat session;

    /**
     * A new list rebuilds the session queue. A new index republishes metadata for that item and
     * marks it dirty, so the duration is filled in on the next playing progress update.
     */
    private final PlayListManager.PlayIndexListener mediaListListener = new PlayListManager.PlayIndexListener() {
        @Override
        public void onListChanged(List<? extends BaseMediaBean> info) {
            updatePlayQueue();
        }

        @Override
        public void onListAdded(List<? extends BaseMediaBean> info, int index) {
        }

        @Override
        public void onIndexChanged(String pkg, int index) {
            LogUtils.info(TAG, "onIndexChanged : pkgName : " + pkg + ", index : " + index);
            updateCurrentMedia(index);
            metadataDirty = true;
        }

        @Override
        public void uploadProgress(BaseMediaBean mediabean, long flag) {

        }

        @Override
        public void onInfoReloaded(boolean isSuccess) {
        }
    };

    /**
     * Main-looper handler. The long-press confirm and continue tasks are posted and removed
     * through it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * A like or unlike arriving for one or more item ids updates the heart rating, but only when
     * the current item is one of those ids.
     */
    private final ILikeContract.SongLikeChangeListener likeListener
            = new ILikeContract.SongLikeChangeListener() {
        @Override
        public void onAdd(String itemId) {
            updateRating(true, itemId);

        }

        @Override
        public void onAddFailure(String itemIds) {

        }

        @Override
        public void onRemove(String itemIds) {
            updateRating(false, itemIds);
        }

        @Override
        public void onRemoveFailure(String itemIds) {

        }
    };

    /**
     * Each non-empty lyric line becomes the current item's lyric and is published as the metadata
     * title. An empty line keeps the previous lyric on screen.
     */
    private final ILyricContract.LyricChangeListener lyricListener
            = new ILyricContract.LyricChangeListener() {
        @Override
        public void onLyricLineChanged(long time, String lyric, int index) {
            BaseMediaBean currentBean = PlayListManager.getInstance().getCurrentMedia();
            if (session == null || currentBean == null) {
                LogUtils.warn(TAG, "mSession =" + session + ", currentBean = + currentBean");
                return;
            }
            if (lyric != null && lyric.length() != 0) {
                currentBean.setCurLyric(lyric);
                refreshExtras(0);
                session.setMetadata(buildMetadata(currentBean, playbackPosition));
            }
        }
    };

    private final PlayerEventListener playerListener = new PlayerEventListener() {
        @Override
        public void onBufferStart() {
        }

        @Override
        public void onBufferEnd() {
        }

        @Override
        public void onBufferingEvent(int i) {
        }

        @Override
        public void updateProgress(long progress, long max) {
            if (session == null) {
                return;
            }
            // Session state is pushed only while isPlaying reports true. The session is
            // activated lazily on the first such update.
            if (FlowPlayBridge.getInstance().isPlaying()) {


                if (!session.isActive()) {
                    session.setActive(true);
                }
                // Runs once per index change, on the first progress update that arrives while
                // playing, so the duration comes from the player rather than the 0 used by
                // updateCurrentMedia.
                if (metadataDirty) {
                    playbackPosition = max;
                    BaseMediaBean currentBean = PlayListManager.getInstance().getCurrentMedia();
                    session.setMetadata(buildMetadata(currentBean, max));
                    metadataDirty = false;
                }
                // The state carries the progress and the current elapsedRealtime at speed 1, so
                // controllers can move their position forward between updates.
                session.setPlaybackState(buildPlaybackState(PlaybackStateCompat.STATE_PLAYING, progress));
            }
        }

        @Override
        public void onCompletion() {
        }

        @Override
        public void onError(int errorCode, String desc) {
            LogUtils.info(TAG, "onError: " + errorCode);
            if (session == null) {
                return;
            }
            // These two error codes leave the session state unchanged. The extras are still
            // refreshed afterwards.
            if (errorCode != 15003 &&
                    errorCode != 15004) {
                session.setPlaybackState(buildPlaybackState(PlaybackStateCompat.STATE_ERROR, 0L));
            }
            refreshExtras(0);
        }

        @Override
        public void onPlay(boolean play, boolean pausedByUser) {
            if (session == null) {
                return;
            }
            // The session is active exactly while playing. The published position is read from the
            // bridge rather than taken from the event.
            session.setActive(play);
            session.setPlaybackState(buildPlaybackState(
                    play ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
                    FlowPlayBridge.getInstance().getPosition()));
            refreshExtras(0);
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onAudioSessionId(int audioSessionId) {

        }
    };
    /**
     * Registered only when the platform name starts with the prefix checked in onCreate. State -1
     * deactivates the session, 1 activates it, and any other state is ignored.
     */
    private StateNotifier.StateListener stateListener = new StateNotifier.StateListener() {
        @Override
        public void onStateChanged(int state, String currentSource) {
            switch (state) {
                case -1:
                    session.setActive(false);
                    break;
                case 1:
                    session.setActive(true);
                    break;
                default:
            }
        }

    };

    /**
     * Builds the description from metadata with duration 0 and marks the item playable only, not
     * browsable. It is used both for browse children and for queue entries.
     */
    private MediaBrowserCompat.MediaItem toMediaItem(BaseMediaBean bean) {
        return new MediaBrowserCompat.MediaItem(buildMetadata(bean, 0).getDescription(),
                MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    /**
     * The subtitle depends on the item type. For a book with container "X" and author "Y" it is
     * "《X》 Y". For news it is the author, a space and the formatted publishTime extra. For
     * anything else it is just the author. The TITLE key holds the current lyric, while
     * DISPLAY_TITLE holds the item title. A null bean, or any other exception, is logged and
     * yields null.
     */
    private MediaMetadataCompat buildMetadata(BaseMediaBean bean, long duration) {
        try {
            String displaySub = bean.getItemAuthor();
            if ("book".equals(bean.getItemType())) {
                displaySub = "《" + bean.getItemContainerTitle() + "》" + " " + bean.getItemAuthor();
            } else if ("news".equals(bean.getItemType())) {
                displaySub = bean.getItemAuthor() + " " + formatPublishTime(bean.getExtras().getString("publishTime"));
            }
            MediaMetadataCompat.Builder metaDataBuilder = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, bean.getItemId())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, bean.getItemContainerTitle())
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, bean.getItemAuthor())
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, bean.getCurLyric())
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, bean.getItemTitle())
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, displaySub)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                    .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, bean.getItemImageUrl());
            // Only music items carry a heart rating, filled when the "hot" extra equals 1. A
            // missing key reads as 0, which gives no heart.
            if ("music".equals(bean.getItemType())) {
                metaDataBuilder.putRating(MediaMetadataCompat.METADATA_KEY_RATING,
                        RatingCompat.newHeartRating(bean.getExtras().getInt("hot", 0) == 1));
            }
            return metaDataBuilder.build();
        } catch (Exception ex) {
            LogUtils.error(TAG, " message buildM = " + ex.getMessage());
            return null;
        }
    }

    /**
     * Actions are chosen from the bridge's playing flag at build time, not from the state passed
     * in. Speed is 1 and the timestamp is the current elapsedRealtime.
     */
    private PlaybackStateCompat buildPlaybackState(int state, long progress) {
        PlaybackStateCompat.Builder state1 = new PlaybackStateCompat.Builder();
        state1.setActions(buildActions(FlowPlayBridge.getInstance().isPlaying()));
        state1.setState(state, progress, 1, SystemClock.elapsedRealtime());
        return state1.build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.info(TAG, "onCreate");
        // Moves the service to the foreground through the notification helper before any listener
        // or session is set up.
        ServiceNotificationHelper.startForegroundNotification(this, 333);
        registerLikeListener();
        FlowPlayBridge.getInstance().addListener(playerListener);
        PlayListManager.getInstance().addIndexListener(mediaListListener);
        TaesManager.getInstance().getApi(ILyricContract.class).registerLyricChangeListener(lyricListener);
        PlayModeManagerProxy.getInstance().addListener(playModeListener);
        String platformName = PackageUtils2.getPlatformName(ContextHolder2.getContext());
        // Only platforms whose name has this prefix follow external state changes through
        // stateListener. onDestroy removes the listener under the same check.
        if (platformName.startsWith("fca")) {
            LogUtils.info(TAG, "add focus change listener for VendorX");
            StateNotifier.getInstance().addListener(stateListener);
        }
        session = new MediaSessionCompat(this, "MusicService");
        callback = new MediaSessionCallback();
        session.setCallback(callback);
        // The flags make this session receive media buttons, transport controls and queue
        // commands.
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS |
                MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
        // Called only after the session exists, because updatePlayMode returns early while session
        // is null.
        updatePlayMode(PlayModeManagerProxy.getInstance().getPlayMode());
        setSessionToken(session.getSessionToken());
        Bundle bundle = new Bundle();
        bundle.putInt("mediaType", 1000);
        bundle.putInt("displayId", 1);
        session.setExtras(bundle);
        // On this one platform the session is active from the start. Elsewhere it becomes active
        // on the first playing progress update, on onPlay(true) or through stateListener.
        if ("chehejia".equalsIgnoreCase(platformName)) {
            session.setActive(true);
        }
        Intent intent = new Intent();
        String packageName = ContextHolder2.getContext(). getPackageName();
        intent.setClassName(packageName, packageName + ".splash.SplashActivity");
        // ActivityOptions exist here only on API 23 and above. From API 26 they also send the
        // launch to display 1, matching the displayId put in the session extras above.
        ActivityOptions optionsCompat = null;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.M) {
            optionsCompat = ActivityOptions.makeBasic();
            if (sdk >= Build.VERSION_CODES.O) {
                optionsCompat.setLaunchDisplayId(1);
            }
        }
        // Tapping the session in a system UI opens the splash activity of this package. With
        // FLAG_UPDATE_CURRENT, any earlier PendingIntent with request code 1 has its extras
        // replaced.
        session.setSessionActivity(PendingIntent.getActivity(
                ContextHolder2.getContext(), 1, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT,
                optionsCompat == null ? null : optionsCompat.toBundle()
        ));
        // Publishes the queue and the current item that already exist, so controllers that connect
        // now see the current state without waiting for a change.
        updatePlayQueue();
        updateCurrentMedia(PlayListManager.getInstance().getCurrentIndex());
    }

    @Override
    public void onDestroy() {
        // Unregisters the same listeners that onCreate registered, then publishes STATE_NONE
        // before releasing the session so connected controllers see playback end.
        super.onDestroy();
        FlowPlayBridge.getInstance().removeListener(playerListener);
        PlayListManager.getInstance().removeIndexListener(mediaListListener);
        PlayModeManagerProxy.getInstance().removeListener(playModeListener);
        TaesManager.getInstance().getApi(ILyricContract.class)
                .unregisterLyricChangeListener(lyricListener);
        String platformName1 = PackageUtils2.getPlatformName(ContextHolder2.getContext());
        if (platformName1.startsWith("fca")) {
            LogUtils.info(TAG, "add focus change listener for VendorX");
            StateNotifier.getInstance().removeListener(stateListener);
        }
        refreshExtras(0);
        session.setPlaybackState(buildPlaybackState(PlaybackStateCompat.STATE_NONE, 0));
        session.release();
        TaesManager.getInstance().getApi(ILikeContract.class)
                .removeSongLikeChangeListener(likeListener);
    }

    /**
     * Every client gets the same root id "root" with no extras. Each connection also resets the
     * published state to STATE_NONE.
     */
    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid,
                                 @Nullable Bundle rootHints) {
        LogUtils.info(TAG, "onGetRoot ");
        session.setPlaybackState(buildPlaybackState(PlaybackStateCompat.STATE_NONE, 0));
        return new BrowserRoot("root", null);
    }

    /**
     * parentId is ignored, and the whole current play list comes back as one flat level in play
     * order.
     */
    @Override
    public void onLoadChildren(@NonNull String parentId,
                               @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        LogUtils.info(TAG, "onLoadChildren ");
        List<BaseMediaBean> playList = PlayListManager.getInstance().getPlayList();
        // An empty list detaches the result instead of answering it.
        if (playList.isEmpty()) {
            result.detach();
        } else {
            List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
            for (int i = 0; i < playList.size(); i++) {
                items.add(toMediaItem(playList.get(i)));
            }
            result.sendResult(items);
        }
    }

    @Override
    public void onSearch(@NonNull String query, Bundle extras,
                         @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
    }

    /**
     * Called on ACTION_DOWN of next or previous. It returns early while a confirm task is pending,
     * and during broadcast time. In those cases isLongPress stays false and the release acts as a
     * plain skip. Otherwise it posts a confirm task after LONG_PRESS_DELAY, replacing any earlier
     * one. A release before the delay ends cancels it in removeLongPressCheck.
     */
    private void checkForLongPress(int keyCode) {
        PlayListUtil playListUtil = new PlayListUtil();
        boolean live = playListUtil.isInBroadcastTime();
        LogUtils.info(TAG, "LONG-PRESS checkForLongPress keyCode: " + keyCode
                + ", isLongPressConfirming: " + isLongPressConfirming + ", isLive: " + live);
        if (isLongPressConfirming) {
            return;
        }
        if (live) {
            return;
        }
        isLongPressConfirming = true;
        if (longPressConfirmTask != null) {
            handler.removeCallbacks(longPressConfirmTask);
        }
        longPressConfirmTask = new LongPressConfirmTask(keyCode);
        LogUtils.info(TAG, "LONG-PRESS postDelayed long press confirm: " + longPressConfirmTask);
        handler.postDelayed(longPressConfirmTask, LONG_PRESS_DELAY);
    }

    /**
     * Turns the raw publishTime extra into the display text used in the news subtitle.
     */
    private String formatPublishTime(String publishTime) {
        return DateFormatUtils.formatDateString(publishTime);
    }

    /**
     * The base set always includes play, pause, stop, skip, seek, rating, play-from-media-id and
     * play-from-search. The repeat action is added only when the mode must persist, and the
     * shuffle action only in music mode.
     */
    private long buildActions(boolean isPlaying) {
        long action = PlaybackStateCompat.ACTION_STOP
                | PlaybackStateCompat.ACTION_PAUSE
                | PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                | PlaybackStateCompat.ACTION_SET_RATING
                | PlaybackStateCompat.ACTION_SEEK_TO
                | PlaybackStateCompat.ACTION_PLAY_PAUSE
                | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;
        if (PlayModeManagerProxy.getInstance().isNeedPersist()) {
            action |= PlaybackStateCompat.ACTION_SET_REPEAT_MODE;
        }
        if (PlayModeManagerProxy.getInstance().isMusicMode()) {
            action |= PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE;
        }
        if (isPlaying) {
            action |= PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE;
        } else {
            action |= PlaybackStateCompat.ACTION_PLAY;
        }

        return action;
    }

    private void registerLikeListener() {
        TaesManager.getInstance().getApi(ILikeContract.class)
                .addSongLikeChangeListener(likeListener);
    }

    /**
     * Reads the session's current extras through its controller, writes refreshFlag and publishes
     * them again, keeping mediaType and displayId from onCreate. Only updateCurrentMedia passes 1,
     * after a track change. Every other caller passes 0. If the extras read back as null, nothing
     * is published.
     */
    private void refreshExtras(int flag) {
        MediaSessionCompat mSession = session;
        if (mSession == null) {
            LogUtils.info(TAG, "mSession  is null");
            return;
        }

        Bundle extras = mSession.getController().getExtras();
        if (extras != null) {
            extras.putInt("refreshFlag", flag);
            session.setExtras(extras);
        } else {
            LogUtils.info(TAG, "extras  is null");
        }
    }

    /**
     * Clears the confirming flag and cancels both pending tasks, which ends the continue chain. It
     * does not reset isLongPress, because each ACTION_UP caller first reads it to choose between a
     * seek and a skip.
     */
    private void removeLongPressCheck() {
        LogUtils.info(TAG, "LONG-PRESS removeLongPressCheck ");
        isLongPressConfirming = false;
        if (longPressConfirmTask != null) {
            handler.removeCallbacks(longPressConfirmTask);
        }
        if (longPressContinueTask != null) {
            handler.removeCallbacks(longPressContinueTask);
        }
    }

    /**
     * Reports only when both a current item and a current album exist. sourceFloat is "0" when the
     * play came from the play-last source and "1" otherwise. The like or unlike flag travels as
     * "5" or "6".
     */
    private void reportLike(boolean isLike) {
        BaseMediaBean currentMedia = PlayListManager.getInstance().getCurrentMedia();
        if (currentMedia == null) {
            return;
        }
        BaseAlbumBean curAlbumInfo = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        if (curAlbumInfo == null) {
            return;
        }
        String sourceFloat = "1";
        if (SourceInfoStorage.getInstance().isFromPlayLast()) {
            sourceFloat = "0";
        }
        String reportType = currentMedia.getItemType();
        if (TextUtils.equals(currentMedia.getItemType(), "music")) {
            reportType = "music";
        }
        EventProxy.likeAction(currentMedia.getItemId(), currentMedia.getItemTitle()
                , reportType, isLike ? "5" : "6", reportType,
                "", EventProxy.getAlbumReportId(curAlbumInfo),
                curAlbumInfo.getAlbumName(), "qflow_page_201"
                , currentMedia.getSourceInfo(), currentMedia.getListeningType(),
                currentMedia.getItemTitle(), sourceFloat, "2");
    }

    /**
     * Resets the lyric to the item title, so the metadata title shows the title until the first
     * lyric line arrives. refreshFlag 1 marks the track change. Metadata is published with
     * duration 0 until the dirty rebuild in updateProgress. An index with no item changes nothing,
     * and any exception is only logged.
     */
    private void updateCurrentMedia(int playIndex) {
        if (session == null) {
            return;
        }
        try {
            BaseMediaBean mediaBean = PlayListManager.getInstance().getItem(playIndex);
            if (mediaBean != null) {
                mediaBean.setCurLyric(mediaBean.getItemTitle());
                refreshExtras(1);
                session.setMetadata(buildMetadata(mediaBean, 0));
                if ("music".equals(mediaBean.getItemType())) {
                    session.setRatingType(RatingCompat.RATING_HEART);
                } else {
                    session.setRatingType(RatingCompat.RATING_NONE);
                }
            }

        } catch (Exception ex) {
            LogUtils.error(TAG, "  " + ex.getMessage());
        }
    }

    /**
     * Each queue entry's id is the hashCode of its description, not its list index. Any exception,
     * including a null session, is logged, and the previous queue stays in place.
     */
    private void updatePlayQueue() {
        try {
            List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
            List<BaseMediaBean> mediaItemInfos = PlayListManager.getInstance().getPlayList();
            for (BaseMediaBean mediaInfo : mediaItemInfos) {
                MediaDescriptionCompat description = toMediaItem(mediaInfo).getDescription();
                queue.add(new MediaSessionCompat.QueueItem(description, description.hashCode()));
            }
            session.setQueue(queue);
            // Repeat and shuffle are reapplied after the queue changes, since updatePlayMode also
            // depends on the current music-mode and persist flags.
            updatePlayMode(PlayModeManagerProxy.getInstance().getPlayMode());
        } catch (Exception error) {
            LogUtils.error(TAG, " message sendPlayListChange = " + error.getMessage());
        }
    }

    /**
     * Mode 1 gives repeat one with no shuffle, and mode 2 gives repeat all with shuffle all. Any
     * other mode is decided by the flags: shuffle is NONE in music mode and INVALID otherwise, and
     * repeat is ALL when the mode must persist and INVALID otherwise. For example, mode 0 in music
     * mode with persist on gives REPEAT_ALL and SHUFFLE_NONE. onSetRepeatMode maps REPEAT_ALL back
     * to 0.
     */
    private void updatePlayMode(int playModeIndex) {
        LogUtils.info(TAG, "updatePlayMode " + playModeIndex + ", mSession: " + session);
        if (session == null) {
            return;
        }
        if (playModeIndex == 1) {
            session.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ONE);
            session.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_NONE);
        } else if (playModeIndex == 2) {
            session.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ALL);
            session.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL);
        } else {
            if (!PlayModeManagerProxy.getInstance().isMusicMode()) {
                session.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_INVALID);
            } else {
                session.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_NONE);
            }
            if (!PlayModeManagerProxy.getInstance().isNeedPersist()) {
                session.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_INVALID);
            } else {
                session.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ALL);
            }
        }
        refreshExtras(0);
    }

    private void updateRating(boolean like, String itemId) {
        LogUtils.info(TAG, "updateRating : " + like);

        BaseMediaBean currentMedia = PlayListManager.getInstance().getCurrentMedia();
        if (currentMedia == null) {
            return;
        }
        // The id string may name several items, comma separated; the current item matches only
        // one of them exactly.
        if (Arrays.asList(itemId.split(",")).contains(currentMedia.getItemId())) {
            Bundle extras = currentMedia.getExtras();
            // Only the current item's "hot" extra changes. The metadata is rebuilt with the stored
            // playbackPosition as its duration.
            extras.putInt("hot", like ? 1 : 0);
            currentMedia.setExtras(extras);
            session.setMetadata(buildMetadata(currentMedia, playbackPosition));
            if ("music".equals(currentMedia.getItemType())) {
                session.setRatingType(RatingCompat.RATING_HEART);
            } else {
                session.setRatingType(RatingCompat.RATING_NONE);
            }
            refreshExtras(0);
        }
    }

    /**
     * One step of a held seek. Each step moves seekPosition by 2% of the duration. Because the
     * compound assignment truncates, 1000 plus 2% of 12345 gives 1246. Crossing the end moves to
     * the next track, and reaching 0 moves to the previous one, each at most once per 1500 ms, and
     * seekPosition then restarts at 0. Otherwise the new position is only shown through
     * PlayController, and the real seek happens on release.
     */
    public void onLongPressContinue(int keyCode) {
        LogUtils.info(TAG, "LONG-PRESS long press continue, keyCode: " + keyCode);
        PlayListUtil playListUtil = new PlayListUtil();
        if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
            long duration = FlowPlayBridge.getInstance().getDuration();
            // A negative duration counts as 0. The step is then 0, and any non-negative position
            // counts as past the end, which sends the forward case to the next track.
            if (duration < 0) {
                duration = 0;
            }
            seekPosition += duration * 0.02;
            if (seekPosition >= duration) {
                if (SystemClock.elapsedRealtime() - lastSeekTime > 1500) {
                    PlayListManager.getInstance().playNext();
                    seekPosition = 0;
                    lastSeekTime = SystemClock.elapsedRealtime();
                }
            } else {
                // The progress preview is skipped for book items and during broadcast time, but
                // the position still moves.
                MediaBean currentMedia = PlayList.getInstance().getCurrentMedia();
                if (currentMedia != null
                        && !"book".equals(currentMedia.getItemType())
                        && !playListUtil.isInBroadcastTime()) {
                    PlayController.getInstance().notifyProgress(seekPosition, duration);
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            long duration = FlowPlayBridge.getInstance().getDuration();
            if (duration < 0) {
                duration = 0;
            }
            seekPosition -= duration * 0.02;
            if (seekPosition <= 0) {
                if (SystemClock.elapsedRealtime() - lastSeekTime > 1500) {
                    PlayListManager.getInstance().playPrevious();
                    seekPosition = 0;
                    lastSeekTime = SystemClock.elapsedRealtime();
                }
            } else {
                MediaBean currentMedia = PlayList.getInstance().getCurrentMedia();
                if (currentMedia != null
                        && !"book".equals(currentMedia.getItemType())
                        && !playListUtil.isInBroadcastTime()) {
                    PlayController.getInstance().notifyProgress(seekPosition, duration);
                }
            }
        }
    }

    // Repeats the seek step every 150 ms while the key stays held.
    private final class LongPressContinueTask implements Runnable {

        /**
         * The key this chain seeks for, which fixes the direction of every step.
         */
        private final int keyCode;

        public LongPressContinueTask(int keyCode) {
            this.keyCode = keyCode;
        }

        @Override
        public void run() {
            // An inactive session ends the hold. Clearing isLongPress here makes the later release
            // act as a plain skip.
            if (!session.isActive()) {
                isLongPress = false;
                LogUtils.info(TAG, "LONG-PRESS session is not active, finish.");
                return;
            }
            onLongPressContinue(keyCode);
            // Removes any other queued continue task before reposting, so at most one chain runs
            // at a time.
            if (longPressContinueTask != null) {
                handler.removeCallbacks(longPressContinueTask);
            }
            LogUtils.info(TAG, "LONG-PRESS long press continue, post another runnable isLongPress: " + isLongPress);
            // A release clears isLongPress, which stops the chain here even when a step was
            // already running.
            if (!isLongPress) {
                return;
            }
            longPressContinueTask = new LongPressContinueTask(keyCode);
            handler.postDelayed(longPressContinueTask, 150);
        }
    }

    // Runs once the key has been held long enough to count as a long press.
    private final class LongPressConfirmTask implements Runnable {

        /**
         * Passed on to the continue task, so the seek runs in the direction of the key that was
         * held.
         */
        private final int keyCode;

        public LongPressConfirmTask(int keyCode) {
            this.keyCode = keyCode;
        }

        @Override
        public void run() {
            LogUtils.info(TAG, "LONG-PRESS long press confirmed, start continue runnable: ");
            // From here on, a release seeks instead of skipping. The bridge is told a seek is
            // under way until ACTION_UP clears it. The seek starts at the player's current
            // position, and the first step is posted without delay.
            isLongPress = true;
            FlowPlayBridge.getInstance().setSeeking(true);
            seekPosition = FlowPlayBridge.getInstance().getPosition();
            longPressContinueTask = new LongPressContinueTask(keyCode);
            handler.post(longPressContinueTask);
        }
    }

    /**
     * Receives the session's media buttons and transport controls and forwards them to the player
     * and play list classes. It shares the long-press and skip-debounce fields with the service.
     */
    public class MediaSessionCallback extends MediaSessionCompat.Callback {

        /**
         * Returning false reports the event as unhandled. That happens for an intent with no key
         * event, when the channel ignores the media session, and when there is no audio focus on
         * any platform other than the one that is exempt.
         */
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            KeyEvent keyEvent = mediaButtonEvent.
                    getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            LogUtils.info(TAG, "onMediaButtonEvent " + keyEvent);
            if (keyEvent == null) {
                return false;
            }
            String channel = PackageUtils2.getPlatformName(ContextHolder2.getContext());
            LogUtils.info(TAG, "ignore Media Button channel: " + channel);
            if (FlowMediaChannelUtil.isIgnoreMediaSession()){
                return false;
            }

            boolean hasAudioFocus = FlowPlayBridge.getInstance().hasAudioFocus();
            LogUtils.info(TAG, "onMediaButtonEvent has audio focus " + hasAudioFocus);
            if ("chehejia".equals(channel) || hasAudioFocus) {
                return handleKeyEvent(mediaButtonEvent, keyEvent);
            } else {
                // Even without focus, the release of next or previous still clears the long-press
                // state and the seeking flag, so a hold that began with focus cannot stay in seek
                // mode.
                if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT
                        || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS)
                        && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    PlayController.getInstance().setSeeking(false);
                    removeLongPressCheck();
                    isLongPress = false;
                }
                return false;
            }
        }

        /**
         * Play, pause and play/pause act only on ACTION_DOWN, but return true for both down and
         * up, so the up event is not passed to the base handling as well. Next and previous use
         * the tap-or-hold logic. Any other key is left to the base class.
         */
        private boolean handleKeyEvent(Intent mediaButtonEvent, KeyEvent keyEvent) {
            boolean isActionDown = keyEvent.getAction() == KeyEvent.ACTION_DOWN;
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (isActionDown) {
                        LogUtils.info(TAG,
                                " onMediaButtonEvent KEYCODE_MEDIA_PLAY_PAUSE ");
                        PlayController.getInstance().togglePlayPause();
                    }
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    LogUtils.info(TAG,
                            " onMediaButtonEvent KEYCODE_MEDIA_PLAY ");
                    if (isActionDown) {
                        onPlay();
                    }
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    if (isActionDown) {
                        LogUtils.info(TAG,
                                " onMediaButtonEvent KEYCODE_MEDIA_PAUSE ");
                        onPause();
                    }
                    return true;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        LogUtils.info(TAG, "KEYCODE_MEDIA_NEXT"
                                + " -> ACTION_DOWN isLongPress: " + isLongPress
                                + ", time: " + SystemClock.elapsedRealtime());
                        checkForLongPress(keyEvent.getKeyCode());
                    } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        LogUtils.info(TAG, "KEYCODE_MEDIA_NEXT"
                                + " -> ACTION_UP isLongPress: " + isLongPress
                                + ", mSeekPosition: " + seekPosition);
                        removeLongPressCheck();
                        // A short press skips through the 1000 ms debounce. A confirmed hold seeks
                        // to the accumulated position and resumes if the player is paused.
                        if (!isLongPress) {
                            skipToNextMedia();
                        } else {
                            FlowPlayBridge.getInstance().seekTo(seekPosition);
                            if (!FlowPlayBridge.getInstance().isPlaying()) {
                                FlowPlayBridge.getInstance().resumeOrRetry();
                            }
                        }
                        // Undoes the setSeeking(true) made when the long press was confirmed, and
                        // resets the press state for the next key.
                        FlowPlayBridge.getInstance().setSeeking(false);
                        isLongPress = false;
                    }
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        LogUtils.info(TAG, "KEYCODE_MEDIA_PREVIOUS"
                                + " -> ACTION_DOWN isLongPress: " + isLongPress
                                + ", time: " + SystemClock.elapsedRealtime());
                        checkForLongPress(keyEvent.getKeyCode());
                    } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        LogUtils.info(TAG, "KEYCODE_MEDIA_PREVIOUS"
                                + " -> ACTION_UP isLongPress: " + isLongPress
                                + ", mSeekPosition: " + seekPosition);
                        removeLongPressCheck();
                        // Mirrors the next-key branch: a tap skips back through the debounce,
                        // while a hold seeks and resumes playback if it was paused.
                        if (!isLongPress) {
                            skipToPreviousMedia();
                        } else {
                            FlowPlayBridge.getInstance().seekTo(seekPosition);
                            if (!FlowPlayBridge.getInstance().isPlaying()) {
                                FlowPlayBridge.getInstance().resumeOrRetry();
                            }
                        }
                        // Undoes the setSeeking(true) from LongPressConfirmTask and resets the
                        // press state, as in the next-key branch.
                        FlowPlayBridge.getInstance().setSeeking(false);
                        isLongPress = false;
                    }
                    return true;
                case KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD:
                case KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                default:
                    LogUtils.info(TAG,
                            " default,keyCode=" + keyEvent.getKeyCode());
                    return super.onMediaButtonEvent(mediaButtonEvent);
            }
        }

        @Override
        public void onPlay() {
            boolean hasAudioFocus = FlowPlayBridge.getInstance().hasAudioFocus();
            LogUtils.info(TAG, "onPlay has audio focus " + hasAudioFocus);
            String channelName = PackageUtils2.getPlatformName(ContextHolder2.getContext());
            LogUtils.info(TAG, "MediaButtonAudioFocus channel: " + channelName);
            if ("fca".equalsIgnoreCase(channelName) || "volvo".equalsIgnoreCase(channelName)) {
                if (hasAudioFocus) {
                    FlowPlayBridge.getInstance().resumeOrRetry();
                } else {
                    FlowPlayBridge.getInstance().startPlayback();
                    FlowPlayBridge.getInstance().resumeOrRetry();
                }
            }else if (hasAudioFocus || "chehejia".equals(channelName)) {
                if (FlowMediaChannelUtil.isIgnoreMediaSession()) {
                    return;
                }
                FlowPlayBridge.getInstance().resumeOrRetry();
            }

        }

        @Override
        public void onPause() {
            LogUtils.info(TAG, "onPause");
            if (FlowMediaChannelUtil.isIgnoreMediaSession()) {
                return;
            }
            FlowPlayBridge.getInstance().pause();
        }

        @Override
        public void onSkipToNext() {
            LogUtils.info(TAG, "onSkipToNext ");
            if (FlowMediaChannelUtil.isIgnoreMediaSession()) {
                return;
            }
            skipToNextMedia();

        }

        /**
         * Accepted calls are at least 1000 ms apart. For example, calls at 5000 and 5800 ms skip
         * once, and a call at 6001 ms skips again. Only an accepted call moves the timestamp.
         * Without focus, and without delayed-focus support, it skips only if the channel needs a
         * focus request, which is requested first.
         */
        public void skipToNextMedia() {
            if (SystemClock.elapsedRealtime() - lastSkipNextTime <= 1000) {
                return;
            }

            lastSkipNextTime = SystemClock.elapsedRealtime();
            LogUtils.info(TAG, " onSkipToNextMedia ");
            boolean hasAudioFocus = FlowPlayBridge.getInstance().hasAudioFocus();
            LogUtils.info(TAG, "onPlay has audio focus " + hasAudioFocus);
            if (hasAudioFocus ||
                    FlowMediaChannelUtil.supportsAudioFocusDelay()) {
                PlayListManager.getInstance().playNext();
            } else {
                if (FlowMediaChannelUtil.needsAudioFocusRequest()) {
                    PlayController.getInstance().requestAudioFocus();
                    PlayList.getInstance().playNext();
                }
            }
        }

        @Override
        public void onSkipToPrevious() {
            LogUtils.info(TAG, "onSkipToPrevious");
            if (FlowMediaChannelUtil.isIgnoreMediaSession()) {
                return;
            }
            skipToPreviousMedia();
        }

        /**
         * Same debounce and focus rules as skipToNextMedia, applied in the previous direction
         * through PlayListManager or PlayList.
         */
        public void skipToPreviousMedia() {
            if (SystemClock.elapsedRealtime() - lastSkipPreviousTime <= 1000) {
                return;
            }
            lastSkipPreviousTime = SystemClock.elapsedRealtime();
            LogUtils.info(TAG, " onSkipToPreviousMedia");
            boolean hasAudioFocus = FlowPlayBridge.getInstance().hasAudioFocus();
            LogUtils.info(TAG, "onPlay has audio focus " + hasAudioFocus);
            if (hasAudioFocus ||
                    FlowMediaChannelUtil.supportsAudioFocusDelay()) {
                PlayListManager.getInstance().playPrevious();

            } else {
                if (FlowMediaChannelUtil.needsAudioFocusRequest()) {
                    PlayController.getInstance().requestAudioFocus();
                    PlayList.getInstance().playPre();

                }
            }
        }

        /**
         * Goes straight to the bridge, with no ignore-channel or focus check.
         */
        @Override
        public void onSeekTo(long position) {
            LogUtils.info(TAG, "onSeekTo pos: " + position);
            FlowPlayBridge.getInstance().seekTo(position);
        }

        /**
         * The request runs in the foreground unless either extras flag is false. Missing keys
         * count as true, and null extras stay foreground. The exact play_favor query starts
         * favorites playback, while any other query goes to the search flow. The foreground path
         * opens the app, and the background path starts services. Any exception is logged.
         */
        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            LogUtils.info(TAG, "onPlayFromSearch " + query);

            boolean foreground = true;
            if (null != extras) {
                boolean play_foreground = extras.getBoolean("play_foreground", true);
                boolean foreground_flag = extras.getBoolean("foreground_flag", true);
                if (play_foreground && foreground_flag) {
                    foreground = true;
                } else {
                    foreground = false;
                }
            }

            long jfore = foreground ? 1 : 0;

            try {
                if (jfore == 1) {
                    if ("{\"semantic\": \"play_favor\"}".equals(query)) {
                        WidgetServiceHelper.playFavor(ContextHolder2.getContext(), "media-session");
                    } else {
                        ActivityUtils.launchMainWithTask(ContextHolder2.getContext(),
                                jfore, query, 1);
                    }
                } else {
                    if ("{\"semantic\": \"play_favor\"}".equals(query)) {
                            ActivityUtils.startPlayFavorService(ContextHolder2.getContext(), jfore,
                                    query, 1);
                    } else {
                        ActivityUtils.startSearchService(ContextHolder2.getContext(),
                                jfore, query, 1);
                    }
                }
            } catch (Exception e) {
                LogUtils.error(TAG, "  onPlayFromSearch = "
                        + Log.getStackTraceString(e));
            }
        }

        @Override
        public void onPlayFromUri(Uri uri, Bundle extras) {
            LogUtils.info(TAG, "onPlayFromUri " + uri);
        }

        /**
         * Selects the first play list entry whose id equals mediaId, passing the pkgName extra, or
         * an empty string when it is absent or empty. When no id matches, nothing changes.
         */
        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            LogUtils.info(TAG, "onPlayFromMediaId " + mediaId);
            List<BaseMediaBean> playList = PlayListManager.getInstance().getPlayList();
            if (playList.isEmpty()) {
                return;
            }

            for (int i = 0; i < playList.size(); i++) {
                if (playList.get(i).getItemId().equals(mediaId)) {
                    String searchPkgName = "";
                    if (extras != null) {
                        searchPkgName = extras.getString("pkgName");
                    }
                    if (TextUtils.isEmpty(searchPkgName)) {
                        searchPkgName = "";
                    }
                    PlayList.getInstance().setCurrentIndex(searchPkgName, i);
                    return;
                }
            }
        }

        /**
         * Ignored when the channel ignores the media session. Otherwise the player is reset and
         * the session deactivated, so the next playing progress update or onPlay(true) has to
         * activate it again.
         */
        @Override
        public void onStop() {
            LogUtils.info(TAG, "onStop");
            if (FlowMediaChannelUtil.isIgnoreMediaSession()) {
                return;
            }
            FlowPlayBridge.getInstance().reset();
            session.setActive(false);
            refreshExtras(0);
        }

        @Override
        public void onSkipToQueueItem(long id) {
            LogUtils.info(TAG, "onSkipToQueueItem " + id);
        }

        /**
         * REPEAT_MODE_ONE saves mode 1 and REPEAT_MODE_ALL saves mode 0. Any other value is
         * ignored. updatePlayMode uses the same numbers in reverse.
         */
        @Override
        public void onSetRepeatMode(int repeatMode) {
            LogUtils.warn(TAG, "onSetRepeatMode " + repeatMode);
            if (repeatMode == PlaybackStateCompat.REPEAT_MODE_ONE) {
                PlayModeManagerProxy.getInstance().savePlayMode(ContextHolder2.getContext(), 1);
            } else if (repeatMode == PlaybackStateCompat.REPEAT_MODE_ALL) {
                PlayModeManagerProxy.getInstance().savePlayMode(ContextHolder2.getContext(), 0);
            }
        }

        /**
         * Only SHUFFLE_MODE_ALL saves a mode (2). Turning shuffle off from a controller saves
         * nothing.
         */
        @Override
        public void onSetShuffleMode(int shuffleMode) {
            LogUtils.warn(TAG, "onSetShuffleMode " + shuffleMode);
            if (shuffleMode == PlaybackStateCompat.SHUFFLE_MODE_ALL) {
                PlayModeManagerProxy.getInstance().savePlayMode(ContextHolder2.getContext(), 2);
            }
        }

        /**
         * A heart rating likes the current item and any other rating cancels the like, and either
         * way the action is reported. Nothing here changes the session's rating; that happens only
         * when likeListener reports onAdd or onRemove.
         */
        @Override
        public void onSetRating(RatingCompat rating) {
            if (rating == null) {
                LogUtils.info(TAG, "onSetRating  rating is null !!!!!!!!");
                return;
            }
            LogUtils.info(TAG, "onSetRating " + rating + ", hasHeart " + rating.hasHeart());
            if (rating.hasHeart()) {
                TaesManager.getInstance().getApi(ILikeContract.class).likeCurrent();
                reportLike(true);
            } else {
                TaesManager.getInstance().getApi(ILikeContract.class).cancelLikeCurrent();
                reportLike(false);
            }
        }

        /**
         * After the base handling, the command "tryAutoPlay" republishes metadata for the current
         * item, but only when both the session and a current item exist. Any other case is logged.
         */
        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
            super.onCommand(command, extras, cb);
            BaseMediaBean currentMedia = PlayListManager.getInstance().getCurrentMedia();
            if (TextUtils.equals(command, "tryAutoPlay")
                    && session != null && currentMedia != null) {
                session.setMetadata(buildMetadata(currentMedia, playbackPosition));
            } else {
                LogUtils.info(TAG, command + "&&" + (session != null) + "&&" + (currentMedia != null));
            }
        }
    }
}
