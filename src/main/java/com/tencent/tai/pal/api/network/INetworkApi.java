/*
 * Adds three independent listener kinds, each with its own register and unregister pair.
 * Availability arrives as a boolean, the active network type as an int, and signal strength as a
 * float tagged with its network type.
 */
package com.tencent.tai.pal.api.network;

import com.lanvenex.component.ipc.RPCInterface;
import com.tencent.tai.pal.api.IPCInterface;

/**
 * The network capability as the PAL service serves it over RPC.
 */
public interface INetworkApi extends INetwork, IPCInterface {

    interface OnNetworkAvailabilityChangeListener extends RPCInterface {
        void onNetworkAvailabilityChange(boolean available);
    }

    interface OnActiveNetworkTypeChangeListener extends RPCInterface {
        void onActiveNetworkTypeChange(int type);
    }

    interface OnNetworkSignalStrengthChangeListener extends RPCInterface {
        /**
         * networkType tells which network the signal value belongs to, the same kind of value
         * getNetworkSignalStrength takes as its argument.
         */
        void onNetworkSignalStrengthChange(int networkType, float signal);
    }

    void registerOnNetworkAvailabilityChangeListener(OnNetworkAvailabilityChangeListener listener);

    void unregisterOnNetworkAvailabilityChangeListener(OnNetworkAvailabilityChangeListener listener);

    void registerOnActiveNetworkTypeChangeListener(OnActiveNetworkTypeChangeListener listener);

    void unregisterOnActiveNetworkTypeChangeListener(OnActiveNetworkTypeChangeListener listener);

    void registerOnNetworkSignalStrengthChangeListener(OnNetworkSignalStrengthChangeListener listener);

    void unregisterOnNetworkSignalStrengthChangeListener(OnNetworkSignalStrengthChangeListener listener);
}
