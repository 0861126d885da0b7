/*
 * Plays audio from a path or URL through ExoPlayer, behind the MediaPlayerApi interface.
 * setDataSource picks a source: first a file from PlayerPreloader, otherwise createMediaSource
 * chooses HLS, plain HTTP or a cache-backed HTTP source. rebuildPlayer builds the ExoPlayer with a
 * custom renderers factory, long buffer limits and audio attributes from the PAL audio service.
 * The retry handlers rebuild the player and replay the stored mediaPath. release() hands the
 * player's release to its own looper thread and clears the field, after which most calls do
 * nothing because of their null checks.
 */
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

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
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
import java.util.ArrayList;
import java.util.List;

public class FlowExoPlayerImpl implements MediaPlayerApi {
    /**
     * Replaced by each rebuildPlayer call and set to null by release(), so every public method
     * other than setDataSource and setCallback checks it first.
     */
    private ExoPlayer player = null;
    /**
     * Last path given to setDataSource; retryPlayback replays it.
     */
    private String mediaPath;

    /**
     * Reported by getPlaySpeedRatio; stop() and release() set it back to 1, and setPlaySpeedRatio
     * changes it only when a player exists.
     */
    private float playSpeedRatio = 1f;

    /**
     * Created in setCallback and added again to each rebuilt player by retryPlayback.
     */
    private ExoPlayerListener eventListener;

    /**
     * Set by FlowRenderersFactory.buildAudioSink each time a sound-effect sink is built, so
     * release() acts on the most recently built processor.
     */
    private SuperSoundProcessor audioListener = null;

    /**
     * Wall-clock and elapsed-realtime marks, both taken at the start of each setDataSource call.
     */
    long startWallTime = 0;
    long startElapsedTime = 0;

    CustomMusicCacheHelper cacheHelper;

    /**
     * Counts retries made by handlePlay404; nothing shown here resets it.
     */
    private int retryCount;

    public FlowExoPlayerImpl() {
        // The cache helper is reset before the first player is built, and createMediaSource relies
        // on it for the cache branch.
        cacheHelper = new CustomMusicCacheHelper();
        cacheHelper.reset();
        rebuildPlayer();
    }

    /**
     * Builds a progressive source that reads a local file through a FileDataSource, with no
     * network or cache layer.
     */
    private MediaSource createFileMediaSource(String path) {
        DataSource.Factory tmpFac = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return new FileDataSource();
            }
        };

        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        return new ProgressiveMediaSource.Factory(tmpFac).createMediaSource(MediaItem.fromUri(uri));
    }

    /**
     * Chooses a network source by URL and by the current media item: HLS for any URL that contains
     * ".m3u8", plain HTTP for items whose type is not "music", cache-backed HTTP when the cache is
     * on, and plain HTTP otherwise.
     */
    private MediaSource createMediaSource(String videoName) {
        MediaSource mediaSource;

        Uri uri = Uri.parse(videoName);
        LogUtils.info("FlowExoPlayerImpl", "play uri: " + uri.toString());
        // A substring test, so a query string that contains ".m3u8" also selects HLS.
        if (videoName.contains(".m3u8")) {
            DefaultHttpDataSource.Factory externalHttpDataSourceFactory = createHttpDataSourceFactory();
            HlsMediaSource.Factory externalHttpMediaSourceFactory =
                    new HlsMediaSource.Factory(externalHttpDataSourceFactory);
            mediaSource = externalHttpMediaSourceFactory.createMediaSource(MediaItem.fromUri(uri));
        } else {
            MediaBean mediaBean = null;
            MediaSourceProvider.Provider2 provider2 = MediaSourceProvider.getInstance().getProvider();
            if (provider2 != null) {
                mediaBean = provider2.getCurrentMedia();
            }

            // With no provider or no current item, mediaBean stays null and the choice falls to
            // the cache check. For example, an item of type "radio" gets plain HTTP even when the
            // cache is enabled.
            if (mediaBean != null && !"music".equals(mediaBean.getItemType())) {
                DefaultHttpDataSource.Factory externalHttpDataSourceFactory = createHttpDataSourceFactory();
                mediaSource =
                        new ProgressiveMediaSource.Factory(externalHttpDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            } else if (cacheHelper.isCacheEnabled()) {
                // The cache helper may map the URI to another one, and that mapped URI is the one
                // played and cached.
                Uri cacheUri = cacheHelper.resolveCachedUri(uri);

                MediaItem cacheMediaItem = MediaItem.fromUri(cacheUri);
                CacheDataSource.Factory dataSourceFactory =
                        createCacheDataSourceFactory();
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(cacheMediaItem);
            } else {
                DefaultHttpDataSource.Factory externalHttpDataSourceFactory = createHttpDataSourceFactory();
                mediaSource = new ProgressiveMediaSource.Factory(externalHttpDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            }
        }

        return mediaSource;
    }

    /**
     * Stacks the helper's cache over the shared HTTP factory, so reads that miss the cache go to
     * the network.
     */
    private CacheDataSource.Factory createCacheDataSourceFactory() {
        CacheDataSource.Factory dataSourceFactory =
                new CacheDataSource.Factory();
        dataSourceFactory.setUpstreamDataSourceFactory(createHttpDataSourceFactory());
        dataSourceFactory.setCache(cacheHelper.getCache());
        return dataSourceFactory;
    }

    /**
     * Every network source uses these settings. The user agent comes from the JVM "http.agent"
     * property, redirects may switch between http and https, and a POST stays a POST across a 302.
     */
    private DefaultHttpDataSource.Factory createHttpDataSourceFactory() {
        String userAgent = System.getProperty("http.agent");
        DefaultHttpDataSource.Factory externalHttpDataSourceFactory = new DefaultHttpDataSource.Factory();
        externalHttpDataSourceFactory.setUserAgent(userAgent);
        externalHttpDataSourceFactory.setAllowCrossProtocolRedirects(true);
        externalHttpDataSourceFactory.setKeepPostFor302Redirects(true);
        return externalHttpDataSourceFactory;
    }

    /**
     * Stops and releases any old player on the calling thread, then builds a new one. The new
     * player has no listeners, so callers must add them again, as retryPlayback does.
     */
    private void rebuildPlayer() {
        if (player != null) {
            player.stop();
            player.release();
        }
        // 声音特效判定
        boolean isAudio = SoundEffectManager.getInstance().isEffectReady();
        //初始化trackSelector
        AdaptiveTrackSelection.Factory trackSelectorBuilder =
                new AdaptiveTrackSelection.Factory();

        ContextHolder2.ensureInitialized();
        Context context = ContextHolder2.getContext();
        FlowRenderersFactory factory =
                new FlowRenderersFactory(context, isAudio);
        ExoPlayer.Builder builder = new ExoPlayer.Builder(context, factory);
        DefaultLoadControl loadControl =
                new DefaultLoadControl.Builder().setBufferDurationsMs(100 * 1000, 200 * 1000, 2500, 15000).build();
        builder.setLoadControl(loadControl);
        // 设置Track选择器,调度选择器为默认的,可更改为其他
        ContextHolder2.ensureInitialized();
        DefaultTrackSelector trackSelector1 =
                new DefaultTrackSelector(ContextHolder2.getContext(), trackSelectorBuilder);
        builder.setTrackSelector(trackSelector1);
        ExoPlayer player1 = builder.build();
        // Attributes are applied before the field is set, so a player that is already playing
        // never has them unset.
        applyAudioAttributes(player1);
        player = player1;
    }

    /**
     * True only when the PAL screen service reports display type 1 for this context's display and
     * the Bluetooth service reports connection state 1 for sub-display 1. Any exception, such as a
     * missing service, gives false.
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

    /**
     * Renderers factory whose audio sink can put a SuperSoundProcessor into the processor chain;
     * the flag comes from the sound-effect check in rebuildPlayer.
     */
    private class FlowRenderersFactory extends DefaultRenderersFactory {
        private boolean isMusic;

        public FlowRenderersFactory(Context context, boolean isMusic) {
            super(context);
            this.isMusic = isMusic;
        }

        /**
         * Logs the renderer settings and then delegates without changing them.
         */
        @Override
        protected void buildAudioRenderers(
                Context context,
                int extensionRendererMode,
                MediaCodecSelector mediaCodecSelector,
                boolean enableDecoderFallback,
                AudioSink audioSink,
                Handler eventHandler,
                AudioRendererEventListener eventListener,
                ArrayList<Renderer> out) {
            LogUtils.info("FlowExoPlayerImpl",
                    "buildAudioRenderers extensionRendererMode: " + extensionRendererMode
                            + ", mediaCodecSelector: " + mediaCodecSelector
                            + ", enableDecoderFallback: " + enableDecoderFallback
                            + ", audioSink: " + audioSink);
            super.buildAudioRenderers(context, extensionRendererMode, mediaCodecSelector, enableDecoderFallback,
                    audioSink, eventHandler, eventListener, out);
        }

        /**
         * Replaces the default sink so a custom processor chain can be used; float output and
         * playback-params settings are passed through as given.
         */
        @Override
        protected AudioSink buildAudioSink(
                Context context,
                boolean enableFloatOutput,
                boolean enableAudioTrackPlaybackParams,
                boolean enableOffload) {
            LogUtils.info("FlowExoPlayerImpl",
                    "buildAudioSink enableFloatOutput: " + enableFloatOutput
                            + ", enableAudioTrackPlaybackParams: " + enableAudioTrackPlaybackParams
                            + ", enableOffload: " + enableOffload
                            + ", isMusic: " + isMusic);
            DefaultAudioSink.DefaultAudioProcessorChain defaultAudioSinkBuilder = null;
            if (isMusic) {
                // A new processor is made and stored in the outer field each time a sink is built,
                // which release() then marks and destroys.
                audioListener = new SuperSoundProcessor();
                defaultAudioSinkBuilder = new DefaultAudioSink.DefaultAudioProcessorChain(audioListener);
            } else {
                defaultAudioSinkBuilder = new DefaultAudioSink.DefaultAudioProcessorChain();
            }

            DefaultAudioSink audioSink =
                    new DefaultAudioSink.Builder()
                            .setAudioCapabilities(AudioCapabilities.getCapabilities(context))
                            .setAudioProcessorChain(defaultAudioSinkBuilder)
                            .setEnableFloatOutput(enableFloatOutput)
                            .setEnableAudioTrackPlaybackParams(enableAudioTrackPlaybackParams)
                            .setOffloadMode(0)
                            .build();
            return audioSink;
        }
    }

    /**
     * Recovers by building a fresh player, adding the event listener again, and replaying
     * mediaPath with playWhenReady set so playback starts once prepared. With no path stored it
     * does nothing. The analytics listener from setCallback is not added again.
     */
    private void retryPlayback() {
        if (!TextUtils.isEmpty(mediaPath)) {
            rebuildPlayer();
            player.addListener(eventListener);
            player.setPlayWhenReady(true);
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

    /**
     * Sets speed back to 1 and marks the effect processor released right away, but releases the
     * player asynchronously on its application looper and nulls the field at once. A local copy is
     * kept because the field is cleared before the posted task runs.
     */
    @Override
    public void release() {
        LogUtils.info("FlowExoPlayerImpl", "release");
        playSpeedRatio = 1;
        if (audioListener != null) {
            audioListener.markReleased();
        }

        ExoPlayer delayRelaseExo = player;
        if (null == delayRelaseExo) {
            return;
        }
        Looper exoLooper = delayRelaseExo.getApplicationLooper();
        if (exoLooper != null) {
            new Handler(exoLooper).post(new Runnable() {
                @Override
                public void run() {
                    // release on the player's looper thread
                    try {
                        // Release failures are logged and swallowed, so destroySoundEffect still
                        // runs afterwards.
                        delayRelaseExo.release();
                    } catch (Throwable exception) {
                        LogUtils.warn("FlowExoPlayerImpl", "release exoplayer in a wrong thread1");
                    }
                    if (audioListener != null) {
                        audioListener.destroySoundEffect();
                    }
                }
            });
        } else {
            // With no looper, the player is released and the effect destroyed on the calling
            // thread instead.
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
        player = null;
    }

    @Override
    public void setDataSource(String path) {
        mediaPath = path;

        // A file already downloaded by PlayerPreloader is preferred over any network source.
        String cachePath = PlayerPreloader.getCachedFilePath(path);

        startWallTime = System.currentTimeMillis();
        startElapsedTime = SystemClock.elapsedRealtime();

        if (!TextUtils.isEmpty(cachePath)) {
            // 优先使用本地缓存文件来播放
            LogUtils.info("FlowExoPlayerImpl", "exo get precached abspath:" + cachePath);
            MediaSource source = createFileMediaSource(cachePath);
            // If the preloaded file source cannot be set, the same path is set again as a network
            // source from createMediaSource before prepare.
            try {
                player.setMediaSource(source);
            } catch (Throwable e) {
                LogUtils.warn("FlowExoPlayerImpl", "exo open precached error, open http next:" + e.getMessage());
                player.setMediaSource(createMediaSource(path));
            }
            player.prepare();
        } else {
            // The one-argument prepare sets the source and prepares it in one call.
            player.prepare(createMediaSource(path));
        }
    }

    @Override
    public void start() {
        LogUtils.info("FlowExoPlayerImpl", "start");
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Playback state 3 is ExoPlayer's ready state, so buffering, idle and ended all give false, as
     * does a paused player.
     */
    @Override
    public boolean isPlaying() {
        return player != null && player.getPlaybackState() == 3
                && player.getPlayWhenReady();
    }

    /**
     * Stop keeps the player, so setDataSource can be called again without a rebuild.
     */
    @Override
    public void stop() {
        LogUtils.info("FlowExoPlayerImpl", "stop");
        playSpeedRatio = 1;
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void pause() {
        LogUtils.info("FlowExoPlayerImpl", "pause");
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Lowers output to 30% of full volume; resumeVolume sets it back to 1.
     */
    @Override
    public void decreaseVolume() {
        if (player != null) {
            player.setVolume((float) 0.3);
        }
    }

    @Override
    public void resumeVolume() {
        if (player != null) {
            player.setVolume((float) 1);
        }
    }

    @Override
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public void seekTo(long msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    /**
     * Creates a new event listener, stores it for retryPlayback, and adds it to the current
     * player. Each call adds another listener to the same player.
     */
    @Override
    public void setCallback(PlayerCallback2 callback) {
        eventListener = new ExoPlayerListener(this);
        ExoPlayerListener listener = eventListener;
        listener.setCallback(callback);
        player.addListener(listener);

        // The analytics events are not used: every one is ignored.
        player.addAnalyticsListener(new AnalyticsListener() {
        });
    }

    @Override
    public void setPlaySpeedRatio(float playspeed) {
        if (player != null) {
            PlaybackParameters val = new PlaybackParameters(playspeed, (float) 1.0);
            player.setPlaybackParameters(val);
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
            player.setVolume(volume);
        }
    }

    /**
     * Called when a live stream falls behind its window; it replays the same path on a new player
     * with no retry limit.
     */
    public void handleBehindLiveWindow() {
        LogUtils.info("FlowExoPlayerImpl", "onBehindLiveWindow mPath: " + mediaPath);
        retryPlayback();
    }

    /**
     * Retries only for HLS paths, and only while retryCount is below 3. Counts 0, 1 and 2 each
     * rebuild and return true; the fourth 404 returns false so the caller handles it.
     */
    public boolean handlePlay404() {
        LogUtils.info("FlowExoPlayerImpl", "onPlay404 mPath: " + mediaPath + ", mPathRetryCount: " +
                retryCount);
        if (!TextUtils.isEmpty(mediaPath) && mediaPath.contains(".m3u8")
                && retryCount < 3) {
            retryPlayback();
            retryCount++;
            return true;
        }

        return false;
    }

    /**
     * Replays the same path on a new player, with no retry limit.
     */
    public void handlePlaylistStuck() {
        LogUtils.info("FlowExoPlayerImpl", "onPlaylistStuck mPath: " + mediaPath);
        retryPlayback();
    }

    @Override
    public void setAudioAttributes() {
        if (player != null) {
            applyAudioAttributes(player);
        }
    }

    /**
     * Sets the player's audio attributes from the PAL audio service when it exists and the API
     * level is 21 or higher; otherwise it uses music content with media usage. The false flag
     * tells ExoPlayer not to handle audio focus.
     */
    private void applyAudioAttributes(ExoPlayer player) {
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
                // When the sub-display has a Bluetooth connection, the attributes fetched for it
                // replace the default set.
                if (isSubDisplayBluetoothConnected()) {
                    attribute = audio
                            .getAudioAttributes(
                                    121,
                                    "TAG_com_tencent_wecarflow");
                }

                if (attribute != null) {
                    com.google.android.exoplayer2.audio.AudioAttributes.Builder builder =
                            new com.google.android.exoplayer2.audio.AudioAttributes.Builder();
                    // An outer stream type set through OuterUsageManager overrides the usage; only
                    // the content type still comes from the PAL attributes.
                    int outUsage = OuterUsageManager.getInstance().getStreamType();
                    // -1 means no outer usage is set
                    if (outUsage == -1) {
                        outUsage = attribute.getUsage();
                    }
                    LogUtils.info("FlowExoPlayerImpl", "outUsage:" + outUsage);
                    builder.setContentType(attribute.getContentType()).setUsage(outUsage);

                    player.setAudioAttributes(builder.build(), false);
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
            com.google.android.exoplayer2.audio.AudioAttributes.Builder builder =
                    new com.google.android.exoplayer2.audio.AudioAttributes.Builder();
            builder.setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).setUsage(C.USAGE_MEDIA);
            player.setAudioAttributes(builder.build(), false);
        }
    }
}
