/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.tencent.wecarflow.playback3;

public interface StrategyListener {
}
