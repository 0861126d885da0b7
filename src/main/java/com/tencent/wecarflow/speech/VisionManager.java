/*
 * Tracks which pages can answer speech-driven vision commands and mirrors their clickable views
 * into the speech engine. Pages call registerVisionCallback when shown and
 * unregisterVisionCallback when leaving. The callbacks list keeps the newest page first, and
 * getCurrentCallback falls back to that head, which is what VisionControlListenerImpl and the
 * broadcast receiver act on. updateVisionView sends views to the engine and keeps simplified
 * copies that the static receiver searches for spoken text. The bubble state combines a flow
 * config read once with a flag refreshed from the engine in the background.
 */
package com.tencent.wecarflow.speech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import taes.manager.TaesManager;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.taes.util.ThreadPool;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.router.HandleRouterTransaction;
import com.tencent.wecarflow.speech.interfaces.ISpeechEngine;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.ConvertUtil;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarspeech.vframework.UiViewInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VisionManager {
    /**
     * Static but set only in the private constructor, so formatOrdinal uses plain digits until
     * getInstance has been called once.
     */
    private static boolean chineseIndex;
    private ISpeechEngine speechEngine;
    /**
     * Newest page first. It is a CopyOnWriteArrayList, so iteration works on a snapshot and the
     * loops below may remove entries while iterating.
     */
    private List<PageCallbackEntry> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Set on register and cleared on every unregister; once it is cleared, the list head stands in
     * for it.
     */
    private SpeechPageCallback currentCallback;
    private String curPageTag;
    private List<UiViewInfo> visionViews;
    /**
     * Written by the background refresh task and by dispatchVisionShow, and read on caller
     * threads, hence volatile.
     */
    private volatile boolean visionBubbleStatus;
    /**
     * Static so the static broadcast receiver can search it; it is rebuilt on each
     * updateVisionView and cleared by reset.
     */
    private static List<SimpleUiViewInfo> simpleViewInfos = new CopyOnWriteArrayList<>();

    /**
     * Looked up from TaesManager on first use and cached; if the lookup gives null, it is tried
     * again on the next call.
     */
    private ISpeechEngine getSpeechEngine() {
        if (speechEngine == null) {
            speechEngine = TaesManager.getInstance().getApi(ISpeechEngine.class);
        }
        return speechEngine;
    }

    /**
     * Guards only registration, unregistration and the change notification; other members read the
     * fields without it.
     */
    private final Object lock = new Object();

    public static VisionManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Builds the spoken ordinal label: position 3 gives 第3个, or the ConvertUtil.numberToChinese
     * text between 第 and 个 when Chinese indexing is configured.
     */
    public static String formatOrdinal(int position) {
        String numberText = position + "";
        if (chineseIndex) {
            numberText = ConvertUtil.numberToChinese(position);
        }
        return "第" + numberText + "个";
    }

    public static class PageCallbackEntry {
        public PageCallbackEntry(String tag, SpeechPageCallback callback) {
            this.callback = callback;
            this.pageTag = tag;
        }

        SpeechPageCallback callback;
        String pageTag;
    }

    public static class SpeechBroadCastReceiver extends BroadcastReceiver {

        /**
         * Handles three actions. ACTION_SPEECH shows or hides the bubble on the current page, or
         * clicks the single view matching KEY_TEXT. The router action is handed to
         * HandleRouterTransaction, and the Hippy action forwards its extras to the current page.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.info("VisionManager", "onReceive");
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                LogUtils.info("VisionManager", "onReceive action is null!");
                return;
            }

            switch (action) {
                case "ACTION_SPEECH":
                    Bundle extras = intent.getExtras();
                    if (extras == null) {
                        return;
                    }
                    // KEY_SHOW takes priority, so when it is present KEY_TEXT is never read; only
                    // the current page is told, unlike dispatchVisionShow, which tells every page.
                    if (extras.containsKey("KEY_SHOW")) {
                        Boolean aBoolean = extras.getBoolean("KEY_SHOW");
                        LogUtils.info("VisionManager", "Receive show: " + aBoolean);
                        SpeechPageCallback showCallback = VisionManager.getInstance().getCurrentCallback();
                        if (showCallback != null) {
                            showCallback.dispatchVisionShow(aBoolean);
                        }
                        break;
                    }
                    // Collects the ids of every simplified view whose contains check accepts the
                    // text; exactly one hit is needed to act.
                    final String text = extras.getString("KEY_TEXT");
                    List<String> strings = new ArrayList<>();
                    for (SimpleUiViewInfo uiViewInfo : simpleViewInfos) {
                        if (uiViewInfo.contains(text)) {
                            strings.add(uiViewInfo.getId());
                        }
                    }
                    // Zero hits and two or more hits only show a toast: if two views both accept
                    // the text, nothing is clicked. All toasts go through ThreadPool.runUITask.
                    if (strings.isEmpty()) {
                        LogUtils.info("VisionManager", "未找到: " + text);
                        ThreadPool.runUITask(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils2.showShortToast(ContextHolder2.getContext(), "未找到: " + text);
                            }
                        });
                    } else if (strings.size() > 1) {
                        ThreadPool.runUITask(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils2.showShortToast(ContextHolder2.getContext(), "找到多个: " + text);
                            }
                        });
                    } else {
                        LogUtils.info("VisionManager", "命中: " + text + ", id: " + strings.get(0));
                        ThreadPool.runUITask(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils2.showShortToast(ContextHolder2.getContext(), "命中: " + text);
                            }
                        });
                        // The single hit is clicked on the current page by its id.
                        SpeechPageCallback findCallback = VisionManager.getInstance().getCurrentCallback();
                        if (findCallback != null) {
                            findCallback.onNormalClick(strings.get(0));
                        }
                    }
                    break;
                case "ACTION_ROUTER_BROADCAST":
                    HandleRouterTransaction.dispatchRouterIntent(intent);
                    break;
                case "ACTION_HIPPY_UI_BROADCAST":
                    Bundle bundle = intent.getExtras();
                    SpeechPageCallback hippyCallback = VisionManager.getInstance().getCurrentCallback();
                    if (hippyCallback != null) {
                        hippyCallback.onHippyBroadcast(bundle);
                    }
                    break;
            }
        }
    }

    private VisionManager() {
        // The Chinese-index flag is read once here, so a later config change does not reach
        // formatOrdinal.
        chineseIndex = MusicConfigManager.getInstance().getMusicStatusConfigBean().isVisionListIndexChineseText();
    }

    private void refreshVisionBubbleStatus() {
        // Uses the field directly, so it relies on getVisionStatus having already confirmed that
        // getSpeechEngine is non-null.
        visionBubbleStatus = speechEngine.getVisionBubbleStatus();
    }

    private void notifyAllCurPageChange() {
        LogUtils.info("VisionManager", "notifyAllCurPageChange");
        synchronized (lock) {
            if (callbacks != null) {
                // Every registered page, not only the current one, gets the new tag.
                for (PageCallbackEntry entry : callbacks) {
                    if (entry != null && entry.callback != null) {
                        LogUtils.info("VisionManager", "onCurPage = " + curPageTag);
                        entry.callback.onPageTagChanged(curPageTag);
                    }
                }
            }
        }
    }

    public void updateVisionView(List<UiViewInfo> uiViewInfos) {
        if (getSpeechEngine() == null) {
            LogUtils.warn("VisionManager", "SpeechEngine is null!");
            return;
        }
        LogUtils.info("VisionManager", "updateVisionView");
        // The list is kept by reference for getVisionViews.
        visionViews = uiViewInfos;
        speechEngine.updateVisionView(uiViewInfos);
        // Each view is converted to a SimpleUiViewInfo by a Gson round trip, serialize then parse,
        // replacing the previous set. The event is posted only after the copies exist, so
        // subscribers see the new set.
        simpleViewInfos.clear();
        for (UiViewInfo u : uiViewInfos) {
            SimpleUiViewInfo pojo = GsonUtils.convert2Object(GsonUtils.convert2String(u), SimpleUiViewInfo.class);
            simpleViewInfos.add(pojo);
        }
        EventBus.getDefault().post(new VisionUpdateEvent(0));
    }

    public void addSingleVisionView(UiViewInfo uiViewInfo) {
        LogUtils.info("VisionManager", "addSingleVisionView");
        if (getSpeechEngine() == null) {
            LogUtils.warn("VisionManager", "SpeechEngine is null!");
            return;
        }
        speechEngine.addUiViewBean(uiViewInfo);
    }

    public UiViewInfo createClickView(String text, String id) {
        return buildViewInfo(text, id, true, true, UiActionType.Click);
    }

    public UiViewInfo buildViewInfo(String text, String id, boolean clickable, boolean visible, UiActionType actionType) {
        return new UiViewInfo.Builder().setClickable(clickable)
                .setVisible(visible)
                .setText(text)
                .setId(id)
                .setType(actionType.actionType)
                .build();
    }

    public UiViewInfo createDefaultClickView(String text, String id) {
        return createClickViewWithVarargAliases(text, id);
    }

    public UiViewInfo createClickViewWithAliases(String text, String id, List<String> aliases) {
        List<String> aliasB = new ArrayList<>();
        // A null or empty alias list becomes an empty alias list with no default added, unlike the
        // varargs form.
        if (aliases == null || aliases.size() == 0) {
            //NO-OP
        } else {
            aliasB.addAll(aliases);
        }
        return new UiViewInfo.Builder().setClickable(true)
                .setVisible(true)
                .setText(text)
                .setAlias(aliasB)
                .setId(id)
                .setType(UiActionType.Click.actionType)
                .build();
    }

    /**
     * 可变参数形式的别名，未传别名时默认使用“打开”加文本
     */
    public UiViewInfo createClickViewWithVarargAliases(String text, String id, String... aliases) {
        List<String> aliasB = new ArrayList<>();
        // With no aliases, text 音乐 gets the single alias 打开音乐; aliases that are given replace the
        // default rather than adding to it.
        if (aliases == null || aliases.length == 0) {
            aliasB.add("打开" + text);
        } else {
            for (String str : aliases) {
                aliasB.add(str);
            }
        }
        return new UiViewInfo.Builder().setClickable(true)
                .setVisible(true)
                .setText(text)
                .setAlias(aliasB)
                .setId(id)
                .setType(UiActionType.Click.actionType)
                .build();
    }


    public SpeechPageCallback findCallbackByTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            // Returns the first entry with that tag; an empty or null tag always gives null.
            for (PageCallbackEntry entry : callbacks) {
                if (TextUtils.equals(entry.pageTag, tag)) {
                    return entry.callback;
                }
            }
        }
        return null;
    }

    public String getCurPageTag() {
        return curPageTag;
    }

    public SpeechPageCallback getCurrentCallback() {
        // When no page is current, the newest registered page answers; with no pages at all, the
        // result is null.
        if (currentCallback == null && callbacks.size() > 0) {
            return callbacks.get(0).callback;
        }
        return currentCallback;
    }

    /**
     * -1 means not yet read; the config is fetched once and then cached for the life of the
     * singleton.
     */
    int bubbleConfig = -1;

    public boolean getVisionStatus() {
        if (getSpeechEngine() == null) {
            LogUtils.warn("VisionManager", "getVisionStatus SpeechEngine is null!");
            return false;
        }

        if (bubbleConfig == -1) {
            bubbleConfig = MusicConfigManager.getInstance().getUiConfigBean().getVisionBubbleConfig();
            LogUtils.info("VisionManager", "visionBubble flow config = " + bubbleConfig + ", speech config = " + speechEngine.getVisionBubbleStatus());
        }

        // 0：始终关闭，2：始终开启，其余跟随语音引擎的状态
        switch (bubbleConfig) {
            case 0:
                return false;
            case 2:
                return true;
            default:
                // The refresh runs asynchronously, so this call returns the flag as it stood
                // before; a change made in the engine shows up on a later call.
                ThreadPool.runHighPriorityTask(VisionManager.this::refreshVisionBubbleStatus);
                return visionBubbleStatus;
        }
    }

    public List<UiViewInfo> getVisionViews() {
        return visionViews;
    }

    public void dispatchPageTag(String pageTag) {
        SpeechPageCallback callback = findCallbackByTag(pageTag);
        if (callback != null) {
            callback.onPageTagChanged(pageTag);
        }
    }

    /**
     * Records the new state, then tells every registered page, whether current or not.
     */
    public void dispatchVisionShow(boolean isShow) {
        if ((visionBubbleStatus != isShow)) {
            visionBubbleStatus = isShow;
        }
        for (PageCallbackEntry entry : callbacks) {
            entry.callback.dispatchVisionShow(isShow);
        }
    }

    public void reset() {
        // Clears pages and simplified views but leaves curPageTag and visionViews as they are.
        currentCallback = null;
        if (callbacks != null) {
            callbacks.clear();
        }
        simpleViewInfos.clear();
    }

    public void registerVisionCallback(String pageTag, SpeechPageCallback callback) {
        LogUtils.info("VisionManager", "registerVisionCallback pageTag = " + pageTag);
        // The tag becomes current even when callback is null, although the list is then left
        // unchanged.
        this.curPageTag = pageTag;
        synchronized (lock) {
            if (callback != null) {
                this.currentCallback = callback;
                // Older entries with the same tag are dropped before the new one goes to the
                // front, so re-registering a tag does not duplicate it and the head is the latest
                // registration.
                for (PageCallbackEntry entry : callbacks) {
                    if (TextUtils.equals(entry.pageTag, pageTag)) {
                        callbacks.remove(entry);
                    }
                }
                callbacks.add(0, new PageCallbackEntry(pageTag, callback));
            }
        }
    }

    public void clearVisionView() {
        LogUtils.info("VisionManager", "clearVisionView");
        if (getSpeechEngine() == null) {
            LogUtils.warn("VisionManager", "SpeechEngine is null!");
            return;
        }
        speechEngine.removeAllVisionBeans();
    }

    public void removeSingleVisionView(String id) {
        LogUtils.info("VisionManager", "removeSingleVisionView");
        if (getSpeechEngine() == null) {
            LogUtils.warn("VisionManager", "SpeechEngine is null!");
            return;
        }
        speechEngine.removeUiViewBean(id);
    }

    public void setVisionBubbleStatus(boolean status) {
        visionBubbleStatus = status;
    }

    public void unregisterVisionCallback(String pageTag, SpeechPageCallback callback) {
        LogUtils.info("VisionManager", "unregisterVisionCallback pageTag = " + pageTag);
        synchronized (lock) {
            // Clearing currentCallback makes getCurrentCallback fall back to whatever page is left
            // at the head.
            currentCallback = null;
            // Fast path when the leaving page is the newest; otherwise every entry with that tag
            // is removed. Matching is by tag only.
            if (callbacks.size() > 0 && TextUtils.equals(callbacks.get(0).pageTag, pageTag)) {
                callbacks.remove(0);
            } else {
                for (PageCallbackEntry entry : callbacks) {
                    if (TextUtils.equals(entry.pageTag, pageTag)) {
                        callbacks.remove(entry);
                    }
                }
            }
        }
        // The newest remaining page becomes current: registering A, then B, then unregistering B
        // makes A current. With no pages left the tag is empty, and every remaining page hears the
        // change.
        if (callbacks.size() > 0) {
            curPageTag = callbacks.get(0).pageTag;
        } else {
            curPageTag = "";
        }
        notifyAllCurPageChange();
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call.
     */
    private static class SingletonHolder {
        private static VisionManager instance = new VisionManager();
    }
}
