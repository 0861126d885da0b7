/*
 * Every read and write is synchronized on the config instance. The config holds a privacy flag,
 * device id strings stored by name, and boolean switches stored by name. The public setters write
 * under fixed key names through id and flag and return this, so calls can be chained. getDeviceId
 * and isEnabled read values back by those same names.
 */
package app.module.alsara.config;

import java.util.HashMap;
import java.util.Map;

/**
 * What the alsara SDK may use for a device's identity: whether the user accepted the privacy
 * terms, the device ids the host hands in, and switches for the ids the SDK may read itself. The
 * switches keep the one-letter names the callers use; each setter returns the config for chaining.
 */
public class AlsaraConfig {
    /**
     * Starts false, so the flag reports no consent until setPrivacyAccepted(true) is called.
     */
    private boolean privacyAccepted;
    /**
     * Keys are the names used by the setters below, for example "imei". Setting the same name
     * again replaces the value, and a null value is stored as given.
     */
    private final Map<String, String> deviceIds = new HashMap<>();
    private final Map<String, Boolean> switches = new HashMap<>();

    public synchronized boolean isPrivacyAccepted() {
        return privacyAccepted;
    }

    public synchronized String getDeviceId(String name) {
        return deviceIds.get(name);
    }

    public synchronized boolean isEnabled(String name) {
        // A switch that was never set counts as enabled; only an explicit false disables it. For
        // example, after a(false), isEnabled("a") is false, while isEnabled("c") stays true until
        // c(false).
        return !Boolean.FALSE.equals(switches.get(name));
    }

    private synchronized AlsaraConfig id(String name, String value) {
        deviceIds.put(name, value);
        return this;
    }

    private synchronized AlsaraConfig flag(String name, boolean enable) {
        switches.put(name, enable);
        return this;
    }

    /** Privacy terms accepted: only then the device ids below are used. */
    public synchronized AlsaraConfig setPrivacyAccepted(boolean accepted) {
        privacyAccepted = accepted;
        return this;
    }

    /** Android id. */
    public AlsaraConfig setAndroidId(String androidId) {
        return id("androidId", androidId);
    }

    /** Vehicle CID. */
    public AlsaraConfig setCid(String cid) {
        return id("cid", cid);
    }

    /** IMEI. */
    public AlsaraConfig setImei(String imei) {
        return id("imei", imei);
    }

    /** IMSI. */
    public AlsaraConfig setImsi(String imsi) {
        return id("imsi", imsi);
    }

    /** MAC address. */
    public AlsaraConfig setMac(String mac) {
        return id("mac", mac);
    }

    /**
     * Stores the switch under the key "a". Each one-letter method below does the same under its
     * own letter.
     */
    public AlsaraConfig a(boolean enable) {
        return flag("a", enable);
    }

    public AlsaraConfig c(boolean enable) {
        return flag("c", enable);
    }

    public AlsaraConfig e(boolean enable) {
        return flag("e", enable);
    }

    public AlsaraConfig h(boolean enable) {
        return flag("h", enable);
    }

    public AlsaraConfig i(boolean enable) {
        return flag("i", enable);
    }

    public AlsaraConfig j(boolean enable) {
        return flag("j", enable);
    }

    public AlsaraConfig k(boolean enable) {
        return flag("k", enable);
    }

    public AlsaraConfig m(boolean enable) {
        return flag("m", enable);
    }
}
