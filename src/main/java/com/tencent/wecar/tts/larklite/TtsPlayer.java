/*
 * Plays text as speech by handing it to the shared Synthesizer singleton, collecting the audio
 * chunks it returns and feeding them to pooled AudioTrackPlayer objects. Each request gets a
 * "msg:N" id. Its player, speed, listener and remaining sentences sit in concurrent maps under
 * that id until completion or error clears them. Synthesis runs on a bounded pool and playback on
 * a three-thread pool, while per-request listener callbacks are posted to one HandlerThread. The
 * speaker id, the speaker name and an appended speaker path are kept in shared preferences and
 * read back by initTts, which must succeed before playTts synthesizes anything.
 */
package com.tencent.wecar.tts.larklite;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.btts.api.Synthesizer;
import com.tencent.btts.api.SynthesizerObserver;
import com.tencent.taes.remote.api.tts.listener.ITtsInitListener;
import com.tencent.wecar.tts.larklite.interfaces.IPlayingListener;
import com.tencent.wecar.tts.larklite.interfaces.ISpeakerListener;
import com.tencent.wecar.tts.larklite.interfaces.ITtsListener;
import com.tencent.wecar.tts.larklite.interfaces.ITtsPlayer;
import com.tencent.wecar.tts.larklite.interfaces.ITtsSpeakerListener;
import com.tencent.wecar.tts.larklite.player.AudioTrackPlayer;
import com.tencent.wecar.tts.larklite.player.TtsData;
import com.tencent.wecar.tts.larklite.utils.CommonUtils;
import com.tencent.wecar.tts.larklite.utils.ContextHolder;
import com.tencent.wecar.tts.larklite.utils.TtsUtils;
import com.tencent.wecar.tts.log.TtsLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Observes the synthesizer and also acts as the ITtsListener of every AudioTrackPlayer it hands
 * out, forwarding each event to the listener registered under the event's msgId.
 */
public class TtsPlayer implements SynthesizerObserver, ITtsListener, ITtsPlayer {
	private static final String TAG = "TtsPlayer";

	private static final String TTS_PREFERENCE_NAME = "btts";
	private static final String TTS_SPEAKER_ID = "tts_speaker_id";
	private static final String TTS_SPEAKER_NAME = "tts_speaker_name";
	// Key of the appended speaker path, re-applied when the TTS is initialized.
	private static final String TTS_APPEND_PATH = "tts_append_path";
	/**
	 * Speaker id returned when nothing is stored under TTS_SPEAKER_ID yet.
	 */
	private static final String DEFAULT_SPEAKER = "wy";
	/**
	 * Becomes true only when Synthesizer.initialize returns 0; while false, both playTts overloads
	 * return an id without synthesizing.
	 */
	private boolean isInited = false;
	final private int mLanguageType;
	final private int defaultSpeaker;
	/**
	 * setSpeaker only logs, so this keeps the value 3 and getSpeaker keeps returning it.
	 */
	private int mSpeaker;
	// mCurSpeaker is DEFAULT_SPEAKER as default value.
	private String mCurSpeaker;
	private String mCurSpeakerName;
	/**
	 * Finished players waiting for reuse by getPlayer, refilled in onPlayCompleted.
	 */
	private final List<AudioTrackPlayer> playerArrayList;
	/**
	 * Same preferences file name as TTS_PREFERENCE_NAME; only putInt uses it.
	 */
	private static final String PREFERENCE_NAME = "btts";
	/**
	 * In-flight requests by msgId; every callback ignores ids missing here, and setPlayingStatus
	 * reads its emptiness.
	 */
	private final Map<String, AudioTrackPlayer> mRequestMap;
	/**
	 * Speed per msgId, reused for every later sentence synthesized from onDataRet.
	 */
	private final Map<String, Integer> mSpeedLevelMap;
	/**
	 * Filled only when a listener is given, which is also the only case where text is split into
	 * sentences.
	 */
	private final Map<String, ITtsListener> mListenerMap;
	private final HandlerThread mHandlerThread;
	/**
	 * Sentences of a split request not yet sent to the synthesizer; the head is taken each time a
	 * sentence's last chunk arrives.
	 */
	private final Map<String, ArrayList<String>> mTextMap;
	/**
	 * Backed by a single thread, so posted callbacks run one at a time in the order they were
	 * posted.
	 */
	private final Handler mCallbackHandler;
	private Context mContext;
	private final ThreadPoolExecutor mSynthesizerThreadPool;
	private final ExecutorService mPlayerThreadPool;
	private final List<ISpeakerListener> mSpeakerListenerList;
	private final List<ITtsSpeakerListener> mTtsSpeakerListenerList;
	private final List<IPlayingListener> mPlayingListenerList;
	/**
	 * Last playing state reported, so listeners hear only changes and not repeats.
	 */
	private boolean isPlayingTts = false;

	public TtsPlayer() {
		this.isInited = false;
		this.playerArrayList = new CopyOnWriteArrayList<>();
		this.mRequestMap = new ConcurrentHashMap<>();
		this.mSpeedLevelMap = new ConcurrentHashMap<>();
		this.mListenerMap = new ConcurrentHashMap<>();
		this.mTextMap = new ConcurrentHashMap<>();
		// These lists are the proxy singleton's own objects, so listeners registered through the
		// proxy are seen here directly.
		this.mSpeakerListenerList = TtsPlayerProxy.getInstance().mSpeakerListenerList;
		this.mTtsSpeakerListenerList = TtsPlayerProxy.getInstance().mTtsSpeakerListenerList;
		this.mPlayingListenerList = TtsPlayerProxy.getInstance().mPlayingListenerList;
		this.mNumber = new AtomicLong(0);
		this.mLanguageType = 0;
		this.defaultSpeaker = 3;
		this.mSpeaker = defaultSpeaker;
		this.mCurSpeaker = DEFAULT_SPEAKER;
		this.mCurSpeakerName = "叮当";
		this.mHandlerThread = new HandlerThread("TTS-Callback-HandlerThread");
		int processor = Runtime.getRuntime().availableProcessors();
		// Example on 4 cores: 4 core threads and a 256-slot queue; threads 5 to 8 start only once
		// the queue is full, and further tasks go to the rejection handler, which just logs and
		// drops them.
		this.mSynthesizerThreadPool = new ThreadPoolExecutor(processor, 2 * processor,
				1L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(256),
				new ThreadFactory() {
					final private AtomicInteger mCount = new AtomicInteger(1);

					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, String.format("SynthesizerThread - %s", mCount.getAndIncrement()));
						thread.setPriority(Thread.MAX_PRIORITY);
						return thread;
					}
				}, (r, executor) -> TtsLog.e(TAG, "Error: RejectRunnable."));
		// Each player is submitted as a Runnable on its first data chunk, so at most three run at
		// once and later ones wait for a free thread.
		this.mPlayerThreadPool = Executors.newFixedThreadPool(3,
				new ThreadFactory() {
					final private AtomicInteger mCount = new AtomicInteger(1);

					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, String.format("PlayerThread - %s", mCount.getAndIncrement()));
						thread.setPriority(Thread.MAX_PRIORITY);
						return thread;
					}
				});
		// The thread must be started first; getLooper waits for the started thread to prepare its
		// looper.
		mHandlerThread.start();
		this.mCallbackHandler = new Handler(mHandlerThread.getLooper());
	}

	@Override
	public boolean isInited() {
		TtsLog.d(TAG, "isInited = " + isInited);
		return isInited;
	}

	@Override
	@Deprecated
	public void setSpeaker(int speaker) {
		TtsLog.i(TAG, "old setSpeaker: " + speaker);
	}

	@Override
	@Deprecated
	public void setTtsSpeaker(@NonNull String speaker) {
		TtsLog.i(TAG, "setTtsSpeaker: " + speaker);
		if (TextUtils.isEmpty(speaker)) {
			TtsLog.e(TAG, "setTstSpeaker is illegal : " + speaker);
			return;
		}
		if (!mCurSpeaker.equals(speaker)) {
			TtsLog.d(TAG, "setTtsSpeaker: listener: " + speaker);
			mCurSpeaker = speaker;
			// The field is set at once, but listeners and the preference write run later on the
			// callback thread; the lambda reads mCurSpeaker when it runs, so it stores whatever id
			// is current by then.
			mCallbackHandler.post(() -> {
				for (ITtsSpeakerListener listener : mTtsSpeakerListenerList) {
					listener.onSpeakerChanged(speaker);
				}
				SharedPreferences.Editor editor = getContext().getSharedPreferences(TTS_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
				editor.putString(TTS_SPEAKER_ID, mCurSpeaker);
				editor.apply();
			});
		}
	}

	@Override
	public void setTtsSpeakerInfo(@NonNull String speakerId, String speakerName) {
		TtsLog.i(TAG, "setTtsSpeakerInfo: " + speakerId);
		if (TextUtils.isEmpty(speakerId)) {
			TtsLog.e(TAG, "setTtsSpeakerInfo is illegal : " + speakerId);
			return;
		}
		if (!mCurSpeaker.equals(speakerId)) {
			TtsLog.d(TAG, "setTtsSpeakerInfo: listener: " + speakerId);
			mCurSpeaker = speakerId;
			mCurSpeakerName = speakerName;
			mCallbackHandler.post(() -> {
				for (ITtsSpeakerListener listener : mTtsSpeakerListenerList) {
					listener.onSpeakerChanged(speakerId);
				}
				SharedPreferences.Editor editor = getContext().getSharedPreferences(TTS_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
				editor.putString(TTS_SPEAKER_ID, mCurSpeaker);
				editor.putString(TTS_SPEAKER_NAME, mCurSpeakerName);
				editor.apply();
			});
		}
	}

	@Override
	@Deprecated
	public void setOfficialSpeaker() {
		TtsLog.i(TAG, "setOfficialSpeaker");
	}

	@Override
	@Nullable
	public String getCustomSpeaker() {
		// Always the empty string, never null despite the annotation.
		return "";
	}

	@Override
	@Deprecated
	public void setCustomSpeaker(@NonNull String s) {
	}

	@Override
	public boolean isOfficialTtsSpeaker() {
		TtsLog.i(TAG, "isOfficialTtsSpeaker mCurSpeaker : " + mCurSpeaker);
		// True only for these three ids; the default id is not one of them, so a fresh instance
		// reports false.
		return mCurSpeaker.equals("yezi") || mCurSpeaker.equals("daji")
				|| mCurSpeaker.equals("libai");
	}

	@Override
	@Deprecated
	public void addSpeakerListener(ISpeakerListener listener) {
	}

	private void setSpeakerListener(int speaker) {
		// Only logs the size of the shared speaker listener list.
		TtsLog.d(TAG, "setSpeakerListener: speaker: " + speaker + " mSpeakerListenerList size = " + mSpeakerListenerList.size());
	}

	@Deprecated
	@Override
	public int getSpeaker() {
		return mSpeaker;
	}

	@Override
	public String getTtsSpeaker() {
		return mCurSpeaker;
	}

	@Override
	public String getTtsSpeakerName() {
		TtsLog.d(TAG, "getTtsSpeakerName 当前角色为: " + mCurSpeakerName);
		return mCurSpeakerName;
	}

	@Override
	public int setAppendTtsSpeakerPath(@NonNull String path) {
		// The path is saved whatever ret is, so initTts appends it again on every later successful
		// initialization.
		int ret = Synthesizer.getInstance().appendSpeakers(path);
		TtsLog.i(TAG, "setAppendTtsSpeakerPath result = " + ret);
		SharedPreferences.Editor editor = getContext().getSharedPreferences(TTS_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(TTS_APPEND_PATH, path);
		editor.apply();
		return ret;
	}

	@Nullable
	@Override
	public String[] getAvailableTtsSpeaker() {
		// Returns null when the synthesizer gives null. The four built-in ids are dropped, so a
		// list of only built-ins yields an empty array.
		String[] speakers = Synthesizer.getInstance().getAvailableSpeaker();
		if (speakers == null) {
			return null;
		}
		List<String> availableSpeaker = new ArrayList<>();
		for (String speaker : speakers) {
			if ("daji".equals(speaker)
					|| "libai".equals(speaker)
					|| "wy".equals(speaker)
					|| "yezi".equals(speaker)) {
				// 不展示内置声音
				continue;
			}
			availableSpeaker.add(speaker);
		}
		TtsLog.i(TAG, "getAvailableTtsSpeaker = " + availableSpeaker);
		return availableSpeaker.toArray(new String[0]);
	}


	/**
	 * True reads the stored speaker id (default DEFAULT_SPEAKER); false reads the stored display
	 * name.
	 */
	private String getLocalSpeaker(boolean getDefault) {
		SharedPreferences localSp = getContext().getSharedPreferences(TTS_PREFERENCE_NAME, Context.MODE_PRIVATE);
		if (getDefault) {
			return localSp.getString(TTS_SPEAKER_ID, DEFAULT_SPEAKER);
		} else {
			return localSp.getString(TTS_SPEAKER_NAME, "叮当");
		}
	}

	/**
	 * Exact, case-sensitive match; a null speaker list counts as not available.
	 */
	private boolean checkTtsSpeaker(String curSpeaker) {
		String[] speakers = Synthesizer.getInstance().getAvailableSpeaker();
		if (speakers != null) {
			for (String speaker : speakers) {
				if (speaker.equals(curSpeaker)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public synchronized void initTts(Context context) {
		TtsLog.i(TAG, "initTts: start: isInited = " + isInited + ";" + String.format(" TTS_Version=%s, Larklite_Version=%s", "2.1.0.15", Synthesizer.getInstance().getVersion()));
		if (!isInited()) {
			this.mContext = context;
			mCurSpeaker = getLocalSpeaker(true);
			mCurSpeakerName = getLocalSpeaker(false);
			TtsLog.i(TAG, "initTts: speaker = " + mCurSpeaker);
			int ret = Synthesizer.getInstance().initialize(TtsUtils.getTtsDirWithPackage(getContext()));
			if (ret == 0) {
				Synthesizer.getInstance().registerObserver(this);
				this.isInited = true;
				// Appended speakers are added before checkTtsSpeaker, so a stored speaker that
				// lives in the appended path is still accepted.
				String appendPath = getContext().getSharedPreferences(TTS_PREFERENCE_NAME, Context.MODE_PRIVATE).getString(TTS_APPEND_PATH, null);
				if (appendPath != null) {
					Synthesizer.getInstance().appendSpeakers(appendPath);
				}
				if (!checkTtsSpeaker(mCurSpeaker)) {
					TtsLog.d(TAG, "last curSpeaker is disabled");
					// Falls back through setTtsSpeakerInfo, which notifies speaker listeners and
					// persists. If the stored id is already "wy", the call changes nothing.
					setTtsSpeakerInfo("wy", "叮当");
				}
			} else {
				isInited = false;
			}
			TtsLog.i(TAG, "initTts: ret = " + ret);
			// Called on the caller's thread, not the callback handler, once for each call that
			// attempts initialization.
			for (ITtsInitListener listener : TtsPlayerProxy.getInstance().mTtsInitListenerList) {
				listener.callback(ret, isInited ? "tts init success" : "tts init failure");
			}
		}
		TtsLog.i(TAG, "initTts：end: isInited = " + isInited);
	}

	private void clearByMsgId(String msgId) {
		// Drops the request from all four maps; releasing the player is left to the caller.
		if (msgId != null) {
			mRequestMap.remove(msgId);
			mSpeedLevelMap.remove(msgId);
			mListenerMap.remove(msgId);
			mTextMap.remove(msgId);
		}
	}

	private Context getContext() {
		// Before initTts stores a context, falls back to the holder's context, so preference
		// access works pre-init.
		return mContext != null ? mContext : ContextHolder.getContext();
	}

	@Override
	public synchronized void onError(int paramInt, String paramString1, String sMsgId, String sText) {
		// Code 0 is not an error and is ignored. Otherwise the player is stopped and removed
		// without going back to the reuse pool, the listener hears the error, and every entry for
		// the id is cleared.
		if (paramInt == 0) {
			return;
		}
		mCallbackHandler.post(() -> {
			if (sMsgId != null && mRequestMap.containsKey(sMsgId)) {
				AudioTrackPlayer player = mRequestMap.remove(sMsgId);
				player.stopPlay();
				if (mListenerMap.containsKey(sMsgId)) {
					TtsLog.i(TAG, "onError, errorCode" + paramInt + ", msg:" + paramString1 + ", sMsgId:" + sMsgId);
					ITtsListener listener = mListenerMap.get(sMsgId);
					if (listener != null) {
						listener.onError(paramInt, paramString1, sMsgId, sText);
					}
				}
				clearByMsgId(sMsgId);
			}
		});
	}

	@Override
	public void onProgressReturn(int paramInt1, int paramInt2, String sMsgId, String sText) {
		// Forwarded only while both the request and its listener are still registered.
		mCallbackHandler.post(() -> {
			if (sMsgId != null && mRequestMap.containsKey(sMsgId) && mListenerMap.containsKey(sMsgId)) {
				TtsLog.i(TAG, "onProgressReturn: textindex = " + paramInt1 + ";textlen = " + paramInt2 + ";sMsgId = " + sMsgId + ";sText = " + sText);
				ITtsListener listener = mListenerMap.get(sMsgId);
				if (listener != null) {
					listener.onProgressReturn(paramInt1, paramInt2, sMsgId, sText);
				}
			}
		});
	}

	@Override
	public void onPlayCompleted(String sMsgId, String sText) {
		// The player returns to the pool before the listener is told. The maps are cleared even
		// for unknown ids, and the playing state is recomputed last, so listeners hear false after
		// the final request ends.
		mCallbackHandler.post(() -> {
			if (sMsgId != null && mRequestMap.containsKey(sMsgId)) {
				AudioTrackPlayer request = mRequestMap.remove(sMsgId);
				if (request != null) {
					playerArrayList.add(request);
				}
				TtsLog.i(TAG, "onPlayCompleted: playerArrayList size = " + playerArrayList.size());
				if (mListenerMap.containsKey(sMsgId)) {
					TtsLog.i(TAG, "onPlayCompleted:sMsgId = " + sMsgId + ", sText:" + sText);
					ITtsListener listener = mListenerMap.get(sMsgId);
					if (listener != null) {
						listener.onPlayCompleted(sMsgId, sText);
					}
				}
			} else {
				TtsLog.e(TAG, String.format("onPlayCompleted: %s NOT exists.", sMsgId));
			}
			clearByMsgId(sMsgId);
			// Too many cached players: release them all.
			if (playerArrayList.size() > 7) {
				TtsLog.e(TAG, "TTS cache AudioTrackPlayer is too many!");
				// Example: the completion that brings the pool to 8 releases all 8 players, so the
				// next request builds a new one.
				for (AudioTrackPlayer player : playerArrayList) {
					player.release();
				}
				playerArrayList.clear();
			}
			setPlayingStatus();
		});
	}

	@Override
	public void onPlayInterrupted(String sMsgId, String sText) {
		// Only forwards; all entries for the id stay in the maps here.
		mCallbackHandler.post(() -> {
			if (sMsgId != null && mRequestMap.containsKey(sMsgId)) {
				if (mListenerMap.containsKey(sMsgId)) {
					TtsLog.i(TAG, "onPlayInterrupted:sMsgId = " + sMsgId + ", sText:" + sText);
					ITtsListener listener = mListenerMap.get(sMsgId);
					if (listener != null) {
						listener.onPlayInterrupted(sMsgId, sText);
					}
				}
			}
		});
	}

	@Override
	public void onErrorRet(int errorCode, String message, String sMsgId) {
		// Runs on the calling thread and fills in the request's full text before handing off to
		// onError, which posts the rest.
		if (sMsgId != null && mRequestMap.containsKey(sMsgId)) {
			onError(errorCode, message, sMsgId, mRequestMap.get(sMsgId).getCompleteText());
		}
	}

	@Override
	public void onPlayBegin(String sMsgId, String sText) {
		// After forwarding, setPlayingStatus reports true when this is the first active request.
		mCallbackHandler.post(() -> {
			if (sMsgId != null && mRequestMap.containsKey(sMsgId)) {
				if (mListenerMap.containsKey(sMsgId)) {
					TtsLog.i(TAG, "onPlayBegin:sMsgId = " + sMsgId + ", sText:" + sText);
					ITtsListener listener = mListenerMap.get(sMsgId);
					if (listener != null) {
						listener.onPlayBegin(sMsgId, sText);
					}
				}
			}
			setPlayingStatus();
		});
	}

	@Override
	public void onLogCallback(int level, String tag) {
		TtsLog.i(TAG, ":" + level + ",larklite log:" + tag);
	}

	@Override
	public void onDataRet(byte[] bBuff, boolean bBegin, boolean bEnd, String sMsgId) {
		boolean flag = mRequestMap.containsKey(sMsgId);
		if (flag) {
			final AudioTrackPlayer player = mRequestMap.get(sMsgId);

			if (bEnd && mListenerMap.containsKey(sMsgId)) {
				//已经合成结束，但当前文本还没处理完
				ArrayList<String> list = mTextMap.get(sMsgId);
				if (list != null && !list.isEmpty()) {
					// Split text: the last chunk of a sentence is marked a part end, and the next
					// sentence is synthesized with the speaker current at that moment. Example:
					// with sentences of 10, 8 and 6 chars, textLen is 10, then 18. The third
					// sentence's last chunk finds the list empty and is marked as the end.
					String curStr = list.remove(0);
					TtsLog.i(TAG, "当前播放文本: " + curStr);
					TtsData data = new TtsData(sMsgId);
					data.mBuff = bBuff;
					data.isEnd = false;
					data.isPartEnd = true;
					data.textLen = player.textIndex;
					player.addTtsData(data);
					player.textIndex += curStr.length();
					mSynthesizerThreadPool.execute(() -> {
						TtsLog.i(TAG, String.format("语音合成: synthesizeResult onDataRet = %s, text = %s, language = %s, speaker = %s, speedLevel = %s, msgId = %s",
								Synthesizer.getInstance().iSynthesize(curStr, mLanguageType, mCurSpeaker, mSpeedLevelMap.get(sMsgId), sMsgId), curStr,
								mLanguageType, mCurSpeaker, mSpeedLevelMap.get(sMsgId), sMsgId));
					});
				} else {
					// No sentences left, so this chunk ends the whole request.
					TtsData data = new TtsData(sMsgId);
					data.mBuff = bBuff;
					data.isEnd = true;
					player.addTtsData(data);
				}
			} else {
				TtsData data = new TtsData(sMsgId);
				data.mBuff = bBuff;
				data.isEnd = bEnd;
				player.addTtsData(data);
			}
			// isFirstPackage is expected to be set again by reset in getPlayer, so a reused player
			// is submitted again for each new request.
			if (player.isFirstPackage) {
				mPlayerThreadPool.execute(player);
				player.isFirstPackage = false;
			}
		} else {
			TtsLog.d(TAG, "onData, msgId not found, bufferLen:" + (bBuff != null ? bBuff.length : 0) + ", bBegin:" + bBegin + ", bEnd:" + bEnd);
		}
	}

	private void setPlayingStatus() {
		// Runs on the callback thread, inside onPlayBegin and onPlayCompleted.
		if (!mRequestMap.isEmpty()) {
			if (!isPlayingTts) {
				isPlayingTts = true;
				TtsLog.i(TAG, "TTS is playing.");
				for (IPlayingListener listener : mPlayingListenerList) {
					listener.onPlayingChanged(true);
				}
			}
		} else {
			if (isPlayingTts) {
				isPlayingTts = false;
				TtsLog.i(TAG, "TTS no play.");
				for (IPlayingListener listener : mPlayingListenerList) {
					listener.onPlayingChanged(false);
				}
			}
		}
	}

	private boolean needSplitText(String text) {
		// 文本长度大于等于15个字 且 包含标点符号
		return text != null && text.replaceAll("\\p{P}", "").length() != text.length() && text.length() >= 15;
	}

	@Override
	public synchronized String playTts(String text, int stream_type, int speedLevel, ITtsListener listener, boolean isUsage) {
		final String msgId = "msg:" + nextNumber();
		TtsLog.i(TAG, String.format("playTts: msgId = %s; text = %s; audioType = %s; isUsage = %b; speedLevel = %s; mCurSpeaker = %s", msgId, text, stream_type, isUsage, speedLevel, mCurSpeaker));
		// Before init, the caller still gets a msgId. The error -10002 arrives on the callback
		// thread 500 ms later, so the returned id is known before the error. With a null listener
		// the error is not reported.
		if (!isInited()) {
			mCallbackHandler.postDelayed(() -> {
				if (listener != null) {
					listener.onError(-10002, "Larklite sdk initialize error.", msgId, text);
				}
			}, 500);
			return msgId;
		}
		AudioTrackPlayer player = getPlayer(msgId, text);

		if (isUsage) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(stream_type).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
				player.setAudioAttributes(audioAttributes);
			} else {
				player.setStreamType(AudioManager.STREAM_MUSIC);
			}
		} else {
			player.setStreamType(stream_type);
		}
		return play(msgId, text, speedLevel, listener, player);
	}

	private AudioTrackPlayer getPlayer(String msgId, String text) {
		// Reuses the oldest pooled player, or makes a new one. reset runs last so state left from
		// the previous request does not carry over.
		AudioTrackPlayer player = (playerArrayList != null && playerArrayList.size() > 0)
				? playerArrayList.remove(0) : new AudioTrackPlayer();
		player.setMsgId(msgId);
		player.setCompleteText(text);
		player.setTtsListener(this);
		player.reset();
		return player;
	}

	private synchronized String play(String msgId, String text, int speedLevel, ITtsListener listener, AudioTrackPlayer player) {
		// The maps are filled before synthesis is queued, so onDataRet can find the id as soon as
		// chunks arrive.
		mRequestMap.put(msgId, player);
		mSpeedLevelMap.put(msgId, speedLevel);
		if (listener != null) {
			mListenerMap.put(msgId, listener);
			if (needSplitText(text)) {
				ArrayList<String> list = new ArrayList<>();
				Vector<String> strings = CommonUtils.split(text, 0, false);
				for (int i = 0; i < strings.size(); i++) {
					if (CommonUtils.isValidSentence(strings.get(i))) {
						list.add(strings.get(i));
					}
				}
				// Splits only when more than one valid sentence remains; then the first is
				// synthesized now and the rest wait in mTextMap. With one or none, the whole
				// original text is sent.
				if (list.size() > 1) {
					text = list.remove(0);
					mTextMap.put(msgId, list);
					TtsLog.i(TAG, "当前播放文本:  " + text);
				}
			}
		}
		// Example: for first sentence "AB,CD," this is 6, the count the first part-end chunk
		// reports as textLen.
		player.textIndex = text.length();
		final String finalText = text;
		mSynthesizerThreadPool.execute(() -> {
			// Sets the priority of the current pool thread; threads are reused, so it stays in
			// effect for later tasks too.
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
			int ret = Synthesizer.getInstance().iSynthesize(finalText, mLanguageType, mCurSpeaker, speedLevel, msgId);
			TtsLog.i(TAG, String.format("语音合成: synthesizeResult play = %s, text = %s, language = %s, speaker = %s, speedLevel = %s, msgId = %s",
					ret, finalText, mLanguageType, mCurSpeaker, speedLevel, msgId));
		});
		// Returned at once; synthesis results arrive later through the observer callbacks.
		return msgId;
	}

	@Override
	public synchronized String playTts(String text, int speedLevel, ITtsListener listener, AudioAttributes audioAttributes) {
		final String msgId = "msg:" + nextNumber();
		TtsLog.i(TAG, String.format("playTts: msgId = %s; text = %s, speedLevel = %s, mCurSpeaker = %s, audioAttributes = %s", msgId, text, speedLevel, mCurSpeaker, audioAttributes));
		if (!isInited()) {
			mCallbackHandler.postDelayed(() -> {
				if (listener != null) {
					listener.onError(-10002, "Larklite sdk initialize error.", msgId, text);
				}
			}, 500);
			return msgId;
		}
		AudioTrackPlayer player = getPlayer(msgId, text);
		player.setAudioAttributes(audioAttributes);
		return play(msgId, text, speedLevel, listener, player);
	}

	@Override
	public synchronized void stopPlay(String msgId) {
		// Only asks the player to stop; the entries stay in the maps. An unknown or already
		// cleared id is just logged.
		if (msgId != null && mRequestMap.containsKey(msgId)) {
			TtsLog.i(TAG, "stopPlay: " + msgId);
			AudioTrackPlayer player = mRequestMap.get(msgId);
			if (player != null) {
				player.stopPlay();
			}
		} else {
			TtsLog.e(TAG, String.format("stopPlay(msgId = %s) is Removed.", msgId));
		}
	}

	private boolean putInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	/**
	 * Starts at 0, so the first request id is "msg:0".
	 */
	private final AtomicLong mNumber;

	private long nextNumber() {
		// getAndIncrement keeps ids unique across threads within this instance; a new instance
		// starts again from "msg:0".
		return mNumber.getAndIncrement();
	}
}
