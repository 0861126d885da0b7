package com.tencent.alsara.receiver;

/** Who an ActionReceiver tells of a received action (the device SDK's report handler). */
public interface ActionListener {
}
