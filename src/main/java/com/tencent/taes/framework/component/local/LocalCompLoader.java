/*
 * Loads one in-process component by creating its lifecycle class through reflection and stepping
 * it through stages 1, 2 and 3. Each stage runs after the previous one reports success through a
 * callback. Once stage 3 succeeds, the API-to-implementation class pairs from the config are
 * registered, state becomes 2 and the listener gets onSuccess. All of this runs on a HandlerThread
 * owned by this loader. getApi creates each implementation on first request and then returns the
 * cached instance. unload drops queued steps, posts stage 4 and clears the API maps.
 */
package com.tencent.taes.framework.component.local;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.taes.Log;
import com.tencent.taes.base.api.AbstractApi;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.interfaces.ICompLoader;
import com.tencent.taes.framework.local.lifecycle.api.TAESClientCompLifeCycleApi;
import com.tencent.taes.framework.parser.ComponentConfigInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地组件加载器
 */
public class LocalCompLoader implements ICompLoader {

    private ComponentConfigInfo configInfo;
    /**
     * 0 means not loaded or failed, 1 means the lifecycle was created and stage 1 started, and 2
     * means the APIs are registered.
     */
    private int state = 0;
    private Context appContext;
    /**
     * Stored by load; used on a failed lifecycle creation and after stage 3.
     */
    private Listener listener;

    /**
     * Holds at most one instance per API class, created on the first successful getApi call.
     */
    private Map<Class<?>, AbstractApi> apiInstances = new HashMap<>();
    /**
     * Filled only after stage 3 succeeds, so getApi gives 401 before then and after unload.
     */
    private Map<Class<?>, Class<? extends AbstractApi>> apiImpls = new HashMap<>();

    //内部工作Handle
    private HandlerThread workThread;
    private Handler workHandler;

    private TAESClientCompLifeCycleApi lifeCycleApi;

    public LocalCompLoader(Context context, ComponentConfigInfo config) {
        this.configInfo = config;
        this.appContext = context;
        // Every loader starts its own thread here, named from the component name.
        workThread = new HandlerThread(config.getName() + "_Thread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
    }

    @Override
    public <T> APIResult<T> getApi(Class<T> apiClass) {
        if (apiClass == null) {
            return APIResult.ofError(402);
        }
        // Locking on the Class object means concurrent first requests for one API create a single
        // instance; requests for different APIs do not block each other.
        synchronized (apiClass) {
            if (apiInstances.containsKey(apiClass)) {
                return APIResult.ofSuccess(apiClass.cast(apiInstances.get(apiClass)));
            }

            try {
                Class<? extends AbstractApi> absApiImpl = apiImpls.get(apiClass);
                if (absApiImpl != null) {
                    // newInstance needs an accessible no-argument constructor, and the cast fails
                    // if the implementation does not implement apiClass; both failures return 402.
                    T apiInstance = apiClass.cast(absApiImpl.newInstance());
                    apiInstances.put(apiClass, (AbstractApi) apiInstance);
                    return APIResult.ofSuccess(apiInstance);
                } else {
                    return APIResult.ofError(401);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return APIResult.ofError(402);
            }
        }

    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void load(Listener callback) {
        listener = callback;
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the work thread and uses the lifecycle class name from the config.
                lifeCycleApi = createLifeCycleApi(configInfo.getLifecycleImpCls());
                if (lifeCycleApi != null) {
                    state = 1;
                    lifeCycleApi.setContext(appContext);
                    lifeCycleApi.setCallBack(lifeCycleCallBack);
                    // Only stage 1 is started here; lifeCycleCallBack moves on to later stages.
                    lifeCycleApi.notifyCycle(1, null);
                } else {
                    state = 0;
                    if (listener != null) {
                        // Sent when the lifecycle class is missing, cannot be instantiated or is
                        // not a TAESClientCompLifeCycleApi.
                        listener.onFail(-10001);
                    }
                }
            }
        });
    }

    @Override
    public void unload() {
        // Drops pending steps posted before this call.
        workHandler.removeCallbacksAndMessages(null);
        // Stage 4 is posted after the queue is cleared, so it is not dropped, and it runs only if
        // a lifecycle object exists.
        notifyLifeCycle(4, null);
        state = 0;
        // The maps are cleared at once here, and the stage 4 callback clears them again.
        apiInstances.clear();
        apiImpls.clear();
    }


    private void notifyLifeCycle(final int cycleId, final Bundle data) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("LocalCompLoader", "notifyLifeCycle cycleId:" + cycleId);
                // This is null when load never ran or lifecycle creation failed, and then the
                // stage is skipped.
                if (lifeCycleApi != null) {
                    lifeCycleApi.notifyCycle(cycleId, data);
                }
            }
        });
    }

    //生命周期按 1→2→3 依次推进，3 完成后注册接口，4 时清空接口
    private TAESClientCompLifeCycleApi.CallBack lifeCycleCallBack = new TAESClientCompLifeCycleApi.CallBack() {
        // A non-zero errCode ends the chain: no later stage is posted, state stays 1 and the
        // listener is not called.
        @Override
        public void onCallBack(int cycleId, int errCode, String errMsg) {
            if (errCode == 0) {
                switch (cycleId) {
                    case 1:
                        notifyLifeCycle(2, null);
                        break;
                    case 2:
                        notifyLifeCycle(3, null);
                        break;
                    case 3:
                        // Registration and the switch to state 2 are posted to the work thread, so
                        // they run after any steps already queued there.
                        workHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                registerSupportFeatures(configInfo.getSupportFeatures());
                                state = 2;
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            }
                        });
                        break;
                    case 4:
                        apiInstances.clear();
                        apiImpls.clear();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private TAESClientCompLifeCycleApi createLifeCycleApi(String lifecycleName) {
        try {
            return (TAESClientCompLifeCycleApi) Class.forName(lifecycleName).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void registerSupportFeatures(List<ComponentConfigInfo.SupportFeaturesBean> supportFeatures) {
        // A class that cannot be found skips only its own entry; the other pairs are still
        // registered.
        for (ComponentConfigInfo.SupportFeaturesBean bean : supportFeatures) {
            try {
                Class apiCls = Class.forName(bean.getApi());
                Class implCls = Class.forName(bean.getApiImpl());
                // No check is made here that the implementation fits the API; a mismatch shows up
                // in getApi as 402.
                apiImpls.put(apiCls, implCls);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
