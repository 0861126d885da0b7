/*
 * Connects the Hippy JS page to the sound-effect service. onUserEvent sends each invokeType code
 * to a handler that either resolves the event's promise with a HippyMap or enables or disables an
 * effect. Construction starts asynchronous initialisation, and its success callback fills the
 * shared owned and unowned lists and effectInitialized. The callback then pushes the current
 * effect and the list to the page as events. onCreate adds a bridge listener and onDestroy removes
 * it, so the two calls belong together.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.util.Log;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.wecarflow.bizsdk.bean.FlowSoundEffectItemBean;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowObserver;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.playback.SoundEffectBridge;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @ClassName : SoundEffectJsInterface
 */
public class SoundEffectJsInterface implements JsInterface {

    /**
     * Fragment that receives the outgoing map events; it is taken from the provider in the
     * constructor.
     */
    private final HippyContainerFragment eventSender;
    private final JsBaseProviderImpl jsProvider;

    /**
     * Kept as a field so that onDestroy removes the same instance that onCreate added.
     */
    private SoundEffectBridge.EffectChangeListener soundEffectListener;
    /**
     * Set only by the init success callback; until then handleQueryEffectBean resolves null.
     */
    boolean effectInitialized = false;
    /**
     * Null until classifyRecommendedEffects runs; after that it holds the configured effects that
     * the bridge does not support.
     */
    private List<FlowSoundEffectItemBean> unownedEffectList;
    /**
     * Null until classification; after that it holds the configured effects that the bridge
     * supports.
     */
    private List<FlowSoundEffectItemBean> ownedEffectList;

    public SoundEffectJsInterface(JsBaseProviderImpl jsProvider) {
        // Initialisation is asynchronous, so both lists stay null until its success callback runs.
        initEffects();
        this.jsProvider = jsProvider;
        eventSender = jsProvider.getFragment();
    }

    private void disableEffect() {
        FlowBizServiceProvider.getFlowSoundEffect().disableSoundEffect();
    }

    private int getCurrentEffectId() {
        return FlowBizServiceProvider.getFlowSoundEffect().getCurrentSoundEffectID();
    }

    private FlowSoundEffectItemBean getCurrentEffectBean() {
        return FlowBizServiceProvider.getFlowSoundEffect().getCurrentSoundEffectBean();
    }

    private HippyMap buildEffectListMap() {
        // Before classification both lists are null, so callers receive null instead of an empty
        // list.
        if(ownedEffectList == null && unownedEffectList == null) {
            return null;
        }
        HippyMap retMap = new HippyMap();
        HippyArray retArray = new HippyArray();
        // Owned entries come first with canEdit true, then unowned ones with canEdit false. For
        // example, owned [5] and unowned [3] give [{id 5, canEdit true}, {id 3, canEdit false}].
        for(FlowSoundEffectItemBean bean : ownedEffectList){
            HippyMap map = buildEffectMap(bean, true);
            retArray.pushMap(map);
        }
        for(FlowSoundEffectItemBean bean : unownedEffectList){
            HippyMap map = buildEffectMap(bean, false);
            retArray.pushMap(map);
        }
        retMap.pushArray("effectList", retArray);
        LogUtils.info("SoundEffectJsInterface", "getSoundEffectListToHippy--" + retArray.size());
        return retMap;
    }

    private void initEffects() {
        LogUtils.info("SoundEffectJsInterface", "initSoundEffect: ");
        // Errors are only logged, so effectInitialized stays false, the lists stay null and later
        // queries resolve null.
        FlowBizServiceProvider.getFlowSoundEffect().initSoundEffect().subscribe(
                new FlowObserver<Integer>() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        LogUtils.info("SoundEffectJsInterface", "onResourceHandleFailed, onError, code:" + e.getErrorCode());
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        LogUtils.info("SoundEffectJsInterface",
                                "onResourceHandleSuccess");
                        // The order matters: the flag is set first so that queries succeed, and
                        // the lists are built before notifyEffectList reads them.
                        effectInitialized = true;
                        notifyEffectedBean();
                        classifyRecommendedEffects();
                        notifyEffectList();
                    }
                });
    }

    private void classifyRecommendedEffects(){
        List<FlowSoundEffectItemBean> effectItems =
                FlowBizServiceProvider.getFlowSoundEffect().getRecommendSoundEffectList();
        // Both lists are replaced rather than appended to, so classifying again does not duplicate
        // entries.
        unownedEffectList = new ArrayList<FlowSoundEffectItemBean>();
        ownedEffectList = new ArrayList<FlowSoundEffectItemBean>();
        // A set gives the membership test, and repeated ids in the config collapse into one.
        Set<Integer> enabledEffects = new HashSet<Integer>();
        enabledEffects.addAll(
                MusicConfigManager.getInstance().getMusicStatusConfigBean().getEnabledEffectId());
        for(int i = 0; i < effectItems.size(); i++) {
            FlowSoundEffectItemBean bean = effectItems.get(i);
            // Effects missing from the configured set are dropped from both lists. For example,
            // recommended ids 3, 4 and 5 with enabled {3, 5}, where the bridge supports 5, give
            // owned [5] and unowned [3], and 4 is omitted.
            if(!enabledEffects.contains(bean.id)){
                continue;
            }
            LogUtils.info("SoundEffectJsInterface", "initData effectItems: "
                    + "{name:" + bean.name + ", id:" + bean.id
                    + ", backImageLink:" + bean.backImageLink
                    + ", detailIconLink:" + bean.detailIconLink
                    + ", listNamingIconLink:" + bean.listNamingIconLink
                    + ", shareImageLink:" + bean.shareImageLink
                    + ", listIconLink:" + bean.listIconLink + "}");
            // Effects the bridge supports are listed first and marked editable
            if(SoundEffectBridge.getInstance().isSupportedEffect(bean.id)){
                ownedEffectList.add(bean);
            }
            else{
                unownedEffectList.add(bean);
            }
        }
    }

    private boolean isEffectEnabled() {
        return FlowBizServiceProvider.getFlowSoundEffect().isSoundEffectEnable();
    }

    private void notifyEffectChanged() {
        // The map is empty, so the event only signals that the effect changed and the page has to
        // query for details.
        HippyMap effectId = new HippyMap();
        eventSender.sendMapEvent(effectId, "hippy_event_atomic_effect_listener");
    }

    private void handleQueryEffectBean(HippyUserEvent event) {
        // When the effect is disabled or init has not succeeded, the promise resolves with null
        // rather than being rejected, so the page gets an empty result instead of an error.
        if(!isEffectEnabled() || effectInitialized==false) {
            event.promise.resolve(null);
            Log.d("SoundEffectJsInterface", "IsDisableSoundEffect");
            return;
        }
        FlowSoundEffectItemBean effectItemBean = getCurrentEffectBean();
        if(effectItemBean == null){
            event.promise.resolve(null);
            Log.d("SoundEffectJsInterface", "effectItemBean is null");
            return;
        }
        // The current bean is always reported with canEdit false, whichever list it belongs to.
        HippyMap retMap = buildEffectMap(effectItemBean, false);
        event.promise.resolve(retMap);
    }

    private void sendCurrentEffectId(HippyUserEvent event) {
        // Read straight from the service, with no effectInitialized check.
        int effectId = getCurrentEffectId();
        LogUtils.info("SoundEffectJsInterface", "sendCurrentSoundEffectIdToHippy: " + effectId);
        HippyMap retMap = new HippyMap();
        retMap.pushInt("id", effectId);
        event.promise.resolve(retMap);
    }

    private void sendEffectEnabled(HippyUserEvent event) {
        boolean isEnable = isEffectEnabled();
        LogUtils.info("SoundEffectJsInterface", "sendIsEnableSoundEffectToHippy: " + isEnable);
        HippyMap retMap = new HippyMap();
        retMap.pushBoolean("isEnable", isEnable);
        event.promise.resolve(retMap);
    }

    private void sendEffectList(HippyUserEvent event) {
        // Resolves with null if classification has not run yet.
        HippyMap retMap = buildEffectListMap();
        event.promise.resolve(retMap);
    }

    /**
     * Only these four fields reach JS; the other image links are logged during classification but
     * never sent.
     */
    private HippyMap buildEffectMap(FlowSoundEffectItemBean effectItemBean, boolean canEdit) {
        HippyMap retMap = new HippyMap();
        retMap.pushBoolean("canEdit", canEdit);
        retMap.pushInt("id", effectItemBean.id);
        retMap.pushString("name", effectItemBean.name);
        retMap.pushString("listIconLink", effectItemBean.listIconLink);
        return retMap;
    }

    /**
     * Like handleQueryEffectBean, this checks the bean for null; no event is sent when it is null.
     */
    private void notifyEffectedBean() {
        // There is no effectInitialized check here; the only caller is the success callback, which
        // sets the flag just before calling this.
        if(!isEffectEnabled()) {
            return;
        }
        FlowSoundEffectItemBean effectBean = getCurrentEffectBean();
        if(effectBean == null) {
            return;
        }
        HippyMap retMap = buildEffectMap(effectBean, false);
        eventSender.sendMapEvent(retMap, "listen_effected_bean");
    }

    private void notifyEffectList() {
        // Called only after classifyRecommendedEffects, so both lists are non-null by the time the
        // map is built.
        HippyMap retMap = buildEffectListMap();
        eventSender.sendMapEvent(retMap, "listen_effect_list");
    }

    private void enableEffect(int id) {
        FlowBizServiceProvider.getFlowSoundEffect().enableSoundEffect(id);
    }

    @Override
    public void onCreate() {
        soundEffectListener = new SoundEffectBridge.EffectChangeListener() {
            @Override
            public void onEffectChanged() {
                // Posting to the activity's UI thread keeps the Hippy event send on that thread,
                // whatever thread the bridge calls from.
                eventSender.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyEffectChanged();
                    }
                });
            }
        };
        SoundEffectBridge.getInstance().addListener(soundEffectListener);
    }

    @Override
    public void onDestroy() {
        // Removes the same listener instance that onCreate registered.
        SoundEffectBridge.getInstance().removeListener(soundEffectListener);
    }

    @Override
    public void onPause() {
        // The fullscreen flag follows visibility: it is cleared on pause and set again on resume.
        ActivityUtils.setFullscreenShown(false);
    }

    @Override
    public void onResume() {
        ActivityUtils.setFullscreenShown(true);
    }

    @Override
    public void onUserEvent(HippyUserEvent event) {
        // Both fields are set in the constructor; if either is null, every event is dropped
        // without resolving its promise.
        if (jsProvider == null || eventSender == null) {
            return;
        }
        LogUtils.info("SoundEffectJsInterface", "HippyInvokeType --" + event.invokeType);
        // Each listed code goes to one handler. Any other code does nothing, and its promise is
        // not resolved here.
        switch (event.invokeType) {
            case 1801:{
                sendEffectList(event);
                break;
            }
            case 1802:{
                sendCurrentEffectId(event);
                break;
            }
            case 1803:{
                // Without params the request is ignored. Neither enabling nor disabling an effect
                // resolves the promise here.
                if (event.params != null) {
                    LogUtils.info("SoundEffectJsInterface", "activeSoundEffect");
                    enableEffect(event.params.getInt("id"));
                }
                break;
            }
            case 1804:{
                disableEffect();
                break;
            }
            case 1805:{
                sendEffectEnabled(event);
                break;
            }
            case 1806:{
                handleQueryEffectBean(event);
                break;
            }
        }
    }

}
