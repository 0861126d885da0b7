/*
 * Lists the media commands and queries that the speech side issues to the player app; it is the
 * type that ISpeechEngine.getSpeechControlListener returns. Each method answers in one of three
 * ways: a void call that returns nothing, an int or boolean returned directly, or a result
 * delivered later through an AsyncAbilityResultListener typed Integer, String, Object or Float
 * (raw in a few places). Many controls exist both as a plain call and as a WithResult twin that
 * takes a listener. registerCallback supplies the PlayerCallback through which player state flows
 * back.
 */
package com.tencent.wecarflow.speech.interfaces;

import com.tencent.wecarflow.atomicability.LoginState;
import com.tencent.wecarflow.atomicability.MediaInfo;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.response.SemanticResponseBean;
import com.tencent.wecarspeech.commonability.IAtomicAbility;
import com.tencent.wecarspeech.wecarflowatomicability.model.NavigationInfo;

import java.util.ArrayList;
import java.util.List;

public interface MediaControlListener {

    /**
     * Takes the PlayerCallback that receives progress, play-status, media, lyric, login and focus
     * changes; the interface has no unregister method.
     */
    void registerCallback(PlayerCallback playerCallback);

    ArrayList<MediaInfo> getPlayListItems();

    /**
     * Plain form of fastRewindWithResult: same position argument, no result reported.
     */
    void fastRewind(long position);

    void openLoginPage();

    void openLyric();

    void closeAllPages();

    /**
     * Asynchronous: the outcome arrives through listener, not a return value.
     */
    void searchMusicAndPlay(String keyWord, boolean autoPlay, boolean showPayItem, IAtomicAbility.AsyncAbilityResultListener<Object> listener);

    /**
     * Paged query: page and size select the slice, and the answer comes back as an Object through
     * listener.
     */
    void queryPlayable(String albumName, int page, int size, IAtomicAbility.AsyncAbilityResultListener<Object> listener);

    void playBySemantic(long taskId, String semantic);

    void fastForward(long position);

    /**
     * taskId-keyed calls such as this one, closeApp, addFavorite and the mode switches return
     * nothing, so the caller cannot see the outcome here.
     */
    void cancelFavorite(long taskId);

    void closeApp(long taskId);

    void openFavorite(long taskId, String semantic);

    void playSceneRadio(List<String> codes, boolean ifPlay);

    void playSceneRecommend(List<String> codes, boolean isShowPlayerPage);

    void refreshPlayer();

    void addFavorite(long taskId, String domain);

    void openApp(long taskId, String semantic);

    /**
     * The result is reported through listener.
     */
    void searchRadio(String radioName, boolean isPlay, boolean showPayItem, String radioNo, IAtomicAbility.AsyncAbilityResultListener<Object> listener);

    /**
     * Takes a display id, as openPlayDetail does and as queryCurrentDisplayId returns; the boolean
     * result comes back at once, unlike the listener-based page openers.
     */
    boolean openUserCenter(int displayId);

    /**
     * Plain form of seekToWithResult; the second flag is named ifPrepareToPlay here and isResume
     * there, and no result is reported.
     */
    void seekTo(long position, boolean ifPrepareToPlay);

    int getAudioSessionId();

    void closeFavorite(long taskId, String semantic);

    void playFavorite(long taskId, String semantic);

    /**
     * Takes an open flag, yet closeLikeList exists separately; both return an int code directly.
     */
    int openLikeList(boolean open);

    /**
     * Sets a network auth flag; PlayerCallback.onNetRequest carries a flag of the same kind back.
     */
    void setNetAuth(boolean auth);

    /**
     * WithResult twin of seekTo; the Integer outcome arrives through listener rather than a return
     * value.
     */
    void seekToWithResult(long position, boolean isResume, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    /**
     * listener comes first, then the list index and whether the user asked.
     */
    void openFavorList(IAtomicAbility.AsyncAbilityResultListener<Integer> listener, int index, boolean byUser);

    void fastRewindWithResult(long position, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    void switchNextWithResult(long position, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    void switchPreWithResult(long position, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    /**
     * favor and cancelFavor take only a listener, while addFavorite and cancelFavorite take a
     * taskId and return nothing.
     */
    void favor(IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    void doPlayWithResult(IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    void doPauseWithResult(IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    void cancelFavor(IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    void playRecommendWithResult(IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    void fastForwardWithResult(long position, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    /**
     * The listener here is a raw type, so the signature does not fix the result type;
     * doStopWithResult and openHistoryPlayList are the same.
     */
    void playLikeSong(IAtomicAbility.AsyncAbilityResultListener listener);

    void doStopWithResult(IAtomicAbility.AsyncAbilityResultListener listener);

    /**
     * Read side of updateNavigation; both use the same NavigationInfo model.
     */
    NavigationInfo getNavigationInfo();

    String getSecondaryConfig();

    String getPrimaryConfig();

    /**
     * Returns a boolean directly, unlike playRecommend(boolean foreground), which returns nothing.
     */
    boolean launchForeground();

    /**
     * The three mode switches (repeat, sequential, shuffle) each take only a taskId; changeMode
     * and changeModeWithResult take an int mode instead.
     */
    void switchToRepeatMode(long taskId);

    void switchToSequentialMode(long taskId);

    void updateNavigation(NavigationInfo info);

    void setContextualModel(String id);

    /**
     * param picks which sound-effect value is read; this interface does not fix the meaning of its
     * int values.
     */
    int getSoundEffectValue(int param);

    int getAudioFocusState();

    /**
     * isLoginRequired also picks the pre-check that runs before the search.
     */
    void playSemanticSearch(String query, SemanticResponseBean result, boolean isLoginRequired);

    void speakCurrentSong(long taskId);

    /**
     * Synchronous play that returns an int code; doPlayWithResult and onPlay are the
     * listener-based and uniqueId-based forms.
     */
    int doPlay();

    void switchToShuffleMode(long taskId);

    void operatePlayList(long taskId, boolean open);

    void resetPlayer();

    /**
     * Returns an int; isCurrentSupportChangeMode(mode) checks one mode at a time.
     */
    int getSupportPlayMode();

    int getSoundEffectStatus();

    void searchBroadcast(String keyWord, boolean autoPlay, boolean showPayItem,
                       IAtomicAbility.AsyncAbilityResultListener<Object> listener);

    /**
     * foreground brings the app to the foreground first when the main page is not showing.
     */
    void playRecommend(boolean foreground);

    /**
     * Four arguments describe the channel request: from, type and extro as Strings plus a service
     * id; the result is a boolean.
     */
    boolean openFlowChannel(String from, String type, String extro,
                            int serviceId);

    void searchNewsAndPlay(String keyWord, boolean autoPlay, boolean showPayItem,
                        IAtomicAbility.AsyncAbilityResultListener<Object> listener);

    /**
     * Reports one play operation: playOp, the media described as a String, success, a code and
     * extra text.
     */
    void reportPlayEvent(int playOp, String mediaInfo, boolean isSuccess, int code, String extra);

    boolean openPlayDetail(int displayId);

    LoginState getLoginState();

    void onSemanticSearchFailed(BaseResponseBean bean, String from);

    /**
     * Although the parameter is a boolean, the answer is delivered as an Integer through listener.
     */
    void canAdjustProgress(boolean adjust, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    /**
     * canPlayNext and canPlayPre return booleans directly; isFirst and isLast are separate boolean
     * queries.
     */
    boolean canPlayNext();

    boolean canPlayPre();

    void cancelFavorSongList(IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    void changeMode(int mode);

    void changeModeWithResult(int mode, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    void checkAccountState(int type, int state, boolean show);

    void clickBanner(String bannerId, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    void clickBook(String bookId, String bookName, String extra);

    void clickRecommend(String recommendId);

    /**
     * Takes the same fromSpeech flag as onPlay, onPause, launchPageByMetaData and
     * playAreaContentData; the Integer outcome arrives through listener.
     */
    void clickRecommendMediaAlbum(String albumId, boolean play, boolean fromSpeech, int index,
                                  IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    void clickSearchProgramItem(String programId);

    void clickSearchSingerItem(int index, String singerId, boolean play);

    void closeCustomSongListPage(IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    void closeFavorList(IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    /**
     * The closers for the history list, like list, play list and video player return int codes
     * directly. The closers for the favor list, custom song list and sound-effect page report
     * through a listener instead.
     */
    int closeHistoryPlayList();

    int closeLikeList();

    void closeLyric();

    int closePlayList();

    void closeSoundEffectPage(IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    int closeVideoPlayer();

    void doPlayIndex(int index, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    int enableSoundEffect(boolean enable);

    void favorSongList(IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    /**
     * Queries typed AsyncAbilityResultListener<String> deliver their data as a single String, as
     * here and in the banner, book, entry, recommend and scene getters.
     */
    void getAreaContentData(int areaType, IAtomicAbility.AsyncAbilityResultListener<String> listener);

    void getBannerRollOut(IAtomicAbility.AsyncAbilityResultListener<String> listener);

    void getBookInfo(IAtomicAbility.AsyncAbilityResultListener<String> listener);

    MediaInfo getCurrentMediaInfo();

    void getCurrentMusicLyric(IAtomicAbility.AsyncAbilityResultListener<Object> listener);

    int getCurrentQualityLevel();

    /**
     * The speed ratio arrives as a Float; setSpeedRatio takes a float and answers with an Integer.
     */
    void getCurrentSpeedRatio(IAtomicAbility.AsyncAbilityResultListener<Float> listener);

    void getEntryInfoList(int type, IAtomicAbility.AsyncAbilityResultListener<String> listener);

    int getLastSoundEffect();

    void getOfficialSongListRollOut(IAtomicAbility.AsyncAbilityResultListener<String> listener);

    int getPlayStatus();

    void getRecommendEffect(IAtomicAbility.AsyncAbilityResultListener<String> listener);

    void getRecommendInfo(String type, IAtomicAbility.AsyncAbilityResultListener<String> listener);

    void getRecommendMediaAlbums(int type, IAtomicAbility.AsyncAbilityResultListener<String> listener);

    void getSceneDataListRollOut(String sceneId, IAtomicAbility.AsyncAbilityResultListener<String> listener);

    /**
     * Returns an int, not a boolean, though named as a yes/no query; isCurrentSupportChangeMode is
     * the same.
     */
    int isCurrentMediaTypeSupportReplay();

    int isCurrentSupportChangeMode(int mode);

    boolean isFirst();

    boolean isFirstUseSoundEffect();

    boolean isHistoryPlayListOpen();

    boolean isInPlayerDetailsPage();

    boolean isLast();

    boolean isLikeListOpen();

    boolean isLiveProgram();

    boolean isLyricViewEnable();

    boolean isLyricViewShow();

    /**
     * As in openFavorList, the listener comes before the other argument here.
     */
    void isOpenFavorList(IAtomicAbility.AsyncAbilityResultListener<Integer> listener, int type);

    /**
     * permission is passed as a String, and the grant result comes back as an Integer through
     * listener.
     */
    void isPermissionGranted(String permission, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    boolean isPlayListEmpty();

    boolean isPlayListEnable();

    boolean isPlayListShow();

    boolean isPlaying();

    boolean isQualitySelectPageOpen();

    boolean isSoundEffectPageEnable();

    /**
     * The bound state for the given type comes back as an Object.
     */
    void isUserBound(int type, IAtomicAbility.AsyncAbilityResultListener<Object> listener);

    boolean isVipQuality(int quality);

    boolean isVipUser();

    void launchPage(String page, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    void launchPageByMetaData(String metaData, boolean fromSpeech, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    /**
     * onNext, onPre, onPlay and onPause take a uniqueId like ISpeechEngine's TTS and task calls;
     * onStop takes none.
     */
    void onNext(long uniqueId);

    void onPause(long uniqueId, boolean fromSpeech);

    void onPlay(long uniqueId, boolean fromSpeech);

    void onPre(long uniqueId);

    void onStop();

    void openCustomSongListPage(boolean open, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    /**
     * Reports both ways: it returns an int and also takes a raw-typed listener.
     */
    int openHistoryPlayList(int type, boolean play, IAtomicAbility.AsyncAbilityResultListener listener);

    int openMusicPage();

    void openOfficialSongListPage(String songListId, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    int openPlayList();

    int openRadioPage();

    void openSearchSingerDetail(String singerId, int index);

    void openSongListDetailsPage(String songListId, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    void openSoundEffectPage(IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    void openVipRechargePage();

    int operateQualitySelectPage(boolean open);

    void playAreaContentData(String id, int areaType, int index, int position, boolean fromSpeech,
                             IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    void playHistoryBackground(int type, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    void playOfficialSongList(String songListId, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    void playSceneData(String sceneId, int index, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    void playSceneFm(String sceneId, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    int playSearchMedia(String mediaId);

    /**
     * The preCheck calls return an int for opening or closing the lyric view or play list,
     * separate from openLyric, closeLyric, openPlayList and closePlayList.
     */
    int preCheckOperateLyric(boolean open);

    int preCheckOperatePlayList(boolean open);

    /**
     * Returns an int display id, the kind openUserCenter and openPlayDetail take.
     */
    int queryCurrentDisplayId();

    void queryCurrentPlayMode(IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    void queryNextMediaInfo(IAtomicAbility.AsyncAbilityResultListener<String> listener);

    void replayCurrent();

    void replayCurrentWithResult(IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    /**
     * The three search methods take a page number and deliver results as a String; queryPlayable
     * also takes a page size.
     */
    void searchProgram(String keyword, int page, IAtomicAbility.AsyncAbilityResultListener<String> listener);

    void searchSongByName(String name, int page, IAtomicAbility.AsyncAbilityResultListener<String> listener);

    void searchSongBySinger(String singer, int page, IAtomicAbility.AsyncAbilityResultListener<String> listener);

    void sendUsageInfo(int type, int action, int value, int extra, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    void setSceneDataWithResult(String sceneData, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    void setSpeedRatio(float ratio, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    int supportFavor();

    int supportFavorSongList();

    int switchNextBroadcast();

    int switchPreBroadcast();

    /**
     * Takes an effect int and returns a code; getLastSoundEffect and getSoundEffectStatus read the
     * related state.
     */
    int switchSoundEffect(int effect);

    /**
     * Void, unlike the other quality calls: operateQualitySelectPage and getCurrentQualityLevel
     * return ints, and isVipQuality checks one quality.
     */
    void switchSourceQuality(int quality);
}
