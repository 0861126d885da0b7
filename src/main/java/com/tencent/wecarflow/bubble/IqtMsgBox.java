/*
 * Process-wide entry point for pushed activity messages. Each message is checked against the
 * shown-history filter and then queued into the single debounce slot, which later delivers it.
 * Callers mark a message as shown once it is displayed, track which one is on screen, and report
 * status and feedback to the server through PushPresenter. Messages parked in storage while nobody
 * listened are replayed through the same path by executeHoldMsg.
 */
package com.tencent.wecarflow.bubble;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.network.ActivityMsgStatus;
import com.tencent.wecarflow.push.PushPresenter;
import com.tencent.wecarflow.request.ReportActivityMsgFeedbackRequest;
import com.tencent.wecarflow.request.ReportActivityMsgStatusRequest;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

public class IqtMsgBox {
    private static final String TAG = "IqtMsgBox";
    private IqtMsgSlotManager mIqtMsgSlotManager = new IqtMsgSlotManager();
    private IqtMsgFilter mIqtMsgFilter = new IqtMsgFilter();
    private IqtMessage mCurrentShowingIqtMsg;

    private IqtMsgBox() {

    }

    /**
     * The nested holder class gives lazy, thread-safe creation through JVM class initialization.
     */
    private static final class Holder {
        private static final IqtMsgBox sInstance = new IqtMsgBox();
    }

    public static IqtMsgBox getInstance() {
        return Holder.sInstance;
    }

    public void addIqtMsg(IqtMessage iqtMessage) {
        // Both id parts must be non-null because getPushId joins them into the key used everywhere
        // downstream.
        if (iqtMessage == null || iqtMessage.getActivityId() == null || iqtMessage.getMsgId() == null) {
            LogUtils.info(TAG, "iqtMessage invalidate");
            return;
        }
        String pushId = iqtMessage.getPushId();
        LogUtils.info(TAG, "addIqtMsg, activityId = " + iqtMessage.getActivityId() + ", msgId = "
                + iqtMessage.getMsgId() + ", pushId = " + pushId + ", location = "
                + iqtMessage.getLocation());
        // Registering before the shown check keeps an existing true flag and records new ids as
        // not shown. The check below therefore rejects only ids already passed to markAsShowed.
        mIqtMsgFilter.addInToFilter(iqtMessage);
        if (hasIqtMsgBeenShowed(iqtMessage)) {
            LogUtils.info(TAG, "this iqtMsg has been showed,so it will not be showed again");
            return;
        }
        LogUtils.info(TAG, "addIntoSlot, pushId = " + pushId);
        mIqtMsgSlotManager.addIntoSlot(iqtMessage);
    }

    public void clear() {
        LogUtils.info(TAG, "clear");
        mIqtMsgSlotManager.clear();
        // A message still on screen when the box is cleared is reported as AUTO_CLOSED before the
        // reference is dropped.
        IqtMessage currentShowingIqtMsg = getCurrentShowingIqtMsg();
        if (currentShowingIqtMsg != null) {
            httpRequestFeedback(currentShowingIqtMsg, ActivityMsgFeedback.AUTO_CLOSED);
        }
        setCurrentShowingIqtMsg(null);
    }

    /**
     * Forgets every shown flag, so pushIds shown earlier can be queued again.
     */
    public void clearMsgHistory() {
        mIqtMsgFilter.clear();
    }

    public void executeHoldMsg() {
        // IqtMessageHolder.get removes what it returns, so each held message is replayed once.
        // Each one still goes through validation and the shown filter.
        List<IqtMessage> holdMsgList = IqtMessageHolder.get();
        LogUtils.info(TAG, "executeHoldMsg, holdMsgList.size = " + holdMsgList.size());
        for (IqtMessage iqtMessage : holdMsgList) {
            addIqtMsg(iqtMessage);
        }
    }

    public IqtMessage getCurrentShowingIqtMsg() {
        return mCurrentShowingIqtMsg;
    }

    public boolean hasIqtMsgBeenShowed(IqtMessage iqtMessage) {
        return mIqtMsgFilter.hasIqtMsgBeenShowed(iqtMessage);
    }

    /**
     * The message must be non-null because it is dereferenced for logging.
     */
    public void holdIqtMsg(IqtMessage iqtMessage) {
        LogUtils.info(TAG, "holdIqtMsg, pushId = " + iqtMessage.getPushId());
        IqtMessageHolder.hold(iqtMessage);
    }

    public void httpRequestExecutionOrNot(IqtMessage iqtMessage, ActivityMsgStatus activityMsgStatus) {
        if (iqtMessage == null) {
            LogUtils.info(TAG, "httpRequestExecutionOrNot, iqtMessage is null");
            return;
        }
        // Attaches the current account's user id; activityId and msgId identify the message on the
        // server.
        ReportActivityMsgStatusRequest request = new ReportActivityMsgStatusRequest(
                AccountProxy.getInstance().getUserId(), iqtMessage.getActivityId(),
                iqtMessage.getMsgId(), activityMsgStatus.getValue());
        PushPresenter presenter = new PushPresenter();
        presenter.reportActivityMsgAccept(request);
    }

    public void httpRequestFeedback(IqtMessage iqtMessage, ActivityMsgFeedback activityMsgFeedback) {
        if (iqtMessage == null) {
            LogUtils.info(TAG, "httpRequestFeedback, iqtMessage is null");
            return;
        }
        ReportActivityMsgFeedbackRequest request = new ReportActivityMsgFeedbackRequest(
                AccountProxy.getInstance().getUserId(), iqtMessage.getActivityId(),
                iqtMessage.getMsgId(), activityMsgFeedback.getValue());
        PushPresenter presenter = new PushPresenter();
        presenter.reportActivityMsgFeedback(request);
    }

    /**
     * After this call, addIqtMsg drops the same pushId until clearMsgHistory runs.
     */
    public void markAsShowed(IqtMessage iqtMessage) {
        mIqtMsgFilter.markAsShowed(iqtMessage);
    }

    public void setCurrentShowingIqtMsg(IqtMessage currentShowingIqtMsg) {
        if (currentShowingIqtMsg == null) {
            LogUtils.info(TAG, "currentShowingIqtMsg is null");
        }
        else {
            LogUtils.info(TAG, "currentShowingIqtMsg = " + currentShowingIqtMsg.getPushId() + ", location = "
                    + currentShowingIqtMsg.getLocation());
        }
        mCurrentShowingIqtMsg = currentShowingIqtMsg;
    }
}
