// Stand-in for the ThumbPlayer SDK's optional player parameter: keeps the key and value built.
package com.tencent.thumbplayer.api;

public class TPOptionalParam {
    private int key = -1;
    private Object value;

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
