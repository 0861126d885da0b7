// Stand-in for the ThumbPlayer SDK's optional player parameter: keeps the key and value built (the
// player reads key 100, the start offset in ms).
package com.tencent.thumbplayer.api;

public class TPOptionalParam {
    int key = -1;
    Object value;

    public TPOptionalParam buildLong(int key, long value) {
        this.key = key;
        this.value = value;
        return this;
    }

    public TPOptionalParam buildBoolean(int key, boolean value) {
        this.key = key;
        this.value = value;
        return this;
    }

    public TPOptionalParam buildObject(int key, Object value) {
        this.key = key;
        this.value = value;
        return this;
    }

    public TPOptionalParam buildCustom() {
        return this;
    }
}
