/*
 * Connects a Hippy page to the flow bind service: onUserEvent picks a handler by invokeType, and
 * each handler makes an asynchronous service call, then resolves or rejects the event's promise.
 * Registration status and QR scan status are polled by posting runnables on a main-thread Handler
 * every 3000 ms. The runnables are keyed by auth string in pollRunnables, so repeated rounds for
 * one auth reuse the first runnable stored. Polling stops when a status other than the waiting one
 * is pushed to the page through sendQrStatusToHippy, or when the fragment is no longer added. Bind
 * and unbind results are also broadcast on EventBus through updateBindStatus.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.ServiceBindConstant;
import com.tencent.wecarflow.binding.BindingManager;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceList;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceListItemInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceModeList;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceQrCode;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceQrCodeStatus;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceRegInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceRegStatusInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.common.FlowObserver;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.framework.R;
import com.tencent.wecarflow.hippy.CommHippyEvent;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.tools.qrcode.QrCodeGenerator;
import com.tencent.wecarflow.RouterPageStackHelper;
import com.tencent.wecarflow.ui.hippyfragment.HippyPageFragment;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only a HippyPageFragment is kept; for any other container hippyFragment stays null, and
 * onUserEvent then ignores every event.
 */
public class ServiceBindingJsInterface implements JsInterface {
    private static final String TAG = "ServiceBindingJsInterface";
    private final JsBaseProviderImpl jsProvider;
    private HippyPageFragment hippyFragment = null;
    /**
     * Maps a QR auth string to the runnable that repeats its poll, so every round for one auth
     * posts the same runnable object; onDestroy nulls it.
     */
    private Map<String, Runnable> pollRunnables;
    /**
     * All poll runnables are posted on this main-looper handler, and onDestroy removes whatever is
     * still pending.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ServiceBindingJsInterface(JsBaseProviderImpl provider, HippyContainerFragment hippyFragment) {
        if (hippyFragment instanceof HippyPageFragment) {
            this.hippyFragment = (HippyPageFragment) hippyFragment;
        }
        pollRunnables = new HashMap<>();
        this.jsProvider = provider;
    }

    @Override
    public void onPause() {
        LogUtils.info(TAG, "onPause");
    }

    @Override
    public void onDestroy() {
        // Drops the stored runnables, then removes every pending callback and message on the
        // handler so no queued poll runs after destroy.
        pollRunnables.clear();
        pollRunnables = null;
        mainHandler.removeCallbacksAndMessages(null);
        LogUtils.info(TAG, "onDestroy");
    }

    @Override
    public void onCreate() {
        LogUtils.info(TAG, "onCreate");
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume");
    }

    @Override
    public void onUserEvent(HippyUserEvent event) {
        // Events are dropped when the container was not a HippyPageFragment or the fragment is
        // detached.
        if (hippyFragment == null || hippyFragment.isDetached()) {
            return;
        }
        LogUtils.info(TAG, "onUserEvent--invokeType:" + event.invokeType);
        // invokeType codes: 1601 lists services, 1602 reads registration info and status, 1603
        // reads bind modes, 1604 fetches a QR code, 1605 binds, 1606 unbinds, 1610 closes a page,
        // 905 opens the binding settings screen.
        switch (event.invokeType) {
            case 1601:
                queryBindService(event);
                break;
            case 1602:
                queryRegData(event);
                break;
            case 1603:
                queryBindMode(event);
                break;
            case 1604:
                queryBindQrCode(event);
                break;
            case 1605:
                bindService(event);
                break;
            case 1606:
                unbindService(event);
                break;
            case 1610:
                //关闭当前
                if (event.params != null && !TextUtils.isEmpty(event.params.getString("pageId"))) {
                    // Removes the page tagged with pageId from the router stack of the provider
                    // fragment's activity; a missing or empty pageId does nothing.
                    RouterPageStackHelper.removePageByTag(jsProvider.getFragment().getActivity(), event.params.getString("pageId"));
                }
                break;
            case 905:
                // Uses hippyFragment's activity, which the check at the top guarantees is non-null
                // here.
                ActivityUtils.openServiceBindingSetting(hippyFragment.getActivity());
                break;
            default:
                // Params may be null here; it is logged as "null" in that case.
                LogUtils.info(TAG, "onUserEvent--default:" + event.invokeType + ">>>>" + String.valueOf(event.params));
        }
    }

    /**
     * 解绑服务
     */
    private void unbindService(HippyUserEvent event) {
        // With no logged-in account the method returns without settling the promise, so the page
        // gets neither resolve nor reject.
        if (!AccountProxy.getInstance().isLoggedIn()) {
            LogUtils.info(TAG, "unbindService Tai account is logout!");
            return;
        }
        // params must be non-null; cpId, bindType and bindSubType together pick the service to
        // unbind.
        int cpId = event.params.getInt("cpId");
        int bindType = event.params.getInt("bindType");
        int bindSubType = event.params.getInt("bindSubType");
        HippyMap hippyMap = new HippyMap();
        FlowBizServiceProvider.getFlowBindService().unBindServiceById(cpId, bindType, bindSubType).subscribe(new FlowObserver<FlowContentResponseBase>() {
            @Override
            public void onError(FlowBizErrorException e) {
                // Rejects with the internal error code; rejectWithError adds the provider's page
                // name.
                rejectWithError(e.getErrorMessage().getCodeInternal(), event.promise);
            }

            @Override
            public void onSuccess(FlowContentResponseBase ibindServiceStatus) {
                // On success the page gets the response as a JSON string under
                // "IBindServiceStatus", and UNBIND is then broadcast so other listeners can
                // refresh.
                ToastUtils2.showToastRes(R.string.m_unbinding_success);
                hippyMap.pushObject("IBindServiceStatus", GsonUtils.convert2String(ibindServiceStatus));
                event.promise.resolve(hippyMap);
                //更新是否绑定状态
                updateBindStatus(cpId, ServiceBindConstant.IqtBindStatus.UNBIND.getVale());
            }
        });
    }

    /**
     * Posts a CommHippyEvent of type 0 on the default EventBus, carrying cpId, status and this
     * page's name under "pageID". hippyFragment must be non-null, which holds on every path that
     * reaches onUserEvent's handlers.
     */
    public void updateBindStatus(int cpId, int status) {
        HippyMap hippyMap = new HippyMap();
        hippyMap.pushInt("cpId", cpId);
        hippyMap.pushInt("status", status);
        hippyMap.pushString("pageID", hippyFragment.getPageName());
        EventBus.getDefault().post(new CommHippyEvent<>(0, hippyMap));
        LogUtils.info(TAG, "updateBindStatus -- cpID:" + cpId + "--status" + status);
    }

    /**
     * 绑定服务
     */
    private void bindService(HippyUserEvent event) {
        // Same login guard as unbindService: the promise is left unsettled when logged out.
        if (!AccountProxy.getInstance().isLoggedIn()) {
            LogUtils.info(TAG, "bindService Tai account is logout!");
            return;
        }
        int cpId = event.params.getInt("cpId");
        int bindType = event.params.getInt("bindType");
        int bindSubType = event.params.getInt("bindSubType");
        FlowBizServiceProvider.getFlowBindService().bindServiceById(cpId, bindType, bindSubType).subscribe(new FlowObserver<FlowContentResponseBase>() {

            @Override
            public void onError(FlowBizErrorException e) {
                rejectWithError(e.getErrorMessage().getCodeInternal(), event.promise);
            }

            @Override
            public void onSuccess(FlowContentResponseBase iqtBindResponse) {
                LogUtils.info(TAG, "bindService success--" + iqtBindResponse.serviceId);
                HippyMap hippyMap = new HippyMap();
                // The page receives the whole response as JSON under "result", and BIND is then
                // broadcast for cpId.
                hippyMap.pushObject("result", GsonUtils.convert2String(iqtBindResponse));
                event.promise.resolve(hippyMap);
                updateBindStatus(cpId, ServiceBindConstant.IqtBindStatus.BIND.getVale());
            }
        });
    }

    /**
     * 查询绑定服务详情
     */
    private void queryRegData(HippyUserEvent event) {
        // Two phases chosen by action. Action 0 fetches registration info, resolves the promise,
        // then rewrites this event's params to action 1 and recurses into the status poll. Any
        // other action polls the registration status.
        int cpId = event.params.getInt("cpId");
        int action = event.params.getInt("action");
        LogUtils.info(TAG, "queryRegDataSendHippy action：------" + action);
        //0查询注册信息
        if (action == 0) {
            FlowBizServiceProvider.getFlowBindService().getBindServiceRegInfoById(cpId)
                    .subscribe(new FlowObserver<FlowBindServiceRegInfo>() {
                        @Override
                        public void onSuccess(FlowBindServiceRegInfo iqtBindServiceRegInfo) {
                            HippyMap hippyMap = new HippyMap();
                            hippyMap.pushInt("regStatus", iqtBindServiceRegInfo.status);
                            hippyMap.pushString("title", iqtBindServiceRegInfo.title);
                            hippyMap.pushString("subTitle", iqtBindServiceRegInfo.subTitle);
                            hippyMap.pushInt("qrCodeType", iqtBindServiceRegInfo.type);
                            String qrCodeData = iqtBindServiceRegInfo.data;
                            // For the CODE_DATA type the raw data is drawn as a QR image and sent
                            // as Base64 JPEG; other types send data unchanged.
                            if (iqtBindServiceRegInfo.type == ServiceBindConstant.QrCodeType.CODE_DATA.getVale()) {
                                qrCodeData = encodeQrBitmapToBase64(iqtBindServiceRegInfo.data);
                            }
                            hippyMap.pushString("qrCodeData", qrCodeData);
                            hippyMap.pushString("qrCodeAuth", iqtBindServiceRegInfo.auth);
                            // The promise settles here once; later status results reach the page
                            // through sendMapEvent, not through the promise.
                            event.promise.resolve(hippyMap);
                            //查询注册信息成功，进行注册状态轮询
                            event.params.pushInt("action", 1);
                            event.params.pushInt("cpId", cpId);
                            event.params.pushString("qrCodeAuth", iqtBindServiceRegInfo.auth);
                            event.params.pushString("qrCodeData", qrCodeData);
                            queryRegData(event);
                        }

                        @Override
                        public void onError(FlowBizErrorException e) {
                            rejectWithError(e.getErrorMessage().getCodeInternal(), event.promise);
                        }
                    });
        } else {
            //查询注册状态
            String qrCodeAuth = event.params.getString("qrCodeAuth");

            // Repeats queryRegData only while the fragment is still added; otherwise it just logs
            // and polling ends.
            Runnable regRunnable = new Runnable() {
                @Override
                public void run() {
                    if (hippyFragment != null && hippyFragment.isAdded()) {
                        queryRegData(event);
                    } else {
                        LogUtils.info(TAG, "queryRegDataSendHippy: mFragment isDetached");
                    }
                }
            };
            // A fresh regRunnable is built each round, but the one returned here is whatever was
            // first stored for this auth, so the same object is posted every time.
            Runnable runnable = getOrPutPollRunnable(qrCodeAuth, regRunnable);
            FlowBizServiceProvider.getFlowBindService().pollBindServiceRegInfoById(cpId, qrCodeAuth)
                    .subscribe(new FlowObserver<FlowBindServiceRegStatusInfo>() {
                        @Override
                        public void onSuccess(FlowBindServiceRegStatusInfo iqtBindServiceStatus) {
                            // Any status other than NO_REG ends polling and is sent to the page as
                            // "serviceBindingReStatus" with the stored qrCodeData; NO_REG and
                            // errors both schedule another round.
                            if (iqtBindServiceStatus.status != ServiceBindConstant.ServiceRegStatus.NO_REG.getVale()) {
                                sendQrStatusToHippy(regRunnable, cpId, iqtBindServiceStatus.status, event.params.getString("qrCodeData"), "serviceBindingReStatus");
                            } else {
                                poll(runnable, event, regRunnable, cpId);
                            }
                        }

                        @Override
                        public void onError(FlowBizErrorException e) {
                            poll(runnable, event, regRunnable, cpId);
                        }

                        // Only runnable1 is used; the other parameters are ignored, and the next
                        // round starts 3000 ms later.
                        private void poll(Runnable runnable1, HippyUserEvent event, Runnable regRunnable, int cpId) {
                            //继续轮询
                            LogUtils.info(TAG, "queryRegDataSendHippy - poll, qrCodeAuth:" + qrCodeAuth);
                            mainHandler.postDelayed(runnable1, 3000);
                        }
                    });
        }
    }

    /**
     * Removes the given runnable from the handler, then sends cpId, status and data to the page as
     * a map event named by action.
     */
    private void sendQrStatusToHippy(Runnable regRunnable, int cpId, int status, String data, String action) {
        mainHandler.removeCallbacks(regRunnable);
        HippyMap hippyMap = new HippyMap();
        hippyMap.pushInt("cpId", cpId);
        hippyMap.pushInt("qrCodeStatus", status);
        hippyMap.pushString("qrCodeData", data);
        hippyFragment.sendMapEvent(hippyMap, action);
    }

    /**
     * 查询二维码
     */
    private void queryBindQrCode(HippyUserEvent event) {
        // params must be non-null; the same three ids are reused for the status polling started
        // after success.
        int cpId = event.params.getInt("cpId");
        int bindType = event.params.getInt("bindType");
        int bindSubType = event.params.getInt("bindSubType");
        FlowBizServiceProvider.getFlowBindService().getBindServiceQrCodeById(cpId, bindType, bindSubType).subscribe(new FlowObserver<FlowBindServiceQrCode>() {
            @Override
            public void onError(FlowBizErrorException e) {
                rejectWithError(e.getErrorMessage().getCodeInternal(), event.promise);
            }

            @Override
            public void onSuccess(FlowBindServiceQrCode iqtBindServiceQrCode) {
                HippyMap hippyMap = new HippyMap();
                hippyMap.pushInt("qrCodeType", iqtBindServiceQrCode.type);
                String qrCodeData = iqtBindServiceQrCode.data;
                if (iqtBindServiceQrCode.type == ServiceBindConstant.QrCodeType.CODE_DATA.getVale()) {
                    qrCodeData = encodeQrBitmapToBase64(iqtBindServiceQrCode.data);
                }
                hippyMap.pushString("qrCodeData", qrCodeData);
                hippyMap.pushString("qrCodeAuth", iqtBindServiceQrCode.auth);
                // The timeout comes from the music status config and is only passed on to the
                // page; the polling below has no time limit of its own.
                long qcrCodeTimeOut = MusicConfigManager.getInstance().getMusicStatusConfigBean().getQcrCodeTimeOut();
                hippyMap.pushLong("qcrCodeTimeOut", qcrCodeTimeOut);
                event.promise.resolve(hippyMap);
                // Starts scan polling with the auth and the already encoded qrCodeData, which is
                // echoed back to the page with the final status.
                pollQrCode(cpId, bindType, bindSubType, iqtBindServiceQrCode.auth, qrCodeData);
            }

        });
    }

    /**
     * Draws a 280x280 QR bitmap, compresses it to JPEG at quality 100 and encodes it with
     * Base64.DEFAULT, which inserts line breaks; returns "" if compression fails.
     */
    private String encodeQrBitmapToBase64(String qrCodeData) {
        Bitmap bitmap = QrCodeGenerator.createQrBitmap(qrCodeData, 280, 280);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String base64 = "";
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)) {
            base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        }
        return base64;
    }

    /**
     * Each call polls once. NO_SCAN or an error posts the stored runnable after 3000 ms, and that
     * runnable calls pollQrCode again while the fragment is added. Example: NO_SCAN, NO_SCAN,
     * LOGGED gives two delayed repeats, then a BIND broadcast and one "serviceBindingCodeStatus"
     * event.
     */
    private void pollQrCode(int cpId, int bindType, int bindSubType, String auth, String qrCodeData) {
        Runnable pollRunnable = new Runnable() {
            @Override
            public void run() {
                if (hippyFragment != null && hippyFragment.isAdded()) {
                    pollQrCode(cpId, bindType, bindSubType, auth, qrCodeData);
                } else {
                    LogUtils.info(TAG, "pollQrCode: mFragment isDetached");
                }
            }
        };
        // Reuses the runnable first stored for this auth, so sendQrStatusToHippy below removes the
        // same object that was posted.
        Runnable runnable = getOrPutPollRunnable(auth, pollRunnable);
        FlowBizServiceProvider.getFlowBindService().pollBindServiceQrCodeById(cpId, bindType, bindSubType, auth)
                .subscribe(new FlowObserver<FlowBindServiceQrCodeStatus>() {
                    // Only pollRunnable is used; cpId and qrCodeData are ignored.
                    private void poll(Runnable pollRunnable, int cpId, String qrCodeData) {
                        mainHandler.postDelayed(pollRunnable, 3000);
                    }

                    @Override
                    public void onError(FlowBizErrorException e) {
                        poll(runnable, cpId, qrCodeData);
                    }

                    @Override
                    public void onSuccess(FlowBindServiceQrCodeStatus iqtBindServiceQrCodeStatus) {
                        if (iqtBindServiceQrCodeStatus.status == ServiceBindConstant.IqtQrCodeStatus.NO_SCAN.getVale()) {
                            poll(runnable, cpId, qrCodeData);
                        } else {
                            //更新是否绑定状态
                            if (iqtBindServiceQrCodeStatus.status == ServiceBindConstant.IqtQrCodeStatus.LOGGED.getVale()) {
                                updateBindStatus(cpId, ServiceBindConstant.IqtBindStatus.BIND.getVale());
                            }
                            sendQrStatusToHippy(runnable, cpId, iqtBindServiceQrCodeStatus.status, qrCodeData, "serviceBindingCodeStatus");
                        }
                    }
                });

    }

    /**
     * Stores pollRunnable only when no runnable exists for this auth, then returns the stored one.
     * Returns null once onDestroy has nulled the map. A null auth is accepted as a HashMap key.
     */
    private Runnable getOrPutPollRunnable(String qrCodeAuth, Runnable pollRunnable) {
        if (pollRunnables == null) {
            return null;
        }
        if (pollRunnables.get(qrCodeAuth) == null) {
            pollRunnables.put(qrCodeAuth, pollRunnable);
        }
        return pollRunnables.get(qrCodeAuth);
    }

    /**
     * 查询绑定方式
     */
    private void queryBindMode(HippyUserEvent event) {
        int cpId = event.params.getInt("cpId");
        int bindType = event.params.getInt("bindType");
        int bindSubType = event.params.getInt("bindSubType");
        // secondaryPage is passed as the bind mode and parentPageId as the exit flag; both are
        // read as ints from params.
        int bindMode = event.params.getInt("secondaryPage");
        int exitFlag = event.params.getInt("parentPageId");
        FlowBizServiceProvider.getFlowBindService().getBindServiceModeById(cpId, bindType, bindSubType, bindMode, exitFlag).subscribe(new FlowObserver<FlowBindServiceModeList>() {
            @Override
            public void onError(FlowBizErrorException e) {
                rejectWithError(e.getErrorMessage().getCodeInternal(), event.promise);
            }

            @Override
            public void onSuccess(FlowBindServiceModeList iqtBindServiceModeList) {
                HippyMap hippyMap = new HippyMap();
                // The whole mode list goes to the page as one JSON string under "result".
                hippyMap.pushString("result", GsonUtils.convert2String(iqtBindServiceModeList));
                event.promise.resolve(hippyMap);
            }
        });
    }

    /**
     * 查询所有绑定服务
     */
    private void queryBindService(HippyUserEvent event) {
        // cpId must be present and an Integer, because it is cast and then equals is called on it.
        Integer param = (Integer) event.params.get("cpId");
        //默认值表示查询全部
        if (param.equals(HippyPageFragment.defaultCpId)) {
            param = null;
        }
        //指定cpId
        if (param != null) {
            FlowBizServiceProvider.getFlowBindService().getBindServiceItemById(param).subscribe(new FlowObserver<FlowBindServiceListItemInfo>() {
                @Override
                public void onSuccess(FlowBindServiceListItemInfo iqtBindServiceListItemInfo) {
                    // Hides binding through BindingManager before answering. The single item is
                    // wrapped in a list so both branches send "service" as a JSON array.
                    BindingManager.getInstance().setBindingVisible(false);
                    HippyMap hippyMap = new HippyMap();
                    List<FlowBindServiceListItemInfo> iqtBindServiceList = new ArrayList<>();
                    iqtBindServiceList.add(iqtBindServiceListItemInfo);
                    hippyMap.pushObject("service", GsonUtils.convert2String(iqtBindServiceList));
                    event.promise.resolve(hippyMap);
                }

                @Override
                public void onError(FlowBizErrorException e) {
                    rejectWithError(e.getErrorMessage().getCodeInternal(), event.promise);
                }

            });
            // Returns so the query for all services below does not also run.
            return;
        }

        FlowBizServiceProvider.getFlowBindService().getAllBindService().subscribe(new FlowObserver<FlowBindServiceList>() {
            @Override
            public void onSuccess(FlowBindServiceList iqtBindServiceList) {
                BindingManager.getInstance().setBindingVisible(false);
                HippyMap hippyMap = new HippyMap();
                List<FlowBindServiceListItemInfo> list = new ArrayList<>();
                // When serviceList is null or empty, "service" is left out and the promise
                // resolves with an empty map.
                if (iqtBindServiceList.serviceList != null && !iqtBindServiceList.serviceList.isEmpty()) {
                    for (FlowBindServiceListItemInfo infoEntity : iqtBindServiceList.serviceList) {
                        list.add(infoEntity);
                    }
                    hippyMap.pushObject("service", GsonUtils.convert2String(list));
                }
                event.promise.resolve(hippyMap);
            }

            @Override
            public void onError(FlowBizErrorException e) {
                rejectWithError(e.getErrorMessage().getCodeInternal(), event.promise);
            }
        });
    }

    /**
     * Does nothing when the promise is null. Otherwise the rejection map carries errorCode and the
     * provider's page name.
     */
    private void rejectWithError(int errorCode, Promise promise) {
        if (promise != null) {
            HippyMap hippyMap = new HippyMap();
            hippyMap.pushInt("errorCode", errorCode);
            hippyMap.pushString("page", jsProvider.getPageName());
            promise.reject(hippyMap);
        }
    }
}
