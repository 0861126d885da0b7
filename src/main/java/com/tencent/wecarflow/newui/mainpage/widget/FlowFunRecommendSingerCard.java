/*
 * Shows a singer card inside a card stack, with a rounded shape whose fill colour is taken from
 * the singer's photo. bindMusic puts the singer name on the card and loads the photo. The dark
 * vibrant swatch, or else the muted swatch, is mapped by FlowMainBanner.PaletteColorUtil for the
 * parent's layer depth minus one; defaultBgColor is used when neither exists. The colour is set by
 * replacing the fill colour of the SharpStyle. On the first real size change, the name's text size
 * is scaled once by how much the parent's height differs from its original height.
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
import androidx.fragment.app.Fragment;
import androidx.palette.graphics.Palette;

import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.image.ImageLoaderBase;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

/**
 * 推荐歌手卡片，背景色取自头像主色
 */
public class FlowFunRecommendSingerCard extends FlowCustomShapeLinearLayout implements FlowMainBanner.CardBinder {

    private ImageView avatarView;

    private TextView nameView;

    private FlowMusicInfo musicInfo;

    /**
     * Zero marks the scaled name size as not yet computed; it is computed once in onSizeChanged
     * and kept.
     */
    private float textSize = 0;
    /**
     * From the FlowFunRecommendCard_defaultBgColor attribute, transparent by default; left 0 when
     * no attributes are given.
     */
    private int defaultBgColor;

    public FlowFunRecommendSingerCard(@NonNull Context context) {
        this(context, null);
    }

    public FlowFunRecommendSingerCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowFunRecommendSingerCard(@NonNull Context context, @Nullable AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyle(context, attrs);
        initViews();
    }

    /**
     * The fill colour goes through SharpStyle rather than setBackgroundColor, so the custom shape
     * of the parent layout keeps its outline.
     */
    private void readStyle(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.FlowFunRecommendCard);
            defaultBgColor = typedArray
                .getColor(R.styleable.FlowFunRecommendCard_defaultBgColor, Color.TRANSPARENT);
            // The TypedArray is recycled as soon as the colour is read.
            typedArray.recycle();
            setSharpStyle(getSharpStyle().setBgColor(defaultBgColor));
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext())
            .inflate(R.layout.flow_main_tab_fun_recommend_singer_card, this, true);
        avatarView = findViewById(R.id.singerAvatar);
        nameView = findViewById(R.id.singerName);
    }

    /**
     * Sets the scaled pixel size; unlike the album card, line spacing is left as the layout
     * defines it.
     */
    private void setSingerName(String singerName) {
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        nameView.setText(singerName);
    }

    private void loadAvatar(Fragment owner, FlowMusicInfo musicInfo) {
        // This text change may fire the watcher left waiting by onSizeChanged, which then applies
        // the scaled size.
        nameView.setText(musicInfo.singerName);
        // This cast fails unless the parent is a FlowCardStackCardView. The depth is taken before
        // the async load, so the colour matches the parent at bind time; for example, depth 2
        // gives index 1.
        int depth = ((FlowCardStackCardView) getParent()).getLayerDepth() - 1;
        FlowUIUtils
            .loadImageWithListener(owner, musicInfo.singerImg, avatarView,
                R.mipmap.flow_auth_cover_default,
                new ImageLoaderBase.ImageLoadCallback() {
                    @Override
                    public void onBitmapReady(final Bitmap resource) {
                        // The swatch is worked out asynchronously after the photo is ready, so the
                        // fill colour changes after the image appears.
                        Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(@Nullable Palette palette) {
                                Palette.Swatch vibrant = palette != null ? palette.getDarkVibrantSwatch()
                                    : null;
                                // Uses the muted swatch only when the dark vibrant one is missing;
                                // if both are missing, the default colour set below is kept.
                                vibrant = vibrant == null && palette != null ? palette.getMutedSwatch() : vibrant;
                                int color = defaultBgColor;
                                if (vibrant != null) {
                                    color = FlowMainBanner.PaletteColorUtil.colorForIndex(depth, vibrant);
                                } else {
                                    LogUtils
                                        .error(FlowFunRecommendSingerCard.class.getSimpleName(),
                                            "palette vibrant is null");
                                }
                                // The current style is fetched and only its fill colour is
                                // replaced, so its other shape settings carry over.
                                FlowCustomShapeLinearLayout.SharpStyle bgStyle = getSharpStyle();
                                setSharpStyle(bgStyle.setBgColor(color));
                            }
                        });
                    }

                    // A failed load leaves the current fill colour as it is.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }
                });
    }

    @Override
    public void bindMusic(Fragment fragment, FlowMusicInfo musicInfo) {
        this.musicInfo = musicInfo;
        loadAvatar(fragment, musicInfo);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Ignores zero sizes and repeated calls where nothing changed.
        if ((w != 0 && h != 0) && (w != oldw || h != oldh)) {
            ViewParent viewParent = getParent();
            if (viewParent instanceof FlowCardStackCardView) {
                // Scaling happens once; without this check every resize would shrink or grow the
                // size again from the scaled value.
                if(textSize == 0) {
                    FlowCardStackCardView parentView = (FlowCardStackCardView) viewParent;
                    int[] originSize = parentView.getOriginSize();
                    ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
                    // Needs the parent's original size with a second entry other than -1, plus
                    // layout params, before it can scale.
                    if (originSize != null && originSize[1] != -1 && layoutParams != null) {
                        // Example: params height 240 over original height 320 gives scaleY 0.75,
                        // so a 32 px name becomes 24 px.
                        float scaleY = layoutParams.height * 1.0f / originSize[1];
                        textSize = nameView.getTextSize() * scaleY;
                        // The listener removes itself on the first layout pass, so the new size is
                        // applied only once.
                        nameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                nameView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                String text = nameView.getText().toString();
                                // An empty name means no data is bound yet; the scaled size is
                                // then applied on the first text change.
                                if (!TextUtils.isEmpty(text)) {
                                    setSingerName(text);
                                } else {
                                    nameView.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start,
                                            int count, int after) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start,
                                            int before, int count) {
                                            // Removing the watcher before setSingerName stops its
                                            // own setText from calling it again.
                                            nameView.removeTextChangedListener(this);
                                            setSingerName(nameView.getText().toString());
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
