/*
 * Keeps one process-wide record of the user's bound services: it queries them from the server,
 * holds whether the binding entry should be visible, and passes visibility changes, bind and
 * unbind results and account-expiry notices to registered BindingListeners. Every query goes
 * through getBindingServices, whether started by refreshBindingServices, queryBindServices,
 * getBindingServicesAfterLogin or a network reconnect. Bind and unbind responses enter through
 * updateBindStatusAndNotify and handleUnbindResponse, which choose the success or failure
 * notifier; a success also sets needRefresh and starts a new query. The listener list and flags
 * are plain fields with no synchronization.
 */
package com.tencent.wecarflow.binding;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bean.GetBindServiceV2Response;
import com.tencent.wecarflow.bean.ServiceBindConstant;
import com.tencent.wecarflow.bean.UnbindServiceV2Response;
import com.tencent.wecarflow.framework.R;
import com.tencent.wecarflow.network.NetworkErrorDealer;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.utils.UserActionContinuable;
import com.tencent.wecarflow.utils.network.NetStatusListener;
import com.tencent.wecarflow.utils.network.NetworkMonitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class BindingManager {

    /**
     * Holder idiom: the JVM builds the instance on the first getInstance call, and class
     * initialization is thread-safe.
     */
    private static class BindingManagerHolder {
        private static BindingManager instance = new BindingManager();
    }

    public static BindingManager getInstance() {
        return BindingManagerHolder.instance;
    }

    /**
     * Cleared at the start of each query and set true only by a successful response with isHome
     * and showBinding both true.
     */
    private boolean bindingVisible;

    private List<BindingListener> listeners = new ArrayList<>();

    /**
     * While true, a successful bind in updateBindStatusAndNotify sends no success notification and
     * starts no refresh.
     */
    private boolean mGuideBindPageShow = false;

    private static final String TAG = "BindingManager";

    /**
     * Query with no callback: its result only updates bindingVisible and may raise expiry notices.
     */
    public void refreshBindingServices(boolean isHome) {
        getBindingServices(isHome, null);
    }

    public void getBindingServices(boolean isHome, final ServicesCallback callback) {
        // Assigned directly, not through setBindingVisible, so listeners are not told of this
        // reset; a logged-out user or a failed request leaves it false.
        bindingVisible = false;
        LogUtils.info(TAG, "getBindingServices showBind " + isHome);
        // Logged out: no request is sent, and the callback gets onServicesLoaded(null) rather than
        // a failure call.
        if (!AccountProxy.getInstance().isLoggedIn()) {
            if (callback != null) {
                callback.onServicesLoaded(null);
            }
            return;
        }
        OnlineRepository.getInstance().getBindServiceV2(
                AccountProxy.getInstance().getUserId(),
                new ArrayList<>(),
                new RequestCallback<GetBindServiceV2Response>() {
                    @Override
                    public void onResult(@NonNull GetBindServiceV2Response response) {
                        if (response != null) {
                            // Expiry checks run before the success check, so they fire even for a
                            // failed response; WeChat expiry wins, and at most one notice goes out
                            // per response.
                            if (response.isWxExpired()) {
                                notifyWxExpire();
                            } else if (response.isQQExpired()) {
                                notifyQqExpire();
                            }
                            if (response.isSuccess()) {
                                // Example: isHome true and showBinding true gives true; a
                                // reconnect refresh passes isHome false, so it hides the entry
                                // even on success.
                                setBindingVisible(isHome && response.showBinding());
                                if (callback != null) {
                                    callback.onServicesLoaded(response);
                                }
                            } else {
                                // Only a ServicesFailureCallback hears of failures; a plain
                                // ServicesCallback gets no call on a failed response, a null
                                // response or an error.
                                if (callback instanceof ServicesFailureCallback) {
                                    ((ServicesFailureCallback) callback).onServicesFailed();
                                }
                                LogUtils.warn(TAG, "ServicesSubscriber accept fail ");
                            }
                        } else {
                            if (callback instanceof ServicesFailureCallback) {
                                ((ServicesFailureCallback) callback).onServicesFailed();
                            }
                            LogUtils.warn(TAG, "ServicesSubscriber accept null");
                        }

                    }

                    @Override
                    public void onError(@NonNull ServerErrorMessage serverErrorMessage) {
                        if (callback instanceof ServicesFailureCallback) {
                            ((ServicesFailureCallback) callback).onServicesFailed();
                        }
                        LogUtils.warn(TAG, "getBindingServices onerror : " + serverErrorMessage);
                    }
                }
        );
    }

    /**
     * When needLogin is set and no user is logged in, hands code 11004 to ForceLoginHelper with a
     * continuation that reruns this method. Execution still falls through to getBindingServices,
     * so the caller gets onServicesLoaded(null) at once, and may get another result if the
     * continuation runs after login.
     */
    public void getBindingServicesAfterLogin(boolean isHome, ServicesCallback callback, boolean needLogin) {
        if (needLogin && !AccountProxy.getInstance().isLoggedIn()) {
            ForceLoginHelper.getInstance().handleAccountCode(11004,
                    new UserActionContinuable() {
                        @Override
                        public Disposable continueUserAction() {
                            getBindingServicesAfterLogin(isHome, callback, needLogin);
                            return null;
                        }
                    });
        }
        getBindingServices(isHome, callback);
    }

    /**
     * True when any item has id 3; false for a null or empty list.
     */
    public boolean hasService3(List<GetBindServiceV2Response.ServicesItemV2> services) {
        if (services == null) {
            return false;
        }
        boolean hasIoT = false;
        for (GetBindServiceV2Response.ServicesItemV2 s : services) {
            if (s.getId() == 3) {
                hasIoT = true;
                break;
            }
        }
        return hasIoT;
    }

    public boolean isGuideBindPageShow() {
        return mGuideBindPageShow;
    }


    /**
     * Reacts only to reconnects and refreshes with isHome false, which leaves the entry hidden.
     */
    private class NetworkStatusChange implements NetStatusListener {
        @Override
        public void onNetStatusChange(boolean isConnected) {
            LogUtils.info(TAG, "NetworkStatusChange: " + isConnected);
            if (isConnected) {
                refreshBindingServices(false);
            }
        }
    }

    /**
     * Registers the reconnect listener once; nothing in this class removes it.
     */
    private BindingManager() {
        NetworkMonitor.getInstance().addListener(new NetworkStatusChange());
    }

    public boolean isBindingVisible() {
        return bindingVisible;
    }

    /**
     * Looks only at the first item whose id equals serviceId and compares its status with
     * bindStatus.getVale(). Example: [{id 3, status 1}] with serviceId 3 gives true for value 1
     * and false for value 2. A null or empty list, a null status or a missing id gives false.
     */
    public boolean isServiceBoundWithStatus(List<GetBindServiceV2Response.ServicesItemV2> services,
                                            int serviceId, ServiceBindConstant.IqtBindStatus bindStatus) {
        boolean result = false;
        if (services != null && bindStatus != null && !services.isEmpty()) {

            for (GetBindServiceV2Response.ServicesItemV2 s : services) {
                if (s.getId() == serviceId) {
                    if (s.getStatus() == bindStatus.getVale()) {
                        result = true;
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Iterates the live list, so a listener must not add or remove listeners inside update, or the
     * loop throws ConcurrentModificationException.
     */
    public void setBindingVisible(boolean bindingVisible) {
        this.bindingVisible = bindingVisible;
        for (BindingListener listener : listeners) {
            listener.update(bindingVisible);
        }
    }


    public void notifyServiceBindSuccess(boolean isBind, int serviceId, boolean showToast) {
        LogUtils.info(TAG, "notifyServiceBindSuccess isBind: " + isBind + ", serviceId: " + serviceId + ", listener size: " + listeners.size());
        // The copy lets listeners be removed during the loop, here or by a listener itself,
        // without breaking iteration.
        Iterator<BindingListener> iterator = new ArrayList<>(listeners).iterator();
        // updateBindStatusAndNotify always passes false, so only unbind callers can show a toast.
        if (showToast) {
            if (isBind) {
                ToastUtils2.showToastRes(R.string.m_binding_success);
            } else {
                ToastUtils2.showToastRes(R.string.m_unbinding_success);
            }
        }
        while (iterator.hasNext()) {
            // Each callback has its own try block, so one throwing listener does not stop the
            // rest; the exception is only printed.
            try {
                BindingListener l = iterator.next();
                l.onServiceBindSuccess(isBind, serviceId);
                if (l.shouldRemove) {
                    // Iteration runs over a copy, so removal goes to the live list. A listener may
                    // also call removeListener from inside its callback.
                    listeners.remove(l);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        // needRefresh is set before the new query starts; the refresh uses isHome false.
        needRefresh = true;
        //重新查询一次绑定信息
        refreshBindingServices(false);
    }

    /**
     * Iterates the live list, so the same no-modification rule as in setBindingVisible applies to
     * onQqExpire and onWxExpire.
     */
    private void notifyQqExpire() {
        for (BindingListener l : listeners) {
            l.onQqExpire();
        }
    }

    private void notifyWxExpire() {
        for (BindingListener l : listeners) {
            l.onWxExpire();
        }
    }

    /**
     * Unlike the success path, this walks the live list with no copy and no try block. A listener
     * that adds or removes listeners inside onServiceBindFailed triggers
     * ConcurrentModificationException, and an exception thrown by a listener stops the loop and
     * reaches the caller.
     */
    private void notifyServiceBindFailed(boolean isBind, int serviceId, ServerErrorMessage errorMessage) {
        LogUtils.info(TAG, "notifyServiceBindFail isBind: " + isBind + ", serviceId: " + serviceId + ", listener size: " + listeners.size());
        Iterator<BindingListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            BindingListener l = iterator.next();
            l.onServiceBindFailed(errorMessage, isBind, serviceId);
            if (l.shouldRemove) {
                iterator.remove();
            }
        }
    }

    /**
     * contains uses equals, so a listener already present is not added again.
     */
    public void addListener(BindingListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void setGuideBindPageShow(boolean show) {
        mGuideBindPageShow = show;
    }

    /**
     * Does nothing when the listener is absent.
     */
    public void removeListener(BindingListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }

    public interface ServicesCallback {
        /**
         * serviceResponse is null when no user is logged in.
         */
        void onServicesLoaded(GetBindServiceV2Response serviceResponse);
    }

    /**
     * getBindingServices checks for this subtype with instanceof to decide whether to report
     * failures.
     */
    public interface ServicesFailureCallback extends ServicesCallback {
        void onServicesFailed();
    }

    public interface BindServiceCallback {
        void onSuccess(GetBindServiceV2Response response);

        void onFailed();
    }

    /** getBindingServices for callers that hear of failures through onFailed. */
    public void queryBindServices(boolean isHome, final BindServiceCallback callback) {
        // callback is dereferenced without a check and must be non-null. A logged-out user still
        // arrives as onSuccess(null).
        getBindingServices(isHome, new ServicesFailureCallback() {
            @Override
            public void onServicesLoaded(GetBindServiceV2Response serviceResponse) {
                callback.onSuccess(serviceResponse);
            }

            @Override
            public void onServicesFailed() {
                callback.onFailed();
            }
        });
    }

    /** Set when a bind or unbind went through; cleared once the bound services are reloaded. */
    private boolean needRefresh;

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * Always reported as a bind (true). On success, listeners get the success callback with no
     * toast unless the guide page is showing. A failed response carries the server's error
     * message, and a null response produces a fixed ServerErrorMessage with code 20002.
     */
    public void updateBindStatusAndNotify(@NonNull BaseResponseBean responseBean, int g_bind_v2_service_id) {
        if (responseBean != null) {
            if (responseBean.isSuccess()) {

                LogUtils.info(TAG, "updateBindStatusAndNotify mGuideBindPageShow : " + mGuideBindPageShow + "，serviceId："
                        + g_bind_v2_service_id);
                if (!mGuideBindPageShow) {
                    notifyServiceBindSuccess(true, g_bind_v2_service_id, false);
                }
            } else {
                notifyServiceBindFailed(true, g_bind_v2_service_id,
                        NetworkErrorDealer.getResponseErrorMsg(responseBean));
            }
        } else {
            notifyServiceBindFailed(true, g_bind_v2_service_id,
                    new ServerErrorMessage(20002, "", 0, ""));
        }
    }

    /**
     * Same shape as updateBindStatusAndNotify, but reported as an unbind (false), with the
     * caller's showToast and no guide-page check.
     */
    public void handleUnbindResponse(@NonNull UnbindServiceV2Response responseBean, int serviceId, boolean showToast) {
        if (responseBean != null) {
            if (responseBean.isSuccess()) {
                notifyServiceBindSuccess(false, serviceId, showToast);
            } else {
                notifyServiceBindFailed(false, serviceId, NetworkErrorDealer.getResponseErrorMsg(responseBean));
            }
        } else {
            notifyServiceBindFailed(false, serviceId,
                    new ServerErrorMessage(20002, "",
                            0, ""));
        }
    }


}
