/*
 * Relays playback, playlist, like, lyric, semantic-search, video, audio-focus and auth events from
 * this app's singleton managers to remote widget clients as Android Messenger messages, and
 * answers client requests the same way. registerListeners attaches the listener fields below to
 * those managers, and must run before the like handlers, which dereference likeContract. Each
 * event becomes a Message with a numeric what code and a Bundle, and goes one of two ways: it is
 * broadcast to every messenger from the inherited getMessengers(), followed by removePending(), or
 * it is sent to a single replyTo. Asynchronous requests park their reply messenger in
 * searchReplyMessenger or likeReplyMessenger until a callback answers and clears it. Media details
 * are read from PlayListManager and FlowPlayBridge at send time by buildMediaBundle.
 */
package com.tencent.wecarflow.launcherwidget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import taes.manager.TaesManager;
import app.like.check.LikeCheckUtils;

import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.bean.BaseBookItemBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BroadcastMediaBean;
import com.tencent.wecarflow.bean.RadioMediaBean;
import com.tencent.wecarflow.bean.SceneRadio;
import com.tencent.wecarflow.bean.VideoBean;
import com.tencent.wecarflow.framework.R;
import com.tencent.wecarflow.lyric.interfaces.ILyricContract;
import com.tencent.wecarflow.media.bean.SoundEffectItemBean;
import com.tencent.wecarflow.network.AuthInterceptor;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.SemanticResponseBean;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.SkinResourceUtils;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.manager.SourceInfoManager;
import com.tencent.wecarflow.manager.StateNotifier;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback.PlayerEventListener;
import com.tencent.wecarflow.playback.VideoPlayController;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback2.PlayModeManagerProxy;
import com.tencent.wecarflow.semantic.SemanticManager;
import com.tencent.wecarflow.control.GlobalControlManager;
import com.tencent.wecarflow.control.RefreshListener;
import com.tencent.wecarflow.recommend.SceneRadioManager;
import com.tencent.wecarflow.report.ExitReporter;
import com.tencent.wecarflow.report.PlayStateInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adds event-to-message translation on top of WidgetMessengerRegistry, from which getMessengers,
 * sendMessage, sendIntResult and removePending are inherited.
 */
public class UpdateWidgetMessengerHandler extends WidgetMessengerRegistry {
    private static final String TAG = "UpdateWidgetMessengerHandler";

    /**
     * Bound to the main looper and used only to post the delayed media-changed broadcast after a
     * playlist becomes empty.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by either playSearch path and consumed by sendSemanticResult, which sends once and nulls
     * it. A second search issued before the first result arrives overwrites it, so only the latest
     * requester is answered.
     */
    private Messenger searchReplyMessenger;
    /**
     * Set by both favor paths. It is cleared only in likeCallback's onFailure and onError;
     * onSuccess leaves it unchanged.
     */
    private Messenger likeReplyMessenger;
    /**
     * Starts at -1 until the first focus change arrives, and is reported verbatim by
     * sendAudioFocusState.
     */
    private int audioFocusState = -1;
    /**
     * Holds 0 until the player reports a session id; sendAudioSessionId sends whatever is stored.
     */
    private int audioSessionId;

    /**
     * Subscriber lists keyed by a client-chosen type. registerMessenger does not check for
     * duplicates. Within this class, only sendLyricLine reads the map, using key 6001.
     */
    private HashMap<Integer, List<Messenger>> messengerListsByType = new HashMap<>();
    /**
     * Null until registerLikeListener runs inside registerListeners. handleLikeCurrent,
     * handleCancelLikeCurrent and playFavorInBackground require it to be set.
     */
    private ILikeContract likeContract;

    /**
     * Passed only to playLikeSong on the background favor path. Failure replies with result 0 and
     * a localized string, while error forwards the library's error code. Each clears the pending
     * messenger so that a later callback cannot answer the same request again.
     */
    private ILikeContract.LikeRequestCallback likeCallback = new ILikeContract.LikeRequestCallback() {
        @Override
        public void onSuccess(String song) {
        }

        @Override
        public void onFailure(String msg) {
            LogUtils.warn(TAG, "onLoadSuccess onPlayTTS: ");
            if (likeReplyMessenger != null) {
                String message = SkinResourceUtils.getStringResource(R.string.play_you_like_song);
                sendSemanticFailure(0, message, likeReplyMessenger);
                likeReplyMessenger = null;
            }
        }

        @Override
        public void onError(int errorCode, String msg) {
            if (likeReplyMessenger != null) {
                String message = SkinResourceUtils.getStringResource(R.string.m_get_error);
                sendSemanticFailure(errorCode, message, likeReplyMessenger);
                likeReplyMessenger = null;
            }
        }
    };

    /**
     * Forwards each lyric line change to sendLyricLine, which limits delivery to clients
     * registered under type 6001.
     */
    private ILyricContract.LyricChangeListener lyricListener = new ILyricContract.LyricChangeListener() {
        @Override
        public void onLyricLineChanged(long position, String lyricLine, int index) {
            sendLyricLine(position, lyricLine, index);
        }
    };

    /**
     * Maps player events to widget broadcasts. Stop, completion and buffering percentage produce
     * nothing, and a playback error is reported to clients as a pause (2004).
     */
    private final PlayerEventListener playerListener = new PlayerEventListener() {

        @Override
        public void onPlay(boolean isPlaying, boolean pausedByUser) {
            LogUtils.info(TAG, "play flag: " + isPlaying);
            notifyPlayStatus(isPlaying);
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            notifyPlayStatus(false);
        }

        @Override
        public void updateProgress(long currentPosition, long totalDuration) {
            notifyProgress(currentPosition, totalDuration);
        }

        @Override
        public void onBufferingEvent(int progress) {

        }

        @Override
        public void onAudioSessionId(int audioSessionId) {
            // Stored before broadcasting, because sendAudioSessionId reads the field rather than
            // the callback argument; passing null selects the broadcast branch.
            UpdateWidgetMessengerHandler.this.audioSessionId = audioSessionId;
            sendAudioSessionId(null);
        }

        @Override
        public void onBufferStart() {
            notifyBufferStart();
        }

        @Override
        public void onBufferEnd() {
            notifyBufferEnd();
        }
    };
    /**
     * Records the new focus state and broadcasts it with what 2027. When the state equals -1, it
     * also broadcasts play-start (2005) carrying the current media bundle.
     */
    private StateNotifier.StateListener audioFocusListener = new StateNotifier.StateListener() {
        @Override
        public void onStateChanged(int state, String from) {
            audioFocusState = state;
            sendAudioFocusState(null);
            // The state is stored and broadcast before this check, so clients receive the focus
            // update ahead of the play-start message.
            if (state == -1) {
                notifyPlayStart();
            }
        }
    };

    /**
     * true leads to 2003 with a full media bundle whose change_by_play is true; false leads to
     * 2004 with no data.
     */
    private void notifyPlayStatus(boolean isPlaying) {
        if (isPlaying) {
            notifyPlaying();
        } else {
            notifyPaused();
        }
    }

    /**
     * Translates a search match code into the response code sent as semantic_match_code. Match 1
     * gives 2010 and match 3 gives 2030. Matches 0 and 2 defer to getSemanticMatchCode, but match
     * 2 replaces its 0 result with 2022. Any other match code leaves 0.
     */
    private final SemanticManager.SemanticSearchCallback semanticListener = new SemanticManager.SemanticSearchCallback() {

        @Override
        public void onSearchSuccess(SemanticResponseBean semanticResponseBean, BaseMediaBean baseMediaBean) {
            int responseCode = 0;
            switch (semanticResponseBean.getMatchCode()) {
                case 0:
                    // Example: match 0, type "radio" returns 0; type "music" whose first song is
                    // unplayable with code 4 returns 2025.
                    responseCode = getSemanticMatchCode(semanticResponseBean);
                    break;
                case 3:
                    responseCode = 2030;
                    break;
                case 1:
                    responseCode = 2010;
                    break;
                case 2:
                    responseCode = getSemanticMatchCode(semanticResponseBean);
                    // Example: match 2, type "music" with a playable first song returns 0 from
                    // getSemanticMatchCode, and this branch turns it into 2022.
                    if (responseCode == 0) {
                        LogUtils.debug(TAG, "First item is playable");
                        responseCode = 2022;
                    }
                    break;
                default:
                    LogUtils.info(TAG, "default,responseBean.getMatchCode()=" + semanticResponseBean.getMatchCode());
            }
            // getResultStatusCode travels as the domain argument and ends up under
            // semantic_match_code_v2.
            int domain = semanticResponseBean.getResultStatusCode();
            sendSemanticResult(semanticResponseBean.getErrcode(), responseCode, semanticResponseBean.getReply(), baseMediaBean, domain);
        }


        @Override
        public void failed() {
            // Failure path: result 0, code -1, empty reply and no media, so the bundle carries
            // only the four semantic keys, with v2 set to -1.
            sendSemanticResult(0, -1, "", null, -1);
        }
    };

    /**
     * Only onVideoChanged acts: it broadcasts the new video (or media_is_null for null) as a 2010
     * message through sendVideoInfo.
     */
    private VideoPlayController.VideoPlayStateListener videoListener = new VideoPlayController.VideoPlayStateListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {

        }

        @Override
        public void onStop() {
        }

        @Override
        public void onError(int errorCode, String errorMessage) {

        }

        @Override
        public void onVideoChanged(VideoBean curVideo) {
            sendVideoInfo(curVideo, null);
        }
    };
    /**
     * Each network request reports its auth flag to all clients as 2031 with key_auth.
     */
    private final AuthInterceptor.NetworkInteractionListener networkListener = new AuthInterceptor.NetworkInteractionListener() {
        @Override
        public void onRequest(boolean isAuth) {
            notifyAuthChanged(isAuth);
        }
    };
    /**
     * Successful add or remove broadcasts 2009 with the liked flag and song id; add and remove
     * failures send nothing.
     */
    private final ILikeContract.SongLikeChangeListener likeChangeListener = new ILikeContract.SongLikeChangeListener() {
        @Override
        public void onAdd(String songId) {
            notifyFavorChanged(true, songId);
        }

        @Override
        public void onAddFailure(String songId) {

        }

        @Override
        public void onRemove(String songId) {
            notifyFavorChanged(false, songId);
        }

        @Override
        public void onRemoveFailure(String songId) {

        }
    };
    /**
     * While a video is playing, index and list changes are only logged, so widgets are not sent
     * audio playlist data.
     */
    private final PlayListManager.PlayIndexListener playlistListener = new PlayListManager.PlayIndexListener() {
        @Override
        public void onInfoReloaded(boolean isLoading) {

        }

        @Override
        public void onIndexChanged(String s, int index) {
            LogUtils.info(TAG, "onIndexChanged : " + index);
            if (VideoPlayController.getInstance().isVideoPlaying()) {
                LogUtils.info(TAG, "onIndexChanged :isOnVideoPlayPage ");
            } else {
                notifyMediaChanged();
            }
        }

        @Override
        public void onListChanged(List<? extends BaseMediaBean> list) {
            LogUtils.info(TAG, "onListChanged");
            if (VideoPlayController.getInstance().isVideoPlaying()) {
                LogUtils.info(TAG, "onListChanged:isOnVideoPlayPage");
            } else {
                notifyPlaylistChanged();
                // A non-null empty list schedules a 2010 broadcast 1000 ms later on the main
                // thread; a null or non-empty list does not. The delayed run reads the current
                // media at that moment, which yields media_is_null when nothing is current.
                if (null != list && list.isEmpty()) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyMediaChanged();
                        }
                    }, 1000);
                }
            }
        }

        @Override
        public void onListAdded(List<? extends BaseMediaBean> list, int startIndex) {
            LogUtils.info(TAG, "onListAdded");
            if (VideoPlayController.getInstance().isVideoPlaying()) {
                LogUtils.info(TAG, "onListAdded:isOnVideoPlayPage");
            } else {
                notifyPlaylistChanged();
            }
        }

        @Override
        public void uploadProgress(BaseMediaBean baseMediaBean, long duration) {

        }
    };
    /**
     * Broadcasts the raw FlowPlayBridge play mode as media_playmode in 2014, not the 0/3/7
     * category from getPlayMode.
     */
    private final RefreshListener playModeListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            int mode = FlowPlayBridge.getInstance().getPlayMode();
            LogUtils.info(TAG, "switchMode mode: " + mode);
            notifyPlayModeChanged(mode);
        }
    };

    /**
     * Builds a new BaseMediaBean with item type "video", filling only the fields that
     * buildBasicMediaBundle reads. The video must not be null.
     */
    private BaseMediaBean convertVideoToMedia(VideoBean video) {
        BaseMediaBean media = new BaseMediaBean();
        media.setItemId(video.getVid());
        media.setItemType("video");
        media.setItemImageUrl(video.getVideo_cover());
        media.setItemTitle(video.getTitle());
        media.setItemDuration(video.getDuration());
        media.setItemAuthor(video.getBiz_name());
        return media;
    }

    /**
     * Compares underlying binders, so two Messenger objects wrapping the same remote endpoint
     * match. An empty list yields false.
     */
    private boolean containsMessenger(List<Messenger> messengers, Messenger messenger) {
        boolean contain = false;
        for (Messenger innerMessenger : messengers) {
            contain = innerMessenger.getBinder().equals(messenger.getBinder());
            if (contain) {
                break;
            }
        }
        return contain;
    }

    /**
     * The current media may be null, in which case the bundle carries only media_is_null.
     */
    private Bundle buildCurrentMediaBundle(boolean isPlaying) {
        BaseMediaBean baseMediaBean = PlayListManager.getInstance().getCurrentMedia();
        return buildMediaBundle(isPlaying, baseMediaBean);
    }

    /**
     * Builds the full media snapshot sent by play, media-info, play-state and semantic-result
     * messages. The list size and raw play mode are read even when the media is null.
     */
    private Bundle buildMediaBundle(boolean isPlaying, BaseMediaBean baseMediaBean) {
        Bundle bundle = new Bundle();
        int mediaCount = PlayListManager.getInstance().getPlayList().size();
        int mode = FlowPlayBridge.getInstance().getPlayMode();
        if (null != baseMediaBean) {
            String itemType = "";
            if (baseMediaBean instanceof BaseSongItemBean) {
                BaseSongItemBean baseSongItemBean = (BaseSongItemBean) baseMediaBean;
                itemType = baseSongItemBean.getCompatibleItemType();
                bundle.putString("media_type", itemType);
                bundle.putString("media_image", baseSongItemBean.getItemImageUrl());
                bundle.putString("song_list_id", baseSongItemBean.getSongListId());
                // Marks a VIP trial only when all three conditions hold: VIP, not playable, and
                // try-playable.
                boolean isTrialVip = baseSongItemBean.isVip() && (!baseSongItemBean.isPlayable()) && baseSongItemBean.isTryPlayable();
                bundle.putBoolean("media_song_current_playing_vip_try", isTrialVip);
            } else {
                itemType = baseMediaBean.getItemType();
                bundle.putString("media_type", itemType);
                bundle.putString("media_image", baseMediaBean.getItemImageUrl());
            }
            // key_play_mode uses getPlayMode's category (0, 3 or 7), whereas mode above is the raw
            // FlowPlayBridge value used for is_first/is_last and media_playmode.
            bundle.putInt("key_play_mode", getPlayMode());
            int index = getCurrentMediaIndex();
            bundle.putString("media_uuid", baseMediaBean.getItemId());
            bundle.putInt("media_index", index);
            // Raw mode 2 omits both flags entirely. Otherwise index <= 0 marks first, else index
            // >= count-1 marks last. Example: count 5, index 4 gives is_last true; count 1, index
            // 0 gives only is_first true, because of the else-if.
            if (mode != 2) {
                bundle.putBoolean("is_first", false);
                bundle.putBoolean("is_last", false);
                if (index <= 0) {
                    bundle.putBoolean("is_first", true);
                } else if (index >= mediaCount - 1) {
                    bundle.putBoolean("is_last", true);
                }
            }

            // Field layout depends on the concrete type. Books use their container title as group
            // name. Radio moves the author into group name and sends an empty author. All other
            // types send an empty group name.
            if (baseMediaBean instanceof BaseBookItemBean) {
                bundle.putString("media_name", baseMediaBean.getItemTitle());
                bundle.putString("media_author", baseMediaBean.getItemAuthor());
                bundle.putString("media_group_name", baseMediaBean.getItemContainerTitle());
            } else if (baseMediaBean instanceof RadioMediaBean) {
                bundle.putString("media_name", baseMediaBean.getItemTitle());
                bundle.putString("media_author", "");
                bundle.putString("media_group_name", baseMediaBean.getItemAuthor());
            } else {
                if (baseMediaBean instanceof BroadcastMediaBean) {
                    BroadcastMediaBean broadcastMediaBean = (BroadcastMediaBean) baseMediaBean;
                    // Start and end are sent as minutes since midnight, for example 07:30 becomes
                    // 7*60+30 = 450.
                    int startTime = broadcastMediaBean.getStartHour() * 60 + broadcastMediaBean.getStartMinute();
                    int endTime = broadcastMediaBean.getEndHour() * 60 + broadcastMediaBean.getEndMinute();
                    bundle.putInt("broadcast_start_time", startTime);
                    bundle.putInt("broadcast_end_time", endTime);
                }
                bundle.putString("media_name", baseMediaBean.getItemTitle());
                bundle.putString("media_author", baseMediaBean.getItemAuthor());
                bundle.putString("media_group_name", "");
            }
            bundle.putBoolean("media_is_favorable", LikeCheckUtils.isLikeable(baseMediaBean));
            // Uses the raw getItemType, not the compatible type. Only "music" items get
            // media_is_set_playmode true and a real media_playmode.
            boolean needCls = TextUtils.equals("music", baseMediaBean.getItemType()) ||
                    TextUtils.equals("music", baseMediaBean.getItemType());
            bundle.putBoolean("media_is_set_playmode", needCls);
            bundle.putBoolean("change_by_play", isPlaying);
            // The item's duration is used first. If it is 0, the player's duration is used
            // instead. Broadcast items are then divided by 1000, including the fallback value
            // (3600000 becomes 3600). A negative result becomes Long.MAX_VALUE.
            long duration = baseMediaBean.getItemDuration();
            if (duration == 0) {
                duration = FlowPlayBridge.getInstance().getDuration();
            }
            if (baseMediaBean instanceof BroadcastMediaBean) {
                duration = duration / 1000;
            }
            if (duration < 0) {
                LogUtils.info(TAG, "duration error");
                duration = Long.MAX_VALUE;
            }
            bundle.putLong("media_duration", duration);

            long current = FlowPlayBridge.getInstance().getPosition();
            // A player position of 0 falls back to the item's saved last_position extra.
            // getExtras() must not be null here.
            if (current == 0) {
                current = baseMediaBean.getExtras().getLong("last_position");
            }
            bundle.putLong("media_duration_current", current);
            // media_is_favorable above reports whether the item can be liked at all;
            // media_is_favored reports whether it is in the liked container.
            boolean isLike = LikeCheckUtils.isInLikedContainer(baseMediaBean);
            bundle.putBoolean("media_is_favored", isLike);
            // Non-music items get -1, so clients can tell "not applicable" apart from a real mode.
            bundle.putInt("media_playmode", needCls ? FlowPlayBridge.getInstance().getPlayMode() : -1);

        } else {
            // A null media produces a bundle with just this key; no index, mode or duration keys
            // are added.
            bundle.putBoolean("media_is_null", true);
        }
        return bundle;
    }

    /**
     * Lighter snapshot with seven keys: type, image, play-mode category, id, title, raw duration
     * (no player fallback) and author. It has no index, first/last, favor or progress keys, and it
     * needs a non-null bean.
     */
    private Bundle buildBasicMediaBundle(BaseMediaBean baseMediaBean) {
        String itemType = "";
        if (baseMediaBean instanceof BaseSongItemBean) {
            BaseSongItemBean baseSongItemBean = (BaseSongItemBean) baseMediaBean;
            itemType = baseSongItemBean.getCompatibleItemType();
        } else {
            itemType = baseMediaBean.getItemType();
        }
        Bundle bundle = new Bundle();
        bundle.putString("media_type", itemType);
        bundle.putString("media_image", baseMediaBean.getItemImageUrl());
        bundle.putInt("key_play_mode", getPlayMode());
        bundle.putString("media_uuid", baseMediaBean.getItemId());
        bundle.putString("media_name", baseMediaBean.getItemTitle());
        bundle.putLong("media_duration", baseMediaBean.getItemDuration());
        bundle.putString("media_author", baseMediaBean.getItemAuthor());
        return bundle;
    }

    /**
     * Reports the current media's position in the play list as the media index, and the
     * is_first/is_last logic above depends on this value.
     */
    private int getCurrentMediaIndex() {
        return PlayListManager.getInstance().getCurrentIndex();
    }

    /**
     * A null type gives 2030. news/radio give 0. For music, a playable first song gives 0;
     * otherwise the song's unplayable code is mapped: 8 to 2021, 2/9 to 2022, 3/11 to 2023, 1/5/7
     * to 2024, 4 to 2025, anything else to 2026. Unknown types and an empty music list leave the
     * code at 0 and so end at 2026.
     */
    private int getSemanticMatchCode(SemanticResponseBean responseBean) {
        int matchCodeV2 = 0;
        if (responseBean.getType() == null) {
            return 2030;
        }
        switch (responseBean.getType()) {
            case "news":
            case "radio":
                return 0;
            case "music":
                // The song list is dereferenced without a null check, so a music response must
                // carry a non-null list.
                List<BaseSongItemBean> list = responseBean.getOriginSongList();
                int status = 0;
                if (!list.isEmpty()) {
                    BaseSongItemBean baseSongItemBean = list.get(0);
                    if (baseSongItemBean.isPlayable()) {
                        return 0;
                    } else {
                        status = baseSongItemBean.getUnplayableCodeBaseSongItemBean();
                    }
                }
                matchCodeV2 = status;
                break;
            default:
                LogUtils.info(TAG, "getPlayResultCode,default");
        }
        switch (matchCodeV2) {
            case 8:
                matchCodeV2 = 2021;
                break;
            case 2:
            case 9:
                matchCodeV2 = 2022;
                break;

            case 3:
            case 11:
                matchCodeV2 = 2023;
                break;

            case 1:
            case 5:
            case 7:
                matchCodeV2 = 2024;
                break;
            case 4:
                matchCodeV2 = 2025;
                break;
            default:
                matchCodeV2 = 2026;
        }
        return matchCodeV2;
    }

    /**
     * Fetches the like API and subscribes likeChangeListener. Every other likeContract use depends
     * on this having run.
     */
    private void registerLikeListener() {
        likeContract = TaesManager.getInstance().getApi(ILikeContract.class);
        likeContract.addSongLikeChangeListener(likeChangeListener);
    }

    /**
     * A null bundle defaults to the foreground path with an empty from. A bundle that lacks
     * play_foreground reads false and goes to the background path.
     */
    public void handlePlayFavor(Bundle bundle, Messenger replyMessenger) {
        LogUtils.warn(TAG, "playFavor bundle: " + bundle);
        boolean isForeground = true;
        String from = "";
        if (bundle != null) {
            isForeground = bundle.getBoolean("play_foreground");
            from = bundle.getString("from");
        }
        if (isForeground) {
            playFavorInForeground(from, replyMessenger);
        } else {
            playFavorInBackground(replyMessenger);
        }
    }

    /**
     * Remembers the requester, then starts playback through likeContract with likeCallback. That
     * callback's onSuccess sends nothing, so the requester is answered only on failure or error.
     */
    private void playFavorInBackground(Messenger replyTo) {
        LogUtils.warn(TAG, "playFavorBackground from: ");
        setLikeMessenger(replyTo);
        likeContract.playLikeSong(likeCallback);
    }

    /**
     * Stores the requester, but likeCallback is not attached on this path, so nothing shown here
     * replies to it.
     */
    private void playFavorInForeground(String from, Messenger replyTo) {
        LogUtils.warn(TAG, "playFavorForeground from: " + from);
        setLikeMessenger(replyTo);
        WidgetServiceHelper.playFavor(ContextHolder2.getContext(), from);
    }

    /**
     * Registers semanticListener before starting the silent search so the result reaches it.
     * sendSemanticResult later unregisters it by setting the callback to null.
     */
    private void playSearchInBackground(String from, String search, boolean mute, Messenger messengerTo) {
        LogUtils.warn(TAG, "playSearchBackground from: ");
        searchReplyMessenger = messengerTo;
        SemanticManager.getInstance().setSemanticCallback(semanticListener);
        SemanticManager.getInstance().searchSilently(search, mute);
    }

    /**
     * Same bookkeeping as the background variant; WidgetServiceHelper starts the search instead of
     * searchSilently.
     */
    private void playSearchInForeground(String from, String search, boolean mute, Messenger messengerTo) {
        LogUtils.warn(TAG, "playSearchForeground from: ");
        searchReplyMessenger = messengerTo;
        SemanticManager.getInstance().setSemanticCallback(semanticListener);
        WidgetServiceHelper.playSearch(ContextHolder2.getContext(), from, search, mute);
    }

    private void setLikeMessenger(Messenger replyTo) {
        likeReplyMessenger = replyTo;
    }

    /**
     * Broadcasts 2019 with no data.
     */
    private void notifyBufferEnd() {
        for (Messenger messenger : getMessengers()) {
            Message msg = Message.obtain();
            msg.what = 2019;
            sendMessage(messenger, msg);
        }
        removePending();
    }

    /**
     * Broadcasts 2018 with no data.
     */
    private void notifyBufferStart() {
        for (Messenger messenger : getMessengers()) {
            Message msg = Message.obtain();
            msg.what = 2018;
            sendMessage(messenger, msg);
        }
        removePending();
    }

    /**
     * Replies with what 4013, carrying the status under cancel_favor_result: 200 on success, the
     * library error code otherwise.
     */
    private void sendCancelFavorResult(Messenger replyTo, int errorCode) {
        sendIntResult(replyTo, 4013, "cancel_favor_result", errorCode);
    }

    /**
     * A fresh bundle is built per message, carrying the like state and song id. The song id comes
     * from the like listener, not from the current media.
     */
    private void notifyFavorChanged(boolean isLiked, String mediaId) {
        for (Messenger messenger : getMessengers()) {
            Message msg = Message.obtain();
            msg.what = 2009;
            Bundle bundle = new Bundle();
            bundle.putBoolean("media_is_favored", isLiked);
            bundle.putString("media_uuid", mediaId);
            msg.setData(bundle);
            sendMessage(messenger, msg);
        }
        removePending();
    }

    /**
     * Video cannot be favourited. The client immediately receives a 503 using the add result
     * code 22011.
     */
    public void handleAddFavorV2(final Message msg) {
        // Captured before the branch because both the immediate video reply and the asynchronous
        // helper callback use it.
        final Messenger replyTo = msg.replyTo;
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            Message msg1 = Message.obtain();
            msg1.what = 22011;
            Bundle b1 = new Bundle();
            b1.putInt("result", 503);
            // The result_msg is a fixed string; the client should key on result 503 rather than on
            // the text.
            b1.putString("result_msg", "\u89c6\u9891\u4e0d\u652f\u6301\u6536\u85cf");
            msg1.setData(b1);
            sendMessage(replyTo, msg1);
            return;
        }
        // Message.getData() creates an empty bundle when none is set, so missing type/mode read as
        // 0/false.
        Bundle bundle = msg.getData();
        int type = bundle.getInt("type");
        boolean mode = bundle.getBoolean("mode");
        LogUtils.debug(TAG, "CONTROL_ADD_FAVOR_V2: type:" + type + " mode:" + mode);
        // The helper's single result callback is turned into a 22011 reply carrying the helper's
        // result code and reason.
        MediaFavorHelper helper = new MediaFavorHelper(type, mode, new MediaFavorHelper.FavorCallback() {
            @Override
            public void onFavorResult(int result, String reason) {
                Message msg = Message.obtain();
                msg.what = 22011;
                Bundle bundle = new Bundle();
                bundle.putInt("result", result);
                bundle.putString("result_msg", reason);
                msg.setData(bundle);
                sendMessage(replyTo, msg);
            }
        });
        helper.addFavor();

    }

    /**
     * Replies with what 4011, carrying the status under favor_result: 200 on success, the library
     * error code otherwise.
     */
    private void sendFavorResult(Messenger replyTo, int errorCode) {
        sendIntResult(replyTo, 4011, "favor_result", errorCode);
    }

    private void sendLyricLine(long position, String lyricLine, int lyricLineNumber) {
        List<Messenger> messengers = messengerListsByType.get(6001);
        // With no type-6001 list there is nothing to deliver, and removePending is skipped on this
        // early return.
        if (null == messengers) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("key_lyric_time", position);
        bundle.putString("key_lyric_content", lyricLine);
        bundle.putInt("key_lyric_line_number", lyricLineNumber);
        // Sends only to messengers present both in getMessengers() and in the 6001 list (matched
        // by binder). A 6001 subscriber missing from getMessengers() gets nothing. One bundle
        // instance is shared by every message in the loop.
        for (Messenger messenger : getMessengers()) {
            Message msg = Message.obtain();
            msg.what = 2051;
            msg.setData(bundle);
            if (containsMessenger(messengers, messenger)) {
                sendMessage(messenger, msg);
            }
        }
        removePending();
    }

    /**
     * Requests a cancel for the current item with a 0L argument. Success answers 4013 with 200;
     * error answers with the library's code.
     */
    public void handleCancelLikeCurrent(final Message msg) {
        final Messenger replyTo = msg.replyTo;
        likeContract.cancelLikeCurrent(0L, new ILikeContract.MediaLikeCallback() {
            @Override
            public void onSuccess(BaseMediaBean baseMediaBean) {
                sendCancelFavorResult(replyTo, 200);
            }

            @Override
            public void onError(int errorCode, BaseMediaBean baseMediaBean) {
                sendCancelFavorResult(replyTo, errorCode);
            }
        });
    }

    /**
     * List.remove uses Messenger.equals, which compares binders, and removes only the first match.
     * A messenger registered twice needs two calls. An emptied list stays in the map.
     */
    public void unregisterMessenger(int type, Messenger messenger) {
        List<Messenger> messengers = messengerListsByType.get(type);
        if (null != messengers && messenger != null) {
            messengers.remove(messenger);
        }
    }

    /**
     * A fresh media bundle is built for each client. Navigation fields from SourceInfoManager are
     * appended, and getCurrentInfo() must not be null.
     */
    private void notifyMediaChanged() {
        for (Messenger messenger : getMessengers()) {
            Message msg = Message.obtain();
            msg.what = 2010;
            Bundle bundle = buildCurrentMediaBundle(false);
            SourceInfoManager.SourceInfo info = SourceInfoManager.getInstance().getCurrentInfo();
            bundle.putInt("navigation_status", info.getType());
            bundle.putString("navigation_name", info.getInfoText());
            bundle.putInt("navigation_code", info.getSubType());
            msg.setData(bundle);
            sendMessage(messenger, msg);
        }
        removePending();
    }

    /**
     * The mode is taken from the caller, which is the raw FlowPlayBridge value from
     * playModeListener.
     */
    private void notifyPlayModeChanged(int mode) {
        for (Messenger messenger : getMessengers()) {
            Message msg = Message.obtain();
            msg.what = 2014;
            Bundle bundle = new Bundle();
            bundle.putInt("media_playmode", mode);
            msg.setData(bundle);
            sendMessage(messenger, msg);
        }
        removePending();
    }

    private void notifyAuthChanged(boolean isAuth) {
        for (Messenger messenger : getMessengers()) {
            Message msg = Message.obtain();
            msg.what = 2031;
            Bundle bundle = new Bundle();
            bundle.putBoolean("key_auth", isAuth);
            msg.setData(bundle);
            sendMessage(messenger, msg);
        }
        removePending();
    }

    /**
     * Replies with what 2026 to one requester only; the result code and text go under
     * semantic_result and semantic_replay.
     */
    private void sendSemanticFailure(int result, String replay, Messenger replyTo) {
        Message msg = Message.obtain();
        msg.what = 2026;
        Bundle bundle = new Bundle();
        bundle.putInt("semantic_result", result);
        bundle.putString("semantic_replay", replay);
        msg.setData(bundle);
        sendMessage(replyTo, msg);
    }

    /**
     * Broadcasts 2015 with no data; clients must request the list themselves.
     */
    private void notifyPlaylistChanged() {
        for (Messenger messenger : getMessengers()) {
            Message msg = Message.obtain();
            msg.what = 2015;
            sendMessage(messenger, msg);
        }
        removePending();
    }

    /**
     * The checks run in order: scene album and video playback return 0 before recommend mode is
     * considered. Example: recommend mode while a video plays returns 0, not 3. A mode that is
     * neither recommend nor non-music returns 7.
     */
    public int getPlayMode() {
        if (PlayAlbumManager.getInstance().isSceneAlbum()) {
            return 0;
        }
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            return 0;
        }

        if (PlayModeManagerProxy.getInstance().isRecommendMode()) {
            return 3;
        }
        if (PlayModeManagerProxy.getInstance().isNotMusicMode()) {
            return 0;
        }
        return 7;
    }

    /**
     * Must run before any like handler, because registerLikeListener assigns likeContract here.
     * The semantic callback set here is cleared after the first sendSemanticResult, and each later
     * search registers it again.
     */
    public void registerListeners() {
        registerLikeListener();
        VideoPlayController.getInstance().addStateListener(videoListener);
        SemanticManager.getInstance().setSemanticCallback(semanticListener);
        StateNotifier.getInstance().addListener(audioFocusListener);
        FlowPlayBridge.getInstance().addListener(playerListener);
        PlayListManager.getInstance().addIndexListener(playlistListener);
        TaesManager.getInstance().getApi(ILyricContract.class).registerLyricChangeListener(lyricListener);
        AuthInterceptor.getInstance().setNetworkInteractionListener(networkListener);
        GlobalControlManager.getInstance().addListener(playModeListener);
    }

    /**
     * The list is created on the first registration for a type. Repeated registration of the same
     * messenger adds another entry.
     */
    public void registerMessenger(int type, Messenger messenger) {
        List<Messenger> messengers = messengerListsByType.get(type);
        if (null == messengers) {
            List<Messenger> messengerList = new ArrayList<>();
            messengerList.add(messenger);
            messengerListsByType.put(type, messengerList);
        } else {
            messengers.add(messenger);
        }
    }

    /**
     * Broadcasts 2004 with no data.
     */
    private void notifyPaused() {
        for (Messenger messenger : getMessengers()) {
            Message msg = Message.obtain();
            msg.what = 2004;
            sendMessage(messenger, msg);
        }
        removePending();
    }

    /**
     * Replies with what 2056, carrying the enum's code and message under result and result_msg.
     */
    private void sendSceneResult(Messenger replyTo, SceneResultCode result) {
        Message msg = Message.obtain();
        msg.what = 2056;
        Bundle bundle = new Bundle();
        bundle.putInt("result", result.getCode());
        bundle.putString("result_msg", result.getMsg());
        msg.setData(bundle);
        sendMessage(replyTo, msg);
    }

    /**
     * Plays a scene radio and answers with 2056. A foreground request while the app is in the
     * background first launches the main screen. Immediate answers cover already playing
     * (FAILED_SAME_LIST), resumed (SUCCESS) and no scene (FAILED_LIST_NONE). Scene switches answer
     * later through the callback. getString with a "" default turns a missing scene_id into the
     * empty-id branch.
     */
    public void handlePlaySceneRequest(Message inmsg) {
        Bundle bundle = inmsg.getData();
        final Messenger replyTo = inmsg.replyTo;
        boolean isForeground = bundle.getBoolean("play_foreground", false);
        String sceneId = bundle.getString("scene_id", "");
        if (isForeground && !ActivityUtils.isAppForeground()) {
            ActivityUtils.launchMainDefault(ContextHolder2.getContext());
        }
        final SceneRadioManager.PlayCallback callback = new SceneRadioManager.PlayCallback() {
            @Override
            public void onPlaySuccess(String sceneId1) {
                sendSceneResult(replyTo, SceneResultCode.SUCCESS);
            }

            @Override
            public void onSceneListLoadFailed(@Nullable ServerErrorMessage errorMessage) {
                sendSceneResult(replyTo, SceneResultCode.FAILED_LIST_LOAD);
            }

            // After the scene list loads, it switches to the current scene and passes itself
            // along, so the final success or song-load failure reaches the same replyTo.
            @Override
            public void onSceneListLoadSuccess() {
                SceneRadio radio = SceneRadioManager.getInstance().getCurrentScene();
                SceneRadioManager.getInstance().switchToScene(radio, this);
            }

            @Override
            public void onSceneSongsLoadFailed(ServerErrorMessage errorMessage) {
                sendSceneResult(replyTo, SceneResultCode.FAILED_SONG_LOAD);
            }
        };
        SceneRadio currentScene = SceneRadioManager.getInstance().getCurrentScene();
        boolean bScene = PlayAlbumManager.getInstance().isSceneAlbum();
        // Empty id: inside a scene album, a paused player is resumed and reported as SUCCESS at
        // once. Otherwise the current scene is switched to, if one exists.
        if (TextUtils.isEmpty(sceneId)) {
            if (bScene) {
                if (FlowPlayBridge.getInstance().isPlaying()) {
                    sendSceneResult(replyTo, SceneResultCode.FAILED_SAME_LIST);
                } else {
                    FlowPlayBridge.getInstance().resumeOrRetry();
                    sendSceneResult(replyTo, SceneResultCode.SUCCESS);
                }
            } else if (null != currentScene) {
                LogUtils.info(TAG, "play default scene");
                SceneRadioManager.getInstance().setSceneSource("0");
                SceneRadioManager.getInstance().switchToScene(currentScene, callback);
            } else {
                LogUtils.info(TAG, "play default scene failed");
                sendSceneResult(replyTo, SceneResultCode.FAILED_LIST_NONE);
            }
        } else {
            if (bScene) {
                // Same id while in a scene album is treated like the empty-id case, except the
                // scene source is set to "0" before resuming.
                if (currentScene != null && sceneId.equals(currentScene.getSceneId())) {
                    if (FlowPlayBridge.getInstance().isPlaying()) {
                        sendSceneResult(replyTo, SceneResultCode.FAILED_SAME_LIST);
                    } else {
                        SceneRadioManager.getInstance().setSceneSource("0");
                        FlowPlayBridge.getInstance().resumeOrRetry();
                        sendSceneResult(replyTo, SceneResultCode.SUCCESS);
                    }
                } else {
                    LogUtils.info(TAG, "play default scene:" + sceneId);
                    // A new SceneRadio carrying only the requested id is switched to; the result
                    // arrives through the callback.
                    SceneRadio sceneRadio = new SceneRadio();
                    sceneRadio.setSceneId(sceneId);
                    SceneRadioManager.getInstance().setSceneSource("0");
                    SceneRadioManager.getInstance().switchToScene(sceneRadio, callback);
                }
            } else {
                LogUtils.info(TAG, "play default scene:" + sceneId);
                SceneRadio sceneRadio = new SceneRadio();
                sceneRadio.setSceneId(sceneId);
                SceneRadioManager.getInstance().setSceneSource("0");
                SceneRadioManager.getInstance().switchToScene(sceneRadio, callback);
            }
        }
    }

    /**
     * Broadcasts 2003 with a media bundle flagged change_by_play true, rebuilt for each client.
     */
    private void notifyPlaying() {
        for (Messenger messenger : getMessengers()) {
            Message msg = Message.obtain();
            msg.what = 2003;
            Bundle bundles = buildCurrentMediaBundle(true);
            msg.setData(bundles);
            sendMessage(messenger, msg);
        }
        removePending();
    }

    /**
     * Broadcasts 2005 with the current media bundle, change_by_play false.
     */
    private void notifyPlayStart() {
        for (Messenger messenger : getMessengers()) {
            Message msg = Message.obtain();
            msg.what = 2005;
            Bundle bundles = buildCurrentMediaBundle(false);
            msg.setData(bundles);
            sendMessage(messenger, msg);
        }
        removePending();
    }

    /**
     * Position and duration come straight from the player callback. media_type is added only when
     * current media exists, using the compatible type for songs.
     */
    private void notifyProgress(long position, long duration) {
        for (Messenger messenger : getMessengers()) {
            Message msg = Message.obtain();
            msg.what = 2006;
            Bundle bundle = new Bundle();
            bundle.putLong("media_progress_current", position);
            bundle.putLong("media_progress_total", duration);
            BaseMediaBean mediaBean = PlayListManager.getInstance().getCurrentMedia();
            if (mediaBean != null) {
                String type = (mediaBean instanceof BaseSongItemBean) ?
                        ((BaseSongItemBean) mediaBean).getCompatibleItemType() : mediaBean.getItemType();
                bundle.putString("media_type", type);
            }
            msg.setData(bundle);
            sendMessage(messenger, msg);
        }
        removePending();
    }

    /**
     * Requests a like for the current item with a 0L argument. Success answers 4011 with 200;
     * error answers with the library's code.
     */
    public void handleLikeCurrent(final Message msg) {
        final Messenger replyTo = msg.replyTo;
        likeContract.likeCurrent(0L, new ILikeContract.MediaLikeCallback() {
            @Override
            public void onSuccess(BaseMediaBean baseMediaBean) {
                sendFavorResult(replyTo, 200);
            }

            @Override
            public void onError(int errorCode, BaseMediaBean baseMediaBean) {
                sendFavorResult(replyTo, errorCode);
            }
        });
    }

    /**
     * Mirrors handleAddFavorV2, but uses what 22012 and calls helper.removeFavor; video playback
     * answers 503 at once.
     */
    public void handleCancelFavorV2(final Message msg) {
        final Messenger replyTo = msg.replyTo;
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            Message msg1 = Message.obtain();
            msg1.what = 22012;
            Bundle b1 = new Bundle();
            b1.putInt("result", 503);
            b1.putString("result_msg", "\u89c6\u9891\u4e0d\u652f\u6301\u53d6\u6d88\u6536\u85cf");
            msg1.setData(b1);
            sendMessage(replyTo, msg1);
            return;
        }
        Bundle bundle = msg.getData();
        int type = bundle.getInt("type");
        boolean mode = bundle.getBoolean("mode");
        LogUtils.debug(TAG, "CONTROL_CANCEL_FAVOR_V2: type:" + type + " mode:" + mode);
        MediaFavorHelper helper = new MediaFavorHelper(type, mode, new MediaFavorHelper.FavorCallback() {
            @Override
            public void onFavorResult(int result, String reason) {
                Message msg = Message.obtain();
                msg.what = 22012;
                Bundle bundle = new Bundle();
                bundle.putInt("result", result);
                bundle.putString("result_msg", reason);
                msg.setData(bundle);
                sendMessage(replyTo, msg);
            }
        });
        helper.removeFavor();
    }

    /**
     * Any video playback is closed before reading the request, even when the bundle turns out to
     * be null. A missing play_foreground reads false and selects the background search.
     * key_enable_tts is passed through as the mute argument.
     */
    public void handlePlaySearch(Message message) {
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            VideoPlayController.getInstance().closeVideoPlayer();  //先退出视频播放
        }
        Bundle bundle = message.getData();
        if (bundle != null) {
            boolean isForeground = bundle.getBoolean("play_foreground");
            boolean mute = bundle.getBoolean("key_enable_tts");
            String from = bundle.getString("from");
            String search = bundle.getString("semantic");
            if (isForeground) {
                playSearchInForeground(from, search, mute, message.replyTo);
            } else {
                playSearchInBackground(from, search, mute, message.replyTo);
            }
        }
    }

    /**
     * Sends the exit reporter's active state with what 2022 to one requester, or broadcasts it
     * when replyTo is null.
     */
    public void sendActiveState(Messenger replyTo) {
        PlayStateInfo info = ExitReporter.getInstance().getPlayStateInfo();
        Bundle bundle = new Bundle();
        bundle.putString("active_state", info.activeState);
        if (replyTo != null) {
            Message msg = Message.obtain();
            msg.what = 2022;
            msg.setData(bundle);
            sendMessage(replyTo, msg);
        } else {
            for (Messenger messenger : getMessengers()) {
                Message msg = Message.obtain();
                msg.what = 2022;
                msg.setData(bundle);
                sendMessage(messenger, msg);
            }
            removePending();
        }
    }

    /**
     * The reply uses what 2028 while the broadcast uses 2027, so a client tells an answer to its
     * query apart from a change notification.
     */
    public void sendAudioFocusState(@Nullable Messenger replyTo) {
        if (replyTo != null) {
            Message msg = Message.obtain();
            msg.what = 2028;
            Bundle bundle = new Bundle();
            bundle.putInt("audio_focus_state", audioFocusState);
            msg.setData(bundle);
            sendMessage(replyTo, msg);
        } else {
            for (Messenger messenger : getMessengers()) {
                Message msg = Message.obtain();
                msg.what = 2027;
                Bundle bundle = new Bundle();
                bundle.putInt("audio_focus_state", audioFocusState);
                msg.setData(bundle);
                sendMessage(messenger, msg);
            }
            removePending();
        }
    }

    /**
     * Both paths use what 2039. The single-reply path calls Messenger.send directly, catching
     * RemoteException, instead of the inherited sendMessage.
     */
    public void sendAudioSessionId(Messenger replyTo) {
        if (replyTo == null) {
            for (Messenger messenger : getMessengers()) {
                Message msg = Message.obtain();
                msg.what = 2039;
                Bundle bundle = new Bundle();
                bundle.putInt("audio_session_id_result", audioSessionId);
                msg.setData(bundle);
                sendMessage(messenger, msg);
            }
            removePending();
        } else {
            Message msg = Message.obtain();
            msg.what = 2039;
            Bundle bundle = new Bundle();
            bundle.putInt("audio_session_id_result", audioSessionId);
            msg.setData(bundle);
            try {
                replyTo.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends only the current playlist index as 2012. requestMessenger must not be null.
     */
    public void sendMediaIndex(Messenger requestMessenger) {
        Message msg = Message.obtain();
        msg.what = 2012;
        Bundle bundle = new Bundle();
        bundle.putInt("media_index", getCurrentMediaIndex());
        msg.setData(bundle);
        try {
            requestMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the full current-media bundle as 2008 to one requester.
     */
    public void sendMediaInfo(Messenger replyTo) {
        Message msg = Message.obtain();
        msg.what = 2008;
        Bundle bundle = buildCurrentMediaBundle(false);
        msg.setData(bundle);
        sendMessage(replyTo, msg);
    }

    /**
     * Uses what 2029 for both reply and broadcast. info must not be null; each message gets its
     * own bundle.
     */
    public void sendNavigationInfo(SourceInfoManager.SourceInfo info, Messenger replyTo) {
        if (replyTo != null) {
            Message msg = Message.obtain();
            msg.what = 2029;
            Bundle bundle = new Bundle();
            bundle.putInt("navigation_status", info.getType());
            bundle.putString("navigation_name", info.getInfoText());
            bundle.putInt("navigation_code", info.getSubType());
            msg.setData(bundle);
            sendMessage(replyTo, msg);
        } else {
            for (Messenger messenger : getMessengers()) {
                Message msg = Message.obtain();
                msg.what = 2029;
                Bundle bundle = new Bundle();
                bundle.putInt("navigation_status", info.getType());
                bundle.putString("navigation_name", info.getInfoText());
                bundle.putInt("navigation_code", info.getSubType());
                msg.setData(bundle);
                sendMessage(messenger, msg);
            }
            removePending();
        }
    }

    /**
     * The full media bundle plus play_state is built once, so every broadcast message shares the
     * same Bundle instance.
     */
    public void sendPlayState(Messenger replyTo) {
        PlayStateInfo info = ExitReporter.getInstance().getPlayStateInfo();
        Bundle mediaBundle = buildCurrentMediaBundle(false);
        mediaBundle.putString("play_state", info.activeState);
        if (replyTo != null) {
            Message msg = Message.obtain();
            msg.what = 2023;
            msg.setData(mediaBundle);
            sendMessage(replyTo, msg);
        } else {
            for (Messenger messenger : getMessengers()) {
                Message msg = Message.obtain();
                msg.what = 2023;
                msg.setData(mediaBundle);
                sendMessage(messenger, msg);
            }
            removePending();
        }
    }

    public void sendSemanticResult(int result, int code, String replay, BaseMediaBean mediaBean, int domain) {
        // The callback is cleared before the requester check, so the listener is detached even
        // when nobody is waiting; the next search registers it again.
        SemanticManager.getInstance().setSemanticCallback(null);
        if (null != searchReplyMessenger) {
            Message msg = Message.obtain();
            msg.what = 2025;
            Bundle bundle;
            // Without media, only the four semantic keys are sent. With media, they are added on
            // top of the full media bundle, flagged change_by_play false.
            if (mediaBean == null) {
                bundle = new Bundle();
            } else {
                bundle = buildMediaBundle(false, mediaBean);
            }
            bundle.putInt("semantic_result", result);
            bundle.putInt("semantic_match_code", code);
            bundle.putInt("semantic_match_code_v2", domain);
            bundle.putString("semantic_replay", replay);
            msg.setData(bundle);
            sendMessage(searchReplyMessenger, msg);
            // Nulled after one send so that a later result cannot go to a stale requester.
            searchReplyMessenger = null;
        }
    }

    /**
     * A null item is reported as id -1 with an empty name. The single-reply path calls
     * Messenger.send directly, like sendAudioSessionId.
     */
    public void sendSoundEffect(Messenger replyTo, SoundEffectItemBean item) {
        if (replyTo == null) {
            for (Messenger messenger : getMessengers()) {
                Message msg = Message.obtain();
                msg.what = 2052;
                Bundle bundle = new Bundle();
                bundle.putInt("key_sound_effect_id", item == null ? -1 : item.id);
                bundle.putString("key_sound_effect_name", item == null ? "" : item.name);
                msg.setData(bundle);
                sendMessage(messenger, msg);
            }
            removePending();
        } else {
            Message msg = Message.obtain();
            msg.what = 2052;
            Bundle bundle = new Bundle();
            bundle.putInt("key_sound_effect_id", item == null ? -1 : item.id);
            bundle.putString("key_sound_effect_name", item == null ? "" : item.name);
            msg.setData(bundle);
            try {
                replyTo.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replies only. A null replyTo sends nothing, as there is no broadcast branch.
     */
    public void sendPlayMode(Messenger replyTo) {
        if (replyTo != null) {
            Message msg = Message.obtain();
            msg.what = 2032;
            Bundle bundle = new Bundle();
            bundle.putInt("key_play_mode", getPlayMode());
            msg.setData(bundle);
            sendMessage(replyTo, msg);
        }
    }

    /**
     * A null video produces only media_is_null. Otherwise the basic seven-key bundle is used. A
     * reply goes out as 2008, while a broadcast goes out as 2010 with navigation fields added.
     */
    public void sendVideoInfo(VideoBean mVideoBean, Messenger replyTo) {
        Bundle bundle;
        if (null == mVideoBean) {
            bundle = new Bundle();
            bundle.putBoolean("media_is_null", true);
        } else {
            BaseMediaBean baseMediaBean = convertVideoToMedia(mVideoBean);
            bundle = buildBasicMediaBundle(baseMediaBean);
        }

        if (replyTo != null) {
            Message msg = Message.obtain();
            msg.what = 2008;
            msg.setData(bundle);
            sendMessage(replyTo, msg);
        } else {
            // The same bundle is reused across iterations, and the navigation keys are rewritten
            // into it for each client, so every message ends up holding the values from the last
            // read.
            for (Messenger messenger : getMessengers()) {
                Message msg = Message.obtain();
                msg.what = 2010;
                SourceInfoManager.SourceInfo info = SourceInfoManager.getInstance().getCurrentInfo();
                bundle.putInt("navigation_status", info.getType());
                bundle.putString("navigation_name", info.getInfoText());
                bundle.putInt("navigation_code", info.getSubType());
                msg.setData(bundle);
                sendMessage(messenger, msg);
            }
            removePending();
        }
    }
}
