// Stand-in for the Beacon analytics SDK's report strategy.
package com.tencent.beacon.event.open;

public enum EventType {
    NORMAL, REALTIME
}
