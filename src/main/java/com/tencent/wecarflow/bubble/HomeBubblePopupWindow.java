/*
 * A home-page bubble popup with text, an optional icon, a close button and day or night
 * backgrounds, inflated from a layout chosen by message location. The constructor registers the
 * bubble as a skin observer and wires its listeners. Callers then set the text and icon, which
 * re-measure the view, and show the bubble at an anchor or a position, optionally with a countdown
 * that dismisses it and notifies a timeout listener. Calling dismiss cancels the countdown and
 * unregisters the skin observer, and the PopupWindow dismiss listener then drops
 * HomePopupWindowManager's reference.
 */
package com.tencent.wecarflow.bubble;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.resources.SkinManager;
import app.skin.util.SkinThemeConfigUtils;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.image.ImageLoader2;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

public class HomeBubblePopupWindow implements SkinManager.SkinResourcesObserver {

    private static final String TAG = "HomeBubblePopupWindow";

    private static final int HANDLER_WHAT = 1;

    private TextView mTvContent;

    private ImageView mIvIcon;
    private ImageView mCloseIcon;
    private PopupWindow mPopupWindow;
    private View mContentPopupView;

    private View mRootView;

    private boolean mIsVisibleBeforeLeaveHomePage;

    private Context mContext;

    private TimeOutDismissListener mTimeOutDismissListener;

    protected OnCloseListener mOnCloseListener;

    private View mBtnBg;

    /**
     * 倒计时的时长
     */
    private long mCountDownDur;

    /**
     * Numeric value of the IqtMessageLocation, or 0 when constructed with null.
     */
    private int location;

    /**
     * The first tick arrives at once. Each tick either dismisses once the count is zero, or
     * schedules the next tick 1000 ms later and decrements the count. A count of 3 therefore
     * reschedules at 3, 2 and 1 and dismisses about 3 s in. The Handler is bound to the looper of
     * the thread that creates the window.
     */
    private final Handler mCountDownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mCountDownDur <= 0) {
                dismiss();
                if (mTimeOutDismissListener != null) {
                    mTimeOutDismissListener.onTimeOut();
                }
                return true;
            } else {
                mCountDownHandler.sendEmptyMessageDelayed(HANDLER_WHAT, 1000);
            }
            mCountDownDur--;
            return false;
        }
    });

    private ImageView mIvt;

    public HomeBubblePopupWindow(Context context, IqtMessageLocation iqtMessageLocation) {
        mContext = context;
        initView(context, iqtMessageLocation);
        initListener();
    }

    private void getPopRes() {
        // Picks day or night drawables for the background and the pointer; runs at construction
        // and again on each skin change while registered.
        if (SkinThemeConfigUtils.isDayThemeCurrent()) {
            mBtnBg.setBackgroundResource(R.drawable.bubble_bg_day);
            mIvt.setBackgroundResource(R.drawable.bubble_triangle_day);
        } else {
            mBtnBg.setBackgroundResource(R.drawable.bubble_bg);
            mIvt.setBackgroundResource(R.drawable.bubble_triangle);
        }
    }

    private void initListener() {
        mCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss runs before onClose, so the close listener finds the window already
                // closed.
                EventCollector.getInstance().onViewClickedBefore(view);
                dismiss();
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
                EventCollector.getInstance().onViewClicked(view);
            }
        });

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtils.info(TAG, "onDismiss");
                // Runs on every PopupWindow dismissal, so the manager forgets this bubble whatever
                // dismissed it.
                HomePopupWindowManager.getInstance().clearHomeBubblePopupWindow();
            }
        });
    }

    private void initView(Context context, IqtMessageLocation iqtMessageLocation) {
        // Undone only in setCancelCountdown, which dismiss calls, so a bubble that is never
        // dismissed stays registered.
        SkinManager.getInstance().addObserver(this);
        location = iqtMessageLocation != null ? iqtMessageLocation.getValue() : 0;
        // The location must be AVATAR, MINIBAR_SUBSCRIBE or MINIBAR_WHOLE. For any other value,
        // null included, no view is inflated and the findViewById calls below throw a
        // NullPointerException.
        if (iqtMessageLocation == IqtMessageLocation.AVATAR) {
            mContentPopupView = LayoutInflater.from(context).inflate(R.layout.popwindow_home_avatar_bubble, null);
        } else if (iqtMessageLocation
                == IqtMessageLocation.MINIBAR_SUBSCRIBE || iqtMessageLocation
                == IqtMessageLocation.MINIBAR_WHOLE) {
            mContentPopupView = LayoutInflater.from(context).inflate(R.layout.popwindow_home_minibar_bubble, null);
        }
        mPopupWindow = new PopupWindow(mContentPopupView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                false);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(false);
        // A BitmapDrawable without a bitmap gives the window an empty background, so only the
        // layout's own drawables show.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(ContextHolder2.getContext().getResources(), (Bitmap) null));

        mTvContent = mContentPopupView.findViewById(R.id.tv_content);
        mIvIcon = mContentPopupView.findViewById(R.id.iv_icon);
        mCloseIcon = mContentPopupView.findViewById(R.id.iv_close_pop);
        mRootView = mContentPopupView.findViewById(R.id.root);
        mBtnBg = mContentPopupView.findViewById(R.id.btn_bg);
        mIvt = mContentPopupView.findViewById(R.id.iv_triangle);
        // Must follow the lookups above, because it sets backgrounds on mBtnBg and mIvt.
        getPopRes();
    }

    /**
     * Cancelling first stops a pending tick from calling dismiss and the timeout listener again
     * after this dismissal.
     */
    public void dismiss() {
        setCancelCountdown();
        mPopupWindow.dismiss();
    }

    public int getContentWidth() {
        // Measured sizes stay 0 until setText or setIconUrl has measured the content view, which
        // is the same view that getWidth and getHeight read.
        return mPopupWindow.getContentView().getMeasuredWidth();
    }

    public int getHeight() {
        return mContentPopupView.getMeasuredHeight();
    }

    public int getLocation() {
        return location;
    }

    public int getWidth() {
        return mContentPopupView.getMeasuredWidth();
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public boolean isVisibleBeforeLeaveHomePage() {
        return mIsVisibleBeforeLeaveHomePage;
    }

    /**
     * INVISIBLE keeps the layout's space and leaves the window showing, so its position and size
     * do not change while hidden.
     */
    public void layoutInvisible() {
        LogUtils.info(TAG, "layoutGone");
        if (mRootView != null) {
            mRootView.setVisibility(View.INVISIBLE);
        }
    }

    public void layoutVisible() {
        LogUtils.info(TAG, "layoutVisible");
        if (mRootView != null) {
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSkinResourcesChange(Resources resources) {
        LogUtils.info(TAG, "onSkinResourcesChange");
        getPopRes();
    }

    /**
     * Also unregisters the skin observer, so after this call skin changes no longer restyle the
     * bubble.
     */
    public void setCancelCountdown() {
        LogUtils.info(TAG, "setCancelCountdown");
        SkinManager.getInstance().removeObserver(this);
        mCountDownHandler.removeMessages(HANDLER_WHAT);
    }

    public void setIconUrl(String iconUrl) {
        // A null or empty URL hides the icon. In both cases the view is re-measured, so the size
        // getters reflect the new content.
        if (TextUtils.isEmpty(iconUrl)) {
            mIvIcon.setVisibility(View.GONE);
        } else {
            mIvIcon.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().loadWithContext(mContext, mIvIcon, iconUrl);
        }
        mContentPopupView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        mOnCloseListener = onCloseListener;
    }

    public void setOnTimeOutListener(TimeOutDismissListener onTimeOutListener) {
        mTimeOutDismissListener = onTimeOutListener;
    }

    public void setText(String content) {
        mTvContent.setText(content);
        mContentPopupView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
    }

    public void setVisibleBeforeLeaveHomePage(boolean load) {
        mIsVisibleBeforeLeaveHomePage = load;
    }

    public void showAsDropDown(View anchorView, int xoff, int yoff) {
        // A failure to show is logged rather than rethrown, and the window stays unshown.
        try {
            mPopupWindow.showAsDropDown(anchorView, xoff, yoff);
        } catch (Exception e) {
            LogUtils.error(TAG, "showAsDropDown error" + Log.getStackTraceString(e));
        }
    }

    public void showAsDropDownWithDuration(View anchorView, int xoff, int yoff, long durMillis) {
        // The countdown starts before showing, so it still runs if showing fails, and later calls
        // dismiss and the timeout listener.
        mCountDownDur = durMillis;
        mCountDownHandler.sendEmptyMessage(HANDLER_WHAT);
        showAsDropDown(anchorView, xoff, yoff);
    }

    public void showAtLocation(View parentView, int x, int y, int gravity) {
        try {
            // PopupWindow takes the gravity before the offsets, unlike this method's own parameter
            // order.
            mPopupWindow.showAtLocation(parentView, gravity, x, y);
        } catch (Exception e) {
            LogUtils.error(TAG, "showAtLocation error" + Log.getStackTraceString(e));
        }
    }

    public void showAtLocationWithDuration(View parentView, int x, int y, long durMillis, int gravity) {
        mCountDownDur = durMillis;
        mCountDownHandler.sendEmptyMessage(HANDLER_WHAT);
        showAtLocation(parentView, x, y, gravity);
    }

    public interface OnCloseListener {

        void onClose();
    }

    public interface TimeOutDismissListener {

        void onTimeOut();
    }
}
