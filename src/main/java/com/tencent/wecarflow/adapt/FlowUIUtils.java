/*
 * Computes card counts and sizes for card rows and grids, and provides view sizing, click
 * debouncing, image-loading shortcuts and two RecyclerView helpers. Each calc*Layout method
 * follows the same path: it reads outer margin and spacing from dimension resources, picks a base
 * card width by screen-width tier and scales it, and passes it to calcCardCount to learn how many
 * cards fit. It then passes that count to calcCardWidth to stretch the cards across the row, and
 * adds a height that depends on the configured font scale. The image methods hand off to
 * ImageLoader2. GlideScrollListener pauses and resumes a fragment's Glide requests as a list
 * scrolls. The click debounce keeps one static timestamp shared by every caller in the process.
 */
package com.tencent.wecarflow.adapt;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecar.base.ActivityLifecycleHelper2;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.image.ImageLoader2;
import com.tencent.wecarflow.image.ImageLoaderBase;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Triple;

public class FlowUIUtils {
    private static final String TAG = "FlowUIUtils";

    /**
     * Scales a size given in design pixels through ScreenAdapter2; every base width and text
     * height below goes through it before use.
     */
    public static int scalePx(int px) {
        return ScreenAdapter2.getInstance().scaleSize(px);
    }

    /**
     * Base track card width before scaling: below 1440 gives 240, 1440 to 1920 inclusive gives
     * 270, and anything wider gives 318.
     */
    private static int getTrackCardWidth(int screenWidth) {
        if (screenWidth < 1440) {
            return 240;
        } else if (screenWidth <= 1920) {
            return 270;
        } else {
            return 318;
        }
    }

    /**
     * Same width tiers as getTrackCardWidth, for rank cards: 276, 324 or 372 before scaling.
     */
    private static int getRankCardWidth(int screenWidth) {
        if (screenWidth < 1440) {
            return 276;
        } else if (screenWidth <= 1920) {
            return 324;
        } else {
            return 372;
        }
    }

    /**
     * Widths below 2028 give 276 from either of the first two branches, and wider screens give
     * 300, before scaling.
     */
    private static int getFixedCardHeight(int screenWidth) {
        if (screenWidth < 1560) {
            return 276;
        } else if (screenWidth < 2028) {
            return 276;
        } else {
            return 300;
        }
    }

    /**
     * 设置宽高，传入 Integer.MAX_VALUE 的一项保持不变
     *
     * @param view
     * @param width
     * @param height
     */
    public static void setViewSize(@NonNull View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            // A view with no layout params has nothing to write the size into, so the method
            // throws instead of ignoring the request.
            throw new RuntimeException("view does NOT add to a parent");
        }
        if (width != Integer.MAX_VALUE) {
            layoutParams.width = width;
        }

        if (height != Integer.MAX_VALUE) {
            layoutParams.height = height;
        }
        // Setting the params again, even as the same object, makes the view request a layout with
        // the new size.
        view.setLayoutParams(layoutParams);
    }

    /**
     * Shorthand for calcCardLayout with the bottom text included; the triple is (count, cardWidth,
     * cardHeight).
     */
    public static Triple<Integer, Integer, Integer> calcDefaultCardLayout(int screenWidth, @DimenRes int outMarginPxID, @DimenRes int innerSpacingPxID) {
        return calcCardLayout(screenWidth, outMarginPxID, innerSpacingPxID, true);
    }

    public static Triple<Integer, Integer, Integer> calcCardLayout(int screenWidth, @DimenRes int outMarginPxID, @DimenRes int innerSpacingPxID, boolean hasText) {
        final int SP = getDimensionPx(innerSpacingPxID);
        final int Margin = getDimensionPx(outMarginPxID);
        // The width tier comes from ScreenUtils2's current screen width, while the count and final
        // width use the screenWidth argument.
        final int TrackCardWidth = getTrackCardWidth(ScreenUtils2.getScreenWidth());
        final int CardWidth = scalePx(TrackCardWidth);

        int count = FlowUIUtils.calcCardCount(screenWidth, SP, Margin, CardWidth);
        LogUtils.info(TAG, "calcCardCount cardCount:" + count);
        // Once the count is fixed, the width is recomputed so that count cards plus their gaps
        // fill the row, so cardWidth usually differs from the base CardWidth.
        final int cardWidth = calcCardWidth(screenWidth, SP, Margin, count);

        final float scale = MusicConfigManager.getInstance().getUiConfigBean().getFontSizeScale();
        // card height = card width + bottom text
        double textHeight;
        // Above scale 1.0 the text strip is 108 per unit of scale; otherwise it is 84 per unit
        // plus a fixed 24. Both give 108 at scale 1.0, scale 1.2 gives ceil(129.6)=130 and scale
        // 0.9 gives ceil(99.6)=100.
        if (!hasText) {
            textHeight = 0;
        } else {
            if (scale > 1.0) {
                textHeight = Math.ceil(scale * 108.0f);
            } else {
                textHeight = Math.ceil(scale * 84.0f + 24.0f);
            }
        }

        // The card is a square image plus the text strip. The text height is truncated to int
        // before scaling, then the card width is added.
        final int cardHeight = scalePx((int) textHeight) + cardWidth;
        LogUtils.info(TAG, "final card width:" + cardWidth + ", count: " + count + ", height:" + cardHeight);
        return new Triple<>(count, cardWidth, cardHeight);
    }

    // calc long-rectangle card layout
    public static Triple<Integer, Integer, Integer> calcRectangleCardLayout(
            int screenWidth,
            @DimenRes int outMarginPxID,
            @DimenRes int innerSpacingPxID
    ) {
        final int SP = getDimensionPx(innerSpacingPxID);
        final int Margin = getDimensionPx(outMarginPxID);
        // The base width is a fixed 270 for every screen tier.
        final int CardWidth = scalePx(270);
        int count = FlowUIUtils.calcCardCount(screenWidth, SP, Margin, CardWidth);
        LogUtils.info(TAG, "calcRectangleCardCount cardCount:" + count);
        final int cardWidth = calcCardWidth(screenWidth, SP, Margin, count);
        // Height is 1.414 times the width, rounded up: width 293 gives ceil(414.3)=415.
        final int cardHeight = (int) Math.ceil(cardWidth * 1.414);
        LogUtils.info(TAG, "calcLongRectangleCardCount card width:" + cardWidth + ", count: " + count + ", height:" + cardHeight);
        return new Triple<>(count, cardWidth, cardHeight);
    }

    // calc card size of fixed count
    public static Pair<Integer, Integer> calcFixedCountCardSize(
            int screenWidth,
            @DimenRes int outMarginPxID,
            @DimenRes int innerSpacingPxID,
            int cardCount
    ) {
        final int SP = getDimensionPx(innerSpacingPxID);
        final int Margin = getDimensionPx(outMarginPxID);
        // The caller fixes the count, so calcCardCount's 2-to-6 clamp does not apply, and a
        // cardCount of 0 makes calcCardWidth divide by zero.
        final int cardWidth = calcCardWidth(screenWidth, SP, Margin, cardCount);
        // Height depends only on the screen-width tier, not on the card width or the font scale.
        final int cardHeight = scalePx(getFixedCardHeight(screenWidth));
        LogUtils.info(TAG, "calcFixedCountRectangleCardSize card width:" + cardWidth + ", height:" + cardHeight);
        return new Pair<>(cardWidth, cardHeight);
    }

    // new track card layout
    public static Triple<Integer, Integer, Integer> calcNewTrackCardLayout(int screenWidth, @DimenRes int outMarginPxID, @DimenRes int innerSpacingPxID) {
        final int SP = getDimensionPx(innerSpacingPxID);
        final int Margin = getDimensionPx(outMarginPxID);
        // Unlike calcCardLayout, the width tier here comes from the screenWidth argument.
        final int TrackCardWidth = getTrackCardWidth(screenWidth);
        final int CardWidth = scalePx(TrackCardWidth);

        int count = FlowUIUtils.calcCardCount(screenWidth, SP, Margin, CardWidth);
        LogUtils.info(TAG, "calcNewTrackCardCount cardCount:" + count);
        final int cardWidth = calcCardWidth(screenWidth, SP, Margin, count);

        final float scale = MusicConfigManager.getInstance().getUiConfigBean().getFontSizeScale();
        double textHeight;
        // Same shape as calcCardLayout with 114 above scale 1.0 and 90 per unit plus 24 otherwise;
        // both give 114 at scale 1.0.
        if (scale > 1.0) {
            textHeight = Math.ceil(scale * 114.0f);
        } else {
            textHeight = Math.ceil(scale * 90.0f + 24.0f);
        }

        int cardHeight = scalePx((int) textHeight) + cardWidth;
        LogUtils.info(TAG, "calcNewTrackCardCount card width:" + cardWidth + ", count: " + count + ", height:" + cardHeight);
        return new Triple<>(count, cardWidth, cardHeight);
    }

    // rank rectangle card layout
    public static Triple<Integer, Integer, Integer> calcRankCardLayout(int screenWidth, @DimenRes int outMarginPxID, @DimenRes int innerSpacingPxID) {
        final int SP = getDimensionPx(innerSpacingPxID);
        final int Margin = getDimensionPx(outMarginPxID);
        final int CardWidth = scalePx(getRankCardWidth(screenWidth));

        int count = FlowUIUtils.calcCardCount(screenWidth, SP, Margin, CardWidth);
        LogUtils.info(TAG, "calcRankRectangleCardCount cardCount:" + count);
        final int cardWidth = calcCardWidth(screenWidth, SP, Margin, count);

        final float scale = MusicConfigManager.getInstance().getUiConfigBean().getFontSizeScale();
        double textHeight;
        // Rank cards use a taller text strip: 170 per unit above 1.0, else 146 per unit plus 24,
        // so both give 170 at scale 1.0.
        if (scale > 1.0) {
            textHeight = Math.ceil(scale * 170.0f);
        } else {
            textHeight = Math.ceil(scale * 146.0f + 24.0f);
        }

        // The image part is the width times a fixed ratio, rounded up; width 300 gives
        // ceil(169.57)=170, and the scaled text height is added to it.
        int cardHeight = (int) Math.ceil(cardWidth * 0.5652173757553101) + scalePx((int) textHeight);
        LogUtils.info(TAG, "calcRectangleCardCount card width:" + cardWidth + ", count: " + count + ", height:" + cardHeight);
        return new Triple<>(count, cardWidth, cardHeight);
    }

    /**
     * Count and width are computed as in calcRankCardLayout; only the text part of the height
     * depends on the two flags.
     */
    public static Triple<Integer, Integer, Integer> calcRectangleCardLayoutWithOptions(int screenWidth, @DimenRes int outMarginPxID, @DimenRes int innerSpacingPxID,
                                                                                       boolean isDefaultStyle, boolean hasExtraText) {
        final int SP = getDimensionPx(innerSpacingPxID);
        final int Margin = getDimensionPx(outMarginPxID);
        final int CardWidth = scalePx(getRankCardWidth(screenWidth));

        int count = FlowUIUtils.calcCardCount(screenWidth, SP, Margin, CardWidth);
        LogUtils.info(TAG, "calcRectangleCardCount cardCount:" + count);
        final int cardWidth = calcCardWidth(screenWidth, SP, Margin, count);

        final float scale = MusicConfigManager.getInstance().getUiConfigBean().getFontSizeScale();

        // This padding is used only at font scale 1.0 or below: 60 for the default style and 24
        // otherwise.
        int line_padding = isDefaultStyle ? 60 : 24;

        double textHeight;
        // 单卡片样式
        if (hasExtraText) {
            // Above scale 1.0 the style flag has no effect. At scale 1.0 the default style gives
            // 90+60=150 and the other style gives 114.
            if (scale > 1.0) {
                textHeight = Math.ceil(scale * 114.0f);
            } else {
                textHeight = Math.ceil(scale * 90.0f + line_padding);
            }
        } else {
            // Without extra text the height is just the image area.
            textHeight = 0;
        }

        int cardHeight = (int) Math.ceil(cardWidth * 0.5652173757553101) + scalePx((int) textHeight);

        LogUtils.info(TAG, "calcRectangleCardCount card width:" + cardWidth + ", count: " + count + ", height:" + cardHeight);
        return new Triple<>(count, cardWidth, cardHeight);
    }

    /**
     * With a current activity, the raw pixel dimension is returned. Otherwise the application
     * context is used, and the same pixel dimension is returned.
     */
    public static int getDimensionPx(@DimenRes int spID) {
        // Prefers the current activity's resources and falls back to the context held by
        // ContextHolder2 when no activity is current.
        Context cx = ActivityLifecycleHelper2.getCurrentActivity();
        if (cx == null) {
            cx = ContextHolder2.getContext();
        }
        // getDimension returns a float in pixels, and the cast truncates it, so 8.7 px becomes 8.
        return (int) cx.getResources().getDimension(spID);
    }

    public static int dpToPx(Context context, float pValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pValue / scale + 0.5f);
    }

    public static int getScreenSpanCount() {
        // Uses 4 columns at 1920 px wide or more, and 3 below that.
        return ScreenUtils2.getScreenWidth() >= 1920 ? 4 : 3;
    }

    /**
     * Uses flow_space_0 as the outer margin and flow_space_8_base as the spacing, keeps the count
     * and discards the width and height.
     */
    public static int getCardCount(int screenWidth) {
        Triple<Integer, Integer, Integer> layoutTriple =
                calcDefaultCardLayout(screenWidth, R.dimen.flow_space_0, R.dimen.flow_space_8_base);
        return layoutTriple.component1();
    }

    public static int getColumnCount() {
        int screenWidth = ScreenUtils2.getScreenWidth();
        // Padding is subtracted on both sides.
        int spaceWidth = getDimensionPx(R.dimen.flow_space_10_base) * 2;
        int width = screenWidth - spaceWidth;
        int cardWidth = ScreenAdapter2.getInstance().scaleSize(504);
        int cardMarginLeft = ScreenAdapter2.getInstance().scaleSize(48);
        // Every column after the first needs one card plus one gap, so one gap is added before
        // dividing by card+gap. With unit scaling and a width of 1840: (1840+48)/552=3.42, floored
        // to 3. The result is then clamped to 1..4.
        int column = (int) Math.floor(1d * (width + cardMarginLeft) / (cardWidth + cardMarginLeft));
        if (column < 1) {
            column = 1;
        } else if (column >= 4) {
            column = 4;
        }
        return column;
    }

    /**
     * Gives each grid column a left offset computed once in the constructor and gives every item
     * the same bottom margin. A change in column count or screen width needs a new instance.
     */
    public static class ColumnSpaceDecoration extends RecyclerView.ItemDecoration {
        private int columnCount;
        private int firstColumnLeft;
        private int bottomMargin;
        private int columnSpace;
        private List<Integer> columnOffsets = new ArrayList<>();
        private int leftAdjust = 0;

        public ColumnSpaceDecoration(int columnCount, @DimenRes int firstColumnLeftID, @DimenRes int bottomMarginID,
                                     @DimenRes int columnSpaceID, int leftAdjust) {
            this.columnCount = columnCount;
            this.firstColumnLeft = getDimensionPx(firstColumnLeftID);
            this.bottomMargin = getDimensionPx(bottomMarginID);
            this.columnSpace = getDimensionPx(columnSpaceID);
            this.leftAdjust = leftAdjust;

            // Column 0 gets firstColumnLeft, and each later offset equals the previous one minus
            // eachWidth plus columnSpace. For example, with 3 columns, screen 1920 and leftAdjust
            // 0, eachWidth is 640; with firstColumnLeft 40 and columnSpace 20 the offsets are 40,
            // -580 and -1200.
            int left = 0;
            for (int i = 0; i < columnCount; i++) {
                if (i == 0) {
                    left = firstColumnLeft;
                } else {
                    int screenWidth = ScreenUtils2.getScreenWidth();
                    int eachWidth = screenWidth / columnCount - this.leftAdjust;
                    if (left >= eachWidth) {
                        left = left - eachWidth + columnSpace;
                    } else {
                        left = columnSpace - (eachWidth - left);
                    }
                }
                columnOffsets.add(left);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Assumes a grid filled row by row, so position % columnCount is the column. A view
            // without an adapter position, such as one being removed, gets no offset.
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int colum = position % columnCount;
            LogUtils.info(TAG, "getItemOffsets colum:" + colum + "  viewrect:" + view.getLeft());
            outRect.left = columnOffsets.get(colum);
            outRect.bottom = bottomMargin;
        }
    }

    // click debounce
    private static long lastClickTime = 0; // 上次点击的时间

    /**
     * Debounce with the default 500 ms window.
     */
    public static boolean canClickNow() {
        return canClick(0);
    }

    /**
     * A non-positive millis becomes 500. A click is accepted and its time recorded only if more
     * than millis have passed since the last accepted click anywhere in the process. Rejected
     * calls leave the time alone: with a click accepted at 1000, a call at 1400 is refused and one
     * at 1501 passes.
     */
    public static boolean canClick(int millis) {
        millis = millis <= 0 ? 500 : millis;
        if (SystemClock.elapsedRealtime() - lastClickTime > millis) {
            lastClickTime = SystemClock.elapsedRealtime();
            return true;
        }
        LogUtils.info(TAG, "canClick: false");
        return false;
    }

    /**
     * Requests the full image rather than a thumbnail.
     */
    public static void loadImage(Fragment fragment, String url, @NonNull ImageView imageView) {
        loadImageWithOptions(fragment, url, imageView, false);
    }

    /**
     * This loader and the ones below it, up to loadImageKeepDrawable, do nothing when fragment is
     * null.
     */
    public static void loadImageWithPlaceholder(Fragment fragment, String url, @NonNull ImageView imageView, int placeHolderResId) {
        if (fragment != null) {
            ImageLoader2.getInstance().loadWithPlaceholderRes(fragment, imageView, url, placeHolderResId);
        }
    }

    public static void loadImageWithListener(Fragment fragment, String url, @NonNull ImageView imageView, int placeHolderResId, ImageLoaderBase.LoadCallback listener) {
        if (fragment != null) {
            ImageLoader2.getInstance().loadWithResAndListener(fragment, imageView, url, placeHolderResId, listener);
        }
    }

    public static void loadImageWithCallback(Fragment fragment, String url, @NonNull ImageView imageView, ImageLoaderBase.LoadCallback listener) {
        if (fragment != null) {
            ImageLoader2.getInstance().loadWithListener(fragment, imageView, url, listener);
        }
    }

    public static void loadImageWithCallbackAndRadius(Fragment fragment, String url, @NonNull ImageView imageView, ImageLoaderBase.LoadCallback listener, float radius) {
        if (fragment != null) {
            ImageLoader2.getInstance().loadWithListenerAndRadius(fragment, imageView, url, listener, radius);
        }
    }

    public static void loadImageWithOptions(Fragment fragment, String url, @NonNull ImageView imageView, boolean isThumbnailRequest) {
        if (fragment != null) {
            ImageLoader2.getInstance().loadImage(fragment, imageView, url, isThumbnailRequest);
        }
    }

    /**
     * 加载图片时保持drawable
     *
     * @param fragment  页面环境
     * @param url       地址url
     * @param imageView 图片
     */
    public static void loadImageKeepDrawable(Fragment fragment, String url, @NonNull ImageView imageView) {
        if (fragment == null) {
            return;
        }
        // The view's current drawable is passed as the placeholder. A view with no drawable gets a
        // plain load.
        Drawable oldDrawable = imageView.getDrawable();
        if (oldDrawable != null) {
            ImageLoader2.getInstance().loadWithDrawablePlaceholder(fragment, imageView, url, oldDrawable);
        } else {
            ImageLoader2.getInstance().loadImageSimple(fragment, imageView, url);
        }
    }

    /**
     * These overlay and blur loaders pass fragment straight through with no null check, so callers
     * must supply one.
     */
    public static void loadImageWithOverlays(@NonNull Fragment fragment, String url, @NonNull ImageView imageView,
                                             @Nullable View upperView, @Nullable View lowerView, boolean isThumbnailRequest) {
        ImageLoader2.getInstance().loadBackgroundBlurWhenAgreed(fragment, imageView, url,
                upperView, lowerView, isThumbnailRequest);
    }

    public static void loadImageWithDefaultOverlays(@NonNull Fragment fragment, String url, @NonNull ImageView imageView,
                                                    @Nullable View upperView, @Nullable View lowerView) {
        loadImageWithOverlays(fragment, url, imageView, upperView, lowerView, false);
    }
    /**
     * Takes a Context instead of a Fragment and asks for the image at the given size.
     */
    public static void loadImageSized(Context context, ImageView imageView, String url, int newWidth, int newHeight) {
        ImageLoader2.getInstance().loadSized(context, imageView, url, newWidth, newHeight);
    }

    public static void loadImageScaled(@NonNull Fragment fragment, String url, @NonNull ImageView imageView,
                                       int newWidth, int newHheight, int blurRadius, int blurSampling, float corners) {
        ImageLoader2.getInstance().loadBlurredImageWhenAgreed(fragment, imageView, url,
                newWidth, newHheight, blurRadius, blurSampling, corners);

    }

    private static int calcCardCount(int screenWidth, int space, int outMargin, int cardWidth) {
        int maxCardCount = 6;
        // n cards need n*cardWidth + (n-1)*space + 2*outMargin, which solves to this floor
        // division. For 1920 wide, space 16, margin 40 and card 270: 1856/286 = 6.
        int count = (screenWidth + space - outMargin * 2) / (cardWidth + space);
        count = count <= maxCardCount ? count : maxCardCount;
        int cardCount = 2;
        // The count is clamped to 2..6, so a screen too narrow for two cards still gets 2.
        return count >= cardCount ? count : cardCount;
    }

    private static int calcCardWidth(int screenWidth, int space, int outMargin, int cardCount) {
        // Splits what is left after both margins and the n-1 gaps evenly: (1920-80-5*16)/6 = 293,
        // and the floor drops the leftover pixels.
        return (screenWidth - outMargin * 2 - (cardCount - 1) * space) / cardCount;
    }

    /**
     * 滑动过程中暂停/恢复图片加载
     */
    public static class GlideScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Main-looper handler used only for the delayed resume after a drag; its pending posts are
         * cleared when a fling begins.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * 是否在惯性滑动中
         */
        private boolean isSettling = false;
        /**
         * 是否暂停图片加载
         */
        private final boolean pauseEnabled;

        /**
         * 最后一次的速度
         */
        private float lastSpeed = 0;

        /**
         * 是否已因速度变慢恢复加载
         */
        private boolean speedResumed = false;
        /**
         * 最后一次移动Y位置
         */
        private int lastScrollOffset = 0;
        /**
         * A slowing scroll resumes loading once its speed falls below this value, 25 by default,
         * in the units computed in onScrolled.
         */
        private final int slowSpeedThreshold;
        private final Fragment fragment;
        /**
         * elapsedRealtime of the last accepted speed sample.
         */
        private long lastScrollTime;

        public GlideScrollListener(@NonNull Fragment fragment, boolean pauseEnabled) {
            this(fragment, pauseEnabled, 25);
        }

        public GlideScrollListener(@NonNull Fragment fragment, boolean pauseEnabled, int speed) {
            this.fragment = fragment;
            this.pauseEnabled = pauseEnabled;
            this.slowSpeedThreshold = speed;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Idle clears all speed tracking so the next gesture starts fresh, then resumes
            // loading.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isSettling = false;
                speedResumed = false;
                lastSpeed = 0;
                lastScrollOffset = 0;
                lastScrollTime = 0;
                if (pauseEnabled) {
                    LogUtils.info(TAG, "resumeRequests in IDLE");
                    Glide.with(fragment).resumeRequests();
                }
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                // On drag, loading resumes after 200 ms rather than at once. If a fling starts
                // within that time, the SETTLING branch removes the post and loading stays paused.
                lastSpeed = 0;
                lastScrollOffset = 0;
                isSettling = false;
                speedResumed = false;
                lastScrollTime = 0;
                if (pauseEnabled) {
                    // 延迟恢复
                    handler.postDelayed(() -> resumeRequestsOnDrag(), 200);
                }
            } else {
                // SCROLL_STATE_SETTLING
                if (pauseEnabled) {
                    // Drops any resume still pending from the drag.
                    handler.removeCallbacksAndMessages(null);
                    if (!isSettling) {
                        Glide.with(fragment).pauseRequests();
                    } else {
                        // 恢复加载
                        LogUtils.info(TAG, "resumeRequests in SETTLING");
                        Glide.with(fragment).resumeRequests();
                    }
                }
            }
        }

        private void resumeRequestsOnDrag() {
            Glide.with(fragment).resumeRequests();
            LogUtils.info(TAG, "resumeRequests in SCROLL_STATE_DRAGGING");
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            long now = SystemClock.elapsedRealtime();
            // The first event after a reset only records a baseline. A dy of 0 keeps the offset at
            // 0, so the next event also lands here.
            if (lastScrollOffset == 0) {
                lastScrollTime = SystemClock.elapsedRealtime();
                lastScrollOffset = dy;
                return;
            }
            long dtTime = now - lastScrollTime;
            // Events 50 ms or less apart are skipped without moving the baseline, so dtTime grows
            // until it passes 50.
            if (dtTime <= 50) {
                return;
            }
            // Compares this event's dy with the previous one. Equal values return before the
            // baseline moves.
            int distance = Math.abs(lastScrollOffset - dy);
            if (distance == 0) {
                return;
            }
            // 速度
            float speed = distance * 1000.0f / dtTime;
            lastScrollTime = now;
            lastScrollOffset = dy;
            // Resumes at most once per gesture: only when the speed is below the threshold and
            // lower than the previous sample, and no earlier resume happened. IDLE or DRAGGING
            // clears speedResumed.
            if (speed < slowSpeedThreshold && speed < lastSpeed && !speedResumed) {
                isSettling = false;
                if (pauseEnabled) {
                    // 只允许第一次
                    LogUtils.info(TAG, "resumeRequests in When slow enough. last speed:" + lastSpeed);
                    speedResumed = true;
                    Glide.with(fragment).resumeRequests();
                }
            }
            lastSpeed = speed;
        }
    }
}
