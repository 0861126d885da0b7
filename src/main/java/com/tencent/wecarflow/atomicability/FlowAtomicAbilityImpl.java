/*
 * Implements FlowAtomicAbility as a facade that turns speech-side requests into calls on the app's
 * singleton managers. Those requests cover playback control, opening and closing pages through
 * EventBus AtomicEvents, prechecks for playlist, lyric, quality and sound effect, favourites, play
 * history and scene radio. The four semantic search methods share one path: convertSearchParams
 * parses the JSON params, RequestUtils sends the request, and the callback checks for cancellation
 * and maps error codes. convertSearchResult then builds the JSON reply, may start playback, and
 * records mSearchId and mSearchResponse so that a later playSearchMedia with that id can play the
 * same result. Most methods answer with integer status codes, either returned or passed to async
 * listeners. openLyric, openPlayList and replayCurrent first call a precheck and act only when it
 * returns 0.
 */
package com.tencent.wecarflow.atomicability;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import taes.manager.TaesManager;
import app.like.check.LikeCheckUtils;
import base.flow.taes.permission.PermissionChecker;
import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mmkv.MMKV;
import com.tencent.taeslog.ThreadUtils;
import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.aspectj.asynctime.CallIdParam;
import com.tencent.wecarflow.aspectj.tracking.ResultCheck;
import com.tencent.wecarflow.audiofocus2.AudioFocusGateway;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarflow.bean.AlbumProgramBean;
import com.tencent.wecarflow.bean.AlbumSearchBean;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.GetBindServiceV2Response;
import com.tencent.wecarflow.bean.HistoryAlbumItemBean;
import com.tencent.wecarflow.bean.HistoryBookItemBean;
import com.tencent.wecarflow.bean.HistoryRadioItemBean;
import com.tencent.wecarflow.bean.NewsItemBean;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bean.SceneRadio;
import com.tencent.wecarflow.bean.SceneRadioIdChangeEventWrapper;
import com.tencent.wecarflow.bean.ServiceBindConstant;
import com.tencent.wecarflow.bean.VideoBean;
import com.tencent.wecarflow.binding.BindingManager;
import com.tencent.wecarflow.broadcast.BroadcastHelper;
import com.tencent.wecarflow.broadcast2.BroadcastChannelManager;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.control.CurrentPlayerManager;
import com.tencent.wecarflow.control.GlobalControlManager;
import com.tencent.wecarflow.request.history.HistoryRequestService;
import com.tencent.wecarflow.manager.QualityManager;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.media.bean.SoundEffectItemBean;
import com.tencent.wecarflow.musicvip.interfaces.IMusicVipContract;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorCode;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback.SoundEffectBridge;
import com.tencent.wecarflow.playback.VideoPlayController;
import com.tencent.wecarflow.playback2.CurrentVideoHolder;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback2.PlayModeManagerProxy;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.recommend.RecommendManager;
import com.tencent.wecarflow.recommend.SceneRadioManager;
import com.tencent.wecarflow.response.BroadcastProgramListResponse;
import com.tencent.wecarflow.response.HistoryAlbumResponseBean;
import com.tencent.wecarflow.response.HistoryBookResponseBean;
import com.tencent.wecarflow.response.HistoryBroadcastItemBean;
import com.tencent.wecarflow.response.HistoryBroadcastResponseBean;
import com.tencent.wecarflow.response.HistoryMusicResponseBean;
import com.tencent.wecarflow.response.HistoryRadioResponseBean;
import com.tencent.wecarflow.response.SemanticResponseBean;
import com.tencent.wecarflow.response.SemanticSearchBroadcastResponse;
import com.tencent.wecarflow.response.SemanticSearchMusicResponse;
import com.tencent.wecarflow.response.SemanticSearchNewsResponse;
import com.tencent.wecarflow.response.SemanticSearchRadioResponse;
import com.tencent.wecarflow.response.SemanticSearchResponse;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.semantic.SemanticManager;
import com.tencent.wecarflow.tts.TTSEngineManager;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.AlbumBeanConverter;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.OuterUsageManager;
import com.tencent.wecarflow.utils.PlayCheckUtil;
import com.tencent.wecarflow.utils.SpeechSwitchScreenHelper;
import com.tencent.wecarflow.utils.UsageInfo;
import com.tencent.wecarspeech.commonability.IAtomicAbility;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Keep
public class FlowAtomicAbilityImpl implements FlowAtomicAbility {
    private static final String TAG = "FlowAtomicAbilityImpl";
    /**
     * Holds only one listener; registerInitCompleteListener replaces it and
     * getInitCompleteListener returns it. It stays null until registered.
     */
    private InitCompleteListener mInitCompleteListener;
    /**
     * Holds only one listener in the same way, set by registerRunStateListener and read by
     * getRunStateListener.
     */
    private RunStateListener mRunStateListener;
    
    public static final int TYPE_CLICK_LISTEN = 310;
    /**
     * The MMKV store id and the two boolean keys below are read only by isAgreedUserProtocol.
     */
    private static final String KEY_IS_AGREED = "is_agreed";
    private static final String KEY_NEED_AGREED_UPDATE = "is_need_agreed_update";
    private static final String AGREE_DECLARATION = "agree_declaration";
    
    /**
     * Holds the id of the latest successful search, in the form
     * "<albumType>-semantic-<random><nanos>". convertSearchResult overwrites it on every
     * successful search, so playSearchMedia accepts only the most recent id.
     */
    private String mSearchId;
    /**
     * Holds the response that goes with mSearchId. playSearchMedia casts it to the concrete
     * response type named by the prefix of that id.
     */
    private SemanticSearchResponse mSearchResponse;
    
    /**
     * Stays false until setInitCompleted sets it; hasInitCompleted only reads it back.
     */
    private boolean mInitCompleted;

    @Override
    @ResultCheck
    public void onPre(long taskId) {
        // Passes the caller's task id through so the control manager can tie the action to the
        // speech task.
        GlobalControlManager.getInstance().previous(taskId);
    }

    @Override
    @ResultCheck
    public void onNext(long taskId) {
        GlobalControlManager.getInstance().next(taskId);
    }

    @Override
    @ResultCheck
    public boolean canPlayNext() {
        // Uses PlayCheckUtil.checkBroadcastStarted with task id -1 and the app context; the result
        // is logged and returned unchanged.
        boolean ret = PlayCheckUtil.checkBroadcastStarted(-1L,
                ContextHolder2.getContext());
        LogUtils.info(TAG, "canPlayNext ret: " + ret);
        return ret;
    }

    @Override
    @ResultCheck
    public boolean canPlayPre() {
        // Uses the previous-item check with task id -1; the boolean is logged and returned as is.
        boolean ret = PlayCheckUtil.checkCanPrevious(-1L,
                ContextHolder2.getContext());
        LogUtils.info(TAG, "canPlayPre ret: " + ret);
        return ret;
    }

    @Override
    @ResultCheck
    public void onPlay(long taskId, boolean withTTS) {
        GlobalControlManager.getInstance().play(taskId, withTTS);
    }

    @Override
    @ResultCheck
    public void onPause(long taskId, boolean withTTS) {
        // Whether the pause is announced by TTS is left to the control manager through withTTS.
        GlobalControlManager.getInstance().pauseWithTts(taskId, withTTS);
    }

    @Override
    @ResultCheck
    public int replayCurrent() {
        // The support code is returned whether or not playback resumes. For example, a current
        // "book" item gives 30 and nothing is resumed.
        int supportCode = isCurrentMediaTypeSupportReplay();
        LogUtils.info(TAG, "replayCurrent supportCode = " + supportCode);
        // Resumes only when the media type allows replay; any non-zero code leaves playback
        // untouched.
        if (supportCode == 0) {
            GlobalControlManager.getInstance().resume();
        }
        return supportCode;
    }

    @Override
    public int getPlayStatus() {
        // Maps the playing flag to 1 and every other state to 0.
        int status = GlobalControlManager.getInstance().isPlaying() ? 1 : 0;
        LogUtils.info(TAG, "getPlayStatus isPlaying " + (status != 0));
        return status;
    }

    @Override
    @ResultCheck
    public void changeMode(int mode) {
        LogUtils.info(TAG, "changeMode: " + mode);
        GlobalControlManager.getInstance().setPlayMode(mode);
    }

    @Override
    @ResultCheck
    public int isCurrentSupportChangeMode(int mode) {
        LogUtils.info(TAG, "isCurrentSupportChangeMode: " + mode);
        // Returns the control manager's support code for the mode without changing it.
        return GlobalControlManager.getInstance().isModeSupported(mode);
    }

    @Override
    @ResultCheck
    public void playRecommend() {
        // Sets recommend mode 0 and auto-play first, and clears the play-last flag, so that
        // recommendAuto(false) runs with that state.
        RecommendManager.getInstance().setMode(0);
        RecommendManager.getInstance().setAutoPlay(true);
        SourceInfoStorage.getInstance().setFromPlayLast(false);
        RecommendManager.getInstance().recommendAuto(false);
        // Opens the player through an EventBus string event only when it is not already showing,
        // so repeated calls do not post it again.
        if (!ActivityUtils.isPlayerShow()) {
            EventBus.getDefault().post("FUSION_SEMANTIC_OPEN_PLAYER");
        }
    }

    @Override
    @ResultCheck
    public void checkAccountState(int errorCode, int serviceId, boolean foreground) {
        // Forwards the error code and service id with LoginFrom.LOGIN_DINGDANG as the login
        // source; the account proxy decides what to show.
        AccountProxy.getInstance()
                .handleAccountInvalid(errorCode, serviceId, foreground, LoginFrom.LOGIN_DINGDANG);
    }

    @Override
    public void searchMusic(@CallIdParam("callId") long callId, String params,
            boolean forceForeground, boolean autoPlay, SearchResultCallback callback) {
        // Only a forced foreground request calls launchMain; a background search leaves the UI
        // alone.
        if (forceForeground) {
            launchMain();
        }
        // Any playing video is closed before the search; the return code of closeVideoPlayer is
        // ignored.
        closeVideoPlayer();
        // The current user id goes with every search request.
        String accountId = AccountProxy.getInstance().getUserId();
        SearchParams searchParams = convertSearchParams(params);
        // The result-status-code version from the music config is sent as the first argument, and
        // only music searches send it.
        int version = MusicConfigManager.getInstance().getMusicStatusConfigBean().getResult_status_code_version();
        RequestUtils.sendRequest(OnlineRepository.getInstance()
                .semanticSearchMusic(version,
                        accountId,
                        searchParams.getQueryText(),
                        searchParams.getQueryPairs()), new RequestCallback<SemanticSearchMusicResponse>() {
            @Override
            public void onResult(@NonNull SemanticSearchMusicResponse response) {
                // 搜索是否被取消了
                if (callback != null && callback.isCalledCanceled()) {
                    LogUtils.info(TAG, "searchMusic canceled");
                    return;
                }
                // On success the reply JSON is built by convertSearchResult, which may also start
                // playback when autoPlay is set.
                if (response.isSuccess()) {
                    LogUtils.info(TAG, "searchMusic isSuccess");
                    String result = convertSearchResult("music", response, autoPlay,
                            forceForeground);
                    LogUtils.info(TAG, "searchMusic result: " + result);
                    if (callback != null) {
                        callback.onSuccess(callId, result);
                    }
                } else {
                    LogUtils.info(TAG, "searchMusic not isSuccess");
                    if (callback != null) {
                        // The reported code is derived from errcode. CODE_OK passes the server's
                        // result status code, an account error code passes through itself, and any
                        // other errcode becomes -1.
                        int errcode = response.getErrcode();
                        int resultStatusCode = response.getResultStatusCode();
                        if(errcode == ServerErrorCode.CODE_OK){
                            resultStatusCode = response.getResultStatusCode();
                        } else if (ServerErrorCode.errorCodeHandlerAccount(errcode)) {
                            resultStatusCode = errcode;
                        } else {
                            resultStatusCode = -1;
                        }
                        // The bind service id and error message from the response go to the caller
                        // along with the mapped code.
                        callback.onFailed(callId, resultStatusCode, response.getBindServiceId(),
                                response.getErrMsg());
                    }
                }
            }

            @Override
            public void onError(@NonNull ServerErrorMessage message) {
                // Transport or server failures log the whole message before the cancellation
                // check.
                LogUtils.info(TAG, "searchMusic onError " + GsonUtils.convert2String(message));
                // 搜索是否被取消了
                if (callback != null && callback.isCalledCanceled()) {
                    LogUtils.info(TAG, "searchMusic canceled");
                    return;
                }
                if (callback != null) {
                    int code = message.getCode();
                    // Only codes that the account handler recognises are kept; every other code is
                    // sent as -1, with the toast message as text.
                    if (!ServerErrorCode.errorCodeHandlerAccount(code)) {
                        code = -1;
                    }
                    callback.onFailed(callId, code, message.getServiceId(),
                            message.getToastMsg());
                }
            }
        });
    }

    /**
     * Follows the same path as searchMusic, with "news" as the album type and no config version in
     * the request.
     */
    @Override
    public void searchNews(@CallIdParam("callId") long callId, String params,
            boolean forceForeground, boolean autoPlay, SearchResultCallback callback) {
        // Foreground launch happens only when the caller forces it.
        if (forceForeground) {
            launchMain();
        }
        closeVideoPlayer();
        String accountId = AccountProxy.getInstance().getUserId();
        SearchParams searchParams = convertSearchParams(params);
        // The news request takes the user id, query text and query pairs parsed from params.
        RequestUtils.sendRequest(OnlineRepository.getInstance()
                .semanticSearchNews(accountId,
                        searchParams.getQueryText(),
                        searchParams.getQueryPairs()), new RequestCallback<SemanticSearchNewsResponse>() {
            @Override
            public void onResult(@NonNull SemanticSearchNewsResponse response) {
                // 搜索是否被取消了
                if (callback != null && callback.isCalledCanceled()) {
                    LogUtils.info(TAG, "searchNews canceled");
                    return;
                }
                // On success convertSearchResult builds the reply with album type "news".
                if (response.isSuccess()) {
                    LogUtils.info(TAG, "searchNews isSuccess");
                    String result = convertSearchResult("news", response, autoPlay,
                            forceForeground);
                    LogUtils.info(TAG, "searchNews result: " + result);
                    if (callback != null) {
                        callback.onSuccess(callId, result);
                    }
                } else {
                    LogUtils.info(TAG, "searchNews not isSuccess");
                    if (callback != null) {
                        // Same code mapping as the music search: CODE_OK gives the result status
                        // code, an account error gives errcode, anything else gives -1.
                        int errcode = response.getErrcode();
                        int resultStatusCode = response.getResultStatusCode();
                        if(errcode == ServerErrorCode.CODE_OK){
                            resultStatusCode = response.getResultStatusCode();
                        } else if (ServerErrorCode.errorCodeHandlerAccount(errcode)) {
                            resultStatusCode = errcode;
                        } else {
                            resultStatusCode = -1;
                        }
                        callback.onFailed(callId, resultStatusCode, response.getBindServiceId(),
                                response.getErrMsg());
                    }
                }
            }

            @Override
            public void onError(@NonNull ServerErrorMessage message) {
                // Errors are logged, then handled as in searchMusic once the cancellation check
                // passes.
                LogUtils.info(TAG, "searchNews onError " + GsonUtils.convert2String(message));
                // 搜索是否被取消了
                if (callback != null && callback.isCalledCanceled()) {
                    LogUtils.info(TAG, "searchNews canceled");
                    return;
                }
                if (callback != null) {
                    int code = message.getCode();
                    // Non-account error codes collapse to -1.
                    if (!ServerErrorCode.errorCodeHandlerAccount(code)) {
                        code = -1;
                    }
                    callback.onFailed(callId, code, message.getServiceId(),
                            message.getToastMsg());
                }
            }
        });
    }

    /**
     * Follows the same path as searchMusic with album type "radio". It also passes a fixed
     * provider value and the caller's fuzzySearchCode.
     */
    @Override
    public void searchRadio(@CallIdParam("callId") long callId, String params,
            boolean forceForeground, boolean autoPlay, String fuzzySearchCode,
            SearchResultCallback callback) {
        if (forceForeground) {
            launchMain();
        }
        closeVideoPlayer();
        String accountId = AccountProxy.getInstance().getUserId();
        SearchParams searchParams = convertSearchParams(params);
        // A constant 1 is sent as the provider argument of every radio search.
        int providerBit = 1;
        RequestUtils.sendRequest(OnlineRepository.getInstance()
                .semanticSearchRadio(accountId,
                        searchParams.getQueryText(),
                        searchParams.getQueryPairs(),
                        providerBit,
                        fuzzySearchCode), new RequestCallback<SemanticSearchRadioResponse>() {
            @Override
            public void onResult(@NonNull SemanticSearchRadioResponse response) {
                // 搜索是否被取消了
                if (callback != null && callback.isCalledCanceled()) {
                    LogUtils.info(TAG, "searchRadio canceled");
                    return;
                }
                // On success convertSearchResult builds the reply with album type "radio" and may
                // start radio playback.
                if (response.isSuccess()) {
                    LogUtils.info(TAG, "searchRadio isSuccess");
                    String result = convertSearchResult("radio", response, autoPlay,
                            forceForeground);
                    LogUtils.info(TAG, "searchRadio result: " + result);
                    if (callback != null) {
                        callback.onSuccess(callId, result);
                    }
                } else {
                    LogUtils.info(TAG, "searchRadio not isSuccess");
                    if (callback != null) {
                        // Same errcode mapping as the other searches.
                        int errcode = response.getErrcode();
                        int resultStatusCode = response.getResultStatusCode();
                        if(errcode == ServerErrorCode.CODE_OK){
                            resultStatusCode = response.getResultStatusCode();
                        } else if (ServerErrorCode.errorCodeHandlerAccount(errcode)) {
                            resultStatusCode = errcode;
                        } else {
                            resultStatusCode = -1;
                        }
                        callback.onFailed(callId, resultStatusCode, response.getBindServiceId(),
                                response.getErrMsg());
                    }
                }
            }

            @Override
            public void onError(@NonNull ServerErrorMessage message) {
                // Error handling matches the other searches: account codes are kept, all others
                // become -1.
                LogUtils.info(TAG, "searchRadio onError " + GsonUtils.convert2String(message));
                // 搜索是否被取消了
                if (callback != null && callback.isCalledCanceled()) {
                    LogUtils.info(TAG, "searchRadio canceled");
                    return;
                }
                if (callback != null) {
                    int code = message.getCode();
                    if (!ServerErrorCode.errorCodeHandlerAccount(code)) {
                        code = -1;
                    }
                    callback.onFailed(callId, code, message.getServiceId(),
                            message.getToastMsg());
                }
            }
        });
    }

    /**
     * Follows the same path as searchMusic with album type "broadcast".
     */
    @Override
    public void searchBroadcast(@CallIdParam("callId") long callId, String params,
            boolean forceForeground, boolean autoPlay, SearchResultCallback callback) {
        if (forceForeground) {
            launchMain();
        }
        closeVideoPlayer();
        String accountId = AccountProxy.getInstance().getUserId();
        SearchParams searchParams = convertSearchParams(params);
        RequestUtils.sendRequest(OnlineRepository.getInstance()
                .semanticSearchBroadcast(accountId,
                        searchParams.getQueryText(),
                        searchParams.getQueryPairs()), new RequestCallback<SemanticSearchBroadcastResponse>() {
            @Override
            public void onResult(@NonNull SemanticSearchBroadcastResponse response) {
                // This search alone logs the full response before checking for cancellation.
                LogUtils.info(TAG, "onResult response：" + response.toString());
                // 搜索是否被取消了
                if (callback != null && callback.isCalledCanceled()) {
                    LogUtils.info(TAG, "searchBroadcast canceled");
                    return;
                }
                // On success the reply is built with album type "broadcast".
                if (response.isSuccess()) {
                    LogUtils.info(TAG, "searchBroadcast isSuccess");
                    String result = convertSearchResult(
                            "broadcast", response, autoPlay,
                            forceForeground);
                    LogUtils.info(TAG, "searchBroadcast result: " + result);
                    if (callback != null) {
                        callback.onSuccess(callId, result);
                    }
                } else {
                    LogUtils.info(TAG, "searchBroadcast not isSuccess");
                    if (callback != null) {
                        // Same errcode mapping as the other searches.
                        int errcode = response.getErrcode();
                        int resultStatusCode = response.getResultStatusCode();
                        if(errcode == ServerErrorCode.CODE_OK){
                            resultStatusCode = response.getResultStatusCode();
                        } else if (ServerErrorCode.errorCodeHandlerAccount(errcode)) {
                            resultStatusCode = errcode;
                        } else {
                            resultStatusCode = -1;
                        }
                        callback.onFailed(callId, resultStatusCode, response.getBindServiceId(),
                                response.getErrMsg());
                    }
                }
            }

            @Override
            public void onError(@NonNull ServerErrorMessage message) {
                // Errors are logged and mapped exactly as in the other searches.
                LogUtils.info(TAG, "searchBroadcast onError " + GsonUtils.convert2String(message));
                // 搜索是否被取消了
                if (callback != null && callback.isCalledCanceled()) {
                    LogUtils.info(TAG, "searchBroadcast canceled");
                    return;
                }
                if (callback != null) {
                    int code = message.getCode();
                    if (!ServerErrorCode.errorCodeHandlerAccount(code)) {
                        code = -1;
                    }
                    callback.onFailed(callId, code, message.getServiceId(),
                            message.getToastMsg());
                }
            }
        });
    }
    
    /**
     * Builds the JSON reply for a successful search and, when autoPlay is set, starts playback of
     * the first usable result. It also stores the response and a new search id in the instance
     * fields, so calling it has side effects even when autoPlay is false. albumType must be one of
     * the four case labels for any reply pairs to be produced.
     */
    private String convertSearchResult(String albumType, SemanticSearchResponse response, boolean autoPlay,
            boolean forceForeground) {
        SearchResult searchResult = new SearchResult();
        int errcode = response.getErrcode();
        // Uses the same three-way mapping as the search callbacks, so the code in the reply agrees
        // with the code given to onFailed.
        int code = response.getResultStatusCode();
        if(errcode == ServerErrorCode.CODE_OK){
            code = response.getResultStatusCode();
        } else if (ServerErrorCode.errorCodeHandlerAccount(errcode)) {
            code = errcode;
        } else {
            code = -1;
        }
        searchResult.setCode(code);
        searchResult.setReply(response.getReply());
        searchResult.setUseReply(response.isUseReply());
        searchResult.setServiceId(response.getBindServiceId());
        List<SearchQueryPair> pairList = new ArrayList<>();
        // These two fields are written before the switch, so even a result that yields no pairs
        // replaces the previous search and id.
        mSearchResponse = response;
        // For example, a music search gives "music-semantic-1234.56789012345" (random part plus
        // nanos). playSearchMedia later reads "music" back from the text before the first "-".
        mSearchId = albumType + "-" + getSemanticId();
        searchResult.setSearchId(mSearchId);
        switch (albumType) {
            case "music":
                SemanticSearchMusicResponse musicResponse = (SemanticSearchMusicResponse) response;
                // Unplayable songs are dropped first. If none remain, no reply pairs are added and
                // nothing plays.
                List<BaseSongItemBean> songBeans = BeanUtils.filterUnplayableMusic(musicResponse.getSongList());
                if (!songBeans.isEmpty()) {
                    // Only the first playable song supplies the singer, song name, album and
                    // playable pairs.
                    BaseSongItemBean bean = songBeans.get(0);
                    pairList.add(new SearchQueryPair("singer", bean.getSinger_name()));
                    pairList.add(new SearchQueryPair("songName", bean.getSong_name()));
                    pairList.add(new SearchQueryPair("album", bean.getAlbum_name()));
                    pairList.add(new SearchQueryPair("isPlayable",
                            String.valueOf(bean.getPlayable())));
                    if (autoPlay) {
                        if (!ActivityUtils.isPlayerShow()) {
                            // 播放器没有显示，延时打开播放器
                            ThreadUtils.runOnBackThread(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post("FUSION_SEMANTIC_OPEN_PLAYER");
                                }
                            }, 50);
            
                        }
                        // Playback is started from the filtered song list together with the
                        // server's reply text.
                        handleSongList(songBeans, musicResponse.getReply());
                    }
                }
                break;
            case "radio":
                SemanticSearchRadioResponse radioResponse = (SemanticSearchRadioResponse) response;
                // A missing album leaves the pair list empty and skips playback.
                AlbumSearchBean searchBean = radioResponse.getAlbum();
                if (searchBean != null) {
                    pairList.add(new SearchQueryPair("albumName", searchBean.getAlbumName()));
                    pairList.add(new SearchQueryPair("albumDesc", searchBean.getAlbumDesc()));
                    pairList.add(new SearchQueryPair("albumFrom", searchBean.getAlbumFrom()));
                    pairList.add(new SearchQueryPair("isPlayable",
                            String.valueOf(searchBean.getPlayable())));
                    // With autoPlay the player is opened after a delay if it is hidden, then the
                    // album is played at the server's index and paging values.
                    if (autoPlay) {
                        if (!ActivityUtils.isPlayerShow()) {
                            // 播放器没有显示，延时打开播放器
                            ThreadUtils.runOnBackThread(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post("FUSION_SEMANTIC_OPEN_PLAYER");
                                }
                            }, 50);
                        }
                        handleRadioList(searchBean,
                                radioResponse.getNowIndex(),
                                radioResponse.getTotal(),
                                radioResponse.getOffset(),
                                radioResponse.getSort());
                    }
                }
                break;
            case "news":
                SemanticSearchNewsResponse newsResponse = (SemanticSearchNewsResponse) response;
                // A null or empty news list yields no pairs and no playback.
                List<NewsItemBean> beans = newsResponse.getNewsList();
                if (beans != null && !beans.isEmpty()) {
                    NewsItemBean itemBean = beans.get(0);
                    pairList.add(new SearchQueryPair("newsTitle", itemBean.getTitle()));
                    pairList.add(new SearchQueryPair("newsTag", itemBean.getTag()));
                    pairList.add(new SearchQueryPair("newsFrom", itemBean.getSrcfromNewsItemBean()));
                    // The isPlayable pair for news carries the value of getUnPlayableCode as text.
                    pairList.add(new SearchQueryPair("isPlayable", String.valueOf(
                            itemBean.getUnPlayableCode())));
                    if (autoPlay) {
                        if (!ActivityUtils.isPlayerShow()) {
                            // 播放器没有显示，延时打开播放器
                            ThreadUtils.runOnBackThread(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post("FUSION_SEMANTIC_OPEN_PLAYER");
                                }
                            }, 50);
                        }
                        // Playback uses the whole news list, starting at index 0 inside
                        // handleNewsList.
                        handleNewsList(beans, newsResponse.getReply());
                    }
                }
                break;
            case "broadcast":
                SemanticSearchBroadcastResponse broadcastResponse = (SemanticSearchBroadcastResponse) response;
                // A missing broadcast leaves the pair list empty and skips playback.
                BroadcastFeedItem broadcastBean = broadcastResponse.getBroadcast();
                if (broadcastBean != null) {
                    pairList.add(new SearchQueryPair("broadcastName", broadcastBean.getName()));
                    // Broadcast replies always report isPlayable as "1".
                    pairList.add(new SearchQueryPair("isPlayable",
                            String.valueOf(1)));
                    if (autoPlay) {
                        if (!ActivityUtils.isPlayerShow()) {
                            // 播放器没有显示，延时打开播放器
                            ThreadUtils.runOnBackThread(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post("FUSION_SEMANTIC_OPEN_PLAYER");
                                }
                            }, 50);
                        } else {
                            // When the player is already visible, it is asked to refresh its
                            // channel list instead of being opened.
                            EventBus.getDefault().post("FUSION_SEMANTIC_REFRESH_BROADCAST_CHANNEL_LIST");
                        }
                        // The broadcast starts through handleBroadcastList after the UI event has
                        // been posted or scheduled.
                        handleBroadcastList(broadcastBean);
                    }
                }
                break;
            default:
                break;
        }
        // The pair list is always set, even when empty, so the JSON reply always carries
        // replyPairs.
        searchResult.setReplyPairs(pairList);
        return GsonUtils.convert2String(searchResult);
    }
    
    /**
     * Never returns null. Empty input, or JSON that GsonUtils cannot turn into SearchParams,
     * yields a new SearchParams with an empty query-pair list.
     */
    private SearchParams convertSearchParams(String json) {
        SearchParams searchParams;
        if (TextUtils.isEmpty(json)) {
            searchParams = new SearchParams();
            searchParams.setQueryPairs(new ArrayList<>());
        } else {
            searchParams = GsonUtils.convert2Object(json, SearchParams.class);
            if (searchParams == null) {
                searchParams = new SearchParams();
                searchParams.setQueryPairs(new ArrayList<>());
            }
        }
        return searchParams;
    }

    /**
     * 播放相应的电台数据
     */
    private void handleRadioList(AlbumSearchBean searchBean, int nowIndex,
            int total, int offset, String sort) {
        // An album without shows is logged and left alone, so playback state does not change.
        List<AlbumProgramBean> beans = searchBean.getShowList();
        if (beans == null || beans.isEmpty()) {
            Log.e(TAG, "handleRadioList empty radio list");
            return;
        }
        // The helper is filled with the album's id, name, source, cover, sort order and total
        // before it plays.
        PlayListIndexHelper indexHelper = new PlayListIndexHelper();
        indexHelper.setAlbumId(searchBean.getAlbumId());
        indexHelper.setAlbumName(searchBean.getAlbumName());
        indexHelper.setAlbumFrom(searchBean.getAlbumFrom());
        indexHelper.setAlbumImage(searchBean.getAlbumCover());
        indexHelper.setAlbumType("radio");
        indexHelper.setSort(sort);
        indexHelper.setAlbumCount(total);
        // The server offset goes through PlayListIndexHelper.roundDownTo20, and that value is used
        // as both page size and offset.
        int newOffset = PlayListIndexHelper.roundDownTo20(offset);
        indexHelper.setPageSize(newOffset);
        indexHelper.setOffset(newOffset);
        indexHelper.setSourceInfo(searchBean.getSourceInfo());
        // Starts the show feed at nowIndex; the final true is passed straight to playRadioFeedAt.
        indexHelper.playRadioFeedAt(searchBean.getShowList(), nowIndex, true);
    }

    /**
     * 播放相应的歌曲
     */
    private void handleSongList(List<BaseSongItemBean> songs, String reply) {
        // The play-last flag is cleared, then recommend mode 2 is set with "music" tags before the
        // new album replaces the current one.
        SourceInfoStorage.getInstance().setFromPlayLast(false);
        
        RecommendManager.getInstance().setMode(2);
        RecommendManager.getInstance().recommendByTags("music", "");
        // Each call makes a new album with a fresh semantic id, so replaying a search creates a
        // distinct album.
        BaseAlbumBean baseAlbumBean = AlbumBeanConverter
                .createAlbumBean(getSemanticId(), "music", reply, "");

        // Tail offset and total both equal the count of playable songs. For example, 8 playable
        // songs out of 10 give offset 8 and total 8.
        List<BaseSongItemBean> filterSongs = BeanUtils.filterUnplayableMusic(songs);
        baseAlbumBean.setCurrentTailOffset(filterSongs.size());
        baseAlbumBean.setTotal(filterSongs.size());
        PlayAlbumManager.getInstance().setAlbum(baseAlbumBean);

        // The play list is replaced, then the first song plays; resetList must come before
        // playIndex(0), or index 0 would point into the old list.
        PlayListManager.getInstance().resetList(filterSongs);
        PlayListManager.getInstance().playIndex(0);
    }

    private void handleNewsList(List<NewsItemBean> news, String reply) {
        // 更换当前要播放的列表
        RecommendManager.getInstance().setMode(2);
        // Switches recommend mode and tags to "news" before the news album is built.
        RecommendManager.getInstance().recommendByTags("news", "");
        BaseAlbumBean albumBean = AlbumBeanConverter
                .createAlbumBean(getSemanticId(), "news", reply, "");
        // The news player type and the album's source info are set before setAlbum, so any code
        // that reacts to the new album sees them.
        albumBean.setAlbumPlayerType("ALBUM_PLAYER_TYPE_NEWS");
        SourceInfoStorage.getInstance().setCurMenuSourceInfo(albumBean.getSourceInfo());
        PlayAlbumManager.getInstance().setAlbum(albumBean);
        // News items are converted into the feed list format, and the first one plays.
        PlayListManager.getInstance().resetList(BeanUtils.convertNewsFeedList(news));
        PlayListManager.getInstance().playIndex(0);
    }
    
    private void handleBroadcastList(BroadcastFeedItem broadcastFeedItem) {
        // The broadcast's source info becomes the current menu source before playback starts.
        SourceInfoStorage.getInstance().setCurMenuSourceInfo(broadcastFeedItem.getSourceInfo());
        BroadcastProgramListResponse playResponse = new BroadcastProgramListResponse();
        playResponse.setPlayingProgramId(broadcastFeedItem.getPlayingProgramId());
        // When the feed has no playing-program URL, the channel's own play URL is used instead.
        if (null == broadcastFeedItem.getPlayingProgramUrl()) {
            playResponse.setPlayingProgramUrl(broadcastFeedItem.getPlayUrl());
        } else {
            playResponse.setPlayingProgramUrl(broadcastFeedItem.getPlayingProgramUrl());
        }
        playResponse.setProgramList(broadcastFeedItem.getProgramList());
        // A new BroadcastHelper plays the channel with the built program response and the flags
        // true and false.
        new BroadcastHelper().playBroadcast(broadcastFeedItem, playResponse, true, false);
    }
    
    private String getSemanticId() {
        // Concatenates a random double below Short.MAX_VALUE and the elapsed nanos without a
        // separator. For example, 1234.5 and 987654321 give "semantic-1234.5987654321".
        return "semantic" + "-" + Math.random() * Short.MAX_VALUE + SystemClock.elapsedRealtimeNanos();
    }

    @Override
    public boolean launchMain() {
        // Returns false only when the app is in the foreground and the main activity is resumed.
        if (ActivityUtils.isAppForeground()) {
            if (ActivityUtils.isMainActivityResumed()) {
                return false;
            }
        }
        
        // In every other case the only action is resetting semantic state if the display changed,
        // and the result is true.
        SpeechSwitchScreenHelper.resetSemanticIfDisplayChanged();
        return true;
    }

    @Override
    @ResultCheck
    public boolean launchForeground() {
        // Does nothing and returns false when the main activity is already resumed in the
        // foreground.
        if (ActivityUtils.isAppForeground()) {
            if (ActivityUtils.isMainActivityResumed()) {
                return false;
            }
        }

        // Starts the main activity with task id 0 and a JSON extra marking the launch as having no
        // semantic payload.
        ActivityUtils.launchMainWithTask(ContextHolder2.getContext(), 0L,
                "{\"semantic\":\"no_semantic\"}", 0);
        return true;
    }

    @Override
    @ResultCheck
    public int openClosePage(boolean isOpen, String pageName, Bundle bundle) {
        // A null bundle is replaced so that pageName can always be put into it.
        if (null == bundle) {
            bundle = new Bundle();
        }
        switch (pageName) {
            case "musicPage":
                if (!isOpen) {
                    // Closing a known page is not handled and returns 2 at once. Unknown page
                    // names fall through and return 0 without doing anything.
                    return 2;
                }
                // The main screen is brought up before the page event is posted.
                launchMain();
                AtomicEvent openMusicPageEvent = new AtomicEvent();
                // Event type 1 carries a page-open request; the receiver reads the target page
                // from the pageName extra.
                openMusicPageEvent.setEventType(1);
                bundle.putString("pageName", "musicPage");
                openMusicPageEvent.setEventParams(bundle);
                EventBus.getDefault().post(openMusicPageEvent);
                break;
            case "radioPage":
                if (!isOpen) {
                    return 2;
                }
                // Same sequence as the music page, with "radioPage" as the page name.
                launchMain();
                AtomicEvent openRadioPageEvent = new AtomicEvent();
                openRadioPageEvent.setEventType(1);
                bundle.putString("pageName", "radioPage");
                openRadioPageEvent.setEventParams(bundle);
                EventBus.getDefault().post(openRadioPageEvent);
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public MediaInfo getCurrentMediaInfo() {
        // A playing video takes precedence over the play list; a null item yields a null
        // MediaInfo.
        BaseMediaBean mediaBean = onGetCurrentItem();
        return translateBaseMediaBean(mediaBean, true);
    }

    /**
     * Converts a media bean into the MediaInfo handed to the speech side. isCurrent only chooses
     * the log text, and null input returns null.
     */
    private MediaInfo translateBaseMediaBean(BaseMediaBean baseMediaBean, boolean isCurrent) {
        MediaInfo mediaInfo;
        if (baseMediaBean == null) {
            return null;
        }

        // Serialising the bean for the log is wrapped, so a failure there does not stop the
        // translation.
        try {
            LogUtils.info(TAG, (isCurrent ? "getCurrentMediaInfo()" : "getNextMediaInfo()") + " -> bean=" +
                    GsonUtils.convert2String(baseMediaBean));
        } catch (Throwable ignored) {
            // do nothing
        }

        mediaInfo = new MediaInfo();
        mediaInfo.setDuration(baseMediaBean.getItemDuration());
        // The item index is read from the play list manager's current index.
        mediaInfo.setItemIndex(onGetCurrentIndex());
        String itemUUID = baseMediaBean.getItemId();
        // The UUID is the item id for music and for unknown types, and the container id for radio,
        // broadcast and book.
        if ("music".equals(baseMediaBean.getItemType())) {
            itemUUID = baseMediaBean.getItemId();
        } else if ("radio".equals(baseMediaBean.getItemType())) {
            itemUUID = baseMediaBean.getItemContainerId();
        } else if ("broadcast".equals(baseMediaBean.getItemType())) {
            itemUUID = baseMediaBean.getItemContainerId();
        } else if ("book".equals(baseMediaBean.getItemType())) {
            itemUUID = baseMediaBean.getItemContainerId();
        }

        mediaInfo.setItemUUID(itemUUID);
        mediaInfo.setMediaName(baseMediaBean.getItemTitle());
        mediaInfo.setMediaAuthor(baseMediaBean.getItemAuthor());
        String itemType = baseMediaBean.getItemType();
        itemType = TextUtils.equals(itemType, "music") ? "music" : itemType;
        mediaInfo.setMediaType(itemType);
        mediaInfo.setMediaGroupName(baseMediaBean.getItemContainerTitle());
        mediaInfo.setMediaImage(baseMediaBean.getItemImageUrl());
        // Favourite support and state come from LikeCheckUtils. Sharing is enabled only for song
        // beans, and play mode is read from FlowPlayBridge.
        mediaInfo.setFavorable(LikeCheckUtils.isLikeable(baseMediaBean));
        mediaInfo.setMediaPlaymode(FlowPlayBridge.getInstance().getPlayMode());
        mediaInfo.setFavored(LikeCheckUtils.isInLikedContainer(baseMediaBean));
        mediaInfo.setShareEnable(baseMediaBean instanceof BaseSongItemBean);
        mediaInfo.setGenre(baseMediaBean.getGenre());
        // Full JSON of the result is logged only for next-media queries.
        LogUtils.info(TAG, !isCurrent ? ("getNextMediaInfo() media: " + GsonUtils.convert2String(mediaInfo)) : ("getCurrentMediaInfo()"));
        return mediaInfo;
    }
    
    private BaseMediaBean onGetCurrentItem() {
        // A current video is converted to a BaseMediaBean and wins over the play list item.
        VideoBean videoBean = VideoPlayController.getInstance().getCurrentVideo();
        if (videoBean != null) {
            return videoBean.toBaseMediaBean();
        }
        return PlayListManager.getInstance().getCurrentMedia();
    }
    
    public int onGetCurrentIndex() {
        return PlayListManager.getInstance().getCurrentIndex();
    }

    @Override
    public boolean isPlayListEnable() {
        // The play list counts as available only while the app is in the foreground.
        return ActivityUtils.isAppForeground();
    }

    @Override
    @ResultCheck
    public boolean isLyricViewEnable() {
        // True only for a current "music" item while the app is in the foreground; video and other
        // types give false.
        BaseMediaBean mediaBean = onGetCurrentItem();
        if (mediaBean != null && "music".equals(mediaBean.getItemType())) {
            if (ActivityUtils.isAppForeground()) {
                return true;
            }
        }
        return false;
    }

    @Override
    @ResultCheck
    public void openLyric() {
        // Any non-zero precheck code stops the call silently, since this method returns nothing.
        if (preCheckOperateLyric(true) != 0) {
            return;
        }
        // The main screen is brought up before the lyric opens; closing skips this step.
        launchMain();
        GlobalControlManager.getInstance().openLyric();
    }

    @Override
    @ResultCheck
    public void closeLyric() {
        if (preCheckOperateLyric(false) != 0) {
            return;
        }
        GlobalControlManager.getInstance().closeLyric();
    }

    @Override
    public int preCheckOperateLyric(boolean isShow) {
        // Checks run in a fixed order and the first failing one decides the code. Not logged in
        // gives 10, an active player from CurrentPlayerManager gives 30, and no current media
        // gives 40.
        if (!AccountProxy.getInstance().isLoggedIn()) {
            return 10;
        }

        if (CurrentPlayerManager.getInstance().getPlayer() != null) {
            return 30;
        }

        BaseMediaBean mediaBean = PlayListManager.getInstance().getCurrentMedia();
        if (mediaBean == null) {
            return 40;
        }

        // Only music has lyrics; any other item type gives 30.
        if (!"music".equals(mediaBean.getItemType())) {
            return 30;
        }

        // Returns 20 when the lyric view is already in the requested state. For example, isShow
        // true with the lyric shown gives true ^ true = false, so the check fires.
        if (!(ActivityUtils.isLyricViewShow() ^ isShow)) {
            return 20;
        }
        return 0;
    }

    @Override
    public boolean isPlayListShow() {
        return ActivityUtils.isPlaylistShow();
    }

    @Override
    public boolean isPlayListEmpty() {
        return PlayListManager.getInstance().isEmpty();
    }

    @Override
    @ResultCheck
    public int openPlayList() {
        // A non-zero precheck code is returned to the caller unchanged.
        int ret = preCheckOperatePlayList(true);
        if (ret != 0) {
            return ret;
        }
        // The main screen is brought up before the play list opens.
        launchMain();
        GlobalControlManager.getInstance().openPlaylist();
        return 0;
    }

    @Override
    @ResultCheck
    public int closePlayList() {
        // Closing skips launchMain but uses the same precheck with show false.
        int ret = preCheckOperatePlayList(false);
        if (ret != 0) {
            return ret;
        }
        GlobalControlManager.getInstance().closePlaylist();
        return 0;
    }

    @Override
    public void openHistoryListPage(@CallIdParam("callId") long callId, int type, boolean isAutoPlay,
            AtomicAsyncCallback resultListener) {
        // Types outside 0..4 fall back to 0. For example, type 7 opens tab 0.
        if (type < 0 || type > 4) {
            type = 0;
        }
        // 当前已经显示当前页面
        if (ActivityUtils.isHistoryListTabShown(type) && !isAutoPlay) {
            resultListener.onAsyncResult(20);
            return;
        }
        // Without autoplay the caller gets 0 at once. The listener is then cleared, so the event
        // carries no callback and the page receiver cannot answer a second time.
        if (!isAutoPlay && resultListener != null) {
            resultListener.onAsyncResult(0);
            resultListener = null;
        }

        launchMain();
        AtomicEvent atomicEvent = new AtomicEvent();
        atomicEvent.setEventType(1);
        Bundle bundle = new Bundle();
        bundle.putString("pageName", "channel_history");
        bundle.putInt("classicType", type);
        bundle.putBoolean("isAutoPlay", isAutoPlay);
        atomicEvent.setEventParams(bundle);
        // With autoplay the listener travels in the event, and the page receiver reports the
        // result after it tries to play.
        atomicEvent.setAsyncCallback(resultListener);
        EventBus.getDefault().post(atomicEvent);
    }

    @Override
    public void closeHistoryListPage() {
        // Pops the router only when the history list is shown, so it never pops an unrelated page.
        if (ActivityUtils.isHistoryListShown()) {
            FlowRouter.getInstance().pop();
        }
    }

    @Override
    public boolean isVipUser() {
        // When the VIP API is not registered with TaesManager, the user is treated as non-VIP.
        IMusicVipContract musicVipContract = TaesManager.getInstance().getApi(IMusicVipContract.class);
        if(musicVipContract == null){
            return false;
        }
        return musicVipContract.isMusicVip();
    }

    @Override
    @ResultCheck
    public void openVipRechargePage() {
        // Posts the VIP page-open event without calling launchMain first.
        AtomicEvent atomicEvent = new AtomicEvent();
        Bundle bundle = new Bundle();
        atomicEvent.setEventType(1);
        bundle.putString("pageName", "vipPage");
        atomicEvent.setEventParams(bundle);
        EventBus.getDefault().post(atomicEvent);
    }

    @Override
    @ResultCheck
    public int getCurrentQualityLevel() {
        return QualityManager.getInstance().getCurrentQuality();
    }

    @Override
    @ResultCheck
    public void switchSourceQuality(int qualityLevel) {
        // A VIP quality requested by a non-VIP user is only logged; no event is posted.
        if(isVipQuality(qualityLevel) && !isVipUser()){
            LogUtils.info(TAG, "switchSourceQuality qualityLevel = " + qualityLevel + " ,is not vip");
            return;
        }
        AtomicEvent atomicEvent = new AtomicEvent();
        Bundle bundle = new Bundle();
        bundle.putInt("qualityLevel", qualityLevel);
        atomicEvent.setEventParams(bundle);
        // Event type 2 carries the requested quality level in the qualityLevel extra.
        atomicEvent.setEventType(2);
        EventBus.getDefault().post(atomicEvent);
    }

    @Override
    public boolean isQualitySelectPageOpen() {
        return ActivityUtils.isQualitySelectPageShown();
    }

    @Override
    public int operateQualitySelectPage(boolean isOpen) {
        // Opens or closes through openSoundEffeList or closeSoundEffeList and returns their code.
        return isOpen ? openSoundEffeList() : closeSoundEffeList();
    }

    @Override
    public boolean isVipQuality(int qualityLevel) {
        return QualityManager.getInstance().isHighQuality(qualityLevel);
    }

    @Override
    public boolean isLikeListOpen() {
        return ActivityUtils.isLikeListShown();
    }

    @Override
    public void isOpenFavorList(IAtomicAbility.AsyncAbilityResultListener<Integer> resultListener, int classicType) {
        // Reports 0 when the favourites tab of that type is shown and -1 otherwise.
        resultListener.asyncGetResult(ActivityUtils.isLikeListTabShown(classicType) ? 0 : -1);
    }

    @Override
    public void openFavorList(long callId, AtomicAsyncCallback resultListener,
            int classicType, boolean isAutoPlay) {
        // Same range rule as the history page: classicType outside 0..4 becomes 0.
        if (classicType < 0 || classicType > 4) {
            classicType = 0;
        }
        // An already visible tab without autoplay reports 20 and does nothing more.
        if (ActivityUtils.isLikeListTabShown(classicType) && !isAutoPlay) {
            resultListener.onAsyncResult(20);
            return;
        }
        // Unlike openHistoryListPage, the main screen is launched before the immediate reply is
        // sent.
        launchMain();
        if (!isAutoPlay) {
            // Without autoplay the result is 0 at once and the event carries no callback; with
            // autoplay the page receiver reports it.
            resultListener.onAsyncResult(0);
            resultListener = null;
        }
        AtomicEvent atomicEvent = new AtomicEvent();
        atomicEvent.setEventType(1);
        Bundle bundle = new Bundle();
        bundle.putString("pageName", "channel_like");
        bundle.putInt("classicType", classicType);
        bundle.putBoolean("isAutoPlay", isAutoPlay);
        atomicEvent.setEventParams(bundle);
        atomicEvent.setAsyncCallback(resultListener);
        EventBus.getDefault().post(atomicEvent);
    }

    @Override
    public void closeFavorList(IAtomicAbility.AsyncAbilityResultListener<Integer> resultListener) {
        // Pops the router and reports 0 only when the like list is open; otherwise it reports -1.
        if (isLikeListOpen()) {
            FlowRouter.getInstance().pop();
            resultListener.asyncGetResult(0);
        } else {
            resultListener.asyncGetResult(-1);
        }
    }

    @Override
    public int supportFavor() {
        // Reports 21016 with no current media, 0 when LikeCheckUtils finds the item likeable, and
        // 4006 otherwise.
        BaseMediaBean mediaBean = PlayListManager.getInstance().getCurrentMedia();
        if (mediaBean == null) {
            return 21016;
        }
        if (LikeCheckUtils.isLikeable(mediaBean)) {
            return 0;
        }
        return 4006;
    }

    @Override
    public int supportFavorSongList() {
        // Song-list favouriting is supported only when an album is set and no video is current.
        BaseAlbumBean albumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        VideoBean videoBean = CurrentVideoHolder.getInstance().getVideo();
        if (albumBean == null) {
            return 4006;
        }
        if (videoBean != null) {
            return 4006;
        }
        ILikeContract likeContract = TaesManager.getInstance().getApi(ILikeContract.class);
        // The album must be a music song list that the like API does not forbid; any other album
        // gives 4006.
        if ("music".equals(albumBean.getAlbumType()) && "music_song_list".equals(albumBean.getAlbumFrom())
                && !likeContract.getSongListFavorForbid(albumBean)) {
            return 0;
        }
        return 4006;
    }

    @Override
    public boolean isFirstUseSoundEffect() {
        return SoundEffectBridge.getInstance().isDefaultState();
    }

    @Override
    public boolean isSoundEffectPageEnable() {
        return SoundEffectBridge.getInstance().isSoundEffectEnabled();
    }

    @ResultCheck
    int openSoundEffeList() {
        // Both the open and the close path bring up the main screen first and return the control
        // manager's code.
        launchMain();
        return GlobalControlManager.getInstance().openSoundEffectList();
    }

    @ResultCheck
    int closeSoundEffeList() {
        launchMain();
        return GlobalControlManager.getInstance().closeSoundEffectList();
    }

    @Override
    @ResultCheck
    public int enableSoundEffect(boolean isEnable) {
        // Enabling turns on the effect list, and disabling turns off the effect; either way the
        // change is then broadcast.
        if (isEnable) {
            SoundEffectBridge.getInstance().useSoundEffectList(true);
        } else {
            SoundEffectBridge.getInstance().disableSoundEffect();
        }
        // The player controls refresh only when the player is visible, then listeners get a change
        // notice. The method always returns 0.
        if (ActivityUtils.isPlayerShow()) {
            EventBus.getDefault().post("PLAYER_CTRL_EVENT");
        }
        SoundEffectBridge.getInstance().notifyEffectChanged();
        return 0;
    }

    @Override
    @ResultCheck
    public int switchSoundEffect(int id) {
        // The bridge's result for the id is returned as is. The player controls refresh only when
        // the player is visible.
        int result = SoundEffectBridge.getInstance().useSoundEffectById(id);
        if (ActivityUtils.isPlayerShow()) {
            EventBus.getDefault().post("PLAYER_CTRL_EVENT");
        }
        return result;
    }

    @Override
    public int getLastSoundEffect() {
        return SoundEffectBridge.getInstance().getCurrentEffectId();
    }

    @Override
    public void getRecommendEffect(@CallIdParam("callId") long callId,
            AtomicAsyncCallback asyncCallback) {
        // Effects can be read only after the resource load succeeds; TAG is passed as the caller
        // tag.
        SoundEffectBridge.getInstance().initResource(new SoundEffectBridge.ResourceHandleCallback() {
            @Override
            public void onResourceHandleSuccess() {
                List<SoundEffectItemBean> effectItems = SoundEffectBridge.getInstance().getRecommendEffects();
                List<SoundEffectItemBean> filterEffectItems = new ArrayList<>();
                // The allow list from the music config is put into a HashSet so each effect id
                // check is a set lookup. Effects keep their original order.
                Set<Object> allowList = new HashSet<>(
                        MusicConfigManager.getInstance().getMusicStatusConfigBean().getEnabledEffectId());
                for (int i = 0; i < effectItems.size(); i++) {
                    SoundEffectItemBean bean = effectItems.get(i);
                    if (allowList.contains(bean.id)) {
                        LogUtils.info(TAG, "initData effectItems: " + "{name:" + bean.name + ", "
                                + "id:" + bean.id + ", "
                                + "backImageLink:" + bean.backImageLink + ", "
                                + "detailIconLink:" + bean.detailIconLink + ", "
                                + "listNamingIconLink:" + bean.listNamingIconLink + ", "
                                + "shareImageLink:" + bean.shareImageLink + ", "
                                + "listIconLink:" + bean.listIconLink + "}");
                        filterEffectItems.add(bean);
                    }
                }

                if (asyncCallback != null) {
                    // The allowed effects are sent as a JSON array; a load failure sends null
                    // instead.
                    asyncCallback.onAsyncResult(GsonUtils.convert2String(filterEffectItems));
                }
            }

            @Override
            public void onResourceHandleFailed(int code) {
                LogUtils.info(TAG, "init onResourceHandleFailed: code=" + code);
                if (asyncCallback != null) {
                    asyncCallback.onAsyncResult(null);
                }
            }
        }, TAG);

    }

    @Override
    @ResultCheck
    public boolean isAgreedUserProtocol() {
        // True only when the agreed key is set and the needs-update key is not; both default to
        // false when missing.
        return MMKV.mmkvWithID(AGREE_DECLARATION, MMKV.SINGLE_PROCESS_MODE).decodeBool(KEY_IS_AGREED, false)
                && !MMKV.mmkvWithID(AGREE_DECLARATION, MMKV.SINGLE_PROCESS_MODE).decodeBool(KEY_NEED_AGREED_UPDATE, false);
    }

    @Override
    @ResultCheck
    public int switchPreBroadcast() {
        // Uses task id 0; a manager result of 200 maps to 0 and anything else to 40.
        int ret = GlobalControlManager.getInstance().previousBroadcast(0L);
        return (ret == 200) ? 0 : 40;
    }

    @Override
    @ResultCheck
    public int switchNextBroadcast() {
        // Same mapping as switchPreBroadcast: 200 gives 0, every other value gives 40.
        int ret = GlobalControlManager.getInstance().nextBroadcast(0L);
        return (ret == 200) ? 0 : 40;
    }

    @Override
    public boolean isLiveProgram() {
        BaseMediaBean baseMediaBean = onGetCurrentItem();
        // Asks a new BroadcastHelper whether the current item, a video included, is the live
        // broadcast.
        return new BroadcastHelper().isCurrentBroadcast(baseMediaBean);
    }

    @Override
    public void getCurrentSpeedRatio(IAtomicAbility.AsyncAbilityResultListener<Float> resultListener) {
        // When speed change is not supported, the float 30.0 is sent through the same listener
        // that normally carries a speed ratio.
        if (!isSupportSpeedRatio()) {
            resultListener.asyncGetResult(30.0F);
            return;
        }
        float playSpeedRatio = FlowPlayBridge.getInstance().getSpeed();
        LogUtils.info(TAG, "getCurrentSpeedRatio playSpeedRatio = " + playSpeedRatio);
        resultListener.asyncGetResult(playSpeedRatio);
    }

    @Override
    public boolean isLyricViewShow() {
        return ActivityUtils.isLyricViewShow();
    }

    private boolean isSupportSpeedRatio() {
        MediaInfo mediaInfo = getCurrentMediaInfo();
        // Only a current item of media type "radio" supports speed change; a null MediaInfo gives
        // false.
        boolean ret = mediaInfo != null && TextUtils.equals("radio", mediaInfo.getMediaType());
        LogUtils.info(TAG, "isSupportSpeedRatio = " + ret);
        return ret;
    }

    @Override
    @ResultCheck
    public void setSpeedRatio(float speedRatio, IAtomicAbility.AsyncAbilityResultListener<Integer> resultListener) {
        boolean isSupportSpeedRatio = false;
        // Only the ratios 0.5, 1.0, 1.5 and 2.0 are accepted. These values are exact in float, so
        // the comparisons with double literals hold.
        if (speedRatio == 1.0f || speedRatio == 0.5 || speedRatio == 1.5 || speedRatio == 2.0f) {
            isSupportSpeedRatio = true;
        }
        LogUtils.info(TAG, "setSpeedRatio speedRatio = " + speedRatio);
        // Both the ratio and the media type must qualify. For example, 1.5 on radio sets the speed
        // and reports 0, while 1.25 on radio reports 30.
        if (isSupportSpeedRatio() && isSupportSpeedRatio) {
            FlowPlayBridge.getInstance().setSpeed(speedRatio);
            // After the speed is set, the player controls refresh and the speed overlay is closed.
            EventBus.getDefault().post("PLAYER_CTRL_EVENT");
            //退出倍速浮层
            EventBus.getDefault().post("PLAYER_CTRL_CLOSE_SPEEDRATIO_EVENT");
            resultListener.asyncGetResult(0);
        } else {
            resultListener.asyncGetResult(30);
        }
    }

    @Override
    public void playHistoryBackground(int type, boolean needConfirm,
            IAtomicAbility.AsyncAbilityResultListener<Integer> asyncCallback) {
        // Fetches the first history page (offset 0, count 20) for the given type and quick-plays
        // from it. Types outside 0..4 send no reply at all.
        if (type == 0) { // 音乐历史
            RequestUtils.sendRequest(HistoryRequestService.getInstance()
                    .getMusicHistory(AccountProxy.getInstance().getUserId(),
                            0,
                            20,
                            "",
                            "",
                            SourceInfoStorage.getInstance().getFirstPageSourceInfo("playhistory")), new RequestCallback<HistoryMusicResponseBean>() {
                @Override
                public void onResult(@NonNull HistoryMusicResponseBean bean) {
                    List<BaseSongItemBean> list = bean.getSongList();
                    if (list != null && !list.isEmpty()) {
                        StringBuilder builder = new StringBuilder();
                        // Joins every song id on the page. For example, ids "a" and "b" give
                        // "a,b," and the trailing comma is then removed, leaving "a,b".
                        for (BaseSongItemBean baseSongItemBean : list) {
                            builder.append(baseSongItemBean.getSong_id() + ",");
                        }
                        builder.deleteCharAt(builder.length() - 1); // 去掉最后的逗号
                        quickPlay("music", builder.toString(),"history", asyncCallback);
                    } else {
                        // An empty or missing list reports 50, and a request error reports -1.
                        asyncCallback.asyncGetResult(50);
                    }
                }

                @Override
                public void onError(@NonNull ServerErrorMessage message) {
                    asyncCallback.asyncGetResult(-1);
                }
            });
        } else if (type == 2) { // 电台历史
            RequestUtils.sendRequest(HistoryRequestService.getInstance()
                    .getRadioHistory(AccountProxy.getInstance().getUserId(), 0, 20), new RequestCallback<HistoryRadioResponseBean>() {
                @Override
                public void onResult(@NonNull HistoryRadioResponseBean bean) {
                    List<HistoryRadioItemBean> list = bean.getAlbumlist();
                    if (list != null && !list.isEmpty()) {
                        HistoryRadioItemBean historyRadioItemBean = list.get(0);
                        // Only the most recent radio album is played.
                        quickPlay("radio", historyRadioItemBean.getAlbum_id(), "history",asyncCallback);
                    } else {
                        // With needConfirm an empty radio history reports -1003 instead of 50.
                        if (needConfirm) {
                            asyncCallback.asyncGetResult(-1003);
                        } else {
                            asyncCallback.asyncGetResult(50);
                        }
                    }
                }

                @Override
                public void onError(@NonNull ServerErrorMessage message) {
                    asyncCallback.asyncGetResult(-1);
                }
            });
        } else if (type == 1) { // 有声歌单
            RequestUtils.sendRequest(HistoryRequestService.getInstance()
                    .getAlbumHistory(AccountProxy.getInstance().getUserId(),
                            0,
                            20,
                            ""), new RequestCallback<HistoryAlbumResponseBean>() {
                @Override
                public void onResult(@NonNull HistoryAlbumResponseBean bean) {
                    List<HistoryAlbumItemBean> list = bean.getAlbumlistHistoryAlbumResponseBean();
                    if (list != null && !list.isEmpty()) {
                        HistoryAlbumItemBean historyAlbumItemBean = list.get(0);
                        // Album history plays the newest album as type "music" with subtype
                        // "music_song_list" rather than "history".
                        quickPlay("music", historyAlbumItemBean.getAlbum_id(), 
                                "music_song_list", asyncCallback);
                    } else {
                        asyncCallback.asyncGetResult(50);
                    }
                }

                @Override
                public void onError(@NonNull ServerErrorMessage message) {
                    asyncCallback.asyncGetResult(-1);
                }
            });
        } else if (type == 3) { // 听书历史
            RequestUtils.sendRequest(HistoryRequestService.getInstance()
                    .getBookHistory(AccountProxy.getInstance().getUserId(),
                            0,
                            20,
                            ""), new RequestCallback<HistoryBookResponseBean>() {
                @Override
                public void onResult(@NonNull HistoryBookResponseBean bean) {
                    List<HistoryBookItemBean> list = bean.getBooklist();
                    if (list != null && !list.isEmpty()) {
                        HistoryBookItemBean historyBookItemBean = list.get(0);
                        // The newest book in the history is played as type "book".
                        quickPlay("book", historyBookItemBean.getBook_id(),"history", asyncCallback);
                    } else {
                        asyncCallback.asyncGetResult(50);
                    }
                }

                @Override
                public void onError(@NonNull ServerErrorMessage message) {
                    asyncCallback.asyncGetResult(-1);
                }
            });
        } else if (type == 4) { // 广播历史
            RequestUtils.sendRequest(HistoryRequestService.getInstance()
                    .getBroadcastHistory(AccountProxy.getInstance().getUserId(),
                            0,
                            20), new RequestCallback<HistoryBroadcastResponseBean>() {
                @Override
                public void onResult(@NonNull HistoryBroadcastResponseBean bean) {
                    List<HistoryBroadcastItemBean> list = bean.getList();
                    if (list != null && !list.isEmpty()) {
                        HistoryBroadcastItemBean historyItemBroadcastBean = list.get(0);
                        // The newest broadcast in the history is played by its album id.
                        quickPlay("broadcast", historyItemBroadcastBean.getAlbum_id(),"history",asyncCallback);
                    } else {
                        asyncCallback.asyncGetResult(50);
                    }
                }

                @Override
                public void onError(@NonNull ServerErrorMessage message) {
                    asyncCallback.asyncGetResult(-1);
                }
            });
        }
    }

    private void quickPlay(String type, String id, String subType,
            IAtomicAbility.AsyncAbilityResultListener<Integer> resultListener) {
        // Builds a feed item with only id, type and subtype filled; title, source, origin and
        // image are empty strings.
        IQuickPlayContract quickPlayContract = TaesManager.getInstance().getApi(IQuickPlayContract.class);
        QuickPlayFeedItem feedItem = new QuickPlayFeedItem();
        feedItem.setId(id);
        feedItem.setTitle("");
        feedItem.setType(type);
        feedItem.setSubType(subType);
        feedItem.setSourceInfo("");
        feedItem.setFrom("");
        feedItem.setImageUrl("");
        quickPlayContract.quickPlay(feedItem, new IQuickPlayContract.QuickPlayCallback() {
            @Override
            public void onPlayFailed(QuickPlayFeedItem item, int code, ServerErrorMessage message) {
                LogUtils.info(TAG, "quickPlay onPlayFailed " + item.getTitle() + " ,code = " + code);
                // Every play failure becomes -1 for the caller whatever its code; success becomes
                // 0.
                resultListener.asyncGetResult(-1);
            }

            @Override
            public void onPlaySuccess(QuickPlayFeedItem item) {
                resultListener.asyncGetResult(0);
                LogUtils.info(TAG, "quickPlay onPlaySuccess " + item.getTitle());
            }
        });
    }

    @Override
    public int playLikeSong(@CallIdParam("callId") long callId, AtomicAsyncCallback resultListener) {
        //播放喜欢列表,默认是歌曲列表
        openFavorList(callId, resultListener, 0, true);
        return 0;
    }

    @Override
    public int queryCurrentDisplayId() {
        return ContextHolder2.getDisplayId();
    }

    @Override
    @ResultCheck
    public void queryCurrentPlayMode(IAtomicAbility.AsyncAbilityResultListener<Integer> resultListener) {
        FlowPlayBridge flowPlayBridge = FlowPlayBridge.getInstance();
        // The play mode comes from FlowPlayBridge and is sent only when a listener is given.
        int modeNum = flowPlayBridge.getPlayMode();
        if (null != resultListener) {
            resultListener.asyncGetResult(Integer.valueOf(modeNum));
        }
    }

    @Override
    @ResultCheck
    public void sendUsageInfo(int psdId, int bluetoothConnectionState, int usage, int streamType,
            IAtomicAbility.AsyncAbilityResultListener<Integer> resultListener) {
        // The usage info is stored in OuterUsageManager in every case, before any reset is
        // decided.
        UsageInfo userInfo = new UsageInfo();
        userInfo.setPsdId(psdId);
        userInfo.setUsage(usage);
        userInfo.setBluetoothConnectionState(bluetoothConnectionState);
        userInfo.setStreamType(streamType);
        LogUtils.info(TAG, "userInfo:" + userInfo.toString());
        OuterUsageManager outerUsageManager = OuterUsageManager.getInstance();
        outerUsageManager.setUsageInfo(userInfo);
        // A reset happens only when the reported display id matches this app's display. It runs
        // for state 2 when psdId is not -1, and for state 0 in the else branch.
        if (userInfo.getPsdId() != -1 && (ContextHolder2.getDisplayId()
                == userInfo.getPsdId()) && userInfo.getBluetoothConnectionState() == 2) {
            LogUtils.info(TAG, "reset on connected");
            // The reset pauses with task id 0, marks the player for re-init, re-initialises TTS,
            // resets the play info and abandons audio focus, in that order.
            GlobalControlManager.getInstance().pause(0L);
            PlayController.getInstance().markReinit();
            TTSEngineManager.getInstance().initBtts(ContextHolder2.getContext());
            PlayController.getInstance().resetPlayInfoInit();
            AudioFocusGateway.getInstance().abandonFocus(false, null);
        } else if (userInfo.getBluetoothConnectionState() == 0
                && (ContextHolder2.getDisplayId() == userInfo.getPsdId())) {
            LogUtils.info(TAG, "reset on disconnected");
            GlobalControlManager.getInstance().pause(0L);
            PlayController.getInstance().markReinit();
            TTSEngineManager.getInstance().initBtts(ContextHolder2.getContext());
            PlayController.getInstance().resetPlayInfoInit();
            AudioFocusGateway.getInstance().abandonFocus(false, null);
        }
    }

    @Override
    @ResultCheck
    public void doPlayIndex(int index, IAtomicAbility.AsyncAbilityResultListener<Integer> resultListener) {
        int ret;
        BaseMediaBean mediaBean = onGetCurrentItem();
        // For a current broadcast item the index selects a channel from the loaded channel list;
        // otherwise it indexes the play list.
        if (null != mediaBean && mediaBean.getItemType().equals("broadcast")) {
            List<BroadcastFeedItem> broadcastFeedItems = BroadcastChannelManager.getInstance().loadChannelList();
            // A negative index, a null channel list or an index at or past the list size gives -1
            // without playing.
            if((index < 0) || (broadcastFeedItems == null) || (index >= broadcastFeedItems.size())) {
                LogUtils.info(TAG, "Index out of bounds");
                ret = -1;
            } else {
                ret = BroadcastChannelManager.getInstance().playIndexChannel(index);
            }
        } else if ((index < 0) || (index >= PlayListManager.getInstance().getPlayList().size())) {
            LogUtils.info(TAG, "Index out of bounds");
            ret = -1;
        } else {
            ret = GlobalControlManager.getInstance().playIndex(index);
        }
        
        if (null != resultListener) {
            // Only a result of -1 maps to 40; every other result maps to 0.
            int code = (ret == -1) ? 40 : 0;
            resultListener.asyncGetResult(code);
        }
    }

    @Override
    @ResultCheck
    public void isPermissionGranted(String permission, IAtomicAbility.AsyncAbilityResultListener<Integer> resultListener) {
        boolean ret = PermissionChecker.getInstance().isGranted(ContextHolder2.getContext(), permission);
        // Maps granted to 0 and not granted to -1.
        resultListener.asyncGetResult((ret) ? Integer.valueOf(0) : Integer.valueOf(-1));
    }

    @Override
    public void openCustomSongListPage(@CallIdParam("callId") long callId, boolean isAutoPlay,
            AtomicAsyncCallback resultListener) {
        // The custom song list counts as already shown when the settings page is showing; without
        // autoplay that reports 20.
        if (ActivityUtils.isSettingShow() && !isAutoPlay) {
            resultListener.onAsyncResult(20);
        } else {
            launchMain();
            // Without autoplay the caller gets 0 at once and the event carries no callback;
            // otherwise the page receiver reports later.
            if (!isAutoPlay) {
                resultListener.onAsyncResult(0);
                resultListener = null;
            }
            AtomicEvent atomicEvent = new AtomicEvent();
            atomicEvent.setEventType(1);
            Bundle bundle = new Bundle();
            bundle.putString("pageName", "channel_customSongList");
            bundle.putBoolean("isAutoPlay", isAutoPlay);
            atomicEvent.setEventParams(bundle);
            atomicEvent.setAsyncCallback(resultListener);
            EventBus.getDefault().post(atomicEvent);
        }
    }

    @Override
    @ResultCheck
    public void closeCustomSongListPage(IAtomicAbility.AsyncAbilityResultListener<Integer> resultListener) {
        // Pops the router and reports 0 only when the settings page is showing; otherwise it
        // reports -1.
        if (ActivityUtils.isSettingShow()) {
            FlowRouter.getInstance().pop();
            resultListener.asyncGetResult(0);
        } else {
            resultListener.asyncGetResult(-1);
        }
    }

    @Override
    @ResultCheck
    public void openSoundEffectPage(IAtomicAbility.AsyncAbilityResultListener<Integer> resultListener) {
        // Reports 20 when a fullscreen page is already shown; otherwise it opens the sound effect
        // page and reports 0 right after posting.
        if (ActivityUtils.isFullscreenShown()) {
            resultListener.asyncGetResult(20);
        } else {
            launchMain();
            AtomicEvent atomicEvent = new AtomicEvent();
            atomicEvent.setEventType(1);
            Bundle bundle = new Bundle();
            bundle.putString("pageName", "channel_soundEffectPage");
            atomicEvent.setEventParams(bundle);
            EventBus.getDefault().post(atomicEvent);
            resultListener.asyncGetResult(0);
        }
    }

    @Override
    @ResultCheck
    public void closeSoundEffectPage(IAtomicAbility.AsyncAbilityResultListener<Integer> resultListener) {
        // Pops the router and reports 0 only when a fullscreen page is shown; otherwise it reports
        // -1.
        if(ActivityUtils.isFullscreenShown()){
            FlowRouter.getInstance().pop();
            resultListener.asyncGetResult(0);
        } else {
            resultListener.asyncGetResult(-1);
        }
    }

    @Override
    public void isUserBound(int serviceId, AtomicAsyncCallback asyncCallback) {
        // Loads the bound services with the flag false. A load failure or a null response reports
        // -1.
        BindingManager.getInstance().getBindingServices(false, new BindingManager.ServicesFailureCallback() {
            @Override
            public void onServicesFailed() {
                if (asyncCallback != null) {
                    asyncCallback.onAsyncResult(-1);
                }
            }

            @Override
            public void onServicesLoaded(GetBindServiceV2Response response) {
                if (response == null) {
                    if (asyncCallback != null) {
                        asyncCallback.onAsyncResult(-1);
                    }
                    return;
                }
                boolean isBound = BindingManager.getInstance()
                        .isServiceBoundWithStatus(response.getService(), serviceId, ServiceBindConstant.IqtBindStatus.BIND);
                // An expired binding wins and gives -10; otherwise a bound service gives 0 and an
                // unbound one gives 40.
                int result = BindingManager.getInstance()
                        .isServiceBoundWithStatus(response.getService(), serviceId, ServiceBindConstant.IqtBindStatus.EXPIRED)
                        ? -10 : isBound ? 0 : 40;
                if (asyncCallback != null) {
                    asyncCallback.onAsyncResult(result);
                }
            }
        });
    }

    @Override
    @ResultCheck
    public void closeLikeList() {
        // Pops the router only when the like list is open and reports nothing.
        if (isLikeListOpen()) {
            FlowRouter.getInstance().pop();
        }
    }

    @Override
    public int preCheckOperatePlayList(boolean show) {
        // Checks run in order: no current media gives 40, then an active player from
        // CurrentPlayerManager or a scene album gives 30.
        BaseMediaBean mediaBean = PlayListManager.getInstance().getCurrentMedia();
        if (mediaBean == null) {
            return 40;
        }

        if (CurrentPlayerManager.getInstance().getPlayer() != null) {
            return 30;
        }

        if ("ALBUM_PLAYER_TYPE_SCENE".equals(PlayAlbumManager.getInstance().getAlbumPlayerType())) {
            return 30;
        }

        // Music, radio and book items pass, and so does any item in a mixed album; every other
        // type gives 30.
        if (!"music".equals(mediaBean.getItemType())
                && !"radio".equals(mediaBean.getItemType())
                && !"book".equals(mediaBean.getItemType())
                && !"ALBUM_PLAYER_TYPE_MIXED".equals(PlayAlbumManager.getInstance().getAlbumPlayerType())) {
            return 30;
        }

        // Returns 20 when the play list is already in the requested state. For example, show false
        // with the list hidden gives false ^ false = false, so the check fires.
        if (!(ActivityUtils.isPlaylistShow() ^ show)) {
            return 20;
        }
        return 0;
    }

    @Override
    public boolean hasInitCompleted() {
        return mInitCompleted;
    }

    @Override
    public InitCompleteListener getInitCompleteListener() {
        return mInitCompleteListener;
    }

    @Override
    public RunStateListener getRunStateListener() {
        return mRunStateListener;
    }

    @Override
    public int preCheckState(boolean forceForeground) {
        // Uses the defaults of no login requirement, bind service id -1 and no listener.
        return preCheckState(forceForeground, false, -1, null);
    }

    @Override
    public int preCheckState(boolean forceForeground, boolean shouldLogin, int shouldBindServiceId,
            IntResultListener resultListener) {
        // Builds the checker chain for protocol, login and binding first; its error code is read
        // only after the foreground steps below.
        ServiceAuthChecker checker = new ServiceAuthChecker().checkProtocol().checkLoginState(shouldLogin)
                .checkBind(shouldBindServiceId, resultListener);
        // A forced foreground request closes any playing video.
        if (forceForeground && VideoPlayController.getInstance().isVideoPlaying()) {
            VideoPlayController.getInstance().closeVideoPlayer();
        }
        if (forceForeground && ActivityUtils.hasActivityOrTask()) {
            // Existing activities are closed only when the user protocol has been agreed and some
            // activity or task exists.
            if (isAgreedUserProtocol()) {
                ActivityUtils.exitAllActivities();
            }
        }
        return checker.getErrorCode();
    }

    @Override
    public void setInitCompleted(boolean completed) {
        mInitCompleted = completed;
    }
    
    @Override
    public void registerInitCompleteListener(InitCompleteListener listener) {
        mInitCompleteListener = listener;
    }
    
    @Override
    public void registerRunStateListener(RunStateListener listener) {
        mRunStateListener = listener;
    }
    
    @Override
    public int isCurrentMediaTypeSupportReplay() {
        // Replay is always allowed while a video plays. For other items, no media or an empty item
        // type gives 40, and a live broadcast or a book gives 30.
        boolean isVideo = VideoPlayController.getInstance().isVideoPlaying()
                || VideoPlayController.getInstance().isVideoPlaying();
        BaseMediaBean mediaBean = onGetCurrentItem();
        if (!isVideo && mediaBean == null) {
            return 40;
        }
        if (!isVideo) {
            String itemType = mediaBean.getItemType();
            if (TextUtils.isEmpty(itemType)) {
                return 40;
            }
            if (isLiveProgram() || itemType.equals("book")) {
                return 30;
            }
        }
        return 0;
    }
    
    @Override
    public int closeVideoPlayer() {
        // Returns 0 when a playing video was closed and 40 when no video was playing.
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            VideoPlayController.getInstance().closeVideoPlayer();
            return 0;
        }
        return 40;
    }

    @ResultCheck
    public void playSemanticSearchResponse(SemanticResponseBean response, boolean forceForeground) throws Throwable {
        // Hands the response to SemanticManager's fusion search with an empty first argument.
        SemanticManager.getInstance().doFusionSearch("", response, forceForeground);
    }

    @Override
    @ResultCheck
    public int playSearchMedia(String searchId) {
        boolean ret = false;
        // Only an id equal to the latest stored mSearchId is played. Any other or empty id returns
        // 1 without touching playback.
        if (!TextUtils.isEmpty(searchId) &&
                TextUtils.equals(searchId, mSearchId)) {
            ret = true;
            Activity activity = ActivityUtils.getMainActivity();
            if (activity == null) {
                // Without a main activity there is no UI thread to post to, so 1 is returned.
                return 1;
            }
            // Reads the album type before the first "-". For example, "radio-semantic-1234.5678"
            // gives "radio", which picks the cast of mSearchResponse.
            String type = searchId.substring(0, searchId.indexOf("-"));
            switch (type) {
                case "music":
                    SemanticSearchMusicResponse musicResponse = (SemanticSearchMusicResponse) mSearchResponse;
                    List<BaseSongItemBean> songBeans = musicResponse.getSongList();
                    if (songBeans != null && !songBeans.isEmpty()) {
                        // Playback is posted to the UI thread, so 0 means it was scheduled, not
                        // that it has started.
                        activity.runOnUiThread(() -> handleSongList(songBeans, musicResponse.getReply()));
                    } else {
                        ret = false;
                    }
                    break;
                case "radio":
                    SemanticSearchRadioResponse radioResponse = (SemanticSearchRadioResponse) mSearchResponse;
                    AlbumSearchBean searchBean = radioResponse.getAlbum();
                    if (searchBean != null) {
                        // Replays the stored radio album with the same index and paging values
                        // that the search returned.
                        activity.runOnUiThread(() -> handleRadioList(searchBean,
                                radioResponse.getNowIndex(),
                                radioResponse.getTotal(),
                                radioResponse.getOffset(),
                                radioResponse.getSort()));
                    } else {
                        ret = false;
                    }
                    break;
                case "news":
                    SemanticSearchNewsResponse newsResponse = (SemanticSearchNewsResponse) mSearchResponse;
                    List<NewsItemBean> beans = newsResponse.getNewsList();
                    if (beans != null && !beans.isEmpty()) {
                        activity.runOnUiThread(() -> handleNewsList(beans, newsResponse.getReply()));
                    } else {
                        ret = false;
                    }
                    break;
                case "broadcast":
                    SemanticSearchBroadcastResponse broadcastResponse = (SemanticSearchBroadcastResponse) mSearchResponse;
                    BroadcastFeedItem broadcastBean = broadcastResponse.getBroadcast();
                    if (broadcastBean != null) {
                        activity.runOnUiThread(() -> handleBroadcastList(broadcastBean));
                    } else {
                        ret = false;
                    }
                    break;
                default:
                    ret = false;
                    break;
            }
        }
        // Returns 0 only when a playback task was posted and 1 in every other case.
        return !ret ? 1 : 0;
    }

    @Override
    @ResultCheck
    public void queryNextMediaInfo(IAtomicAbility.AsyncAbilityResultListener<String> resultListener) {
        AbilityResult result = new AbilityResult();
        // While a video plays the reply carries code 30 and no value.
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            result.setResultCode(30);
            resultListener.asyncGetResult(GsonUtils.convert2String(result));
            return;
        }
        int currentIndex = PlayListManager.getInstance().getCurrentIndex();
        // The next index comes from the play mode manager, so shuffle and repeat modes decide
        // which item counts as next.
        int targetIndex = PlayModeManagerProxy.getInstance().getNextIndex(currentIndex);
        List<BaseMediaBean> list = PlayListManager.getInstance().getPlayList();
        // An index at or past the list size gives code -1.
        if (targetIndex >= list.size()) {
            result.setResultCode(-1);
            resultListener.asyncGetResult(GsonUtils.convert2String(result));
            return;
        }
        BaseMediaBean mediaBean = list.get(targetIndex);
        MediaInfo info = translateBaseMediaBean(mediaBean, false);
        if (info == null) {
            result.setResultCode(-1);
            resultListener.asyncGetResult(GsonUtils.convert2String(result));
            return;
        }
        // Only music items are described; any other type gives code 30.
        if (!"music".equals(info.getMediaType())) {
            result.setResultCode(30);
            resultListener.asyncGetResult(GsonUtils.convert2String(result));
            return;
        }
        String nextMediaInfo = GsonUtils.convert2String(info);
        result.setResultCode(0);
        // On success the value is the MediaInfo JSON nested inside the AbilityResult JSON.
        result.setValue(nextMediaInfo);
        resultListener.asyncGetResult(GsonUtils.convert2String(result));
    }

    @Override
    public void playSceneFm(@CallIdParam("callId") long callId, String sceneId, AtomicAsyncCallback asyncCallback) {
        // Any playing video is closed before scene radio is handled.
        closeVideoPlayer();

        SceneRadioManager.PlayCallback scenePlayCallback = new SceneRadioManager.PlayCallback() {
            @Override
            public void onSceneListLoadSuccess() {
                // Once the scene list has loaded, switches to the manager's current scene and
                // passes this same callback, so the play outcome is reported through it.
                SceneRadio defaultScene  = SceneRadioManager.getInstance().getCurrentScene();
                SceneRadioManager.getInstance().switchToScene(defaultScene, this);
            }
            @Override
            public void onSceneListLoadFailed(@Nullable ServerErrorMessage errorMessage) {
                if (asyncCallback != null) {
                    asyncCallback.onAsyncResult(-1);
                }
            }
            @Override
            public void onSceneSongsLoadFailed(ServerErrorMessage errorMessage) {
                if (asyncCallback != null) {
                    asyncCallback.onAsyncResult(-1);
                }
            }
            @Override
            public void onPlaySuccess(String curScene) {
                // Reports 0, then posts the new scene id only when the control page is visible.
                if (asyncCallback != null) {
                    asyncCallback.onAsyncResult(0);
                }
                if (ActivityUtils.isControlShow()) {
                    SceneRadioIdChangeEventWrapper idChangeEventWrapper = new SceneRadioIdChangeEventWrapper(curScene);
                    EventBus.getDefault().post(idChangeEventWrapper);
                }
            }
        };

        SceneRadio curScene = SceneRadioManager.getInstance().getCurrentScene();
        boolean isPlayingScene = PlayAlbumManager.getInstance().isSceneAlbum();
        boolean sceneEmpty = TextUtils.isEmpty(sceneId);

        // With no scene id, a scene album that is already playing reports 20, and a paused one is
        // resumed and reports 0.
        if (sceneEmpty) {
            if (isPlayingScene) {
                //当前在场景电台中
                if (FlowPlayBridge.getInstance().isPlaying()) {
                    if (asyncCallback != null) {
                        asyncCallback.onAsyncResult(20);
                    }
                } else {
                    FlowPlayBridge.getInstance().resumeOrRetry();
                    if (asyncCallback != null) {
                        asyncCallback.onAsyncResult(0);
                    }
                }
            } else {
                //当前不在场景电台中
                if (curScene != null) {
                    //上次播放的场景电台非空
                    LogUtils.info(TAG, "play default scene");
                    SceneRadioManager.getInstance().setSceneSource("0");
                    SceneRadioManager.getInstance().switchToScene(curScene, scenePlayCallback);
                } else {
                    LogUtils.info(TAG, "play default scene failed");
                    if (asyncCallback != null) {
                        asyncCallback.onAsyncResult(-1);
                    }
                }
            }
        } else {
            if (isPlayingScene) {
                //当前在场景电台中
                if (curScene != null && sceneId.equals(curScene.getSceneId())) {
                    //当前场景
                    if (FlowPlayBridge.getInstance().isPlaying()) {
                        if (asyncCallback != null) {
                            asyncCallback.onAsyncResult(20);
                        }
                    } else {
                        SceneRadioManager.getInstance().setSceneSource("0");
                        FlowPlayBridge.getInstance().resumeOrRetry();
                        if (asyncCallback != null) {
                            asyncCallback.onAsyncResult(0);
                        }
                    }
                } else {
                    //非当前场景
                    LogUtils.info(TAG, "play default scene:" + sceneId);
                    // Any other requested id gets a new SceneRadio with only its id set, and
                    // playback switches to it.
                    SceneRadio scene = new SceneRadio();
                    scene.setSceneId(sceneId);
                    SceneRadioManager.getInstance().setSceneSource("0");
                    SceneRadioManager.getInstance().switchToScene(scene, scenePlayCallback);
                }
            } else {
                //当前不在场景电台中
                LogUtils.info(TAG, "play default scene:" + sceneId);
                SceneRadio scene = new SceneRadio();
                scene.setSceneId(sceneId);
                SceneRadioManager.getInstance().setSceneSource("0");
                SceneRadioManager.getInstance().switchToScene(scene, scenePlayCallback);
            }
        }

        // When the control page is not visible, an event of type 3 with an empty bundle is posted
        // on every path, whatever result was reported.
        if (!ActivityUtils.isControlShow()) {
            AtomicEvent atomicEvent = new AtomicEvent();
            atomicEvent.setEventParams(new Bundle());
            atomicEvent.setEventType(3);
            EventBus.getDefault().post(atomicEvent);
        }
    }

    public void openLikeList() {
    
    }
}
