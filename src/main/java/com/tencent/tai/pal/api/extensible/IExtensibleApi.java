/*
 * Alongside the request-and-reply extensible call, adds register and unregister calls for a
 * listener through which the platform pushes Bundle messages.
 */
package com.tencent.tai.pal.api.extensible;

import android.os.Bundle;

import com.lanvenex.component.ipc.RPCInterface;
import com.tencent.tai.pal.api.IPCInterface;

/**
 * The extensible capability as the PAL service serves it over RPC.
 */
public interface IExtensibleApi extends IExtensible, IPCInterface {

    interface OnExtensibleListener extends RPCInterface {
        void onExtensibleMsg(Bundle msg);
    }

    void registerExtensibleListener(OnExtensibleListener listener);

    void unregisterExtensibleListener(OnExtensibleListener listener);
}
