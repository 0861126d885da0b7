/*
 * Implements the server side of a policy service that arbitrates requests from client processes
 * and calls them back with a policy value. requestJudge makes a Response with a fresh task id and
 * hands the request to the subclass's handleRequest; addTask lets subclasses register a task in
 * four collections keyed by task id (id list, client names, listener wrappers, timed ClientRequest
 * records). stopJudge clears a task from all four and runs on client request, on client binder
 * death, or when a callback fails. notifyListener delivers a policy only when it differs from the
 * last one that client received. updateCurrentTask records which task currently holds the
 * arbitration.
 */
package com.tencent.taes.policy.server;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.tencent.taes.policy.PolicyLog;
import com.tencent.taes.policy.impl.ClientRequest;
import com.tencent.taes.policy.impl.TaskIdGenerator;
import com.tencent.taes.remote.api.policy.IPolicyService;
import com.tencent.taes.remote.api.policy.bean.Response;
import com.tencent.taes.remote.api.policy.listener.IPolicyListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 仲裁服务基类，实现整套仲裁流程的主要逻辑，并暴露相应接口供子类扩展
 */
@SuppressWarnings("ConstantConditions")
public abstract class AbsPolicyService extends IPolicyService.Stub {
    private static final String TAG = "AbsPolicyService";
    private static final boolean DEBUG = true;
    /**
     * Replaced on every requestJudge call, so while handleRequest runs it holds the Response that
     * this call will return.
     */
    protected Response mResponse;

    /**
     * 当前任务所对应类型
     */
    protected int currentType;
    /**
     * Overwritten with the Response's task id on every requestJudge, so the constructor's 1 only
     * matters before the first request.
     */
    protected int mTaskId;
    /**
     * Written under the service monitor in updateCurrentTask but read in log lines of other
     * methods; volatile makes the latest write visible to those reads.
     */
    protected volatile int currentTaskId;
    protected String currentClient;
    protected String currentTaskCallerDebugInfo;

    protected List<Integer> mClientTaskIds = new ArrayList<>();
    /**
     * Guarded by its own monitor in every access shown here, while the id list and the two
     * SparseArrays are protected only by whatever monitor the caller holds.
     */
    protected final List<ClientRequest> mClientRequestList = new ArrayList<>();
    /**
     * Both SparseArrays are keyed by task id and filled together in addTask.
     */
    protected SparseArray<PolicyListenerWrapper> mClientListenerArray = new SparseArray<>();
    protected SparseArray<String> mClientNameArray = new SparseArray<>();

    public AbsPolicyService() {
        currentType = 0;

        /*
        避免出现taskId 0
         */
        mTaskId = 1;
    }

    /**
     * 检查是否已存在相同客户端、相同类型的请求
     *
     * @param clientName  客户端名称
     * @param requestType 请求类型
     * @return true: 相同, false: 不相同
     */
    private boolean containsSameClientRequest(String clientName, int requestType) {
        // Linear scan under the list lock; clientName must be non-null or equals throws.
        synchronized (mClientRequestList) {
            for (ClientRequest clientRequest : mClientRequestList) {
                if (clientName.equals(clientRequest.clientName) && requestType == clientRequest.requestType) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 当前请求是否对应需要本地获取信息的类型
     *
     * @param type 请求类型
     * @return true：是  false： 不是
     */
    protected abstract boolean checkTypeInvalid(int type);

    /**
     * 获取对应类型的结果
     *
     * @param type   请求类型
     * @param taskId 任务ID
     * @return 对应类型的结果码
     */
    protected abstract int[] getPolicy(int type, int taskId);

    /**
     * 获取请求错误码
     *
     * @return 请求错误码
     */
    protected abstract int getRequestErrorCode();

    /**
     * 处理结果
     *
     * @param currentTaskId 当前获取的最新taskId
     * @param type          当前请求类型
     * @param policy        仲裁结果
     * @param oldTaskId     关联taskId
     * @param oldClient     关联Clients
     */
    protected abstract void handleCallback(int currentTaskId, int type, int policy, int oldTaskId, String oldClient);

    /**
     * 没有请求则重置当前类型
     */
    protected abstract void handleNext();

    /**
     * The task id comes from TaskIdGenerator, not from the mTaskId field, so ids stay unique
     * across requests.
     */
    private Response newResponse() {
        Response response = new Response();
        response.setTaskId(TaskIdGenerator.next());
        return response;
    }

    public void onCreate() {

    }

    public void onDestroy() {

    }

    /**
     * 子类应用请求，子类提供判定策略
     *
     * @param client            请求后，绑定信息，返回时原样回复
     * @param type              请求类型
     * @param listener          回调监听
     * @param callerDebugInfo   调试信息
     */
    protected abstract void handleRequest(String client, int type, IPolicyListener listener, String callerDebugInfo);

    /**
     * 子类特殊请求处理，子类提供判定策略
     *
     *
     * @param client           请求后，绑定信息，返回时原样回复
     * @param type             请求类型
     * @param policy           策略
     * @param oldTaskId        关联taskId
     * @param listener         回调监听
     * @param callerDebugInfo  调试信息
     */
    protected abstract void handleRequestTask(String client, int type, int policy, int oldTaskId,
                                              IPolicyListener listener, String callerDebugInfo);

    /**
     * 判断本次策略是否与上次回调的策略相同，默认返回false
     */
    protected boolean isSamePolicy(int requestType, int currentPolicy, int lastPolicy) {
        // With this default, the first-callback skip in notifyListener is never taken; only an
        // override that returns true enables it.
        return false;
    }

    /**
     * 将用户请求先缓存到客户端列表上，在做进一步判断
     *
     * @param client           请求后，绑定信息，返回时原样回复
     * @param type             请求类型
     * @param taskId           当前请求任务ID
     * @param listener         回调监听
     * @param callerDebugInfo  调试信息
     */
    protected void addTask(String client, int type, int taskId, @NonNull IPolicyListener listener, String callerDebugInfo) {
        // Registers the task in all four per-task collections; the wrapper's constructor also
        // links the client's binder so its death triggers stopJudge for this task.
        PolicyLog.debug(TAG, "addTask: " + client + ", type: " + valToStr(type) + ", tid: " + taskId);
        mClientTaskIds.add(taskId);
        mClientNameArray.put(taskId, client);
        mClientListenerArray.put(taskId, new PolicyListenerWrapper(taskId, type, listener));
        synchronized (mClientRequestList) {
            long currTime = SystemClock.elapsedRealtime();
            // Every request is appended to the list and kept until removeClientRequest removes it.
            mClientRequestList.add(new ClientRequest(taskId, type, client, callerDebugInfo, currTime));
        }
    }

    protected PolicyListenerWrapper getWrap(int taskId) {
        return mClientListenerArray.get(taskId);
    }

    /**
     * 回调数据给对应客户端
     *
     * @param tid    客户端请求后返回的任务ID
     * @param policy 回调给对应客户端的应用策略
     * @param curTid 当前仲裁中的任务ID
     */
    protected void notifyListener(int tid, int policy, int curTid) {
        // Example: a new wrapper has lastCallbackType -1, so a first call with policy 2 is
        // delivered and records 2, and a second call with 2 sends nothing. An unknown tid leaves
        // wrapper null, and the exception is caught below.
        try {
            PolicyListenerWrapper wrapper = mClientListenerArray.get(tid);
            if (isSamePolicy(wrapper.requestType, policy, wrapper.lastCallbackType)) {
                if (wrapper.initialSkip) {   //First time
                    wrapper.initialSkip = false;
                    return;
                }
            }
            PolicyLog.debug(TAG, "Notify tid=" + tid + ", client: " + mClientNameArray.get(tid) + ", policy: " + valToStr(policy) + " lastPolicy: " + valToStr(wrapper.lastCallbackType) + ", curType: " + curTid);
            // Only a change of policy reaches the client, which also clears the initial skip.
            if (wrapper.lastCallbackType != policy) {
                wrapper.initialSkip = false;
                wrapper.listener.onNotify(tid, policy, curTid);
                wrapper.lastCallbackType = policy;
            }
        } catch (Exception e) {
            // Any failure, whether a missing wrapper or a remote error from a dead client, removes
            // the task entirely.
            stopJudge(tid);
            PolicyLog.debug(TAG, "Notify failed: " + e.getMessage());
        }
    }

    /**
     * 注销客户端记录ID
     *
     * @param tid 客户端请求后返回的任务ID
     */
    protected void removeClientRequest(int tid) {
        // Removes every record with this id, not just the first.
        synchronized (mClientRequestList) {
            Iterator<ClientRequest> iterator = mClientRequestList.iterator();
            while (iterator.hasNext()) {
                ClientRequest request = iterator.next();
                if (request.taskId == tid) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Unlinking first means the death recipient cannot later fire stopJudge again for a task that
     * is already gone.
     */
    protected void removeWrapperSafely(int tid) {
        PolicyListenerWrapper wrapper = mClientListenerArray.get(tid);
        if (wrapper != null) {
            wrapper.unlinkDeath();
        }
        mClientListenerArray.remove(tid);
    }

    @Override
    public synchronized Response requestJudge(String clientName, int requestType, @NonNull IPolicyListener listener, String callerDebugInfo) {
        // Synchronized on the service instance, as are stopJudge and updateCurrentTask, so these
        // binder calls and death callbacks run one at a time.
        long startTime = SystemClock.elapsedRealtime();
        mResponse = newResponse();
        mTaskId = mResponse.getTaskId();
        PolicyLog.debug(TAG, "RequestJudge: " + clientName + ", tid=" + mTaskId + ", type=" + valToStr(requestType) + ", ctid=" + currentTaskId + ", curPkg=" + currentClient + ", callerDebugInfo=" + callerDebugInfo);
        handleRequest(clientName, requestType, listener, callerDebugInfo);
        PolicyLog.debug(TAG, "[TSPerf] request type:" + requestType + " id:" + mTaskId + " cost ~ " + (SystemClock.elapsedRealtime() - startTime));
        return mResponse;
    }

    @Override
    public synchronized void stopJudge(int taskId) {
        try {
            long startTime = SystemClock.elapsedRealtime();
            PolicyLog.debug(TAG, "stopJudge: " + mClientNameArray.get(taskId) + ", tid: " + taskId + ", curTid: " + currentTaskId + ", curType: " + valToStr(currentType));
            removeWrapperSafely(taskId);
            // The cast selects List.remove(Object), which removes the id value rather than the
            // element at index taskId.
            mClientTaskIds.remove((Object) taskId);
            removeClientRequest(taskId);
            mClientNameArray.remove(taskId);
            PolicyLog.debug(TAG, "[TSPerf] stop id:" + taskId + " cost ~ " + (SystemClock.elapsedRealtime() - startTime));
        } catch (Exception e) {
            PolicyLog.debug(TAG, "stopJudge failed: " + e.getMessage());
        }
    }

    /**
     * 选择客户端任务仲裁后，更新当前记录信息
     *
     * @param taskId 客户端请求后返回的任务ID
     * @param type   客户端请求后返回的请求类型
     */
    protected void updateCurrentTask(int taskId, int type, String callerDebugInfo) {
        // The name is taken from the registration, so it is null for a task that was never added
        // or was already stopped.
        updateCurrentTask(taskId, type, mClientNameArray.get(taskId), callerDebugInfo);
    }

    protected synchronized void updateCurrentTask(int taskId, int type, String clientName, String callerDebugInfo) {
        currentTaskId = taskId;
        currentType = type;
        currentClient = clientName;
        currentTaskCallerDebugInfo = callerDebugInfo;
        PolicyLog.debug(TAG, "updateCurrentTask, currentType: " + currentType + ", currentTaskId: " + currentTaskId + ", currentClient: " + currentClient);
    }

    protected abstract String valToStr(int value);

    /**
     * Per-task callback state: the client listener, the last policy it was sent and its binder
     * death link.
     */
    protected class PolicyListenerWrapper {
        IPolicyListener listener;
        int lastCallbackType;
        public int requestType;
        ClientDeathRecipient deathRecipient;
        boolean initialSkip = true;

        PolicyListenerWrapper(int taskId, int type, IPolicyListener listener) {
            this.listener = listener;
            // requestType records the type of the request this listener belongs to.
            requestType = type;
            // The -1 sentinel makes the first real policy count as a change, unless a policy value
            // itself equals -1.
            lastCallbackType = -1;
            try {
                IBinder binder = listener.asBinder();
                // If the client has already died, linkToDeath throws and the exception is only
                // logged, so no death notification will arrive for this task.
                if (binder != null) {
                    deathRecipient = new ClientDeathRecipient(taskId, type);
                    binder.linkToDeath(deathRecipient, 0);
                }
            } catch (RemoteException e) {
                PolicyLog.debug(TAG, "Client died, why? " + e.getMessage());
            }
        }

        /**
         * Listener and recipient are cleared only when the binder is non-null; the wrapper is
         * dropped from the array right after in removeWrapperSafely.
         */
        void unlinkDeath() {
            IBinder binder = listener.asBinder();
            if (binder != null) {
                binder.unlinkToDeath(deathRecipient, 0);
                deathRecipient = null;
                listener = null;
            }
        }

        @Override
        public String toString() {
            return "IPolicyListenerWrapper{" +
                    "listener=" + listener +
                    ", lastCallbackType=" + valToStr(lastCallbackType) +
                    '}';
        }
    }


    /**
     * Runs on a binder thread; since stopJudge is synchronized, cleanup waits for any request
     * already in progress.
     */
    private class ClientDeathRecipient implements IBinder.DeathRecipient {
        private int taskId;
        private int policyType;

        ClientDeathRecipient(int id, int type) {
            taskId = id;
            policyType = type;
        }

        @Override
        public void binderDied() {
            PolicyLog.debug(TAG, "Client Died! Info: tid=" + taskId + " type=" + policyType);
            stopJudge(taskId);
        }
    }
}
