/*
 * Draws one episode row with its number, title, duration, a playing wave and a focus card, and
 * leaves the layout to subclasses through getLayoutId. initViews inflates that layout and looks up
 * the child views by id, so every subclass layout must provide them. setFocus swaps the number for
 * the wave and focus card, setPlaying only starts or stops the wave, and setEnabled dims the row's
 * text and wave. For accessibility the row gives a single item built from its title, stored index
 * and tab tag.
 */
package com.tencent.wecarflow.newui.detailpage.podcast.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import app.resources.SkinResources;

import com.tencent.wecarflow.hippy.view.WaveAnimView;
import com.tencent.wecarflow.newui.access.AccessDelegates;
import com.tencent.wecarflow.newui.access.AccessItem;
import com.tencent.wecarflow.newui.access.AccessProvider;
import com.tencent.wecarflow.newui.access.FlowAccessConstrainLayout;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.newui.widget.VideoReportHelper;
import com.tencent.wecarflow.ui.R;

import java.util.ArrayList;
import java.util.List;

public abstract class FlowPodcastDetailListItem extends FlowAccessConstrainLayout implements AccessProvider {
    protected FlowTextView indexText;
    protected FlowTextView titleText;
    protected FlowTextView durationText;
    protected WaveAnimView playingWave;
    protected CardView focusBackground;

    private View contentView;
    protected String tabTag = "";

    /**
     * Last value given to setIndex, reported as the row's position in getAccessInfoList.
     */
    private int index = 0;


    public FlowPodcastDetailListItem(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public FlowPodcastDetailListItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FlowPodcastDetailListItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Disabled views are drawn at 30% opacity and enabled ones fully opaque.
     */
    private void setAlphaByEnabled(View v, boolean enabled) {
        if (enabled) {
            v.setAlpha(1.0f);
        } else {
            v.setAlpha(0.3f);
        }
    }

    @Override
    protected List<View> getCoveredViewList() {
        List<View> views = new ArrayList<>();
        // Accessibility coverage comes from the inner itemView, not the whole row.
        views.add(findViewById(R.id.itemView));
        return views;
    }

    @Override
    public boolean isFocusable(int flag) {
        return AccessDelegates.checkAccessible(this, flag);
    }

    @Override
    public void setAccessListener(AccessListener listener) {
        return;
    }

    @Override
    public boolean performNodeAction(int action, Bundle arguments) {
        return false;
    }

    @Override
    public List<AccessItem> getAccessInfoList() {
        // Reads the title currently shown, so setTitle must run first for a meaningful label.
        String title = titleText.getText().toString();
        List<AccessItem> accessItems = new ArrayList<>();
        AccessItem item = new AccessItem(
                6,
                title,
                null,
                index,
                false,
                (View)getParent(),
                findViewById(R.id.itemView),
                tabTag);
        accessItems.add(item);
        return accessItems;
    }

    protected void initViews(Context context) {
        // getLayoutId is called from the constructor before subclass field initializers run, so it
        // must return a value that does not depend on subclass fields.
        this.contentView = LayoutInflater.from(context).inflate(getLayoutId(), this);
        this.titleText = findViewById(R.id.titleTv);
        this.indexText = findViewById(R.id.indexTv);
        this.durationText = findViewById(R.id.durationTv);
        this.playingWave = findViewById(R.id.btn_playing);
        this.focusBackground = findViewById(R.id.focusBackground);
        super.addAccessCommonViews();
        VideoReportHelper.reportElement(FlowPodcastDetailListItem.this.getClass(), contentView, null);
    }

    public void updateIndexTextSize(String indexStr) {
        // Short numbers use the larger body size and longer ones the caption size, e.g. 9999 (four
        // characters) versus 10000 (five).
        if (indexStr.length() < 5) {
            indexText.setTextSize(getResources().getDimensionPixelSize(R.dimen.flow_text_size_body_one));
        } else {
            indexText.setTextSize(getResources().getDimensionPixelSize(R.dimen.flow_text_size_caption));
        }
    }

    public void bindCardBackground() {
        // Colour is looked up in SkinResources on each call, so calling again after a skin change
        // applies the new colour.
        this.focusBackground.setCardBackgroundColor(SkinResources.getColor(R.color.flow_podcast_list_item_bg_color));
    }

    public void bindWaveBackground() {
        this.playingWave.setColor(SkinResources.getColor(R.color.flow_detail_podcast_waving_bg_color));
    }

    protected abstract int getLayoutId();

    public void setOnClickCardListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setTitle(String title) {
        this.titleText.setText(title);
    }

    public void setDuration(String duration) {
        this.durationText.setText(duration);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The index number is not dimmed, only the title, duration and wave.
        setAlphaByEnabled(this.titleText, enabled);
        setAlphaByEnabled(this.durationText, enabled);
        setAlphaByEnabled(this.playingWave, enabled);
    }

    public void setFocus(boolean focus) {
        // Focus swaps the number for the wave and shows the focus card; unfocused rows do the
        // reverse.
        if (focus) {
            indexText.setVisibility(View.INVISIBLE);
            playingWave.setVisibility(View.VISIBLE);
            focusBackground.setVisibility(View.VISIBLE);
        } else {
            indexText.setVisibility(View.VISIBLE);
            playingWave.setVisibility(View.INVISIBLE);
            focusBackground.setVisibility(View.INVISIBLE);
        }
    }

    public void setPlaying(boolean playing) {
        // Only starts or stops the wave animation; whether the wave is shown is up to setFocus.
        playingWave.setStop(!playing);
    }

    public void setIndex(int index) {
        // Stores the value for accessibility, shows it as text and resizes the text by its length.
        this.index = index;
        String indexStr = String.valueOf(index);
        this.indexText.setText(indexStr);
        updateIndexTextSize(indexStr);
    }

    public void setTabTag(String tabtag) {
        this.tabTag = tabtag;
    }

}
