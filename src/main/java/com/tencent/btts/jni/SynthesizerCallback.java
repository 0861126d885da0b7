/*
 * Adapter handed to SynthesizerNative.initialize: each of its three methods forwards audio chunks,
 * errors or log lines to the observer given at construction, catches and prints any Throwable the
 * observer throws, and always returns 0.
 */
package com.tencent.btts.jni;

import com.tencent.btts.api.SynthesizerObserver;

import java.io.Serializable;

public class SynthesizerCallback implements Serializable {
	private final static String TAG = "SynthesizerCallback"; 

    private SynthesizerObserver mObserver;
    
    public SynthesizerCallback(SynthesizerObserver observer) {
    	mObserver = observer;
    }

    /**
     * A null observer makes every method here a no-op that still returns 0; is_start and is_final
     * are passed through unchanged.
     */
    int onCallback(byte[] voice, boolean is_start, boolean is_final,
    		String cur_text) {
    	try{
	    	if (this.mObserver != null) {        	
	    		this.mObserver.onDataRet(voice, is_start, is_final, cur_text);
	    	} 
    	}catch(Throwable e){
    		e.printStackTrace();
    	}   
    	
        return 0;
    }
    
    int onError(int error_code, String cur_text, String utt_id) {
    	try{
    		if (this.mObserver != null) {      		
	    		this.mObserver.onErrorRet(error_code, cur_text, utt_id);
	    	} 
    	}catch(Throwable e){
    		e.printStackTrace();
    	}    	
  	
    	return 0;
    }
    
    int onLogCallback(int pid, String log) {    	
    	try{
	    	if (this.mObserver != null) {        	
	    		this.mObserver.onLogCallback(pid, log);
	    	} 
    	}catch(Throwable e){
    		e.printStackTrace();
    	}  	
       
        return 0;
    }
}
