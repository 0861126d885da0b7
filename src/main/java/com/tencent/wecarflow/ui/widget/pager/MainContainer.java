/*
 * Swaps between two stacked fragment containers, a player and a finder, on vertical swipes or
 * direct calls, and keeps the current page in the shared PagerState singleton.
 * onInterceptTouchEvent first lets the current page's fragment claim each event through
 * TouchInterceptor, then tracks the down point and decides on each move whether to switch or start
 * a drag. Outside free swipe mode, handleSwipeMove switches during the move. In free swipe mode
 * the drag is intercepted and handleTouchUp switches on release, called from onTouchEvent.
 * showPlayer and showFinder update PagerState and the listener first, then toggle visibility or
 * run a 300 ms crossfade, and refuse new switches while one runs.
 */
package com.tencent.wecarflow.ui.widget.pager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.fragment.mainpage.TouchInterceptor;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.DeviceUtils;

public class MainContainer extends FrameLayout {
    private FrameLayout playerContainer;
    private FrameLayout finderContainer;
    private PageChangeListener pageChangeListener;

    /**
     * Five times the platform touch slop, so a swipe must travel that far vertically before it
     * counts; every switch check below compares against this one value.
     */
    private int touchSlop;

    private float downY;
    private float downX;
    /**
     * Set by handleSwipeMove and only ever true in free swipe mode; once set, later events of the
     * gesture are intercepted until the next ACTION_DOWN clears it.
     */
    private boolean isDragging;

    /**
     * True from the crossfade's start callback until its end or cancel callback; while true,
     * showPlayer and showFinder return without changing anything.
     */
    private boolean isAnimating;

    public MainContainer(Context context) {
        this(context, null);
    }

    public MainContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MainContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates the two containers into this view; onInterceptTouchEvent later finds the
        // fragments by these same container ids.
        inflater.inflate(R.layout.main_activity_fragment_container, this);
        playerContainer = findViewById(R.id.main_activity_fragment_player);
        finderContainer = findViewById(R.id.main_activity_fragment_finder);

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 5;
        LogUtils.info("MainContainer", "MainActivityContainer mTouchSlop: " + touchSlop);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The cast requires this view to be created with a FragmentActivity as its context; any
        // other context throws ClassCastException here on the first touch.
        FragmentActivity activity = (FragmentActivity) getContext();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment playerFragment = fragmentManager.findFragmentById(R.id.main_activity_fragment_player);
        // The player fragment is asked only while the player page is current; a true answer means
        // it keeps the event, so this view does not intercept.
        if (playerFragment instanceof TouchInterceptor) {
            if (getCurrentIndex() == PagerState.PAGE_PLAYER) {
                TouchInterceptor touchInterceptor = (TouchInterceptor) playerFragment;
                if (touchInterceptor.handleTouch(event)) {
                    return false;
                }
            }
        }
        // The finder fragment's handleTouch runs on every event whatever the page, but its true
        // answer only blocks interception when the finder page is current.
        Fragment finderFragment = fragmentManager.findFragmentById(R.id.main_activity_fragment_finder);
        if (finderFragment instanceof TouchInterceptor) {
            TouchInterceptor touchInterceptor = (TouchInterceptor) finderFragment;
            if (touchInterceptor.handleTouch(event)) {
                if (PagerState.getInstance().getCurrentIndex() == PagerState.PAGE_FINDER) {
                    return false;
                }
            }
        }

        int action = event.getAction();
        // Up and cancel end the gesture; they are intercepted only if a drag was already
        // recognized.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            return isDragging;
        }

        // Once dragging, every following event is taken without re-checking distances.
        if (action != MotionEvent.ACTION_DOWN && isDragging) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Decides from the displacement since ACTION_DOWN; it may switch the page itself,
                // and it returns whether to intercept.
                return handleSwipeMove(event, finderFragment, playerFragment);

            case MotionEvent.ACTION_DOWN:
                // The down point is the origin for all later displacement checks; down is never
                // intercepted, so children still receive the gesture.
                downY = event.getY();
                downX = event.getX();
                isDragging = false;
                return false;

            default:
                return isDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move are consumed so that, when no child handles the gesture, its later events,
        // including ACTION_UP, still reach this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
                if (DeviceUtils.isFreeSwipeMode()) {
                    handleTouchUp(event);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * In free swipe mode this only records whether the drag qualifies (mostly vertical and longer
     * than touchSlop) and returns false, so interception starts on the next move through the
     * isDragging check; otherwise it switches at once when the gesture starts in an edge band and
     * heads away from it.
     */
    private boolean handleSwipeMove(MotionEvent event, Fragment finderFragment, Fragment playerFragment) {
        if (event == null) {
            return false;
        }
        float currentY = event.getY();
        float currentX = event.getX();

        float moveY = currentY - downY;
        float moveX = currentX - downX;

        isDragging = Math.abs(moveY) > touchSlop && Math.abs(moveY) > Math.abs(moveX)
                && DeviceUtils.isFreeSwipeMode();

        int currentIndex = PagerState.getInstance().getCurrentIndex();
        if (finderFragment != null && finderFragment.getView() != null
                && !DeviceUtils.isFreeSwipeMode() && currentIndex == PagerState.PAGE_FINDER) {
            // On the finder page the swipe must start below 91% of the finder view's height and
            // move up: with a height of 1000 the down y must exceed 910, and with touchSlop 40 a
            // move to y 860 (moveY -50, little sideways) shows the player.
            double gap = finderFragment.getView().getHeight() * 0.91;
            if (downY > gap && moveY < 0 && Math.abs(moveY) > touchSlop && Math.abs(moveY) > Math.abs(moveX)) {
                showPlayer(false);
                return true;
            }
        } else if (playerFragment != null && playerFragment.getView() != null
                && !DeviceUtils.isFreeSwipeMode() && currentIndex == PagerState.PAGE_PLAYER) {
            // On the player page the swipe must start in the upper half of the player view and
            // move down by more than touchSlop to show the finder.
            double gap = playerFragment.getView().getHeight() * 0.5;
            if (downY < gap && moveY > 0 && Math.abs(moveY) > touchSlop && Math.abs(moveY) > Math.abs(moveX)) {
                showFinder(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the total displacement from the down point at release: upward on the finder page shows
     * the player, downward on the player page shows the finder; e.g. down at y 500 and up at y 420
     * with 10 px sideways gives moveY -80, which with touchSlop 40 on the finder page shows the
     * player.
     */
    private boolean handleTouchUp(MotionEvent event) {
        int currentIndex = PagerState.getInstance().getCurrentIndex();
        LogUtils.info("MainContainer", "doUp mCurrentIndex: " + currentIndex);
        float currentY = event.getY();
        float currentX = event.getX();

        float moveY = currentY - downY;
        float moveX = currentX - downX;

        if (moveY < 0 && Math.abs(moveY) > touchSlop && Math.abs(moveY) > Math.abs(moveX)
                && currentIndex == PagerState.PAGE_FINDER) {
            showPlayer(false);
            return true;
        } else if (moveY > 0 && Math.abs(moveY) > touchSlop && Math.abs(moveY) > Math.abs(moveX)
                && currentIndex == PagerState.PAGE_PLAYER) {
            showFinder(false);
            return true;
        }

        return false;
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Reads the process-wide PagerState, so the value also reflects switches made through anything
     * else that sets that singleton.
     */
    public int getCurrentIndex() {
        return PagerState.getInstance().getCurrentIndex();
    }

    public void setCurrentIndex(int index) {
        switchToPage(index, false);
    }

    // the switch is always done without animation; isAnim is only logged
    public void switchToPage(int index, boolean isAnim) {
        LogUtils.info("MainContainer", "setCurrentIndex, index: " + index + ", anim: " + isAnim);
        // Any index other than PAGE_FINDER, including unknown values, selects the player page.
        if (index == PagerState.PAGE_FINDER) {
            showFinder(false);
        } else {
            showPlayer(false);
        }
    }

    public void showPlayer(boolean isAnim) {
        LogUtils.info("MainContaineranim", "showPlayer , anim: " + isAnim);
        // Returns early when the player is already current, so repeated calls neither notify the
        // listener nor touch the views.
        if (PagerState.getInstance().getCurrentIndex() == PagerState.PAGE_PLAYER) {
            LogUtils.info("MainContainer", "already player");
            return;
        }

        if (isAnimating) {
            LogUtils.info("MainContainer", "doingSwitchAnim, cannot switch");
            return;
        }

        // State and listener are updated before the views change, so the listener sees the new
        // page while the old container is still visible.
        PagerState.getInstance().setCurrentIndex(PagerState.PAGE_PLAYER);

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(PagerState.PAGE_PLAYER);
        }

        if (!isAnim) {
            // Alpha is reset because a crossfade leaves the outgoing container at 0.7; without
            // this a later instant switch could show the player dimmed.
            playerContainer.setAlpha(1.0f);
            playerContainer.setVisibility(VISIBLE);
            finderContainer.setVisibility(GONE);
        } else {
            // The finder fades from 1.0 to 0.7 while the player fades in from 0.7 to 1.0, both
            // over 300 ms; the finder is hidden only when the set ends or is cancelled.
            PropertyValuesHolder bgAlphaAnim = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.7f);
            ObjectAnimator bgAnimator = ObjectAnimator.ofPropertyValuesHolder(finderContainer, bgAlphaAnim);

            PropertyValuesHolder playerAlphaAnim = PropertyValuesHolder.ofFloat("alpha", 0.7f, 1.0f);
            ObjectAnimator playerAnimator = ObjectAnimator.ofPropertyValuesHolder(playerContainer, playerAlphaAnim);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The player is made visible when the animator starts, so it is on screen for
                    // its fade-in; isAnimating is set here, not before start().
                    playerContainer.setVisibility(VISIBLE);
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    finderContainer.setVisibility(GONE);
                    isAnimating = false;
                }

                // Cancel does the same cleanup as end, so the finder is not left visible and
                // switching is unblocked.
                @Override
                public void onAnimationCancel(Animator animation) {
                    finderContainer.setVisibility(GONE);
                    isAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            //两个动画一起执行
            animatorSet.playTogether(bgAnimator, playerAnimator);
            animatorSet.start();
        }
    }

    /**
     * Mirror of showPlayer with the roles swapped: the finder is shown and the player is hidden.
     */
    public void showFinder(boolean isAnim) {
        LogUtils.info("MainContainer", "showFinder anim: " + isAnim);

        if (PagerState.getInstance().getCurrentIndex() == PagerState.PAGE_FINDER) {
            LogUtils.info("MainContainer", "already finder");
            return;
        }

        if (isAnimating) {
            LogUtils.info("MainContainer", "doingSwitchAnim, cannot switch");
            return;
        }

        PagerState.getInstance().setCurrentIndex(PagerState.PAGE_FINDER);

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(PagerState.PAGE_FINDER);
        }

        if (!isAnim) {
            finderContainer.setAlpha(1.0f);
            finderContainer.setVisibility(VISIBLE);
            playerContainer.setVisibility(GONE);
        } else {
            PropertyValuesHolder playerAlphaAnim = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.7f);
            ObjectAnimator playerAnimator = ObjectAnimator.ofPropertyValuesHolder(playerContainer, playerAlphaAnim);

            PropertyValuesHolder finderAlphaAnim = PropertyValuesHolder.ofFloat("alpha", 0.7f, 1.0f);
            ObjectAnimator finderAnimator = ObjectAnimator.ofPropertyValuesHolder(finderContainer, finderAlphaAnim);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimating = true;
                    finderContainer.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                    playerContainer.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isAnimating = false;
                    playerContainer.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            //两个动画一起执行
            animatorSet.playTogether(playerAnimator, finderAnimator);
            animatorSet.start();
        }
    }

    /**
     * Called with PAGE_PLAYER or PAGE_FINDER after PagerState has been updated and before the
     * containers change.
     */
    public interface PageChangeListener {
        void onPageSelected(int position);
    }
}
