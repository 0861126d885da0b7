/*
 * Client that connects to the IPC service: the constructor resolves once which package hosts the
 * service, and connect builds an explicit intent for a given service class in that package, tagged
 * with a data URI carrying this client's name.
 */
package com.tencent.tai.pal.ipc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanvenex.component.ipc.IPCConnection;
import com.lanvenex.component.ipc.IPCDirectClient;
import com.tencent.tai.pal.client.PALServiceManager;
import com.tencent.tai.pal.util.CommonUtils;
import com.tencent.tai.pal.util.Log;

public class IPCAppClient extends IPCDirectClient {
    private static final String TAG = "PAL_SDK.IPCAppClient";
    private static final String ACTION_IPC_SERVICE = "com.tencent.tai.pal.IPC.SERVICE";
    private static final String DEFAULT_PLATFORM_PACKAGE_NAME = "com.tencent.tai.pal.server.app";
    private String packageName;

    public IPCAppClient(Context context) {
        super(context);
        packageName = getIpcServicePackageName(context);
    }

    /**
     * 连接服务端时放入Intent中的data
     *
     * @return uri字符串
     */
    static String getConnectServerUriString(String name) {
        return "txaiagent://ktcp.ipc.server?" + "action=connectServer&clientName=" + name;
    }

    private String getIpcServicePackageName(final Context context) {
        String packName;
        // In remote mode the package comes from CommonUtils, given the IPC service action and a
        // default package; otherwise the service is taken to run in this app's own package.
        if (PALServiceManager.getCurrentAdaptationMode() == PALServiceManager.AdaptationMode.ADAPTATION_TYPE_REMOTE) {
            packName = CommonUtils.getMatchServicePackageName(context, ACTION_IPC_SERVICE, DEFAULT_PLATFORM_PACKAGE_NAME);
        } else {
            packName = context.getPackageName();
        }
        Log.i(TAG, "getIpcServicePackageName package name:" + packName);
        return packName;
    }

    private Intent makeConnectIntent(String className, String packageName) {
        Intent intent = new Intent("connectServer");
        intent.setClassName(packageName, className);
        intent.setPackage(packageName);
        intent.setData(Uri.parse(getConnectServerUriString(name())));
        return intent;
    }

    public void connect(String classNeme, IPCConnection.Listener listener) {
        connect(makeConnectIntent(classNeme, packageName), listener);
    }

    public String getPackageName() {
        return packageName;
    }
}
