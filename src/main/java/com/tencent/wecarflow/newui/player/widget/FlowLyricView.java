/*
 * Shows lyric rows in a RecyclerView and swaps to a single empty-state text when a reason is given
 * instead of rows. Callers push the current line through autoScrollToLine, which picks a jump or a
 * smooth scroll by distance and centers the row via FlowLyricLayoutManager. Touches and user drags
 * set autoScrollLock, which turns auto scrolls into position bookkeeping only. A LyricHandler
 * message clears the lock again 3000 ms after the touch or drag ends. Tapping a row reports a seek
 * time to the PlayIndicatorListener and scrolls to that row regardless of the lock.
 */
package com.tencent.wecarflow.newui.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bean.LyricRowBean;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowLyricView extends FrameLayout implements LyricAdapter.LineClickListener {

    /**
     * Copied into FlowLyricLayoutManager's static flag when the view is built.
     */
    private static boolean debugEnabled = false;

    private RecyclerView recyclerView;
    private FlowTextView emptyTextView;
    private LyricAdapter adapter;
    private FlowLyricLayoutManager layoutManager;
    private LyricHandler handler;

    private PlayIndicatorListener playIndicatorListener;
    private List<LyricRowBean> lyricRows;

    /**
     * The values match View.TEXT_ALIGNMENT_TEXT_START (2), TEXT_ALIGNMENT_TEXT_END (3) and
     * TEXT_ALIGNMENT_CENTER (4), and are passed straight to setTextAlignment.
     */
    private int lyricAlignment = 4; //默认居中

    private int normalColor;

    private float lineSpaceSize;  //行距高度
    private float baseTextSize;  //歌词文本大小
    private int noLrcTextColor;
    private float currentTextSize;
    private int currentTextColor;
    private float lrcTextSize;

    private boolean autoScrollLock = false;  //是否锁定自动滚动
    /**
     * Last line requested through autoScrollToLine, recorded even while locked; it decides between
     * a jump and a smooth scroll.
     */
    private int lastPosition; //上一句的位置

    /**
     * Scroll states seen since the last idle state; a dragging entry marks the whole gesture,
     * including the settle that follows, as user driven.
     */
    private final List<Integer> scrollStates = new ArrayList<>();

    public FlowLyricView(@NonNull Context context) {
        this(context, null);
    }

    public FlowLyricView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLyricView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        // Attributes must be read first, because initView hands the sizes and colors to the
        // adapter and the empty text.
        initView();
    }


    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.flow_view_lyric, this);
        recyclerView = view.findViewById(R.id.view_lyric);
        emptyTextView = view.findViewById(R.id.view_lyric_empty);
        emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, lrcTextSize);
        emptyTextView.setTextColor(normalColor);
        adapter = new LyricAdapter(this, baseTextSize, noLrcTextColor,
                currentTextSize, currentTextColor, lineSpaceSize);
        layoutManager = new FlowLyricLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        FlowLyricLayoutManager.setDebugEnabled(debugEnabled);
        recyclerView.setAdapter(adapter);
        adapter.setOnLineClickListener(this);
        // Handler() binds to the looper of the thread running the constructor; its messages flip
        // autoScrollLock.
        handler = new LyricHandler();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                logDebug("onScrollStateChanged() -> newState => " + newState);
                scrollStates.add(newState);
                // Computed before an idle state clears the list, so the idle that ends a drag
                // still counts as user driven.
                boolean byUser = scrollStates.contains(RecyclerView.SCROLL_STATE_DRAGGING);
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    scrollStates.clear();
                }
                // A fling after a drag keeps the lock, while a settle from a programmatic smooth
                // scroll does not lock.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState
                        || (RecyclerView.SCROLL_STATE_SETTLING == newState && byUser)) {
                    logDebug("【锁定自动滚动】byUser：" + byUser + "， states：" + scrollStates);
                    lockAutoScroll();
                } else if (RecyclerView.SCROLL_STATE_IDLE == newState && byUser) {
                    logDebug("【3000ms后将开启自动滚动】byUser：" + byUser + "， states：" + scrollStates);
                    scheduleAutoScrollResume(3000);
                }
            }
        });
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LyrircView);
        // When the attributes are absent, the defaults are FlowUIUtils.scalePx of 42, 72 and 48.
        baseTextSize = typedArray.getDimension(R.styleable.LyrircView_lrcTextSize, FlowUIUtils.scalePx(8 * 5 + 2));
        noLrcTextColor = typedArray.getColor(R.styleable.LyrircView_noLrcTextColor,
                getContext().getResources().getColor(R.color.m_lyric_normal_text_color));
        currentTextSize = typedArray.getDimension(R.styleable.LyrircView_lrcCurrentTextSize, FlowUIUtils.scalePx(9 * 8));
        lrcTextSize = baseTextSize;
        currentTextColor = typedArray.getColor(R.styleable.LyrircView_lrcCurrentTextColor,
                getContext().getResources().getColor(R.color.m_lyric_current_text_color));
        // The empty-state text starts with the same size and color as normal lines.
        normalColor = this.noLrcTextColor;
        lineSpaceSize = typedArray.getDimension(R.styleable.LyrircView_lrcLineSpaceSize, FlowUIUtils.scalePx(6 * 8));
        typedArray.recycle();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Locks as soon as a finger lands, before the RecyclerView sees the event, and
                // drops any queued release.
                lockAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release is queued rather than immediate, so the lyrics stay where the user
                // left them for 3 seconds.
                handler.sendEmptyMessageDelayed(LyricHandler.MSG_SCROLL_LOCK_RELEASE, 3000);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving cancels queued releases, and the next up or cancel queues a fresh 3000 ms
                // one.
                handler.removeMessages(LyricHandler.MSG_SCROLL_LOCK_RELEASE);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    // 只匹配mode=0以上情况，如果需要关闭开启自动滚动，需要自己调用lockAutoScroll、scheduleAutoScrollResume
    private void scrollToLineWithMode(int line, int mode) {
        // Stops any running scroll so the new one does not combine with it.
        recyclerView.stopScroll();
        switch (mode) {
            // Mode 2 is a smooth scroll with base timing, mode 1 is smooth with the quick time
            // table, and mode 0 jumps to the row and then quick-scrolls to center it. Any other
            // mode only stops scrolling.
            case 2:
                layoutManager.smoothScrollQuick(recyclerView, null, line, false);
                break;
            case 1:
                layoutManager.smoothScrollQuick(recyclerView, null, line, true);
                break;
            case 0:
                // scrollToPosition only brings the row on screen; the smooth scroll that follows
                // centers it.
                layoutManager.scrollToPosition(line);
                layoutManager.smoothScrollQuick(recyclerView, null, line, true);
                break;
        }
    }

    private void smoothScrollToLine(int position) {
        layoutManager.smoothScrollToPosition(recyclerView, null, position);
    }

    private void setLyricsOnMainThread(List<LyricRowBean> lines, String emptyReason) {
        setLyrics(lines, emptyReason);
    }

    private void autoScrollOnMainThread(int line) {
        autoScrollToLine(line);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Runs on the looper captured at construction; only these two message codes change state.
     */
    private class LyricHandler extends Handler {

        static final int MSG_SCROLL_LOCK_ACQUIRE = 16;
        static final int MSG_SCROLL_LOCK_RELEASE = 17;

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_SCROLL_LOCK_ACQUIRE: {
                    autoScrollLock = true;
                    logDebug("已关闭歌词自动滚动");
                    break;
                }
                case MSG_SCROLL_LOCK_RELEASE: {
                    autoScrollLock = false;
                    logDebug("已开启歌词自动滚动");
                    break;
                }
            }
            super.handleMessage(msg);
        }
    }

    public synchronized void setLyrics(List<LyricRowBean> lyricRows, String emptyReason) {
        // Calls from other threads are re-posted to the main thread, where the method runs again.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            post(() -> setLyricsOnMainThread(lyricRows, emptyReason));
            return;
        }
        if (lyricRows != null) {
            // Locking first drops any queued release left by an earlier touch;
            // scheduleAutoScrollResume(0) below then unlocks at once, so new lyrics start
            // unlocked.
            lockAutoScroll();
            this.lyricRows = lyricRows;
            adapter.setLines(lyricRows);
            recyclerView.setVisibility(VISIBLE);
            emptyTextView.setVisibility(GONE);
            scheduleAutoScrollResume(0);
            // Undoes the freeze applied when an empty reason was shown.
            recyclerView.setLayoutFrozen(false);
            // force bypasses the lock, and mode 2 smooth-scrolls to the first row; an empty list
            // is turned away by the item-count check in scrollToLineInternal.
            scrollToLineInternal(0, true, 2);
        } else {
            // A null list with an empty reason changes nothing.
            if (!TextUtils.isEmpty(emptyReason)) {
                // If the same reason is already on screen, the teardown below is skipped.
                if (emptyTextView.getVisibility() == VISIBLE
                        && emptyReason.equals(emptyTextView.getText().toString())) {
                    return;
                }
                // Drops bound rows and recycled holders and freezes layout, because the adapter is
                // then cleared without a notify.
                recyclerView.removeAllViewsInLayout();
                recyclerView.getRecycledViewPool().clear();
                recyclerView.setLayoutFrozen(true);
                emptyTextView.setText(emptyReason);
                adapter.clearLines();
                // Resets the highlight to row 0; with the lines already cleared, refreshLines does
                // not notify.
                adapter.setCurrentIndex(0);
                recyclerView.setVisibility(INVISIBLE);
                emptyTextView.setVisibility(VISIBLE);
            }
        }
    }

    public synchronized void autoScrollToLine(int line) {
        // While locked, only the position is recorded, so the next unlocked call measures distance
        // from the latest line.
        if (autoScrollLock) {
            lastPosition = line;
            return;
        }
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            post(() -> autoScrollOnMainThread(line));
            return;
        }
        // Lines beyond the list are not scrolled to but are still recorded in lastPosition below.
        if (lyricRows != null && line < lyricRows.size()) {
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            // Rows spanned by the visible range; for example, first 10 and last 16 give 6.
            int visibleCount = Math.abs(last - first);
            int mode;
            if (first <= lastPosition && lastPosition <= last) {
                mode = (Math.abs(lastPosition - line) > visibleCount ? 0 : 2);
                logDebug("自动滚动：mode: " + mode + ", autoScrollLock：" + autoScrollLock
                        + ", first: " + first + ", last: " + last + ", this.lastPosition: " + lastPosition);
            } else {
                int center = this.layoutManager.findFirstVisibleItemPosition() + (visibleCount / 2);
                mode = (Math.abs(center - line) > visibleCount * 3 ? 0 : 2);
                logDebug("手动滚动：mode: " + mode + ", autoScrollLock：" + autoScrollLock
                        + ", first: " + first + ", last: " + last + ", this.lastPosition: " + lastPosition);
            }
            scrollToLineInternal(line, false, mode);
        }
        lastPosition = line;
    }

    private void scrollToLineInternal(int line, boolean force, int mode) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Returns early when the list has no parent and grandparent, has no rows, or line is out
        // of range, as in the empty state.
        if (recyclerView.getParent() == null || recyclerView.getParent().getParent() == null || adapter == null
                || adapter.getItemCount() <= 0 || line < 0 || line >= adapter.getItemCount()) {
            return;
        }

        // The highlight is set before the lock check, so the current line stays marked while the
        // user browses.
        this.adapter.setCurrentIndex(line);

        if (!force && autoScrollLock) {
            return;
        }

        scrollToLineWithMode(line, mode);

        // setCurrentIndex refreshes only on change, so repeating it after the scroll costs nothing
        // when the index is unchanged.
        this.adapter.setCurrentIndex(line);
    }

    private void scheduleAutoScrollResume(long delay) {
        // Cancels a queued acquire; releases that are already queued stay in place.
        handler.removeMessages(LyricHandler.MSG_SCROLL_LOCK_ACQUIRE);
        if (delay == 0) {
            autoScrollLock = false;
        } else {
            handler.sendEmptyMessageDelayed(LyricHandler.MSG_SCROLL_LOCK_RELEASE, delay);
        }
    }

    private void lockAutoScroll() {
        // Removing queued releases keeps an earlier touch's timer from unlocking during this lock.
        handler.removeMessages(LyricHandler.MSG_SCROLL_LOCK_RELEASE);
        autoScrollLock = true;
    }

    @Override
    public void onLineClick(View view, int line) {
        if (playIndicatorListener == null) {
            return;
        }
        if (lyricRows != null && !lyricRows.isEmpty() && line < lyricRows.size()) {
            // The seek time is the row's timestamp plus the delay correction from
            // MusicConfigManager.
            long seekTime = lyricRows.get(line).getTime() + MusicConfigManager.getInstance()
                    .getMusicStatusConfigBean().getLyricDelayFixTime();
            playIndicatorListener.onLyricLineSelected(seekTime, lyricRows.get(line).getText());
            // force ignores the lock set by the tap's touch-down; mode 0 jumps to the tapped row
            // and quick-scrolls it to center.
            scrollToLineInternal(line, true, 0);
            // A second, normally timed smooth scroll 500 ms later centers the row again after the
            // first scroll.
            recyclerView.postDelayed(() -> smoothScrollToLine(line), 500);
        }
    }

    /**
     * 设置正常歌词字体大小
     */
    public void setLrcTextSize(float lrcTextSize) {
        this.lrcTextSize = lrcTextSize;
        emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.lrcTextSize);
        adapter.setNormalTextSize(this.lrcTextSize);
    }

    public void setCurrentLrcTextSize(float currentLrcTextSize) {
        // Applied through an adapter refresh; the empty-state text keeps lrcTextSize.
        adapter.setCurrentTextSize(currentLrcTextSize);
    }

    /**
     * 设置歌词行间距
     */
    public void setLrcLineSpaceHeight(float lineSpaceSize) {
        // Only the adapter's spacing changes; this view's lineSpaceSize field keeps its attribute
        // value.
        adapter.setLineSpaceSize(lineSpaceSize);
    }

    /**
     * 设置当前歌词颜色
     */
    public void setCurrentPlayLineColor(int color) {
        // The adapter does not refresh on a color change, so the color shows on the next rebind.
        adapter.setCurrentColor(color);
    }

    /**
     * 设置歌词行点击的监听
     *
     * @param indicatorListener Listener which called when the user play line changes
     */
    public void setOnPlayIndicatorLineListener(PlayIndicatorListener indicatorListener) {
        this.playIndicatorListener = indicatorListener;
    }

    public void setLyricAlignment(String alignment) {
        if (TextUtils.isEmpty(alignment)) {
            return;
        }
        // Unrecognized values keep the previous alignment, which is still reapplied below.
        switch (alignment) {
            case "start":
            case "left":
                this.lyricAlignment = 2;
                break;
            case "end":
            case "right":
                this.lyricAlignment = 3;
                break;
            case "center":
                this.lyricAlignment = 4;
                break;
        }
        // The adapter only stores the alignment, so bound rows change on their next bind.
        adapter.setAlignment(lyricAlignment);
        emptyTextView.setTextAlignment(lyricAlignment);
    }

    /**
     * 设置普通歌词颜色
     */
    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        emptyTextView.setTextColor(this.normalColor);
        // Rows already bound keep their old color until they are rebound.
        adapter.setNormalColor(this.normalColor);
    }

    private void logDebug(String msg) {
        if (debugEnabled) {
            LogUtils.info("FlowLyricView", msg);
        }
    }

}
