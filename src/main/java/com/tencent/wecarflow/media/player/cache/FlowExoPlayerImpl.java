package com.tencent.wecarflow.media.player.cache;

import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.a2;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.audio.q;
import com.google.android.exoplayer2.b2;
import com.google.android.exoplayer2.c3;
import com.google.android.exoplayer2.decoder.e_2;
import com.google.android.exoplayer2.h2;
import com.google.android.exoplayer2.i3;
import com.google.android.exoplayer2.m2;
import com.google.android.exoplayer2.m3;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.n2;
import com.google.android.exoplayer2.p3.n1;
import com.google.android.exoplayer2.q3.t;
import com.google.android.exoplayer2.source.a0;
import com.google.android.exoplayer2.source.d0;
import com.google.android.exoplayer2.source.h0;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.m0;
import com.google.android.exoplayer2.source.p;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.r;
import com.google.android.exoplayer2.upstream.y;
import com.google.android.exoplayer2.v2;
import com.google.android.exoplayer2.w2;
import com.google.android.exoplayer2.y1;
import com.tencent.tai.pal.client.PALAudioManager;
import com.tencent.tai.pal.client.PALBluetoothManager;
import com.tencent.tai.pal.client.PALScreenManager;
import com.tencent.tai.pal.client.PALServiceManager;
import com.tencent.wecarflow.manager.MediaSourceProvider;
import com.tencent.wecarflow.media.bean.MediaBean;
import com.tencent.wecarflow.media.player.MediaPlayerApi;
import com.tencent.wecarflow.media.player.PlayerCallback2;
import com.tencent.wecarflow.media.player.cache2.PlayerPreloader;
import com.tencent.wecarflow.media.player.effect.SoundEffectManager;
import com.tencent.wecarflow.media.player.effect.SuperSoundProcessor;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.OuterUsageManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FlowExoPlayerImpl implements MediaPlayerApi {
    private i3 player = null;
    private String mediaPath;

    private float playSpeedRatio = 1f;

    private ExoPlayerListener eventListener;

    private SuperSoundProcessor audioListener = null;

    long startWallTime = 0;
    long startElapsedTime = 0;

    CustomMusicCacheHelper cacheHelper;

    private int retryCount;

    public FlowExoPlayerImpl() {
        cacheHelper = new CustomMusicCacheHelper();
        cacheHelper.reset();
        rebuildPlayer();
    }

    private h0 createFileMediaSource(String path) {
        r.a tmpFac = new r.a() {
            @Override
            public r a() {
                return new FileDataSource();
            }
        };

        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        return new m0.b_2(tmpFac).a(m2.c(uri));
    }

    /**
     * An .m3u8 path goes to HLS over plain HTTP. Any other path uses HTTP directly when the
     * current media is not of type "music". Music, or no current media, goes through the cache
     * when caching is enabled.
     */
    private h0 createMediaSource(String videoName) {
        p mediaSource;

        Uri uri = Uri.parse(videoName);
        LogUtils.info("FlowExoPlayerImpl", "play uri: " + uri.toString());
        if (videoName.contains(".m3u8")) {
            y.b_2 externalHttpDataSourceFactory = createHttpDataSourceFactory();
            HlsMediaSource.Factory externalHttpMediaSourceFactory =
                    new HlsMediaSource.Factory(externalHttpDataSourceFactory);
            mediaSource = externalHttpMediaSourceFactory.a(m2.c(uri));
        } else {
            MediaBean mediaBean = null;
            MediaSourceProvider.Provider2 provider2 = MediaSourceProvider.getInstance().getProvider();
            if (provider2 != null) {
                mediaBean = provider2.getCurrentMedia();
            }

            // A null bean does not count as non-music, so it falls through to the cache branch.
            if (mediaBean != null && !"music".equals(mediaBean.getItemType())) {
                y.b_2 externalHttpDataSourceFactory = createHttpDataSourceFactory();
                mediaSource =
                        new m0.b_2(externalHttpDataSourceFactory).a(m2.c(uri));
            } else if (cacheHelper.isCacheEnabled()) {
                // The cache is keyed by the URI resolved by the helper, not by the raw URI.
                Uri cacheUri = cacheHelper.resolveCachedUri(uri);

                m2 cacheMediaItem = m2.c(cacheUri);
                com.google.android.exoplayer2.upstream.cache.c_2.c_3 dataSourceFactory =
                        createCacheDataSourceFactory();
                mediaSource = new m0.b_2(dataSourceFactory).a(cacheMediaItem);
            } else {
                y.b_2 externalHttpDataSourceFactory = createHttpDataSourceFactory();
                mediaSource = new m0.b_2(externalHttpDataSourceFactory).a(m2.c(uri));
            }
        }

        return mediaSource;
    }

    private com.google.android.exoplayer2.upstream.cache.c_2.c_3 createCacheDataSourceFactory() {
        com.google.android.exoplayer2.upstream.cache.c_2.c_3 dataSourceFactory =
                new com.google.android.exoplayer2.upstream.cache.c_2.c_3();
        dataSourceFactory.e(createHttpDataSourceFactory());
        dataSourceFactory.d(cacheHelper.getCache());
        return dataSourceFactory;
    }

    /**
     * The user agent comes from the system "http.agent" property, which may be null. Both boolean
     * flags are set to true on every factory built here.
     */
    private y.b_2 createHttpDataSourceFactory() {
        String userAgent = System.getProperty("http.agent");
        y.b_2 externalHttpDataSourceFactory = new y.b_2();
        externalHttpDataSourceFactory.e(userAgent);
        externalHttpDataSourceFactory.c(true);
        externalHttpDataSourceFactory.d(true);
        return externalHttpDataSourceFactory;
    }

    /**
     * Stops and releases any existing player before building a new one, so at most one instance is
     * held. Render and load settings are fixed here, and audio attributes are applied before the
     * new player is published to the field.
     */
    private void rebuildPlayer() {
        if (player != null) {
            player.L();
            player.release();
        }
        // 声音特效判定
        boolean isAudio = SoundEffectManager.getInstance().isEffectReady();
        //初始化trackSelector
        com.google.android.exoplayer2.q3.r.b_2 trackSelectorBuilder =
                new com.google.android.exoplayer2.q3.r.b_2();

        ContextHolder2.ensureInitialized();
        Context context = ContextHolder2.getContext();
        FlowRenderersFactory factory =
                new FlowRenderersFactory(context, isAudio);
        i3.a builder = new i3.a(context, factory);
        // Buffer settings: at least 100 s and at most 200 s buffered, 2.5 s needed to start
        // playing and 15 s needed after a rebuffer.
        y1 loadControl =
                new y1.a().b(100 * 1000, 200 * 1000, 2500, 15000).a();
        builder.b(loadControl);
        // 设置Track选择器,调度选择器为默认的,可更改为其他
        ContextHolder2.ensureInitialized();
        t trackSelector1 =
                new t(ContextHolder2.getContext(), trackSelectorBuilder);
        builder.c(trackSelector1);
        i3 player1 = builder.a();
        applyAudioAttributes(player1);
        player = player1;
    }

    /**
     * Returns true only when the current display has type 1 and the sub-display Bluetooth state is
     * 1. Any exception from the services counts as not connected.
     */
    private boolean isSubDisplayBluetoothConnected() {
        try {
            LogUtils.info("FlowExoPlayerImpl", "isSubdisplayBluethoothConnected");
            PALScreenManager palScreenManager = PALServiceManager
                    .getService(PALScreenManager.class);
            int displayid = ContextHolder2.getDisplayId();
            int displayType = palScreenManager.getDisplayType(displayid);
            LogUtils.info("FlowExoPlayerImpl", "displayId: " + displayid + "/displayType: " + displayType);
            if (1 == displayType) {
                PALBluetoothManager bluetoothManager =
                        PALServiceManager.getService(PALBluetoothManager.class);
                int connectionState =
                        bluetoothManager.getConnectionStateForSubDisplay(1);
                LogUtils.info("FlowExoPlayerImpl", "ConnectionState: " + connectionState);
                if (1 == connectionState) {
                    return true;
                }
            } else {
                LogUtils.info("FlowExoPlayerImpl", "not secondary screen");
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.info("FlowExoPlayerImpl", "exception: " + e.getMessage());
            return false;
        }
    }

    private class FlowRenderersFactory extends a2 {
        private boolean isMusic;

        public FlowRenderersFactory(Context context, boolean isMusic) {
            super(context);
            this.isMusic = isMusic;
        }

        @Override
        protected void b(
                Context context,
                int extensionRendererMode,
                com.google.android.exoplayer2.mediacodec.t mediaCodecSelector,
                boolean enableDecoderFallback,
                AudioSink audioSink,
                Handler eventHandler,
                com.google.android.exoplayer2.audio.u eventListener,
                ArrayList<c3> out) {
            LogUtils.info("FlowExoPlayerImpl",
                    "buildAudioRenderers extensionRendererMode: " + extensionRendererMode
                            + ", mediaCodecSelector: " + mediaCodecSelector
                            + ", enableDecoderFallback: " + enableDecoderFallback
                            + ", audioSink: " + audioSink);
            super.b(context, extensionRendererMode, mediaCodecSelector, enableDecoderFallback,
                    audioSink, eventHandler, eventListener, out);
        }

        @Override
        protected AudioSink c(
                Context context,
                boolean enableFloatOutput,
                boolean enableAudioTrackPlaybackParams,
                boolean enableOffload) {
            LogUtils.info("FlowExoPlayerImpl",
                    "buildAudioSink enableFloatOutput: " + enableFloatOutput
                            + ", enableAudioTrackPlaybackParams: " + enableAudioTrackPlaybackParams
                            + ", enableOffload: " + enableOffload
                            + ", isMusic: " + isMusic);
            DefaultAudioSink.i defaultAudioSinkBuilder = null;
            if (isMusic) {
                audioListener = new SuperSoundProcessor();
                defaultAudioSinkBuilder = new DefaultAudioSink.i(audioListener);
            } else {
                defaultAudioSinkBuilder = new DefaultAudioSink.i();
            }

            DefaultAudioSink audioSink =
                    new DefaultAudioSink(
                            com.google.android.exoplayer2.audio.r.c(context),
                            defaultAudioSinkBuilder,
                            enableFloatOutput,
                            enableAudioTrackPlaybackParams,
                            0);
            return audioSink;
        }
    }

    /**
     * Nothing happens when no path has been set, so a retry before the first setDataSource is a
     * no-op. Otherwise the player is rebuilt from scratch, the saved listener is reattached and
     * playback is requested before the source is set again.
     */
    private void retryPlayback() {
        if (!TextUtils.isEmpty(mediaPath)) {
            // rebuildPlayer releases the old instance, so the listener and play flag must be
            // reapplied to the new one or callbacks and auto-play would be lost.
            rebuildPlayer();
            player.z(eventListener);
            player.I(true);
            setDataSource(mediaPath);
        }
    }

    @Override
    public View createView(@NonNull Context context) {
        return null;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void release() {
        LogUtils.info("FlowExoPlayerImpl", "release");
        playSpeedRatio = 1;
        // The processor is marked released at once, before the player itself is released
        // asynchronously.
        if (audioListener != null) {
            audioListener.markReleased();
        }

        // The player is copied to a local variable because the posted task runs later, after the
        // field has already been set to null below.
        i3 delayRelaseExo = player;
        if (null == delayRelaseExo) {
            return;
        }
        // Release is posted to the player's own looper when one is available; otherwise it runs on
        // the calling thread and any error is only logged.
        Looper exoLooper = delayRelaseExo.B();
        if (exoLooper != null) {
            new Handler(exoLooper).post(new Runnable() {
                @Override
                public void run() {
                    // release on the player's looper thread
                    try {
                        delayRelaseExo.release();
                    } catch (Throwable exception) {
                        LogUtils.warn("FlowExoPlayerImpl", "release exoplayer in a wrong thread1");
                    }
                    // The sound effect is destroyed only after the player release, inside the same
                    // task, so the sink's processor is no longer in use when it is destroyed.
                    if (audioListener != null) {
                        audioListener.destroySoundEffect();
                    }
                }
            });
        } else {
            LogUtils.warn("FlowExoPlayerImpl", "exolooper is null, release will in the current thread");
            try {
                delayRelaseExo.release();
            } catch (Throwable exception) {
                LogUtils.warn("FlowExoPlayerImpl", "release exoplayer in a wrong thread2");
            }
            if (audioListener != null) {
                audioListener.destroySoundEffect();
            }
        }
        // After release every public method except setDataSource and setCallback checks for null,
        // so those two must not be called until a new player exists.
        player = null;
    }

    @Override
    public void setDataSource(String path) {
        mediaPath = path;

        String cachePath = PlayerPreloader.getCachedFilePath(path);

        // Both the wall clock and the monotonic clock are recorded, so start time can be compared
        // in either base.
        startWallTime = System.currentTimeMillis();
        startElapsedTime = SystemClock.elapsedRealtime();

        if (!TextUtils.isEmpty(cachePath)) {
            // 优先使用本地缓存文件来播放
            LogUtils.info("FlowExoPlayerImpl", "exo get precached abspath:" + cachePath);
            h0 source = createFileMediaSource(cachePath);
            try {
                player.H(source);
            } catch (Throwable e) {
                LogUtils.warn("FlowExoPlayerImpl", "exo open precached error, open http next:" + e.getMessage());
                player.H(createMediaSource(path));
            }
            player.E();
        } else {
            player.F(createMediaSource(path));
        }
    }

    @Override
    public void start() {
        LogUtils.info("FlowExoPlayerImpl", "start");
        if (player != null) {
            player.I(true);
        }
    }

    @Override
    public boolean isPlaying() {
        // State 3 together with play-when-ready counts as playing, so buffering or a paused player
        // reports false.
        return player != null && player.getPlaybackState() == 3
                && player.k();
    }

    @Override
    public void stop() {
        LogUtils.info("FlowExoPlayerImpl", "stop");
        playSpeedRatio = 1;
        if (player != null) {
            player.L();
        }
    }

    @Override
    public void pause() {
        LogUtils.info("FlowExoPlayerImpl", "pause");
        if (player != null) {
            player.I(false);
        }
    }

    @Override
    public void decreaseVolume() {
        if (player != null) {
            // Lowers the volume to 30%; resumeVolume restores it to 100% and does not bring back
            // any earlier custom volume.
            player.K((float) 0.3);
        }
    }

    @Override
    public void resumeVolume() {
        if (player != null) {
            player.K((float) 1);
        }
    }

    @Override
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return player != null ? player.C() : 0;
    }

    @Override
    public void seekTo(long msec) {
        if (player != null) {
            player.x(msec);
        }
    }

    /**
     * Requires a live player. Each call creates a new listener and adds it again without removing
     * the previous one. The analytics listener does nothing and is attached on every call.
     */
    @Override
    public void setCallback(PlayerCallback2 callback) {
        eventListener = new ExoPlayerListener(this);
        ExoPlayerListener listener = eventListener;
        listener.setCallback(callback);
        player.z(listener);

        player.y(new n1() {
            @Override
            public void C(a eventTime, int state) {

            }

            @Override
            public void D(a eventTime) {

            }

            @Override
            public void E(a eventTime, m2 mediaItem, int reason) {

            }

            @Override
            public void F(a eventTime, m3 tracks) {

            }

            @Override
            public void G(a eventTime) {

            }

            @Override
            public void H(a eventTime, e_2 decoderCounters) {

            }

            @Override
            public void I(a eventTime) {

            }

            @Override
            public void J(a eventTime, int totalLoadTimeMs, long totalBytesLoaded,
                    long bitrateEstimate) {

            }

            @Override
            public void K(a eventTime, int volume, boolean muted) {

            }

            @Override
            public void L(a eventTime, int width, int height, int unappliedRotationDegrees,
                    float pixelWidthHeightRatio) {

            }

            @Override
            public void M(a eventTime, int state, h2 format) {

            }

            @Override
            public void N(a eventTime) {

            }

            @Override
            public void O(a eventTime, a0 loadEventInfo,
                    d0 mediaLoadData) {
            }

            @Override
            public void P(a eventTime, int state, String decoderName,
                    long initializedTimestampMs) {
            }

            @Override
            public void Q(a eventTime, PlaybackException error) {

            }

            @Override
            public void R(a eventTime, int text) {

            }

            @Override
            public void S(a eventTime, com.google.android.exoplayer2.text.e_2 cueGroup) {
            }

            @Override
            public void T(a eventTime) {

            }

            @Override
            public void U(a eventTime, v2 playbackParameters) {

            }

            @Override
            public void V(a eventTime, int totalLoadTimeMs, long totalBytesLoaded,
                    long bitrateEstimate) {

            }

            @Override
            public void W(a eventTime, e_2 decoderCounters) {

            }

            @Override
            public void X(a eventTime, e_2 decoderCounters) {

            }

            @Override
            public void Y(a eventTime, String decoderName, long initializationDurationMs,
                    long currentPosMs) {

            }

            @Override
            public void Z(a eventTime, q format) {

            }

            @Override
            public void a(a eventTime, String diagnosticsInfo) {

            }

            @Override
            public void a0(a eventTime) {

            }

            @Override
            public void b(a eventTime, long totalBytesLoaded, int bitrateEstimate) {

            }

            @Override
            public void b0(a eventTime, com.google.android.exoplayer2.video.y videoSize) {

            }

            @Override
            public void c(a eventTime, int audioSessionId) {

            }

            @Override
            public void d(a eventTime, Exception audioSinkError) {

            }

            @Override
            public void e(a eventTime) {

            }

            @Override
            public void e0(a eventTime, h2 format) {

            }

            @Override
            public void f(a eventTime, int state) {

            }

            @Override
            public void f0(a eventTime) {

            }

            @Override
            public void g(a eventTime, boolean isLoading) {

            }

            @Override
            public void g0(a eventTime, float audioVolume) {

            }

            @Override
            public void h(a eventTime, n2 playbackParameters) {

            }

            @Override
            public void h0(a eventTime, a0 loadEventInfo,
                    d0 mediaLoadData) {

            }

            @Override
            public void i(a eventTime, PlaybackException error) {

            }

            @Override
            public void i0(a eventTime, boolean isPlaying) {

            }

            @Override
            public void j(a eventTime, e_2 decoderCounters) {

            }

            @Override
            public void j0(a eventTime, Exception videoCodecError) {

            }

            @Override
            public void k(a eventTime, a0 loadEventInfo,
                    d0 mediaLoadData, IOException error,
                    boolean wasCanceled) {

            }

            @Override
            public void k0(a eventTime, d0 mediaLoadData) {

            }

            @Override
            public void l(a eventTime, int state, e_2 decoderCounters) {

            }

            @Override
            public void l0(a eventTime, a0 loadEventInfo,
                    d0 mediaLoadData) {

            }

            @Override
            public void m(a eventTime, String decoderName, long initializationDurationMs) {

            }

            @Override
            public void m0(a eventTime, d0 mediaLoadData) {

            }

            @Override
            public void n(a eventTime, Metadata metadata) {

            }

            @Override
            public void n0(a eventTime, w2.e_2 oldPosition,
                    w2.e_2 newPosition, int reason) {

            }

            @Override
            public void o(w2 player, n1.b_2 events) {

            }

            @Override
            public void o0(a eventTime, String diagnosticsInfo) {

            }

            @Override
            public void p(a eventTime, boolean playWhenReady, int reason) {

            }

            @Override
            public void q(a eventTime, int repeatMode) {

            }

            @Override
            public void q0(a eventTime, String decoderName,
                    long initializationDurationMs) {

            }

            @Override
            public void r(a eventTime, h2 format) {

            }

            @Override
            public void r0(a eventTime, h2 format,
                    com.google.android.exoplayer2.decoder.g decoderReuseEvaluation) {

            }

            @Override
            public void s(a eventTime, long videoCodecError) {
            }

            @Override
            public void s0(a eventTime, w2.b_2 events) {

            }

            @Override
            public void t(a eventTime, int state, int height) {
            }

            @Override
            public void t0(a eventTime, Object output, long renderTimeMs) {

            }

            @Override
            public void u(a eventTime, int state, long height) {
            }

            @Override
            public void u0(a eventTime, int trackType, e_2 decoderCounters) {

            }

            @Override
            public void v(a eventTime, Exception videoCodecError) {
            }

            @Override
            public void v0(a eventTime, b2 mediaMetadata) {
            }

            @Override
            public void w(a eventTime, boolean shuffleModeEnabled) {
            }


            @Override
            public void w0(a eventTime, boolean skipSilenceEnabled) {

            }

            @Override
            public void x(a eventTime, List cues) {

            }

            @Override
            public void y(a eventTime, boolean playWhenReady, int playbackState) {

            }

            @Override
            public void z(a eventTime, String decoderName,
                    long initializedTimestampMs, long initializationDurationMs) {

            }

            @Override
            public void A(a eventTime, h2 format,
                    com.google.android.exoplayer2.decoder.g decoderReuseEvaluation) {

            }

            @Override
            public void B(a eventTime, Exception videoCodecError) {
            }
        });
    }

    @Override
    public void setPlaySpeedRatio(float playspeed) {
        // The speed is stored only when a player exists, so getPlaySpeedRatio stays at its old
        // value while no player is held. Pitch stays at 1.0.
        if (player != null) {
            v2 val = new v2(playspeed, (float) 1.0);
            player.J(val);
            playSpeedRatio = playspeed;
        }
    }

    @Override
    public float getPlaySpeedRatio() {
        return playSpeedRatio;
    }

    @Override
    public void setVolume(float volume) {
        if (player != null) {
            player.K(volume);
        }
    }

    public void handleBehindLiveWindow() {
        LogUtils.info("FlowExoPlayerImpl", "onBehindLiveWindow mPath: " + mediaPath);
        retryPlayback();
    }

    public boolean handlePlay404() {
        LogUtils.info("FlowExoPlayerImpl", "onPlay404 mPath: " + mediaPath + ", mPathRetryCount: " +
                retryCount);
        // Only HLS paths are retried, at most three times per instance: with retryCount at 0, 1
        // and 2 a retry happens, at 3 it returns false. retryCount is never reset here, so the
        // limit covers every path this instance plays.
        if (!TextUtils.isEmpty(mediaPath) && mediaPath.contains(".m3u8")
                && retryCount < 3) {
            retryPlayback();
            // The counter is raised after the retry, so a retry that throws does not use up an
            // attempt.
            retryCount++;
            return true;
        }

        return false;
    }

    public void handlePlaylistStuck() {
        LogUtils.info("FlowExoPlayerImpl", "onPlaylistStuck mPath: " + mediaPath);
        retryPlayback();
    }

    @Override
    public void prepare() {
        if (player != null) {
            applyAudioAttributes(player);
        }
    }

    /**
     * Without the audio service or below API 21, defaults are used: content type 2 and usage 1.
     * When the service says not to use attributes, nothing is applied and only the stream type is
     * logged.
     */
    private void applyAudioAttributes(i3 player) {
        PALAudioManager audio = null;
        try {
            audio = PALServiceManager
                    .getService(PALAudioManager.class);
        } catch (Exception e) {
            LogUtils.info("FlowExoPlayerImpl", "createPlayer PALServiceManager Not support");
        }

        if (audio != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            boolean shouldUseAudioAttr = audio.shouldUseAudioAttributes();
            LogUtils.info("FlowExoPlayerImpl", "should: " + shouldUseAudioAttr);

            if (shouldUseAudioAttr) {
                AudioAttributes attribute = audio
                        .getAudioAttributes(
                                110,
                                "TAG_com_tencent_wecarflow");
                // A connected sub-display Bluetooth device replaces the default attribute request
                // of 110 with 121.
                if (isSubDisplayBluetoothConnected()) {
                    attribute = audio
                            .getAudioAttributes(
                                    121,
                                    "TAG_com_tencent_wecarflow");
                }

                if (attribute != null) {
                    q.e_2 builder =
                            new q.e_2();
                    // An outer usage overrides the attribute's own usage unless it is -1.
                    int outUsage = OuterUsageManager.getInstance().getStreamType();
                    // -1 means no outer usage is set
                    if (outUsage == -1) {
                        outUsage = attribute.getUsage();
                    }
                    LogUtils.info("FlowExoPlayerImpl", "outUsage:" + outUsage);
                    builder.c(attribute.getContentType()).f(outUsage);

                    // The false argument leaves audio focus handling off on the player.
                    player.G(builder.a(), false);
                    LogUtils.info("FlowExoPlayerImpl",
                            "contentType: " + attribute.getContentType() + "usage: " + attribute
                                    .getUsage());
                } else {
                    LogUtils.info("FlowExoPlayerImpl",
                            "createPlayer audio.getAudioAttributes() is null");
                }
            } else {
                LogUtils.info("FlowExoPlayerImpl", "setAudioStreamType: " + audio
                        .getStreamType(110));
            }
        } else {
            q.e_2 builder =
                    new q.e_2();
            builder.c(2).f(1);
            player.G(builder.a(), false);
        }
    }
}
