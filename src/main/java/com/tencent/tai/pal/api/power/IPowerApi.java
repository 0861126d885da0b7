/*
 * Adds register and unregister calls for a listener that is told the power level, as an int, when
 * the level is low.
 */
package com.tencent.tai.pal.api.power;

import com.lanvenex.component.ipc.RPCInterface;
import com.tencent.tai.pal.api.IPCInterface;

/**
 * The power capability as the PAL service serves it over RPC.
 */
public interface IPowerApi extends IPower, IPCInterface {

    interface OnPowerLevelLowListener extends RPCInterface {
        void onPowerLevelLow(int powerLevel);
    }

    void registerOnPowerLevelLowListener(OnPowerLevelLowListener listener);

    void unregisterOnPowerLevelLowListener(OnPowerLevelLowListener listener);
}
