/*
 * Holds one timed step of a page visit: its 1-based position in its list, a tag from the constants
 * below, an interval since the reference event the caller chose, a duration since the session's
 * first event, and an optional extra copied from an event. Values are set once in the constructor
 * and only read afterwards.
 */
package com.tencent.wecarflow.profile.pagevisit;

import com.tencent.taes.base.api.INoProguard;

public class Stage implements INoProguard {

    /**
     * Tags that Session.process gives to the per-event stages in mStages.
     */
    public static final String STAGE_PAGE_JUMP = "STAGE_PAGE_JUMP";
    public static final String STAGE_PAGE_FRAGMENT_CREATE = "STAGE_PAGE_FRAGMENT_CREATE";
    public static final String STAGE_PAGE_ENGINE_CREATE = "STAGE_PAGE_ENGINE_CREATE";
    public static final String STAGE_PAGE_ENGINE_BUNDLE_LOAD = "STAGE_PAGE_ENGINE_BUNDLE_LOAD";
    public static final String STAGE_PAGE_FRAGMENT_SHOW = "STAGE_PAGE_FRAGMENT_SHOW";
    public static final String STAGE_PAGE_1_ENTER = "STAGE_PAGE_1_ENTER";
    public static final String STAGE_PAGE_2_SHOW_LOADING = "STAGE_PAGE_2_SHOW_LOADING";
    public static final String STAGE_PAGE_3_SHOW_DATA = "STAGE_PAGE_3_SHOW_DATA";
    public static final String STAGE_PAGE_x_SHOW = "STAGE_PAGE_x_SHOW";
    public static final String STAGE_REQUEST_1_SENT = "STAGE_REQUEST_1_SENT";
    public static final String STAGE_REQUEST_2_GOT = "STAGE_REQUEST_2_GOT";
    public static final String STAGE_DATA_1_REQUEST = "STAGE_DATA_1_REQUEST";
    public static final String STAGE_DATA_2_GOT = "STAGE_DATA_2_GOT";

    /**
     * Tags for the summary stages that Session.calculateExtraInfo builds.
     */
    public static final String STAGE_EXTRA_DURATION_REQUEST = "STAGE_EXTRA_DURATION_REQUEST";
    public static final String STAGE_EXTRA_DURATION_REQUEST_ALL = "STAGE_EXTRA_DURATION_REQUEST_ALL";
    public static final String STAGE_EXTRA_DURATION_REQUEST_AVERAGE = "STAGE_EXTRA_DURATION_REQUEST_AVERAGE";
    public static final String STAGE_EXTRA_COUNT_REQUEST = "STAGE_EXTRA_COUNT_REQUEST";

    public static final String STAGE_EXTRA_DURATION_SCREEN_FIRST = "STAGE_EXTRA_DURATION_SCREEN_FIRST";
    public static final String STAGE_EXTRA_DURATION_SCREEN_LAST = "STAGE_EXTRA_DURATION_SCREEN_LAST";
    public static final String STAGE_EXTRA_DURATION_SCREEN_LAST_MANUAL = "STAGE_EXTRA_DURATION_SCREEN_LAST_MANUAL";
    public static final String STAGE_EXTRA_DURATION_SCREEN_LAST_FROM_JUMP = "STAGE_EXTRA_DURATION_SCREEN_LAST_FROM_JUMP";

    public static final String STAGE_EXTRA_DURATION_RENDER = "STAGE_EXTRA_DURATION_RENDER";
    public static final String STAGE_EXTRA_DURATION_RENDER_ALL = "STAGE_EXTRA_DURATION_RENDER_ALL";
    public static final String STAGE_EXTRA_DURATION_RENDER_AVERAGE = "STAGE_EXTRA_DURATION_RENDER_AVERAGE";
    public static final String STAGE_EXTRA_COUNT_RENDER = "STAGE_EXTRA_COUNT_RENDER";

    public static final String STAGE_EXTRA_DURATION_ENGINE_CREATE = "STAGE_EXTRA_DURATION_ENGINE_CREATE";
    /**
     * The string value reads LOAD_BUNDLE while the constant name reads BUNDLE_LOAD, so anything
     * matching the serialized tag must use the value.
     */
    public static final String STAGE_EXTRA_DURATION_ENGINE_BUNDLE_LOAD = "STAGE_EXTRA_DURATION_ENGINE_LOAD_BUNDLE";
    public static final String STAGE_EXTRA_DURATION_ENGINE_ENTER_PAGE = "STAGE_EXTRA_DURATION_ENGINE_ENTER_PAGE";

    /**
     * Time since the session's first event, in the units of Event.getTime; no check is made, so
     * out-of-order events give negative values.
     */
    private long mDuration;
    private String mExtra;
    private int mIndex;
    /**
     * Time since the stage's reference event; StageList.calculate sums this field for its totals
     * and percent.
     */
    private long mInterval;
    private String mStage;

    /**
     * Form used where no event extra is attached; it passes a null extra to the full constructor.
     */
    public Stage(int index, String stage, long interval, long duration) {
        this(index, stage, interval, duration, null);
    }

    public long getDuration() {
        return this.mDuration;
    }

    public String getExtra() {
        return this.mExtra;
    }

    public int getIndex() {
        return this.mIndex;
    }

    public long getInterval() {
        return this.mInterval;
    }

    public String getStage() {
        return this.mStage;
    }

    @Override
    public String toString() {
        return "Stage(index=" + this.mIndex + ", stage=" + this.mStage + ", interval=" + this.mInterval + ", duration=" + this.mDuration + ", extra=" + this.mExtra + ")";
    }

    /**
     * Stores the values as given, without validation.
     */
    public Stage(int index, String stage, long interval, long duration, String extra) {
        this.mIndex = index;
        this.mStage = stage;
        this.mInterval = interval;
        this.mDuration = duration;
        this.mExtra = extra;
    }
}
