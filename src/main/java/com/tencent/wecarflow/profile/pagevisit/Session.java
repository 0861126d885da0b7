/*
 * Turns a stream of page-visit events into timed stages for profiling one page session. process
 * appends each event to mEvents and, while the session is not flagged, adds a Stage to mStages
 * whose interval is measured from the previous event and whose duration from the first event;
 * record only appends. calculateExtraInfo later rescans the whole list to fill an ExtraStage with
 * the first and last screen times and the request, render and engine timelines. shrinkEvents trims
 * show and data events when the list outgrows a limit and drops the per-event stages. These paths
 * share the page id, the exception flag, the shown flag and the open request count.
 */
package com.tencent.wecarflow.profile.pagevisit;

import android.text.TextUtils;

import com.tencent.taes.base.api.INoProguard;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public final class Session implements INoProguard {
    private static final String TAG = "Profile.PageVisit.Session";
    /**
     * Fragments matched with contains against an event's extra; process skips data request and
     * data got events that match any of them, though the event is still appended and
     * calculateExtraInfo does not filter it out.
     */
    private static final String[] BACKGROUND_URL_LIST = {"getmusicvipinfo", "getbindservicev2", "getserviceinfo"};

    private ArrayList<Stage> mStages = new ArrayList<>();
    private ExtraStage mExtraStages = new ExtraStage();
    private List<Event> mEvents = new ArrayList<>();
    /**
     * Stage numbering starts at 1 and grows by one for each stage process adds; shrinkEvents
     * clears mStages but leaves this counter as it is.
     */
    private int mStageIndex = 1;
    /**
     * Once set, by an unknown event type or a NullPointerException in process, process only
     * appends events and calculateExtraInfo skips the render timeline.
     */
    private boolean mHasException = false;
    /**
     * True after a show that arrived with no open request; a sent request resets it, which decides
     * between the data-show and repeat-show stage tags.
     */
    private boolean mIsShown = false;
    private String mPageId;
    /**
     * Incremented on TYPE_REQUEST_SENT and decremented on TYPE_REQUEST_GOT; a got without a sent
     * can take it below zero, which the > 0 test treats like zero.
     */
    private int mDataRequestCount = 0;

    private void logV(String log) {
        LogUtils.verbose(TAG, log);
    }

    private void logE(String log) {
        LogUtils.error(TAG, log);
    }

    private void logE(String log, Exception tr) {
        LogUtils.i(TAG, log, tr);
    }

    /**
     * Reads the full event list with index 0 as the time origin and appends its results to the
     * ExtraStage lists, which this class never clears, so each call adds those stages again.
     */
    public void calculateExtraInfo() {
        int size = mEvents.size();
        final int startIndex = 1;

        // When no page id is set, falls back to the extra of the first TYPE_PAGE_SHOW after the
        // first event; TYPE_PAGE_SHOW_ANDROID is not consulted here.
        if (TextUtils.isEmpty(mPageId)) {
            for (int i = startIndex; i < size; i++) {
                Event ev = mEvents.get(i);
                if ("TYPE_PAGE_SHOW".equals(ev.getType())) {
                    String extra = ev.getExtra();
                    if (!TextUtils.isEmpty(extra)) {
                        logV("Update page id: " + extra);
                        mPageId = extra;
                        break;
                    }
                }
            }
        }
        if (size <= 0) {
            return;
        }

        Event firstEv = mEvents.get(0);
        Event firstShowEv = null;
        Event lastShowEv = null;
        Event lastShowEvManual = null;

        // A fragment show replaces both the first and last show each time it appears, while page
        // shows set the first show only once; a flag of 1 marks a show as the manual last one.
        boolean firstShow = true;
        for (int i = startIndex; i < size; i++) {
            Event ev = mEvents.get(i);
            switch (ev.getType()) {
                case "TYPE_PAGE_FRAGMENT_SHOW":
                    lastShowEv = ev;
                    firstShowEv = lastShowEv;
                    break;
                case "TYPE_PAGE_SHOW":
                case "TYPE_PAGE_SHOW_ANDROID":
                    if (firstShow) {
                        firstShow = false;
                        firstShowEv = ev;
                    }
                    lastShowEv = ev;
                    if (ev.getFlag() == 1) {
                        lastShowEvManual = ev;
                    }
            }
        }
        // Example: first event at 1000, shows at 1300 (flag 0), 1800 (flag 1) and 2000 give
        // screenFirst 300/300, screenLast 700/1000 and screenLastManual 500/800 as
        // interval/duration.
        if (firstShowEv != null) {
            mExtraStages.screenFirst = new Stage(1, Stage.STAGE_EXTRA_DURATION_SCREEN_FIRST,
                    firstShowEv.getTime() - firstEv.getTime(), firstShowEv.getTime() - firstEv.getTime());
            mExtraStages.screenLast = new Stage(2, Stage.STAGE_EXTRA_DURATION_SCREEN_LAST,
                    lastShowEv.getTime() - firstShowEv.getTime(), lastShowEv.getTime() - firstEv.getTime());
            Event tmp = lastShowEvManual != null ? lastShowEvManual : lastShowEv;
            mExtraStages.screenLastManual = new Stage(3, Stage.STAGE_EXTRA_DURATION_SCREEN_LAST_MANUAL,
                    tmp.getTime() - firstShowEv.getTime(), tmp.getTime() - firstEv.getTime());

            // When the session opens with a touch, the jump duration is measured from the event
            // after it; index 1 exists because a show was found at index 1 or later.
            Event nextEv = "TYPE_USER_TOUCH".equals(firstEv.getType()) ? mEvents.get(startIndex) : firstEv;
            mExtraStages.screenLastFromJump = new Stage(4, Stage.STAGE_EXTRA_DURATION_SCREEN_LAST_FROM_JUMP,
                    lastShowEv.getTime() - firstShowEv.getTime(), lastShowEv.getTime() - nextEv.getTime());

            // The manual last show's duration from the first event is the denominator for every
            // timeline percent below.
            long durationAll = mExtraStages.screenLastManual.getDuration();

            // Each TYPE_DATA_GOT pairs with the earliest still-open TYPE_DATA_REQUEST with an
            // equal extra, and that request is removed, so repeated keys pair first in, first out:
            // requests A at 100 and 150 and a got A at 300 give an interval of 200 and leave the
            // 150 request open.
            ArrayList<Event> requests = new ArrayList<>();
            ArrayList<Event> requestErrors = new ArrayList<>();
            int index = 1;
            // Do request and data timeline
            for (int i = startIndex; i < size; i++) {
                Event ev = mEvents.get(i);
                switch (ev.getType()) {
                    case "TYPE_DATA_GOT":
                        String extra = ev.getExtra();
                        boolean match = false;
                        int j = 0;
                        if (extra != null) {
                            while (true) {
                                if (j >= requests.size()) {
                                    break;
                                } else if (extra.equals(requests.get(j).getExtra())) {
                                    match = true;
                                    break;
                                } else {
                                    j++;
                                }
                            }
                        }
                        if (match) {
                            int count = index;
                            index = count + 1;
                            mExtraStages.request.list.add(new Stage(count, Stage.STAGE_EXTRA_DURATION_REQUEST,
                                    ev.getTime() - requests.get(j).getTime(), ev.getTime() - firstEv.getTime(), extra));
                            requests.remove(j);
                        } else {
                            // A got with a null extra or with no open request lands here and is
                            // only logged; requests never answered are dropped without a log.
                            requestErrors.add(ev);
                        }
                        break;
                    case "TYPE_DATA_REQUEST":
                        requests.add(ev);
                        break;
                }
            }
            mExtraStages.request.calculate(durationAll);

            // Do events error check
            for (int i = 0; i < requestErrors.size(); i++) {
                logE("Caught error while calculating request stage: event - " + (i + 1) + ": " + requestErrors.get(i));
            }
            if (!mHasException) {
                // Render stages are gaps between each show and the render-related event just
                // before it, e.g. a data got at 500 then a show at 650 gives 150. The event at
                // index 0 of mEvents is not collected, and the first collected event has no
                // predecessor, so it never yields a stage.
                ArrayList<Event> renderEvents = new ArrayList<>();
                for (int i = startIndex; i < size; i++) {
                    Event ev = mEvents.get(i);
                    switch (ev.getType()) {
                        case "TYPE_DATA_GOT":
                        case "TYPE_PAGE_JS_ENTER":
                        case "TYPE_PAGE_SHOW":
                        case "TYPE_PAGE_SHOW_ANDROID":
                            renderEvents.add(ev);
                            break;
                    }
                }
                int renderIndex = 1;
                for (int i = startIndex; i < renderEvents.size(); i++) {
                    Event ev = renderEvents.get(i);
                    Event previous = renderEvents.get(i - 1);
                    if ("TYPE_PAGE_SHOW".equals(ev.getType()) || "TYPE_PAGE_SHOW_ANDROID".equals(ev.getType())) {
                        int nextRenderIndex = renderIndex + 1;
                        mExtraStages.render.list.add(new Stage(renderIndex, Stage.STAGE_EXTRA_DURATION_RENDER, ev.getTime() - previous.getTime(), ev.getTime() - firstEv.getTime(), ev.getExtra()));
                        renderIndex = nextRenderIndex;
                    }
                }
                mExtraStages.render.calculate(durationAll);
            }

            // Do engine timeline
            Event engineCreate = null;
            Event pageFragmentCreate = null;
            Event last = null;
            int engineIndex = 1;
            // Unlike the other scans this one starts at index 0; engine create is timed from the
            // latest fragment create, bundle load from the latest engine create or else the latest
            // fragment create, and JS enter from the latest bundle load, with a missing
            // predecessor only logged.
            for (int i = 0; i < size; i++) {
                Event ev = mEvents.get(i);
                switch (ev.getType()) {
                    case "TYPE_PAGE_ENGINE_CREATE":
                        if (pageFragmentCreate != null) {
                            int nextEngineIndex = engineIndex + 1;
                            mExtraStages.engine.list.add(new Stage(engineIndex, Stage.STAGE_EXTRA_DURATION_ENGINE_CREATE, ev.getTime() - pageFragmentCreate.getTime(), ev.getTime() - firstEv.getTime(), ev.getExtra()));
                            engineIndex = nextEngineIndex;
                        } else {
                            logE("Caught error while calculating engine create stage.");
                        }
                        engineCreate = ev;
                        break;
                    case "TYPE_PAGE_ENGINE_BUNDLE_LOAD":
                        if (engineCreate != null) {
                            int nextEngineIndex = engineIndex + 1;
                            mExtraStages.engine.list.add(new Stage(engineIndex, Stage.STAGE_EXTRA_DURATION_ENGINE_BUNDLE_LOAD, ev.getTime() - engineCreate.getTime(), ev.getTime() - firstEv.getTime(), ev.getExtra()));
                            engineIndex = nextEngineIndex;
                        } else if (pageFragmentCreate != null) {
                            int nextEngineIndex = engineIndex + 1;
                            mExtraStages.engine.list.add(new Stage(engineIndex, Stage.STAGE_EXTRA_DURATION_ENGINE_BUNDLE_LOAD, ev.getTime() - pageFragmentCreate.getTime(), ev.getTime() - firstEv.getTime(), ev.getExtra()));
                            engineIndex = nextEngineIndex;
                        } else {
                            logE("Caught error while calculating bundle load stage.");
                        }
                        last = ev;
                        break;
                    case "TYPE_PAGE_FRAGMENT_CREATE":
                        pageFragmentCreate = ev;
                        break;
                    case "TYPE_PAGE_JS_ENTER":
                        if (last != null) {
                            int nextEngineIndex = engineIndex + 1;
                            mExtraStages.engine.list.add(new Stage(engineIndex, Stage.STAGE_EXTRA_DURATION_ENGINE_ENTER_PAGE, ev.getTime() - last.getTime(), ev.getTime() - firstEv.getTime(), ev.getExtra()));
                            engineIndex = nextEngineIndex;
                        } else {
                            logE("Caught error while calculating enter page stage.");
                        }
                        break;
                }
            }
            mExtraStages.engine.calculate(durationAll);
        } else {
            // Reached when no show follows the first event; no extra stage is built then.
            logE("Caught error while calculating first/last page show stage: " + mEvents.toString());
        }
    }

    public List<Event> getEvents() {
        return mEvents;
    }

    public ExtraStage getExtraStages() {
        return mExtraStages;
    }

    public String getPageId() {
        return mPageId;
    }

    public ArrayList<Stage> getStages() {
        return mStages;
    }

    public boolean hasException() {
        return mHasException;
    }

    public boolean isShown() {
        return mIsShown;
    }

    /**
     * Substring test, so any extra containing one of the listed fragments counts; a null extra
     * counts as not background.
     */
    private boolean isBackgroundRequest(String URL) {
        if (URL != null) {
            for (String pattern : BACKGROUND_URL_LIST) {
                if (URL.contains(pattern)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With an empty list, first and last stay null, so a stage-producing event arriving first
     * throws and is caught below, flagging the session; touch, jump and skipped background events
     * pass as a first event. The finally block appends the event on every path, including skipped
     * and failing ones.
     */
    public void process(Event event) {
        String extra;
        if (event != null) {
            logV("Process event at state: hasException/mIsShown = " + mHasException + "/" + mIsShown + ", event = " + event);
            if (mHasException) {
                mEvents.add(event);
                return;
            }
            int size = mEvents.size();
            Event first = null;
            Event last = null;
            if (size > 0) {
                first = mEvents.get(0);
                last = mEvents.get(size - 1);
            }
            try {
                // True only for TYPE_DATA_REQUEST or TYPE_DATA_GOT whose extra holds a background
                // fragment.
                if (!(!"TYPE_DATA_REQUEST".equals(event.getType()) && !"TYPE_DATA_GOT".equals(event.getType())) && isBackgroundRequest(event.getExtra())) {
                    logE("Skip background event: " + event);
                } else {
                    switch (event.getType()) {
                        case "TYPE_PAGE_JS_ENTER":
                            mStages.add(new Stage(mStageIndex++, Stage.STAGE_PAGE_1_ENTER, event.getTime() - last.getTime(), event.getTime() - first.getTime()));
                            break;
                        case "TYPE_USER_TOUCH":
                            logV("Got touch event: " + event);
                            break;
                        case "TYPE_PAGE_JUMP":
                            if (!(first == null || last == null)) {
                                mStages.add(new Stage(mStageIndex++, Stage.STAGE_PAGE_JUMP, event.getTime() - last.getTime(), event.getTime() - first.getTime()));
                            }
                            extra = event.getExtra();
                            if (!TextUtils.isEmpty(extra)) {
                                // The extra is split on a literal bar and its first piece becomes
                                // the page id, replacing any earlier one; an extra of just "|"
                                // splits to an empty array and leaves the id unchanged.
                                String[] s = extra.split(Pattern.quote("|"));
                                if (s.length > 0) {
                                    logV("Update page id: " + s[0]);
                                    mPageId = s[0];
                                    break;
                                }
                            }
                            break;
                        case "TYPE_PAGE_SHOW":
                        case "TYPE_PAGE_SHOW_ANDROID":
                            String stageTag;
                            boolean isLoadingShow = true;
                            // While requests are open a show counts as a loading screen and
                            // mIsShown is left alone; otherwise the first show since the last sent
                            // request is the data show and later ones are repeat shows.
                            if (!(mDataRequestCount > 0)) {
                                if (mIsShown) {
                                    isLoadingShow = false;
                                }
                                if (isLoadingShow) {
                                    stageTag = Stage.STAGE_PAGE_3_SHOW_DATA;
                                } else {
                                    stageTag = Stage.STAGE_PAGE_x_SHOW;
                                }
                                mIsShown = true;
                            } else {
                                stageTag = Stage.STAGE_PAGE_2_SHOW_LOADING;
                            }
                            mStages.add(new Stage(mStageIndex++, stageTag, event.getTime() - last.getTime(), event.getTime() - first.getTime()));
                            extra = event.getExtra();
                            // Unlike a jump, a show sets the page id only when none is set yet.
                            if (TextUtils.isEmpty(mPageId) && !TextUtils.isEmpty(extra)) {
                                logV("Update page id: " + extra);
                                mPageId = extra;
                                break;
                            }
                            break;
                        case "TYPE_PAGE_ENGINE_CREATE":
                            mStages.add(new Stage(mStageIndex++, Stage.STAGE_PAGE_ENGINE_CREATE, event.getTime() - last.getTime(), event.getTime() - first.getTime()));
                            break;
                        case "TYPE_PAGE_ENGINE_BUNDLE_LOAD":
                            mStages.add(new Stage(mStageIndex++, Stage.STAGE_PAGE_ENGINE_BUNDLE_LOAD, event.getTime() - last.getTime(), event.getTime() - first.getTime()));
                            break;
                        case "TYPE_PAGE_FRAGMENT_CREATE":
                            mStages.add(new Stage(mStageIndex++, Stage.STAGE_PAGE_FRAGMENT_CREATE, event.getTime() - last.getTime(), event.getTime() - first.getTime()));
                            break;
                        case "TYPE_PAGE_FRAGMENT_SHOW":
                            mStages.add(new Stage(mStageIndex++, Stage.STAGE_PAGE_FRAGMENT_SHOW, event.getTime() - last.getTime(), event.getTime() - first.getTime()));
                            break;
                        case "TYPE_REQUEST_SENT":
                            // Resetting the shown flag makes the next show after all responses
                            // arrive count as a data show again.
                            mDataRequestCount++;
                            mIsShown = false;
                            mStages.add(new Stage(mStageIndex++, Stage.STAGE_REQUEST_1_SENT, event.getTime() - last.getTime(), event.getTime() - first.getTime(), event.getExtra()));
                            break;
                        case "TYPE_REQUEST_GOT":
                            mDataRequestCount--;
                            mStages.add(new Stage(mStageIndex++, Stage.STAGE_REQUEST_2_GOT, event.getTime() - last.getTime(), event.getTime() - first.getTime(), event.getExtra()));
                            break;
                        case "TYPE_DATA_REQUEST":
                            mStages.add(new Stage(mStageIndex++, Stage.STAGE_DATA_1_REQUEST, event.getTime() - last.getTime(), event.getTime() - first.getTime(), event.getExtra()));
                            break;
                        case "TYPE_DATA_GOT":
                            mStages.add(new Stage(mStageIndex++, Stage.STAGE_DATA_2_GOT, event.getTime() - last.getTime(), event.getTime() - first.getTime(), event.getExtra()));
                            break;
                        // Any type not listed flags the session, so later events are only
                        // appended.
                        default:
                            logE("Got unknown event: " + event);
                            mHasException = true;
                            break;
                    }
                }
            } catch (NullPointerException er) {
                logE("Got error while processing event", er);
                mHasException = true;
            } finally {
                mEvents.add(event);
            }
        }
    }

    public void record(Event event) {
        if (event != null) {
            logV("Record events - " + event);
            mEvents.add(event);
        }
    }

    /**
     * Returns whether the list now fits within range; mStages is cleared on every call, even when
     * nothing was removed.
     */
    public boolean shrinkEvents(int range) {
        int size = mEvents.size();
        logV("Shrink events list, size = " + size);
        // First pass drops show events with flag 0, keeping every flagged show and the first and
        // last show of any flag.
        if (size > range) {
            ArrayList<Event> toRemove = new ArrayList<>();
            Event firstShow = null;
            Event lastShow = null;
            for (int i = 0; i < size; i++) {
                Event ev = mEvents.get(i);
                String type = ev.getType();
                if ("TYPE_PAGE_SHOW".equals(type) || "TYPE_PAGE_SHOW_ANDROID".equals(type)) {
                    if (ev.getFlag() == 0) {
                        toRemove.add(ev);
                    }
                    if (firstShow == null) {
                        firstShow = ev;
                    }
                    lastShow = ev;
                }
            }
            // Taking the first and last shows back out of the removal list keeps the inputs
            // calculateExtraInfo needs for its screen first and last stages.
            toRemove.remove(firstShow);
            toRemove.remove(lastShow);
            mEvents.removeAll(toRemove);
            int newSize = mEvents.size();
            logE("Got events out of range, remove middle show event, size shrink from " + size + " to " + newSize);
            size = newSize;
        }
        // Second pass, only if still too long, drops every data request and data got event, which
        // removes the input for calculateExtraInfo's request timeline.
        if (size > range) {
            ArrayList<Event> toRemove = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                Event ev = mEvents.get(i);
                String type = ev.getType();
                if ("TYPE_DATA_REQUEST".equals(type) || "TYPE_DATA_GOT".equals(type)) {
                    toRemove.add(ev);
                }
            }
            mEvents.removeAll(toRemove);
            int newSize = mEvents.size();
            logE("Got events out of range, remove data request event, size shrink from " + size + " to " + newSize);
            size = newSize;
        }
        mStages.clear();
        if (mEvents.size() <= range) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return GsonUtils.convert2String(this);
    }

    /**
     * Filled by calculateExtraInfo: the four screen stages stay null until a show follows the
     * first event, and the three lists hold the request, render and engine timelines.
     */
    public static class ExtraStage implements INoProguard {
        public Stage screenFirst;
        public Stage screenLast;
        public Stage screenLastFromJump;
        public Stage screenLastManual;

        public StageList request = new StageList();
        public StageList render = new StageList();
        public StageList engine = new StageList();
    }

    public static final class StageList implements INoProguard {
        public int count = 0;
        public long durationAll = 0;
        public long durationAverage = 0;
        public ArrayList<Stage> list = new ArrayList<>();
        public int percent = 0;

        /**
         * Sums the intervals of the listed stages; e.g. intervals 200 and 300 with global 800 give
         * count 2, durationAll 500, durationAverage 250 and percent 62. An empty list only resets
         * count to 0. A global of 0 makes the double division infinite or NaN, which the int cast
         * turns into Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
         */
        void calculate(long global) {
            this.count = this.list.size();
            if (this.count > 0) {
                long sum = 0;
                Iterator<Stage> it = this.list.iterator();
                while (it.hasNext()) {
                    sum += it.next().getInterval();
                }
                this.durationAll = sum;
                this.durationAverage = sum / ((long) this.count);
                this.percent = (int) ((((double) sum) * 100.0d) / ((double) global));
            }
        }
    }
}
