/*
 * Contract for cloud messages that read from and write to byte frames.
 */
package com.tencent.wecarbase.model;

/**
 * A message of the cloud channel that reads itself from, and writes itself to, its byte frame.
 */
public interface IMessage {
    /**
     * Reads length bytes from start; unreadable input is reported as CloudException.
     */
    void parse(byte[] bytes, int start, int length) throws CloudException;

    byte[] toBytes();
}
