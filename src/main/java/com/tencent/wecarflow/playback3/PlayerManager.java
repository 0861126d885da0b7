/*
 * Wraps one MediaPlayerApi engine chosen at construction and forwards each public playback call to
 * it, skipping the call when the engine is null. The constructor decrypts the url when the app
 * package is not the main one, picks FlowExoPlayerImpl or ThumbPlayerImpl from the thumb flag, the
 * url and the tag, attaches the callback and sets the source, with a different seek order per
 * engine. An exception during setup that leaves no engine yields a ThumbPlayerImpl with only the
 * callback attached. releaseAsync detaches a ThumbPlayerImpl engine, after which the forwarding
 * methods do nothing.
 */
package com.tencent.wecarflow.playback3;

import android.os.Build;
import android.util.Base64;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.taes.util.ThreadPool;
import com.tencent.wecarflow.media.player.MediaPlayerApi;
import com.tencent.wecarflow.media.player.PlayerCallback2;
import com.tencent.wecarflow.media.player.cache.FlowExoPlayerImpl;
import com.tencent.wecarflow.media.player.cache2.ThumbPlayerImpl;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Locale;

import javax.crypto.Cipher;

/**
 * 同音频播放器
 */
public class PlayerManager {
    private static final String TAG = "PlayerManager";

    /**
     * After the constructor returns normally this is null only once releaseAsync has detached a
     * ThumbPlayerImpl; each public method checks for that.
     */
    private MediaPlayerApi player;

    public PlayerManager(String url, boolean useThumb, long seekPosition, PlayerCallback2 playerListener,
                         String tag) {
        LogUtils.info(TAG, "useThumb : " + useThumb);
        try {
            String source = url;
            // Inside the main package the url is used as given; in any other package it is treated
            // as Base64 ciphertext, and a failed decryption falls back to the raw url.
            if (!"com.tencent.wecarflow".equals(PackageUtils2.getAppPackageName())) {
                try {
                    source = encrypt(url);
                } catch (Exception e) {
                    LogUtils.warn(TAG, "encrypt " + e);
                    source = url;
                }
            }

            if (useThumb) {
                // HLS streams and radio always go to ExoPlayer even when ThumbPlayer is enabled;
                // isM3u8 checks the decrypted url, not the raw one.
                if (isM3u8(source) || "radio".equals(tag)) {
                    player = new FlowExoPlayerImpl();
                } else {
                    player = new ThumbPlayerImpl();
                }
            } else {
                // Without the thumb flag, ExoPlayer is used unless the device is at API 22 or
                // lower and the url contains ".flac"; a ".flac" url goes to ThumbPlayerImpl on API
                // 22 but to ExoPlayer on API 23.
                if (useExoPlayer(source)) {
                    player = new FlowExoPlayerImpl();
                } else {
                    player = new ThumbPlayerImpl();
                }
                LogUtils.info(TAG, "useExoPlayer = " + useExoPlayer(source));
            }
            if (player instanceof ThumbPlayerImpl) {
                LogUtils.info(TAG, "usePlayer : Thumb, " + url);
                // Here the seek is issued before the data source is set, whereas the ExoPlayer
                // branch below seeks only after setSource.
                if (seekPosition > 0) {
                    player.seekTo(seekPosition);
                }
                boolean enableAudioMediaCodecFirst = MusicConfigManager.getInstance().
                        getMusicStatusConfigBean().isEnableAudioMediaCodecFirst();
                ((ThumbPlayerImpl) player).setSecondaryOutput(enableAudioMediaCodecFirst);
                if (playerListener != null) {
                    player.setCallback(playerListener);
                }
                setSource(source);
            } else {
                LogUtils.info(TAG, "usePlayer : EXO, " + url);
                if (playerListener != null) {
                    player.setCallback(playerListener);
                }
                setSource(source);
                if (seekPosition > 0) {
                    player.seekTo(seekPosition);
                }
            }
        } catch (Exception e) {
            LogUtils.warn(TAG, "io exception happens, can not play");
            // A new engine is built only when none was created before the exception; no data
            // source is set on it. If the failure came after creation, the existing engine is
            // kept.
            if (player == null) {
                player = new ThumbPlayerImpl();
                if (playerListener != null) {
                    player.setCallback(playerListener);
                }
            }
        }
    }

    /**
     * Despite its name this decrypts: the Base64 input is decoded, run through RSA/ECB/PKCS1
     * decryption with the private key, and the joined plaintext bytes are read as UTF-8.
     */
    private String encrypt(String base64Str) throws Exception {
        // 秘钥
        String key = "RSA_PRIVATE_KEY_PLACEHOLDER";

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        //还原私钥
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT));
        RSAPrivateKey privateKey = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
        // 解密由base64编码的内容
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        byte[] encodeData = Base64.decode(base64Str, Base64.DEFAULT);
        //分段解密
        int inputLen = encodeData.length;
        int offset = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密，每段128字节
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Works in 128-byte blocks, each decrypted by its own doFinal call; for example 300
        // decoded bytes give blocks at offsets 0, 128 and 256 with lengths 128, 128 and 44.
        while (inputLen - offset > 0) {
            if (inputLen - offset > 128) {
                cache = cipher.doFinal(encodeData, offset, 128);
            } else {
                cache = cipher.doFinal(encodeData, offset, inputLen - offset);
            }
            out.write(cache, 0, cache.length);
            i++;
            offset = i * 128;
        }
        out.close();
        return out.toString("UTF-8");
    }

    private void setSource(String url) {
        if (player != null) {
            player.setDataSource(url);
        }
    }

    /**
     * Returns false only for a ".flac" url on API 22 (LOLLIPOP_MR1) or lower; this match is
     * case-sensitive, unlike isM3u8.
     */
    private boolean useExoPlayer(String url) {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 || !url.contains(".flac");
    }

    private boolean isM3u8(String url) {
        // Lower-cases with the default locale before matching, so ".M3U8" also counts.
        return url.toLowerCase(Locale.getDefault()).contains(".m3u8");
    }

    public void decreaseVolume() {
        if (player != null) {
            player.decreaseVolume();
        }
    }

    public long getCurrentPosition() {
        if (player == null) {
            return 0L;
        }
        return player.getCurrentPosition();
    }

    public long getDuration() {
        if (player == null) {
            return 0L;
        }
        return player.getDuration();
    }

    public float getPlaySpeedRatio() {
        if (player == null) {
            return 1.0f;
        }
        return player.getPlaySpeedRatio();
    }

    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        return player.isPlaying();
    }

    public void pause() {
        LogUtils.info(TAG, "pause");
        if (player != null) {
            player.pause();
        }
    }

    public void release() {
        LogUtils.info(TAG, "release");
        if (player != null) {
            player.release();
        }
    }

    public void setAudioAttributes() {
        if (player != null) {
            player.setAudioAttributes();
        } else {
            LogUtils.warn(TAG, "setAudioAttributes null player");
        }
    }

    public void resumeVolume() {
        if (player != null) {
            player.resumeVolume();
        }
    }

    public void seekTo(long ms) {
        if (player != null) {
            player.seekTo(ms);
        }
    }

    public void setPlaySpeedRatio(float speed) {
        if (player != null) {
            player.setPlaySpeedRatio(speed);
        }
    }

    public void setVolume(float v) {
        if (player != null) {
            player.setVolume(v);
        }
    }

    public void start() {
        LogUtils.info(TAG, "start");
        if (player != null) {
            player.start();
        }
    }

    public void stop() {
        LogUtils.info(TAG, "stop");
        if (player != null) {
            player.stop();
        }
    }


    /**
     * For ThumbPlayerImpl the field is cleared and clearPlayerListeners runs on the calling
     * thread, so no later call on this manager reaches the old engine; stop and release then run
     * on the thread pool. Other engines are stopped and released synchronously, and the field
     * still points at the released engine.
     */
    public void releaseAsync() {
        if (player instanceof ThumbPlayerImpl) {
            final MediaPlayerApi current = player;
            player = null;
            ((ThumbPlayerImpl) current).clearPlayerListeners();
            ThreadPool.runHighestPriorityTask(new Runnable() {
                @Override
                public void run() {
                    current.stop();
                    current.release();
                }
            });

        } else {
            if (player != null) {
                player.stop();
                player.release();
            }
        }
    }
}
