/*
 * Reports the configured maximum music log length as an id, reading it from the music config only
 * after that config reports it is initialised.
 */
package com.tencent.wecarflow.provider;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.geo.IdProvider;

public class MusicLogLengthProvider implements IdProvider {
    @Override
    public int getId() {
        if (MusicConfigManager.getInstance().isInit())
            return MusicConfigManager.getInstance().getMusicStatusConfigBean().getLogMaxLength();
        // Before initialisation the result is 0.
        return 0;
    }
}
