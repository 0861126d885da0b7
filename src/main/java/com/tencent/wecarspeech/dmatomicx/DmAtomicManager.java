/*
 * Turns the client's feedback into requests to the cloud dialogue manager and hands the actions
 * that come back to the notify callback. onDmFeedBack maps each feedback type to an event name in
 * a DmRequestInfo. The page-change, cancel and item-select calls wrap their data in a ClientEvent
 * and go through the same path. request adds the session, client and context kept in the shared
 * ContextInfoContainer and sends the result with a fresh id. handleResponse stores the returned
 * session in that container, so the next request carries it, and passes any action on. Until init
 * runs no callback is set, so answers reach no one.
 */
package com.tencent.wecarspeech.dmatomicx;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.wecarspeech.dmatomicx.atmoic.ClientEvent;
import com.tencent.wecarspeech.dmatomicx.callback.INotifyCallback;
import com.tencent.wecarspeech.dmatomicx.constants.ClientActionType;
import com.tencent.wecarspeech.dmatomicx.dm.CloudDmInteractionManager;
import com.tencent.wecarspeech.dmatomicx.dm.ContextInfoContainer;
import com.tencent.wecarspeech.dmatomicx.dm.ICloudDmResponse;
import com.tencent.wecarspeech.dmatomicx.interfaces.IClientPageManager;
import com.tencent.wecarspeech.dmatomicx.model.DmRequestInfo;
import com.tencent.wecarspeech.dmatomicx.model.IntraDmRequestObject;
import com.tencent.wecarspeech.dmatomicx.model.IntraDmResponseObject;
import com.tencent.wecarspeech.dmatomicx.utils.DMLogUtil;
import com.tencent.wecarspeech.intraspeech.IIntraSpeechService;
import com.tencent.wecarspeech.intraspeech.ktipc.IDMAtomicManager;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;

/**
 * The dialogue manager's side of the atomic abilities: the results of executed actions and the
 * events of client pages go to the cloud dialogue manager as requests of the session; the action
 * it answers with is handed to the notify callback (syncDmAction).
 */
public class DmAtomicManager implements IDMAtomicManager {

    private static final String TAG = "DmAtomicManager";

    private static final String EVENT_ACTION_RESULT = "dm.action.result";

    private static final String EVENT_SESSION_CLOSE = "dm.session.close";

    private static final String EVENT_CLIENT = "dm.client.event";

    private final Gson mGson = new Gson();

    /**
     * Holds the session, client and context info sent with every request; handleResponse writes
     * each answer's session back into it.
     */
    private final ContextInfoContainer mContextInfoContainer = new ContextInfoContainer();

    private final CloudDmInteractionManager mCloudDm = new CloudDmInteractionManager();

    /**
     * The first request gets id 1, and each later request from any thread gets the next number.
     */
    private final AtomicInteger mRequestIds = new AtomicInteger();

    /**
     * Stays null until init. While it is null, answers are still parsed and their session stored,
     * but no action is passed on.
     */
    private INotifyCallback mNotifyCallback;

    /**
     * Optional. While it is null, page changes are still sent but no page type is recorded.
     */
    private IClientPageManager mClientPageManager;

    public void setClientPageManager(IClientPageManager clientPageManager) {
        mClientPageManager = clientPageManager;
    }

    public void init(Context context, IIntraSpeechService speechService, INotifyCallback notifyCallback) {
        DMLogUtil.d(TAG, "init");
        mNotifyCallback = notifyCallback;
        mContextInfoContainer.updateDmClientInfo();
        mCloudDm.init(mContextInfoContainer, context);
    }

    public void setNetEnv(String netEnv) {
        mCloudDm.setNetEnv(netEnv);
    }

    public void setBaseUrl(String baseUrl) {
        mCloudDm.setBaseUrl(baseUrl);
    }

    /**
     * The result of an action the client executed: type DM_ACTION_RESULT sends the result, type
     * DM_ACTION_CLEAR closes the session, DM_CLIENT_EVENT sends a client event.
     */
    @Override
    public void onDmFeedBack(String packageName, int dmRequestType, Object dmRequestData) {
        DMLogUtil.d(TAG, "onDmFeedBack, pkg:" + packageName + ", type:" + dmRequestType);
        DmRequestInfo info = new DmRequestInfo();
        // DM_ACTION_CLEAR carries no data, so dmRequestData is dropped for it. An unknown type is
        // logged and sends nothing.
        switch (dmRequestType) {
            case ClientActionType.DM_ACTION_RESULT:
                info.mType = EVENT_ACTION_RESULT;
                info.mActionResult = dmRequestData;
                break;
            case ClientActionType.DM_ACTION_CLEAR:
                info.mType = EVENT_SESSION_CLOSE;
                break;
            case ClientActionType.DM_CLIENT_EVENT:
                info.mType = EVENT_CLIENT;
                info.mClientEvent = dmRequestData;
                break;
            default:
                DMLogUtil.w(TAG, "onDmFeedBack, unknown type:" + dmRequestType);
                return;
        }
        request(info);
    }

    @Override
    public void onAtomicRegister(String module) {
        DMLogUtil.d(TAG, "onAtomicRegister, module:" + module);
    }

    @Override
    public void clientActionForPageChange(String packageName, String pageName, int viewID, String operation) {
        JsonObject params = new JsonObject();
        params.addProperty("packageName", packageName);
        params.addProperty("pageName", pageName);
        params.addProperty("viewId", viewID);
        if (mClientPageManager != null) {
            mClientPageManager.setClientPageType(pageName, packageName);
        }
        sendClientEvent(operation, params);
    }

    @Override
    public void clientActionForCancelPage(String packageName) {
        JsonObject params = new JsonObject();
        params.addProperty("packageName", packageName);
        sendClientEvent(OPERATION_CLIENT_CANCEL, params);
    }

    @Override
    public void clientActionForItemSelect(String packageName, int index) {
        JsonObject params = new JsonObject();
        params.addProperty("packageName", packageName);
        params.addProperty("index", index);
        sendClientEvent(OPERATION_LIST_SELECT, params);
    }

    /**
     * Every client event goes through onDmFeedBack with a null package, which appears only in its
     * log line.
     */
    private void sendClientEvent(String event, JsonObject params) {
        ClientEvent clientEvent = new ClientEvent();
        clientEvent.mEvent = event;
        clientEvent.mParams = params;
        onDmFeedBack(null, ClientActionType.DM_CLIENT_EVENT, clientEvent);
    }

    private void request(DmRequestInfo info) {
        IntraDmRequestObject request = new IntraDmRequestObject();
        request.mVersion = ContextInfoContainer.DM_PROTO_VERSION;
        // The sequence id is the wecar id, an underscore and the current milliseconds; wecar id
        // abc at 5000 ms gives abc_5000. Two requests in the same millisecond share it.
        request.mSeqId = mContextInfoContainer.getWecarId() + "_" + System.currentTimeMillis();
        request.mSession = mContextInfoContainer.mDmSessionInfo;
        request.mRequestInfo = info;
        request.mDmClient = mContextInfoContainer.mDmClientInfo;
        request.mContext = mContextInfoContainer.mIntraVrContextInfo;
        // This id goes out with the request and comes back in onResponse or onFail, so the log
        // lines and the callback can name the request.
        int requestId = mRequestIds.incrementAndGet();
        mCloudDm.cloudDmRequest(requestId, CloudDmInteractionManager.DM_SERVER_TYPE, mGson.toJson(request),
                new ICloudDmResponse() {
                    @Override
                    public void onResponse(int id, Response resp) {
                        handleResponse(id, resp);
                    }

                    @Override
                    public void onFail(int id, String error) {
                        // A failed request is only logged: the stored session is kept and the
                        // callback hears nothing.
                        DMLogUtil.e(TAG, "dm request " + id + " failed:" + error);
                    }
                });
    }

    private void handleResponse(int requestId, Response resp) {
        IntraDmResponseObject response;
        try {
            // A missing, non-2xx or bodiless answer is logged, with its status code or null when
            // there is no response at all, and changes nothing.
            if (resp == null || !resp.isSuccessful() || resp.body() == null) {
                DMLogUtil.e(TAG, "dm request " + requestId + " answered " + (resp == null ? null : resp.code()));
                return;
            }
            // string() reads the whole body. A read error or malformed JSON lands in the catch
            // below; an empty body parses to null and is dropped by the next check.
            response = mGson.fromJson(resp.body().string(), IntraDmResponseObject.class);
        } catch (IOException | RuntimeException e) {
            DMLogUtil.e(TAG, "dm response " + requestId + " unreadable", e);
            return;
        }
        if (response == null) {
            return;
        }
        // The answer's session replaces the stored one, even when it is null, so the next request
        // carries whatever the last answer gave.
        synchronized (mContextInfoContainer) {
            mContextInfoContainer.mDmSessionInfo = response.mSession;
        }
        // Read once into a local, so the null check and the call use the same callback.
        INotifyCallback callback = mNotifyCallback;
        // Only an answer that holds an action reaches the callback. The action goes on as JSON,
        // together with the error code and this request's id.
        if (callback != null && response.mDmResponse != null && response.mDmResponse.mDmResult != null
                && response.mDmResponse.mDmResult.mAction != null) {
            callback.syncDmAction(response.mErrCode, mGson.toJson(response.mDmResponse.mDmResult.mAction),
                    false, requestId);
        }
    }
}
