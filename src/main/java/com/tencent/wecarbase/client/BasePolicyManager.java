/*
 * Client-side base for policy requests: it submits requests to run a given type on behalf of this
 * app's package name, and routes the service's asynchronous verdicts to the caller's callback. The
 * connection comes through the action passed to BaseManager. init records the package name, and
 * onServiceConnectedOk wraps the binder. Each requestJudge overload sends the request with one
 * shared listener and stores the caller's callback under the task id that comes back. When the
 * listener is notified, it looks that id up and invokes the callback's interface; stopJudge and a
 * disconnect remove entries. Requests made while disconnected return null.
 */
package com.tencent.wecarbase.client;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import com.tencent.wecarbase.policy.PolicyListener;
import com.tencent.wecarbase.policy.PolicyService;
import com.tencent.wecarbase.policy.Response;
import com.tencent.wecarbase.utils.LogUtils;

/**
 * 策略管理基类
 */
abstract class BasePolicyManager extends BaseManager {

    private static final String TAG = "BasePolicyManager";
    /**
     * When true, request and stop durations are logged under a [TSPerf] tag; being a compile-time
     * constant, the branch is fixed at build time.
     */
    private static final boolean DEBUG_PERF = true;

    // 客户端当前包名
    private String appName = "";
    // 策略服务对象
    private PolicyService mPolicyService;
    // 策略回调用户保存回调列表
    private SparseArray<IPolicyBaseCallback> mCallbackList = new SparseArray<>();

    BasePolicyManager(String action) {
        super(action);
    }

    /**
     * A single listener instance goes with every request, and the service reports back through it
     * with a task id, so dispatch only works for ids already stored in mCallbackList.
     */
    private PolicyListener mPolicyListener = new PolicyListener.PolicyListenerStub() {

        @Override
        public void onNotify(int taskId, int ret, int curType) throws RemoteException {
            LogUtils.d(TAG, "onNotify tid= " + taskId + " ret=" + ret + " curType=" + curType);
            IPolicyBaseCallback callback;
            // The lookup is locked because requestJudge, stopJudge and disconnect change the array
            // from other threads; the callback itself runs after the lock is released.
            synchronized (mCallbackList) {
                callback = mCallbackList.get(taskId);
            }
            // Dispatch goes by runtime type, and an unknown or removed id yields null, which
            // matches no branch and is dropped. Example: task 7 registered with an
            // IPolicyCallback2 receives onNotify(7, ret); only IPolicyCallback3 receives curType.
            if (callback instanceof IPolicyCallBack) {
                ((IPolicyCallBack) callback).onNotify(ret);
            } else if (callback instanceof IPolicyCallback2) {
                ((IPolicyCallback2) callback).onNotify(taskId, ret);
            } else if (callback instanceof IPolicyCallback3) {
                ((IPolicyCallback3) callback).onNotify(taskId, ret, curType);
            }
        }

        @Override
        public boolean isConnect() {
            // The client always reports itself as connected.
            return true;
        }
    };

    @Override
    protected void onServiceConnectedOk(IBinder service) {
        // Until this runs, mPolicyService is null and every requestJudge returns null.
        mPolicyService = PolicyService.PolicyServiceStub.asInterface(service);
        LogUtils.fd(TAG, appName + " onServiceConnectOk: " + service.toString());
    }

    @Override
    protected void dispose() {
    }

    @Override
    protected void onServiceDisconnected(ComponentName name) {
        // Clearing means callbacks still pending from the old connection will never be notified.
        mPolicyService = null;
        synchronized (mCallbackList) {
            mCallbackList.clear();
        }
        LogUtils.fd(TAG, appName + " onServiceDisconnect");
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // appName identifies this client in every request, so init must run before requestJudge or
        // the request carries the field's initial value instead of the package name.
        appName = context.getPackageName();
    }

    /**
     * 向类型为type的服务提出运行申请，不同的type代表不同的服务类型，申请结果通过回调方式通知， callback不能为空
     */
    public Response requestJudge(int type, IPolicyCallBack callback) {
        try {
            long requestStartTime = SystemClock.elapsedRealtime();
            LogUtils.d(TAG, "requestJudge type=" + type + ", app=" + appName);
            // A null result means not connected or a remote failure, so callers must handle null.
            if (mPolicyService == null) {
                return null;
            }
            Response response = mPolicyService.request(appName, type, mPolicyListener);
            if (response != null) {
                synchronized (mCallbackList) {
                    // The key is the service-assigned task id; if an id is reused, SparseArray.put
                    // replaces the earlier callback.
                    mCallbackList.put(response.getTaskId(), callback);
                }
                if (DEBUG_PERF) {
                    // Example: a start of 1000 and an end of 1012 log "cost ~ 12" milliseconds of
                    // elapsed realtime.
                    long requestEndTime = SystemClock.elapsedRealtime();
                    Log.d(TAG,
                            "[TSPerf] request id:" + response.getTaskId() + " type:" + type
                                    + " cost ~ " + (requestEndTime - requestStartTime));
                }
            }

            // The caller keeps the returned task id to pass to stopJudge later.
            return response;
        } catch (RemoteException e) {
            LogUtils.e(TAG, "requestJudge failed:", e);
        }
        return null;
    }

    /**
     * 向类型为type的服务提出运行申请，不同的type代表不同的服务类型，申请结果通过回调方式通知，callback不能为空
     */
    public Response requestJudge(int type, IPolicyCallback2 callback) {
        // Same flow as the IPolicyCallBack overload; only the stored callback type and the perf
        // label differ.
        try {
            long requestStartTime = SystemClock.elapsedRealtime();
            LogUtils.d(TAG, "Request judge type=" + type + ", client=" + appName);
            if (mPolicyService == null) {
                return null;
            }
            Response response = mPolicyService.request(appName, type, mPolicyListener);
            if (response != null) {
                synchronized (mCallbackList) {
                    mCallbackList.put(response.getTaskId(), callback);
                }
                if (DEBUG_PERF) {
                    long requestEndTime = SystemClock.elapsedRealtime();
                    Log.d(TAG,
                            "[TSPerf] request2 id:" + response.getTaskId() + " type:" + type
                                    + " cost ~ " + (requestEndTime - requestStartTime));
                }
            }

            return response;
        } catch (RemoteException e) {
            LogUtils.e(TAG, "Request judge failed:", e);
        }
        return null;
    }

    /**
     * 向类型为type的服务提出运行申请，不同的type代表不同的服务类型，申请结果通过回调方式通知，callback不能为空
     */
    public Response requestJudge(int type, IPolicyCallback3 callback) {
        // Same flow again, storing an IPolicyCallback3 so that notifications also carry curType.
        try {
            long requestStartTime = SystemClock.elapsedRealtime();
            LogUtils.d(TAG, "Request judge type=" + type + ", client=" + appName);
            if (mPolicyService == null) {
                return null;
            }
            Response response = mPolicyService.request(appName, type, mPolicyListener);
            if (response != null) {
                synchronized (mCallbackList) {
                    mCallbackList.put(response.getTaskId(), callback);
                }
                if (DEBUG_PERF) {
                    long requestEndTime = SystemClock.elapsedRealtime();
                    Log.d(TAG,
                            "[TSPerf] request3 id:" + response.getTaskId() + " type:" + type
                                    + " cost ~ " + (requestEndTime - requestStartTime));
                }
            }
            return response;
        } catch (RemoteException e) {
            LogUtils.e(TAG, "Request judge failed:", e);
        }
        return null;
    }

    /**
     * 停止一个judge
     */
    public void stopJudge(int taskId) {
        try {
            long requestStartTime = SystemClock.elapsedRealtime();
            if (mPolicyService != null) {
                mPolicyService.stop(taskId);
            }
            if (DEBUG_PERF) {
                long requestEndTime = SystemClock.elapsedRealtime();
                Log.d(TAG,
                        "[TSPerf] stop " + taskId + " cost ~ "
                                + (requestEndTime - requestStartTime));
            }
        } catch (RemoteException e) {
            LogUtils.e(TAG, "Stop judge failed: ", e);
        } finally {
            // Running in finally removes the callback even when the service is absent or the
            // remote stop throws, so no later notification for this id reaches the caller.
            synchronized (mCallbackList) {
                mCallbackList.remove(taskId);
            }
        }
    }

    /**
     * 获取系统状态，debug接口
     */
    public String dumpState() {
        try {
            if (mPolicyService != null) {
                return mPolicyService.dump();
            }
        } catch (RemoteException e) {
            LogUtils.e(TAG, "dumpState failed:", e);
        }
        // Returned when disconnected or when the remote dump fails.
        return "N/A";
    }
}
