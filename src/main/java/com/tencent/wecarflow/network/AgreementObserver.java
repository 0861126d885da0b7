/*
 * Single-method callback that CommonParams keeps in its observer list.
 */
package com.tencent.wecarflow.network;

/**
 * Told through {@link CommonParams#notifyObservers()} once the user accepts the agreement.
 */
public interface AgreementObserver {
    void update();
}
