/*
 * Records user-data traces by calling the framework's extended method, and buffers them until the
 * framework is ready. The private constructor registers an init listener. On success the listener
 * sets mInited and flushes the buffer; on failure it schedules init again. traceUserData sends a
 * trace at once when mInited is true and otherwise pushes it into a bounded deque, which push and
 * syncMessage share under the instance lock.
 */
package com.tencent.taes.userdata;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.tencent.taes.Log;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.userdata.dao.UserDataTrace;
import com.tencent.taes.util.ThreadPool;

import java.util.ArrayDeque;

/**
 * 用户数据记录的客户端，用于发起记录的调用
 */
@Keep
public class UserDataTraceClient {
    private static final String TAG = "UserDataTraceClient";
    /**
     * Cap on buffered traces; once 500 are held, each new one drops the oldest.
     */
    private static final int BUFFER_SIZE = 500;
    private static class ClientHolder {
        private static final UserDataTraceClient INSTANCE = new UserDataTraceClient();
    }

    private ArrayDeque<UserDataTrace> mMessageBuffer = new ArrayDeque<>();

    /**
     * Changed only by the framework listener; it decides whether traces are sent or buffered.
     */
    private boolean mInited = false;

    private UserDataTraceClient() {
        init();
    }

    private void init() {
        Log.d(TAG, "init");
        try {
            TAESFrameworkManager.getInstance().registerInitListener(taesCommonListener);
        } catch (Throwable e) {
            // A failure to register is only logged, and this path schedules no retry.
            Log.e(TAG, "init error " + e.getMessage(), e);
        }
    }

    private TAESCommonListener taesCommonListener = new TAESCommonListener() {
        @Override
        public void onSuccess() {
            TAESFrameworkManager.getInstance().unregisterInitListener(this);
            // Set before syncMessage, because syncMessage sends nothing while mInited is false.
            mInited = true;
            syncMessage();
        }

        @Override
        public void onFail(int i, String s) {
            TAESFrameworkManager.getInstance().unregisterInitListener(this);
            // retry runs init again after 5000 ms, which registers this same listener again.
            retry();
            mInited = false;
        }
    };

    /**
     * Synchronized like syncMessage, so push and syncMessage never run together from different
     * threads.
     */
    private synchronized void push(UserDataTrace message) {
        // For example, with 500 traces held, the oldest is removed before the new one is appended,
        // so the size stays at 500.
        if (mMessageBuffer.size() >= BUFFER_SIZE) {
            mMessageBuffer.removeFirst();
        }
        mMessageBuffer.offerLast(message);
        // If initialization finished while this trace was being built, this flush sends it instead
        // of leaving it in the buffer.
        if (mInited) {
            syncMessage();
        }
    }

    private void retry() {
        ThreadPool.runUITaskDelay(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "initDeviceShadowFailReTry");
                init();
            }
        }, 5000);
    }

    private synchronized void syncMessage() {
        Log.d(TAG, "syncMessage");
        if (mInited && mMessageBuffer.size() != 0) {
            // Because mInited is true here, each traceUserData call takes the direct Bundle path
            // instead of pushing into the deque being iterated; the deque is cleared only after
            // every entry has been sent.
            for (UserDataTrace message : mMessageBuffer) {
                traceUserData(message.getPackName(), message.getOperateType(), message.getDataType(), message.getDataItem(), message.getTransportTarget(), message.getIntentDes());
            }
            mMessageBuffer.clear();
        }
    }

    public static synchronized UserDataTraceClient getInstance() {
        return ClientHolder.INSTANCE;
    }

    /**
     * @param operateType    对应接口定义
     * @param dataType       个人敏感信息定义
     * @param dataItem       具体数据内容
     * @param transportTarget 传输的目标
     * @param intentDes      操作方式和意图
     */
    public void traceUserData(String packName, String operateType, String dataType, String dataItem, String transportTarget, String intentDes) {
        // The method key is the prefix plus insert, i.e. userDataTrace_insert; the other keys
        // carry the six arguments unchanged.
        if (mInited) {
            Bundle bundle = new Bundle();
            bundle.putString("method", UserDataConstant.EXT_METHOD_USER_DATA_PREFIX + UserDataConstant.EXT_METHOD_USER_DATA_INSERT);
            bundle.putString("pkgName", packName);
            bundle.putString("operateType", operateType);
            bundle.putString("dataType", dataType);
            bundle.putString("dataItem", dataItem);
            bundle.putString("transportTarget", transportTarget);
            bundle.putString("intentDes", intentDes);
            TAESFrameworkManager.getInstance().callExtMethod(bundle, true);
        } else {
            UserDataTrace message = new UserDataTrace();
            message.setPackName(packName);
            message.setOperateType(operateType);
            message.setDataType(dataType);
            message.setDataItem(dataItem);
            message.setTransportTarget(transportTarget);
            message.setIntentDes(intentDes);
            push(message);
        }
    }

    public void exportData2Sdcard() {

        // Unlike traceUserData, an export requested before initialization is dropped, not
        // buffered.
        if (mInited) {
            Bundle bundle = new Bundle();
            bundle.putString("method", UserDataConstant.EXT_METHOD_USER_DATA_PREFIX + UserDataConstant.EXT_METHOD_USER_DATA_EXPORT_SDCARD);
            TAESFrameworkManager.getInstance().callExtMethod(bundle, true);
        }

    }

}
