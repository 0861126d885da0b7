/*
 * Connects the app's playback layer to a set of shared singletons: the player core
 * (PlayController), a package-keyed media list (PlayList, called "server" here), the app-side list
 * (PlayListManager, called "client"), play-mode handling, sound effects and audio focus. Incoming
 * BaseMediaBean lists are converted to MediaBean and stored in PlayList under this app's package
 * name. Player events flow the other way: they are forwarded to FlowPlayBridge and reported
 * through PlayEventReporter and NetReportHelper. initPlayProxy does the one-time setup; it
 * initialises the player, registers listeners, reconciles the two lists and publishes readiness
 * through playerReady.
 */
package com.tencent.wecarflow.playback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.taes.util.ThreadPool;
import com.tencent.wecarflow.bean.BaseBookItemBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BroadcastMediaBean;
import com.tencent.wecarflow.bean.NewsMediaBean;
import com.tencent.wecarflow.manager.QualityManager;
import com.tencent.wecarflow.media.bean.CarBrandBean;
import com.tencent.wecarflow.media.bean.CarModelBean;
import com.tencent.wecarflow.media.bean.EditableParamItem;
import com.tencent.wecarflow.media.bean.EditablePresetEffectItem;
import com.tencent.wecarflow.media.bean.MediaBean;
import com.tencent.wecarflow.media.bean.SoundEffectItemBean;
import com.tencent.wecarflow.media.player.PlayServiceControl;
import com.tencent.wecarflow.media.player.cache.CustomMusicCacheHelper;
import com.tencent.wecarflow.player.database.PlayerDatabase;
import com.tencent.wecarflow.media.player.effect.SoundEffectManager;
import com.tencent.wecarflow.media.player.cache2.PlayerPreloader;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarflow.playback3.StrategyListener;
import com.tencent.wecarflow.audiofocus2.AudioFocusGateway;
import com.tencent.wecarflow.playback2.BasePlayModeManager;
import com.tencent.wecarflow.playback2.PlayList;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback2.PlayModeManagerProxy;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.report.NetReportHelper;
import com.tencent.wecarflow.tts.TTSEngineManager;
import com.tencent.wecarflow.tts.libbtts.TtsDeviceConfig;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.SongUrlUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds almost no playback state itself: only the main-thread handler, the readiness flag, the
 * one-shot sound-effect flag, the init guard and the single listener live here, and everything
 * else is read from the singletons on each call.
 */
public class PlayProxy {
    /**
     * Bound to the main looper; used to run cross-package index changes, play-mode notifications
     * and the delayed index hand-off in syncPlayList on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Becomes true at the end of initPlayer; postValue is used so it can be set from any thread,
     * and observers receive it on the main thread.
     */
    protected MutableLiveData<Boolean> playerReady = new MutableLiveData<>();
    /**
     * Set once play() has started sound-effect resource loading and never cleared, so that loading
     * is started at most once by this instance.
     */
    private boolean soundEffectInitStarted;

    protected void setDeviceId(String deviceId) {
        LogUtils.warn("Player_PlayProxy", "setDeviceId ");
        TtsDeviceConfig.setDeviceId(deviceId);
    }

    /**
     * The car model id is passed straight through as the sound-effect mode.
     */
    protected void setCarModel(int carId) {
        LogUtils.warn("Player_PlayProxy", "setCarModel modelId: " + carId);
        SoundEffectManager.getInstance().setEffectMode(carId);
    }

    protected List<CarBrandBean> getCarBrandList() {
        LogUtils.warn("Player_PlayProxy", "getCarBrandList");
        return SoundEffectManager.getInstance().getCarBrandList();
    }

    protected List<CarModelBean> getCarModelList(int carBrandId) {
        LogUtils.warn("Player_PlayProxy", "getCarModelList brandId: " + carBrandId);
        return SoundEffectManager.getInstance().getCarModelList(carBrandId);
    }

    protected void requestAudioFocus() {
        LogUtils.warn("Player_PlayProxy", "requestAudioFocus"); //申请媒体焦点
        AudioFocusGateway.getInstance().requestFocus();
    }

    protected int getAudioFocus() {
        LogUtils.warn("Player_PlayProxy", "getAudioFcous "); //获取媒体焦点
        int ret = AudioFocusGateway.getInstance().getFocusState();
        LogUtils.info("Player_PlayProxy", "getAudioFocus " + ret); //获取媒体焦点
        return ret;
    }

    /**
     * Converts every bean with toMediaBean and hands the whole converted list to resetList, which
     * replaces what PlayList holds for this package; the mode manager is then given the new tail
     * count.
     */
    protected void addPlayListTail(List<? extends BaseMediaBean> baseMediaBeans, int newTail) {
        LogUtils.warn("Player_PlayProxy", "addPlayListTail");
        List<MediaBean> mediaBeans = new ArrayList<>();
        for (BaseMediaBean baseMediaBean : baseMediaBeans) {
            mediaBeans.add(toMediaBean(baseMediaBean));
        }
        String packageName = ContextHolder2.getContext().getPackageName();
        PlayList.getInstance().resetList(packageName, mediaBeans);
        PlayModeManagerProxy.getInstance().setTail(newTail);
        LogUtils.info("Player_PlayProxy", "addPlayListTail size" + baseMediaBeans.size() + " tailSize = " + newTail);
    }

    /**
     * Converts every bean and replaces this package's list in PlayList; the mode manager's total
     * becomes the input size, so the list and the total stay equal in length.
     */
    protected void setPlayList(List<? extends BaseMediaBean> baseMediaBeans) {
        LogUtils.warn("Player_PlayProxy", "setPlayList");
        List<MediaBean> mediaBeans = new ArrayList<>();
        for (BaseMediaBean baseMediaBean : baseMediaBeans) {
            mediaBeans.add(toMediaBean(baseMediaBean));
        }
        String packageName = ContextHolder2.getContext().getPackageName();
        PlayList.getInstance().resetList(packageName, mediaBeans);
        PlayModeManagerProxy.getInstance().setTotal(baseMediaBeans.size());
        LogUtils.info("Player_PlayProxy", "setPlayList size" + baseMediaBeans.size());

    }

    protected void removePlayList() {
        LogUtils.warn("Player_PlayProxy", "removePlayList");
        PlayList.getInstance().clearPlayList();
    }

    protected int getHeadOffset() {
        LogUtils.warn("Player_PlayProxy", "getFirst");
        return PlayModeManagerProxy.getInstance().getHeadOffset();
    }

    protected int getTailOffset() {
        LogUtils.warn("Player_PlayProxy", "getLast");
        return PlayModeManagerProxy.getInstance().getTailOffset();
    }


    /**
     * The volume call always runs; the analytics event is sent only on API 19 and above.
     */
    protected void decreaseVolume() {
        LogUtils.warn("Player_PlayProxy", "decreaseVolume ");
        PlayController.getInstance().decreaseVolume();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            EventProxy.userActionWithSource("v_volume_up", "v_volume_up", "", "100905", "", "", "", "");
        }
    }

    protected void resumeVolume() {
        LogUtils.warn("Player_PlayProxy", "resumeVolume ");
        PlayController.getInstance().resumeVolume();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            EventProxy.userActionWithSource("v_volume_down", "v_volume_down", "", "100906", "", "", "", "");
        }

    }


    protected float getPlaySpeed() {
        return PlayController.getInstance().getPlaySpeed();
    }

    protected void setPlaySpeed(float speed) {
        PlayController.getInstance().setPlaySpeed(speed);
    }

    /**
     * Pattern shared by the editable-effect setters below: the value goes to the play service only
     * when it reports ready. It is always stored in SoundEffectManager, and SoundEffectManager's
     * result is what the caller gets, so a value set before the service is ready is still kept
     * locally.
     */
    protected int setEditableStringParam(int effectId, String s, String s1) {
        LogUtils.warn("Player_PlayProxy", "setEditableEffectStringParam effectId: " + effectId + ", paramName: " + s + ", value: " + s1);
        if (PlayServiceControl.getInstance().isReady()) {
            PlayServiceControl.getInstance().setEditableEffectStringParam(effectId, s,s1);
        }
        return SoundEffectManager.getInstance().setEditableEffectStringParam(effectId, s, s1);
    }

    protected int setEditableStringParams(int effectId, String[] strings, String[] strings1) {
        LogUtils.warn("Player_PlayProxy", "setEditableEffectStringParams effectId: " + effectId + ", paramNames: " + Arrays.toString(strings)+ ", values: " + Arrays.toString(strings1));
        if (PlayServiceControl.getInstance().isReady()) {
            PlayServiceControl.getInstance().setEditableEffectStringParams(effectId, strings,strings1);
        }
       return SoundEffectManager.getInstance().setEditableEffectStringParams(effectId, strings, strings1);
    }

    protected int setEditableFloatParam(int effectId, String s, float v) {
        LogUtils.warn("Player_PlayProxy", "setEditableEffectFloatParam effectId: " + effectId + ", paramName: " + s + ", value: " + v);
        if (PlayServiceControl.getInstance().isReady()) {
            PlayServiceControl.getInstance().setEditableEffectFloatParam(effectId, s,v);
        }
        return SoundEffectManager.getInstance().setEditableEffectFloatParam(effectId, s, v);
    }

    protected int setEditableFloatParams(int effectId, String[] strings, float[] values) {
        LogUtils.warn("Player_PlayProxy", "setEditableEffectFloatParam effectId: " + effectId + ", paramNames: " + Arrays.toString(strings) + ", values: " + Arrays.toString(values));
        if (PlayServiceControl.getInstance().isReady()) {
            PlayServiceControl.getInstance().setEditableEffectFloatParams(effectId, strings,values);
        }
        return SoundEffectManager.getInstance().setEditableEffectFloatParams(effectId, strings, values);
    }

    /**
     * Same split as the setters above: the service is told only when ready, and the returned code
     * comes from SoundEffectManager.useEffect.
     */
    protected int useSoundEffect(int effectId) {
        LogUtils.warn("Player_PlayProxy", "useSoundEffect effectId: " + effectId);
        if (PlayServiceControl.getInstance().isReady()) {
            PlayServiceControl.getInstance().useSoundEffect(effectId);
        }
        return SoundEffectManager.getInstance().useEffect(effectId);
    }

    protected List<EditablePresetEffectItem> getEditablePresetEffectItemList(int effectId) {
        LogUtils.warn("Player_PlayProxy", "getEditablePresetEffectItemList effectId: " + effectId);
        return SoundEffectManager.getInstance().getEditablePresetEffectItemList(effectId);
    }

    protected void seekTo(long milliseconds) {
        LogUtils.warn("Player_PlayProxy", "seekTo position: " + milliseconds);
        PlayController.getInstance().seekTo(milliseconds);
    }

    protected void setSeeking(boolean seeking) {
        PlayController.getInstance().setSeeking(seeking);
    }

    /**
     * The service-side effect is disabled only when the service is ready; the local effect state
     * is cleared in every case.
     */
    protected void disableSoundEffect() {
        LogUtils.warn("Player_PlayProxy", "disableSoundEffect");
        if (PlayServiceControl.getInstance().isReady()) {
            PlayServiceControl.getInstance().disableSoundEffect();
        }
        SoundEffectManager.getInstance().clearEffect();
    }

    protected List<EditableParamItem> getEditableParamItemList(int effectId) {
        LogUtils.warn("Player_PlayProxy", "getEditableEffectParamItemList effectId: " + effectId);
        return SoundEffectManager.getInstance().getEditablePresetEffectParamList(effectId);
    }

    protected boolean isBuffering() {
        return PlayController.getInstance().isBuffering();
    }

    /**
     * Together with isPausedByUser, this reports whether the last play or pause came from the
     * user, as tracked by PlayController.
     */
    public boolean isPlayByUser() {
        return PlayController.getInstance().isPlayByUser();
    }

    public boolean isPausedByUser() {
        return PlayController.getInstance().isPausedByUser();
    }

    protected boolean isPausing() {
        return PlayController.getInstance().isPausing();
    }

    public boolean isInBroadcastTime() {
        return PlayController.getInstance().isInBroadcastTime();
    }

    protected boolean isPlaying() {
        return PlayController.getInstance().isPlaying();
    }

    protected boolean isLooping() {
        return PlayController.getInstance().isSeekable();
    }

    protected boolean isMusicMode() {
        return PlayModeManagerProxy.getInstance().isMusicMode();
    }

    protected List<SoundEffectItemBean> getRecommendEffects() {
        LogUtils.warn("Player_PlayProxy", "getRecommendEffect");
        return SoundEffectManager.getInstance().getRecommendEffectList();
    }

    /**
     * The target index is computed by the current play-mode manager, so the result depends on the
     * mode (for example repeat or shuffle) set through setPlayMode or switchPlayMode.
     */
    protected int getNextIndex(int curPosition) {
        LogUtils.warn("Player_PlayProxy", "next");
        int nextPotision = PlayModeManagerProxy.getInstance().getNextIndex(curPosition);
        LogUtils.info("Player_PlayProxy", "get next, current: " + curPosition + ", target: " + nextPotision);
        return nextPotision;
    }

    protected int getCurrentPlayMode() {
        return PlayModeManagerProxy.getInstance().getPlayMode();
    }

    /**
     * Saved through a Context, so the chosen mode is persisted by the mode manager, not only held
     * in memory.
     */
    protected void setPlayMode(int mode) {
        LogUtils.warn("Player_PlayProxy", "setPlayMode " + mode);
        PlayModeManagerProxy.getInstance().savePlayMode(ContextHolder2.getContext(), mode);
    }

    protected int getPreviousIndex(int curPosition) {
        LogUtils.warn("Player_PlayProxy", "pre");
        int preIndex = PlayModeManagerProxy.getInstance().getPreIndex(curPosition);
        LogUtils.info("Player_PlayProxy", "get pre, current: " + curPosition + ", target: " + preIndex);
        return preIndex;
    }


    /**
     * Reads the current index from PlayList, the list this class writes under its package name.
     */
    private int getPlayIndex() {
        LogUtils.warn("Player_PlayProxy", "getPlayIndex");
        return PlayList.getInstance().getCurrentIndex();
    }

    protected long getUploadPosition() {
        return PlayController.getInstance().getUploadPosition();
    }

    protected long getDuration() {
        return PlayController.getInstance().getDuration();
    }

    protected long getCurrentPosition() {
        return PlayController.getInstance().getCurrentPosition();
    }

    /**
     * The next mode is chosen by PlayModeManagerProxy; onPlayModeChanged, registered in
     * initPlayProxy, then notifies the listener.
     */
    protected void switchPlayMode() {
        LogUtils.warn("Player_PlayProxy", "switchPlayMode");
        PlayModeManagerProxy.getInstance().switchPlayMode(ContextHolder2.getContext());
    }

    /**
     * Moves the app-side list (PlayListManager) to the index; used when PlayList was the source
     * during syncPlayList.
     */
    private void setPlayIndexToClient(int index) {
        LogUtils.warn("Player_PlayProxy", "setPlayIndexToClient, index = " + index);
        PlayListManager.getInstance().setCurrentIndex(index);
    }

    /**
     * Writes the index into PlayList under this app's package name. initPlayProxy's index listener
     * ignores changes tagged with this package, so this call does not loop back into
     * playAtIndexInPackage.
     */
    public void setPlayIndexToServer(int index) {
        LogUtils.warn("Player_PlayProxy", "setPlayIndexToServer index: " + index);
        PlayList.getInstance().setCurrentIndex(ContextHolder2.getContext().getPackageName(), index);
    }

    /**
     * Refreshes the playback data of one list item in place. New content, extras and URLs from
     * item are copied into the stored bean, item is converted to a MediaBean, and the stored
     * MediaBean at the same index is updated through updateMediaUrl. It does nothing for a null
     * item, an index outside the check below, or a missing stored entry.
     */
    public void updateItem(int index, BaseMediaBean item, boolean isForce) {

        if (item == null) {
            return;
        }
        LogUtils.warn("Player_PlayProxy", "updateItem index: " + index + ", media: " + item.getItemTitle());
        BaseMediaBean origin;
        // Both the app-side list and PlayList are indexed with the same index, so the method
        // relies on the two lists being aligned, as setPlayList and syncPlayList keep them.
        if (index < 0 || index > PlayListManager.getInstance().getPlayList().size()) {
            LogUtils.warn("Player_PlayProxy", "invalid index " + index);
            return;
        } else {
            origin = PlayListManager.getInstance().getItem(index);
        }

        if (origin == null) {
            return;
        }

        // Argument order matters: the stored bean (origin) is the target and the new item is the
        // source, so the stored bean takes the new content, extras, try-URL flag and song URLs.
        copySongUrls(origin, item);
        MediaBean newMediaBean = toMediaBean(item);
        // The MediaBean is the one held inside PlayList, so updateMediaUrl changes the player's
        // list entry directly.
        MediaBean oldMeida = PlayList.getInstance().getMediaList().get(index);
        if (oldMeida == null) {
            return;
        }
        updateMediaUrl(oldMeida, newMediaBean, isForce);
    }

    /**
     * The first parameter receives the values and the second supplies them. Content, extras and
     * the try-URL flag are copied for every bean type; the five song URL fields are copied only
     * when the target is a song bean.
     */
    private void copySongUrls(BaseMediaBean base, BaseMediaBean origin) {

        if (base == null || origin == null) {
            return;
        }
        base.setItemContent(origin.getItemContent());
        base.setExtras(origin.getExtras());
        base.setUseTryUrl(origin.isUseTryUrl());
        try {
            // If the target is a song bean but the source is not, the cast of the source throws
            // before any URL setter runs; the exception is caught and printed, so only the three
            // common fields are copied.
            if (base instanceof BaseSongItemBean) {
                ((BaseSongItemBean) base).setSongPlayUrlTry(((BaseSongItemBean) origin).getSong_play_url_try());
                ((BaseSongItemBean) base).setSongPlayUrlSq(((BaseSongItemBean) origin).getSong_play_url_sq());
                ((BaseSongItemBean) base).setSongPlayUrlHq(((BaseSongItemBean) origin).getSong_play_url_hq());
                ((BaseSongItemBean) base).setSongPlayUrlStandard(((BaseSongItemBean) origin).getSong_play_url_standard());
                ((BaseSongItemBean) base).setSongPlayUrl(((BaseSongItemBean) origin).getSong_play_url());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reported duration is now minus startTime. The callers pass the time their listener was
     * created, so the value counts from player setup, not from the individual request.
     */
    private void reportPlayEvent(String req_url, int error_code, String error_msg, long startTime, boolean isPlayingEvent) {
        long requestEndTime = System.currentTimeMillis();
        NetReportHelper.reportEvent(NetReportHelper.buildEvent(req_url, error_code, error_msg, "flowplayer", startTime, requestEndTime, (requestEndTime - startTime)), isPlayingEvent);

    }

    private String removeWhitespace(String dest) {
        if (dest != null) {
            // The first alternative matches any run of whitespace, including an empty one, so
            // every whitespace character is removed: " a b\n" becomes "ab". A null input yields an
            // empty string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(dest);
            String strNoBlank = m.replaceAll("");
            return strNoBlank;
        } else {
            return "";
        }

    }

    /**
     * Returns null, not an empty list, for null or empty input; syncPlayList checks for both. Only
     * the fields set below are copied back, so the item URL and mixed-flow type are not carried
     * over.
     */
    private List<BaseMediaBean> convertToBaseMediaBeans(List<MediaBean> mediaBeans) {
        if (mediaBeans != null && mediaBeans.size() > 0) {
            List<BaseMediaBean> result = new ArrayList<>();
            for (MediaBean mediaBean : mediaBeans) {
                BaseMediaBean item = null;
                // Picks the subclass from the type string: "broadcast", "book", "music" and "news"
                // get their own bean class. Any other value, including null, gets a plain
                // BaseMediaBean, and the type string is still copied as-is.
                if ("broadcast".equals(mediaBean.getItemType())) {
                    item = new BroadcastMediaBean();
                } else if ("book".equals(mediaBean.getItemType())) {
                    item = new BaseBookItemBean();
                } else if ("music".equals(mediaBean.getItemType())) {
                    item = new BaseSongItemBean();
                } else if ("news".equals(mediaBean.getItemType())) {
                    item = new NewsMediaBean();
                } else {
                    item = new BaseMediaBean();
                }
                item.setItemType(mediaBean.getItemType());
                item.setItemTitle(mediaBean.getItemTitle());
                item.setItemAuthor(mediaBean.getItemAuthor());
                item.setItemContainerId(mediaBean.getItemContainerId());
                item.setItemContainerTitle(mediaBean.getItemContainerTitle());
                item.setItemId(mediaBean.getItemId());
                item.setItemContent(mediaBean.getItemContent());
                item.setItemIndex(mediaBean.getItemIndex());
                item.setItemImageUrl(mediaBean.getItemImageUrl());
                item.setItemPlayDirect(mediaBean.isItemPlayDirect() ? 1 : 0);
                item.setExtras(mediaBean.getExtras());
                result.add(item);
            }
            return result;

        }
        return null;
    }

    /**
     * Builds the player-side MediaBean from a list item. The item URL comes from
     * resolveContentKey, and two playback hints are added to the item's extras: the last position
     * and the current quality tier.
     */
    private MediaBean toMediaBean(BaseMediaBean origin) {

        MediaBean retBean = new MediaBean();
        retBean.setItemAuthor(origin.getItemAuthor());
        retBean.setItemContent(origin.getItemContent());
        retBean.setItemId(origin.getItemId());
        retBean.setItemContainerId(origin.getItemContainerId());
        retBean.setItemContainerTitle(origin.getItemContainerTitle());
        retBean.setItemTitle(origin.getItemTitle());
        retBean.setItemImageUrl(origin.getItemImageUrl());
        retBean.setItemIndex(origin.getItemIndex());
        retBean.setItemPlayDirect(origin.isItemPlayDirect() ? 1 : 0);
        retBean.setItemUrl(resolveContentKey(origin));
        retBean.setItemType(origin.getItemType());
        retBean.setMixedItemType(origin.getMixedFlowType());
        // The Bundle is taken from the source bean and written to before being attached to the new
        // bean, so both beans see the added keys if getExtras returns the bean's own Bundle.
        Bundle bd = origin.getExtras();
        bd.putLong("last_position", origin.getLastPosition());
        // The tiers are checked in order hq, sq, std; the first that QualityManager reports wins,
        // and "default" is used when none does.
        bd.putString("quality", QualityManager.getInstance().isHq() ? "hq" :
                (QualityManager.getInstance().isSq() ? "sq" : QualityManager.getInstance().isStandard() ? "std" : "default"));

        retBean.setExtras(bd);
        return retBean;
    }


    /**
     * Derives the string used as the item URL and for reporting. Music items use SongUrlUtils on
     * the extras. Book items keep their content unless it is blank after removing whitespace, and
     * then fall back to container title + author + title. Every other type returns the content
     * unchanged; a null bean gives an empty string.
     */
    private String resolveContentKey(BaseMediaBean itemBean) {
        if (itemBean == null) {
            return "";
        }
        String key = itemBean.getItemContent();
        if (itemBean.getItemType().equals("music")) {
            key = SongUrlUtils.getPlayUrl(itemBean.getExtras());
        } else if (itemBean.getItemType().equals("book")) {
            // Example: a book with content " \n", container "Vol1", author "Ann" and title "Ch2"
            // gets the key "Vol1AnnCh2".
            if (TextUtils.isEmpty(removeWhitespace(key).trim())) {
                key = itemBean.getItemContainerTitle() + itemBean.getItemAuthor() + itemBean.getItemTitle();
            }
        }
        return key;
    }

    /**
     * Applies a freshly resolved URL to the stored MediaBean. An unchanged URL is skipped unless
     * isForce is set. If the stored entry has no URL yet, it is always updated.
     */
    private void updateMediaUrl(MediaBean mediaBean, MediaBean newMedia, boolean isForce) {

        if (mediaBean.getItemUrl() != null) {
            if (mediaBean.getItemUrl().equals(newMedia.getItemUrl()) && !isForce) {
                LogUtils.info("Player_PlayProxy", "old url equals new url, just skip");
                return;
            }
        }

        // Content, extras and URL are replaced together, so the extras written by toMediaBean
        // (last_position, quality) travel with the new URL.
        mediaBean.setItemContent(newMedia.getItemContent());
        mediaBean.setExtras(newMedia.getExtras());
        mediaBean.setItemUrl(newMedia.getItemUrl());
        BaseMediaBean currentMedia = PlayListManager.getInstance().getCurrentMedia();
        // Matching is by item id, not by index or identity; only the item now playing needs the
        // player restarted.
        if (currentMedia != null && Objects.equals(currentMedia.getItemId(), mediaBean.getItemId())) {
            // Overrides last_position with the live playback position, so a restarted item resumes
            // where it was instead of at the value toMediaBean stored.
            mediaBean.getExtras().putLong("last_position", getCurrentPosition());
            // The running strategy is stopped and the item is loaded again on the next play, so the
            // changed URL takes effect.
            PlayController.getInstance().stopStrategyOnUiThread();
            PlayController.getInstance().resetPlayInfoInit();
        }

    }

    private PlayProxy() {
    }

    /**
     * Holder idiom: the instance is created the first time getInstance runs, and class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final PlayProxy instance = new PlayProxy();
    }

    public static PlayProxy getInstance() {
        return PlayProxy.SingletonHolder.instance;
    }

    public boolean hasAudioFocus() {
        boolean has = AudioFocusGateway.getInstance().hasFocus();
        LogUtils.warn("Player_PlayProxy", "hasAudioFocus has: " + has);
        return has;
    }

    /**
     * Guards initPlayProxy; compareAndSet lets exactly one caller run the setup even if several
     * threads call at once.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * One-time setup. It registers the PlayList and play-mode listeners and then runs initPlayer.
     * A second call only logs.
     */
    public void initPlayProxy() {
        LogUtils.warn("Player_PlayProxy", "initPlayProxy");

        if (initialized.compareAndSet(false, true)) {
            PlayList.getInstance().addIndexListener(new PlayList.PlayListListener() {
                @Override
                public void onIndexChanged(String assistId, int index) {
                    LogUtils.warn("Player_PlayProxy", "onIndexChanged " + assistId + " index " + index);
                    // Index changes tagged with this app's own package are ignored, since this
                    // class produced them. Changes from another package are replayed on the main
                    // thread through playAtIndexInPackage, so the app-side list follows them.
                    if (!assistId.equals(ContextHolder2.getContext().getPackageName())) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                PlayListManager.getInstance().playAtIndexInPackage(assistId, index, true);
                            }
                        });
                    }

                }

                @Override
                public void onListReset(String assistId, List<MediaBean> list) {

                }

                @Override
                public void onPageChanged(String assistId, String pageType) {
                    // Page-change requests from PlayList are passed to PlayListManager without
                    // filtering by package.
                    PlayListManager.getInstance().notifyPageNeedChange(assistId, pageType);
                }
            });

            PlayModeManagerProxy.getInstance().addListener(new BasePlayModeManager.PlayModeListener() {
                @Override
                public void onModeReset() {

                }

                @Override
                public void onPlayModeChanged(int playMode) {
                    LogUtils.warn("Player_PlayProxy", "onPlayModeChanged index " + playMode);
                    // Posted to the main thread. The listener is read when the runnable runs, so a
                    // listener set or cleared in between is the one that counts; a null listener
                    // is skipped.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onPlayListChanged();
                            }

                        }
                    });
                }
            });
            initPlayer();
        }
    }

    /**
     * The mode manager is initialised before the player core, so play-mode state is loaded before
     * the player starts.
     */
    private void initMedia() {
        LogUtils.info("Player_PlayProxy", " initMedia ");
        PlayModeManagerProxy.getInstance().init(ContextHolder2.getContext());
        PlayController.getInstance().init();
    }

    /**
     * Not called from initPlayer; the TTS engine is set up separately and reports through
     * PlayController's TTS listener.
     */
    protected void initTtsPlayer() {
        LogUtils.warn("Player_PlayProxy", "initTTSPlayer ");
        TTSEngineManager.getInstance().initEngine(ContextHolder2.getContext(),PlayController.getInstance().getTtsListener());
    }

    /**
     * The order matters. The player core is initialised before listeners are added to it, and the
     * lists are reconciled before the current play state is sent to FlowPlayBridge. Readiness is
     * published only after all of that.
     */
    private void initPlayer() {
        LogUtils.info("Player_PlayProxy", " initPlayer ");
        initMedia();
        addPlayerListener();
        syncPlayList();
        restorePlayback();
        playerReady.postValue(true);
        addEmptyPlayerListener();
    }

    /**
     * Adds to PlayList a StrategyListener that overrides no methods.
     */
    private void addEmptyPlayerListener() {
        PlayList.getInstance().addListener(new StrategyListener() {

        });
    }

    private void addPlayerListener() {
        LogUtils.warn("Player_PlayProxy", "addListener ");
        // Every player event is first forwarded to FlowPlayBridge; completion, error and play
        // events are also reported when there is a current item.
        PlayController.getInstance().addPlayerListener(new PlayController.PlayerListener() {
            // Captured once, when the listener is created during initPlayer, and used as the start
            // time for every later report from this listener.
            final long startTime = System.currentTimeMillis();

            @Override
            public void onAudioSessionId(int id) {
                LogUtils.info("Player_PlayProxy", "onAudioSessionId id: " + id);
                FlowPlayBridge.getInstance().notifyAudioSessionId(id);
            }

            @Override
            public void onBufferEnd() {
                LogUtils.info("Player_PlayProxy", "onBufferEnd");
                FlowPlayBridge.getInstance().notifyBufferEnd();
            }

            @Override
            public void onBufferStart() {
                LogUtils.info("Player_PlayProxy", "onBufferStart");
                FlowPlayBridge.getInstance().notifyBufferStart();
            }

            @Override
            public void onBufferingEvent(int eventType) {
                LogUtils.info("Player_PlayProxy", "onBufferingEvent: " + eventType);
                FlowPlayBridge.getInstance().notifyBufferingEvent(eventType);
            }

            @Override
            public void onCompletion() {
                LogUtils.info("Player_PlayProxy", "onCompletion");

                // The bridge is notified even when there is no current item; only the completion
                // report needs one.
                FlowPlayBridge.getInstance().notifyCompletion();
                BaseMediaBean currentMedia = PlayListManager.getInstance().getCurrentMedia();
                if (currentMedia == null) return;
                PlayEventReporter.getInstance().onItemCompleted(currentMedia);
            }

            @Override
            public void onError(int what, String msg) {
                LogUtils.info("Player_PlayProxy", "onError code: " + what + ", msg: " + msg);
                FlowPlayBridge.getInstance().notifyError(what, msg);

                BaseMediaBean currentMedia = PlayListManager.getInstance().getCurrentMedia();
                if (currentMedia == null) return;

                // The error is reported twice: once through PlayEventReporter, and once as a
                // network event that carries the resolved URL and the item title with the message,
                // with isPlayingEvent false.
                PlayEventReporter.getInstance().reportError(what, msg);
                String url = resolveContentKey(currentMedia);
                reportPlayEvent(url, what, currentMedia.getItemTitle() + "--PlayProxy onError:" + msg, startTime, false);
            }

            @Override
            public void onPlay(boolean playing, boolean pausedByUser) {
                LogUtils.warn("Player_PlayProxy", "IPlayerListener  on Play\uff1a " + playing + ", pauseByUser: " + pausedByUser);

                FlowPlayBridge.getInstance().notifyPlay(playing, pausedByUser);

                // Only transitions into playing are reported; pauses only reach the bridge.
                if (playing) {
                    BaseMediaBean currentMedia = PlayListManager.getInstance().getCurrentMedia();

                    if (currentMedia == null) return;
                    StringBuilder sb = new StringBuilder();
                    sb.append(currentMedia.getItemTitle()).append("-Author-")
                            .append(currentMedia.getItemAuthor()).append("-Id-")
                            .append(currentMedia.getItemId()).append("-Type-")
                            .append(currentMedia.getItemType()).append("-- PlayProxy onPlay --");
                    String url = resolveContentKey(currentMedia);
                    // When no URL can be resolved, the class and method names of the current call
                    // stack are appended with no separators, so the report shows where the empty
                    // URL was played from.
                    if (TextUtils.isEmpty(url)) {
                        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                        for (int i = 0; i < stackTrace.length; i++) {
                            sb.append(stackTrace[i].getClassName()).append(".").append(stackTrace[i].getMethodName());
                        }
                    }
                    // Code -1 marks a play report rather than an error, and isPlayingEvent is
                    // true.
                    reportPlayEvent(url, -1, sb.toString(), startTime, true);
                }
            }

            @Override
            public void onStop() {
                LogUtils.warn("Player_PlayProxy", "IPlayerListener  onStop");
                FlowPlayBridge.getInstance().notifyOnStop();
            }

            @Override
            public void updateProgress(long current, long total) {
                FlowPlayBridge.getInstance().updateProgress(current, total);
            }
        });

    }

    /**
     * Reconciles the two lists at start-up. PlayList wins when it holds items: its list becomes
     * the list and its index is pushed to the app-side list. Otherwise a non-empty app-side list
     * is copied into PlayList and its index pushed there. If both are empty, nothing happens.
     */
    private void syncPlayList() {

        LogUtils.warn("Player_PlayProxy", "syncPlayList");
        final List<BaseMediaBean> mediaBeans = getServerPlayList();
        List<BaseMediaBean> clientPlayList = PlayListManager.getInstance().getPlayList();

        if (mediaBeans != null && !mediaBeans.isEmpty()) {
            setPlayList(mediaBeans);
            // Read after setPlayList, which resets the list; the index returned is whatever
            // PlayList reports after that reset.
            int index = getPlayIndex();
            LogUtils.warn("Player_PlayProxy", "syncPlayList from server size: " + mediaBeans.size() + ", index: " + index);
            // The index hand-off waits 200 ms on the main thread. The index was captured before
            // posting, so a change made during the wait is overwritten.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setPlayIndexToClient(index);
                }
            }, 200);
        } else if (!clientPlayList.isEmpty()) {
            setPlayList(clientPlayList);
            int index = PlayListManager.getInstance().getCurrentIndex();
            LogUtils.warn("Player_PlayProxy", "syncPlayList from client size: " + clientPlayList.size() + ", index: " + index);

            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setPlayIndexToServer(index);
                }
            }, 200);
        }
    }

    /**
     * Reads this app's view of PlayList and converts it back to beans; null when PlayList is
     * empty.
     */
    private List<BaseMediaBean> getServerPlayList() {

        LogUtils.warn("Player_PlayProxy", "getPlayList from server");
        List<MediaBean> mediaBeans = PlayList.getInstance().getMediaList();
        List<BaseMediaBean> baseMediaBeans = convertToBaseMediaBeans(mediaBeans);
        return baseMediaBeans;

    }

    /**
     * Sends the current state to the bridge, with the middle flag fixed to false, so clients learn
     * the state right after initialisation without waiting for a player event.
     */
    private void restorePlayback() {

        FlowPlayBridge.getInstance().dispatchPlayState(isPlaying(), false, PlayController.getInstance().isPausedByUser());

    }

    /**
     * Runs on a low-priority pool thread, not the caller's. The song URL records are deleted
     * first, then the custom cache, then prepareCacheDir runs. An exception stops the remaining
     * steps and is only logged.
     */
    protected void clearMusicCache() {

        LogUtils.warn("Player_PlayProxy", "clearMusicCache");

        ThreadPool.runLowPriorityTask(new Runnable() {
            @Override
            public void run() {
                try {
                    PlayerDatabase.getInstance().songUrlRecordDao().deleteAll();
                    new CustomMusicCacheHelper().clearCache();
                    PlayerPreloader.prepareCacheDir();
                } catch (Exception e) {
                    LogUtils.warn("Player_PlayProxy", "Expetion in clearSongCache: "+e.toString());
                }
            }
        });
    }

    protected void pause() {
        LogUtils.warn("Player_PlayProxy", "pause");
        // true marks a user pause; pauseBySystem passes false, so PlayController can tell the two
        // apart.
        PlayController.getInstance().pause(true);
    }


    public void fadeInVolume() {

        LogUtils.info("Player_PlayProxy", "fadeInVolume");
        // The fade length comes from the music status config, the same source that gates
        // sound-effect loading in play().
        PlayController.getInstance().fadeInVolume(MusicConfigManager.getInstance().getMusicStatusConfigBean().getSoundEffectFadeInTime());
    }


    protected void pauseBySystem() {
        LogUtils.warn("Player_PlayProxy", "pauseBySys");

        PlayController.getInstance().pause(false);
    }

    /**
     * Starts playback, loading sound-effect resources first when needed. On the first call with
     * the sound-effect entrance switch on, playback starts only from the load callback: after
     * success (applying the effect if enabled) or after failure. Every other call plays at once.
     */
    protected void play() {

        LogUtils.warn("Player_PlayProxy", "play mIMediaApi != null? ");
        //         一旦开启音效入口开关，就初始化音效资源
        if (!soundEffectInitStarted && MusicConfigManager.getInstance().getMusicStatusConfigBean().isSoundEffectEntranceOpened()) {
            SoundEffectBridge.getInstance().initResource(new SoundEffectBridge.ResourceHandleCallback() {
                @Override
                public void onResourceHandleSuccess() {
                    boolean soundEffectEnabled = SoundEffectBridge.getInstance().isSoundEffectEnabled();
                    if (soundEffectEnabled) {
                        SoundEffectBridge.getInstance().useSoundEffect();
                    }
                    PlayController.getInstance().playWithFlag(true);
                }

                @Override
                public void onResourceHandleFailed(int what) {
                    LogUtils.info("Player_PlayProxy", "init onResourceHandleFailed what: " + ", code: " + what);
                    PlayController.getInstance().playWithFlag(true);
                }

            }, "Player_PlayProxy");
            // Set after initResource returns, so a later play() plays directly even if loading is
            // still running.
            soundEffectInitStarted = true;
        } else {
            PlayController.getInstance().playWithFlag(true);
        }

    }

    protected boolean isSeekable() {
        return PlayController.getInstance().isSeekable();
    }

    /**
     * Advances through the app-side list manager, not through getNextIndex, so the manager picks
     * the next item itself.
     */
    protected void playNext() {
        LogUtils.warn("Player_PlayProxy", "playNext");
        PlayListManager.getInstance().playNext();
    }

    protected void startPlayback() {
        LogUtils.warn("Player_PlayProxy", "startPlayback");
        play();
    }

    /**
     * Stops the player core; it loads the current item again on its next play.
     */
    protected void reset() {
        LogUtils.warn("Player_PlayProxy", "reset");
        PlayController.getInstance().stopByUser(false);
        PlayController.getInstance().resetPlayInfoInit();
        PlayController.getInstance().markReinit();
    }

    /**
     * Passes true to stopByUser, marking the stop as user-initiated; reset passes false and also
     * clears the play info.
     */
    protected void stop() {
        LogUtils.warn("Player_PlayProxy", "stop ");
        PlayController.getInstance().stopByUser(true);

    }

    /**
     * 0 selects the recommend mode manager and 1 the music manager; any other value, such as 2 or
     * -1, selects the non-music manager.
     */
    protected void setRecommendMode(int isRecommend) {
        LogUtils.warn("Player_PlayProxy", "setRecommendMode " + isRecommend);
        if (isRecommend == 0) {
            PlayModeManagerProxy.getInstance().switchRecommendModeManager();
        } else if (isRecommend == 1) {
            PlayModeManagerProxy.getInstance().switchMusicModeManager();
        } else {
            PlayModeManagerProxy.getInstance().switchNotMusicModeManager();
        }

    }


    public interface PlayProxyListener {
        void onPlayListChanged();
    }

    /**
     * A single listener; setListener replaces any previous one, and null is allowed because the
     * play-mode callback checks for it.
     */
    private PlayProxyListener listener;

    public void setListener(PlayProxyListener listener) {
        this.listener = listener;
    }
}
