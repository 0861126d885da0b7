package com.tencent.btts.util;

/**
 * An item that SynchLinkedList can queue: it tells how many bytes it holds, so the list can keep
 * the running total of its queued bytes.
 */
public interface SynchLinkedListBuffer {
    int getBufferSize();
}
