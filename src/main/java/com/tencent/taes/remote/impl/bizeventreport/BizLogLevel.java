/*
 * Maps four ordered severities to the ints 1 to 4, so a higher value means a more severe entry.
 */
package com.tencent.taes.remote.impl.bizeventreport;

/** Level of a business log entry; value() is what the report carries. */
public enum BizLogLevel {
    DEBUG(1),
    INFO(2),
    WARN(3),
    ERROR(4);

    private final int value;

    BizLogLevel(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
