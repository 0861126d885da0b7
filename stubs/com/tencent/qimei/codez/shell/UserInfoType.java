// Stand-in for the Qimei device-id SDK's info slots: each type is a slot number, and toString()
// gives that number, as the app uses it for a config key. MAX_TYPE_SIZE is the slot count.
package com.tencent.qimei.codez.shell;

public enum UserInfoType {
    TYPE_SDK_VERSION(0),
    MAX_TYPE_SIZE(1);

    private final int value;

    UserInfoType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
