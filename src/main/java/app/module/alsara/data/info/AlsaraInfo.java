/*
 * Immutable value object: all four fields are public and final, set only by the constructor, and
 * null values pass through unchanged.
 */
package app.module.alsara.data.info;

/**
 * What an alsara builder knows: its app key, app id, channel and the current alsara id.
 */
public class AlsaraInfo {
    public final String appKey;
    public final String appId;
    public final String channel;
    public final String alsara;

    public AlsaraInfo(String appKey, String appId, String channel, String alsara) {
        this.appKey = appKey;
        this.appId = appId;
        this.channel = channel;
        this.alsara = alsara;
    }
}
