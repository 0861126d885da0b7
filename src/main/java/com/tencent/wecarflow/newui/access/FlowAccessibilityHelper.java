/*
 * Keeps the on-screen click targets offered to the vision service in step with the UI, through one
 * shared instance. Views register on the UI thread. Registration, page, tab and activity changes
 * cancel any pending refresh, then either post a new one 500 ms later to a background handler
 * thread or run it at once. A refresh keeps the enabled views, drops any text a view shares with a
 * view placed earlier on screen, and sends the rest as "viewIndex_textId" items. It also builds an
 * index-to-view map that routes a recognised click back to its view. startAccessCheck must run
 * first; until then, changes update local state but schedule no refresh.
 */
package com.tencent.wecarflow.newui.access;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.wecarflow.FragmentHelper;
import com.tencent.wecarflow.RouterPageStackHelper;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.speech.SpeechPageCallback;
import com.tencent.wecarflow.speech.VisionManager;
import com.tencent.wecarflow.ui.base.FragmentUtils;
import com.tencent.wecarflow.ui.fragment.mainpage.FinderFragment;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FlowAccessibilityHelper {

    private static final String TAG = "FlowAccessibilityHelper";
    /**
     * The "what" code of the debounced refresh message that AccessHandler handles.
     */
    private static final int MESSAGE_REFRESH = 1;
    /**
     * A single callback object is used both to register and to unregister with VisionManager under
     * TAG.
     */
    private final VisionCallback visionCallback = new VisionCallback();
    private Fragment currentFragment;
    private FragmentActivity activity;
    private AccessHandler handler;
    /**
     * Assumed shown until startAccessCheck reads the real status; after that it is updated on the
     * main thread from dispatchVisionShow.
     */
    private boolean visionShown = true;
    private String tabTag = "";
    /**
     * Tags of tabs reported as covered; isTabCovered checks the current tabTag against this list.
     */
    private final List<String> tabCoverList = new ArrayList<>();
    /**
     * Views registered from the UI thread, kept in registration order; refreshes work on a copy of
     * this list.
     */
    private final List<FlowAccessCommonView> accessViews = new ArrayList<>();
    /**
     * Maps a view index string, which is the first part of a click id, to its view; it is rebuilt
     * on every registration pass and read under the instance lock.
     */
    private final Map<String, FlowAccessCommonView> viewsById = new HashMap<>();

    /**
     * The holder class is initialised on the first call, which the JVM does only once, so the
     * single instance is created lazily.
     */
    public static FlowAccessibilityHelper getInstance() {
        return FlowAccessibilityHelper.SingletonHolder.INSTANCE;
    }

    public boolean isSupported() {
        return true;
    }

    /**
     * Adds the item to the list when it still has texts after removing the entries shared with views already in the list.
     *
     * @param accessList views collected so far
     * @param accessItem view to add
     */
    private void addValidView(List<FlowAccessCommonView> accessList, FlowAccessCommonView accessItem) {
        // Both text maps are rebuilt first, so the comparisons below use the view's current info.
        fillModifiedText(accessItem);
        Map<Integer, String> hintMap = accessItem.getModifiedAccessText();
        Map<Integer, List<String>> accessMap = accessItem.getModifiedHintText();

        // A coordinate of -1 marks a view without a valid position, and such a view is left out.
        int[] location = accessItem.getLocation();
        if (location[0] == -1 || location[1] == -1) {
            LogUtils.info(TAG, "not add View  for illegal position, " + "checkViewText:" + accessItem.getAccessText()
                    + " ,checkViewHint:" + accessItem.getViewHint());
            return;
        }

        // The view that comes first on screen keeps the shared entries; the later one drops them
        Iterator<FlowAccessCommonView> iterator = accessList.iterator();
        while (iterator.hasNext()) {
            FlowAccessCommonView iterItem = iterator.next();
            if (iterItem == null) {
                continue;
            }
            Map<Integer, String> iterHintMap = iterItem.getModifiedAccessText();
            // Example: a new view at (0, 50) and a listed view at (0, 100) both offer type 3; the
            // new view comes earlier because 50 < 100, so the listed view gives up type 3.
            boolean isItemBefore = isLocationBefore(location, iterItem.getLocation());
            Map<Integer, List<String>> iterAccessMap = iterItem.getModifiedHintText();
            if (hintMap != null && !hintMap.isEmpty()) {
                if (isItemBefore) {
                    iterItem.removeModifiedAccessText(hintMap);
                } else {
                    accessItem.removeModifiedAccessText(iterHintMap);
                }
            }

            if (accessMap != null && !accessMap.isEmpty()) {
                if (isItemBefore) {
                    iterItem.removeModifiedHintText(accessMap);
                } else {
                    accessItem.removeModifiedHintText(iterAccessMap);
                }
            }
            // A listed view that the new view precedes, and that has no texts left, is dropped
            // from the list.
            if (isItemBefore && (iterItem.getModifiedHintText() == null || iterItem.getModifiedAccessText().isEmpty()) &&
                    (iterItem.getModifiedHintText() == null || iterItem.getModifiedHintText().isEmpty())) {
                iterator.remove();
            }
        }
        // The new view joins the list only if it still has an access text or a hint text after the
        // removals.
        if ((accessItem.getModifiedHintText() != null && !accessItem.getModifiedAccessText().isEmpty()) || (
                accessItem.getModifiedHintText() != null && !accessItem.getModifiedHintText().isEmpty())) {
            accessList.add(accessItem);
        }
    }

    /**
     * Works on a snapshot, so UI-thread registrations made during the pass do not change the list
     * being walked; with no views at all, the vision callback is removed.
     */
    private void updateAccessibility() {
        List<FlowAccessCommonView> copyOfAccessViews = new ArrayList<>(this.accessViews);
        if (copyOfAccessViews.isEmpty()) {
            unregisterVision();
        } else {
            registerVisionViews(copyOfAccessViews);
        }
    }

    /**
     * Null views, and views whose updateAccessEnabled returns false, are skipped; the rest go
     * through addValidView in list order.
     */
    private List<FlowAccessCommonView> collectValidViews(List<FlowAccessCommonView> sourceViews) {
        List<FlowAccessCommonView> result = new ArrayList<>();
        for (FlowAccessCommonView view : sourceViews) {
            if (view == null) {
                continue;
            }
            if (view.updateAccessEnabled()) {
                addValidView(result, view);
            }
        }
        return result;
    }

    /**
     * Builds the view's hint and access text maps from its info at the current index, or from all infos when the
     * index is negative.
     */
    private void fillModifiedText(FlowAccessCommonView checkView) {
        if (checkView == null) {
            return;
        }
        int index = checkView.getIndex();
        // An index past the end of the info list leaves the view's existing maps unchanged.
        if (checkView.getFlowAccessCommonInfo() == null || checkView.getFlowAccessCommonInfo().size() <= index) {
            return;
        }

        // Both maps are keyed by item type, so when several infos share a type, the last one wins.
        Map<Integer, List<String>> checkViewHintTextList = new ArrayMap<>();
        Map<Integer, String> checkViewAccessTextList = new ArrayMap<>();

        if (index >= 0) {
            AccessItem accessItem = checkView.getFlowAccessCommonInfo().get(index);
            if (!accessItem.getActions().isEmpty()) {
                // The actions are copied, so later removals from the view's map do not alter the
                // item's own list.
                List<String> actionList = new ArrayList<>(accessItem.getActions());
                checkViewHintTextList.put(accessItem.getType(), actionList);
            }
            if (!TextUtils.isEmpty(accessItem.getDisplayText())) {
                checkViewAccessTextList.put(accessItem.getType(), accessItem.getDisplayText());
            }
        } else {
            for (AccessItem accessItem : checkView.getFlowAccessCommonInfo()) {
                if (!accessItem.getActions().isEmpty()) {
                    List<String> actionList = new ArrayList<>(accessItem.getActions());
                    checkViewHintTextList.put(accessItem.getType(), actionList);
                }
                if (!TextUtils.isEmpty(accessItem.getDisplayText())) {
                    checkViewAccessTextList.put(accessItem.getType(), accessItem.getDisplayText());
                }
            }
        }
        checkView.setModifiedHintText(checkViewHintTextList);
        checkView.setModifiedAccessText(checkViewAccessTextList);
    }

    /**
     * Orders positions by y first, then by x: (30, 40) comes before (10, 60) because 40 < 60, and
     * (10, 50) comes before (20, 50). Equal positions give false, so a view at the same spot
     * counts as later.
     */
    private boolean isLocationBefore(int[] location, int[] compareLocation) {
        if (location[1] > compareLocation[1]) {
            return false;
        } else {
            if (location[1] == compareLocation[1]) {
                return location[0] < compareLocation[0];
            }
        }
        return true;
    }

    /**
     * Each call starts a background thread and a handler for refresh messages, and reads the
     * current vision status.
     */
    public void startAccessCheck() {
        LogUtils.info(TAG, "start flow access .");
        HandlerThread thread = new HandlerThread("FlowAccessCheckThread");
        thread.start();
        handler = new AccessHandler(thread.getLooper());
        visionShown = VisionManager.getInstance().getVisionStatus();
    }

    public void unregisterVision() {
        VisionManager.getInstance().unregisterVisionCallback(TAG, visionCallback);
    }

    /**
     * Clears the page and view state under the instance lock; the tab tag, the tab cover list and
     * the handler stay as they are.
     */
    public synchronized void reset() {
        currentFragment = null;
        activity = null;
        accessViews.clear();
        viewsById.clear();
    }

    public String getTabTag() {
        return this.tabTag;
    }

    /**
     * Returns false when no tab tag is set; otherwise returns whether the current tag is in the
     * list that addTabCover fills.
     */
    public boolean isTabCovered() {
        if (TextUtils.isEmpty(tabTag)) {
            return false;
        }
        return tabCoverList.contains(tabTag);
    }

    public boolean isVisionShown() {
        return visionShown;
    }

    /**
     * Walks the activity's fragments from the top down, after FragmentHelper removes the request
     * fragments; a missing or destroyed activity, or a tag that is not found, gives false.
     */
    public boolean isFragmentVisible(String fragmentTag) {
        if (activity == null || activity.isDestroyed()) {
            return false;
        }
        if (activity.getSupportFragmentManager().getFragments().size() > 0) {
            List<Fragment> fragmentList = new ArrayList<>(
                    activity.getSupportFragmentManager().getFragments());
            FragmentHelper.removeSupportRequestFragments(activity.getSupportFragmentManager(), fragmentList);
            // Walk from the topmost fragment down
            for (int i = fragmentList.size() - 1; i >= 0; i--) {
                Fragment fragment = fragmentList.get(i);
                if (TextUtils.equals(fragment.getTag(), fragmentTag)) {
                    if (fragment instanceof FlowBaseFragment) {
                        // For the finder page, visibility is decided from the router page stack
                        // rather than from the fragment's own flags.
                        if (fragment instanceof FinderFragment) {
                            return RouterPageStackHelper.isOnlyWhitelistedPages(activity);
                        }
                        return ((FlowBaseFragment) fragment).isPageVisible() && fragment.getUserVisibleHint();
                    }
                    return fragment.getUserVisibleHint();
                } else {
                    // Fragments with other tags are skipped, but a fragment with no tag or with a
                    // "qflow" tag stops the search.
                    if (fragment.getTag() == null || fragment.getTag().startsWith("qflow")) {
                        // Another page lies above the requested one
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Activities are compared by identity, so only a different activity instance updates the state
     * and reruns the fragment check.
     */
    public void notifyActivityChange(FragmentActivity activity) {
        if (this.activity == activity) {
            return;
        }

        LogUtils.info(TAG, "notifyActivityChange activity changed.");
        this.activity = activity;
        handleActivityChange(activity);
    }

    public void handleActivityChange(FragmentActivity activity) {
        Fragment fragment = FragmentUtils.getTopVisibleFragment(activity);
        // Nothing happens unless the top visible fragment differs from the last one seen.
        if (this.currentFragment == fragment) {
            return;
        }

        this.currentFragment = fragment;
        // Views are told of the change before any refresh is scheduled, even when the handler does
        // not exist yet.
        for (FlowAccessCommonView view : this.accessViews) {
            if (view != null) {
                view.notifyContentChanged();
            }
        }
        if (handler == null) {
            LogUtils.error(TAG, "Process not ready!.");
            return;
        }
        // Dropping a pending refresh before posting a new one collapses a burst of changes within
        // 500 ms into a single pass on the handler thread.
        handler.removeMessages(MESSAGE_REFRESH);
        Message message = handler.obtainMessage(MESSAGE_REFRESH);
        handler.sendMessageDelayed(message, 500);
    }

    /**
     * Unlike the delayed paths, this cancels any pending refresh and runs the pass at once on the
     * calling thread.
     */
    public void notifyScrollChange() {
        LogUtils.info(TAG, "notifyScrollChange.");
        if (handler == null) {
            LogUtils.error(TAG, "Process not ready!.");
            return;
        }
        handler.removeMessages(MESSAGE_REFRESH);
        updateAccessibility();
    }

    public void notifyTabViewChange(String tabTag) {
        LogUtils.info(TAG, "notifyTabViewChange tabTag:" + tabTag);
        // TextUtils.equals treats two nulls as equal, so repeating the same tag, null included,
        // does nothing.
        if (TextUtils.equals(tabTag, this.tabTag)) {
            return;
        }
        this.tabTag = tabTag;
        for (FlowAccessCommonView view : this.accessViews) {
            if (view != null) {
                view.notifyContentChanged();
            }
        }
        if (handler == null) {
            LogUtils.error(TAG, "Process not ready!.");
            return;
        }
        // As with scrolling, the pass runs at once rather than after the delay.
        handler.removeMessages(MESSAGE_REFRESH);
        updateAccessibility();
    }

    /**
     * A view already in the list by equals is ignored. A new view is added even before
     * startAccessCheck, but no refresh is scheduled until the handler exists.
     */
    @UiThread
    public void registerView(FlowAccessCommonView view) {
        if (accessViews.contains(view)) {
            return;
        }
        accessViews.add(view);
        if (handler == null) {
            LogUtils.error(TAG, "Process not ready!.");
            return;
        }
        handler.removeMessages(MESSAGE_REFRESH);
        Message message = handler.obtainMessage(MESSAGE_REFRESH);
        handler.sendMessageDelayed(message, 500);
    }

    /**
     * Removes the view and schedules a debounced refresh, so the next pass no longer sends that
     * view's texts.
     */
    @UiThread
    public void unregisterView(FlowAccessCommonView view) {
        accessViews.remove(view);
        if (handler == null) {
            LogUtils.error(TAG, "Process not ready!.");
            return;
        }
        handler.removeMessages(MESSAGE_REFRESH);
        Message message = handler.obtainMessage(MESSAGE_REFRESH);
        handler.sendMessageDelayed(message, 500);
    }

    /**
     * Schedules a refresh only for a registered view; nulls and unknown views are ignored.
     */
    @UiThread
    public void refreshView(FlowAccessCommonView view) {
        if (view == null) {
            return;
        }
        if (!accessViews.contains(view)) {
            return;
        }

        if (handler == null) {
            LogUtils.error(TAG, "Process not ready!.");
            return;
        }
        handler.removeMessages(MESSAGE_REFRESH);
        Message message = handler.obtainMessage(MESSAGE_REFRESH);
        handler.sendMessageDelayed(message, 500);
    }

    /**
     * Registers the texts of the given views with the vision service, using "viewIndex_textId" as item id.
     *
     * @param currentAccessCommonViewList views to register
     */
    protected synchronized void registerVisionViews(List<FlowAccessCommonView> currentAccessCommonViewList) {
        List commandList = new ArrayList<>();
        this.viewsById.clear();
        List<FlowAccessCommonView> list = this.collectValidViews(currentAccessCommonViewList);
        LogUtils.info(TAG, "currentAccessCommonViewList size:" + this.viewsById.size());
        // Indexes start at 1 and advance for every list entry, null ones included.
        int visionViewIdx = 0;
        for (FlowAccessCommonView view : list) {
            visionViewIdx++;
            if (view == null) {
                continue;
            }
            List<Integer> keyList = new ArrayList<>();
            Map<Integer, String> vTIdMap = view.getModifiedAccessText();
            Map<Integer, List<String>> vHTextId = view.getModifiedHintText();
            // Each access text becomes one item whose aliases are the hint list of the same type,
            // or null when that type has no hints.
            for (Map.Entry<Integer, String> entry : vTIdMap.entrySet()) {
                String vTText = entry.getValue();
                int vTId = entry.getKey();
                // Example: view 2 with access text {5: "Next"} and hints {5: ["skip"], 7:
                // ["more"]} yields "2_5" with text "Next" and alias "skip" here, then "2_7" below
                // with empty text and alias "more".
                Object infoObject = VisionManager.getInstance().createClickViewWithAliases(vTText, visionViewIdx + "_" + vTId, vHTextId.get(vTId));
                commandList.add(infoObject);
                keyList.add(vTId);
            }

            // Hint types that have no access text are sent with empty text, so only their aliases
            // are offered.
            for (Map.Entry<Integer, List<String>> entry : view.getModifiedHintText().entrySet()) {
                int vTId = entry.getKey();
                if (keyList.contains(vTId)) {
                    continue;
                }
                List<String> vHText = entry.getValue();
                Object infoObject = VisionManager.getInstance().createClickViewWithAliases("", visionViewIdx + "_" + vTId, vHText);
                commandList.add(infoObject);
            }

            // The key is the view index alone, which matches the first part of the id that
            // onNormalClick splits.
            this.viewsById.put(String.valueOf(visionViewIdx), view);
        }
        // With nothing to offer, the callback is removed; otherwise the list is sent through
        // updateVisionView and the callback is registered.
        if (commandList.isEmpty()) {
            LogUtils.info(TAG, "unregisterVision.");
            this.unregisterVision();
        } else {
            VisionManager.getInstance().updateVisionView(commandList);
            LogUtils.info(TAG, "registerVision:" + GsonUtils.convert2String(commandList));
            this.addVisionListener();
        }
    }

    public void addVisionListener() {
        VisionManager.getInstance().registerVisionCallback(TAG, visionCallback);
    }

    /**
     * Appends without checking for duplicates, so a tag can be listed twice.
     */
    public void addTabCover(String tabTag) {
        LogUtils.info(TAG, "setTabCover tabTag:" + tabTag);
        tabCoverList.add(tabTag);
    }

    /**
     * Receives vision service events; only visibility changes and normal clicks do any work, and
     * the other events just return 0.
     */
    private class VisionCallback implements SpeechPageCallback {

        @Override
        public int dispatchVisionShow(boolean show) {
            LogUtils.info(TAG, "onVisionUiShow = " + show);
            // The visibility flag and the view list are touched on the main thread, where views
            // are registered.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    visionShown = show;
                    for (FlowAccessCommonView view : accessViews) {
                        if (view != null) {
                            view.onIndexShowChanged(show);
                        }
                    }
                }
            });
            return 0;
        }

        @Override
        public int onListPagePrevious() {
            return 0;
        }

        @Override
        public int onListItemClick(int target, int index) {
            return 0;
        }

        @Override
        public int onListPageNext() {
            return 0;
        }

        @Override
        public int onTabSelected(int position) {
            return 0;
        }

        @Override
        public int onPageTagChanged(String pageTag) {
            return 0;
        }

        @Override
        public void onHippyBroadcast(Bundle bundle) {

        }

        /**
         * Maps a click id back to a registered view and the info item of the matching type.
         */
        @Override
        public int onNormalClick(String id) {
            // id has the form "viewIndex_textId"
            LogUtils.info(TAG, "onNormalClick,id=" + id);

            // Example: "3_12" splits into view key "3" and type 12; ids such as "3" or "3_12_4"
            // fail the length check.
            String[] str = id.split("_");
            if (str.length != 2) {
                LogUtils.error(TAG, "get error Id = " + id);
                return 0;
            }

            FlowAccessCommonView checkView;
            // Read under the instance lock because registerVisionViews rebuilds the map on the
            // handler thread.
            synchronized (FlowAccessibilityHelper.this) {
                checkView = FlowAccessibilityHelper.this.viewsById.get(str[0]);
            }
            try {
                if (checkView == null) {
                    LogUtils.error(TAG, "not find view = " + id);
                    return 0;
                }
                // A non-numeric type part throws here and is caught below, so that click is only
                // logged.
                int textId = Integer.parseInt(str[1]);

                // Only the first item whose type matches is clicked; its result is logged, and 0
                // is returned in every case.
                for (AccessItem item : checkView.getFlowAccessCommonInfo()) {
                    if (item.getType() == textId) {
                        boolean ret = checkView.clickInfo(item);
                        LogUtils.info(TAG, "onNormalClick view = " + id + ", ret:" + ret);
                        return 0;
                    }
                }
            } catch (Exception ex) {
                LogUtils.error(TAG, "onNormalClick exception: " + ex.toString());
            }
            return 0;
        }
    }

    private static class SingletonHolder {

        private static final FlowAccessibilityHelper INSTANCE = new FlowAccessibilityHelper();
    }

    /**
     * Runs on the looper of the thread started in startAccessCheck, so delayed refreshes execute
     * off the main thread.
     */
    private final class AccessHandler extends Handler {

        public AccessHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MESSAGE_REFRESH:
                    FlowAccessibilityHelper.this.updateAccessibility();
                    break;
                default:
                    break;
            }
        }
    }
}
