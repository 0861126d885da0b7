/*
 * Groups page-visit profile events into sessions, each running from a page jump until the page
 * settles, and reports each finished session as a "profile_page_visit" event. postEvent wraps each
 * event in a Message, so handleEvent and reportSession run one at a time on the handler's looper,
 * and the session and counter fields change only there. handleEvent drops events during
 * animations, counts in-flight data requests, marks page-done show events, starts a new session on
 * TYPE_PAGE_JUMP and feeds later events to it. A session closes on a 2000 ms timeout armed by a
 * page show with no requests in flight, on a touch while that timeout waits, on the next jump, or
 * when its event list cannot be shrunk.
 */
package com.tencent.wecarflow.profile.pagevisit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * page visit数据处理
 */

public class PageVisitProcessor {

    private static final String TAG = "Profile.PageVisit.EventProcessor";

    /**
     * Message what codes: a queued event carries the Event in obj, and the timeout message carries
     * nothing.
     */
    private static final int MSG_QUEUE_EVENT = 1;
    private static final int MSG_TIMEOUT_SESSION = 2;

    private boolean enabled = false;

    // 动画进行中时跳过下一个pageShow事件
    private boolean animating = false;

    // 记录正在进行中的请求数量
    private int pendingRequests = 0;
    /**
     * Holds DATA_REQUEST events still awaiting data; an event is added only while pendingRequests
     * exceeds the list size, so additions stop once the list matches the count of sent requests.
     */
    private List<Event> requestQueue = new ArrayList<Event>();

    // Page loading progress
    private Event lastTouchEvent = null;
    /**
     * Set by TYPE_PAGE_WILL_DONE and consumed by the next TYPE_PAGE_SHOW, which is then given flag
     * 1.
     */
    private boolean pageWillDone = false;
    /**
     * Set by TYPE_DATA_GOT, cleared by any TYPE_PAGE_SHOW, and consumed by the next
     * TYPE_PAGE_SHOW_ANDROID, which is then given flag 1.
     */
    private boolean androidPageDone = false;

    // 区分够一次逻辑时长（页面跳转到页面刷新）
    private Session session = null;

    // 事件处理线程的Handler
    private Handler handler;

    /**
     * All events and timeouts are handled on the thread of the given looper.
     */
    public PageVisitProcessor(Looper looper) {
        handler = new ProcessorHandler(looper);
    }

    private final class ProcessorHandler extends Handler {
        public ProcessorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            switch (message.what) {
                case MSG_QUEUE_EVENT:
                    Event event = (Event) message.obj;
                    handleEvent(event);
                    break;

                case MSG_TIMEOUT_SESSION:
                    // A fired timeout reports the session as it stands; the message has already
                    // been delivered, so there is nothing left to remove.
                    reportSession();
                    break;

                default:
                    break;
            }
        }
    }

    private void cancelSessionTimeout() {
        handler.removeMessages(MSG_TIMEOUT_SESSION);
    }

    /**
     * True while a timeout from startSessionTimeout has neither fired nor been removed, meaning
     * the session is only waiting to close.
     */
    private boolean hasSessionTimeout() {
        return handler.hasMessages(MSG_TIMEOUT_SESSION);
    }

    /**
     * Callers make sure session is non-null first.
     */
    private void dispatchToSession(Event e) {
        session.process(e);
    }

    private void handleEvent(Event e) {
        if (e == null) return;

        final String eventType = e.getType();
        // Animation events, and a page show skipped because of animation, return here, so they
        // never reach the request counters or the session. Example: DOING then PAGE_SHOW drops
        // that show and clears the flag, so the following PAGE_SHOW is handled normally.
        switch (eventType) {
            case "TYPE_ANIMATION_DOING":
            case "TYPE_ANIMATION_LISTVIEW_DOING":
                LogUtils.debug(TAG, "Doing animation");
                animating = true;
                return;

            case "TYPE_PAGE_SHOW":
                if (animating) {
                    LogUtils.info(TAG, "Skip pageShow event for Doing animation： " + e);
                    animating = false;
                    return;
                }
                break;
        }

        switch (eventType) {
            case "TYPE_DATA_REQUEST":
                // Example: after two TYPE_REQUEST_SENT events pendingRequests is 2, so the first
                // two DATA_REQUEST events are queued and a third is ignored because 2 > 2 fails.
                if (pendingRequests > requestQueue.size()) {
                    requestQueue.add(e);
                }
                break;

            case "TYPE_REQUEST_SENT":
                pendingRequests++;
                LogUtils.debug(TAG, String.format("Send data request, remaining request %d/%d", pendingRequests, requestQueue.size()));
                break;

            case "TYPE_REQUEST_GOT":
                pendingRequests--;
                LogUtils.debug(TAG, String.format("Got data request, remaining request %d/%d", pendingRequests, requestQueue.size()));
                // Trims from the front until the list is no longer than pendingRequests; for
                // example, 1 pending with 3 queued drops the two oldest. If pendingRequests has
                // gone negative, the isEmpty check ends the loop instead of calling remove(0) on
                // an empty list.
                while (pendingRequests < requestQueue.size()) {
                    // 丢弃最早的请求
                    if (requestQueue.isEmpty()) break;
                    LogUtils.warn(TAG, String.format("Data request count error: %d/%d, remove oldest one from list.", pendingRequests, requestQueue.size()));
                    requestQueue.remove(0);
                }
                break;

            case "TYPE_DATA_GOT":
                int i = 0;
                int size = requestQueue.size();
                // Only the first request with an equal extra is removed; the break matters because
                // size is cached and each removal shifts later indices.
                for (; i < size; i++) {
                    Event request = requestQueue.get(i);
                    if (e.getExtra().equals(request.getExtra())) {
                        // 移除extra相同的请求
                        requestQueue.remove(i);
                        break;
                    }
                }
                break;
        }

        if ("TYPE_USER_TOUCH".equals(eventType)) {
            // 记录最近的Touch事件，页面跳转时作为session的起始事件
            lastTouchEvent = e;
            // Every touch is remembered and posted to EventBus, even one that is then skipped
            // below.
            EventBus.getDefault().post(lastTouchEvent);

            // With no session, or while requests are in flight, a touch goes no further, so it
            // neither joins a session nor ends one.
            if (session == null || pendingRequests > 0) {
                LogUtils.info(TAG, "Skip touch event: " + e);
                return;
            }
        }

        // Page loading progress

        if ("TYPE_PAGE_WILL_DONE".equals(eventType)) {
            // Returning here keeps the will-done marker itself out of the session.
            pageWillDone = true;
            LogUtils.info(TAG, "Page will done in hippy version: " + e);
            return;
        }

        if ("TYPE_PAGE_SHOW".equals(eventType) && pageWillDone) {
            pageWillDone = false;
            e.setFlag(1);
        }

        if ("TYPE_DATA_GOT".equals(eventType)) {
            androidPageDone = true;
            LogUtils.info(TAG, "Page will manually done in Android version: " + e);
        } else if ("TYPE_PAGE_SHOW".equals(eventType)) {
            // A plain show cancels the Android marker, so a TYPE_PAGE_SHOW_ANDROID is flagged only
            // when TYPE_DATA_GOT arrived after the last plain show.
            androidPageDone = false;
        } else if ("TYPE_PAGE_SHOW_ANDROID".equals(eventType) && androidPageDone) {
            androidPageDone = false;
            e.setFlag(1);
        }

        if ("TYPE_PAGE_JUMP".equals(eventType)) {
            // The old session is reported before it is replaced, and the request counters restart
            // for the new page.
            if (session != null) {
                // Stop last session
                endSession();
            }

            // Create new session and dispatch upstream event
            session = new Session();
            pendingRequests = 0;
            requestQueue.clear();

            // A touch at most 1000 ms before the jump is dispatched first as the session's start;
            // for example, a touch at 5000 qualifies for a jump at 5800 but not for one at 6200.
            // The jump itself then reaches the session in the block below.
            if (lastTouchEvent != null && e.getTime() - lastTouchEvent.getTime() <= 1000) {
                dispatchToSession(lastTouchEvent);
            }

            EventBus.getDefault().post(e);
        }

        if (session != null) {
            // Add events and process timeout
            dispatchToSession(e);

            // Show events reach EventBus only while a session is open.
            if ("TYPE_PAGE_SHOW".equals(eventType) || "TYPE_PAGE_SHOW_ANDROID".equals(eventType) || "TYPE_PAGE_FRAGMENT_SHOW".equals(eventType)) {
                // 通知页面展示事件
                EventBus.getDefault().post(e);
            }

            int session_event_count = 90;

            // Past 90 events the session is asked to shrink to 90; if it cannot, it is reported
            // and closed at once, and the timeout checks below are skipped for this event.
            if (session.getEvents().size() > session_event_count) {
                if (!session.shrinkEvents(session_event_count)) {
                    // 事件无法精简时结束session
                    endSession();
                }
            } else {

                // Session timeout check
                if ("TYPE_PAGE_SHOW".equals(eventType) || "TYPE_PAGE_SHOW_ANDROID".equals(eventType)) {
                    if (pendingRequests == 0) {
                        // 没有进行中的请求，2秒后结束session
                        startSessionTimeout();
                    } else {
                        // 仍有进行中的请求，取消超时
                        cancelSessionTimeout();
                    }
                }

                // The touch has already been dispatched above, so it is part of the session it
                // ends.
                if ("TYPE_USER_TOUCH".equals(eventType) && pendingRequests == 0 && hasSessionTimeout()) {
                    // 没有请求且超时等待中，收到Touch事件时结束当前session
                    endSession();
                }
            }
        }
    }

    /**
     * calculateExtraInfo runs before the stages are read. TYPE_PAGE_DONE is posted on EventBus
     * with the current elapsedRealtime and no extra, then the session's fields are converted with
     * GsonUtils and sent via EventProxy. Clearing session makes a repeated call do nothing.
     */
    private void reportSession() {
        if (session != null) {
            session.calculateExtraInfo();
            EventBus.getDefault().post(new Event("TYPE_PAGE_DONE", SystemClock.elapsedRealtime(), null));
            LogUtils.debug(TAG,"Report session: " + GsonUtils.convert2String(session));
            HashMap<String, String> params = new HashMap<>();
            params.put("page_id", session.getPageId());
            params.put("stages", GsonUtils.convert2String(session.getStages()));
            params.put("extra_stages", GsonUtils.convert2String(session.getExtraStages()));
            params.put("events", GsonUtils.convert2String(session.getEvents()));
            EventProxy.postEvent("profile_page_visit", params);

            session = null;
        }
    }

    /**
     * Removing the timeout first stops a delay armed for this session from firing later and
     * reporting the next session early.
     */
    private void endSession() {
        // 清除超时消息
        handler.removeMessages(MSG_TIMEOUT_SESSION);
        // 上报并结束session
        reportSession();
    }

    /**
     * Only one timeout is pending at a time, because each new page show restarts the 2000 ms
     * window; for example, shows at 0 and 1500 ms with no requests in flight report at 3500 ms.
     */
    private void startSessionTimeout() {
        handler.removeMessages(MSG_TIMEOUT_SESSION);

        int delay_time = 2000;
        Message msg = handler.obtainMessage(MSG_TIMEOUT_SESSION);
        handler.sendMessageDelayed(msg, delay_time);
    }

    /**
     * Queues the event and returns at once; handleEvent runs later on the looper, in posting
     * order.
     */
    public void postEvent(Event e) {
        Message m = handler.obtainMessage(MSG_QUEUE_EVENT, e);
        handler.sendMessage(m);
    }
}
