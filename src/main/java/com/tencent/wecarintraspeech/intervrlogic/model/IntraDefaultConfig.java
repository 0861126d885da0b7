/*
 * Gson-mapped defaults: a channel that keeps DEFAULT_CHANNEL when its key is absent, and a map
 * from string keys to lists of Invoker package/version pairs.
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

@Keep
public class IntraDefaultConfig {
    // DEFAULT_CHANNEL 默认厂商号
    public static final String DEFAULT_CHANNEL = "009000";

    @SerializedName("defaultChannel")
    public String mDefaultChannel = DEFAULT_CHANNEL;

    @SerializedName("defaultInvokes")
    public Map<String, List<Invoker>> mDefaultInvokes;

    public static class Invoker {
        public String mPkg;
        public String mVersion;

        public Invoker(String pkg, String version) {
            super();
            this.mPkg = pkg;
            this.mVersion = version;
        }
    }
}
