/*
 * Reads a text aloud through TTSEngineManager as a seekable play strategy, counting positions in
 * characters and reporting them in milliseconds. playUrl stores the text and either starts at once
 * or, without audio focus, marks it for a deferred playNow. playNow applies an offset from the
 * current media's extras or a seek, resets the progress counters and hands the remaining text to
 * the engine. Engine callbacks update progress, retry by skipping ahead and report errors;
 * completion is posted to the main thread, where onPlayFinished advances the PlayList unless a
 * stop, a pause or missing focus intervenes.
 */
package com.tencent.wecarflow.playback3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.wecarflow.playback2.PlayList;
import com.tencent.wecarflow.tts.TTSEngineManager;
import com.tencent.wecarflow.tts.libbtts.TTSPlayListener;
import com.tencent.wecarflow.utils.LogUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

public class TTSPlayStrategy extends SeekablePlayStrategy {

    /**
     * Counts engine retries for the current text; playNow replaces it, which resets the count.
     */
    private static class RetryState {
        private int retryCount;

        @Override
        public String toString() {
            return super.toString() + ", retryCount: " + retryCount;
        }
    }

    /**
     * Engine listener callbacks use this main-looper handler to deliver PlayController
     * notifications and completion on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playing;

    /**
     * The text being read; playUrl receives it through its url parameter.
     */
    private String content;
    private boolean causeStop;
    /**
     * Character index in content where the text given to the engine starts; currentIndex and
     * lastProgress are counted from it.
     */
    private int offset;
    /**
     * Characters the engine has reported as read in the current engine text, plus any characters
     * skipped by onRetry.
     */
    private int currentIndex;
    /**
     * Elapsed-realtime of the last progress callback; 0 turns interpolation off, so getPosition
     * returns lastProgress.
     */
    private long startTime;
    /**
     * Size of the last progress step; interpolation never runs past currentIndex plus this value.
     */
    private int progressDelta;
    /**
     * Characters from the start of content to the end of the played text, that is offset plus the
     * length of the engine text.
     */
    private int totalLength;
    private RetryState retryState;
    private boolean paused;
    /**
     * Last character position getPosition returned; it serves as a floor so the reported position
     * does not move backwards.
     */
    private int lastProgress;
    /**
     * Set when playUrl could not start for lack of audio focus; playOrResume then calls playNow
     * instead of resuming.
     */
    private boolean shouldInit;

    private final Runnable completeRunnable = new Runnable() {
        @Override
        public void run() {
            onPlayFinished();
        }
    };

    private void notifyError(final int errorCode, final Object arg1) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                PlayController.getInstance().notifyError(errorCode, arg1 == null ? "unknown" : arg1.toString());
            }
        });
    }

    private void onPlayFinished() {
        playing = false;
        LogUtils.info("TTSPlayStrategy", "playCompleted mCauseStop: " + causeStop);
        boolean hasAudioFocus = hasAudioFocus();
        // Moves on to the next "book" item only after a natural end: no stop requested, focus held
        // and not paused. causeStop is then cleared so the next completion is judged on its own.
        if (!causeStop && hasAudioFocus && !paused) {
            PlayList.getInstance().playNextBy("book");
        }
        causeStop = false;
    }

    private long estimateMillis(long elapsed) {
        // Converts characters to milliseconds at 4.7 characters per second, the rate getPosition
        // also uses, rounding up at six decimals; 47 characters give 10000 ms.
        return BigDecimal.valueOf(elapsed).divide(BigDecimal.valueOf((float) (9400 / 2000.0)), 6, RoundingMode.UP)
                .multiply(BigDecimal.valueOf(1000L)).longValue();
    }

    private String removeWhitespace(String input) {
        if (input == null || input.length() == 0) {
            return "";
        }
        // The pattern matches every whitespace run, so all whitespace is removed and "a b\n"
        // becomes "ab".
        return Pattern.compile("\\s*|\t|\r|\n").matcher(input).replaceAll("");
    }

    @Override
    public void mix() {
        pause();
    }

    public void playOrResume() {
        LogUtils.info("TTSPlayStrategy", "play: isPlaying: " + isPlaying() + ", mShouldInit: " + shouldInit + ", mLastProgress: " + lastProgress);
        // Three paths: pending initialisation starts from scratch via playNow, a pause resumes the
        // engine, and otherwise the text is replayed from lastProgress + offset as a character
        // seek.
        if (!isPlaying()) {
            if (shouldInit) {
                playNow();
            } else {
                LogUtils.info("TTSPlayStrategy", "play: isPausing: " + paused);
                if (paused) {
                    TTSEngineManager.getInstance().resume();
                    paused = false;
                } else {
                    playUrl(content, totalLength, lastProgress + offset);
                }
                playing = true;
            }
        }
    }

    @Override
    public long getPosition() {
        if (startTime == 0) {
            return estimateMillis(lastProgress + offset);
        }
        // Estimates characters read since the last progress callback; with currentIndex 100,
        // progressDelta 20 and 2 s elapsed this gives 100 + 9 = 109, while 10 s would give 147,
        // cut back to 120.
        int current = (int) (4.7f * (SystemClock.elapsedRealtime() - startTime) / 1000);
        current += currentIndex;

        // 不超过已返回的进度；未超过时不回退到上次进度之前
        if (current > currentIndex + progressDelta) {
            current = currentIndex + progressDelta;
        } else if (current < lastProgress) {
            current = lastProgress;
        }
        lastProgress = current;

        return estimateMillis(current + offset);
    }

    @Override
    public long getDuration() {
        if (causeStop) {
            // While a stop is pending, this fixed negative value is returned instead of the
            // estimated length.
            return -9223372036854775807L;
        }
        return estimateMillis(totalLength);
    }

    @Override
    public long getUploadPosition() {
        // In characters, not milliseconds, and without interpolation.
        return currentIndex + offset;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void pauseNow() {
        paused = true;
        playing = false;
        TTSEngineManager.getInstance().pause();
        // Clearing startTime freezes getPosition at lastProgress until the next progress callback.
        startTime = 0;
        PlayController.getInstance().notifyPlay(false);
    }

    private final TTSPlayListener ttsListener = new TTSPlayListener() {
        @Override
        public void onBufferingEnd() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlayController.getInstance().notifyBufferEnd();
                }
            });
        }

        @Override
        public void onBufferingStart() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlayController.getInstance().notifyBufferStart();
                }
            });
        }

        @Override
        public void onError(int error, Object o) {
            LogUtils.info("TTSPlayStrategy", "onError: " + error + ", o: " + o);
            playing = false;
            // 15005 and 15003 are forwarded as they are, 15004 is only logged, and every other
            // code is reported as 15001; playing is cleared in all cases.
            if (error == 15005) {
                notifyError(15005, o != null ? o.toString() : "");
            } else if (error == 15003) {
                notifyError(15003, o != null ? o.toString() : "");
            } else if (error == 15004) {
                LogUtils.info("TTSPlayStrategy", "onError ignore");
            } else {
                notifyError(15001, o != null ? o.toString() : "");
            }
        }

        @Override
        public void onPlayCompleted(int code) {
            LogUtils.info("TTSPlayStrategy", "onPlayCompleted " + code);
            handler.post(completeRunnable);
        }

        @Override
        public boolean onPlayBegin() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlayController.getInstance().notifyPlay(true);
                }
            });
            buffered = true;
            playing = true;
            paused = false;
            // Playback that begins without audio focus is paused right away on the main thread.
            if (!hasAudioFocus()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pause();
                    }
                });
            }
            return false;
        }

        @Override
        public void onProgressReturn(int changed, int progress) {
            // A positive changed value adds the step to currentIndex; in either case the step and
            // its time are kept for interpolation in getPosition.
            if (changed > 0) {
                currentIndex += progress;
            }
            progressDelta = progress;
            startTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onRetry(int changed, Object o) {
            LogUtils.info("TTSPlayStrategy",
                    "onRetry: " + changed + ", mContent.length: " + content.length()
                            + ", mCurrent: " + currentIndex + ", retryCount: " + retryState);
            // After three retries on the same RetryState, the next failure is reported through
            // onError with the retry's code.
            if (retryState != null && retryState.retryCount > 2) {
                this.onError(changed, o);
                return;
            }
            if (retryState == null) {
                retryState = new RetryState();
            }
            // Skips 5 characters and restarts the engine on the rest, but only while more than 20
            // characters remain; with 100 characters, offset 0 and currentIndex 50 it restarts at
            // character 55, while currentIndex 80 ends playback as complete.
            if (currentIndex + offset < content.length() - 20) {
                currentIndex += 5;
                try {
                    retryState.retryCount++;
                    String sub = content.substring(currentIndex + offset);
                    TTSEngineManager.getInstance().playTTS(sub, ttsListener);
                } catch (Exception ex) {
                    onPlayCompleted(0);
                }
            } else {
                onPlayCompleted(0);
            }
        }
    };

    @Override
    public boolean playUrl(String url, long mediaLength, long seekPosition) {
        LogUtils.info("TTSPlayStrategy", "play：seekPosition=" + seekPosition);
        currentIndex = (int)seekPosition;
        content = url;
        setSeekInfo(seekPosition);
        // Drops a completion still queued from the previous text so it cannot advance the PlayList
        // after the new text is set.
        handler.removeCallbacks(completeRunnable);
        causeStop = false;
        paused = false;

        // Text that is empty or only whitespace counts as finished at once, which may move on to
        // the next item.
        if (TextUtils.isEmpty(removeWhitespace(content))) {
            LogUtils.info("TTSPlayStrategy", "play empty content");
            onPlayFinished();
            return true;
        }

        if (hasAudioFocus()) {
            play();
            return true;
        } else {
            LogUtils.info("TTSPlayStrategy", "no vui grant or audio focus");
            // Deferred until playOrResume finds shouldInit and calls playNow.
            shouldInit = true;
            paused = true;
            return false;
        }
    }

    @Override
    public boolean playByUser(boolean fromUser) {
        LogUtils.info("TTSPlayStrategy", "play byUser: " + fromUser + ", pauseByUser: " + pausedByUser);

        // A user play needs audio focus and otherwise reports not playing; an automatic play runs
        // only when the user did not pause.
        if (fromUser) {
            if (!hasAudioFocus()) {
                LogUtils.warn("TTSPlayStrategy", "cannot not gain audio focus");
                PlayController.getInstance().notifyPlay(false);
                return false;
            } else {
                LogUtils.info("TTSPlayStrategy", "play hasAudioFocus: ");
                playOrResume();
            }
        } else if (!pausedByUser) {
            playOrResume();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void playNow() {
        shouldInit = false;
        retryState = new RetryState();

        Bundle bundle = PlayList.getInstance().getCurrentMedia().getExtras();

        // The extras offset is used once: it is reset to 0 in the bundle so a later playNow of the
        // same media starts without it.
        if (bundle != null) {
            offset = bundle.getInt("offset");
            bundle.putInt("offset", 0);
        }
        LogUtils.warn("TTSPlayStrategy", "play book mOffset: " + offset + " length : " + content.length() + ", mNeedSeek: " + needSeek);
        if (content.length() <= offset) {
            LogUtils.warn("TTSPlayStrategy", "mContent is less then offset, play next");
            playing = false;
            onPlayFinished();
            return;
        }

        LogUtils.warn("TTSPlayStrategy", "play book mNeedSeek: " + needSeek
                + ", mSeekPosition : " + seekPosition);
        String playValue;
        // A pending seek overrides the stored offset and becomes the new offset; a seek at or past
        // the end of the text is ignored.
        if (needSeek && seekPosition < content.length()) {
            playValue = content.substring((int) seekPosition);
            offset = (int) seekPosition;
        } else {
            if (offset <= 0) {
                playValue = content;
            } else {
                playValue = content.substring(offset);
            }
        }

        // For example, 1000 characters of content with offset 200 plays 800 characters and sets
        // totalLength to 1000.
        totalLength = offset <= 0 ? 0 : offset;
        totalLength += playValue.length();

        // Counters restart at 0 because progress is counted from the start of playValue, with
        // offset added back by getPosition and getUploadPosition.
        currentIndex = 0;
        lastProgress = 0;
        startTime = 0;
        progressDelta = 0;
        int ret = TTSEngineManager.getInstance().playTTS(playValue, ttsListener);
        LogUtils.warn("TTSPlayStrategy", "play book ret: " + ret);
    }

    @Override
    public void release() {
        super.release();
        paused = false;
    }

    @Override
    public void stop() {
        LogUtils.info("TTSPlayStrategy", "stop");
        stopInternal(false);
    }

    @Override
    public void stopInternal(boolean stopByUser) {
        setPausedByUser(stopByUser);
        // Set before the engine stops so that a completion arriving afterwards does not advance to
        // the next item, and getDuration reports its stop value in the meantime.
        causeStop = true;
        TTSEngineManager.getInstance().stop();
    }

    @Override
    public String getTag() {
        return "TTSPlayStrategy";
    }
}
