/*
 * Holder for a stored batch of events: id, byte count, raw bytes and the parsed protobuf list,
 * with -1 as the starting numbers.
 */
package com.tencent.cloudlog.event.db;

import androidx.annotation.Keep;

import com.tencent.cloudlog.event.EventBeanData;

@Keep
public final class EventStoreBean {

    public long id = -1;

    public long len = -1;

    public byte[] data = null;

    public EventBeanData.EventBeanList events = null;
}
