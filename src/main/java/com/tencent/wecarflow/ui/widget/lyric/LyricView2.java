/*
 * Shows lyrics in a RecyclerView, or an empty-state TextView when there are none, and implements
 * LyricDisplay by forwarding size, color, spacing and alignment to LyricAdapter. setLyrics and
 * setCurrentPosition re-post themselves onto the main thread, choose a jump or smooth scroll, and
 * go through highlightPosition. An auto-scroll lock is set by a touch down, a drag or a fling and
 * cleared 3000 ms after the gesture ends through AutoScrollHandler messages. While the lock is
 * set, playback updates restyle the current row but do not scroll. A tapped row reports its time
 * plus a configured delay to the listener.
 */
package com.tencent.wecarflow.ui.widget.lyric;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.bean.LyricRowBean;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LyricView2 extends FrameLayout implements LyricDisplay, LyricAdapter.OnItemClickListener {

    private static final String TAG = "LyricView2";
    /**
     * The CLOSE message sets the auto-scroll lock when handled; the OPEN message below clears it.
     */
    private static final int HANDLER_MSG_AUTO_SCROLL_CLOSE = 0x10;
    private static final int HANDLER_MSG_AUTO_SCROLL_OPEN = 0x11;
    private static final int HANDLER_SCROLL_ACTION_DELAY = 3000; // 操作结束后3000ms执行滚动
    /**
     * Static switch that gates log() and LyricLayoutManager debug output.
     */
    private static boolean logEnabled = false;
    private List<LyricRowBean> lyrics;

    private RecyclerView recyclerView;
    private TextView emptyView;
    private LyricAdapter adapter;
    private LyricLayoutManager layoutManager;
    private int normalColor;
    private float lrcTextSize;
    private float lineSpaceSize;
    private float defaultTextSize;
    private int defaultTextColor;
    private int alignment = View.TEXT_ALIGNMENT_CENTER;
    private float currentTextSize;
    private int currentTextColor;

    /**
     * Index from the previous setCurrentPosition call, used to tell whether the user has scrolled
     * the current line out of view.
     */
    private int lastPosition;
    /**
     * While true, playback-driven calls to highlightPosition update the highlight without
     * scrolling.
     */
    private boolean autoScrollLock = false;
    private final Object lock = new Object();

    private AutoScrollHandler autoScrollHandler;
    /**
     * Collects scroll states from the start of one gesture until IDLE, so a SETTLING that follows
     * a DRAGGING is recognised as a fling by the user.
     */
    private final List<Integer> scrollStates = new ArrayList<>();
    private PlayIndicatorLineListener playIndicatorListener;

    public LyricView2(@NonNull Context context) {
        this(context, null);
    }

    public LyricView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyricView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        // Must run before initViews, which passes the sizes and colors read here into the empty
        // view and the adapter.
        readAttributes(context, attrs);
        initViews();
    }

    public int dpToPx(Context context, float dp) {
        return (int) (TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * sp转px
     */
    public int spToPx(Context context, float sp) {
        return (int) (TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Example: a density of 2 and a pixel scale of 1.5 turn a size of 10 into 30 px.
     */
    private float scaleToPx(float size) {
        Context context = getContext();
        float scale = ScreenAdapter2.getInstance().getDisplayMetrics(context).density
                * ScreenAdapter2.getInstance().getPixelScale();
        return size * scale;
    }

    /**
     * 恢复滚动
     */
    private void resumeAutoScroll(long period) {
        // Drops any pending lock message. A zero period unlocks now; otherwise an OPEN message is
        // queued without removing earlier ones.
        autoScrollHandler.removeMessages(HANDLER_MSG_AUTO_SCROLL_CLOSE);
        if (period == 0L) {
            autoScrollLock = false;
        } else {
            autoScrollHandler.sendEmptyMessageDelayed(HANDLER_MSG_AUTO_SCROLL_OPEN, period);
        }
    }

    private void initViews() {
        View viewLayout = LayoutInflater.from(getContext()).inflate(R.layout.view_lyric, this);
        recyclerView = viewLayout.findViewById(R.id.view_lyric);
        emptyView = viewLayout.findViewById(R.id.view_lyric_empty);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        emptyView.setTextColor(defaultTextColor);
        adapter = new LyricAdapter(this, defaultTextSize, defaultTextColor, currentTextSize, currentTextColor,
                lineSpaceSize);
        layoutManager = new LyricLayoutManager(getContext(),
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        LyricLayoutManager.setDebug(logEnabled);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);

        // Created with no Looper argument, so its messages run on the thread that constructs the
        // view.
        autoScrollHandler = new AutoScrollHandler();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                log("onScrollStateChanged() -> newState => " + newState);
                scrollStates.add(newState);
                // Computed before the clear below, so the IDLE that ends a drag still sees the
                // DRAGGING recorded earlier.
                boolean byUser = scrollStates.contains(RecyclerView.SCROLL_STATE_DRAGGING);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollStates.clear();
                }

                // Example: DRAGGING locks, SETTLING keeps the lock, and IDLE schedules the unlock
                // in 3000 ms. A programmatic smooth scroll reports only SETTLING and IDLE, so it
                // leaves the lock unchanged.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || (newState == RecyclerView.SCROLL_STATE_SETTLING && byUser)) {
                    log("【锁定自动滚动】byUser：" + byUser + "， states：" + scrollStates);
                    lockAutoScroll();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && byUser) {
                    log("【" + HANDLER_SCROLL_ACTION_DELAY + "ms后将开启自动滚动】byUser："
                            + byUser + "， states：" + scrollStates);
                    resumeAutoScroll(HANDLER_SCROLL_ACTION_DELAY);
                }
            }
        });
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Falls back to 15sp for both text sizes and 20dp for line spacing; the TypedArray is
        // recycled once all values are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LyrircView);
        // 普通一行歌词字体大小
        defaultTextSize = ta.getDimension(R.styleable.LyrircView_lrcTextSize,
                spToPx(context, 15f));
        // 普通一行歌词字体颜色
        defaultTextColor = ta.getColor(R.styleable.LyrircView_noLrcTextColor,
                getContext().getResources().getColor(R.color.m_lyric_normal_text_color));

        // 当前行歌词字体大小
        currentTextSize = ta.getDimension(R.styleable.LyrircView_lrcCurrentTextSize,
                spToPx(context, 15f));
        // 当前行歌词字体颜色
        currentTextColor = ta.getColor(R.styleable.LyrircView_lrcCurrentTextColor,
                getContext().getResources().getColor(R.color.m_lyric_current_text_color));

        // 歌词默认行间距
        lineSpaceSize = ta.getDimension(R.styleable.LyrircView_lrcLineSpaceSize, dpToPx(context, 20f));
        ta.recycle();
    }

    public void refreshLayout() {
        // Shifting the left edge by one pixel and then restoring it changes the bounds, so each
        // call lays the children out again and picks up new margins and text sizes at once.
        recyclerView.layout(recyclerView.getLeft() - 1, recyclerView.getTop(),
                recyclerView.getRight(), recyclerView.getBottom());
        recyclerView.layout(recyclerView.getLeft() + 1, recyclerView.getTop(),
                recyclerView.getRight(), recyclerView.getBottom());
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * @param position 行索引
     * @param mode     0 立即滚动，1、2 执行平滑滚动，其它值不执行滚动
     */
    private void scrollToLine(int position, int mode) {
        // Stops any running scroll so that the new scroll is not combined with the old one.
        recyclerView.stopScroll();
        switch (mode) {
            case 0:
                // Mode 0 has no break and falls through into case 1, so after jumping it also runs
                // the smooth scroll with true.
                layoutManager.scrollToPosition(position);
                refreshLayout();
                // 继续执行平滑滚动
            case 1:
                layoutManager.smoothScrollTo(recyclerView, null, position, true);
                break;
            case 2:
                layoutManager.smoothScrollTo(recyclerView, null, position, false);
                break;
            default:
                break;
        }
    }

    private void smoothScrollToLine(int position) {
        layoutManager.smoothScrollToPosition(recyclerView, null, position);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public synchronized void setLyrics(List<LyricRowBean> lyrics, String emptyTip) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            post(() -> setLyrics(lyrics, emptyTip));
            return;
        }
        // A non-null list, even an empty one, shows the list. A null list with a non-empty tip
        // that differs from the current text shows the empty view. Any other call does nothing.
        if (lyrics != null) {
            //设置为滚动锁定
            lockAutoScroll();
            this.lyrics = lyrics;
            //刷新适配器
            adapter.setRows(lyrics);
            //显示歌词列表，重置滚动标志位
            recyclerView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
            //解除自动滚动锁定
            resumeAutoScroll(0L);

            recyclerView.setLayoutFrozen(false);
            highlightPosition(0, true, 0);
        } else if (!TextUtils.isEmpty(emptyTip) && !emptyTip.equals(emptyView.getText().toString())) {

            // Views are dropped and layout frozen before the rows are cleared; setLyrics with a
            // list unfreezes it again.
            recyclerView.removeAllViewsInLayout();
            recyclerView.getRecycledViewPool().clear();
            recyclerView.setLayoutFrozen(true);

            emptyView.setText(emptyTip);
            //清空列表
            adapter.clear();
            // Resets the highlight to row 0 for the next list; with no rows the adapter's refresh
            // skips the notify.
            adapter.setHighlightPosition(0);
            recyclerView.setVisibility(INVISIBLE);
            emptyView.setVisibility(VISIBLE);
        }
    }

    @Override
    public synchronized void setCurrentPosition(int position) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            post(() -> setCurrentPosition(position));
            return;
        }

        // A position past the end is not highlighted, but it still becomes lastPosition below; a
        // negative one is rejected later in highlightPosition.
        if (lyrics != null && position < lyrics.size()) {
            int mode;
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            int offset = Math.abs(last - first);
            if (first <= lastPosition && last >= lastPosition) {
                // Example: first 10, last 16 (offset 6) and lastPosition 12: position 13 is 1
                // away, giving mode 2 (smooth), while position 30 is 18 away, giving mode 0
                // (jump).
                mode = Math.abs(lastPosition - position) > offset ? 0 : 2;
                //更新歌词位置，并考虑歌词是否处于自动滚动锁定态:移动一条:平滑
                log("自动滚动：mode: " + mode + ", autoScrollLock：" + autoScrollLock + ", first: " + first + ", last: "
                        + last + ", this.lastPosition: " + lastPosition);
            } else {
                // The user has scrolled away, so distance is measured from the middle of the
                // visible window. Example: first 40, offset 6, middle 43: position 13 is 30 away,
                // more than 18, giving mode 0, while position 50 gives mode 2.
                mode = Math.abs(layoutManager.findFirstVisibleItemPosition() + offset / 2 - position) > 3 * offset ? 0 : 2;
                //更新歌词位置，并考虑歌词是否处于自动滚动锁定态：手动滚动后跳一页或开始播放时，直接立即显示
                log("手动滚动：mode: " + mode + ", autoScrollLock：" + autoScrollLock + ", first: " + first + ", last: "
                        + last + ", this.lastPosition: " + lastPosition);
            }
            // Passing false means this scrolls only while the auto-scroll lock is off.
            highlightPosition(position, false, mode);
        }
        lastPosition = position;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Runs before the children see the event, so touches on rows count too. DOWN locks, UP or
        // CANCEL schedules the unlock after 3000 ms, and MOVE cancels a pending unlock.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lockAutoScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
                autoScrollHandler.sendEmptyMessageDelayed(HANDLER_MSG_AUTO_SCROLL_OPEN, HANDLER_SCROLL_ACTION_DELAY);
                break;
            case MotionEvent.ACTION_UP:
                autoScrollHandler.sendEmptyMessageDelayed(HANDLER_MSG_AUTO_SCROLL_OPEN, HANDLER_SCROLL_ACTION_DELAY);
                break;
            case MotionEvent.ACTION_MOVE:
                autoScrollHandler.removeMessages(HANDLER_MSG_AUTO_SCROLL_OPEN);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void log(String msg) {
        if (logEnabled) {
            LogUtils.info(TAG, msg);
        }
    }

    private void highlightPosition(int position, boolean immediately, int mode) {
        //确保视图有效
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Bails out when the RecyclerView has no parent or grandparent, or when its adapter is
        // missing or empty.
        if (recyclerView.getParent() == null ||
                recyclerView.getParent().getParent() == null ||
                adapter == null ||
                adapter.getItemCount() <= 0) {
            return;
        }
        if (position >= 0 && position < adapter.getItemCount()) {
            //设置高亮
            this.adapter.setHighlightPosition(position);
            if (immediately || !autoScrollLock) {
                scrollToLine(position, mode);
                this.adapter.setHighlightPosition(position);
            }
        }
    }

    private void lockAutoScroll() {
        autoScrollHandler.removeMessages(HANDLER_MSG_AUTO_SCROLL_OPEN);
        autoScrollLock = true;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Requires a listener to have been set and lyrics to be non-null; the time sent is the
        // row's time plus the lyric delay from MusicConfigManager.
        playIndicatorListener.onPlayLine(lyrics.get(position).getTime()
                + MusicConfigManager.getInstance().getMusicStatusConfigBean().getLyricDelayFixTime(), lyrics.get(position).getText());
        // Passing true scrolls even while the lock is set; the delayed call 500 ms later runs the
        // layout manager's smoothScrollToPosition for the same row.
        highlightPosition(position, true, 2);
        this.recyclerView.postDelayed(() -> {
            smoothScrollToLine(position);
        }, 500);
    }

    @Override
    public void setLyricAlignment(String LyricAlignment) {
        if (TextUtils.isEmpty(LyricAlignment)) {
            return;
        }
        // An unrecognised value keeps the previous alignment, which is still reapplied below.
        switch (LyricAlignment) {
            case "left":
            case "start":
                alignment = View.TEXT_ALIGNMENT_TEXT_START;
              break;
            case "right":
            case "end":
                alignment = View.TEXT_ALIGNMENT_TEXT_END;
              break;
            case "center":
                alignment = View.TEXT_ALIGNMENT_CENTER;
              break;
            default:
                break;
        }
        adapter.setTextAlignment(alignment);
        // The empty view changes at once, while rows take the alignment on their next bind.
        emptyView.setTextAlignment(alignment);
    }


    @Override
    public void setLrcTextSize(float size) {
        // Scaled by scaleToPx before use; the adapter's setter triggers a refresh, so rows resize
        // right away.
        lrcTextSize = scaleToPx(size);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, lrcTextSize);
        adapter.setNormalTextSize(lrcTextSize);
    }

    @Override
    public void setCurrentLrcTextSize(float size) {
        adapter.setHighlightSize(scaleToPx(size));
    }

    @Override
    public void setNormalColor(int textColor) {
        // The empty view takes the color immediately, while rows pick it up on their next bind.
        normalColor = textColor;
        emptyView.setTextColor(normalColor);
        adapter.setNormalColor(normalColor);
    }

    @Override
    public void setLrcLineSpaceHeight(float size) {
        // The scaled spacing feeds the adapter's margins, including the first and last rows'
        // padding.
        adapter.setLineSpacing(scaleToPx(size));
    }

    @Override
    public void setCurrentPlayLineColor(int color) {
        adapter.setHighlightColor(color);
    }

    @Override
    public void setOnPlayIndicatorLineListener(PlayIndicatorLineListener playIndicatorLineListener) {
        this.playIndicatorListener = playIndicatorLineListener;
    }

    /**
     * Applies the lock changes queued by resumeAutoScroll and dispatchTouchEvent on the handler's
     * thread.
     */
    private class AutoScrollHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_AUTO_SCROLL_CLOSE:
                    autoScrollLock = true;
                    log("已关闭歌词自动滚动");
                    break;
                case HANDLER_MSG_AUTO_SCROLL_OPEN:
                    autoScrollLock = false;
                    log("已开启歌词自动滚动");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
