/*
 * Shows an album card inside a card stack. Its background takes a colour from the album cover.
 * bindMusic puts the music name on the card and loads the cover. Palette then picks the dark
 * vibrant swatch, or the muted swatch if there is none, and FlowMainBanner.PaletteColorUtil turns
 * it into a colour for the parent's layer depth minus one; defaultBgColor is used when neither
 * swatch exists. Separately, the first real size change scales the name's text size once by the
 * ratio of the parent's current height to its original height.
 */
package com.tencent.wecarflow.newui.mainpage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.palette.graphics.Palette;

import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.image.ImageLoaderBase;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

/**
 * 推荐专辑卡片，背景色取自封面主色
 */
public class FlowFunRecommendAlbumCard extends ConstraintLayout implements FlowMainBanner.CardBinder {

    private ImageView coverView;

    private TextView nameView;

    private FlowMusicInfo musicInfo;

    /**
     * A value of 0 means the scaled size has not been worked out yet; onSizeChanged sets it once
     * and never resets it.
     */
    private float textSize = 0;
    /**
     * Read from the FlowFunRecommendCard_defaultBgColor attribute, with transparent as the
     * default; it stays 0 when the view is built without attributes.
     */
    private int defaultBgColor;

    public FlowFunRecommendAlbumCard(@NonNull Context context) {
        this(context, null);
    }

    public FlowFunRecommendAlbumCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowFunRecommendAlbumCard(@NonNull Context context, @Nullable AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyle(context, attrs);
        initViews();
    }

    /**
     * Without attributes nothing is read and the background is left as inherited.
     */
    private void readStyle(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.FlowFunRecommendCard);
            defaultBgColor = typedArray
                .getColor(R.styleable.FlowFunRecommendCard_defaultBgColor, Color.TRANSPARENT);
            typedArray.recycle();
            setBackgroundColor(defaultBgColor);
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext())
            .inflate(R.layout.flow_main_tab_fun_recommend_album_card, this, true);
        coverView = findViewById(R.id.ablumCover);
        nameView = findViewById(R.id.ablumName);
    }

    private void setAlbumName(String albumName) {
        // Applies the scaled size in pixels and resets line spacing to no extra and a multiplier
        // of 1, so the scaled text is not spaced by the layout's own spacing.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        nameView.setLineSpacing(0, 1);
        nameView.setText(albumName);
    }

    private void loadCover(Fragment owner, FlowMusicInfo musicInfo) {
        // Setting the name here can fire the TextWatcher that onSizeChanged may have left waiting,
        // which then applies the scaled size.
        nameView.setText(musicInfo.musicName);
        // The parent must be a FlowCardStackCardView or this cast throws. Depth is read now, at
        // bind time, and captured for the callback; for example, a layer depth of 3 gives index 2.
        int depth = ((FlowCardStackCardView) getParent()).getLayerDepth() - 1;
        FlowUIUtils
            .loadImageWithListener(owner, musicInfo.cover, coverView, R.drawable.bg_deafultcard,
                new ImageLoaderBase.ImageLoadCallback() {
                    @Override
                    public void onBitmapReady(final Bitmap resource) {
                        // Palette generation is asynchronous, so the colour is applied after the
                        // image has already been shown.
                        Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(@Nullable Palette palette) {
                                Palette.Swatch vibrant = palette != null ? palette.getDarkVibrantSwatch()
                                    : null;
                                // Fallback order: dark vibrant swatch, then muted swatch, then
                                // defaultBgColor.
                                vibrant = vibrant == null && palette != null ? palette.getMutedSwatch() : vibrant;
                                int color = defaultBgColor;
                                if (vibrant != null) {
                                    color = FlowMainBanner.PaletteColorUtil.colorForIndex(depth, vibrant);
                                } else {
                                    LogUtils
                                        .error(FlowFunRecommendAlbumCard.class.getSimpleName(),
                                            "palette vibrant is null");
                                }
                                setBackgroundColor(color);
                            }
                        });
                    }

                    // On failure the background keeps whatever colour it had before.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }
                });
    }

    @Override
    public void bindMusic(Fragment owner, FlowMusicInfo musicInfo) {
        this.musicInfo = musicInfo;
        loadCover(owner, musicInfo);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Acts only on a non-zero size that differs from the old one.
        if ((w != 0 && h != 0) && (w != oldw || h != oldh)) {
            ViewParent viewParent = getParent();
            if (viewParent instanceof FlowCardStackCardView) {
                // The zero check makes the scaling happen once, so later size changes do not scale
                // an already scaled size again.
                if(textSize == 0) {
                    FlowCardStackCardView parentView = (FlowCardStackCardView) viewParent;
                    int[] originSize = parentView.getOriginSize();
                    ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
                    // Skips scaling when the parent reports no original size, or -1 as the
                    // original height, or has no layout params.
                    if (originSize != null && originSize[1] != -1 && layoutParams != null) {
                        // Example: parent params height 300 and original height 400 give scaleY
                        // 0.75, so a 40 px name becomes 30 px.
                        float scaleY = layoutParams.height * 1.0f / originSize[1];
                        textSize = nameView.getTextSize() * scaleY;
                        // Applying the size waits for the next global layout; the listener removes
                        // itself first so it runs only once.
                        nameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                nameView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                String text = nameView.getText().toString();
                                // If a name is already shown, the size is applied now; otherwise
                                // it waits for the first text change, such as the one bindMusic
                                // makes.
                                if (!TextUtils.isEmpty(text)) {
                                    setAlbumName(text);
                                } else {
                                    nameView.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start,
                                            int count, int after) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start,
                                            int before, int count) {
                                            // The watcher is removed before setAlbumName calls
                                            // setText, so that call does not fire it again.
                                            nameView.removeTextChangedListener(this);
                                            setAlbumName(nameView.getText().toString());
                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {

                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
