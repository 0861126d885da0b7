/*
 * A card view that shows a cover, an optional icon, a title, a description, a subtitle, three info
 * lines, and a play button with a playing wave animation. setStyle rearranges and hides these
 * views for numbered styles. The stored style then steers cover loading, cover sizing and the
 * accessibility items the card reports. Once hidePlayCard runs, the playHidden flag blocks
 * setPlaying updates and drops the play item from the accessibility list. Accessibility actions 4
 * and 6 are sent to the play card's click listener while the play button is visible.
 */
package com.tencent.wecarflow.newui.musictab.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.resources.SkinResources;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.hippy.view.WaveAnimView;
import com.tencent.wecarflow.newui.access.AccessItem;
import com.tencent.wecarflow.newui.access.AccessProvider;
import com.tencent.wecarflow.newui.access.FlowAccessCommonView;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.newui.widget.VideoReportHelper;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowMusicTabCommonCard extends ConstraintLayout implements AccessProvider, FlowMusicCard {

    public FlowMusicTabCommonCard(@NonNull Context context) {
        this(context, null);
    }

    public FlowMusicTabCommonCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowMusicTabCommonCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The constructor calls this through initViews, so an override runs before a subclass's own
     * field initializers and must not depend on them.
     */
    protected int getLayoutId() {
        return R.layout.flow_music_tab_common_card;
    }

    protected CardView coverCard;
    protected ImageView coverImage;
    protected View iconCard;
    protected ImageView iconImage;
    protected FlowTextView titleView;
    protected FlowTextView descriptionView;
    protected FlowTextView subTitleView;

    protected FlowTextView item1View;
    protected FlowTextView item2View;
    protected FlowTextView item3View;
    protected View playCard;
    protected View playCardBg;
    protected ImageView playButton;
    protected WaveAnimView playingWaveAnim;
    /**
     * Only hidePlayCard sets this, and nothing in this class clears it.
     */
    private boolean playHidden = false;
    private View rootView;
    private String typeInfoTitle;
    /**
     * Read once at construction. It picks the cover-loading path that loadCoverByStyle uses for
     * styles other than 4 and 5.
     */
    private boolean advancedDevice = true;
    private AccessListener forceUpdateListener;
    /**
     * The position passed into each accessibility item; it stays -1 until setIndex assigns a
     * value.
     */
    protected int index = -1;
    protected String tabTag = "";
    private FlowAccessCommonView normalOverlay;
    private FlowAccessCommonView roundOverlay;

    // 定义一个只是表示不同style的变量
    private int style = 0;

    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), this);
        coverCard = findViewById(R.id.coverCard);
        coverImage = findViewById(R.id.coverImage);
        iconCard = findViewById(R.id.iconCard);
        iconImage = findViewById(R.id.iconImage);
        titleView = findViewById(R.id.title);
        descriptionView = findViewById(R.id.description);
        subTitleView = findViewById(R.id.subTitle);
        item1View = findViewById(R.id.item_1);
        item2View = findViewById(R.id.item_2);
        item3View = findViewById(R.id.item_3);
        playCard = findViewById(R.id.playCard);
        playCardBg = findViewById(R.id.playCardBg);
        playButton = findViewById(R.id.playButton);
        playingWaveAnim = findViewById(R.id.playingWaveAnim);
        advancedDevice = MusicConfigManager.getInstance().getUiConfigBean().isAdvancedDevice();
        normalOverlay = findViewById(R.id.overlay_card_normal);
        roundOverlay = findViewById(R.id.overlay_card_round);
        VideoReportHelper.reportElementDelayed(this.getClass(), rootView, null);
        VideoReportHelper.reportElementDelayed(this.getClass(), playCard, null);
    }

    @Override
    public boolean isFocusable(int action) {
        boolean focusable = false;
        // Actions 4 and 6 lead to the play card, so they are focusable only while the play button
        // is shown. setPlaying(true) hides the button, so these actions are refused during
        // playback. Every other action is accepted.
        switch (action) {
            case 4:
            case 6:
                focusable = playButton.getVisibility() == VISIBLE;
                break;
            default:
                focusable = true;
                break;
        }
        return focusable;
    }

    @Override
    public void setInfoTexts(String text1, String text2, String text3) {
        item1View.setText(text1);
        item2View.setText(text2);
        item3View.setText(text3);
    }

    @Override
    public void loadCoverByStyle(Fragment fragment, String url) {
        // A fragment without a context is not attached, so loading is skipped and the cover keeps
        // its previous image.
        if (fragment.getContext() == null) {
            return;
        }
        // Style 4 loads the cover plainly, style 5 places it using the rank cover dimensions, and
        // every other style depends on advancedDevice.
        if (style == 4) {
            FlowUIUtils.loadImage(fragment, url, coverImage);
        } else if (style == 5) {
            FlowUIUtils.loadImageScaled(fragment, url, coverImage,
                    getResources().getDimensionPixelSize(R.dimen.music_rank_cover_offset_horizontal),
                    getResources().getDimensionPixelSize(R.dimen.music_rank_cover_offset_vertical),
                    getResources().getDimensionPixelSize(R.dimen.music_rank_cover_size),
                    getResources().getDimensionPixelSize(R.dimen.music_rank_cover_size),
                    getResources().getDimensionPixelSize(R.dimen.music_rank_cover_radius));
        } else {
            if (advancedDevice) {
                FlowUIUtils.loadImageWithDefaultOverlays(fragment, url, coverImage,
                        playCard, playCardBg);
            } else {
                // On this path the play card gets a fixed fallback background before the plain
                // load.
                playCardBg.setBackgroundResource(R.color.flow_quick_play_fallback);
                FlowUIUtils.loadImage(fragment, url, coverImage);
            }
        }
    }

    @Override
    public void setAccessListener(AccessListener accessListener) {
        this.forceUpdateListener = accessListener;
    }

    @Override
    public List<AccessItem> getAccessInfoList() {
        List<AccessItem> infoList = new ArrayList<>();
        List<String> contents = new ArrayList<>();
        // Only non-empty title and subtitle texts go into contents. For example, title "Song" with
        // an empty subtitle gives ["Song"].
        if (!TextUtils.isEmpty(titleView.getText().toString())) {
            contents.add(titleView.getText().toString());
        }
        if (!TextUtils.isEmpty(subTitleView.getText().toString())) {
            contents.add(subTitleView.getText().toString());
        }
        // Style 4 reports one type 6 item and passes null where the other branches pass this.
        // Style 3 reports typeInfoTitle in place of the texts. Every other style reports a type 7
        // item on coverCard and, unless playHidden is set, a second type 4 item on playCard with
        // the same texts.
        if (style == 4) {
            infoList.add(new AccessItem(6, contents,
                    null, index, true, null, coverCard, tabTag,
                    true, true));
        } else if (style == 3) {
            infoList.add(new AccessItem(7, typeInfoTitle,
                    null, index, true, this, coverCard, tabTag,
                    true, true));
        } else {
            infoList.add(new AccessItem(7, contents,
                    null, index, true, this, coverCard, tabTag,
                    true, true));
            if (!playHidden) {
                infoList.add(new AccessItem(4, contents,
                        null, index, false,
                        null, playCard, tabTag, true, true));
            }
        }
        return infoList;
    }

    @Override
    public boolean performNodeAction(int action, Bundle arguments) {
        // The action is always reported as handled, even when the play button is hidden and
        // nothing is clicked.
        boolean ret = true;
        switch (action) {
            case 4:
            case 6:
                if (playButton.getVisibility() == VISIBLE) {
                    // callOnClick runs the listener set through setOnClickPlayListener, so this
                    // action acts like a tap on the play card.
                    playCard.callOnClick();
                } else {
                    LogUtils.info("FlowMusicTabCommonCard", "btnPlay is not visible");
                }
                break;
            default:
                break;
        }
        return ret;
    }

    @Override
    public void loadCover(Fragment fragment, String coverUrl) {
        if (fragment.getContext() == null) {
            return;
        }
        FlowUIUtils.loadImage(fragment, coverUrl, coverImage);
    }

    @Override
    public void loadIcon(Fragment fragment, String iconUrl) {
        // A null or empty URL hides the icon card. A non-empty URL only loads the image and leaves
        // the icon card's visibility as it is.
        if (!TextUtils.isEmpty(iconUrl)) {
            if (fragment.getContext() == null) {
                return;
            }
            FlowUIUtils.loadImage(fragment, iconUrl, iconImage);
        } else {
            iconCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void hidePlayCard() {
        playHidden = true;
        playCard.setVisibility(View.GONE);
    }

    @Override
    public void setCoverHeight(int height) {
        // Only the height changes here. The style must already be set, because the icon and radius
        // steps below check it. Example: height 200 in style 1 makes the icon (int)(130.0) = 130
        // square; in style 2 the corner radius becomes 100.
        ViewGroup.LayoutParams layoutParams = coverCard.getLayoutParams();
        layoutParams.height = height;
        coverCard.setLayoutParams(layoutParams);
        if (style == 1) {
            int wh = (int) (height * 0.65f);
            ViewGroup.LayoutParams iconParams = iconCard.getLayoutParams();
            iconParams.width = wh;
            iconParams.height = wh;
            iconCard.setLayoutParams(iconParams);
        } else if (style == 2) {
            coverCard.setRadius(height / 2.0f);
        }
    }

    @Override
    public void setDefaultCover(@DrawableRes int res) {
        coverImage.setBackground(SkinResources.getDrawable(res));
    }

    @Override
    public void setDefaultIcon(@DrawableRes int res) {
        iconImage.setImageDrawable(SkinResources.getDrawable(res));
    }

    @Override
    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    @Override
    public void setIndex(int index) {
        LogUtils.info("FlowMusicTabCommonCard", "setPosition, index:" + index);
        // The listener fires only on a real change, so repeating an index triggers no access
        // refresh. Before setAccessListener is called, the new index is stored and the change is
        // only logged.
        if (this.index != index) {
            this.index = index;
            if (forceUpdateListener != null) {
                forceUpdateListener.onAccessChanged();
            } else {
                LogUtils.info("FlowMusicTabCommonCard", "setPosition, mForceUpdateListener is null.");
            }
        }
    }

    @Override
    public void setOnClickCardListener(OnClickListener listener) {
        this.setOnClickListener(listener);
    }

    @Override
    public void setOnClickPlayListener(OnClickListener listener) {
        playCard.setOnClickListener(listener);
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        // Playback state never brings a hidden play card back.
        if (playHidden) {
            return;
        }
        if (isPlaying) {
            playButton.setVisibility(View.GONE);
            playingWaveAnim.setVisibility(View.VISIBLE);
            PlayCostDaemon.recordTiming(100004,
                    "FlowMusicTabCommonCard",
                    System.currentTimeMillis());
        } else {
            playButton.setVisibility(View.VISIBLE);
            playingWaveAnim.setVisibility(View.GONE);
        }
    }

    @Override
    public void setStyle(int style) {
        // The field starts at 0, so setStyle(0) on a new card changes nothing and the overlays
        // stay as inflated. Values outside 1 to 5 reach the default label, which shares case 0's
        // body. Each branch sets only the views it names, so views changed by an earlier style
        // keep that state.
        if (this.style != style) {
            this.style = style;
            switch (style) {
                default:
                case 0:
                    normalOverlay.setVisibility(View.VISIBLE);
                    roundOverlay.setVisibility(View.GONE);
                    break;
                case 1:
                    // Style 1 shows the subtitle in place of the description and gives the icon
                    // card negative scaled bottom and right margins.
                    descriptionView.setVisibility(View.GONE);
                    subTitleView.setVisibility(View.VISIBLE);
                    MarginLayoutParams iconCardLayoutParams = (MarginLayoutParams) iconCard.getLayoutParams();
                    iconCardLayoutParams.bottomMargin = FlowUIUtils.scalePx(-18);
                    iconCardLayoutParams.rightMargin = FlowUIUtils.scalePx(-30);
                    iconCard.setLayoutParams(iconCardLayoutParams);
                    normalOverlay.setVisibility(View.VISIBLE);
                    roundOverlay.setVisibility(View.GONE);
                    break;
                case 2:
                    iconCard.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                    descriptionView.setVisibility(View.GONE);

                    subTitleView.setVisibility(View.VISIBLE);
                    subTitleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

                    // Style 2 swaps the normal overlay for the round one, which matches the radius
                    // of half the height that setCoverHeight applies in this style.
                    normalOverlay.setVisibility(View.GONE);
                    roundOverlay.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    iconCard.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                    descriptionView.setVisibility(View.GONE);
                    subTitleView.setVisibility(View.GONE);
                    // Going through hidePlayCard also sets playHidden, so style 3 cards ignore
                    // setPlaying and report no play item.
                    hidePlayCard();
                    normalOverlay.setVisibility(View.VISIBLE);
                    roundOverlay.setVisibility(View.GONE);
                    break;
                case 4:
                    iconCard.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                    descriptionView.setVisibility(View.GONE);
                    subTitleView.setVisibility(View.VISIBLE);
                    // Zero width and height, with all four edges tied to coverCard, make the play
                    // card span the cover area. It gets a transparent background, and the button
                    // and wave animation grow to 60 scaled units.
                    LayoutParams layoutParams = (LayoutParams) playCard.getLayoutParams();
                    layoutParams.width = 0;
                    layoutParams.height = 0;
                    layoutParams.setMargins(0, 0, 0, 0);
                    layoutParams.setMarginStart(0);
                    layoutParams.topToTop = R.id.coverCard;
                    layoutParams.bottomToBottom = R.id.coverCard;
                    layoutParams.startToStart = R.id.coverCard;
                    layoutParams.endToEnd = R.id.coverCard;
                    playCard.setLayoutParams(layoutParams);

                    playCardBg.setBackgroundResource(R.color.transparent);

                    int wh = FlowUIUtils.scalePx(60);
                    ViewGroup.LayoutParams btnPlayParams = playButton.getLayoutParams();
                    btnPlayParams.width = wh;
                    btnPlayParams.height = wh;
                    playButton.setLayoutParams(btnPlayParams);
                    playButton.setImageResource(R.mipmap.flow_common_card_play_large);

                    ViewGroup.LayoutParams animParams = playingWaveAnim.getLayoutParams();
                    animParams.width = wh;
                    animParams.height = wh;
                    playingWaveAnim.setLayoutParams(animParams);

                    normalOverlay.setVisibility(View.VISIBLE);
                    roundOverlay.setVisibility(View.GONE);
                    break;
                case 5:
                    iconCard.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                    descriptionView.setVisibility(View.GONE);
                    subTitleView.setVisibility(View.VISIBLE);
                    // Style 5 is the only branch that makes the three info lines visible, and
                    // setInfoTexts fills them.
                    item1View.setVisibility(View.VISIBLE);
                    item2View.setVisibility(View.VISIBLE);
                    item3View.setVisibility(View.VISIBLE);
                    normalOverlay.setVisibility(View.VISIBLE);
                    roundOverlay.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setTabTag(String tabTag) {
        this.tabTag = tabTag;
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    @Override
    public void setTypeInfoTitle(String title) {
        typeInfoTitle = title;
    }

    @Override
    public void setViewPlayBg(int color) {
        playCardBg.setBackgroundColor(color);
    }

}
