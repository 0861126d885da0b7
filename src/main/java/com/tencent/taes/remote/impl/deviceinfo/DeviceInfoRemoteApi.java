/*
 * Serves device-info requests (device id, vehicle id, channel values, key) on top of a remote
 * device-info service. The constructor and every binderConnect register a callback with the
 * service. Requests made before the first callback are queued, each with an optional timeout
 * posted to a LogicHandler. When the callback arrives, onDeviceInfoChange stores either the error
 * or the values, marks the data ready and drains the queue in arrival order; later requests are
 * answered at once from those cached values. All shared state is guarded by mLock, and every
 * answer is posted to the request's own handler rather than called inline.
 */
package com.tencent.taes.remote.impl.deviceinfo;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import com.tencent.taes.TaesLogger;
import com.tencent.taes.remote.api.deviceinfo.IDeviceInfoApi;
import com.tencent.taes.remote.api.deviceinfo.IDeviceInfoService;
import com.tencent.taes.remote.api.deviceinfo.listener.IDeviceInfoChangeCallback;
import com.tencent.taes.remote.impl.BaseRemoteApi;
import com.tencent.taes.util.task.LogicHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeviceInfoRemoteApi
        extends BaseRemoteApi
        implements IDeviceInfoApi
{
    private static final String TAG = "DeviceInfoRemoteApi";
    private final Object mLock = new Object();
    /**
     * Set true by the first onDeviceInfoChange and never reset in this class, so later requests
     * skip the queue.
     */
    private boolean mDeviceInfoReady = false;

    /**
     * Requests waiting for the first device-info callback, in arrival order; read and written only
     * under mLock.
     */
    private ArrayList<IDeviceInfoApi.Request> mRequests = new ArrayList();
    /**
     * Holds entries only for queued requests with a finite positive timeout, so a lookup can
     * return null for queued requests too.
     */
    private Map<IDeviceInfoApi.Request, Runnable> mTimeoutRunnableMap = new HashMap();

    /**
     * Stays -1 until the first callback; notifyRequest treats only 0 as success.
     */
    private int mErrorCode = -1;
    private String mErrorMsg = null;
    private String mDeviceId;
    private String mVehicleId;
    private String mEncryptedChannel;
    private String mPlaintextChannel;
    private String mEncryptKey;

    /**
     * Binder stub handed to the service; incoming calls are forwarded to the private handler,
     * which takes mLock itself.
     */
    private IDeviceInfoChangeCallback mCallback = new IDeviceInfoChangeCallback.Stub()
    {
        public void onDeviceInfoChange(Bundle bundle)
                throws RemoteException
        {
            DeviceInfoRemoteApi.this.onDeviceInfoChange(bundle);
        }
    };

    private LogicHandler mLogicHandler = new LogicHandler();
    private IDeviceInfoService mBinder;


    public DeviceInfoRemoteApi(IBinder binder, IBinder remoteBinder) {
        super(binder, remoteBinder);
        // asInterface returns null for a null binder, which is why registerCallback checks for
        // null.
        mBinder = IDeviceInfoService.Stub.asInterface(binder);
        registerCallback();
    }
    private void registerCallback()
    {
        try
        {
            if (mBinder != null) {
                mBinder.registerDeviceInfoChangeCallback(mCallback, true);
            }
        }
        catch (RemoteException e)
        {
            // A failed registration is only logged; nothing retries until binderConnect supplies a
            // binder again.
            TaesLogger.logError("DeviceInfoRemoteApi","registerCallback",e);
        }
    }

    public void binderConnect(IBinder binder)
    {
        // Registers the callback with the new service before handing the binder to the base class.
        mBinder = IDeviceInfoService.Stub.asInterface(binder);
        registerCallback();
        super.binderConnect(binder);
    }

    public Pair<String, String> subscribeModuleBinder()
    {
        // Pairs the module name with the stub's class name.
        return new Pair("DeviceInfo", IDeviceInfoService.Stub.class.getName());
    }


    public void request(IDeviceInfoApi.Request request)
    {
        // The readiness check and the enqueue happen under the same lock as the drain in
        // onDeviceInfoChange; without it a request could be queued just after the drain and wait
        // until its timeout.
        synchronized (mLock)
        {
            TaesLogger.log("DeviceInfoRemoteApi","request() " + request + " mDeviceInfoReady:" + mDeviceInfoReady);
            if (mDeviceInfoReady) {
                notifyRequest(request);
            } else {
                enqueueRequest(request);
            }
            return;
        }
    }

    /**
     * Removing a request that is not queued does nothing; an answer already posted to its handler
     * still runs.
     */
    public void cancel(IDeviceInfoApi.Request request)
    {
        TaesLogger.log("DeviceInfoRemoteApi","cancel() " + request);
        synchronized (mLock)
        {
            cancelRequest(request);
            return;
        }
    }
    // 保存请求做超时检测
    private void enqueueRequest(final IDeviceInfoApi.Request request)
    {
        // The request is queued even without a timer: a timeout of 0 or less, or Long.MAX_VALUE,
        // waits until device info arrives.
        mRequests.add(request);
        long timeout = request.timeout();
        if ((timeout > 0L) && (timeout != Long.MAX_VALUE))
        {
            // Example: timeout() of 3000 posts this runnable 3000 ms later; if still queued it is
            // removed and failed with code 1 and "request timeout!".
            Runnable localCancelRunnable = new Runnable()
            {
                public void run()
                {
                    synchronized (mLock)
                    {
                        cancelRequest(request);
                        notifyFailure(request, 1, "request timeout!");
                        return;
                    }
                }
            };
            mTimeoutRunnableMap.put(request, localCancelRunnable);
            mLogicHandler.postDelayed(localCancelRunnable, timeout);
            return;
        }
    }
    // 取消掉超时检测和request
    private void cancelRequest(IDeviceInfoApi.Request request)
    {
        // Also stops the pending timeout runnable, so a cancelled request gets no timeout failure.
        mRequests.remove(request);
        Runnable runnable = mTimeoutRunnableMap.remove(request);
        if (runnable != null) {
            mLogicHandler.removeCallbacks(runnable);
        }
    }

    private IDeviceInfoApi.Request popRequest()
    {
        // Precondition: the list is non-empty, since remove(0) throws on an empty list; the drain
        // loop checks this first.
        IDeviceInfoApi.Request request = mRequests.remove(0);
        Runnable runnable = mTimeoutRunnableMap.remove(request);
        if (runnable != null) {
            mLogicHandler.removeCallbacks(runnable);
        }
        return request;
    }

    // 区分是否成功的返回
    private void onDeviceInfoChange(Bundle bundle)
    {
        TaesLogger.log("DeviceInfoRemoteApi","onDeviceInfoChange bundle:" + bundle);
        synchronized (mLock)
        {
            // Bundle.getInt yields 0 when the key is missing, so a bundle without a return code
            // counts as success.
            mErrorCode = bundle.getInt("KEY_RET_CODE");
            mDeviceInfoReady = true;
            if (mErrorCode != 0)
            {
                // The previously stored values are left in place, but they go unused while
                // mErrorCode is nonzero; a later successful callback overwrites them.
                mErrorMsg = bundle.getString("KEY_ERROR_MSG");
            }
            else
            {
                mDeviceId = bundle.getString("KEY_DEVICE_ID");
                mVehicleId = bundle.getString("KEY_VEHICLE_ID");
                mEncryptedChannel = bundle.getString("KEY_CHANNEL_ENCRYPTED");
                mPlaintextChannel = bundle.getString("KEY_CHANNEL_PLAINTEXT");
                mEncryptKey = bundle.getString("KEY_CHANNEL_ENCRYPT_KEY");
            }
            // Answers queued requests oldest first, and popRequest cancels each one's timeout as
            // it leaves the queue.
            while (!mRequests.isEmpty()) {
                notifyRequest(popRequest());
            }
            return;
        }
    }


    private void notifyRequest(IDeviceInfoApi.Request request)
    {
        TaesLogger.log("DeviceInfoRemoteApi","notifyRequest request:" + request + " mErrorCode:" + mErrorCode);
        // Called with mLock held, so the fields read here and by createResponse cannot change
        // mid-answer.
        if (mErrorCode == 0) {
            notifySuccess(request, createResponse());
        } else {
            // Code 2 marks a service-side error. Example: KEY_RET_CODE 5 with message "x" gives
            // "ERROR_INTERNAL: 5 ERROR_MSG: x".
            notifyFailure(request, 2, "ERROR_INTERNAL: " + mErrorCode + " ERROR_MSG: " + mErrorMsg);
        }
    }

    // 失败就返回失败
    private void notifyFailure(final IDeviceInfoApi.Request request, final int errorCode, final String msg)
    {
        // Posting runs the callback on the request's handler thread after the current code has
        // returned, so callbacks never run while mLock is held here.
        request.handler().post(new Runnable()
        {
            public void run()
            {
                // Logs mErrorCode as read when the runnable runs, which can differ from errorCode,
                // e.g. a timeout passes 1 while mErrorCode is still -1.
                TaesLogger.log("DeviceInfoRemoteApi","notifyFailure request:" + request + " mErrorCode:" + mErrorCode + " msg:" + msg);
                request.callback().onFailure(request, errorCode, msg);
            }
        });
    }


    // 成功就返回响应
    private void notifySuccess(final IDeviceInfoApi.Request request, final IDeviceInfoApi.Response response)
    {
        request.handler().post(new Runnable()
        {
            public void run()
            {
                TaesLogger.log("DeviceInfoRemoteApi","notifySuccess request:" + request + " response:" + response);
                request.callback().onResponse(request, response);
            }
        });
    }

    // 创建一个返回的类
    private IDeviceInfoApi.Response createResponse()
    {
        // Snapshots the cached fields at answer time; a later device-info callback does not change
        // a response already built.
        return new IDeviceInfoApi.Response.Builder().deviceId(mDeviceId).vehicleId(mVehicleId).encryptedChannel(mEncryptedChannel).plaintextChannel(mPlaintextChannel).encryptKey(mEncryptKey).build();
    }
}
