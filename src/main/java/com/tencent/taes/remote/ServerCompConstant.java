/*
 * Names server components such as logging, speech, TTS, push, location, account and map as string
 * constants. Interface fields are implicitly public static final, so callers read them as
 * ServerCompConstant.ACCOUNT and the like.
 */
package com.tencent.taes.remote;

public interface ServerCompConstant {
    String LOG = "Log";
    String INFO_DISPATCHER = "InfoDispatcher";
    String DATAOTA = "DataOta";
    String POLICY = "Policy";
    String SPEECH = "SpeechService";
    String TTS = "TTS";
    String PUSH = "Push";
    String TAAHTTP = "TaaHttp";
    String LOCATION = "Location";
    String DEVICESHADOW = "DeviceShadow";
    String TRACEREPORT = "TraceReport";
    String DEVICE_INFO = "DeviceInfo";
    String ONLINE_TTS = "OnlineTTS";
    String BIZREPORT = "BizReport";
    String OPERATE = "Operate";
    String AR_SERVER = "ARServer";
    String ACCOUNT = "Account";
    String MAP = "MapService";
}
