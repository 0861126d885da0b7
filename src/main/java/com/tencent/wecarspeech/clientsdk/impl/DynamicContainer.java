/*
 * Holds per-client callbacks, a started flag, a task id and a map from scene keys to the wakeup
 * words that trigger them. The callback and flag accessors are synchronized getters and setters
 * over volatile fields. setTrvSceneWords checks the map before storing it, and getIndicationByWord
 * later turns a recognised word back into its scene key by searching that map.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wecarspeech.clientsdk.exceptions.DuplicatedWakeupWordException;
import com.tencent.wecarspeech.clientsdk.exceptions.ExceptionCtrlManager;
import com.tencent.wecarspeech.clientsdk.interfaces.IRejectSemanticCallBack;
import com.tencent.wecarspeech.clientsdk.interfaces.ISSRCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.ISSRContextCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.ISTTListener;
import com.tencent.wecarspeech.clientsdk.interfaces.ISTrvCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.ISemanticFilter;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DynamicContainer {

    private static final String TAG = "DynamicContainer";

    private volatile ISSRContextCallback mISSRContextCallback;
    /**
     * Scene key to its set of wakeup words; null until set or after clearTrvSceneWords, and while
     * null getIndicationByWord returns words unchanged.
     */
    private volatile Map<String, Set<String>> mTrvSceneWords;
    private volatile ISSRCallback mSSRCallback;
    private volatile ISTrvCallback mSTrvCallback;
    private  volatile boolean isStart;
    private volatile ISemanticFilter mSemanticFilter;
    private volatile IRejectSemanticCallBack mRejectSemanticCallback;
    private volatile ISTTListener mSTTListener;
    private volatile long mTaskId;

    public ISSRContextCallback getISSRContextCallback() {
        return mISSRContextCallback;
    }

    public void setISSRContextCallback(ISSRContextCallback ISSRContextCallback) {
        this.mISSRContextCallback = ISSRContextCallback;
    }

    protected DynamicContainer(){

    }

    /**
     * Finds a word repeated across scenes by comparing the total word count with the size of their
     * union. Example: {a=[play, stop], b=[play]} gives 3 against 2 unique, so a duplicate is
     * reported; {a=[play], b=[stop]} gives 2 and 2 and goes on to the length check.
     */
    private void checkValidWords(Map<String, Set<String>> sceneWords) {
        Set<String> wakeupWords = new HashSet<String>();
        int wakeupWordNum = 0;
        for (Map.Entry<String, Set<String>> sceneWordEntry : sceneWords.entrySet()) {
            Set<String> words = sceneWordEntry.getValue();
            wakeupWordNum += words.size();
            wakeupWords.addAll(words);
        }
        if(wakeupWords.size() < wakeupWordNum) {
            ExceptionCtrlManager.getInstance().throwException(
                    new DuplicatedWakeupWordException("duplicated wakeup word in sceneWords map"));
            // Returns after a duplicate, so length checks run only on a duplicate-free map.
            return;
        } else {
            for (String word : wakeupWords) {
                if(!isValidWord(word)) {
                    ExceptionCtrlManager.getInstance().throwException(
                            new IllegalArgumentException("invalid sceneWord, " +
                                    "sceneWord length should not be less than 2 or more than 10"));
                    // Only the first out-of-range word is reported.
                    break;
                }
            }
        }
    }

    /**
     * Accepts lengths of 2 to 10 UTF-16 chars, so "ok" passes while "a" or an 11-character word
     * fails; null or empty also fails.
     */
    private boolean isValidWord(String word){
        if(TextUtils.isEmpty(word)) {
            return false;
        }
        int length = word.length();
        return length >= 2 && length <= 10;
    }

    public synchronized void clearTrvSceneWords(){
        LogUtils.d(TAG, "clearTrvSceneWords");
        mTrvSceneWords = null;
    }

    public String getIndicationByWord(String word) {
        LogUtils.d(TAG, "getIndicationByWord word = " + word);
        // Not synchronized, so it reads the volatile map once into a local and uses that copy.
        Map<String, Set<String>> sceneWords = mTrvSceneWords;
        if (TextUtils.isEmpty(word) || sceneWords == null) {
            LogUtils.d(TAG, "mTrvSceneWords = " + sceneWords);
            return word;
        }
        // Returns the key of the first entry, in map iteration order, whose word set contains the
        // word. Example: with {next=[skip, forward]}, "forward" yields "next", while an unmatched
        // word such as "pause" comes back unchanged.
        for (Map.Entry<String, Set<String>> entry: sceneWords.entrySet()) {
            if (entry.getValue().contains(word)) {
                word = entry.getKey();
                break;
            }
        }
        return word;
    }

    public synchronized IRejectSemanticCallBack getRejectSemanticCallback() {
        return mRejectSemanticCallback;
    }

    public synchronized ISSRCallback getSSRCallback() {
        return mSSRCallback;
    }

    public synchronized ISTTListener getSTTListener() {
        return mSTTListener;
    }

    public synchronized ISTrvCallback getSTrvCallback() {
        return mSTrvCallback;
    }

    public synchronized ISemanticFilter getSemanticFilter() {
        return mSemanticFilter;
    }

    public synchronized long getTaskId() {
        return mTaskId;
    }

    public synchronized Map<String, Set<String>> getTrvSceneWords() {
        return mTrvSceneWords;
    }

    public synchronized boolean isStart() {
        return isStart;
    }

    public synchronized void setRejectSemanticCallback(IRejectSemanticCallBack rejectSemanticCallback) {
        this.mRejectSemanticCallback = rejectSemanticCallback;
    }

    public synchronized void setSSRCallback(ISSRCallback ssrCallback) {
        this.mSSRCallback = ssrCallback;
    }

    public synchronized void setSTTListener(ISTTListener sttListener) {
        this.mSTTListener = sttListener;
    }

    public synchronized void setSTrvCallback(ISTrvCallback sTrvCallback) {
        this.mSTrvCallback = sTrvCallback;
    }

    public synchronized void setSemanticFilter(ISemanticFilter semanticFilter) {
        this.mSemanticFilter = semanticFilter;
    }

    public synchronized void setStart(boolean start) {
        this.isStart = start;
    }

    public synchronized void setTaskId(long taskId) {
        this.mTaskId = taskId;
    }

    public synchronized void setTrvSceneWords(@NonNull Map<String, Set<String>> sceneWords){
        LogUtils.d(TAG, "setTrvSceneWords sceneWords = " + sceneWords);
        // If ExceptionCtrlManager throws, the exception propagates and the previous map stays; in
        // log mode the map is stored even when it failed the check.
        checkValidWords(sceneWords);
        mTrvSceneWords = sceneWords;
    }

}
