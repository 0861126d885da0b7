/*
 * Sends playback analytics events (start, finish, error) through EventProxy, shaping the
 * parameters by content type. On the first getInstance call it subscribes to player callbacks and
 * playlist index changes, and to album changes when that call runs on the main thread. Those
 * callbacks keep shared fields current: progress, duration, buffer start, speed, source type and
 * an album-changed flag, which later reports read. A start report is sent on the first play of a
 * session and remembers that media in currentRecord. A stop sends that record's finish report at
 * most once, and only after setCurrentItem has created previousRecord.
 */
package com.tencent.wecarflow.playback;

import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.RadioMediaBean;
import com.tencent.wecarflow.broadcast.BroadcastHelper;
import com.tencent.wecarflow.manager.QualityManager;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.report.CommonReportParams;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.report.ReportInfoBean;
import com.tencent.wecarflow.tts.ToneManger;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.SongUrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 播放相关打点
 */
public class PlayEventReporter {

    private static final String TAG = "PlayEventReport";
    /**
     * Play-mode label sent only with music reports; reportStart updates it from PlayProxy's
     * current mode.
     */
    private String playMode = "sequence";
    /**
     * Source type attached to every report: "3" by default, "4" after an album change, whatever
     * setSourceType gives, and back to "3" in onItemCompleted.
     */
    private String sourceType = "3";
    /**
     * Start and error reports send playbackSpeed; finish reports send lastPlaybackSpeed. For
     * example, at speed 1.5 an index change calls setPlaybackSpeed(1), which leaves last=1.5 and
     * current=1, so the finish report still carries 1.5.
     */
    private float playbackSpeed = 1;
    private float lastPlaybackSpeed = 1;
    /**
     * Sent as a string with every report: 1 while the source type is the default, 0 once
     * setSourceType sets anything else, and 1 again only after onItemCompleted.
     */
    private int sourceFlag = 1;

    /**
     * duration and position follow every updateProgress call; the last* copies are frozen in
     * onStop/onError so a finish report uses the values from the moment playback stopped.
     */
    private long duration;
    private long lastDuration;
    private long position;
    private long lastPosition;
    /**
     * elapsedRealtime when buffering began, or 0 when no buffering is pending; the next start
     * report consumes it as the stall duration.
     */
    private long bufferStartTime;

    // 播放停止前的songBean存一份
    private EventRecord currentRecord;
    /**
     * Set by setCurrentItem; reportFinish does nothing while it is null, so no finish is sent
     * before the first setCurrentItem.
     */
    private EventRecord previousRecord;

    // 播放专辑变换了
    private boolean albumChanged;
    // 上报完成标志
    private boolean playReported = false;

    private PlayEventReporter() {
        // 单例
    }

    /**
     * Becomes true after the first getInstance has registered the listeners, so later calls only
     * return the instance.
     */
    private static boolean initialized = false;

    /**
     * The holder class is loaded on first access, so the JVM creates the instance lazily and
     * exactly once.
     */
    private static class SingletonHolder {
        private static final PlayEventReporter INSTANCE = new PlayEventReporter();
    }

    public static PlayEventReporter getInstance() {
        if (!initialized) {
            SingletonHolder.INSTANCE.registerListeners();
            initialized = true;
        }

        return SingletonHolder.INSTANCE;
    }

    /**
     * LiveData.observeForever must run on the main thread, so the album observer is only added
     * when this runs there; otherwise album changes never set albumChanged or source type "4".
     */
    public void registerListeners() {
        FlowPlayBridge.getInstance().addListener(playerListener);
        PlayListManager.getInstance().addIndexListener(queueListener);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PlayAlbumManager.getInstance().getAlbumLiveData().observeForever(new Observer<BaseAlbumBean>() {
                @Override
                public void onChanged(@Nullable BaseAlbumBean baseAlbumBean) {
                    // observeForever also delivers an existing value right away, so an album
                    // already set at registration marks a change too. The flag makes the next
                    // finish report use the previous album.
                    albumChanged = true;
                    sourceType = "4";
                }
            });
        }
    }

    /**
     * Pairs the media that a start report was sent for with whether its finish report has gone
     * out.
     */
    private static class EventRecord {
        BaseMediaBean bean;
        boolean reported = false; // 标记该record是否已经上报
    }

    private PlayerEventListener playerListener = new PlayerEventListener() {
        @Override
        public void onPlay(boolean isPlaying, final boolean pausedByUser) {
            LogUtils.debug(TAG, "onPlay flag: " + isPlaying + ", mPlayReport: " + playReported + ", current: "
                    + previousRecord
                    + ", previous: " + currentRecord);

            // Only the first play after a stop or error sends a start report; pause and resume
            // leave playReported true. Example: play → start sent; pause, play → nothing; stop →
            // finish sent; play → start sent again.
            if (isPlaying && !playReported) {
                reportStart();
                playReported = true;
            }
        }

        @Override
        public void onStop() {
            LogUtils.debug(TAG, "onStop , current: " + previousRecord + ", previous: " + currentRecord);
            // The snapshot must come before reportFinish, because buildReportParams reads
            // lastDuration and lastPosition for finish events.
            lastDuration = duration;
            lastPosition = position;
            // Clearing this keeps buffering from the stopped item from being counted as stall time
            // in the next start report.
            bufferStartTime = 0;

            playReported = false;
            if (currentRecord != null) {
                reportFinish();
            }
        }

        @Override
        public void onError(int what, String extra1) {
            LogUtils.debug(TAG, "onError code: " + what + ", current: " + previousRecord
                    + ", previous: " + currentRecord);

            // An error resets the session so the next play sends a new start report; no finish
            // report is sent from here.
            playReported = false;
            lastDuration = duration;
            lastPosition = position;
            bufferStartTime = 0;
        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onBufferStart() {
            LogUtils.debug(TAG, "onBufferingStart , current: " + previousRecord
                    + ", previous: " + currentRecord);
            // elapsedRealtime is monotonic, so the later subtraction in buildReportParams is not
            // affected by wall-clock changes.
            bufferStartTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onBufferEnd() {
            LogUtils.debug(TAG, "onBufferingEnd , current: " + previousRecord
                    + ", previous: " + currentRecord);
            // 仅在start媒体事件上报带上缓冲相关信息
        }

        @Override
        public void onBufferingEvent(int eventName) {

        }

        @Override
        public void updateProgress(long position, long duration) {
            // Called repeatedly during playback; only the latest pair is kept, and onStop/onError
            // copy it.
            PlayEventReporter.this.position = position;
            PlayEventReporter.this.duration = duration;
        }

        @Override
        public void onAudioSessionId(int i) {

        }
    };

    private PlayListManager.PlayIndexListener queueListener = new PlayListManager.PlayIndexListener() {
        @Override
        public void onInfoReloaded(boolean isPlayNow) {
            LogUtils.debug(TAG, "onInfoReloaded");
        }

        @Override
        public void onIndexChanged(String albumId, int index) {
            LogUtils.debug(TAG, "onIndexChanged index: " + index);
            // Every index change resets speed to 1; the old speed moves into lastPlaybackSpeed for
            // the finish report.
            setPlaybackSpeed(1); // 恢复默认值
        }

        @Override
        public void onListAdded(List<? extends BaseMediaBean> list, int index) {

        }

        @Override
        public void onListChanged(List<? extends BaseMediaBean> list) {
            LogUtils.debug(TAG, "onListChanged");
        }

        @Override
        public void uploadProgress(BaseMediaBean bean, long position) {

        }
    };

    /**
     * Reports the media captured at start time, not the playlist's current media. Marking the
     * record before sending makes repeated stops send one finish per record.
     */
    public void reportFinish() {
        if (previousRecord == null || currentRecord == null || currentRecord.reported) {
            return;
        }
        currentRecord.reported = true;
        reportEvent("video_finish", currentRecord.bean, sourceType, null);
    }

    /**
     * Unlike start/finish, this reports the playlist's current media directly, and skips devices
     * below API 19 (KitKat). The interceptor adds error_code, error_info (empty when null) and an
     * empty rec_info.
     */
    public void reportError(final int errorCode, final String errorInfo) {
        BaseMediaBean currentMedia = PlayListManager.getInstance().getCurrentMedia();
        if (currentMedia == null
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        reportEvent("video_error", currentMedia, sourceType,
                new EventProxy.ParamsInterceptor() {
                    @Override
                    public void intercept(HashMap<String, String> params) {
                        params.put("error_code",
                                String.valueOf(errorCode));
                        params.put("error_info", errorInfo == null ? "" : errorInfo);
                        params.put("rec_info", "");
                    }
                });
    }

    /**
     * With no current media, the old currentRecord stays and nothing is reported, but the play
     * mode is still refreshed.
     */
    public void reportStart() {
        BaseMediaBean bean = PlayListManager.getInstance().getCurrentMedia();
        if (bean != null) {
            currentRecord = new EventRecord();
            currentRecord.bean = bean;
            reportEvent("video_start", currentRecord.bean, sourceType, null);
        }
        int mode = PlayProxy.getInstance().getCurrentPlayMode();
        // Mode 1 maps to "repeat" and mode 2 to "shuffle"; any other mode leaves playMode as it
        // was.
        if (mode == 1) {
            playMode = "repeat";
        } else if (mode == 2) {
            playMode = "shuffle";
        }
    }

    /**
     * A null bean drops currentRecord, so a following stop sends no finish; a non-null bean leaves
     * currentRecord untouched.
     */
    public void setCurrentItem(BaseMediaBean bean) {
        previousRecord = new EventRecord();
        previousRecord.bean = bean;

        if (bean == null) {
            currentRecord = null;
        }
    }

    private void reportEvent(String videoStart, BaseMediaBean bean, String sourceType,
            EventProxy.ParamsInterceptor interceptor) {
        // "0" when playback came from play-last, "1" otherwise; it is passed unchanged to every
        // type-specific report.
        String fromPlayLast = SourceInfoStorage.getInstance().isFromPlayLast()
                ? "0"
                : "1";
        if (bean == null) {
            LogUtils.warn(TAG, "cannot reportEvent " + videoStart);
            return;
        }

        // The mixed-flow check comes first, so a mixed item whose item type is "music" still goes
        // to reportMixedEvent. An item type not listed here is not reported at all.
        if ("mixed_flow_item_type".equals(bean.getMixedFlowType())) {
            reportMixedEvent(videoStart, bean, sourceType, fromPlayLast, interceptor);
        } else if ("broadcast".equals(bean.getItemType())) {
            reportBroadcastEvent(videoStart, bean, sourceType, fromPlayLast, interceptor);
        } else if ("radio".equals(bean.getItemType())) {
            reportRadioEvent(videoStart, bean, sourceType, fromPlayLast, interceptor);
        } else if ("news".equals(bean.getItemType())) {
            reportNewsEvent(videoStart, bean, sourceType, fromPlayLast, interceptor);
        } else if ("music".equals(bean.getItemType())) {
            reportSongEvent(videoStart, bean, sourceType, fromPlayLast, interceptor);
        } else if ("book".equals(bean.getItemType())) {
            reportBookEvent(videoStart, bean, sourceType, fromPlayLast, interceptor);
        }
    }

    /**
     * Sends through the callback variant with the current tone value, an empty content argument
     * and a fixed "sequence" play mode; the album id is passed both as album id and album name id.
     */
    private void reportBookEvent(String videoStart, BaseMediaBean bean, String sourceType, String fromPlayLast,
            EventProxy.ParamsInterceptor interceptor) {
        BaseAlbumBean albumBean = getAlbumBean(videoStart);
        if (albumBean == null) {
            return;
        }
        // For the "recommend" album, a start event also sends a noopReport for the book.
        if (TextUtils.equals(albumBean.getAlbumId(), "recommend")
                && TextUtils.equals(videoStart, "video_start")) {
            EventProxy.noopReport(bean.getItemId(), "book", bean.getItemTitle(),
                    bean.getSourceInfo());
        }
        EventProxy.reportVideoStateWithCallback(bean,
                bean.getItemType(),
                albumBean.getAlbumId(),
                bean.getItemId(),
                String.valueOf(sourceFlag),
                sourceType,
                "",
                CommonReportParams.getCurPage(),
                videoStart,
                albumBean.getAlbumId(),
                bean.getItemTitle(),
                getReportContent(bean),
                "0",
                bean.getSourceInfo(),
                albumBean.getAlbumName(),
                fromPlayLast,
                buildReportParams(videoStart, bean),
                "sequence", interceptor, ToneManger.getInstance().getTone().getValue());
    }

    /**
     * Same shape as the broadcast report; the broadcast flag is "1" when BroadcastHelper says this
     * bean is the current broadcast. Any exception is logged and the event is dropped.
     */
    private void reportRadioEvent(String videoStart, BaseMediaBean bean, String sourceType, String fromPlayLast,
            EventProxy.ParamsInterceptor interceptor) {
        try {
            BaseAlbumBean albumBean = getAlbumBean(videoStart);
            if (albumBean == null) {
                return;
            }

            if (TextUtils.equals(videoStart, "video_start")
                    && TextUtils.equals(albumBean.getAlbumId(), "recommend")) {
                EventProxy.noopReport(bean.getItemId(), "radio",
                        bean.getItemTitle(), bean.getSourceInfo());
            }

            EventProxy.reportVideoState(bean,
                    bean.getItemType(),
                    albumBean.getAlbumId(),
                    bean.getItemId(),
                    String.valueOf(sourceFlag),
                    sourceType,
                    bean.getItemContent(),
                    CommonReportParams.getCurPage(),
                    videoStart,
                    albumBean.getAlbumId(),
                    bean.getItemTitle(),
                    getReportContent(bean),
                    new BroadcastHelper().isCurrentBroadcast(bean) ? "1" : "0",
                            bean.getSourceInfo(),
                    albumBean.getAlbumName(),
                    fromPlayLast,
                    buildReportParams(videoStart, bean),
                    "sequence", interceptor);
        } catch (Exception e) {
            LogUtils.debug(TAG, e.getMessage());
        }

    }

    /**
     * Content by type: music uses the play URL from extras; book builds "container/author,title",
     * e.g. "A/B,C"; broadcast keeps its content unless it is blank once whitespace is removed,
     * then uses the play URL from extras. Other types keep item content.
     */
    private String getReportContent(BaseMediaBean bean) {
        if (bean == null) {
            return "";
        }
        String content = bean.getItemContent();
        if (bean.getItemType().equals("music")) {
            content = SongUrlUtils.getPlayUrl(bean.getExtras());
        } else if (bean.getItemType().equals("book")) {
            content = bean.getItemContainerTitle() + "/" + bean.getItemAuthor() + "," +
                    bean.getItemTitle();
        } else if (bean.getItemType().equals("broadcast")) {
            if (TextUtils.isEmpty(removeWhitespace(content).trim())) {
                content = SongUrlUtils.getPlayUrl(bean.getExtras());
            }
        }
        return content;
    }

    /**
     * The album bean is only used for its name; the reported album id is empty, and the album name
     * id is a prefix joined with the container id. Example: type "daily_mixed" with container
     * "123" gives "daily_123"; any type without "mixed" gives "brandradio_123".
     */
    private void reportMixedEvent(String videoStart, BaseMediaBean bean, String sourceType, String fromPlayLast,
            EventProxy.ParamsInterceptor interceptor) {
        // 每日听歌里有混合类型的，需要单独判断专辑来源去分发
        BaseAlbumBean albumBean = getAlbumBean(videoStart);
        if (albumBean == null) {
            return;
        }
        String type = bean.getType();
        // An item with an empty type is not reported.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        String from;
        if (type.contains("mixed")) {
            from = "daily_";
        } else {
            from = "brandradio_";
        }

        String ct;
        if ("music".equals(bean.getItemType())) {
            ct = "music";
        } else {
            ct = bean.getItemType();
        }

        try {
            // Music items report the quality-dependent URL from getSongPlayUrl; other types report
            // raw item content. Exceptions are printed and the event is dropped.
            EventProxy.reportVideoState(
                    bean,
                    ct,
                    "",
                    bean.getItemId(),
                    String.valueOf(sourceFlag),
                    this.sourceType,
                    "",
                    CommonReportParams.getCurPage(),
                    videoStart,
                    from + bean.getItemContainerId(),
                    bean.getItemTitle(),
                    "music".equals(bean.getItemType()) ? getSongPlayUrl(bean)
                            : bean.getItemContent(),
                    "0",
                    bean.getSourceInfo(),
                    albumBean.getAlbumName(),
                    fromPlayLast,
                    buildReportParams(videoStart, bean),
                    "sequence",
                    interceptor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportBroadcastEvent(String videoStart, BaseMediaBean bean, String sourceType, String fromPlayLast,
            EventProxy.ParamsInterceptor interceptor) {
        try {
            BaseAlbumBean albumBean = getAlbumBean(videoStart);
            if (albumBean == null) {
                return;
            }

            // A start event in the "recommend" album also sends a noopReport for the broadcast.
            if (TextUtils.equals(videoStart, "video_start")
                    && TextUtils.equals(albumBean.getAlbumId(), "recommend")) {
                EventProxy.noopReport(bean.getItemId(), "broadcast",
                        bean.getItemTitle(), bean.getSourceInfo());
            }
            EventProxy.reportVideoState(bean,
                    bean.getItemType(),
                    albumBean.getAlbumId(),
                    bean.getItemId(),
                    String.valueOf(sourceFlag),
                    sourceType,
                    bean.getItemContent(),
                    CommonReportParams.getCurPage(),
                    videoStart,
                    albumBean.getAlbumId(),
                    bean.getItemTitle(),
                    getReportContent(bean),
                    new BroadcastHelper().isCurrentBroadcast(bean) ? "1" : "0",
                            bean.getSourceInfo(),
                    albumBean.getAlbumName(),
                    fromPlayLast,
                    buildReportParams(videoStart, bean),
                    "sequence", interceptor);
        } catch (Exception e) {
            LogUtils.debug(TAG, e.getMessage());
        }

    }

    /**
     * Same layout as the radio and broadcast reports, but the broadcast flag is always "0".
     */
    private void reportNewsEvent(String videoStart, BaseMediaBean bean, String sourceType, String fromPlayLast,
            EventProxy.ParamsInterceptor interceptor) {
        try {

            BaseAlbumBean albumBean = getAlbumBean(videoStart);
            if (albumBean == null) {
                return;
            }

            if (TextUtils.equals(albumBean.getAlbumId(), "recommend")
                    && TextUtils.equals(videoStart, "video_start")) {
                EventProxy.noopReport(bean.getItemId(), "news",
                        bean.getItemTitle(), bean.getSourceInfo());
            }
            EventProxy.reportVideoState(bean,
                    bean.getItemType(),
                    albumBean.getAlbumId(),
                    bean.getItemId(),
                    String.valueOf(sourceFlag),
                    sourceType,
                    bean.getItemContent(),
                    CommonReportParams.getCurPage(),
                    videoStart,
                    albumBean.getAlbumId(),
                    bean.getItemTitle(),
                    getReportContent(bean),
                    "0",
                    bean.getSourceInfo(),
                    albumBean.getAlbumName(),
                    fromPlayLast,
                    buildReportParams(videoStart, bean),
                    "sequence", interceptor);
        } catch (Exception e) {
            LogUtils.debug(TAG, e.getMessage());
        }
    }

    private void reportSongEvent(String videoStart, BaseMediaBean bean, String sourceType, String fromPlayLast,
            EventProxy.ParamsInterceptor interceptor) {
        // Skips reporting when the album LiveData is missing; getAlbumBean reads it unchecked.
        if (PlayAlbumManager.getInstance().getAlbumLiveData() == null) {
            return;
        }
        try {

            BaseAlbumBean albumBean = getAlbumBean(videoStart);
            if (albumBean == null) {
                return;
            }
            String albumId = albumBean.getAlbumId();

            String ct = "music";
            String songPlayUrl = getSongPlayUrl(bean);
            if (TextUtils.equals(albumId, "recommend") && TextUtils
                    .equals(videoStart, "video_start")) {
                // The casts to BaseSongItemBean throw for other bean classes; the catch below logs
                // that and drops the event.
                EventProxy.noopReport(((BaseSongItemBean) bean).getAlbumId(), "music",
                        ((BaseSongItemBean) bean).getSong_name(), bean.getSourceInfo());
            }
            // Albums with id "recommend" or ids starting "semantic" report the item container id
            // as album id. A "like" album reports its name as the album name id. This branch
            // passes no interceptor.
            if (TextUtils.equals(albumId, "recommend") || albumId.startsWith("semantic")) {
                if (TextUtils.equals(albumId, "recommend") && TextUtils
                        .isEmpty(albumBean.getAlbumName())) {
                    // A "recommend" album without a name gets a fixed display name. The bean is
                    // modified in place, so the name stays set on it.
                    albumBean.setAlbumName("随心听听");
                }
                String albumNameId = albumBean.getAlbumId();
                String albumFrom = albumBean.getAlbumFrom();
                if ("like".equals(albumFrom)) {
                    albumNameId = albumBean.getAlbumName();
                }
                EventProxy
                        .reportVideoState(bean,
                                ct,
                                ((BaseSongItemBean) bean)
                                        .getItemContainerId(),
                                ((BaseSongItemBean) bean)
                                        .getSong_id(),
                                String.valueOf(sourceFlag),
                                sourceType,
                                bean.getItemContent(),
                                CommonReportParams.getCurPage(),
                                videoStart,
                                albumNameId,
                                bean.getItemTitle(),
                                songPlayUrl,
                                "0",
                                bean.getSourceInfo(),
                                albumBean.getAlbumName(),
                                fromPlayLast,
                                buildReportParams(videoStart, bean),
                                playMode,
                                null);
            } else {
                String albumFrom = albumBean.getAlbumFrom();
                String albumNameId = albumBean.getAlbumId();
                String reportAlbumId = albumBean.getAlbumId();
                String albumName = albumBean.getAlbumName();
                // Other albums map fixed sources: "search-" ids blank id, name id and name; "like"
                // and "history" albums replace the name id and name with fixed values but keep the
                // album id.
                if (reportAlbumId.startsWith("search-")) {//search写死映射
                    albumNameId = "";
                    reportAlbumId = "";
                    albumName = "";
                }
                if ("like".equals(albumFrom)) {//收藏写死映射
                    albumNameId = "3";
                    albumName = "收藏订阅";
                }
                if ("history".equals(albumFrom)) {//最近播放写死映射
                    albumNameId = "5";
                    albumName = "最近播放";
                }
                EventProxy.reportVideoState(bean,
                        ct,
                        reportAlbumId,
                        ((BaseSongItemBean) bean)
                                .getSong_id(),
                        String.valueOf(sourceFlag),
                        sourceType,
                        bean.getItemContent(),
                        CommonReportParams.getCurPage(),
                        videoStart,
                        albumNameId,
                        bean.getItemTitle(),
                        songPlayUrl,
                        "0",
                        bean.getSourceInfo(),
                        albumName,
                        fromPlayLast,
                        buildReportParams(videoStart, bean),
                        playMode, interceptor);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "doReportEventSong" + e);
        }
    }

    /**
     * Checks HQ, then SQ, then standard; if none of these is selected it falls back to the plain
     * play URL. The bean must be a BaseSongItemBean.
     */
    private String getSongPlayUrl(BaseMediaBean bean) {
        String songUrl;
        if (QualityManager.getInstance().isHq()) {
            songUrl = ((BaseSongItemBean) bean).getSong_play_url_hq();
        } else if (QualityManager.getInstance().isSq()) {
            songUrl = ((BaseSongItemBean) bean).getSong_play_url_sq();
        } else if (QualityManager.getInstance().isStandard()) {
            songUrl = ((BaseSongItemBean) bean).getSong_play_url_standard();
        } else {
            songUrl = ((BaseSongItemBean) bean).getSong_play_url();
        }
        return songUrl;
    }

    /**
     * Start and error use the current album. Finish uses the previous album once after an album
     * change and clears the flag, falling back to the current album when there is no previous one.
     * Any other event name returns null, which callers treat as "don't report".
     */
    private BaseAlbumBean getAlbumBean(String videoStart) {
        BaseAlbumBean albumBean = null;
        if (TextUtils.equals("video_start", videoStart)
                || TextUtils.equals(
                "video_error", videoStart)) {
            albumBean = PlayAlbumManager.getInstance().getAlbumLiveData()
                    .getValue();
        } else if (TextUtils.equals("video_finish", videoStart)) {
            // 专辑已变化时，结束事件取上一个专辑
            if (albumChanged) {
                albumBean = PlayAlbumManager.getInstance().getPreviousAlbumLiveData().getValue();
                albumChanged = false;

                if (albumBean == null) {
                    albumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
                }
            } else {
                albumBean = PlayAlbumManager.getInstance().getAlbumLiveData()
                        .getValue();
            }
        }
        return albumBean;
    }

    /**
     * Only non-default types lower sourceFlag to 0; setting "3" again does not restore it, only
     * onItemCompleted does.
     */
    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
        if (!"3".equals(sourceType)) {
            sourceFlag = 0;
        }
    }

    /**
     * Keeps the outgoing speed so finish reports can send the speed that was in effect before the
     * change.
     */
    public void setPlaybackSpeed(float speed) {
        lastPlaybackSpeed = playbackSpeed;
        playbackSpeed = speed;
    }


    /**
     * Status, value and flag depend on content type: for music they are quality, "0" when the
     * sound effect is enabled else "1", and auto-quality. Name, type, id and extra carry speed,
     * total duration, position and stall time. Finish reads the values frozen at stop; start and
     * error read live speed and the bridge's duration with position 0.
     */
    public ReportInfoBean buildReportParams(String videoStart, BaseMediaBean bean) {
        ReportInfoBean infoBean = new ReportInfoBean();
        if ("music".equals(bean.getItemType())) {//听歌
            //参数1:音质
            infoBean.setReportStatus(String.valueOf(QualityManager.getInstance().getQuality()));
            //参数2:音效
            infoBean.setReportValue(SoundEffectBridge.getInstance().isSoundEffectEnabled() ? "0" : "1");
            //参数3:自动音质
            infoBean.setReportFlag(QualityManager.getInstance().isAutoQualityEnabled());
        } else if ("radio".equals(bean.getItemType())) {//听电台
            //参数1:音质
            String quality = ((RadioMediaBean) bean).getQuality();
            // Radio quality comes from RadioMediaBean, so radio items must be that class.
            infoBean.setReportStatus(quality);
            infoBean.setReportValue("");
            //参数3:默认是false
            infoBean.setReportFlag(false);
        } else {
            //参数1:音质
            infoBean.setReportStatus("");
            infoBean.setReportValue("");
            //参数3:默认是false
            infoBean.setReportFlag(false);
        }
        if (TextUtils.equals(videoStart, "video_finish")) {//	播放完毕
            //参数A:开始播放时为播放倍速/停止时为停止时的倍速
            infoBean.setReportName(String.valueOf(lastPlaybackSpeed));
            //参数B:歌曲总时长
            infoBean.setReportType(String.valueOf(lastDuration));
            //参数C:开始播放时为歌曲起始播放时间 /停止时为结束播放时间
            infoBean.setReportId(String.valueOf(lastPosition));
            //参数D:媒体卡顿时长
            infoBean.setReportExtra("0");
        } else if (TextUtils.equals(videoStart, "video_start")) {//	播放开始
            //参数A:开始播放时为播放倍速/停止时为停止时的倍速
            infoBean.setReportName(String.valueOf(playbackSpeed));
            //参数B:歌曲总时长
            infoBean.setReportType(String.valueOf(FlowPlayBridge.getInstance().getDuration()));
            //参数C:开始播放时为歌曲起始播放时间 /停止时为结束播放时间
            infoBean.setReportId(String.valueOf(0));
            //参数D:媒体卡顿时长
            if (bufferStartTime == 0) {
                // Stall time is measured from the buffer start to this report and then cleared, so
                // it is counted once. Example: buffering began at 10000 ms and the report runs at
                // 12500 ms, giving "2500".
                infoBean.setReportExtra("0");
            } else {
                infoBean.setReportExtra(
                        String.valueOf(SystemClock.elapsedRealtime() - bufferStartTime));
                // 清零
                bufferStartTime = 0;
            }
        } else {// 播放错误
            //参数A:开始播放时为播放倍速/停止时为停止时的倍速
            infoBean.setReportName(String.valueOf(playbackSpeed));
            //参数B:歌曲总时长
            infoBean.setReportType(String.valueOf(FlowPlayBridge.getInstance().getDuration()));
            //参数C:开始播放时为歌曲起始播放时间 /停止时为结束播放时间
            infoBean.setReportId(String.valueOf(0));
            //参数D:媒体卡顿时长
            infoBean.setReportExtra("0");
        }
        return infoBean;
    }

    /**
     * A null item leaves the source settings as they are; otherwise they go back to the defaults
     * for the next item's reports.
     */
    public void onItemCompleted(BaseMediaBean item) {
        LogUtils.debug(TAG, "doOnCompletion");
        if (item == null) {
            return;
        }

        // 打点完毕刷新为默认event source
        sourceType = "3";
        sourceFlag = 1;
    }

    private String removeWhitespace(String input) {
        if (null != input) {
            // The pattern matches runs of whitespace (and empty matches, which remove nothing), so
            // every whitespace character is stripped; null input gives "".
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");// 去空格、换行符
            Matcher matcher = pattern.matcher(input);
            return matcher.replaceAll("");
        }
        return "";
    }

}
