/*
 * Debounces incoming messages. The first message of a round starts a countdown of about three
 * seconds, and later ones join the list. At timeout only the newest is delivered by EventBus, or
 * held for later if nothing subscribes, and the rest are reported to the server as not executed.
 * The list and counter are then reset so the next message starts a new round.
 */
package com.tencent.wecarflow.bubble;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.network.ActivityMsgStatus;
import com.tencent.wecarflow.push.PushPresenter;
import com.tencent.wecarflow.request.ReportActivityMsgStatusRequest;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IqtMsgSlot {
    private static final String TAG = "IqtMsgSlot";
    private static final int HANDLER_WHAT = 1;
    private List<IqtMessage> mIqtMessageList = new ArrayList<>();
    private int mCountDownDur = 3;
    /**
     * Created without an explicit Looper, so it runs callbacks on the Looper of the thread that
     * constructs this slot; that thread must have one.
     */
    private Handler mCountDownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtils.info(TAG, "mCountDownDur=" + mCountDownDur);
            // Starting from 3, the first tick schedules the next and drops the count to 2, then 1,
            // then 0. The fourth tick, about 3000 ms after the first, times out.
            if (mCountDownDur <= 0) {
                onTimeOut();
                return true;
            }
            mCountDownHandler.sendEmptyMessageDelayed(HANDLER_WHAT, 1000l);
            mCountDownDur--;
            return false;
        }
    });

    private void onTimeOut() {
        LogUtils.info(TAG, "onTimeOut,mIqtMessageList.size=" + mIqtMessageList.size());
        // the last message of the slot is delivered, the earlier ones are reported as not executed
        IqtMessage iqtMessage = mIqtMessageList.get(mIqtMessageList.size() - 1);
        // Without a subscriber the message is persisted, so IqtMsgBox.executeHoldMsg can replay it
        // later.
        if (!EventBus.getDefault().hasSubscriberForEvent(IqtMessage.class)) {
            IqtMsgBox.getInstance().holdIqtMsg(iqtMessage);
        } else {
            EventBus.getDefault().post(iqtMessage);
        }
        for (int index = 0; index < mIqtMessageList.size() - 1; index++) {
            IqtMessage message = mIqtMessageList.get(index);
            LogUtils.info(TAG, "PUSH_INEXECUTION,pushId=" + message.getPushId());
            reportActivityMsgAccept(message, ActivityMsgStatus.PUSH_INEXECUTION.getValue());
        }
        refreshSlot();
    }

    private void refreshSlot() {
        mCountDownDur = 3;
        // Removing pending ticks keeps a countdown still in flight from firing against the next
        // round.
        mCountDownHandler.removeMessages(HANDLER_WHAT);
        mIqtMessageList.clear();
    }

    private void reportActivityMsgAccept(IqtMessage iqtMessage, int status) {
        ReportActivityMsgStatusRequest request = new ReportActivityMsgStatusRequest(
                AccountProxy.getInstance().getUserId(), iqtMessage.getActivityId(),
                iqtMessage.getMsgId(), status);
        PushPresenter presenter = new PushPresenter();
        presenter.reportActivityMsgAccept(request);
    }

    public void addMsg(IqtMessage iqtMessage) {
        if (hasAlreadyInSlot(iqtMessage)) {
            LogUtils.info(TAG, "this iqtMsg has already in a slot,so it will not be added again");
        } else {
            mIqtMessageList.add(iqtMessage);
        }
        // The countdown starts when the list holds exactly one message, so additions later in the
        // same round neither restart nor extend it.
        if (mIqtMessageList.size() == 1) {
            mCountDownHandler.sendEmptyMessage(HANDLER_WHAT);
        }
    }

    public boolean hasAlreadyInSlot(IqtMessage iqtMessage) {
        String pushId = iqtMessage.getPushId();
        for (IqtMessage message : mIqtMessageList) {
            if (TextUtils.equals(pushId, message.getPushId())) {
                return true;
            }
        }
        return false;
    }

}
