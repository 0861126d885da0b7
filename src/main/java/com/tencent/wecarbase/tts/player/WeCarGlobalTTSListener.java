/*
 * Fans one player's callbacks out to per-request listeners kept in FIFO order. Each request
 * appends its listener; begin and progress go to the head without removing it, while completion
 * and interruption remove the head. Errors remove the head only when isBtts is false. An event is
 * dropped when the queue is empty or the head is this object itself.
 */
package com.tencent.wecarbase.tts.player;

import com.tencent.wecarbase.tts.ITTSPlayListener;
import com.tencent.wecarbase.utils.LogUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 单独采用一个Listener，将ITTSPlayListener存入Queue，以便日后进行回调
 */
public class WeCarGlobalTTSListener implements IWeCarTTSPlayListener {

	public static final String TAG = "WeCarGlobalTTSListener";
	/**
	 * A thread-safe queue; the order of addition is the order in which listeners are matched to
	 * completions.
	 */
	private Queue<ITTSPlayListener> mListenerQueue = new ConcurrentLinkedQueue<>();
	/**
	 * Defaults to true, so onError leaves the head queued unless setIsBtts(false) is called.
	 */
	private boolean isBtts = true;

	public void setIsBtts(boolean isBtts){
	    this.isBtts = isBtts;
    }

	public final void setTTSPlayListener(ITTSPlayListener ttsPlayListener) {
		if (LogUtils.isLogEnable()) {
			int size = mListenerQueue.size();
			LogUtils.d(TAG, "setTTSPlayListener, mListenerQueue size = " + size
					+ ", listener = " + ttsPlayListener);
		}
		// No duplicate check: adding the same listener twice queues it twice, so it is matched to
		// two completions.
		mListenerQueue.add(ttsPlayListener);
	}
	
	public final void removeTTSPlayListener() {
		LogUtils.fd(TAG, "removeTTSPlayListener");
		// Drops every pending listener, so callbacks for requests already in progress then find an
		// empty queue and are ignored.
		mListenerQueue.clear();
	}

	@Override
	public void onError(int errorCode, Object arg) {
		LogUtils.fe(TAG, "onError:" + errorCode+" isBtts="+isBtts);
		ITTSPlayListener ttsPlayListener;
        // Example: with queue [A, B] and isBtts true, A gets the error and stays at the head, so
        // it also receives the next completion; with isBtts false, A is removed and the next
        // completion goes to B.
        if (isBtts){//isBtts时不移除队首listener
            ttsPlayListener = mListenerQueue.peek();
        } else {
            ttsPlayListener = mListenerQueue.poll();
        }
		if (LogUtils.isLogEnable()) {
			int size = mListenerQueue.size();
			LogUtils.fd(TAG, "onPlayCompleted, mListenerQueue size = " + size
					+ ", ttsPlayListener = " + ttsPlayListener);
		}
		if (ttsPlayListener != null && ttsPlayListener!=this) {
			ttsPlayListener.onError(errorCode, arg);
		}
	}

	@Override
	public void onSuccess() {
		LogUtils.d(TAG, "onSuccess ");
	}

	@Override
	public void onPlayCompleted(int errorCode, String pcm) {
        // Removing the head here is what moves matching on to the next request's listener.
        ITTSPlayListener ttsPlayListener = mListenerQueue.poll();
		if (LogUtils.isLogEnable()) {
			int size = mListenerQueue.size();
			LogUtils.fd(TAG, "onPlayCompleted errId=" + errorCode + ", mListenerQueue size = " + size
					+ ", ttsPlayListener = " + ttsPlayListener);
		}
		if (ttsPlayListener != null && ttsPlayListener!=this) {
			ttsPlayListener.onPlayCompleted(errorCode, pcm);
		}
	}

	@Override
	public void onPlayBegin() {
		ITTSPlayListener ttsPlayListener = mListenerQueue.peek();
		if (LogUtils.isLogEnable()) {
			int size = mListenerQueue.size();
			LogUtils.fd(TAG, "onPlayBegin, mListenerQueue size = " + size
					+ ", ttsPlayListener = " + ttsPlayListener);
		}
		if (ttsPlayListener != null && ttsPlayListener!=this) {
			ttsPlayListener.onPlayBegin();
		}
	}

	@Override
	public void onPlayInterrupted() {
        ITTSPlayListener ttsPlayListener = mListenerQueue.poll();
		if (LogUtils.isLogEnable()) {
			int size = mListenerQueue.size();
			LogUtils.d(TAG, "onPlayInterrupted, mListenerQueue size = " + size
					+ ", ttsPlayListener = " + ttsPlayListener);
		}
		if (ttsPlayListener != null && ttsPlayListener!=this) {
			ttsPlayListener.onPlayInterrupted();
		}
	}

	@Override
	public void onProgressReturn(int textIndex, int textLen) {
        ITTSPlayListener ttsPlayListener  = mListenerQueue.peek();
		if (LogUtils.isLogEnable()) {
			int size = mListenerQueue.size();
			LogUtils.fd(TAG, "onProgressReturn, mListenerQueue size = " + size
					+ ", ttsPlayListener = " + ttsPlayListener);
		}
		if (ttsPlayListener != null && ttsPlayListener!=this) {
			ttsPlayListener.onProgressReturn(textIndex, textLen);
		}
	}
}
