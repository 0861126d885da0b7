/*
 * Declares the account service's binder calls. Most results come back through the listener or
 * callback passed in, while the Sync variants, the checks and call return directly. Every method
 * may throw RemoteException. Stub supplies only the local side: it registers itself under
 * DESCRIPTOR, and asInterface answers only with an object registered in the same process, leaving
 * every service method to the implementing subclass.
 */
package com.tencent.taes.remote.api.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.Bundle;
import com.tencent.taes.remote.api.account.bean.RefreshAccessCode;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.bean.WeCarContract;
import com.tencent.taes.remote.api.account.listener.IAccountEventListener;
import com.tencent.taes.remote.api.account.listener.IAccountListener;
import com.tencent.taes.remote.api.account.listener.IAsyncAccountListener;
import com.tencent.taes.remote.api.account.listener.IChannelCallback;
import com.tencent.taes.remote.api.account.listener.IDeviceIdsCallback;
import com.tencent.taes.remote.api.account.listener.IMossCallBack;
import com.tencent.taes.remote.api.account.listener.ITAIContractCallback;
import com.tencent.taes.remote.api.account.listener.ITAIRefreshAccessCodeCallback;
import com.tencent.taes.remote.api.account.listener.ITAIUserInfo;
import com.tencent.taes.remote.api.account.listener.IWqAccountCallBack;
import java.util.Map;

/** The account service: the car's account, session, contracts, dialogs and mini-program calls (binder interface; asInterface gives the local object: its service runs in the app's process). */
public interface IAccountService extends IInterface {

    /**
     * Key under which Stub registers itself; queryLocalInterface must be asked with the same
     * string.
     */
    String DESCRIPTOR = "com.tencent.taes.remote.api.account.IAccountService";

    void registerClient(String clientId, Map appInfo, IAccountEventListener accountEventListener) throws RemoteException;

    void getWeCarAccount(IAccountListener listener) throws RemoteException;

    WeCarAccount getWeCarAccountSync() throws RemoteException;

    WeCarContract checkContract(int productId) throws RemoteException;

    void getAsyncWeCarAccountWithErrorMsg(IAsyncAccountListener listener) throws RemoteException;

    long getNonce() throws RemoteException;

    void openLoginDialog(String triggerSource) throws RemoteException;

    void openRefreshCodeDialog(String extraJson) throws RemoteException;

    void switchUIMode(String json) throws RemoteException;

    String getAccountDebugInfo() throws RemoteException;

    void disMissDialog() throws RemoteException;

    void updateSessionKey(String sessionKey, long nonce) throws RemoteException;

    void checkContractAsync(int productId, ITAIContractCallback callback) throws RemoteException;

    boolean removeTXAccount(TxAccount txAccount) throws RemoteException;

    boolean removeWeCarAccount() throws RemoteException;

    void refreshAccessCode(String videoId, ITAIRefreshAccessCodeCallback callback) throws RemoteException;

    void getTaiAccountInfo(int type, Map datas, String action, ITAIUserInfo userInfoListener) throws RemoteException;

    RefreshAccessCode refreshAccessCodeSync(String videoId) throws RemoteException;

    void logoutTaiAccount(int type, Map datas, String action, String openId, String userId, ITAIUserInfo userInfoListener) throws RemoteException;

    boolean isTAIAuthOk() throws RemoteException;

    void AppletAuth(String openId, IMossCallBack mossCallback) throws RemoteException;

    void getAuthStatus(String session, IMossCallBack mossCallback) throws RemoteException;

    void checkAppletSession(String session, IMossCallBack mossCallback) throws RemoteException;

    void appletLogin(String code, IMossCallBack mossCallback) throws RemoteException;

    void getAppletUserInfo(String session, IMossCallBack mossCallback) throws RemoteException;

    void getBaseCarInfo(String session, IMossCallBack mossCallback) throws RemoteException;

    void getPhoneNumber(String session, IMossCallBack mossCallback) throws RemoteException;

    void getChannel(IChannelCallback channelCallback) throws RemoteException;

    void getDeviceIds(IDeviceIdsCallback deviceIdsCallback) throws RemoteException;

    /**
     * Generic action call that takes and returns a Bundle and is also given a callback.
     */
    Bundle call(String action, Bundle params, IWqAccountCallBack callBack) throws RemoteException;

    abstract class Stub extends Binder implements IAccountService {
        public Stub() {
            // attachInterface makes queryLocalInterface on this binder return this object for
            // DESCRIPTOR.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccountService asInterface(IBinder obj) {
            // A null binder gives null.
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface, so the result there is null
            // rather than a usable object; callers must check for null.
            return iin instanceof IAccountService ? (IAccountService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
