/*
 * Implements IFlowBindService by turning each query or command into a request through
 * OnlineRepository or BizOnlineRepository, using the current user id from AccountProxy. Each
 * request goes to RequestObserverHelper with a transformer that stamps the service id onto the
 * reply and logs it. Bind and unbind replies, and errors rebuilt as reply beans, go to
 * BindingManager on the high-priority ThreadPool. The BindingListener registered in the
 * constructor passes bind outcomes to the IBindStatusListener list and posts a main-thread message
 * that clears cached service info. Music VIP changes reach the same listeners through a LiveData
 * observer. Listener registration runs through TrackEventAspectj, which is handed a closure that
 * performs the real add or remove.
 */
package com.tencent.wecarflow.bizsdk.services;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.taes.util.ThreadPool;
import com.tencent.wecarflow.AppLogic;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.aspectj.tracking.ResultCheck;
import com.tencent.wecarflow.aspectj.tracking.TrackEventAspectj;
import com.tencent.wecarflow.bean.ServiceBindConstant;
import com.tencent.wecarflow.bean.UnbindServiceV2Response;
import com.tencent.wecarflow.binding.BindingListener;
import com.tencent.wecarflow.binding.BindingManager;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceDisplayInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceList;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceListItemInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceModeList;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceQrCode;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceQrCodeStatus;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceRegInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceRegStatusInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipRechargeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.network.BizOnlineRepository;
import com.tencent.wecarflow.bizsdk.utils.ErrorCodeConverter;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.tracking.manual.ManualTracker;
import com.tencent.wecarflow.musicvip.interfaces.IMusicVipContract;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.response.MusicVipInfoResponse;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.exceptions.Exceptions;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import taes.manager.TaesManager;

/**
 * Each instance owns one listener list and registers its own BindingListener and VIP observer, so
 * constructing a second instance adds a second registration of each.
 */
class FlowBindService implements IFlowBindService {

    private static final String TAG = "FlowBindService";

    /**
     * Static descriptions of the two tracked methods, filled once by initJoinPoints. On each call,
     * addBindListener and removeBindListener combine them with the instance and the listener
     * argument into a full JoinPoint.
     */
    private static JoinPoint.StaticPart addBindListenerJoinPoint;
    private static JoinPoint.StaticPart removeBindListenerJoinPoint;

    static {
        // Runs when the class is initialized, before any instance exists, so these parts are
        // already set when a listener method builds its JoinPoint.
        initJoinPoints();
    }

    /**
     * Copy-on-write, so each notification loop iterates a snapshot. A listener may add or remove
     * listeners from inside a callback without a ConcurrentModificationException, and the change
     * applies from the next event. Duplicates are allowed: a listener added twice is called twice
     * per event, and one remove drops only the first copy.
     */
    private final CopyOnWriteArrayList<IBindStatusListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper, so BindHandler runs its cleanup on the main thread whichever
     * thread reports the bind. As a field initializer it exists before the constructor body
     * registers the listener that posts to it.
     */
    private final BindHandler mHandler = new BindHandler(Looper.getMainLooper());
    /**
     * The only message code BindHandler acts on; any other code is logged and ignored.
     */
    private static final int BIND_UPDATE = 1;

    /**
     * Must run on the main thread, because LiveData.observeForever throws IllegalStateException
     * when called from any other thread.
     */
    FlowBindService() {
        // Adapts BindingManager callbacks into IBindStatusListener calls; nothing in this class
        // removes it from BindingManager again.
        BindingListener bindingListener = new BindingListener(false) {
            @Override
            public void onServiceBindFailed(ServerErrorMessage errorMessage, boolean isBind, int serviceId) {
                FlowBizErrorMsg bizErrorMsg = null;
                // A missing server message still produces listener calls, with -1 for both codes,
                // so listeners get a non-null FlowBizErrorMsg on either branch.
                if (errorMessage == null) {
                    bizErrorMsg = new FlowBizErrorMsg(-1, -1, "errorMessage is empty!");
                } else {
                    // The first code is the value ErrorCodeConverter derives from the server code,
                    // and the second is the raw server code, so listeners can check either.
                    bizErrorMsg = new FlowBizErrorMsg(
                            ErrorCodeConverter.converter(errorMessage.getCode()),
                            errorMessage.getCode(), errorMessage.getMsg());
                }
                LogUtils.info(TAG, "Service_Bind_Failed: isBind=" + isBind + " serviceId=" + serviceId
                                + " errorMessage="
                                + bizErrorMsg
                );
                // isBind picks the callback: true goes to onBindFailed and false to
                // onUnBindFailed. Unlike onServiceBindSuccess, these calls are not wrapped, so an
                // exception from one listener skips the remaining listeners and propagates to the
                // caller.
                for (IBindStatusListener iBindStatusListener : mListeners) {
                    if (isBind) {
                        iBindStatusListener.onBindFailed(serviceId, bizErrorMsg);
                    } else {
                        iBindStatusListener.onUnBindFailed(serviceId, bizErrorMsg);
                    }
                }
            }

            @Override
            public void onServiceBindSuccess(boolean isBind, int serviceId) {
                LogUtils.info(TAG, "Service_Bind_Success: isBind=" + isBind + " serviceId=" + serviceId);

                // 更新服务的绑定状态
                Message message = mHandler.obtainMessage(BIND_UPDATE);
                // arg1 carries the service id, and BindHandler compares it with 0 and 1. The
                // message is sent before the isBind check, so unbind successes trigger the same
                // cleanup.
                message.arg1 = serviceId;
                // The message is queued rather than run inline, so the cleanup runs later on the
                // main thread and may finish after the listener loop below.
                mHandler.sendMessage(message);

                for (IBindStatusListener mListener : mListeners) {
                    // Each listener is guarded separately, so a throwing listener is logged and
                    // the rest are still notified.
                    try {
                        if (isBind) {
                            mListener.onBindSuccess(serviceId);
                        } else {
                            mListener.onUnBindSuccess(serviceId);
                        }
                    } catch (Exception e) {
                        LogUtils.error(TAG, "notify bindSuccess Exception！！！！！！:"
                                + mListener.toString() + " >>>> " + e);
                    }
                }
            }

            // The expiry callbacks are left empty, so these events are not passed on to
            // IBindStatusListener.
            @Override
            public void onWxExpire() {
            }

            @Override
            public void onQqExpire() {
            }
        };
        // From here on BindingManager can call back into this instance; mListeners and mHandler
        // are already initialized because field initializers run before the constructor body.
        BindingManager.getInstance().addListener(bindingListener);


        // The constructor dereferences this at once, so if TaesManager returns null, construction
        // fails with a NullPointerException.
        mVipImpl = TaesManager.getInstance().getApi(IMusicVipContract.class);
        mVipObserver = new FlowVipObserver();
        // observeForever is not tied to a lifecycle, so the observer gets every change for as long
        // as it stays attached. If the LiveData already holds a value, that value is delivered
        // now, while mListeners is still empty, and no listener sees it.
        mVipImpl.getMusicVipInfoLiveData().observeForever(mVipObserver);
    }

    /**
     * Set once in the constructor; musicVipInfoResponse also writes newer VIP replies into it.
     */
    private final IMusicVipContract mVipImpl;
    private FlowVipObserver mVipObserver;

    /**
     * Builds the signature descriptors for the tracking aspect. The strings give each tracked
     * method's name, owner class, parameter type, parameter name and return type.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("FlowBindService.java", FlowBindService.class);
        addBindListenerJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "addBindListener", "com.tencent.wecarflow.bizsdk.services.FlowBindService",
                        "com.tencent.wecarflow.bizsdk.services.IFlowBindService$IBindStatusListener", "listener", "",
                        "void"),
                169);
        removeBindListenerJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "removeBindListener", "com.tencent.wecarflow.bizsdk.services.FlowBindService",
                        "com.tencent.wecarflow.bizsdk.services.IFlowBindService$IBindStatusListener", "listener", "",
                        "void"),
                175);
    }

    /**
     * An inner class rather than a static one, so it can reach this instance's mListeners.
     * LiveData calls onChanged on the main thread, so listeners receive onMusicVipChange there.
     */
    public class FlowVipObserver implements Observer<MusicVipInfoResponse> {
        @Override
        public void onChanged(@Nullable MusicVipInfoResponse vipInfo) {
            // vipInfo may be null; whatever convert2FlowMusicVipInfo returns for it goes unchanged
            // to every listener.
            FlowMusicVipInfo info = FlowMusicVipInfo.convert2FlowMusicVipInfo(vipInfo);
            LogUtils.info(TAG, "FlowMusicVipChange: " + GsonUtils.convert2String(info));
            for (IBindStatusListener listener : mListeners) {
                listener.onMusicVipChange(info);
            }
        }
    }

    /**
     * Stamps the requested id onto the reply, then queues the same bean for BindingManager on the
     * high-priority pool, so the reply is returned without waiting for that update. The id is set
     * before queuing, so BindingManager sees it.
     */
    static FlowContentResponseBase bindServiceByIdResponse(int serviceId, BaseResponseBean responseBean) {
        responseBean.serviceId = serviceId;
        ThreadPool.runHighPriorityTask(() ->
                BindingManager.getInstance().updateBindStatusAndNotify(responseBean, serviceId));
        LogUtils.info(TAG, "Response_bindServiceById: " + GsonUtils.convert2String(responseBean));
        return responseBean;
    }

    @Override
    public io.reactivex.Observable<FlowContentResponseBase> bindServiceById(int serviceId, int bindType, int bindSubType) {
        LogUtils.info(TAG, "Call_bindServiceById: serviceId=" + serviceId + " bindType=" + bindType + " bindSubType=" + bindSubType);
        // The user id is read when bindServiceById is called, not when the returned Observable is
        // subscribed.
        io.reactivex.Observable<BaseResponseBean> responseObservable = OnlineRepository.getInstance().
                bindServiceV2(
                        AccountProxy.getInstance().getUserId(),
                        serviceId,
                        bindType,
                        bindSubType);
        // On failure, builds a BaseResponseBean from the error, so failed binds reach
        // BindingManager through the same updateBindStatusAndNotify call used for successful ones.
        RequestObserverHelper.IRequestErrorListener requestErrorListener = new RequestObserverHelper.IRequestErrorListener() {
            @Override
            public void onError(FlowBizErrorMsg errorMsg) {
                LogUtils.info(TAG, "Error_bindServiceById: " + GsonUtils.convert2String(errorMsg));
                ThreadPool.runHighPriorityTask(() -> {
                            BaseResponseBean baseResponseBean = new BaseResponseBean();
                            baseResponseBean.setBindServiceId(serviceId);
                            baseResponseBean.setErrcode(errorMsg.getCodeInternal());
                            baseResponseBean.setErrMsg(errorMsg.getMsg());
                            baseResponseBean.setToast(errorMsg.getToast());
                            baseResponseBean.setToastType(errorMsg.getToast_type());
                            BindingManager.getInstance().updateBindStatusAndNotify(baseResponseBean, serviceId);
                        }
                );
            }
        };
        // The lambda captures serviceId, so the reply carries the id the caller asked for.
        io.reactivex.functions.Function<BaseResponseBean, FlowContentResponseBase> transformer =
                responseBean -> bindServiceByIdResponse(serviceId, responseBean);
        // Unlike the read-only queries, which use getObservable, bind passes its error listener
        // through getBaseObservable. The operation name and id string label the request.
        return RequestObserverHelper.getBaseObservable(
                responseObservable, transformer, requestErrorListener, false, "bindServiceById", String.valueOf(serviceId)
        );

    }


    /**
     * Normalizes each item in place: setRegisterState runs on it, and getId is copied into
     * serviceId so items expose the id through the same field as other replies. A null serviceList
     * throws a NullPointerException at the loop; an empty list comes back unchanged.
     */
    static FlowBindServiceList allBindServiceResponse(FlowBindServiceList bindServiceList) {
        for (FlowBindServiceListItemInfo listItemInfo : bindServiceList.serviceList) {
            listItemInfo.setRegisterState();
            listItemInfo.serviceId = listItemInfo.getId();
        }
        LogUtils.info(TAG, "Response_getAllBindService: " + GsonUtils.convert2String(bindServiceList));
        return bindServiceList;
    }

    @Override
    public io.reactivex.Observable<FlowBindServiceList> getAllBindService() {
        LogUtils.info(TAG, "Call_getAllBindService");
        // Sends an empty id list, whereas getBindServiceItemById sends a one-element list for a
        // single service.
        io.reactivex.Observable<FlowBindServiceList> responseObservable = BizOnlineRepository.getInstance().
                getBindServiceV2(
                        AccountProxy.getInstance().getUserId(),
                        new ArrayList<>()
                );
        io.reactivex.functions.Function<FlowBindServiceList, FlowBindServiceList> transformer =
                FlowBindService::allBindServiceResponse;

        // Read-only: no error listener is given and BindingManager is not updated.
        return RequestObserverHelper.getObservable(
                responseObservable, transformer, "getAllBindService"
        );
    }


    /**
     * Only logs; the reply is returned as received.
     */
    static FlowBindServiceDisplayInfo allServiceDisplayInfoResponse(FlowBindServiceDisplayInfo displayInfo) {
        LogUtils.info(TAG, "Response_getAllServiceDisplayInfo: " + GsonUtils.convert2String(displayInfo));
        return displayInfo;
    }

    @Override
    public io.reactivex.Observable<FlowBindServiceDisplayInfo> getAllServiceDisplayInfo() {
        LogUtils.info(TAG, "Call_getAllServiceDisplayInfo");
        io.reactivex.Observable<FlowBindServiceDisplayInfo> responseObservable = BizOnlineRepository.getInstance().
                getServiceInfo(
                        AccountProxy.getInstance().getUserId()
                );
        io.reactivex.functions.Function<FlowBindServiceDisplayInfo, FlowBindServiceDisplayInfo> transformer =
                FlowBindService::allServiceDisplayInfoResponse;
        return RequestObserverHelper.getObservable(
                responseObservable, transformer, "getAllServiceDisplayInfo"
        );
    }

    @Override
    public io.reactivex.Observable<FlowBindServiceListItemInfo> getBindServiceItemById(int serviceId) {
        LogUtils.info(TAG, "Call_getBindServiceItemById serviceId=" + serviceId);
        // The request names exactly one id, and the transformer then reads the first entry of the
        // reply.
        ArrayList<Integer> serviceIdList = new ArrayList<>();
        serviceIdList.add(serviceId);
        io.reactivex.Observable<FlowBindServiceList> responseObservable = BizOnlineRepository.getInstance().
                getBindServiceV2(
                        AccountProxy.getInstance().getUserId(),
                        serviceIdList
                );

        io.reactivex.functions.Function<FlowBindServiceList, FlowBindServiceListItemInfo> transformer = response -> {
            // Only entry 0 is used and any others are ignored. An empty serviceList makes get(0)
            // throw IndexOutOfBoundsException inside the transformer.
            FlowBindServiceListItemInfo serviceListItemInfo = response.serviceList.get(0);
            // Same normalization as allBindServiceResponse, applied to this one item.
            serviceListItemInfo.setRegisterState();
            serviceListItemInfo.serviceId = serviceListItemInfo.getId();
            LogUtils.info(TAG, "Response_getBindServiceItemById: " + GsonUtils.convert2String(serviceListItemInfo));
            return serviceListItemInfo;
        };
        return RequestObserverHelper.getObservable(
                responseObservable, transformer, "getBindServiceItemById", String.valueOf(serviceId)
        );
    }

    @Override
    public io.reactivex.Observable<FlowBindServiceModeList> getBindServiceModeById(int serviceId, int bindType, int bindSubType) {
        // Defaults: secondaryPage 0 and parentPageId -1, passed unchanged to the five-argument
        // overload.
        return getBindServiceModeById(serviceId, bindType, bindSubType, 0, -1);
    }

    static FlowBindServiceModeList bindServiceModeResponse(FlowBindServiceModeList modeList) {
        // serviceId comes from the reply's getCpId value, not from the requested id, so the result
        // reflects what the server returned.
        modeList.serviceId = modeList.getCpId();
        LogUtils.info(TAG, "Response_getBindServiceModeById: " + GsonUtils.convert2String(modeList));
        return modeList;
    }

    @Override
    public io.reactivex.Observable<FlowBindServiceModeList> getBindServiceModeById(int serviceId, int bindType, int bindSubType, int secondaryPage, int parentPageId) {
        LogUtils.info(TAG, "Call_getBindServiceModeById: serviceId=" + serviceId + " bindType=" + bindType + " bindSubType=" + bindSubType + " secondaryPage=" + secondaryPage + " parentPageId=" + parentPageId);
        io.reactivex.Observable<FlowBindServiceModeList> responseObservable = BizOnlineRepository.getInstance().
                getServBindPageInfo(
                        AccountProxy.getInstance().getUserId(),
                        serviceId,
                        bindType,
                        bindSubType,
                        secondaryPage,
                        parentPageId
                );

        io.reactivex.functions.Function<FlowBindServiceModeList, FlowBindServiceModeList> transformer =
                FlowBindService::bindServiceModeResponse;
        return RequestObserverHelper.getObservable(
                responseObservable, transformer, "getBindServiceModeById", String.valueOf(serviceId)
        );
    }


    static FlowBindServiceQrCode bindServiceQrCodeResponse(int serviceId, FlowBindServiceQrCode qrCode) {
        // Overwrites any serviceId the parsed object held with the caller's id.
        qrCode.serviceId = serviceId;
        LogUtils.info(TAG, "Response_getBindServiceQrCodeById: " + GsonUtils.convert2String(qrCode));
        return qrCode;
    }

    @Override
    public io.reactivex.Observable<FlowBindServiceQrCode> getBindServiceQrCodeById(int serviceId, int bindType, int bindSubType) {
        LogUtils.info(TAG, "Call_getBindServiceQrCodeById: serviceId=" + serviceId + " bindType=" + bindType + " bindSubType=" + bindSubType);
        io.reactivex.Observable<FlowBindServiceQrCode> responseObservable = BizOnlineRepository.getInstance().
                getServBindQrCode(
                        AccountProxy.getInstance().getUserId(),
                        serviceId,
                        bindType,
                        bindSubType);
        io.reactivex.functions.Function<FlowBindServiceQrCode, FlowBindServiceQrCode> transformer =
                qrCode -> bindServiceQrCodeResponse(serviceId, qrCode);
        return RequestObserverHelper.getObservable(
                responseObservable, transformer, "getBindServiceQrCodeById", String.valueOf(serviceId)
        );
    }

    /**
     * A single raw poll with no bind step; pollBindServiceQrCodeById builds on it.
     */
    private io.reactivex.Observable<FlowBindServiceQrCodeStatus> pollServiceQRCodeById(int serviceId, int bindType, int bindSubType, String authToken) {
        // The token is logged only as *** or null, so its value never reaches the log.
        LogUtils.info(TAG, "Call_pollServiceQRCodeById: serviceId=" + serviceId + " bindType=" + bindType + " bindSubType=" + bindSubType + " qrCodeAuth=" + (authToken == null ? "null" : "***"));
        io.reactivex.Observable<FlowBindServiceQrCodeStatus> responseObservable = BizOnlineRepository.getInstance().
                pollServBindQrCode(
                        AccountProxy.getInstance().getUserId(),
                        serviceId,
                        bindType,
                        bindSubType,
                        authToken
                );
        io.reactivex.functions.Function<FlowBindServiceQrCodeStatus, FlowBindServiceQrCodeStatus> transformer =
                qrCodeStatus -> pollServiceQrCodeStatusResponse(serviceId, qrCodeStatus);
        return RequestObserverHelper.getObservable(
                responseObservable, transformer, "pollServiceQRCodeById", String.valueOf(serviceId)
        );
    }

    static FlowBindServiceRegInfo bindServiceRegInfoResponse(int serivceId, FlowBindServiceRegInfo regInfo) {
        regInfo.serviceId = serivceId;
        LogUtils.info(TAG, "Response_getBindServiceRegInfoById: " + GsonUtils.convert2String(regInfo));
        return regInfo;
    }

    @Override
    public io.reactivex.Observable<FlowBindServiceRegInfo> getBindServiceRegInfoById(int serviceId) {
        LogUtils.info(TAG, "Call_getBindServiceRegInfoById serviceId=" + serviceId);
        // Passes 0 and an empty token, whereas pollBindServiceRegInfoById calls the same endpoint
        // with 1 and the caller's token.
        io.reactivex.Observable<FlowBindServiceRegInfo> responseObservable = BizOnlineRepository.getInstance().
                getServRegStat(
                        AccountProxy.getInstance().getUserId(),
                        serviceId,
                        0,
                        ""
                );
        io.reactivex.functions.Function<FlowBindServiceRegInfo, FlowBindServiceRegInfo> transformer =
                regInfo -> bindServiceRegInfoResponse(serviceId, regInfo);
        return RequestObserverHelper.getObservable(
                responseObservable, transformer, "getBindServiceRegInfoById", String.valueOf(serviceId)
        );
    }

    /**
     * Converts the reply for the caller, and stores the raw reply in mVipImpl through
     * updateVipInfo only when vipInfoChanged returns true for it.
     */
    private FlowMusicVipInfo musicVipInfoResponse(MusicVipInfoResponse response) {
        FlowMusicVipInfo info = FlowMusicVipInfo.convert2FlowMusicVipInfo(response);
        // This runs inside the transformer, so the stored VIP state changes only when a caller
        // subscribes and the transformer is applied to a reply.
        if (mVipImpl != null && mVipImpl.vipInfoChanged(response)) {
            mVipImpl.updateVipInfo(response);
        }
        LogUtils.info(TAG, "Response_getMusicVipInfo: " + GsonUtils.convert2String(info));
        return info;
    }

    @Override
    public io.reactivex.Observable<FlowMusicVipInfo> getMusicVipInfo() {
        LogUtils.info(TAG, "Call_getMusicVipInfo");
        io.reactivex.Observable<MusicVipInfoResponse> responseObservable = OnlineRepository.getInstance().
                getMusicVipInfo(
                        AccountProxy.getInstance().getUserId()
                );
        io.reactivex.functions.Function<MusicVipInfoResponse, FlowMusicVipInfo> transformer =
                response -> musicVipInfoResponse(response);
        // Passes no error listener and true as the flag, where bind and unbind pass their own
        // listener and false.
        return RequestObserverHelper.getBaseObservable(
                responseObservable, transformer, null, true, "getMusicVipInfo", ""
        );
    }

    static FlowMusicVipRechargeInfo musicVipRechargeInfoResponse(FlowMusicVipRechargeInfo rechargeInfo) {
        LogUtils.info(TAG, "Response_getMusicVipRechargeInfo: " + GsonUtils.convert2String(rechargeInfo));
        return rechargeInfo;
    }

    @Override
    public io.reactivex.Observable<FlowMusicVipRechargeInfo> getMusicVipRechargeInfo() {
        // Uses the default source tag from_user_recharge, which the overload also uses as its log
        // label.
        return getMusicVipRechargeInfo("from_user_recharge");
    }


    @Override
    public io.reactivex.Observable<FlowMusicVipRechargeInfo> getMusicVipRechargeInfo(String from) {
        LogUtils.info(TAG, "Call_getMusicVipRechargeInfo from=" + from);
        io.reactivex.Observable<FlowMusicVipRechargeInfo> responseObservable = BizOnlineRepository.getInstance().
                getRechargeH5Url(
                        AccountProxy.getInstance().getUserId(),
                        from
                );
        io.reactivex.functions.Function<FlowMusicVipRechargeInfo, FlowMusicVipRechargeInfo> transformer =
                FlowBindService::musicVipRechargeInfoResponse;
        // from is used as the label argument in the place where other calls pass the service id.
        return RequestObserverHelper.getObservable(
                responseObservable, transformer, "getMusicVipRechargeInfo", from
        );
    }

    /**
     * The actual removal. The aspect reaches it through RemoveBindListenerClosure, so the
     * tracking advice wraps it.
     */
    static final void doRemoveBindListener(FlowBindService flowBindService, IBindStatusListener iBindStatusListener, JoinPoint joinPoint) {
        // CopyOnWriteArrayList.remove drops the first equal element and copies the array; removing
        // a listener that is not present does nothing.
        flowBindService.mListeners.remove(iBindStatusListener);
    }

    @Override
    @ResultCheck
    public void removeBindListener(IBindStatusListener listener) {
        try {
            // A fresh JoinPoint for each call pairs the static description with this instance and
            // the listener, for the aspect to read.
            JoinPoint joinPoint = Factory.makeJP(removeBindListenerJoinPoint, this, this, listener);
            TrackEventAspectj aspectj = TrackEventAspectj.aspectOf();
            // The order matters: RemoveBindListenerClosure.run reads index 0 as the service, 1 as
            // the listener and 2 as the join point.
            Object[] closureState = {this, listener, joinPoint};
            // trackEvent receives the closure, and the listener is removed only when it runs that
            // closure. linkClosureAndJoinPoint attaches the closure to its join point with the
            // given flag value.
            aspectj.trackEvent(new RemoveBindListenerClosure(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable, including checked ones, leaves this method unchanged, although the
            // method declares no exceptions.
            throw rethrow(throwable);
        }
    }

    /**
     * The real add step that the closure runs; the joinPoint parameter is accepted but not read.
     */
    static final void doAddBindListener(FlowBindService flowBindService, IBindStatusListener iBindStatusListener, JoinPoint joinPoint) {
        // Takes effect from the next notification; loops that are already iterating keep their old
        // snapshot.
        flowBindService.mListeners.add(iBindStatusListener);
    }

    @Override
    @ResultCheck
    public void addBindListener(IBindStatusListener listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(addBindListenerJoinPoint, this, this, listener);
            TrackEventAspectj aspectj = TrackEventAspectj.aspectOf();
            Object[] closureState = {this, listener, joinPoint};
            // Same state layout and advice path as removeBindListener, so the add happens only if
            // trackEvent runs the closure.
            aspectj.trackEvent(new AddBindListenerClosure(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The closure the advice runs to carry out the add. It is static, so it needs no enclosing
     * instance; the service arrives in state[0].
     */
    public static class AddBindListenerClosure extends AroundClosure {
        public AddBindListenerClosure(Object[] state) {
            super(state);
        }

        /**
         * args is not used, since everything comes from the state array fixed at construction; it
         * returns null because the wrapped method is void.
         */
        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            FlowBindService.doAddBindListener((FlowBindService) state[0], (IFlowBindService.IBindStatusListener) state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    /**
     * Counterpart of AddBindListenerClosure that calls doRemoveBindListener with the same state
     * layout.
     */
    public static class RemoveBindListenerClosure extends AroundClosure {
        public RemoveBindListenerClosure(Object[] state) {
            super(state);
        }

        /**
         * As in AddBindListenerClosure, args is ignored and null is returned.
         */
        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            FlowBindService.doRemoveBindListener((FlowBindService) state[0], (IFlowBindService.IBindStatusListener) state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    // 不声明受检异常地重新抛出任意 Throwable
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so no throws clause is needed. The
        // cast has no effect at run time, so the original Throwable is thrown as it is. The
        // RuntimeException return type lets callers write throw rethrow(e) so that path ends.
        throw (T) thrown;
    }


    /**
     * Does no logging; pollBindServiceQrCodeById logs the final status itself.
     */
    static FlowBindServiceQrCodeStatus pollServiceQrCodeStatusResponse(int serviceId, FlowBindServiceQrCodeStatus qrCodeStatus) {
        qrCodeStatus.serviceId = serviceId;
        return qrCodeStatus;
    }

    @Override
    public io.reactivex.Observable<FlowBindServiceQrCodeStatus> pollBindServiceQrCodeById(int serviceId, int bindType, int bindSubType, String authToken) {
        LogUtils.info(TAG, "Call_pollBindServiceQrCodeById: serviceId=" + serviceId + " bindType=" + bindType + " bindSubType=" + bindSubType + " qrCodeAuth=" + (authToken == null ? "null" : "***"));
        // Taken when the Observable is built, so the reported cost includes any delay before
        // subscription. On completion the cost is reported with code 0; on error it is reported
        // with -1 and the error message.
        long startTime = System.currentTimeMillis();
        // Polls once. A LOGGED status triggers a bind request whose result replaces it, and any
        // other status is emitted as received. For example, a status that is not LOGGED goes
        // straight to Observable.just below, with no bind call.
        return pollServiceQRCodeById(serviceId, bindType, bindSubType, authToken).
                flatMap(responseBean -> {
                    if (responseBean.status == ServiceBindConstant.IqtQrCodeStatus.LOGGED.getVale()) {
                        io.reactivex.Observable<BaseResponseBean> observable = OnlineRepository.getInstance()
                                .bindServiceV2(
                                        AccountProxy.getInstance().getUserId(),
                                        serviceId,
                                        bindType,
                                        bindSubType
                                        );
                        // On bind failure, builds an EXPIRED status for this service and throws it
                        // as JSON in a Throwable's message. Exceptions.propagate wraps that
                        // checked Throwable in a RuntimeException, so the JSON sits in getCause()
                        // for onErrorResumeNext to read.
                        RequestObserverHelper.IRequestErrorListener requestErrorListener = new RequestObserverHelper.IRequestErrorListener() {
                            @Override
                            public void onError(FlowBizErrorMsg errorMsg) {
                                FlowBindServiceQrCodeStatus qrCodeStatus = new FlowBindServiceQrCodeStatus();
                                qrCodeStatus.serviceId = serviceId;
                                qrCodeStatus.status = ServiceBindConstant.IqtQrCodeStatus.EXPIRED.getVale();
                                // 为实现onError可以传递所有的数据类型 用throwable去传递具体的类数据 根据泛型定义抛出
                                throw Exceptions.propagate(new Throwable(GsonUtils.convert2String(qrCodeStatus)));
                            }
                        };
                        // On bind success the caller sees LOGGED for this service, while
                        // BindingManager gets the raw bind reply on the high-priority pool, as in
                        // bindServiceByIdResponse.
                        io.reactivex.functions.Function<BaseResponseBean, FlowBindServiceQrCodeStatus> bindServiceByIdTransformer = baseResponseBean -> {
                            FlowBindServiceQrCodeStatus qrCodeStatus = new FlowBindServiceQrCodeStatus();
                            qrCodeStatus.serviceId = serviceId;
                            qrCodeStatus.status = ServiceBindConstant.IqtQrCodeStatus.LOGGED.getVale();
                            ThreadPool.runHighPriorityTask(() -> BindingManager.getInstance().updateBindStatusAndNotify(baseResponseBean, serviceId));
                            LogUtils.info(TAG, "Response_pollBindServiceQrCodeById: " + GsonUtils.convert2String(qrCodeStatus));
                            return qrCodeStatus;
                        };
                        return RequestObserverHelper.getBaseObservable(observable, bindServiceByIdTransformer, requestErrorListener, false, "pollBindServiceQrCodeById", String.valueOf(serviceId))
                                .onErrorResumeNext(throwable -> {
                                    // 解析传递过来的throwable
                                    try {
                                        // Parses the JSON back into a FlowBindServiceQrCodeStatus
                                        // and emits it as an ordinary item. For example, a failed
                                        // bind for service 3 yields serviceId 3 with the EXPIRED
                                        // status value instead of an error, so doOnError does not
                                        // report it.
                                        return io.reactivex.Observable.just(GsonUtils.convert2Object(throwable.getCause().getMessage(), FlowBindServiceQrCodeStatus.class));
                                    } catch (Exception e) {
                                        // Any error this cannot parse, including one with no cause
                                        // (where getCause().getMessage() throws a
                                        // NullPointerException that is caught here), is passed on
                                        // unchanged.
                                        return io.reactivex.Observable.error(throwable);
                                    }
                                });
                    }
                    LogUtils.info(TAG, "Response_pollBindServiceQrCodeById: " + GsonUtils.convert2String(responseBean));
                    return io.reactivex.Observable.just(responseBean);
                }).doOnComplete(() -> ManualTracker.reportCost("pollBindServiceQrCodeById", startTime, false, true, 0, "", ""))
                .doOnError(e -> ManualTracker.reportCost("pollBindServiceQrCodeById", startTime, false, false, -1, e.getMessage(), ""));
    }

    @Override
    public io.reactivex.Observable<FlowBindServiceRegStatusInfo> pollBindServiceRegInfoById(int serviceId, String authToken) {
        LogUtils.info(TAG, "Call_pollBindServiceRegInfoById: serviceId=" + serviceId + " qrCodeAuth=" + (authToken == null ? "null" : "***"));
        io.reactivex.Observable<FlowBindServiceRegInfo> responseObservable = BizOnlineRepository.getInstance().
                getServRegStat(
                        AccountProxy.getInstance().getUserId(),
                        serviceId,
                        1,
                        authToken
                );
        // Copies only status into a new FlowBindServiceRegStatusInfo and sets the requested id;
        // other fields of the reply are dropped.
        io.reactivex.functions.Function<FlowBindServiceRegInfo, FlowBindServiceRegStatusInfo> transformer = new io.reactivex.functions.Function<FlowBindServiceRegInfo, FlowBindServiceRegStatusInfo>() {
            @Override
            public FlowBindServiceRegStatusInfo apply(FlowBindServiceRegInfo response) throws Exception {
                FlowBindServiceRegStatusInfo regStatusInfo = new FlowBindServiceRegStatusInfo();
                regStatusInfo.status = response.status;
                regStatusInfo.serviceId = serviceId;
                LogUtils.info(TAG, "Response_pollBindServiceRegInfoById: " + GsonUtils.convert2String(regStatusInfo));
                return regStatusInfo;
            }
        };
        return RequestObserverHelper.getObservable(
                responseObservable, transformer, "pollBindServiceRegInfoById", String.valueOf(serviceId)
        );
    }

    /**
     * Unbind counterpart of bindServiceByIdResponse: stamps the id, then passes the reply to
     * BindingManager.handleUnbindResponse on the high-priority pool with false as the last
     * argument.
     */
    static FlowContentResponseBase unBindServiceByIdResponse(int serviceId, UnbindServiceV2Response unbindServiceV2Response) {
        unbindServiceV2Response.serviceId = serviceId;
        ThreadPool.runHighPriorityTask(() -> BindingManager.getInstance().handleUnbindResponse(unbindServiceV2Response, serviceId, false));
        LogUtils.info(TAG, "Response_unBindServiceById: " + GsonUtils.convert2String(unbindServiceV2Response));
        return unbindServiceV2Response;
    }

    @Override
    public io.reactivex.Observable<FlowContentResponseBase> unBindServiceById(int serviceId, int bindType, int bindSubType) {
        LogUtils.info(TAG, "Call_unBindServiceById: serviceId=" + serviceId + " bindType=" + bindType + " bindSubType=" + bindSubType);
        io.reactivex.Observable<UnbindServiceV2Response> responseObservable = OnlineRepository.getInstance().
                unBindServiceV2(
                        AccountProxy.getInstance().getUserId(),
                        serviceId,
                        bindType,
                        bindSubType);
        // Mirrors the failure path of bindServiceById: an UnbindServiceV2Response built from the
        // error reaches handleUnbindResponse, so BindingManager also learns of failed unbinds.
        RequestObserverHelper.IRequestErrorListener requestErrorListener = new RequestObserverHelper.IRequestErrorListener() {
            @Override
            public void onError(FlowBizErrorMsg errorMsg) {
                LogUtils.info(TAG, "Error_unBindServiceById: " + GsonUtils.convert2String(errorMsg));
                ThreadPool.runHighPriorityTask(() -> {
                    UnbindServiceV2Response unbindServiceV2Response = new UnbindServiceV2Response();
                    unbindServiceV2Response.setBindServiceId(serviceId);
                    unbindServiceV2Response.setErrcode(errorMsg.getCodeInternal());
                    unbindServiceV2Response.setErrMsg(errorMsg.getMsg());
                    unbindServiceV2Response.setToast(errorMsg.getToast());
                    unbindServiceV2Response.setToastType(errorMsg.getToast_type());
                    BindingManager.getInstance().handleUnbindResponse(unbindServiceV2Response, serviceId, false);
                });
            }
        };
        io.reactivex.functions.Function<UnbindServiceV2Response, FlowContentResponseBase> transformer =
                response -> unBindServiceByIdResponse(serviceId, response);
        return RequestObserverHelper.getBaseObservable(
                responseObservable, transformer, requestErrorListener, false, "unBindServiceById", String.valueOf(serviceId)
        );
    }

    /**
     * 绑定成功后在主线程清理对应服务的信息
     */
    private static class BindHandler extends Handler {

        /**
         * A static nested class, so it holds no reference to the FlowBindService; the looper is
         * passed in, and FlowBindService gives it the main looper.
         */
        BindHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Logs every message, including those it ignores.
            LogUtils.info(TAG, "BindHandler msg.what == BIND_UPDATE:" + (msg.what == BIND_UPDATE) + "--" + msg.arg1);
            if (msg.what == BIND_UPDATE) {
                // arg1 is the service id: 0 calls AppLogic.clearQQMusicServiceInfo, 1 calls
                // AppLogic.clearWxBookServiceInfo, and any other id clears nothing. For example, a
                // successful bind or unbind of service 1 arrives here with arg1 equal to 1.
                if (msg.arg1 == 0) {
                    AppLogic.clearQQMusicServiceInfo();
                } else if (msg.arg1 == 1) {
                    AppLogic.clearWxBookServiceInfo();
                }
            }
        }
    }
}
