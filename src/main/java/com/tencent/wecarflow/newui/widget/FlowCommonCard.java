/*
 * A song card that shows a cover, a title, up to three description lines, a rank badge, a
 * play/playing toggle and a selection checkbox, and describes itself to assistive navigation.
 * Every constructor inflates getLayoutId into this view and caches its children, so subclasses can
 * change the layout, and children a layout may lack are null-checked before use. The description
 * setters compute top margins from the title and description text sizes so each line stacks below
 * the previous one. setIndex and setTitle notify every registered listener only when their value
 * actually changes, and getAccessInfoList reads index, title, tabTag, disabled and
 * supportOpenDetail back.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import app.skin.util.SkinThemeConfigUtils;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.hippy.view.WaveAnimView;
import com.tencent.wecarflow.newui.access.AccessItem;
import com.tencent.wecarflow.newui.access.AccessProvider;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * [支持无障碍]歌曲通用卡片.
 */

public class FlowCommonCard extends ConstraintLayout implements AccessProvider {

    private static final String TAG = "FlowCommonCard";
    private View rootView;
    protected FlowTextView titleText;
    protected View cardBg;
    protected FlowTextView descText;
    protected FlowTextView desc2Text;
    protected FlowTextView progressText;
    /*
     * title下第三个描述文字
     * */
    protected FlowTextView desc3Text;
    protected ImageView rankIcon;
    protected ImageView coverImage;
    protected ImageView playButton;
    protected WaveAnimView playingView;
    protected View cardPlay;
    /**
     * Kept only as a reference; it is also installed as this view's click listener.
     */
    private View.OnClickListener clickListener;
    /**
     * -1 means no position; it feeds the access items and the rank badge, where only 1 to 3 show
     * an icon.
     */
    protected int index = -1;
    /**
     * Free-form data for callers; nothing here reads it.
     */
    protected Map<String, Object> extras = new HashMap<>();
    /**
     * Passed as the last text of every access item this card builds.
     */
    protected String tabTag = "";
    /**
     * Set only by hidePlayButton and showPlayButton. While true, setPlaying does nothing and the
     * play-button access item is left out.
     */
    private boolean disabled = false;
    private Drawable defaultDrawable;
    /**
     * -1 forces the first setDefaultImage to load a drawable; afterwards it holds 1 for the day
     * theme and 0 otherwise.
     */
    private int lastStyle = -1;

    protected int imageStyle = 0; // 封面样式，1 为排行榜封面
    protected int playStyle = 0; // 播放按钮样式  0-右下角圆形  1快捷播放  2-居中
    /**
     * Read once when the views are initialised; decides how loadCover draws the cover when
     * playStyle is 0.
     */
    protected boolean advancedDevice = true;

    // 复选框布局设置
    protected ConstraintLayout checkboxLayout;
    protected ImageView selectedIcon;
    protected ImageView unselectIcon;
    protected boolean selected;
    protected FlowGradientView selectGradient;

    /**
     * Every listener added through setAccessListener is kept and notified, unlike a
     * single-callback design.
     */
    private List<AccessProvider.AccessListener> callbacks;
    private boolean supportOpenDetail = true; //标志是否支持无障碍跳转到详情页

    protected View maskRoot;

    /**
     * {@link View#View(Context)}
     *
     * @param context
     */
    public FlowCommonCard(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    /**
     * {@link View#View(Context, AttributeSet)}
     *
     * @param context
     * @param attrs
     */
    public FlowCommonCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * {@link View#View(Context, AttributeSet, int)}
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public FlowCommonCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 获取rank图标 res id
     */
    private int getRankIconRes(int rankIndex) {
        int res;
        // Only positions 1, 2 and 3 map to a badge drawable; any other index, including -1,
        // returns -1, which updateRankIcon treats as hide.
        switch (rankIndex) {
            case 1:
                res = R.drawable.ic_rank_top1;
                break;
            case 2:
                res = R.drawable.ic_rank_top2;
                break;
            case 3:
                res = R.drawable.ic_rank_top3;
                break;
            default:
                res = -1;
        }
        return res;
    }

    protected int getLayoutId() {
        return R.layout.flow_common_card;
    }

    private void initViews(Context context) {
        // Inflated with this as parent, so the layout's views attach directly to the card;
        // subclasses override getLayoutId to change it.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), this);
        maskRoot = findViewById(R.id.common_card_mask_root);
        titleText = findViewById(R.id.title);
        cardBg = findViewById(R.id.cardBg);
        descText = findViewById(R.id.desc);
        desc2Text = findViewById(R.id.desc_2);
        progressText = findViewById(R.id.desc_progress);
        desc3Text = findViewById(R.id.desc_3);
        rankIcon = findViewById(R.id.rankIcon);
        coverImage = findViewById(R.id.imageView);
        playButton = findViewById(R.id.btn_play);
        playingView = findViewById(R.id.btn_playing);
        cardPlay = findViewById(R.id.cardBtn);

        checkboxLayout = findViewById(R.id.flow_checkbox);
        selectedIcon = findViewById(R.id.flow_selected);
        unselectIcon = findViewById(R.id.flow_unselect);
        selectGradient = findViewById(R.id.flow_select_gradient);
        // Looked up once per card, so a config change after construction does not affect existing
        // cards.
        advancedDevice = MusicConfigManager.getInstance().getUiConfigBean().isAdvancedDevice();

        // 为卡片增加自动打点
        VideoReportHelper.reportElement(getClass(), rootView, null);
        // 为播放按钮增加自动打点
        VideoReportHelper.reportElement(getClass(), cardPlay, null);

        // Created in initViews, which every constructor calls, so setAccessListener and the notify
        // loops never see a null list.
        callbacks = new ArrayList<>();
    }

    private void showAuthImage(Fragment fragment, String authImageUrl, int topMargin) {
        // An empty or null URL leaves the auth badge untouched, including its visibility from an
        // earlier binding.
        if (!TextUtils.isEmpty(authImageUrl)) {
            ImageView authImageView = findViewById(R.id.authImageView);
            // The margin is a quarter of the description text size. When the text is taller than
            // the badge height, the margin drops by 4 and is added to topMargin; otherwise the
            // badge is moved up by half the height difference. Example: text 24, badge 20,
            // topMargin 50 gives 6, then 2, then 52. Text 16, badge 20 gives 50 - 2 = 48.
            int authImageMargin = (int) descText.getTextSize() / 4;
            int authImageHeight = FlowUIUtils.getDimensionPx(R.dimen.flow_auth_image_distance);
            if (descText.getTextSize() > authImageHeight) {
                authImageMargin = authImageMargin - 4;
                topMargin = authImageMargin + topMargin;
            } else {
                topMargin = (int) (topMargin - (authImageHeight - descText.getTextSize()) / 2);
            }
            FlowUIUtils.loadImage(fragment, authImageUrl, authImageView);
            CardView authCardView = findViewById(R.id.authCardView);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) authCardView.getLayoutParams();
            layoutParams.topMargin = topMargin;
            authCardView.setLayoutParams(layoutParams);
            authCardView.setVisibility(VISIBLE);
        }
    }

    private void setDescOnly(String desc) {
        descText.setVisibility(View.VISIBLE);
        // Once a description line is shown, the title is limited to one line so it cannot push
        // into the description.
        titleText.setMaxLines(1);
        descText.setText(desc);
    }

    /**
     * Unlike setThreeTexts, the second text goes into progressText rather than desc2Text.
     */
    private void setTwoTexts(String desc, String desc2) {
        descText.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        titleText.setMaxLines(1);
        descText.setText(desc);
        progressText.setText(desc2);
    }

    private void setThreeTexts(String desc, String desc2, String desc3) {
        descText.setVisibility(View.VISIBLE);
        desc2Text.setVisibility(View.VISIBLE);
        desc3Text.setVisibility(View.VISIBLE);
        titleText.setMaxLines(1);
        descText.setText(desc);
        desc2Text.setText(desc2);
        desc3Text.setText(desc3);
    }

    @Override
    public boolean isFocusable(int event) {
        // For event codes 4 and 6, focus depends on whether the play icon is visible; every other
        // event is focusable.
        if (event == 4 ||
                event == 6) {
            return this.playButton.getVisibility() == VISIBLE;
        }
        return true;
    }

    @Override
    public List<AccessItem> getAccessInfoList() {
        // The current title is read from the view, so the access items reflect whatever setTitle
        // last set.
        String title = titleText.getText().toString();
        List<AccessItem> itemList = new ArrayList<>();
        // With detail opening supported, there is a type 7 item for the card plus a type 4 item
        // for the play button unless the button is hidden by hidePlayButton. Without it, a single
        // type 6 item covers the card.
        if (supportOpenDetail) {
            itemList.add(new AccessItem(7, title,
                    null, index, true, this, findViewById(R.id.cardView), tabTag, true));
            if (!disabled) {
                itemList.add(new AccessItem(4, title,
                        null, index, null, findViewById(R.id.cardBtn),
                        tabTag, true));
            }
        } else {
            itemList.add(new AccessItem(6, title,
                    null, index, true, this, findViewById(R.id.cardView), tabTag, true));
        }
        return itemList;
    }

    public void hideTitle() {
        titleText.setVisibility(View.GONE);
    }

    public void showPlayButton() {
        // Clears the flag so setPlaying and the access list use the play button again.
        disabled = false;
        cardPlay.setVisibility(VISIBLE);
    }

    public void updateRankIcon() {
        // Some layouts have no rank icon, so this does nothing there.
        if (rankIcon == null) {
            return;
        }
        // Uses the index already stored, so call setIndex first. Example: index 2 shows the second
        // badge, and index 4 hides the icon.
        int rankIndex = getRankIconRes(index);
        if (rankIndex != -1) {
            rankIcon.setImageResource(rankIndex);
            rankIcon.setVisibility(VISIBLE);
        } else {
            rankIcon.setVisibility(GONE);
        }
    }

    public void setSubtitle(Fragment fragment, String desc, String authImage) {
        // An empty description changes nothing, so a reused card keeps its previous description.
        if (!TextUtils.isEmpty(desc)) {
            setDescOnly(desc);
            float titleTextSize = titleText.getTextSize();
            int desc1MarginDimen = FlowUIUtils.getDimensionPx(R.dimen.flow_space_7_base);
            int startMargin = FlowUIUtils.getDimensionPx(R.dimen.flow_space_2_base);
            // The top margin is the base spacing plus 4 plus the title text size, rounded up.
            // Example: 10 + 4 + 28.5 = 42.5, which becomes 43. The same value positions the auth
            // badge.
            float desc1Margin = desc1MarginDimen + 4 + titleTextSize;
            desc1Margin = (int) Math.ceil(desc1Margin);
            ViewGroup.MarginLayoutParams descLayout = (ViewGroup.MarginLayoutParams) descText.getLayoutParams();
            descLayout.topMargin = (int) desc1Margin;
            descLayout.leftMargin = startMargin;
            descText.setLayoutParams(descLayout);
            showAuthImage(fragment, authImage, (int) desc1Margin);
        }
    }

    public void setTitleAndDesc(String title, String desc) {
        // The title argument is shown in descText and desc in progressText; titleText itself is
        // not changed here.
        setTwoTexts(title, desc);
        float titleSize = titleText.getTextSize();
        float desc1Size = descText.getTextSize();
        int desc1MarginDimen = FlowUIUtils.getDimensionPx(R.dimen.flow_space_7_base);
        int desc2MarginDimen = FlowUIUtils.getDimensionPx(R.dimen.flow_space_8_base);
        float desc1Margin = desc1MarginDimen + titleSize;
        float desc2Margin = desc2MarginDimen + titleSize + desc1Size;
        desc1Margin = (int) Math.ceil(desc1Margin);
        desc2Margin = (int) Math.ceil(desc2Margin);
        ViewGroup.MarginLayoutParams descLayout = (ViewGroup.MarginLayoutParams) descText.getLayoutParams();
        ViewGroup.MarginLayoutParams desc2Layout = (ViewGroup.MarginLayoutParams) progressText.getLayoutParams();
        descLayout.topMargin = (int) desc1Margin;
        desc2Layout.topMargin = (int) desc2Margin;
        descText.setLayoutParams(descLayout);
        progressText.setLayoutParams(desc2Layout);
    }

    public void loadCover(Fragment fragment, String pic) {
        // A fragment without a context is not attached, so no image is loaded.
        if (fragment.getContext() == null) {
            return;
        }
        // Rank style takes precedence over playStyle and loads a scaled, rounded cover using the
        // rank dimensions.
        if (imageStyle == 1) {
            FlowUIUtils.loadImageScaled(
                    fragment,
                    pic, coverImage,
                    getResources().getDimensionPixelSize(R.dimen.music_rank_cover_offset_horizontal),
                    getResources().getDimensionPixelSize(R.dimen.music_rank_cover_offset_vertical),
                    getResources().getDimensionPixelSize(R.dimen.music_rank_cover_size),
                    getResources().getDimensionPixelSize(R.dimen.music_rank_cover_size),
                    getResources().getDimensionPixelSize(R.dimen.music_rank_cover_radius));
        } else if (playStyle == 0) {
            // Only with the default play style do advanced devices load overlays that also involve
            // the play button and background; other devices get a fixed fallback background colour
            // instead.
            if (advancedDevice) {
                FlowUIUtils.loadImageWithDefaultOverlays(fragment, pic, coverImage, cardPlay, cardBg);
            } else {
                cardBg.setBackgroundColor(SkinResources.getColor(R.color.flow_quick_play_fallback));
                FlowUIUtils.loadImage(fragment, pic, coverImage);
            }
        } else {
            FlowUIUtils.loadImage(fragment, pic, coverImage);
        }
    }

    public void setThreeDescs(String desc, String desc2, String desc3) {
        // Nothing happens when the first description is empty, even if desc2 or desc3 are set.
        if (!TextUtils.isEmpty(desc)) {
            setThreeTexts(desc, desc2, desc3);
            float titleTextSize = titleText.getTextSize();
            float descTextSize = descText.getTextSize();
            int desc1MarginDimen = FlowUIUtils.getDimensionPx(R.dimen.flow_space_7_base);
            int desc2MarginDimen = FlowUIUtils.getDimensionPx(R.dimen.flow_space_8_base);
            int desc3MarginDimen = FlowUIUtils.getDimensionPx(R.dimen.flow_space_9_base);
            float desc1Margin = desc1MarginDimen + titleTextSize;
            float desc2Margin = desc2MarginDimen + titleTextSize + descTextSize;
            // Each line adds one more description height. Example: title 28, desc 24, bases 10, 16
            // and 22 give 38, 68 and 98.
            float desc3Margin = desc3MarginDimen + titleTextSize + descTextSize * 2;
            desc1Margin = (int) Math.ceil(desc1Margin);
            desc2Margin = (int) Math.ceil(desc2Margin);
            desc3Margin = (int) Math.ceil(desc3Margin);
            ViewGroup.MarginLayoutParams descLayout = (ViewGroup.MarginLayoutParams) descText.getLayoutParams();
            ViewGroup.MarginLayoutParams desc2Layout = (ViewGroup.MarginLayoutParams) desc2Text.getLayoutParams();
            ViewGroup.MarginLayoutParams desc3Layout = (ViewGroup.MarginLayoutParams) desc3Text.getLayoutParams();
            descLayout.topMargin = (int) desc1Margin;
            desc2Layout.topMargin = (int) desc2Margin;
            desc3Layout.topMargin = (int) desc3Margin;
            descText.setLayoutParams(descLayout);
            desc2Text.setLayoutParams(desc2Layout);
            desc3Text.setLayoutParams(desc3Layout);
        }
    }

    public void bindReport(FlowCommonCardList.CardItem videoFlowCommonCardListItem, Map params) {
        // A null item skips reporting, so the card keeps only the parameter-less reporting set up
        // in initViews.
        if (videoFlowCommonCardListItem != null) {
            VideoReportHelper.reportElementWithParams(getClass(), rootView, videoFlowCommonCardListItem, params);
            VideoReportHelper.reportElementWithParams(getClass(), cardPlay, videoFlowCommonCardListItem, params);
        }
    }

    public void applyTextColors() {
        titleText.setTextColor(SkinResources.getColor(R.color.flow_common_white_90));
        descText.setTextColor(SkinResources.getColor(R.color.flow_common_white_60));
    }

    @Override
    public boolean performNodeAction(int action, Bundle arguments) {
        switch (action) {
            // Action 4 clicks the play container only while the play icon is visible; every action
            // is reported as handled, even when nothing happens.
            case 4:
                if (playButton.getVisibility() == VISIBLE) {
                    cardPlay.callOnClick();
                } else {
                    LogUtils.info(TAG, "btnPlay is not visible");
                }
                break;
            default:
                break;
        }
        return true;
    }

    public View getCardPlay() {
        return cardPlay;
    }

    public boolean getIsSelect() {
        return selected;
    }

    public void hidePlayButton() {
        // Hides the whole play container and marks the card disabled, which also freezes
        // setPlaying until showPlayButton.
        disabled = true;
        cardPlay.setVisibility(GONE);
    }

    @Override
    public void setAccessListener(AccessListener callback) {
        callbacks.add(callback);
    }

    public void setDefaultImage(@DrawableRes int defImage) {
        boolean isDayStyle = SkinThemeConfigUtils.isDayThemeCurrent();
        // The drawable is reloaded only when the day/night theme changed since the last call;
        // otherwise the cached one is reused.
        if (lastStyle != (isDayStyle ? 1 : 0)) { //重新获取drawable，否则样式会固定
            defaultDrawable = SkinResources.getDrawable(defImage);
            lastStyle = isDayStyle ? 1 : 0;
        }
        coverImage.setBackground(defaultDrawable);
    }

    public void setDesc(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            setDescOnly(desc);
            float titleTextSize = titleText.getTextSize();
            int desc1MarginDimen = FlowUIUtils.getDimensionPx(R.dimen.flow_space_7_base);
            float desc1Margin = desc1MarginDimen + titleTextSize;
            desc1Margin = (int) Math.ceil(desc1Margin);
            ViewGroup.MarginLayoutParams descLayout = (ViewGroup.MarginLayoutParams) descText.getLayoutParams();
            descLayout.topMargin = (int) desc1Margin;
            descText.setLayoutParams(descLayout);
        }
    }

    public void setDisabled(boolean disabled) {
        // Only dims the mask; it does not change the disabled flag or the access items.
        if (maskRoot != null) {
            maskRoot.setAlpha(disabled ? 0.3f : 1f);
        }
    }

    public void setImageHeight(int height) {
        CardView v = findViewById(R.id.cardView);
        ViewGroup.LayoutParams param = v.getLayoutParams();
        param.height = height;
        v.setLayoutParams(param);
    }

    public void setImageStyle(int imageStyle) {
        this.imageStyle = imageStyle;
    }

    public void setIndex(int index) {
        LogUtils.info(TAG, "setPosition, index:" + index);
        // Listeners are notified only on a real change, so rebinding the same position stays
        // silent.
        if (this.index != index) {
            this.index = index;
            for (AccessProvider.AccessListener callback : this.callbacks) {
                callback.onAccessChanged();
            }
        }
    }

    public void setIsSelect(boolean select) {
        // Layouts without checkbox icons ignore selection entirely, and selected stays as it was.
        if (selectedIcon == null || unselectIcon == null) {
            return;
        }
        selected = select;
        if (selected) {
            selectedIcon.setVisibility(VISIBLE);
            unselectIcon.setVisibility(INVISIBLE);
        } else {
            selectedIcon.setVisibility(INVISIBLE);
            unselectIcon.setVisibility(VISIBLE);
        }
    }

    public void setIsSupportOpenDetail(boolean isSupport) {
        supportOpenDetail = isSupport;
    }

    public void setOnClickCardListener(OnClickListener listener) {
        clickListener = listener;
        setOnClickListener(clickListener);
    }

    public void setOnClickCheckBoxListener(OnClickListener listener) {
        if (checkboxLayout == null) {
            return;
        }
        checkboxLayout.setOnClickListener(listener);
    }

    public void setOnClickPlayListener(OnClickListener listener) {
        cardPlay.setOnClickListener(listener);
    }

    public void setPlayStyle(int playStyle) {
        // Acts only on a change of style. Style 2 stretches the play container over the cover by
        // setting zero sizes constrained to all four sides of cardView, and style 0 makes no
        // layout change here.
        if (this.playStyle != playStyle) {
            this.playStyle = playStyle;

            if (playStyle == 2 && cardPlay.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cardPlay.getLayoutParams();
                layoutParams.width = 0;
                layoutParams.height = 0;
                layoutParams.setMargins(0, 0, 0, 0);
                layoutParams.setMarginStart(0);
                layoutParams.topToTop = R.id.cardView;
                layoutParams.bottomToBottom = R.id.cardView;
                layoutParams.startToStart = R.id.cardView;
                layoutParams.endToEnd = R.id.cardView;
                cardPlay.setLayoutParams(layoutParams);
            }

            if (playStyle == 1) {
                //快捷播放
                cardBg.setBackgroundResource(R.color.flow_quick_play_bg_default);
            } else if (playStyle == 2) {
                cardBg.setBackgroundResource(R.color.transparent);
                // The centred play and playing icons both get the same scaled size, taken from 60.
                int buttonSize = FlowUIUtils.scalePx(60);
                //居中
                ViewGroup.LayoutParams params = playButton.getLayoutParams();
                params.width = buttonSize;
                params.height = buttonSize;
                playButton.setLayoutParams(params);

                params = playingView.getLayoutParams();
                params.width = buttonSize;
                params.height = buttonSize;
                playingView.setLayoutParams(params);
            }
        }
    }

    public void setPlaying(boolean playing) {
        // Ignored while the play button is hidden, so a hidden button is not brought back by
        // playback updates.
        if (disabled) {
            return;
        }
        if (playing) {
            playButton.setVisibility(View.GONE);
            playingView.setVisibility(View.VISIBLE);
            // Only the start of playback is timed; stopping is not recorded.
            PlayCostDaemon.recordTiming(100004, TAG, System.currentTimeMillis());
        } else {
            playButton.setVisibility(View.VISIBLE);
            playingView.setVisibility(View.GONE);
        }
    }

    public void setSelectMode(boolean selected) {
        if (checkboxLayout == null || selectedIcon == null || unselectIcon == null) {
            return;
        }
        // Entering select mode shows the checkbox with the remembered state. Leaving it hides
        // everything and clears selected, so a card always re-enters select mode unselected.
        if (selected) {
            checkboxLayout.setVisibility(View.VISIBLE);
            selectGradient.setVisibility(View.VISIBLE);

            if (this.selected) {
                selectedIcon.setVisibility(VISIBLE);
                unselectIcon.setVisibility(INVISIBLE);
            } else {
                selectedIcon.setVisibility(INVISIBLE);
                unselectIcon.setVisibility(VISIBLE);
            }
        } else {
            checkboxLayout.setVisibility(View.GONE);
            selectGradient.setVisibility(View.GONE);

            selectedIcon.setVisibility(GONE);
            unselectIcon.setVisibility(GONE);
            this.selected = false;
        }
    }

    public void setTabTag(String tab) {
        tabTag = tab;
    }

    public void setTitle(String title) {
        // The title must not be null, since it is compared directly. Listeners are notified only
        // when the text differs from what is shown.
        if (title.compareTo(titleText.getText().toString()) != 0) {
            titleText.setText(title);
            for (AccessProvider.AccessListener callback : this.callbacks) {
                callback.onAccessChanged();
            }
        }
    }
}
