/*
 * Lets the user drag four surround speaker icons around a seat image, moving each left/right pair
 * as mirror images through ConstraintLayout circle positions. An ACTION_DOWN on a speaker icon
 * makes it the current speaker and highlights its front or back pair. Each later move turns the
 * finger position into a clockwise-from-top angle and clamps it to that speaker's range. Both
 * icons of the pair are then placed through circleAngle, and the SpeakerChangeListener gets a
 * mapped surround angle. Releasing shows the active pair's ripples for three seconds via a weakly
 * held Handler, and each layout posts a pass that rescales all circle radii from the view size and
 * space size level.
 */
package com.tencent.wecarflow.ui.widget.soundeffect;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.wecarflow.playback.SoundEffectBridge;
import com.tencent.wecarflow.soundeffect.SpeakerAngleType;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Casts the children's params to ConstraintLayout.LayoutParams and rewrites their circleAngle and
 * circleRadius, so every id looked up in the constructor must exist in the inflated layout with
 * those params.
 */
public class FivePointOneEditView extends ConstraintLayout {

    //前左
    private float frontLeftMinAngle = 290f;
    /**
     * Each Min/Max pair bounds the surround angle returned by touchDegreeToSurroundAngle; every
     * pair is 50 degrees wide, matching the divisor 50 used there, so inside a range the mapping
     * moves one degree per degree.
     */
    private float frontLeftMaxAngle = 340f;

    //前右
    private float frontRightMinAngle = 20f;
    private float frontRightMaxAngle = 70f;

    //后左
    private float backLeftMinAngle = 200f;
    private float backLeftMaxAngle = 250f;

    //后右
    private float backRightMinAngle = 110f;
    private float backRightMaxAngle = 160f;

    //默认角度
    private float frontLeftDefaultAngle = 315f;
    /**
     * These angles are the live circleAngle of each speaker, not only start values: the adjust
     * methods overwrite them on every drag and getAngleForView reads them back on each layout, so
     * a relayout keeps dragged positions. Each starts mid-range, e.g. 45 within 20..70.
     */
    private float frontRightDefaultAngle = 45f;
    private float backLeftDefaultAngle = 225f;
    private float backRightDefaultAngle = 135f;

    //左顶扬声器
    private ImageView frontLeftCorner;
    //右顶扬声器
    private ImageView frontRightCorner;
    //左后扬声器
    private ImageView backLeftCorner;
    //右后扬声器
    private ImageView backRightCorner;
    //前左扬声器
    private ImageView frontLeftSpeaker;
    //前右扬声器
    private ImageView frontRightSpeaker;
    //后左扬声器
    private ImageView backLeftSpeaker;
    //后右扬声器
    private ImageView backRightSpeaker;
    //前左涟漪
    private RippleView frontLeftRipple;
    //前右涟漪
    private RippleView frontRightRipple;
    //后左涟漪
    private RippleView backLeftRipple;
    //后右涟漪
    private RippleView backRightRipple;
    //前间扬声器
    private ImageView frontMiddleSpeaker;
    //后间扬声器
    private ImageView backMiddleSpeaker;
    //座位图
    private ImageView seatImage;
    //顶部彩虹图
    private ImageView rainbowImage;

    //遮罩圈
    private RippleMaskRing maskRing;

    //当前选种的扬声器类型
    private SpeakerAngleType currentSpeaker;
    /**
     * Speaker icon hit by the last accepted ACTION_DOWN; moves are applied only while the finger
     * is still inside this same icon.
     */
    private View touchedView;

    //监听扬声器点击事件
    private SpeakerChangeListener speakerChangeListener;

    /**
     * Delivers the delayed message 12 that hides the ripples three seconds after a release.
     */
    private AdjustTimeoutHandler adjustTimeoutHandler;

    //空间大小级别
    private int spaceSizeLevel;

    //当前扬声器角度是否处于修改边界上
    private boolean angleClamped;

    /**
     * onSpeakerSelected fires on ACTION_DOWN over a speaker, onSpeakerAngleChanged on every
     * accepted ACTION_MOVE.
     */
    public static interface SpeakerChangeListener {
        public void onSpeakerSelected(SpeakerAngleType speaker);

        /**
         * degree is the mapped value from touchDegreeToSurroundAngle, not the raw touch angle; for
         * the middle speakers it is 0, since they have no case there.
         */
        public void onSpeakerAngleChanged(SpeakerAngleType speaker, float degree);

    }

    /**
     * Inflates the layout as this view's children and caches them; the front pair starts selected
     * with FRONT_LEFT current.
     */
    public FivePointOneEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_five_point_one_edit, this);
        frontLeftCorner = findViewById(R.id.five_point_one_front_left_corner);
        frontRightCorner = findViewById(R.id.five_point_one_front_right_corner);
        backLeftCorner = findViewById(R.id.five_point_one_back_left_corner);
        backRightCorner = findViewById(R.id.five_point_one_back_right_corner);
        frontLeftSpeaker = findViewById(R.id.five_point_one_front_left_speaker);
        frontRightSpeaker = findViewById(R.id.five_point_one_front_right_speaker);
        backLeftSpeaker = findViewById(R.id.five_point_one_back_left_speaker);
        backRightSpeaker = findViewById(R.id.five_point_one_back_right_speaker);
        frontLeftRipple = findViewById(R.id.five_point_one_front_left_ripple);
        frontRightRipple = findViewById(R.id.five_point_one_front_right_ripple);
        backLeftRipple = findViewById(R.id.five_point_one_back_left_ripple);
        backRightRipple = findViewById(R.id.five_point_one_back_right_ripple);
        frontMiddleSpeaker = findViewById(R.id.five_point_one_front_middle_speaker);
        backMiddleSpeaker = findViewById(R.id.five_point_one_back_middle_speaker);
        seatImage = findViewById(R.id.five_point_one_seat_image);
        rainbowImage = findViewById(R.id.five_point_one_rainbow_image);
        maskRing = findViewById(R.id.five_point_one_mask_ring);
        frontLeftSpeaker.setSelected(true);
        frontRightSpeaker.setSelected(true);
        currentSpeaker = SpeakerAngleType.FRONT_LEFT;
        // Created with the no-argument Handler constructor, so it posts to the Looper of the
        // thread that constructs the view.
        adjustTimeoutHandler = new AdjustTimeoutHandler(this);
    }

    /**
     * Each ripple colour setter does nothing if that ripple is missing; invalidate makes the
     * ripple redraw with the new paint colour.
     */
    public void setFrontLeftRippleColor(int color) {
        if (frontLeftRipple != null) {
            frontLeftRipple.setPaintColor(color);
            frontLeftRipple.invalidate();
        }
    }

    public void setFrontRightRippleColor(int color) {
        if (frontRightRipple != null) {
            frontRightRipple.setPaintColor(color);
            frontRightRipple.invalidate();
        }
    }

    public void setBackLeftRippleColor(int color) {
        if (backLeftRipple != null) {
            backLeftRipple.setPaintColor(color);
            backLeftRipple.invalidate();
        }
    }

    public void setBackRightRippleColor(int color) {
        if (backRightRipple != null) {
            backRightRipple.setPaintColor(color);
            backRightRipple.invalidate();
        }
    }

    /**
     * Static and holding only a WeakReference, so a queued delayed message does not keep the view
     * strongly reachable; once the view is collected the message is dropped.
     */
    private static class AdjustTimeoutHandler extends Handler {
        private WeakReference<FivePointOneEditView> viewRef;

        private AdjustTimeoutHandler(FivePointOneEditView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            FivePointOneEditView view = viewRef.get();
            if (view == null) {
                return;
            }
            // 12 is the only code handled; showFrontRipplesTemporarily and
            // showBackRipplesTemporarily queue it.
            switch (msg.what) {
                case 12:
                    view.resetRipples();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Claims the gesture at ACTION_DOWN when it lands on any speaker, so children never see it and
     * onTouchEvent handles the drag; other touches follow normal dispatch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtils.info("FivePointOneEditView", "onInterceptTouchEvent " + ev.getAction());
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchAnySpeaker(ev)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.info("FivePointOneEditView", "onTouchEvent: " + event.getAction());
        switch (event.getAction()) {
            // Returning false for a down away from every speaker declines the gesture, so its MOVE
            // and UP events never reach this view.
            case MotionEvent.ACTION_DOWN:
                if (isTouchAnySpeaker(event)) {
                    initSelectedSpeaker(event);
                    return true;
                } else {
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                adjustSpeakerAngle(event);
                break;
            // UP clears the clamp flag and starts the ripple display; CANCEL only clears the flag,
            // so a cancelled drag shows no ripples.
            case MotionEvent.ACTION_UP:
                angleClamped = false;
                scheduleRippleHide();
                break;
            case MotionEvent.ACTION_CANCEL:
                angleClamped = false;
                break;
        }
        // Move, up and cancel events end with the ConstraintLayout default result.
        return super.onTouchEvent(event);
    }

    /**
     * Turns a move position into an angle around the seat image center and applies it to the
     * current speaker and its mirrored partner.
     */
    private void adjustSpeakerAngle(MotionEvent event) {
        View view = findTouchedSpeaker(event);
        // Once the finger leaves the layout bounds of the icon picked at ACTION_DOWN, moves are
        // ignored until it returns to that icon.
        if (view != touchedView) {
            LogUtils.info("FivePointOneEditView", "not the same touched view");
            return;
        }
        float touchX = event.getX();
        float touchY = event.getY();
        // The center is the seat image's layout center, read again on every move so it follows
        // relayouts; dy is flipped below so that up is positive.
        float centerX = (seatImage.getRight() + seatImage.getLeft()) / 2f;
        float centerY = (seatImage.getBottom() + seatImage.getTop()) / 2f;
        float dx = touchX - centerX;
        float dy = centerY - touchY;
        // A point straight above or below the center is skipped, since dy / dx has no finite slope
        // there.
        if (dx == 0) {
            LogUtils.info("FivePointOneEditView", "adjustOnFrontRight dx is 0: ");
            return;
        }
        // Converts the atan angle (counterclockwise from the positive x axis) into a clockwise
        // angle from straight up, the circleAngle convention: 90 − a when dx > 0, 270 − a when dx
        // < 0. Example: dx = 100, dy = 100 gives a = 45, 360 − (45 − 90) = 405, 405 % 360 = 45; dx
        // = −100, dy = 100 gives a = −45, 360 − (−45 + 90) = 315.
        float touchedDegree = (float) (360 - (Math.toDegrees((float) Math.atan(dy / dx)) - (90f * (Math.abs(dx) / dx)))) % 360;
        LogUtils.info("FivePointOneEditView", "adjustOnFrontRight touchedDegree: " + touchedDegree);
        // Keeps the angle out of the band through the top, so touchedDegree and its mirror both
        // stay within 20..340.
        if (touchedDegree >= 340f) {
            touchedDegree = 340f;
        } else if (touchedDegree < 20f) {
            touchedDegree = 20f;
        }
        // The mirror across the vertical axis places the partner, e.g. 45 becomes 315; both
        // rotations add the same 45 offset that onLayout uses.
        float symmetryDegree = 360f - touchedDegree;
        float rotateDegree = touchedDegree + 45f;
        float symmetryRotateDegree = symmetryDegree + 45f;
        // Middle speakers fall to default and are not moved.
        switch (currentSpeaker) {
            case FRONT_LEFT:
                adjustOnFrontLeft(touchedDegree, symmetryDegree, rotateDegree, symmetryRotateDegree);
                break;
            case BACK_LEFT:
                adjustOnBackLeft(touchedDegree, symmetryDegree, rotateDegree, symmetryRotateDegree);
                break;
            case FRONT_RIGHT:
                adjustOnFrontRight(touchedDegree, symmetryDegree, rotateDegree, symmetryRotateDegree);
                break;
            case BACK_RIGHT:
                adjustOnBackRight(touchedDegree, symmetryDegree, rotateDegree, symmetryRotateDegree);
                break;
            default:
                break;
        }
        // The listener gets touchedDegree before any per-speaker clamp; touchDegreeToSurroundAngle
        // clamps it to the speaker's range itself.
        if (speakerChangeListener != null) {
            float surroundAngle = touchDegreeToSurroundAngle(currentSpeaker, touchedDegree);
            speakerChangeListener.onSpeakerAngleChanged(currentSpeaker, surroundAngle);
        }
    }

    /**
     * Holds front-right to 20..70 and its mirror front-left to 290..340, writes both circleAngle
     * values and stores them as default angles. Reassigning the parameters is local only. While
     * clamped both icons keep their last rotation, because rotateDegree and symmetryRotateDegree
     * were derived from the unclamped angle.
     */
    private void adjustOnFrontRight(float touchedDegree, float symmetryDegree, float rotateDegree, float symmetryRotateDegree) {
        if (touchedDegree > 70) {
            touchedDegree = 70;
            angleClamped = true;
        } else if (touchedDegree < 20) {
            touchedDegree = 20;
            angleClamped = true;
        } else {
            angleClamped = false;
        }
        // The mirror clamp leaves angleClamped alone; because symmetryDegree is 360 −
        // touchedDegree, it leaves 290..340 exactly when touchedDegree leaves 20..70.
        if (symmetryDegree > 340) {
            symmetryDegree = 340;
        } else if (symmetryDegree < 290) {
            symmetryDegree = 290;
        }
        // Setting the params back requests a layout, which is what re-places the icon at the new
        // circleAngle.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) frontRightSpeaker.getLayoutParams();
        layoutParams.circleAngle = touchedDegree;
        frontRightSpeaker.setLayoutParams(layoutParams);
        if (!angleClamped) {
            frontRightSpeaker.setRotation(rotateDegree);
        }
        layoutParams = (ConstraintLayout.LayoutParams) frontLeftSpeaker.getLayoutParams();
        layoutParams.circleAngle = symmetryDegree;
        frontLeftSpeaker.setLayoutParams(layoutParams);
        LogUtils.info("FivePointOneEditView", "adjustOnFrontRight touchedDegree: " + touchedDegree + ", symmetryDegree: " + symmetryDegree);
        // Storing the angles keeps the next onLayout pass, which re-applies getAngleForView, from
        // snapping the icons back.
        frontRightDefaultAngle = touchedDegree;
        frontLeftDefaultAngle = symmetryDegree;
        if (!angleClamped) {
            frontLeftSpeaker.setRotation(symmetryRotateDegree);
        }
    }

    //后右
    private void adjustOnBackRight(float touchedDegree, float symmetryDegree, float rotateDegree, float symmetryRotateDegree) {
        // Same scheme as front-right with back ranges: this icon 110..160, its mirror back-left
        // 200..250; e.g. touched 120 puts back-left at 240.
        if (touchedDegree > 160) {
            touchedDegree = 160;
            angleClamped = true;
        } else if (touchedDegree < 110) {
            touchedDegree = 110;
            angleClamped = true;
        } else {
            angleClamped = false;
        }
        if (symmetryDegree > 250) {
            symmetryDegree = 250;
        } else if (symmetryDegree < 200) {
            symmetryDegree = 200;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) backRightSpeaker.getLayoutParams();
        layoutParams.circleAngle = touchedDegree;
        backRightSpeaker.setLayoutParams(layoutParams);
        if (!angleClamped) {
            backRightSpeaker.setRotation(rotateDegree);
        }
        layoutParams = (ConstraintLayout.LayoutParams) backLeftSpeaker.getLayoutParams();
        layoutParams.circleAngle = symmetryDegree;
        backLeftSpeaker.setLayoutParams(layoutParams);
        backRightDefaultAngle = touchedDegree;
        backLeftDefaultAngle = symmetryDegree;
        if (!angleClamped) {
            backLeftSpeaker.setRotation(symmetryRotateDegree);
        }
    }

    //前左
    private void adjustOnFrontLeft(float touchedDegree, float symmetryDegree, float rotateDegree, float symmetryRotateDegree) {
        // Front-left variant: the touched icon is held to 290..340 and the mirrored front-right to
        // 20..70; e.g. touched 300 puts front-right at 60.
        if (touchedDegree > 340) {
            touchedDegree = 340;
            angleClamped = true;
        } else if (touchedDegree < 290) {
            touchedDegree = 290;
            angleClamped = true;
        } else {
            angleClamped = false;
        }
        if (symmetryDegree > 70) {
            symmetryDegree = 70;
        } else if (symmetryDegree < 20) {
            symmetryDegree = 20;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) frontLeftSpeaker.getLayoutParams();
        layoutParams.circleAngle = touchedDegree;
        frontLeftSpeaker.setLayoutParams(layoutParams);
        if (!angleClamped) {
            frontLeftSpeaker.setRotation(rotateDegree);
        }
        layoutParams = (ConstraintLayout.LayoutParams) frontRightSpeaker.getLayoutParams();
        layoutParams.circleAngle = symmetryDegree;
        frontRightSpeaker.setLayoutParams(layoutParams);
        frontLeftDefaultAngle = touchedDegree;
        frontRightDefaultAngle = symmetryDegree;
        if (!angleClamped) {
            frontRightSpeaker.setRotation(symmetryRotateDegree);
        }
    }

    //后左
    private void adjustOnBackLeft(float touchedDegree, float symmetryDegree, float rotateDegree, float symmetryRotateDegree) {
        // Back-left variant: touched 200..250, mirror back-right 110..160; a drag to 180 clamps
        // back-left to 200 and, as 360 − 180 = 180, back-right to 160, leaving both rotations
        // unchanged.
        if (touchedDegree > 250) {
            touchedDegree = 250;
            angleClamped = true;
        } else if (touchedDegree < 200) {
            touchedDegree = 200;
            angleClamped = true;
        } else {
            angleClamped = false;
        }
        if (symmetryDegree > 160) {
            symmetryDegree = 160;
        } else if (symmetryDegree < 110) {
            symmetryDegree = 110;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) backLeftSpeaker.getLayoutParams();
        layoutParams.circleAngle = touchedDegree;
        backLeftSpeaker.setLayoutParams(layoutParams);
        if (!angleClamped) {
            backLeftSpeaker.setRotation(rotateDegree);
        }
        layoutParams = (ConstraintLayout.LayoutParams) backRightSpeaker.getLayoutParams();
        layoutParams.circleAngle = symmetryDegree;
        backRightSpeaker.setLayoutParams(layoutParams);
        backLeftDefaultAngle = touchedDegree;
        backRightDefaultAngle = symmetryDegree;
        if (!angleClamped) {
            backRightSpeaker.setRotation(symmetryRotateDegree);
        }
    }

    /**
     * Only the six speaker icons count; corners, ripples, the seat and the rainbow never start a
     * drag.
     */
    private boolean isTouchAnySpeaker(MotionEvent ev) {
        return isTouchFrontLeft(ev) || isTouchFrontRight(ev) || isTouchBackLeft(ev) || isTouchBackRight(ev)
                || isTouchFrontMiddle(ev) || isTouchBackMiddle(ev);
    }

    private boolean isTouchFrontLeft(MotionEvent ev) {
        return isTouchInView(ev, frontLeftSpeaker);
    }

    private boolean isTouchFrontRight(MotionEvent ev) {
        return isTouchInView(ev, frontRightSpeaker);
    }

    private boolean isTouchBackLeft(MotionEvent ev) {
        return isTouchInView(ev, backLeftSpeaker);
    }

    private boolean isTouchBackRight(MotionEvent ev) {
        return isTouchInView(ev, backRightSpeaker);
    }

    private boolean isTouchFrontMiddle(MotionEvent ev) {
        return isTouchInView(ev, frontMiddleSpeaker);
    }

    private boolean isTouchBackMiddle(MotionEvent ev) {
        return isTouchInView(ev, backMiddleSpeaker);
    }

    /**
     * Where icons overlap, the first match in this order wins, front-left first; null means the
     * point is on no speaker.
     */
    @Nullable
    private View findTouchedSpeaker(MotionEvent ev) {
        if (isTouchFrontLeft(ev)) {
            return frontLeftSpeaker;
        } else if (isTouchFrontRight(ev)) {
            return frontRightSpeaker;
        } else if (isTouchBackLeft(ev)) {
            return backLeftSpeaker;
        } else if (isTouchBackRight(ev)) {
            return backRightSpeaker;
        } else if (isTouchFrontMiddle(ev)) {
            return frontMiddleSpeaker;
        } else if (isTouchBackMiddle(ev)) {
            return backMiddleSpeaker;
        }
        return null;
    }

    /**
     * Makes the touched speaker current, switches the highlighted pair for the four corner
     * speakers, notifies the listener and refreshes the middle icons. Touching a middle speaker
     * leaves the front/back pair state as it was.
     */
    private void initSelectedSpeaker(MotionEvent ev) {
        LogUtils.info("FivePointOneEditView", "initAdjustViewAndAngle");
        touchedView = findTouchedSpeaker(ev);

        if (touchedView == frontLeftSpeaker) {
            currentSpeaker = SpeakerAngleType.FRONT_LEFT;
            showFrontSpeakers();
        } else if (touchedView == frontRightSpeaker) {
            currentSpeaker = SpeakerAngleType.FRONT_RIGHT;
            showFrontSpeakers();
        } else if (touchedView == backLeftSpeaker) {
            currentSpeaker = SpeakerAngleType.BACK_LEFT;
            switchToBackSpeakers();
        } else if (touchedView == backRightSpeaker) {
            currentSpeaker = SpeakerAngleType.BACK_RIGHT;
            switchToBackSpeakers();
        } else if (touchedView == frontMiddleSpeaker) {
            currentSpeaker = SpeakerAngleType.FRONT_MIDDLE;
        } else if (touchedView == backMiddleSpeaker) {
            currentSpeaker = SpeakerAngleType.BACK_MIDDLE;
        } else {
            currentSpeaker = null;
        }
        // The listener is skipped when no speaker matched.
        if (speakerChangeListener != null && currentSpeaker != null) {
            speakerChangeListener.onSpeakerSelected(currentSpeaker);
        }
        updateMiddleSpeakerSelection();
    }

    /**
     * Compares against the child's layout bounds, which share this view's coordinates with the
     * event; the bounds ignore setRotation, and points on an edge count as outside.
     */
    private boolean isTouchInView(MotionEvent ev, View view) {
        float x = ev.getX();
        float y = ev.getY();
        return x > view.getLeft() && x < view.getRight() && y > view.getTop() && y < view.getBottom();
    }

    /**
     * Shows back corners and selection and hides front corners, front selection and front ripples;
     * showFrontSpeakers is the exact mirror.
     */
    private void switchToBackSpeakers() {
        frontLeftCorner.setVisibility(INVISIBLE);
        frontRightCorner.setVisibility(INVISIBLE);
        frontLeftSpeaker.setSelected(false);
        frontRightSpeaker.setSelected(false);
        hideFrontRipples();
        backLeftCorner.setVisibility(VISIBLE);
        backRightCorner.setVisibility(VISIBLE);
        backLeftSpeaker.setSelected(true);
        backRightSpeaker.setSelected(true);
    }

    public void showFrontSpeakers() {
        backLeftCorner.setVisibility(INVISIBLE);
        backRightCorner.setVisibility(INVISIBLE);
        backLeftSpeaker.setSelected(false);
        backRightSpeaker.setSelected(false);
        hideBackRipples();
        frontLeftCorner.setVisibility(VISIBLE);
        frontRightCorner.setVisibility(VISIBLE);
        frontLeftSpeaker.setSelected(true);
        frontRightSpeaker.setSelected(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void hideFrontRipples() {
        frontLeftRipple.setVisibility(View.GONE);
        frontRightRipple.setVisibility(View.GONE);
    }

    private void hideBackRipples() {
        backLeftRipple.setVisibility(View.GONE);
        backRightRipple.setVisibility(View.GONE);
    }

    /**
     * First shows the active pair's ripples and lets message 12 hide them three seconds later;
     * with a middle speaker or none current, it hides every ripple at once.
     */
    public void scheduleRippleHide() {
        if (currentSpeaker == SpeakerAngleType.FRONT_LEFT || currentSpeaker == SpeakerAngleType.FRONT_RIGHT) {
            showFrontRipplesTemporarily();
        } else if (currentSpeaker == SpeakerAngleType.BACK_LEFT || currentSpeaker == SpeakerAngleType.BACK_RIGHT) {
            showBackRipplesTemporarily();
        } else {
            resetRipples();
        }
    }

    public void showFrontRipplesTemporarily() {
        frontLeftRipple.setVisibility(View.VISIBLE);
        frontRightRipple.setVisibility(View.VISIBLE);
        hideBackRipples();
        // Removing any pending 12 first restarts the timer, so ripples stay up for 3000 ms after
        // the last release.
        adjustTimeoutHandler.removeMessages(12);
        adjustTimeoutHandler.sendEmptyMessageDelayed(12, 3000);
    }

    public void showBackRipplesTemporarily() {
        backLeftRipple.setVisibility(View.VISIBLE);
        backRightRipple.setVisibility(View.VISIBLE);
        hideFrontRipples();
        adjustTimeoutHandler.removeMessages(12);
        adjustTimeoutHandler.sendEmptyMessageDelayed(12, 3000);
    }

    /**
     * Hides the pair matching the speaker that is current when the message fires, which may differ
     * from the pair that was shown; for any other speaker it hides both pairs.
     */
    public void resetRipples() {
        if (currentSpeaker == SpeakerAngleType.FRONT_LEFT || currentSpeaker == SpeakerAngleType.FRONT_RIGHT) {
            hideFrontRipples();
        } else if (currentSpeaker == SpeakerAngleType.BACK_LEFT || currentSpeaker == SpeakerAngleType.BACK_RIGHT) {
            hideBackRipples();
        } else {
            hideFrontRipples();
            hideBackRipples();
        }
    }

    /**
     * At most one middle icon is selected; choosing any corner speaker deselects both.
     */
    public void updateMiddleSpeakerSelection() {
        if (currentSpeaker == SpeakerAngleType.FRONT_MIDDLE) {
            frontMiddleSpeaker.setSelected(true);
            backMiddleSpeaker.setSelected(false);
        } else if (currentSpeaker == SpeakerAngleType.BACK_MIDDLE) {
            backMiddleSpeaker.setSelected(true);
            frontMiddleSpeaker.setSelected(false);
        } else {
            frontMiddleSpeaker.setSelected(false);
            backMiddleSpeaker.setSelected(false);
        }
    }

    /**
     * Both call sites check for null, so passing null stops callbacks.
     */
    public void setSpeakerChangeListener(SpeakerChangeListener listener) {
        this.speakerChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The resize work is posted so it runs after this layout pass with the final measured
        // size; its setLayoutParams calls request yet another layout.
        post(new Runnable() {
            @Override
            public void run() {
                // Radii scale with 30% of width and height times the space ratio; e.g. a 1000×600
                // view at ratio 1 gives 300 and 180, so scaledRadius = sqrt(90000 + 32400) ≈ 349.
                int maxLayoutWidth = (int) (getMeasuredWidth() * .30f * getSpaceSizeRatio());
                int maxLayoutHeight = (int) (getMeasuredHeight() * .30f * getSpaceSizeRatio());
                int scaledRadius =
                        (int) Math.sqrt(
                                (maxLayoutWidth) * (maxLayoutWidth)
                                        + (maxLayoutHeight) * (maxLayoutHeight));
                int childrenCount = getChildCount();

                for (int i = 0; i < childrenCount; i++) {
                    View child = getChildAt(i);
                    if (child == frontLeftSpeaker
                            || child == frontRightSpeaker
                            || child == backLeftSpeaker
                            || child == backRightSpeaker) {
                        ConstraintLayout.LayoutParams layoutParams =
                                (ConstraintLayout.LayoutParams) child.getLayoutParams();

                        // Speakers sit on the full radius at their stored angle and are rotated by
                        // angle + 45, the same offset adjustSpeakerAngle uses, so a drag and a
                        // relayout give the same rotation.
                        layoutParams.circleRadius = scaledRadius;
                        layoutParams.circleAngle = getAngleForView(child);
                        child.setLayoutParams(layoutParams);

                        // 对于图片，根据具体图片指定旋转角度
                        child.setRotation(layoutParams.circleAngle + 45);
                    } else if (child == frontLeftRipple
                            || child == frontRightRipple
                            || child == backLeftRipple
                            || child == backRightRipple) {
                        ConstraintLayout.LayoutParams layoutParams =
                                (ConstraintLayout.LayoutParams) child.getLayoutParams();

                        // The ratio is applied again on top of scaledRadius, which already
                        // includes it; with 349 and ratio 1, ripples get 272, corners 342 and
                        // middle icons 244.
                        layoutParams.circleRadius = (int) (scaledRadius * 0.78f * getSpaceSizeRatio());
                        layoutParams.circleAngle = getAngleForView(child);
                        child.setLayoutParams(layoutParams);
                    } else if (child == frontLeftCorner
                            || child == frontRightCorner
                            || child == backLeftCorner
                            || child == backRightCorner) {
                        ConstraintLayout.LayoutParams layoutParams =
                                (ConstraintLayout.LayoutParams) child.getLayoutParams();
                        // Corners and middle icons only get a new radius; their circleAngle is
                        // left unchanged.
                        layoutParams.circleRadius = (int) (scaledRadius * 0.98f * getSpaceSizeRatio());
                        child.setLayoutParams(layoutParams);
                    } else if (child == frontMiddleSpeaker
                            || child == backMiddleSpeaker) {
                        ConstraintLayout.LayoutParams layoutParams =
                                (ConstraintLayout.LayoutParams) child.getLayoutParams();
                        layoutParams.circleRadius = (int) (scaledRadius * 0.7f * getSpaceSizeRatio());
                        child.setLayoutParams(layoutParams);
                    } else if (child == rainbowImage) {
                        ConstraintLayout.LayoutParams layoutParams =
                                (ConstraintLayout.LayoutParams) child.getLayoutParams();
                        // The height percent shrinks with the square of the ratio, e.g. level 3
                        // gives 0.71 × 0.92 × 0.92 ≈ 0.601.
                        layoutParams.matchConstraintPercentHeight = 0.71f * getSpaceSizeRatio() * getSpaceSizeRatio();
                        child.setLayoutParams(layoutParams);
                    } else if (child == maskRing) {
                        // Ring radius is the height left after 71% times the ratio; a 600 px view
                        // at ratio 1 gives 600 − 426 = 174.
                        float radius = getMeasuredHeight() - getMeasuredHeight() * 0.71f * getSpaceSizeRatio();
                        maskRing.setRingParams((int) radius, getSpaceSizeRatio());
                    }
                }
            }
        });
    }

    /**
     * Levels other than 2 and 3, including the initial 0, map to 1.0.
     */
    public float getSpaceSizeRatio() {
        switch (spaceSizeLevel) {
            case 2:
                return 0.96f;
            case 3:
                return 0.92f;
            default:
                return 1.0f;
        }
    }

    /**
     * Forwards the level to SoundEffectBridge and requests a layout, so onLayout recomputes every
     * radius with the new ratio.
     */
    public void setSpaceSize(int spaceSize) {
        this.spaceSizeLevel = spaceSize;
        SoundEffectBridge.getInstance().setSpaceSize(spaceSize);
        requestLayout();
    }

    /**
     * Each speaker and its ripple share one stored angle, so a ripple follows its speaker on the
     * next layout; other views get 0.
     */
    public float getAngleForView(View view) {
        if (view == frontLeftSpeaker || view == frontLeftRipple) {
            return frontLeftDefaultAngle;
        } else if (view == frontRightSpeaker || view == frontRightRipple) {
            return frontRightDefaultAngle;
        } else if (view == backLeftSpeaker || view == backLeftRipple) {
            return backLeftDefaultAngle;
        } else if (view == backRightSpeaker || view == backRightRipple) {
            return backRightDefaultAngle;
        }
        return 0;
    }

    /**
     * Maps a touch angle linearly over the 50-degree drag range and clamps it to the Min/Max
     * fields. Right-side speakers keep the value: front-right 45 gives (45 − 20) / 50 × 50 + 20 =
     * 45. Left-side speakers run backwards: front-left 300 gives (340 − 300) / 50 × 50 + 290 =
     * 330, back-left 210 gives 40 + 200 = 240. Middle speakers have no case and get 0.
     */
    public float touchDegreeToSurroundAngle(SpeakerAngleType speaker, float degree) {
        float angle = 0;
        switch (speaker) {
            case FRONT_RIGHT: {
                float segment = frontRightMaxAngle - frontRightMinAngle;
                float calculatedAngle = (degree - 20) / 50 * segment + frontRightMinAngle;
                if (calculatedAngle > frontRightMaxAngle) {
                    angle = frontRightMaxAngle;
                } else if (calculatedAngle < frontRightMinAngle) {
                    angle = frontRightMinAngle;
                } else {
                    angle = calculatedAngle;
                }
            }
            break;

            case FRONT_LEFT: {
                float segment = frontLeftMaxAngle - frontLeftMinAngle;
                float calculatedAngle = (340 - degree) / 50 * segment + frontLeftMinAngle;
                if (calculatedAngle > frontLeftMaxAngle) {
                    angle = frontLeftMaxAngle;
                } else if (calculatedAngle < frontLeftMinAngle) {
                    angle = frontLeftMinAngle;
                } else {
                    angle = calculatedAngle;
                }
            }
            break;

            case BACK_RIGHT:
                // segment and calculatedAngle are declared in this unbraced case and reused by
                // BACK_LEFT, which shares the switch scope.
                float segment = backRightMaxAngle - backRightMinAngle;
                float calculatedAngle = (degree - 110) / 50 * segment + backRightMinAngle;
                if (calculatedAngle > backRightMaxAngle) {
                    angle = backRightMaxAngle;
                } else if (calculatedAngle < backRightMinAngle) {
                    angle = backRightMinAngle;
                } else {
                    angle = calculatedAngle;
                }
                break;

            case BACK_LEFT:
                segment = backLeftMaxAngle - backLeftMinAngle;
                calculatedAngle = (250 - degree) / 50 * segment + backLeftMinAngle;
                if (calculatedAngle > backLeftMaxAngle) {
                    angle = backLeftMaxAngle;
                } else if (calculatedAngle < backLeftMinAngle) {
                    angle = backLeftMinAngle;
                } else {
                    angle = calculatedAngle;
                }
                break;
        }
        LogUtils.info("FivePointOneEditView", "touchDegreeToSurroundAngle degree: " + degree + ", angle: " + angle);
        return angle;
    }
}
