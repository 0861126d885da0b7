/*
 * Adapts a ThumbPlayer ITPPlayer to the MediaPlayerApi interface, forwarding player events to a
 * PlayerCallback2 and a PlayEventReporter. setDataSource creates the player on first use (or
 * resets it), sets cache identity, options and audio attributes, then starts an asynchronous
 * prepare. The prepared listener starts playback itself and only then tells the callback
 * onPrepared and onPlay. Listener callbacks and public methods share the prepared, playing and
 * buffering flags and the per-source counters, which stop, release, completion and error all
 * clear. start is ignored until prepare has finished, and a seek made before that is kept as the
 * start offset for the next setDataSource.
 */
package com.tencent.wecarflow.media.player.cache2;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.qqlive.module.videoreport.dtreport.video.playback.ReportThumbPlayer;
import com.tencent.tai.pal.client.PALAudioManager;
import com.tencent.tai.pal.client.PALBluetoothManager;
import com.tencent.tai.pal.client.PALScreenManager;
import com.tencent.tai.pal.client.PALServiceManager;
import com.tencent.thumbplayer.api.ITPPlayer;
import com.tencent.thumbplayer.api.ITPPlayerListener;
import com.tencent.thumbplayer.api.TPAudioAttributes;
import com.tencent.thumbplayer.api.TPOptionalParam;
import com.tencent.thumbplayer.api.TPPlayerFactory;
import com.tencent.thumbplayer.api.TPPlayerMsg;
import com.tencent.thumbplayer.api.TPPostProcessFrameBuffer;
import com.tencent.thumbplayer.api.TPVideoInfo;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import com.tencent.wecarflow.media.player.MediaPlayerApi;
import com.tencent.wecarflow.media.player.PlayerCallback2;
import com.tencent.wecarflow.media.player.effect.SuperSoundTpProcessor;
import com.tencent.wecarflow.media.player.thumbplayer.renderview.PlayerRenderView;
import com.tencent.wecarflow.media.player.thumbplayer.renderview.TPPlayerVideoView;
import com.tencent.wecarflow.report.NetReportHelper;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.OuterUsageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * One instance owns at most one ITPPlayer at a time; setDataSource creates it lazily and later
 * reuses it through reset, and only release drops it.
 */
public class ThumbPlayerImpl implements MediaPlayerApi {
    private PlayerCallback2 playerCallback;
    private PlayerRenderView renderView;
    private ITPPlayer mediaPlayer;
    /**
     * These three flags are volatile because the player's listener callbacks and the public
     * methods both write them.
     */
    private volatile boolean prepared = false;
    private volatile boolean playing = false;
    private volatile boolean buffering = false;
    /**
     * Start offset in ms for the next source. seekTo sets it before prepare and setAudioAttributes
     * sets it when reloading; setDataSource uses it and then sets it back to 0.
     */
    private long seekPosition = 0;
    /**
     * -1 means no decoder has been reported since the last stop, so the next report is only
     * recorded and not treated as a change.
     */
    private long audioDecoderId = -1;
    private long videoDecoderId = -1;
    /**
     * setDataSource reads these two flags to add extra player options, so a change takes effect
     * only when the next source is set.
     */
    private boolean primaryOutputFlag = false;
    private boolean secondaryOutputFlag = false;
    private String sourceUrl;
    /**
     * Wall-clock start time, used as the start of network event reports.
     */
    private long prepareStartWallMs = 0;
    /**
     * Elapsed-realtime start time, used for the prepare-to-first-frame log and for event cost, so
     * wall clock changes do not affect them.
     */
    private long prepareStartElapsedMs = 0;
    /**
     * When true, release leaves mediaPlayer alive; the public constructor always passes false.
     */
    private boolean keepPlayerOnRelease = false;
    /**
     * Static, so it affects every instance; it is checked on each audio frame.
     */
    public static volatile boolean dumpPcmEnabled = false;
    private FileOutputStream pcmOutputStream;
    /**
     * cachedUrl and cacheKey are set by setVideoInfoForUrl. cacheKey is the MD5 hex of cachedUrl
     * and also names the PCM dump file.
     */
    private String cachedUrl;
    private String cacheKey;
    final private Context appContext;
    private SuperSoundTpProcessor pcmProcessor;
    /**
     * 0 means no session id has been reported since the last stop.
     */
    private int sessionId = 0;
    private float playSpeedRatio = 1.0f;
    /**
     * Buffering time added up across download progress ticks, checked against a 6000 ms threshold.
     */
    private int bufferingAccumMs = 0;
    private long lastBufferingTick = 0;
    /**
     * Set once the download reaches full size; it stops further buffering accumulation for the
     * current source.
     */
    private boolean downloadComplete = false;
    final private PlayEventReporter statsReporter = new PlayEventReporter();
    /**
     * Set by setAudioAttributes while it reloads the source; stop clears it.
     */
    boolean reloading = false;

    public ThumbPlayerImpl(){
        this(false);
    }

    private ThumbPlayerImpl(boolean keepPlayerOnRelease){
        this.keepPlayerOnRelease = keepPlayerOnRelease;
        // The context comes from ContextHolder2 rather than the caller, so the player is created
        // on the application-wide context.
        appContext= ContextHolder2.getContext();
        PlayerPreloader.init();
    }

    /**
     * Forwards a new audio session id to the callback. Ids of zero or less, and repeats, are
     * dropped; for example, id 7 reported twice yields one onAudioSessionId(7). The long is cast
     * to int.
     */
    private void onSessionIdChanged(long sId) {
        if (sId <= 0 || sId == this.sessionId) {
            return;
        }
        this.sessionId = (int) sId;
        LogUtils.info("ThumbPlayerImpl", "sessionid changed:" + this.sessionId);
        PlayerCallback2 cb = this.playerCallback;
        if (cb != null) {
            cb.onAudioSessionId(this.sessionId);
        }

    }

    /**
     * Buffering end is signalled to the callback through onBufferingEnd(). The buffering flag is
     * only cleared when a callback is set, while the stats reporter is always told.
     */
    private void onBufferingEnd(){
        if (playerCallback != null) {
            buffering = false;
            playerCallback.onBufferingEnd();
        }
        statsReporter.endBuffering();
    }

    /**
     * Buffering start is signalled to the callback through onBufferingStart(); keep this mapping in
     * step with onBufferingEnd and the special sends elsewhere.
     */
    private void onBufferingStart(){
        if (playerCallback != null) {
            buffering = true;
            playerCallback.onBufferingStart();
        }
        statsReporter.startBuffering();
    }

    /**
     * Sets the stream to null after closing it, so the next dumped frame reopens the file in
     * append mode.
     */
    private void closePcmStream() {
        if (pcmOutputStream != null) {
            try {
                pcmOutputStream.close();
            } catch (IOException e) {
                LogUtils.info("ThumbPlayerImpl", e.getMessage());
            }
            pcmOutputStream = null;
        }
    }

    /**
     * Handles download progress ticks. It marks completion, sends a buffering start if one is owed
     * before prepare, and raises a periodic buffering event while buffering continues.
     */
    private void onDownloadProgress(TPPlayerMsg.TPDownLoadProgressInfo downLoadProgressInfo){
        LogUtils.info("ThumbPlayerImpl","Download Progress Update, playable:" + downLoadProgressInfo.playableDurationMS  + ", curentDownloadsize:" +
                downLoadProgressInfo.currentDownloadSize + ", totalFileSize:"
                + downLoadProgressInfo.totalFileSize + ", extra:" + downLoadProgressInfo.extraInfo);
        LogUtils.info("ThumbPlayerImpl", "getPlayable:" + getPlayableDuration());
        // A 0/0 report does not count as complete; 500/500 does.
        if (downLoadProgressInfo.currentDownloadSize == downLoadProgressInfo.totalFileSize && downLoadProgressInfo.totalFileSize != 0L) {
            downloadComplete = true;
        }
        // Before prepare, this makes sure the callback sees buffering start even if startPrepare
        // could not send it, for example when the callback was set after setDataSource.
        if (!prepared && !buffering && playerCallback != null) {
            LogUtils.info("ThumbPlayerImpl", "special send onBufferingStart()");
            buffering = true;
            playerCallback.onBufferingStart();
        }

        // Adds up time between progress ticks while buffering. Each time 6000 ms accumulate,
        // onBufferingEvent(1) is sent and the counter restarts; e.g. ticks every 2000 ms give one
        // signal per third tick. The first tick after a reset only records the time, because
        // lastBufferingTick is 0.
        if (lastBufferingTick != 0 && !downloadComplete && buffering) {
            bufferingAccumMs += SystemClock.elapsedRealtime() - lastBufferingTick;
            if (bufferingAccumMs >= 6000) {
                if (playerCallback != null) {
                    playerCallback.onBufferingEvent(1);
                    bufferingAccumMs = 0;
                }
            }
        }
        // Updated on every tick, even when not buffering, so each accumulation step measures only
        // the gap since the previous tick.
        lastBufferingTick = SystemClock.elapsedRealtime();
    }

    /**
     * Installs a per-frame hook that can append raw PCM to a dump file and feeds S16 frames to the
     * sound-effect processor. It returns the same buffer it received.
     */
    private void setAudioFrameListener(){
        mediaPlayer.setOnAudioProcessFrameOutputListener(new ITPPlayerListener.IOnAudioProcessFrameOutputListener() {
            @Override
            public TPPostProcessFrameBuffer onAudioProcessFrameOut(ITPPlayer iTPPlayer, TPPostProcessFrameBuffer tpPostProcessFrameBuffer) {
                // Only the first data plane is dumped, before the effect processor runs.
                if (dumpPcmEnabled) {
                    dumpPcmData(tpPostProcessFrameBuffer.data[0]);
                }
                // pcmProcessor is created in setDataSource and cleared in release, so frames that
                // arrive outside that window skip the effect.
                if (pcmProcessor != null) {
                    // 1: signed 16-bit samples
                    if (tpPostProcessFrameBuffer.format == 1) {
                        pcmProcessor.setFormat(tpPostProcessFrameBuffer.sampleRate,
                                tpPostProcessFrameBuffer.channels);
                        pcmProcessor.processAudio(tpPostProcessFrameBuffer.data[0]);
                    } else {
                        LogUtils.error("ThumbPlayerImpl", "sound source decode format is not S16!!!");
                    }
                }
                return tpPostProcessFrameBuffer;
            }
        });
    }

    /**
     * On completion the player is reset here, so playing again needs a new setDataSource;
     * seekPosition is zeroed so the next source starts from 0.
     */
    private void setCompletionListener(){
        mediaPlayer.setOnCompletionListener(new ITPPlayerListener.IOnCompletionListener() {
            @Override
            public void onCompletion(ITPPlayer iTPPlayer) {
                ReportThumbPlayer.getInstance().onCompletion(iTPPlayer);
                LogUtils.debug("ThumbPlayerImpl", "onCompletion");
                buffering = false;
                prepared = false;
                playing = false;
                seekPosition = 0;
                iTPPlayer.reset();
                if (playerCallback != null) {
                    playerCallback.onCompletion();
                }
                statsReporter.reportEnd();
            }
        });
    }

    /**
     * Dispatches player info codes to the buffering, decoder, download, session and timeout
     * handlers. Codes not listed are ignored after they are passed to ReportThumbPlayer.
     */
    private void setInfoListener(){
        mediaPlayer.setOnInfoListener(new ITPPlayerListener.IOnInfoListener() {
            @Override
            public void onInfo(ITPPlayer iTPPlayer, int what, long arg1, long arg2, Object object) {
                ReportThumbPlayer.getInstance().onInfo(iTPPlayer, what, arg1, arg2);
                switch (what) {
                    case 200:
                        onBufferingStart();
                        break;
                    case 201:
                        onBufferingEnd();
                        break;
                    case 203:
                        onAudioDecoderChanged(arg1);
                        break;
                    case 204:
                        onVideoDecoderChanged(arg1);
                        break;
                    case 1006:
                        onDownloadProgress((TPPlayerMsg.TPDownLoadProgressInfo) object);
                        break;
                    case 212:
                        onSessionIdChanged(arg1);
                        break;
                    case 105:
                        LogUtils.info("ThumbPlayerImpl", "FIRST_AUDIO_FRAME_RENDERED cost=" + (SystemClock.elapsedRealtime() - prepareStartElapsedMs) + " uri=" + sourceUrl);
                        break;
                    case 5001:
                        // The timeout is reported to the stats first; onTimeout then stops the
                        // player and reports error 15001.
                        statsReporter.reportPrepareTimeout();
                        onTimeout(what);

                        break;
                    case 5002:
                        statsReporter.reportBufferTimeout();
                        onTimeout(what);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Clears playback state, resets the player and reports a mapped error to the callback and to
     * both reporters. Example: type 4000 with code 14020004 gives 404 to both the UI and the event
     * report, while type 1200 with any code gives UI code 15002 and HTTP code -1.
     */
    private void setErrorListener(){
        mediaPlayer.setOnErrorListener(new ITPPlayerListener.IOnErrorListener() {
            @Override
            public void onError(ITPPlayer mediaPlayer, int errorType, int errorCode, long param1, long param2) {

                ReportThumbPlayer.getInstance().onError(mediaPlayer, errorType, errorCode);
                prepared = false;
                buffering = false;
                playing = false;
                seekPosition = 0;
                try {
                    // The reset is wrapped so that a failure still lets the callback and the
                    // reports run.
                    ThumbPlayerImpl.this.mediaPlayer.reset();
                } catch (Throwable e) {
                    LogUtils.error("ThumbPlayerImpl", "onError reset: + " + e.getMessage());
                }

                // Stays -1 when no callback is set, because the mapping runs only inside the
                // callback branch.
                int httpStatusCode = -1;
                if (ThumbPlayerImpl.this.playerCallback != null) {
                    int uiErrorCode = 15001;
                    // known error codes map to HTTP 403 / 404
                    if (errorType == 4000 || errorType == 1101) {
                        if (errorCode == 14020003L || errorCode == 14010002L || errorCode == 11022115L) {
                            uiErrorCode = 403;
                            httpStatusCode = 403;
                        } else if (errorCode == 14020004L || errorCode == 11022116L) {
                            uiErrorCode = 404;
                            httpStatusCode = 404;
                        }
                    }
                    // This check runs after the 403/404 mapping. None of these types is 4000 or
                    // 1101, so the two checks never conflict.
                    if(errorType == 1100
                    || errorType == 1102
                    || errorType == 1200
                    || errorType == 1210
                    || errorType == 1211
                    || errorType == 1220
                    || errorType == 1221
                    || errorType == 1300
                    || errorType == 1500
                    || errorType == 1600){
                        uiErrorCode = 15002;
                    }
                    ThumbPlayerImpl.this.playerCallback.onError(uiErrorCode, "video player error:type-" + errorType + " code-" + errorCode);
                }
                String error = "thumbplayer error:[type:" + errorType + "][code:" + errorCode + "][httpCode:" + httpStatusCode + "]";
                // The event message leaves out the HTTP code, which is passed as its own argument.
                reportPlayEvent("thumbplayer error:[type:" + errorType + "][code:" + errorCode + "]", httpStatusCode, false);
                statsReporter.reportError(error);
                statsReporter.reportEnd();

            }
        });
    }

    /**
     * On prepare it records stats, starts playback, sets the flags, closes any open buffering
     * state, and only then sends onPrepared and onPlay. If start throws, it sends error 15003 and
     * leaves prepared and playing false.
     */
    private void setPreparedListener(){
        mediaPlayer.setOnPreparedListener(new ITPPlayerListener.IOnPreparedListener() {
            @Override
            public void onPrepared(ITPPlayer mediaPlayer) {
                ReportThumbPlayer.getInstance().onPrepared(mediaPlayer);
                LogUtils.debug("ThumbPlayerImpl", "onPrepared");
                // Guards against the event arriving after release has cleared the field.
                if (ThumbPlayerImpl.this.mediaPlayer == null) {
                    LogUtils.error("ThumbPlayerImpl", "mMediaPlayer == null");
                    return;
                }
                statsReporter.endPrepare();
                statsReporter.setVideo(renderView != null);
                // Total time is recorded only when the player reports a positive duration.
                if (ThumbPlayerImpl.this.mediaPlayer.getDurationMs() > 0) {
                    statsReporter.setTotalTime(ThumbPlayerImpl.this.mediaPlayer.getDurationMs());
                }
                statsReporter.reportPrepareCost();
                try {
                    ThumbPlayerImpl.this.mediaPlayer.start();
                    prepared = true;
                    playing = true;
                    LogUtils.info("ThumbPlayerImpl", "if special send onBufferingEnd():" + buffering);
                    // Ends the buffering state opened by startPrepare or onDownloadProgress;
                    // without this the callback would stay in buffering after playback starts.
                    if (buffering) {
                        buffering = false;
                        if (ThumbPlayerImpl.this.playerCallback != null)
                            ThumbPlayerImpl.this.playerCallback.onBufferingEnd();
                    }
                } catch (Throwable e) {
                    if (ThumbPlayerImpl.this.playerCallback != null) {
                        ThumbPlayerImpl.this.playerCallback.onError(15003, "video player start error:" + e.getMessage());
                    }
                    LogUtils.error("ThumbPlayerImpl", "onPrepared error:" + e.getMessage());
                    reportPlayEvent("thumbplayer error(prepare error):" + e.getMessage(), -1, false);
                    return;
                }
                // The prepared and play callbacks are sent on successful start, not by their
                // own player events.
                if (ThumbPlayerImpl.this.playerCallback != null) {
                    ThumbPlayerImpl.this.playerCallback.onPrepared();
                    ThumbPlayerImpl.this.playerCallback.onPlay();
                }

                reportPlayEvent("thumbplayer ok", 200, true);
            }
        });
    }

    private void setSeekCompleteListener(){
        mediaPlayer.setOnSeekCompleteListener(new ITPPlayerListener.IOnSeekCompleteListener() {
            @Override
            public void onSeekComplete(ITPPlayer iTPPlayer) {
                // The player's seek-complete event is sent to the callback as onSeekComplete().
                if (playerCallback != null) {
                    playerCallback.onSeekComplete();
                }
            }
        });
    }
    /**
     * Called only when setDataSource creates a new player, so each player gets one set of
     * listeners.
     */
    private void attachPlayerListeners(){
        setPreparedListener();
        setCompletionListener();
        setErrorListener();
        setInfoListener();
        setSeekCompleteListener();
        setAudioFrameListener();
    }

    /**
     * The first report only records the decoder. A later different type updates it, sets the
     * hardware-decode stat (true only for type 102) and reports the change.
     */
    private void onVideoDecoderChanged(long videoDecoderType) {
        if (this.videoDecoderId == -1) {
            this.videoDecoderId = videoDecoderType;
            LogUtils.info("ThumbPlayerImpl", "Video first decorder:" + videoDecoderType);
            return;
        }
        if (this.videoDecoderId != videoDecoderType) {
            LogUtils.infoWithCategory("ThumbPlayerImpl", "Video decoder changed, before:" + this.videoDecoderId + " ,after:" + videoDecoderType, "WeCarFlow_Play", true);
            this.videoDecoderId = videoDecoderType;
            statsReporter.setHardwareVideoDecode(videoDecoderType == 102L);
            statsReporter.reportDecodeChange();
        }
    }

    /**
     * Returns true only when the config enables bluetooth reset, the current display type is 1,
     * and the sub-display bluetooth state for 1 is 1. Any exception along the way gives false.
     */
    private boolean isBluetoothSubDisplayConnected() {
        if (!MusicConfigManager.getInstance().getMusicStatusConfigBean().isBluetoothResetPlayer()) {
            return false;
        }
        try {
            LogUtils.info("ThumbPlayerImpl", "isSubdisplayBluethoothConnected");
            PALScreenManager screenManager = PALServiceManager.getService(PALScreenManager.class);
            int displayId = ContextHolder2.getDisplayId();
            int displayType = screenManager.getDisplayType(displayId);
            LogUtils.info("ThumbPlayerImpl", "displayId: " + displayId + "/displayType: " + displayType);
            // 1: secondary screen
            if (1 != displayType) {
                LogUtils.info("ThumbPlayerImpl", "not secondary screen");
                return false;
            }
            PALBluetoothManager manager = PALServiceManager.getService(PALBluetoothManager.class);
            int connectState = manager.getConnectionStateForSubDisplay(1);
            LogUtils.info("ThumbPlayerImpl", "ConnectionState: " + connectState);
            return 1 == connectState;
        } catch (Exception e) {
            LogUtils.info("ThumbPlayerImpl", "exception: " + Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Chooses the cache URL and fileId for a source. A non-empty trimmed URL is used with download
     * param 1. Otherwise the raw URL is used, with param 0 if it contains ".m3u8" in any case and
     * 1 if not; for example, ".../a.M3U8" lowercases to a match and gets 0.
     */
    private void setVideoInfoForUrl(String url) {
        TPVideoInfo.Builder builder = new TPVideoInfo.Builder();
        LogUtils.info("ThumbPlayerImpl","current cachedUrl is:" + url);
        String trimedUrl = PlayerPreloader.trimMediaUrl(url);
        if (!TextUtils.isEmpty(trimedUrl)) {
            cachedUrl = trimedUrl;
            cacheKey = Md5Utils.md5Hex(trimedUrl);
            LogUtils.info("ThumbPlayerImpl","cache key:" + cachedUrl);
            builder.downloadParam(new TPDownloadParamData(1));
        } else {
            cachedUrl = url;
            if (cachedUrl.toLowerCase(Locale.getDefault()).contains(".m3u8")) {
                builder.downloadParam(new TPDownloadParamData(0));
            } else {
                builder.downloadParam(new TPDownloadParamData(1));
            }
            cacheKey = Md5Utils.md5Hex(cachedUrl);
        }
        LogUtils.info("ThumbPlayerImpl","current cachedUrl key is: " + cacheKey);
        builder.fileId(cacheKey);
        // cachedKeys is filled by onAudioDecoderChanged, so a URL whose audio decoder changed
        // earlier plays without this video info.
        if (PlayerPreloader.cachedKeys.contains(cachedUrl)) {
            LogUtils.error("ThumbPlayerImpl", "hit error url:" + cachedUrl);
        } else {
            mediaPlayer.setVideoInfo(builder.build());
        }
    }

    /**
     * Opens Downloads/flow-pcm/<cacheKey>.pcm lazily in append mode. With an empty cacheKey no
     * file is opened and the write is skipped. A failed open is logged and tried again on the next
     * frame.
     */
    private void dumpPcmData(byte[] data) {
        if (pcmOutputStream == null && !TextUtils.isEmpty(cacheKey)) {
            File pcmDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "flow-pcm");
            if (!pcmDir.isDirectory()) {
                pcmDir.mkdirs();
            }
            String filePath = pcmDir + "/" + cacheKey + ".pcm";
            try {
                pcmOutputStream = new FileOutputStream(filePath, true);
            } catch (IOException e) {
                LogUtils.info("ThumbPlayerImpl", e.getMessage());
            }
        }
        if (pcmOutputStream != null) {
            try {
                pcmOutputStream.write(data);
            } catch (IOException e) {
                LogUtils.info("ThumbPlayerImpl", e.getMessage());
            }
        }
    }

    /**
     * Cost runs from the prepare start on the elapsed clock to now, while start and stop are
     * wall-clock times.
     */
    private void reportPlayEvent(String errMsg, long httpStatusCode, boolean success) {
        long stopMs = System.currentTimeMillis();
        long costMs = SystemClock.elapsedRealtime() - prepareStartElapsedMs;
        NetReportHelper.reportEvent(NetReportHelper.buildEvent(sourceUrl, httpStatusCode, errMsg, "flowplayer", prepareStartWallMs, stopMs, costMs), success);
    }

    /**
     * Sets audio attributes on the player through the PAL audio service. If the service is missing
     * or throws, it returns without doing anything. The sub-display bluetooth check can replace
     * the base attributes, and the outer usage, when set, overrides the attributes' own usage.
     */
    private void configureAudioAttributes(){
        PALAudioManager audio = null;
        try {
            audio = PALServiceManager.getService(PALAudioManager.class);
        } catch (Exception e) {
            LogUtils.info("ThumbPlayerImpl", "createPlayer PALServiceManager Not support");
        }

        if (audio == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean shouldUse = audio.shouldUseAudioAttributes();
            LogUtils.info("ThumbPlayerImpl", "should: " + shouldUse);
            if (shouldUse) {
                AudioAttributes attr = audio.getAudioAttributes(110, "TAG_com_tencent_wecarflow");
                if (isBluetoothSubDisplayConnected()) {
                    attr = audio.getAudioAttributes(121, "TAG_com_tencent_wecarflow");
                }
                if (attr != null) {
                    int usage = OuterUsageManager.getInstance().getStreamType();
                    LogUtils.info("ThumbPlayerImpl","outUsage: " + usage + " attr usage: " + attr.getUsage());
                    // -1: no outer usage set, fall back to the attributes' usage
                    if(usage == -1) {
                        usage = attr.getUsage();
                    }
                    LogUtils.info("ThumbPlayerImpl","after Usage judge:" + usage);
                    mediaPlayer.setPlayerOptionalParam(new TPOptionalParam().buildObject(
                            414,
                            new TPAudioAttributes.Builder().setUsage(usage).setContentType(attr.getContentType()).build()));
                    LogUtils.info("ThumbPlayerImpl", "contentType: " + attr.getContentType() + "usage: " + usage);
                } else {
                    LogUtils.info("ThumbPlayerImpl", "createPlayer audio.getAudioAttributes() is null");
                }
            } else {
                // When attributes are not to be used, the stream type is only logged and nothing
                // is set on the player.
                LogUtils.info("ThumbPlayerImpl", "setAudioStreamType: " + audio.getStreamType(110));
            }
        }
    }

    /**
     * Video info must be set before the data source. Buffering start goes to the callback before
     * prepareAsync, and the timing starts after prepareAsync returns. Any throwable returns false
     * so that setDataSource reports the error.
     */
    private boolean startPrepare(){
        try {
            setVideoInfoForUrl(sourceUrl);
            mediaPlayer.setDataSource(sourceUrl);
            if (playerCallback != null) {
                LogUtils.info("ThumbPlayerImpl","special send onBufferingStart() startInner");
                buffering = true;
                playerCallback.onBufferingStart();
            }
            mediaPlayer.prepareAsync();
            prepareStartWallMs = System.currentTimeMillis();
            prepareStartElapsedMs = SystemClock.elapsedRealtime();
            return true;
        } catch (Throwable e) {
            LogUtils.error("ThumbPlayerImpl", "prepare error:" + e.getMessage());
            return false;
        }
    }

    /**
     * stop runs before the error callback, so the callback sees a player that is already reset
     * with its flags cleared.
     */
    private void onTimeout(int errorCode) {
        LogUtils.error("ThumbPlayerImpl","buffer or prepared timeout:" + errorCode);
        stop();
        if (playerCallback != null) {
            playerCallback.onError(15001, "buffer or prepared timeout:" + errorCode);
        }
    }

    /**
     * Records the first audio decoder. A different later type adds cachedUrl to the preloader's
     * cachedKeys, sets the hardware-audio stat (true only for type 2) and reports the change.
     */
    private void onAudioDecoderChanged(long audioDecoderType) {
        if (this.audioDecoderId == -1) {
            this.audioDecoderId = audioDecoderType;
            LogUtils.info("ThumbPlayerImpl", "Audio first decorder:" + audioDecoderType);
        } else if (this.audioDecoderId != audioDecoderType) {
            LogUtils.infoWithCategory("ThumbPlayerImpl", "Audio decorder chaned, before:" + this.audioDecoderId + ", after:" + audioDecoderType, "WeCarFlow_Play", true);
            PlayerPreloader.cachedKeys.add(cachedUrl);
            statsReporter.setHardwareAudioDecode(audioDecoderType == 2L);
            statsReporter.reportDecodeChange();
        }
    }


    /**
     * Returns 0 when no player exists.
     */
    public long getPlayableDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getPlayableDurationMs();
        }
        return 0;
    }

    /**
     * Detaches all six listeners but keeps the player, so no further events reach this instance.
     */
    public void clearPlayerListeners() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnSeekCompleteListener(null);
            mediaPlayer.setOnAudioProcessFrameOutputListener(null);
        }
    }

    public void setSecondaryOutput(boolean secondaryOutput) {
        secondaryOutputFlag = secondaryOutput;
    }

    public void setPrimaryOutput(boolean primaryOutput) {
        primaryOutputFlag = primaryOutput;
    }

    /**
     * Passes the value through as a gain ratio; it does nothing when no player exists, and the
     * value is not remembered.
     */
    @Override
    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setAudioGainRatio(volume);
        }
    }

    /**
     * Each call makes a new view and replaces renderView. The surface is attached on create and
     * detached on destroy, and setDataSource also attaches it if it is already ready, which covers
     * either order.
     */
    @Override
    public View createView(@NonNull Context context) {
        renderView = new TPPlayerVideoView(context, true);

        renderView.setSurfaceStateListener(new PlayerRenderView.SurfaceStateListener() {
            @Override
            public void onSurfaceChanged(Object surface) {

            }

            @Override
            public void onSurfaceDestroyed(Object surface) {
                LogUtils.debug("ThumbPlayerImpl", "onSurfaceDestroy");
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(null);
                }
            }

            @Override
            public void onSurfaceCreated(Object surface) {
                LogUtils.debug("ThumbPlayerImpl", "onSurfaceCreated");
                if (renderView != null && renderView.getViewSurface() != null && mediaPlayer != null) {
                    LogUtils.debug("ThumbPlayerImpl", "view created. mediaPlayer.setSurface");
                    mediaPlayer.setSurface(renderView.getViewSurface());
                }
            }
        });
        return (View) renderView;
    }

    /**
     * This reloads the current source from its current position, so new audio
     * attributes take effect. Its position is read before stop(), because stop() clears
     * seekPosition, and it is restored before setDataSource uses it as the start offset. Throws if
     * no player exists, which is caught and logged.
     */
    @Override
    public void setAudioAttributes() {
        LogUtils.info("ThumbPlayerImpl","reloadAudioAttributes");
        try {
            long currPos = mediaPlayer.getCurrentPositionMs();
            stop();
            seekPosition = currPos;
            reloading = true;
            setDataSource(sourceUrl);
        } catch (Throwable e) {
            LogUtils.error("ThumbPlayerImpl", "reloadAudioAttributes:" + e.getMessage());
        }
    }

    @Override
    public void setCallback(PlayerCallback2 callback) {
        playerCallback = callback;
    }

    /**
     * Uses a fixed 0.7 gain; resumeVolume sets it back to 1.0, not to any value passed to
     * setVolume.
     */
    @Override
    public void decreaseVolume() {
        if (mediaPlayer != null) {
            mediaPlayer.setAudioGainRatio(0.7f);
        }
    }

    @Override
    public long getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPositionMs();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDurationMs();
        }
        return 0;
    }

    /**
     * Returns the cached ratio. It changes only when a player exists, and stop sets it back to
     * 1.0.
     */
    @Override
    public float getPlaySpeedRatio() {
        return playSpeedRatio;
    }

    @Override
    public int getVideoHeight() {
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoHeight();
        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoWidth();
        }
        return 0;
    }

    /**
     * Reads the flag kept by this class rather than asking the player.
     */
    @Override
    public boolean isPlaying() {
        return playing;
    }

    /**
     * The flag is cleared only if pause does not throw.
     */
    @Override
    public void pause() {
        LogUtils.info("ThumbPlayerImpl", "pause");
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
                playing = false;
            } catch (Throwable e) {
                LogUtils.error("ThumbPlayerImpl", "video player pause error:" + e.getMessage());
            }
        }
    }

    /**
     * Clears state and, unless keepPlayerOnRelease is set, stops and releases the player. A
     * failing stop is ignored so release still runs. The effect processor is marked released
     * before the player goes and destroyed after.
     */
    @Override
    public void release() {
        LogUtils.info("ThumbPlayerImpl", "release");
        closePcmStream();
        if (pcmProcessor != null) {
            pcmProcessor.markReleased();
        }
        prepared = false;
        buffering = false;
        playing = false;
        seekPosition = 0;
        bufferingAccumMs = 0;
        lastBufferingTick = 0;
        downloadComplete = false;
        if (!keepPlayerOnRelease) {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        if (pcmProcessor != null) {
            pcmProcessor.destroySoundEffect();
            pcmProcessor = null;
        }
        statsReporter.reportEnd();
    }

    @Override
    public void resumeVolume() {
        if (mediaPlayer != null) {
            mediaPlayer.setAudioGainRatio(1.0f);
        }
    }

    /**
     * Before prepare, the position is also kept as the next start offset. The cast to int keeps
     * the low 32 bits, so positions above 2147483647 ms wrap.
     */
    @Override
    public void seekTo(long position) {
        if (!prepared) {
            seekPosition = position;
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.seekTo((int) position, 0);
            } catch (Throwable e) {
                LogUtils.info("ThumbPlayerImpl","seekTo throwed, ignore");
            }
        }
        statsReporter.reportSeek();
    }

    /**
     * An empty path is ignored and the previous state kept. If player creation fails it returns
     * with no callback. The saved seek offset is handed to PlayerOptionsConfig and then zeroed,
     * and options are applied before audio attributes and the new effect processor.
     */
    @Override
    public void setDataSource(String path) {
        LogUtils.info("ThumbPlayerImpl", "setDataSource");
        if (TextUtils.isEmpty(path)) {
            return;
        }
        downloadComplete = false;
        sourceUrl = path;
        statsReporter.setUrl(path);
        if (pcmProcessor != null) {
            pcmProcessor.destroySoundEffect();
            pcmProcessor = null;
        }
        if (mediaPlayer == null) {
            mediaPlayer = TPPlayerFactory.createTPPlayer(appContext);
            if (mediaPlayer == null) {
                return;
            }
            attachPlayerListeners();
        } else {
            mediaPlayer.reset();
        }
        // The offset has to be read before it is zeroed; setAudioAttributes depends on this to
        // resume from its saved position.
        PlayerOptionsConfig.getInstance().setStartOffset(seekPosition);
        seekPosition = 0;
        if (primaryOutputFlag) {
            PlayerOptionsConfig.getInstance().enableFastStart();
            statsReporter.setHardwareVideoDecode(false);
        }
        if (secondaryOutputFlag) {
            PlayerOptionsConfig.getInstance().enableCustomParam();
            statsReporter.setHardwareAudioDecode(true);
        }

        PlayerOptionsConfig.getInstance().applyOptions(mediaPlayer);

        configureAudioAttributes();

        pcmProcessor = new SuperSoundTpProcessor();

        if (renderView != null && renderView.isSurfaceReady()) {
            mediaPlayer.setSurface(renderView.getViewSurface());
        }
        statsReporter.setVideo(renderView != null);
        // If prepare fails, buffering is cleared and error 15001 sent, but the prepare and begin
        // stats below are still reported.
        if (!startPrepare()) {
            buffering = false;
            if (playerCallback != null) {
                playerCallback.onError(15001, "video player prepare error");
            }
        }
        statsReporter.startPrepare();
        statsReporter.reportBegin();
    }

    /**
     * The ratio is ignored when no player exists, and the cached value is not updated either.
     */
    @Override
    public void setPlaySpeedRatio(float speedRatio) {
        if (ThumbPlayerImpl.this.mediaPlayer != null) {
            ThumbPlayerImpl.this.mediaPlayer.setPlaySpeedRatio(speedRatio);
            playSpeedRatio = speedRatio;
        }
    }

    /**
     * Does nothing before prepare, since the prepared listener starts playback itself.
     */
    @Override
    public void start() {
        LogUtils.info("ThumbPlayerImpl", "start");
        if (!prepared) {
            return;
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
                playing = true;
            } catch (Throwable e) {
                LogUtils.error("ThumbPlayerImpl", "video player start error:" + e.getMessage());
            }
        }
    }

    /**
     * Clears all per-source state, including reloading, decoder ids, session id and speed. The
     * player is stopped and reset but kept, so the next setDataSource reuses it; a failing stop is
     * logged and the reset still runs.
     */
    @Override
    public void stop() {
        LogUtils.info("ThumbPlayerImpl", "stop");
        reloading = false;
        closePcmStream();
        seekPosition = 0;
        prepared = false;
        playing = false;
        audioDecoderId = -1;
        videoDecoderId = -1;
        sessionId = 0;
        playSpeedRatio = 1.0f;
        bufferingAccumMs = 0;
        lastBufferingTick = 0;
        downloadComplete = false;
        buffering = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                LogUtils.error("ThumbPlayerImpl", "stop error:" + e.toString());
            }
            mediaPlayer.reset();
        }
        statsReporter.reportEnd();
    }
}
