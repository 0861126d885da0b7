/*
 * View model behind the service binding screens. Most public methods issue one bind-service
 * request and publish the outcome on their own LiveData as a FlowResult holding either the data or
 * the error. Errors go first to BizErrorHandler together with a continuation built from the
 * request's arguments; when that call returns false, the server message is shown as a toast. Bind
 * state also arrives from the bind service's listener, and driving state from
 * DrivingStateObserver. Both listeners stay registered for the view model's lifetime and are
 * removed in onCleared.
 */
package com.tencent.wecarflow.newui.bindservice;

import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.account.EmptyBindStatusListener;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bean.ServiceBindConstant;
import com.tencent.wecarflow.binding.BindingManager;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceList;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceListItemInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceModeList;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceQrCode;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceRegInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.framework.R;
import com.tencent.wecarflow.manager.DrivingStateObserver;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public class FlowBindServiceVM extends FlowBaseViewModel {
    /**
     * Full service list from loadBindServices.
     */
    public final MutableLiveData<FlowResult<FlowBindServiceList>> bindServiceListData = new MutableLiveData<>();
    /**
     * Latest bind or unbind outcome, written by bindService, unbindService and the bind listener;
     * data is null when a request failed.
     */
    public final MutableLiveData<FlowResult<BindState>> bindStatusData = new MutableLiveData<>();

    public final MutableLiveData<FlowResult<FlowBindServiceListItemInfo>> bindItemData = new MutableLiveData<>();
    public final MutableLiveData<FlowResult<FlowBindServiceModeList>> modeListData = new MutableLiveData<>();
    public final MutableLiveData<FlowResult<FlowBindServiceQrCode>> qrCodeData = new MutableLiveData<>();
    public final MutableLiveData<FlowResult<FlowBindServiceRegInfo>> regInfoData = new MutableLiveData<>();
    /**
     * Holds whether the driving state is nonzero. It is seeded by observeLoginState and updated by
     * loginListener, and unlike the other LiveData fields it is not final.
     */
    public MutableLiveData<FlowResult<Boolean>> loginStatusData = new MutableLiveData<>();

    public FlowBindServiceVM() {
        // bindListener is declared below, but its initializer runs before this constructor body,
        // so a non-null listener is registered here; onCleared removes it.
        FlowBizServiceProvider.getFlowBindService().addBindListener(bindListener);
    }

    /**
     * Each handler posts a BindState only when no value or data is held yet, or when the cpId or
     * status differs from the current value. A notification that matches the current value posts
     * nothing. postValue lets the listener be invoked off the main thread.
     */
    private final EmptyBindStatusListener bindListener = new EmptyBindStatusListener() {
        @Override
        public void onUnBindSuccess(int cpId) {
            int bindStatus = ServiceBindConstant.IqtBindStatus.UNBIND.getVale();
            if (bindStatusData.getValue() == null || bindStatusData.getValue().data == null
                    || bindStatusData.getValue().data.cpId != cpId
                    || bindStatusData.getValue().data.bindStatus != bindStatus) {
                bindStatusData.postValue(new FlowResult<>(new BindState(cpId, bindStatus), null));
            }
        }

        @Override
        public void onBindSuccess(int cpId) {
            int bindStatus = ServiceBindConstant.IqtBindStatus.BIND.getVale();
            if (bindStatusData.getValue() == null || bindStatusData.getValue().data == null
                    || bindStatusData.getValue().data.cpId != cpId
                    || bindStatusData.getValue().data.bindStatus != bindStatus) {
                bindStatusData.postValue(new FlowResult<>(new BindState(cpId, bindStatus), null));
            }
        }
    };

    /**
     * Maps the observer's integer state to a Boolean: 0 becomes false and any other value becomes
     * true.
     */
    private final DrivingStateObserver.DrivingStateListener loginListener = (DrivingStateObserver.DrivingStateListener) state -> onLoginStateChanged(state);

    private void onLoginStateChanged(int state) {
        loginStatusData.postValue(new FlowResult<>(state != 0, null));
    }

    /**
     * Binds a service. On success it records BIND for cpId in bindStatusData directly, in addition
     * to whatever the bind listener later reports.
     */
    public void bindService(int cpId, int type, int subType) {
        Disposable disposable = FlowBizServiceProvider.getFlowBindService()
                .bindServiceById(cpId, type, subType).subscribe(new FlowConsumer<FlowContentResponseBase>() {
                    @Override
                    public void onSuccess(FlowContentResponseBase result) {
                        LogUtils.info("FlowBindService", "bindService success--cpId:" + cpId
                                + ",serviceId:" + result.serviceId);
                        bindStatusData.setValue(new FlowResult<>(new BindState(cpId,
                                ServiceBindConstant.IqtBindStatus.BIND.getVale()), null));
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException bizError) {
                        // The continuation receives the view model and the same cpId, type and
                        // subType that the failed request used.
                        UserActionContinuable retryAction = new BindRetryAction3(FlowBindServiceVM.this, cpId, type, subType);
                        // The toast appears only when handleBizErrorWithCallback returns false;
                        // the error result below is published in both cases.
                        if (!BizErrorHandler.handleBizErrorWithCallback(bizError, retryAction, LoginFrom.LOGIN_BIND_ACTIVITY)) {
                            ToastUtils2.showToast(BizErrorConverter.toServerMessage(bizError).getToastMsg());
                        }
                        // A failed bind publishes a result with null data, which makes the bind
                        // listener's next notification post regardless of its cpId.
                        bindStatusData.setValue(new FlowResult<>(null, bizError));
                    }
                });
        // Kept in the base class's mCompositeDisposable; every request method below ends the same
        // way.
        mCompositeDisposable.add(disposable);
    }

    /**
     * Fetches the full service list; its continuation takes only the view model, with no request
     * arguments.
     */
    public void loadBindServices() {
        Disposable disposable = FlowBizServiceProvider.getFlowBindService()
                .getAllBindService().subscribe(new FlowConsumer<FlowBindServiceList>() {
                    @Override
                    public void onSuccess(FlowBindServiceList result) {
                        // A successful load clears the shared binding-visible flag; an error leaves it
                        // set.
                        BindingManager.getInstance().setBindingVisible(false);
                        bindServiceListData.setValue(new FlowResult<>(result, null));
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException bizError) {
                        UserActionContinuable retryAction = new BindClearAction(FlowBindServiceVM.this);
                        if (!BizErrorHandler.handleBizErrorWithCallback(bizError, retryAction, LoginFrom.LOGIN_BIND_ACTIVITY)) {
                            ToastUtils2.showToast(BizErrorConverter.toServerMessage(bizError).getToastMsg());
                        }
                        bindServiceListData.setValue(new FlowResult<>(null, bizError));
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Fetches the binding modes for one service. serviceId and regId are passed through unchanged
     * and are also given to the continuation on failure.
     */
    public void loadBindServiceModes(int cpId, int type, int subType, int serviceId, int regId) {
        Disposable disposable = FlowBizServiceProvider.getFlowBindService()
                .getBindServiceModeById(cpId, type, subType, serviceId, regId).subscribe(new FlowConsumer<FlowBindServiceModeList>() {
                    @Override
                    public void onSuccess(FlowBindServiceModeList result) {
                        modeListData.setValue(new FlowResult<>(result, null));
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException bizError) {
                        UserActionContinuable retryAction = new BindSubmitAction(FlowBindServiceVM.this, cpId, type, subType, serviceId, regId);
                        if (!BizErrorHandler.handleBizErrorWithCallback(bizError, retryAction, LoginFrom.LOGIN_BIND_ACTIVITY)) {
                            ToastUtils2.showToast(BizErrorConverter.toServerMessage(bizError).getToastMsg());
                        }
                        modeListData.setValue(new FlowResult<>(null, bizError));
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    public void loadBindServiceItem(int cpId) {
        Disposable disposable = FlowBizServiceProvider.getFlowBindService()
                .getBindServiceItemById(cpId).subscribe(new FlowConsumer<FlowBindServiceListItemInfo>() {
                    @Override
                    public void onSuccess(FlowBindServiceListItemInfo result) {
                        // As in loadBindServices, success clears the binding-visible flag and
                        // failure leaves it as it was.
                        BindingManager.getInstance().setBindingVisible(false);
                        bindItemData.setValue(new FlowResult<>(result, null));
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException bizError) {
                        UserActionContinuable retryAction = new BindSingleAction(FlowBindServiceVM.this, cpId);
                        if (!BizErrorHandler.handleBizErrorWithCallback(bizError, retryAction, LoginFrom.LOGIN_BIND_ACTIVITY)) {
                            ToastUtils2.showToast(BizErrorConverter.toServerMessage(bizError).getToastMsg());
                        }
                        bindItemData.setValue(new FlowResult<>(null, bizError));
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Fetches registration info for cpId. On failure the continuation is a BindRetryAction, which
     * reruns this same method for that cpId.
     */
    public void loadBindServiceRegInfo(int cpId) {
        Disposable disposable = FlowBizServiceProvider.getFlowBindService()
                .getBindServiceRegInfoById(cpId).subscribe(new FlowConsumer<FlowBindServiceRegInfo>() {
                    @Override
                    public void onSuccess(FlowBindServiceRegInfo result) {
                        regInfoData.setValue(new FlowResult<>(result, null));
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException bizError) {
                        UserActionContinuable retryAction = new BindRetryAction(FlowBindServiceVM.this, cpId);
                        if (!BizErrorHandler.handleBizErrorWithCallback(bizError, retryAction, LoginFrom.LOGIN_BIND_ACTIVITY)) {
                            ToastUtils2.showToast(BizErrorConverter.toServerMessage(bizError).getToastMsg());
                        }
                        regInfoData.setValue(new FlowResult<>(null, bizError));
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    public void loadQrCode(int cpId, int type, int subType) {
        // The tag is the plain concatenation of the three numbers; for example, cpId 12, type 3
        // and subType 1 give "1231". It is attached to both the success and the error result.
        String tag = String.valueOf(cpId) + type + subType;
        Disposable disposable = FlowBizServiceProvider.getFlowBindService()
                .getBindServiceQrCodeById(cpId, type, subType)
                .subscribe(new FlowConsumer<FlowBindServiceQrCode>() {
                    @Override
                    public void onSuccess(FlowBindServiceQrCode result) {
                        FlowResult<FlowBindServiceQrCode> m1 = new FlowResult<FlowBindServiceQrCode>(result, null, tag);
                        qrCodeData.setValue(m1);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException bizError) {
                        UserActionContinuable retryAction = new BindQrRetryAction(FlowBindServiceVM.this, cpId, type, subType);
                        if (!BizErrorHandler.handleBizErrorWithCallback(bizError, retryAction, LoginFrom.LOGIN_BIND_ACTIVITY)) {
                            ToastUtils2.showToast(BizErrorConverter.toServerMessage(bizError).getToastMsg());
                        }
                        FlowResult<FlowBindServiceQrCode> m1 = new FlowResult<>(null, bizError, tag);
                        qrCodeData.setValue(m1);
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Publishes the current driving state before registering the listener, so observers get a
     * value even if no change ever arrives. setValue requires this call to be made on the main
     * thread.
     */
    public void observeLoginState() {
        loginStatusData.setValue(new FlowResult<>(DrivingStateObserver.getInstance().isDriving(), null));
        DrivingStateObserver.getInstance().addListener(loginListener);
    }

    /**
     * Unbinds a service. On success it toasts a confirmation and records UNBIND for cpId; on
     * failure it publishes the error on bindStatusData, as bindService does.
     */
    public void unbindService(int cpId, int type, int subType) {
        Disposable disposable = FlowBizServiceProvider.getFlowBindService()
                .unBindServiceById(cpId, type, subType).subscribe(new FlowConsumer<FlowContentResponseBase>() {
                    @Override
                    public void onSuccess(FlowContentResponseBase result) {
                        ToastUtils2.showToastRes(R.string.m_unbinding_success);
                        LogUtils.info("FlowBindService", "unbindService success--cpId:" + cpId
                                + ",serviceId:" + result.serviceId);
                        bindStatusData.setValue(new FlowResult<>(new BindState(cpId,
                                ServiceBindConstant.IqtBindStatus.UNBIND.getVale()), null));
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException bizError) {
                        UserActionContinuable retryAction = new BindRetryAction2(FlowBindServiceVM.this, cpId, type, subType);
                        if (!BizErrorHandler.handleBizErrorWithCallback(bizError, retryAction, LoginFrom.LOGIN_BIND_ACTIVITY)) {
                            ToastUtils2.showToast(BizErrorConverter.toServerMessage(bizError).getToastMsg());
                        }
                        bindStatusData.setValue(new FlowResult<>(null, bizError));
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        FlowBizServiceProvider.getFlowBindService().removeBindListener(bindListener);
        DrivingStateObserver.getInstance().removeListener(loginListener);
    }

    /**
     * Mutable pair of a cpId and an IqtBindStatus value, which the bind listener compares field by
     * field.
     */
    public static class BindState {
        public int cpId;
        public int bindStatus;

        public BindState(int cpId, int bindStatus) {
            this.cpId = cpId;
            this.bindStatus = bindStatus;
        }
    }

}
