/*
 * Java front for the native synthesizer library, whose native methods are bound once the static
 * initializer has loaded it. isLoaded reports whether that load succeeded. initialize or
 * initializeForFiles registers the SynthesizerCallback through which results arrive.
 */
package com.tencent.btts.jni;

import common.framework.android.api.loader.PromiseContinuation;

public class SynthesizerNative {	
	/**
	 * Evaluated once at class initialization; true only when loadLibrary returns 0, and never
	 * retried afterwards.
	 */
	private static boolean loaded = (PromiseContinuation.loadLibrary("synthesizer")==0);
	
	public static boolean isLoaded(){
		return loaded;
	}
	
	// 获取版本信息
	public native String getVersion();

	// 设置debug log等级
	public native int setDebugLevel(int level);		
		
	// 获取可用的音色列表
	public native String[] getAvailableSpeaker();
			
	// 根据传入的音色名称追加音色
	public native int appendSpeakers(String speaker_names);
	
	// 从文件中追加音色
	public native int appendSpeakersForFiles(String[] speaker_files);

	// 初始化，输入为数据文件的路径，callback指定数据回调
	public native int initialize(String path, SynthesizerCallback callback);
	
	// 从文件中初始化，输入为用文件表达的数据
	public native int initializeForFiles(String[] files, SynthesizerCallback callback);
	
	// 是否支持传入的资源类型
	public native boolean isSupportResource(String platform);
	
	// 注销
	public native int destroy();
		
	// 语音合成
	// text-待合成数据, speaker-音色编号, rate-合成语速, volume-合成音量, pitch-音调
	// utt_id 用于在回调时区分是哪个句子的回调
	public native int synthesize(String text, int speaker, 
			                     int rate, int volume, int pitch, String utt_id);

	/**
	 * Selects the voice by model name plus speaker id instead of a speaker number, and takes no
	 * pitch argument.
	 */
	public native int synthesizeByName( String model_name, int speaker_id, String text,
										int rate, int volume, String utt_id);

	/**
	 * utt_id is the same identifier passed to synthesize or synthesizeByName, which also comes
	 * back in onError.
	 */
	public native int cancel(String utt_id);
}
