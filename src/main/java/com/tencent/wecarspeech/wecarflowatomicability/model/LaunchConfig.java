/*
 * Holds five boolean launch switches that Gson maps by their @SerializedName keys. Any key missing
 * from the JSON leaves its field at false.
 */
package com.tencent.wecarspeech.wecarflowatomicability.model;

import com.google.gson.annotations.SerializedName;

public class LaunchConfig {
    @SerializedName("launchUI")
    public boolean launchUI;    //  是否需要打开ui
    @SerializedName("autoLogin")
    public boolean autoLogin;       //  是否需要自动登录
    @SerializedName("autoPlay")
    public boolean autoPlay;       //  是否需要自动播放
    @SerializedName("useLastState")
    public boolean useLastState;       //  是否需要在登录成功后，恢复上次状态
    @SerializedName("requestFocus")
    public boolean requestFocus;       //  是否需要获取焦点
}
