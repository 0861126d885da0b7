/*
 * Abstract base for channel managers, requiring only an init method.
 */
package com.tencent.wecarflow.channel;

@Deprecated
public abstract class BaseChannelManager {
    public abstract void init();
}
