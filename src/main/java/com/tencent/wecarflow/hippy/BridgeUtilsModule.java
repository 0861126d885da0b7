/*
 * Exposes native functions to Hippy JS under the module name "BridgeUtilsModule". Most calls are
 * wrapped in a HippyUserEvent and posted on the default EventBus, carrying the event type, the JS
 * params, the JS promise where there is one, and the engine tag from setEngineTag. Subscribers can
 * then tell which engine sent each event. The remaining methods forward straight to the network
 * bridge, FlowRouter, LogUtils, the report helpers and the profiling daemons. Until setEngineTag
 * runs, mTag is null, so events posted before then carry a null tag rather than the event's
 * default empty string.
 */
package com.tencent.wecarflow.hippy;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;
import com.tencent.wecarflow.hippy.net.HippyNetworkBridge;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PressedKeyTracker;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.profile.pagevisit.ProfileDaemon;
import com.tencent.wecarflow.report.CommonReportParams;
import com.tencent.wecarflow.report.EventProxy;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@HippyNativeModule(name = "BridgeUtilsModule")
@Keep
public class BridgeUtilsModule extends HippyNativeModuleBase {
    private static final String TAG = "BridgeUtilsModule";
    private static final String TEST_TAG = "TestRefModule";

    /**
     * Engine tag copied onto every posted event; null until setEngineTag is called.
     */
    private String mTag;

    public BridgeUtilsModule(HippyEngineContext context) {
        super(context);
    }

    public void setEngineTag(String tag) {
        mTag = tag;
    }

    /**
     * Turns a HippyMap carrying a "classDesc" entry into an instance of the class named there. The
     * entry is removed, the rest of the map is serialised to JSON, and GsonUtils converts it to
     * that class. Any other value is returned as is. So is the map itself when the class lookup
     * fails, the conversion throws or the conversion returns null. In those cases the map has
     * already lost its "classDesc" entry.
     */
    private Object parseHippyMap2Class(Object obj) {
        if (obj != null) {
            Class clazz = obj.getClass();
            // The cast below relies on this check; an instance of a HippyMap subclass fails it and
            // is returned unchanged.
            if (clazz.isAssignableFrom(HippyMap.class)) {
                HippyMap map = (HippyMap) obj;
                if (map.containsKey("classDesc")) {
                    try {
                        clazz = Class.forName(map.getString("classDesc"));
                        // Removed before serialising so the class name does not end up as a JSON
                        // field of the target object.
                        map.remove("classDesc");
                        String jsonStr = map.toJSONObject().toString();
                        Object dataObj = GsonUtils.convert2Object(jsonStr, clazz);
                        if (dataObj != null) {
                            return dataObj;
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }
        return obj;
    }

    /**
     * A null params map rejects the promise at once with null. Otherwise the "type" entry becomes
     * the event type, and the promise rides on the event unsettled, for whoever handles the event.
     */
    @HippyMethod(name = "callNativeWithPromise")
    public void callNativeWithPromise(HippyMap params, Promise promise) {
        if (params == null) {
            promise.reject(null);
        } else {
            int eventType = params.getInt("type");
            HippyUserEvent hippyUserEvent = new HippyUserEvent(eventType);
            hippyUserEvent.setPromise(promise);
            hippyUserEvent.setParams(params);
            hippyUserEvent.setTag(mTag);
            org.greenrobot.eventbus.EventBus.getDefault().post(hippyUserEvent);
        }
    }

    @HippyMethod(name = "cancelNetRequest")
    public void cancelNetRequest(String requestId) {
        HippyNetworkBridge.cancelRequest(requestId);
    }

    /**
     * Posts an event with only a type and tag: no params and no promise.
     */
    @HippyMethod(name = "commonInvoke")
    public void commonInvoke(int type) {
        LogUtils.info(TAG, "commonInvoke:" + type);
        HippyUserEvent hippyUserEvent = new HippyUserEvent(type);
        hippyUserEvent.setTag(mTag);
        org.greenrobot.eventbus.EventBus.getDefault().post(hippyUserEvent);
    }

    /**
     * Maps JS log levels onto LogUtils: 0 is debug, 2 is warn, 3 is verbose and 4 is error. Every
     * other value, 1 included, logs at info; for example, level 7 goes to info.
     */
    @HippyMethod(name = "log")
    public void log(String msg, int level) {
        switch (level) {
            default:
                LogUtils.info(TAG, msg);
                break;
            case 0:
                LogUtils.debug(TAG, msg);
                break;
            case 4:
                LogUtils.error(TAG, msg);
                break;
            case 2:
                LogUtils.warn(TAG, msg);
                break;
            case 3:
                LogUtils.verbose(TAG, msg);
                break;
        }
    }

    /**
     * Same event as callNativeWithPromise but without a promise. Unlike that method, it reads
     * params with no null check, so params must be non-null.
     */
    @HippyMethod(name = "mapInvoke")
    public void mapInvoke(HippyMap params) {
        LogUtils.info(TAG, "mapInvoke:" + params);
        int eventType = params.getInt("type");
        HippyUserEvent hippyUserEvent = new HippyUserEvent(eventType);
        hippyUserEvent.setParams(params);
        hippyUserEvent.setTag(mTag);
        org.greenrobot.eventbus.EventBus.getDefault().post(hippyUserEvent);
    }

    @HippyMethod(name = "netRequest")
    public void netRequest(String model, String funName, HippyMap params, Promise promise) {
        HippyNetworkBridge.sendRequest(model, funName, params, promise);
    }

    /**
     * Action 1 pops the current page and ignores page and pageArgs. Any other action navigates to
     * page, and an empty page only logs an error. Each argument goes through parseHippyMap2Class.
     * For example, an argument {"classDesc":"a.B","x":1} reaches the page as an a.B object built
     * from {"x":1}. A plain string argument arrives unchanged.
     */
    @HippyMethod(name = "router")
    public void router(int action, String page, HippyMap pageArgs) {
        LogUtils.info(TAG, "router action, eventType : " + action + " ,page : " + page + " ,params : "
                + pageArgs);
        if (action == 1) {
            FlowRouter.getInstance().pop();
        } else {
            if (TextUtils.isEmpty(page)) {
                LogUtils.error(TAG, "router page is null");
                return;
            }
            Map<String, Object> params = new HashMap<>();
            if (pageArgs != null) {
                for (Map.Entry<String, Object> entry : pageArgs.entrySet()) {
                    Object value = entry.getValue();
                    params.put(entry.getKey(), parseHippyMap2Class(value));
                }
            }
            // Navigation uses the context from ContextHolder2, not the engine's context.
            FlowRouter.getInstance().navigate(ContextHolder2.getContext(), page, params);
        }
    }

    @HippyMethod(name = "setCurPage")
    public void setCurPage(String pageName) {
        CommonReportParams.setCurPage(pageName);
    }

    /**
     * A shown dialog is marked as a pressed key in PressedKeyTracker under its int id; a hidden
     * one releases that id.
     */
    @HippyMethod(name = "setCurrentDialog")
    public void setCurrentDialog(int dialog, boolean isShow) {
        if (isShow) {
            PressedKeyTracker.markKeyPressed(dialog);
        } else {
            PressedKeyTracker.releaseKey(dialog);
        }
    }

    /**
     * Drops the event silently when eventId is empty or maps is null. Every value is flattened
     * with String.valueOf, so a null value is sent as "null" and nested maps as their toString
     * text.
     */
    @HippyMethod(name = "userEvent")
    public void userEvent(String eventId, HippyMap maps) {
        if (!TextUtils.isEmpty(eventId)) {
            if (maps != null) {
                Set<Map.Entry<String, Object>> cmds = maps.entrySet();
                HashMap<String, String> map = new HashMap<>();
                for (Map.Entry<String, Object> entry : cmds) {
                    try {
                        // A failure on one entry is logged and skipped, so the remaining entries
                        // are still sent.
                        map.put(entry.getKey(), String.valueOf(entry.getValue()));
                    } catch (Throwable t) {
                        LogUtils.error(TAG, t.getMessage());
                    }
                }
                EventProxy.postEvent(eventId, map);
            }
        }
    }

    @HippyMethod(name = "sendProfileEvent")
    public void sendProfileEvent(String profileName, String eventId, long startTime) {
        ProfileDaemon.sendEventWithDelay(profileName, eventId, startTime);
    }

    /**
     * Only start events are recorded; stop events are just logged. pageName must be non-null when
     * isStart is true, because endsWith is called on it.
     */
    @HippyMethod(name = "sendPlayStateEvent")
    public void sendPlayStateChangeEvent(String pageName, boolean isStart, long time) {
        LogUtils.info(TAG, "sendPlayStateChangeEvent: " + pageName + "/" + isStart + "/" + time);
        if (isStart) {
            // Pages whose name ends in "IStateMinibarBase" are timed under id 100003, all others
            // under 100004.
            if (pageName.endsWith("IStateMinibarBase")) {
                PlayCostDaemon.recordTiming(100003,
                        pageName, time);
            } else {
                PlayCostDaemon.recordTiming(100004,
                        pageName, time);
            }
        }
    }
}
