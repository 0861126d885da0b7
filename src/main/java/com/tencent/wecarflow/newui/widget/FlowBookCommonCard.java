/*
 * Book variant of FlowCommonCard that tints itself from its cover image. loadCover loads the cover
 * with bitmapLoadCallback, and the returned bitmap is used to generate a Palette asynchronously.
 * The palette is stored, and applyCoverBackground then builds a gradient mask from the muted
 * swatch and paints cardBg with a two-layer overlay bitmap. While no palette exists, the mask for
 * the current day or night theme is shown and cardBg gets a default skin color. applyTextColors
 * repeats this after setting the skin text colors. Only one text line is shown, and play state is
 * ignored.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.palette.graphics.Palette;

import app.resources.SkinResources;
import app.skin.util.SkinThemeConfigUtils;

import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.image.ImageLoaderBase;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

public class FlowBookCommonCard extends FlowCommonCard {

    /**
     * Day and night masks; applyCoverBackground keeps at most one of them visible for the current
     * theme.
     */
    private View nightCoverMask = null;
    private View dayCoverMask = null;
    private CardView cardView = null;

    /**
     * Stays null until the first generation finishes; while it is null, applyCoverBackground takes
     * the fallback branch.
     */
    private Palette palette = null;

    private ImageLoaderBase.LoadCallback bitmapLoadCallback = new ImageLoaderBase.LoadCallback() {
        @Override
        public void onBitmapReady(Bitmap bitmap) {
            // Generation is asynchronous and p can be null, in which case the fallback background
            // is applied.
            Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(@Nullable Palette p) {
                    palette = p;
                    applyCoverBackground();
                }
            });
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {

        }
    };

    /**
     * 只显示副标题（单行）
     */
    private void setDescOnly(String subtitle) {
        FlowBookCommonCard.this.descText.setVisibility(VISIBLE);
        // The title is limited to one line while the description line is visible.
        FlowBookCommonCard.this.titleText.setMaxLines(1);
        FlowBookCommonCard.this.descText.setText(subtitle);
    }

    private Bitmap makeOverlayBitmap(int width, int height, int colorBg,  double alpha, int colorFront, double afa2) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();

        // The alphas are fractions scaled to 0..255 and truncated, so 0.72 gives 183 and 0.06
        // gives 15. The tint is filled first and the second color is drawn over it.
        alpha = alpha * 255;
        paint.setColor(Color.argb((int) alpha, Color.red(colorBg), Color.green(colorBg),Color.blue(colorBg)));

        canvas.drawRect(0, 0, (float)width, (float)height, paint);

        afa2 = afa2 * 255;
        paint.setColor(Color.argb((int) afa2, Color.red(colorFront), Color.green(colorFront),Color.blue(colorFront)));

        canvas.drawRect(0, 0, (float)width, (float)height, paint);
        return bitmap;
    }

    private int tintSwatchColor(Palette.Swatch swatch) {
        // Keeps the swatch's hue but forces saturation to 0.78 and lightness to 0.66 in the day
        // theme or 0.30 at night.
        float[] hsl = swatch.getHsl();
        // 浅色主题与深色主题使用不同的亮度
        if (isDayTheme()) {
            hsl[1] = 0.78f;
            hsl[2] = 0.66f;
        } else {
            hsl[1] = 0.78f;
            hsl[2] = 0.30f;
        }
        int color = ColorUtils.HSLToColor(hsl);

        return color;
    }

    public FlowBookCommonCard(@NonNull Context context) {
        super(context);
        initViews();
    }

    public FlowBookCommonCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FlowBookCommonCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        nightCoverMask = findViewById(R.id.night_book_cover_mask);
        dayCoverMask = findViewById(R.id.day_book_cover_mask);
        cardView = findViewById(R.id.cardView);
        // Runs with palette still null, so a new card starts with the fallback mask and
        // background. cardView must already be found at this point.
        applyTextColors();
    }

    private boolean isDayTheme() {
        return SkinThemeConfigUtils.isDayThemeCurrent();
    }

    private void applyCoverBackground() {
        if (palette == null) {
            if (isDayTheme()) {
                dayCoverMask.setVisibility(VISIBLE);
                nightCoverMask.setVisibility(GONE);
            } else {
                nightCoverMask.setVisibility(VISIBLE);
                dayCoverMask.setVisibility(GONE);
            }
            // 注意处理一下兜底
            cardBg.setBackgroundColor(SkinResources.getColor(R.color.flow_book_card_play_button_default));
            return;
        }
        // Only the muted swatch is used. If it is missing, the previous mask and background stay
        // in place.
        Palette.Swatch muted = palette.getMutedSwatch();
        if (muted != null) {
            int color = tintSwatchColor(muted);
            // The six hex digits get the alpha prefixes "00" and "66", giving a gradient from
            // transparent to about 40% opacity. For example, rgb(200,120,60) gives "#00c8783c" and
            // "#66c8783c". Both themes build the same colors; only the target mask differs.
            String colorString = toHexColor(color);
            int mCurColors[] = null;
            if (isDayTheme()) {
                mCurColors = new int[] {
                        Color.parseColor("#" + "00" + colorString),
                        Color.parseColor("#" + "66" + colorString)
                };
            } else {
                mCurColors = new int[] {
                        Color.parseColor("#" + "00" + colorString),
                        Color.parseColor("#" + "66" + colorString)
                };
            }
            GradientDrawable drawableNew = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mCurColors);
            if (isDayTheme()) {
                dayCoverMask.setBackground(drawableNew);
                dayCoverMask.setVisibility(VISIBLE);
                nightCoverMask.setVisibility(GONE);
            } else {
                nightCoverMask.setBackground(drawableNew);
                nightCoverMask.setVisibility(VISIBLE);
                dayCoverMask.setVisibility(GONE);
            }

            applyBookBackground(color);
        } else {
            LogUtils.error("FlowBookCard", "palette vibrant is null");
        }
    }

    private void applyBookBackground(int color){
        // Skipped while cardBg has not been measured, for example when the palette arrives before
        // layout; cardBg then keeps its previous background.
        if (cardBg.getMeasuredWidth() == 0 || cardBg.getMeasuredHeight() == 0) {
            return;
        }
        Bitmap bitmap = null;
        if (isDayTheme()) {
            // Day: the tint at 0.72 with black at 0.06 over it. Night: the tint at 0.42 with white
            // at 0.12 over it.
            bitmap = makeOverlayBitmap(cardBg.getMeasuredWidth(), cardBg.getMeasuredHeight(),color,0.72, Color.BLACK,0.06);
        } else {
            bitmap = makeOverlayBitmap(cardBg.getMeasuredWidth(), cardBg.getMeasuredHeight(),color,0.42, Color.WHITE,0.12);
        }

        if (bitmap != null) {
            BitmapDrawable drawableNew = new BitmapDrawable(getResources(), bitmap);
            cardBg.setBackground(drawableNew);
        }
    }

    /**
     * Returns RRGGBB in lowercase with alpha dropped, padding each channel to two digits;
     * rgb(10,0,255) gives "0a00ff".
     */
    public static String toHexColor(int color) {
        StringBuffer buffer = new StringBuffer();
        String red = Integer.toHexString(Color.red(color));
        String green = Integer.toHexString(Color.green(color));
        String blue = Integer.toHexString(Color.blue(color));
        if (red.length() == 1) red = "0" + red;
        if (green.length() == 1) green = "0" + green;
        if (blue.length() == 1) blue = "0" + blue;
        buffer.append(red);
        buffer.append(green);
        buffer.append(blue);
        return buffer.toString();
    }

    @Override
    public void setSubtitle(Fragment fragment, String title, String subtitle) {
        // 注意和标题互换，只显示一行且为副标题
        if (!TextUtils.isEmpty(title)) {
            // The title is shown in the description line and subtitle is ignored. An empty title
            // leaves the line unchanged.
            this.setDescOnly(title);
        }
    }

    @Override
    public void setDesc(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            this.setDescOnly(desc);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.flow_book_card;
    }

    @Override
    public void loadCover(Fragment fragment, String imageUrl) {
        // The callback is what triggers palette generation and recoloring for this card.
        FlowUIUtils.loadImageWithCallback(fragment, imageUrl, coverImage, bitmapLoadCallback);
    }

    @Override
    public void applyTextColors() {
        // Re-reading the skin colors and then repainting with the current palette makes a theme
        // switch recolor both the text and the cover background.
        titleText.setTextColor(SkinResources.getColor(R.color.flow_common_white_90));
        descText.setTextColor(SkinResources.getColor(R.color.flow_common_white_60));
        cardView.setCardBackgroundColor(SkinResources.getColor(R.color.flow_book_card_bg));
        applyCoverBackground();
    }

    /**
     * 处理标题的左右边距
     */
    @Override
    public void setSelectMode(boolean selectMode) {
        super.setSelectMode(selectMode);
        if (titleText != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) titleText.getLayoutParams();
            if (marginLayoutParams != null) {
                // The horizontal margin is 4-base normally and 11-base in select mode. Nothing
                // changes when the title has no margin layout params.
                int margin = getResources().getDimensionPixelSize(R.dimen.flow_space_4_base);
                if (selectMode) {
                    margin = getResources().getDimensionPixelSize(R.dimen.flow_space_11_base);
                }
                marginLayoutParams.setMarginEnd(margin);
                marginLayoutParams.setMarginStart(margin);
                titleText.setLayoutParams(marginLayoutParams);
            }
        }
    }

    // 书籍卡片忽略播放状态
    @Override
    public void setPlayStyle(int albumId) {
    }
}
