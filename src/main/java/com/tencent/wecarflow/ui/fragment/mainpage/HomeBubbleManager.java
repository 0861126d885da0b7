/*
 * Shows one message bubble at a time on the home screen, next to either the minibar or the avatar
 * view, driven by EventBus events delivered on the main thread. IqtMessage events pick a target by
 * location: the bubble is shown, or reported as not executed, or handed to IqtMsgBox to hold.
 * BooleanEvent events track whether the home page is visible and hide or restore the avatar
 * bubble. String events dismiss, hide or restore the bubble after clicks, drags, logout and
 * minibar visibility changes. IqtMsgBox's current-showing message is the shared record behind the
 * feedback requests and the exposure, click and disappear reports, and register must be called
 * before any events arrive.
 */
package com.tencent.wecarflow.ui.fragment.mainpage;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.bubble.ActivityMsgFeedback;
import com.tencent.wecarflow.bubble.HomeBubblePopupWindow;
import com.tencent.wecarflow.bubble.HomePopupWindowManager;
import com.tencent.wecarflow.bubble.IqtMessage;
import com.tencent.wecarflow.bubble.IqtMessageLocation;
import com.tencent.wecarflow.bubble.IqtMsgBox;
import com.tencent.wecarflow.eventbus.BooleanEvent;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.report.CommonReportParams;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.network.ActivityMsgStatus;
import com.tencent.wecarflow.newui.minibar.FlowMinibar;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.DeviceUtils;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.lang.ref.WeakReference;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeBubbleManager {
    private FragmentActivity activity;
    private View anchorView;
    /**
     * The single popup obtained for the last message shown; its getLocation value is what the
     * isAvatarBubbleShowing and isMinibarBubbleShowing checks use to tell the two kinds apart.
     */
    private HomeBubblePopupWindow bubble;
    private FlowMinibar minibar;
    /**
     * Starts false, so avatar messages are held until a BooleanEvent reports the home page as
     * visible.
     */
    private boolean homePageShowing;
    /**
     * Report page saved at register and written back at unregister, because reportBubbleClick
     * overwrites the current page.
     */
    private String previousPage;
    /**
     * Weak, so keeping this static reference does not keep the manager or its activity alive; each
     * new instance replaces it.
     */
    private static WeakReference<HomeBubbleManager> instanceRef;

    public HomeBubbleManager(@Nonnull FragmentActivity activity) {
        this.activity = activity;
        instanceRef = new WeakReference<>(this);
    }

    /**
     * Until this is set, canShowAvatarBubble returns false and avatar messages are reported as not
     * executed.
     */
    public void setAnchorView(@Nonnull View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * Until this is set, isMinibarVisible is false and minibar messages are held in IqtMsgBox
     * instead of shown.
     */
    public void setMinibar(@Nonnull FlowMinibar minibar) {
        this.minibar = minibar;
    }

    /**
     * Subscribing starts delivery to all three onUserEvent overloads; the page read here is
     * restored by unregister.
     */
    public void register() {
        EventBus.getDefault().register(this);
        previousPage = CommonReportParams.getCurPage();
    }

    /**
     * Pushed windows are cleared only after unsubscribing, so no further event can show a new
     * bubble during teardown.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
        HomePopupWindowManager.getInstance().clearPushWindow();
        CommonReportParams.setCurPage(previousPage);
    }

    /**
     * Messages whose location is neither MINIBAR_WHOLE nor AVATAR are only logged, with no
     * feedback or report.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(IqtMessage iqtMessage) {
        if (iqtMessage == null) {
            return;
        }
        int location = iqtMessage.getLocation();
        LogUtils.info("PopManager", "onUserEvent, event = " + iqtMessage.getText() + ", location = " + location);

        if (location == IqtMessageLocation.MINIBAR_WHOLE.getValue()) {
            showMinibarBubble(iqtMessage);
        }
        if (location == IqtMessageLocation.AVATAR.getValue()) {
            showAvatarBubble(iqtMessage);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(BooleanEvent finderVisible) {
        if (finderVisible == null) {
            return;
        }
        LogUtils.info("PopManager", "finderVisible.isVisible=" + finderVisible.getEnabled());
        homePageShowing = finderVisible.getEnabled();
        if (homePageShowing) {
            restoreAvatarBubble();
        } else {
            hideAvatarBubble();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(String event) {
        // Read before any branch runs, because the branches below clear the current message after
        // reporting it.
        IqtMessage iqtMessage = IqtMsgBox.getInstance().getCurrentShowingIqtMsg();
        if ("event_click_avatar".equals(event)) {
            if (isAvatarBubbleShowing()) {
                bubble.dismiss();
                reportBubbleClick(event, iqtMessage);
                IqtMsgBox.getInstance().httpRequestFeedback(iqtMessage, ActivityMsgFeedback.CLICK_AVATAR);
                IqtMsgBox.getInstance().setCurrentShowingIqtMsg(null);
            }
        } else if ("event_click_minibar".equals(event) || "event_move_minibar".equals(event) ||
                "event_account_logout".equals(event)) {
            // A drag dismisses and reports the bubble but sends no feedback request; only click
            // and logout send one.
            if (isMinibarBubbleShowing()) {
                bubble.dismiss();
                reportBubbleClick(event, iqtMessage);

                if ("event_click_minibar".equals(event)) {
                    IqtMsgBox.getInstance().httpRequestFeedback(iqtMessage, ActivityMsgFeedback.CLICK_MINIBAR);
                } else if ("event_account_logout".equals(event)) {
                    IqtMsgBox.getInstance().httpRequestFeedback(iqtMessage, ActivityMsgFeedback.ACCOUNT_LOGOUT);
                }
                IqtMsgBox.getInstance().setCurrentShowingIqtMsg(null);
            }
        } else if ("event_show_minibar".equals(event)) {
            restoreMinibarBubble();
        } else if ("event_hide_minibar".equals(event)) {
            hideMinibarBubble();
        } else if ("event_vision_minibar".equals(event)) {
            if (isMinibarBubbleShowing()) {
                bubble.dismiss();

                reportBubbleClick(event, iqtMessage);
                if ("event_click_minibar".equals(event)) {
                    IqtMsgBox.getInstance().httpRequestFeedback(iqtMessage, ActivityMsgFeedback.CLICK_MINIBAR);
                } else if ("event_account_logout".equals(event)) {
                    IqtMsgBox.getInstance().httpRequestFeedback(iqtMessage, ActivityMsgFeedback.ACCOUNT_LOGOUT);
                }

                IqtMsgBox.getInstance().setCurrentShowingIqtMsg(null);
            }
        }
    }

    private boolean isMinibarVisible() {
        return minibar != null && minibar.getVisibility() == View.VISIBLE;
    }

    private boolean isMinibarReady() {
        return minibar != null && minibar.isAtInitialPosition();
    }

    private boolean isAvatarBubbleShowing() {
        return bubble != null && bubble.isShowing() && bubble.getLocation() == IqtMessageLocation.AVATAR.getValue();
    }

    private boolean isMinibarBubbleShowing() {
        return bubble != null && bubble.isShowing() && bubble.getLocation() == IqtMessageLocation.MINIBAR_WHOLE.getValue();
    }

    /**
     * Times are in seconds, compared inclusively: with start 1000 and end 2000, now 2000 passes
     * and now 2001 fails. A forever message ignores both times.
     */
    private boolean isInEffectiveTime(IqtMessage iqtMessage) {
        boolean effectiveForever = iqtMessage.isEffectiveForever();
        long startTime = iqtMessage.getEffectiveStartTime();
        long endTime = iqtMessage.getEffectiveEndTime();
        long now = System.currentTimeMillis() / 1000;

        return effectiveForever || (!effectiveForever && (now >= startTime && now <= endTime));
    }

    /**
     * Held messages are replayed first; the existing bubble becomes visible again only if hiding
     * recorded it as visible and it is still a showing minibar bubble.
     */
    private void restoreMinibarBubble() {
        IqtMsgBox.getInstance().executeHoldMsg();
        if ((bubble != null) && (bubble.isVisibleBeforeLeaveHomePage()) && isMinibarBubbleShowing()) {
            bubble.layoutVisible();
        }
    }

    /**
     * The popup is not dismissed, only its layout hidden, so restoreMinibarBubble can still find
     * it through isMinibarBubbleShowing.
     */
    private void hideMinibarBubble() {
        if (isMinibarBubbleShowing()) {
            bubble.setVisibleBeforeLeaveHomePage(bubble.isShowing());
            bubble.layoutInvisible();
        }
    }

    private void restoreAvatarBubble() {
        IqtMsgBox.getInstance().executeHoldMsg();
        if ((bubble != null) && (bubble.isVisibleBeforeLeaveHomePage()) && isAvatarBubbleShowing()) {
            bubble.layoutVisible();
        }
    }

    /**
     * Same as hideMinibarBubble but for the avatar bubble; called when a BooleanEvent reports the
     * home page as hidden.
     */
    private void hideAvatarBubble() {
        if (isAvatarBubbleShowing()) {
            bubble.setVisibleBeforeLeaveHomePage(bubble.isShowing());
            bubble.layoutInvisible();
        }
    }

    /**
     * Besides minibar state and the time window, a message already marked as shown is refused, and
     * the music status config flag must allow it.
     */
    private boolean canShowMinibarBubble(IqtMessage iqtMessage) {
        return (activity != null) && isMinibarVisible() && isMinibarReady() && isInEffectiveTime(iqtMessage)
                && (!IqtMsgBox.getInstance().hasIqtMsgBeenShowed(iqtMessage)) && minibar != null && MusicConfigManager.getInstance().getMusicStatusConfigBean().isShowUponMinibarValidate();
    }

    /**
     * Requires the home page to be visible and the anchor set, so a message that arrives too early
     * is refused here rather than held.
     */
    private boolean canShowAvatarBubble(IqtMessage iqtMessage) {
        return (activity != null) && (anchorView != null) && homePageShowing
                && isInEffectiveTime(iqtMessage)
                && (!IqtMsgBox.getInstance().hasIqtMsgBeenShowed(iqtMessage));
    }

    private void showAvatarBubble(IqtMessage iqtMessage) {
        LogUtils.info("PopManager", "dealAvatarBubble " + iqtMessage + ", isHomePageShow: " + homePageShowing);
        // While the home page is hidden the message is held without an execution report;
        // restoreAvatarBubble later asks IqtMsgBox to execute held messages.
        if (!homePageShowing) {
            IqtMsgBox.getInstance().holdIqtMsg(iqtMessage);
            return;
        }
        if (canShowAvatarBubble(iqtMessage)) {
            bubble = HomePopupWindowManager.getInstance().getHomeBubble(ContextHolder2.getContext(), IqtMessageLocation.AVATAR);
            // Must run before the new message becomes current at setCurrentShowingIqtMsg below, so
            // a still-current earlier message is reported as replaced with reason next_push.
            reportReplacedMessage();
            setBubbleListeners(bubble, iqtMessage);
            bubble.setText(iqtMessage.getText());
            bubble.setIconUrl(iqtMessage.getIconUrl());

            // Usable height inside the top and bottom margins; for example, with a height of 720
            // and margins of 40 and 40 this is 640, and heightChangeRatio becomes 640/720 ≈ 0.889.
            int wifth = DeviceUtils.getScreenHeight(activity) - MusicConfigManager.getInstance().getUiConfigBean().getTopMargin() - MusicConfigManager.getInstance().getUiConfigBean().getBottomMargin();
            int wt = DeviceUtils.getScreenWidth(activity) - MusicConfigManager.getInstance().getUiConfigBean().getLeftMargin() - MusicConfigManager.getInstance().getUiConfigBean().getRightMargin();
            // ratios of the area left inside the configured margins to the full screen
            float heightChangeRatio = wifth * 1.0f / DeviceUtils.getScreenHeight(activity);
            float widthChangeRatio = wt * 1.0f / DeviceUtils.getScreenWidth(activity);
            // The vertical offset is the int from useImmersiveMode, plus the tp_16 dimension in
            // landscape only.
            int yOff = DeviceUtils.isLandscape()
                    ? (int) activity.getResources().getDimension(R.dimen.tp_16) + com.tencent.wecarflow.ui.ActivityThemeSetter.useImmersiveMode(activity)
                    : com.tencent.wecarflow.ui.ActivityThemeSetter.useImmersiveMode(activity);

            int width = bubble.getContentWidth();
            int mCurrentErrorCode = (int) activity.getResources().getDimension(R.dimen.tp_66);
            // For example, an anchor 80 wide, tp_66 of 66 (half is 33) and content 200 wide give
            // -87, and scaling by 0.889 truncates toward zero to -77.
            int xOff = anchorView.getWidth() + (mCurrentErrorCode / 2) - width;

            LogUtils.info("PopManager", "dealAvatarBubble xOff: " + xOff + ", anchorLeft: " + anchorView.getLeft());
            // xOff is scaled by the height ratio and yOff by the width ratio, each truncated by
            // the int cast.
            xOff = (int) (xOff * heightChangeRatio);
            yOff = (int) (yOff * widthChangeRatio);
            // A display-forever message stays up until it is dismissed; otherwise
            // getDisplayDuration is handed to the bubble, whose timeout listener then reports
            // AUTO_CLOSED.
            if (iqtMessage.isDisplayForever()) {
                bubble.showAsDropDown(anchorView, xOff, yOff);
            } else {
                bubble.showAsDropDownWithDuration(anchorView, xOff, yOff, iqtMessage.getDisplayDuration());
            }
            EventProxy.pushToastExposure("toast_word_icon", iqtMessage.getText(), iqtMessage.getActivityId(), iqtMessage.getMsgId(), iqtMessage.getPushId(), getLocationName(iqtMessage), iqtMessage.getSourceInfo());

            // Marking it as shown makes both canShow checks refuse this message from now on, so
            // replaying it does not show it twice.
            IqtMsgBox.getInstance().setCurrentShowingIqtMsg(iqtMessage);
            IqtMsgBox.getInstance().markAsShowed(iqtMessage);
            IqtMsgBox.getInstance().httpRequestExecutionOrNot(iqtMessage, ActivityMsgStatus.PUSH_EXECUTION);
        } else {
            // A refused avatar message is reported as not executed and not held, so nothing here
            // retries it.
            IqtMsgBox.getInstance().httpRequestExecutionOrNot(iqtMessage, ActivityMsgStatus.PUSH_INEXECUTION);
            LogUtils.info("PopManager", "dealAvatarBubble period invalid");
        }
    }

    private void showMinibarBubble(IqtMessage iqtMessage) {
        // A minibar that is hidden or not at its initial position causes the message to be held
        // rather than refused; only canShowMinibarBubble failing leads to the not-executed report.
        if (isMinibarVisible() && isMinibarReady()) {
            if (canShowMinibarBubble(iqtMessage)) {
                bubble = HomePopupWindowManager.getInstance().getHomeBubble(ContextHolder2.getContext(), IqtMessageLocation.MINIBAR_WHOLE);
                reportReplacedMessage();
                setBubbleListeners(bubble, iqtMessage);
                bubble.setText(iqtMessage.getText());
                bubble.setIconUrl(iqtMessage.getIconUrl());
                int viewHeight;
                // A zero from ScreenUtils2 is treated as unknown, and the display's real metrics
                // are read instead.
                if (ScreenUtils2.getScreenHeight() == 0) {
                    DisplayMetrics dm = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                    viewHeight = dm.heightPixels;
                } else {
                    viewHeight = ScreenUtils2.getScreenHeight();
                }
                int xPos = 0;
                int yPos = 0;
                int gravity;
                // Places the bubble just above the minibar: in portrait with a height of 1920, a
                // minibar 160 high and a bubble 120 high, yPos is 1920 - 160 - 120 = 1640.
                // Landscape also subtracts tp_24 and uses no gravity.
                if (DeviceUtils.isLandscape()) {
                    gravity = Gravity.NO_GRAVITY;
                    yPos = viewHeight - ((int) activity.getResources().getDimension(R.dimen.tp_24)) - minibar.getHeight() - bubble.getHeight();
                } else {
                    gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    yPos = viewHeight - minibar.getHeight() - bubble.getHeight();
                }

                LogUtils.info("PopManager", "screenHeight = " + viewHeight + ", tp_39 = " +
                        activity.getResources().getDimension(R.dimen.tp_39) + ", mMinibarAnchorView.height = " + minibar.getHeight() +
                        ", mHomeBubble.getHeight() = " + bubble.getHeight() + ", [xPos: " + xPos + ", yPos = " + yPos + "]");
                if (iqtMessage.isDisplayForever()) {
                    bubble.showAtLocation(minibar, xPos, yPos, gravity);
                } else {
                    bubble.showAtLocationWithDuration(minibar, xPos, yPos, iqtMessage.getDisplayDuration(), gravity);
                }
                IqtMsgBox.getInstance().setCurrentShowingIqtMsg(iqtMessage);
                EventProxy.pushToastExposure("toast_word_icon", iqtMessage.getText(), iqtMessage.getActivityId(), iqtMessage.getMsgId(), iqtMessage.getPushId(), getLocationName(iqtMessage), iqtMessage.getSourceInfo());
                IqtMsgBox.getInstance().markAsShowed(iqtMessage);
                IqtMsgBox.getInstance().httpRequestExecutionOrNot(iqtMessage, ActivityMsgStatus.PUSH_EXECUTION);
            } else {
                IqtMsgBox.getInstance().httpRequestExecutionOrNot(iqtMessage, ActivityMsgStatus.PUSH_INEXECUTION);
            }
            return;
        }
        IqtMsgBox.getInstance().holdIqtMsg(iqtMessage);
    }

    /**
     * Returns an empty string for any event not listed, including event_vision_minibar.
     */
    private String mapEventToClickName(String event) {
        String clickName = "";
        if ("event_click_minibar".equals(event)) {
            clickName = "click_minibar";
        } else if ("event_move_minibar".equals(event)) {
            clickName = "drag_minibar";
        } else if ("event_account_logout".equals(event)) {
            clickName = "account_logout";
        } else if ("event_click_avatar".equals(event)) {
            clickName = "click_user";
        }

        return clickName;
    }

    /**
     * Returns an empty string for a null message or for any location other than the two handled.
     */
    private String getLocationName(IqtMessage iqtMessage) {
        String name = "";
        if (iqtMessage != null) {
            if (iqtMessage.getLocation() == IqtMessageLocation.MINIBAR_WHOLE.getValue()) {
                name = "minibar";
            } else if (iqtMessage.getLocation() == IqtMessageLocation.AVATAR.getValue()) {
                name = "user";
            }
        }
        return name;
    }

    /**
     * Both listeners capture the message that was current when the bubble was shown, so their
     * reports name that message, and each clears the current message afterwards.
     */
    private void setBubbleListeners(HomeBubblePopupWindow bubble, final IqtMessage iqtMessage) {
        bubble.setOnCloseListener(new HomeBubblePopupWindow.OnCloseListener() {
            @Override
            public void onClose() {
                LogUtils.info("PopManager", "IqtMsg,bubble clicked,msgId=" + iqtMessage.getMsgId());
                IqtMsgBox.getInstance().httpRequestFeedback(iqtMessage, ActivityMsgFeedback.CLICK_CLOSE);
                String location = getLocationName(iqtMessage);
                EventProxy.pushToastClick("toast_word_icon", iqtMessage.getText(), iqtMessage.getActivityId(), iqtMessage.getMsgId(), iqtMessage.getPushId(), location, iqtMessage.getSourceInfo());
                EventProxy.pushToastDisappear("toast_word_icon", iqtMessage.getText(), iqtMessage.getActivityId(), iqtMessage.getMsgId(), iqtMessage.getPushId(), location, "click_close", iqtMessage.getSourceInfo());
                IqtMsgBox.getInstance().setCurrentShowingIqtMsg(null);
            }
        });

        bubble.setOnTimeOutListener(new HomeBubblePopupWindow.TimeOutDismissListener() {
            @Override
            public void onTimeOut() {
                LogUtils.info("PopManager", "IqtMsg,bubble timeout,msgId=" + iqtMessage.getMsgId());
                IqtMsgBox.getInstance().httpRequestFeedback(iqtMessage, ActivityMsgFeedback.AUTO_CLOSED);
                String location = getLocationName(iqtMessage);
                EventProxy.pushToastDisappear("toast_word_icon", iqtMessage.getText(), iqtMessage.getActivityId(), iqtMessage.getMsgId(), iqtMessage.getPushId(), location, "overtime", iqtMessage.getSourceInfo());

                IqtMsgBox.getInstance().setCurrentShowingIqtMsg(null);
            }
        });
    }

    /**
     * A null message skips all reporting; the page set here stays in place until unregister
     * restores the saved one.
     */
    private void reportBubbleClick(String event, IqtMessage iqtMessage) {
        if (iqtMessage != null) {
            CommonReportParams.setCurPage("qflow_page_101");
            String location = getLocationName(iqtMessage);
            EventProxy.pushToastDisappear("toast_word_icon", iqtMessage.getText(), iqtMessage.getActivityId(), iqtMessage.getMsgId(), iqtMessage.getPushId(), location, mapEventToClickName(event), iqtMessage.getSourceInfo());
        }
    }

    /**
     * Does nothing when no message is current, such as after a close, timeout or click has already
     * cleared it.
     */
    private void reportReplacedMessage() {
        IqtMessage iqtMessage = IqtMsgBox.getInstance().getCurrentShowingIqtMsg();
        if (iqtMessage != null) {
            IqtMsgBox.getInstance().httpRequestFeedback(iqtMessage, ActivityMsgFeedback.REPLACED);
            String location = getLocationName(iqtMessage);
            EventProxy.pushToastDisappear("toast_word_icon", iqtMessage.getText(), iqtMessage.getActivityId(), iqtMessage.getMsgId(), iqtMessage.getPushId(), location, "next_push", iqtMessage.getSourceInfo());
        }
    }
}
