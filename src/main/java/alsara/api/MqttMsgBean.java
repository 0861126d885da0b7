/*
 * Immutable holder for a pair of alsara ids. Both ids are set once in the constructor and are
 * never changed afterwards.
 */
package alsara.api;

import android.text.TextUtils;

/**
 * The device identity the alsara SDK hands out: the 36- and 16-character alsara ids.
 */
public class MqttMsgBean {
    private final String alsara36;
    private final String alsara16;

    public MqttMsgBean(String alsara36, String alsara16) {
        this.alsara36 = alsara36;
        this.alsara16 = alsara16;
    }

    public String getAlsara36() {
        return alsara36;
    }

    public String getAlsara16() {
        return alsara16;
    }

    /**
     * True while no id is known yet.
     */
    public boolean isEmpty() {
        // Either id alone makes the bean non-empty; only null or empty in both counts as empty.
        return TextUtils.isEmpty(alsara36) && TextUtils.isEmpty(alsara16);
    }
}
