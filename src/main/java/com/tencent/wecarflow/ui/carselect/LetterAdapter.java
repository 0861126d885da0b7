/*
 * Draws the letter index bar: one row per letter, showing the letter as text when it appears in
 * CarBrandFragment.SAMPLE_INDEX_LETTERS and a dot view otherwise. Each row's height is a fraction
 * of the screen height, set at bind time and dependent on orientation. In portrait every row is
 * 3.33% of the screen height; in landscape, dot rows are 2.39% and letter rows 4.65%.
 */
package com.tencent.wecarflow.ui.carselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.taiutils.DisplayUtils;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.carbrand.CarBrandFragment;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 车型品牌首字母适配器
 */
public class LetterAdapter extends RecyclerView.Adapter<LetterAdapter.LetterViewHolder> {

    private List<String> letters = new ArrayList<>();
    private Context context;

    public LetterAdapter(List<String> data) {
        // Holds its own copy of the letters; null or empty input leaves the bar empty.
        if (data != null && !data.isEmpty()) {
            this.letters.clear();
            this.letters.addAll(data);
        }
    }

    @NonNull
    @Override
    public LetterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.m_item_letter_view, parent, false);
        context = parent.getContext();
        return new LetterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LetterViewHolder holder, int position) {
        // Every branch below assigns lp before it is applied, so the item never gets null params.
        ViewGroup.LayoutParams lp = null;
        if (!DeviceUtils.isLandscape()) {
            // contains compares strings by equals, so only exact matches with the sample letters
            // show as text; any other entry becomes a dot.
            if (!Arrays.asList(CarBrandFragment.SAMPLE_INDEX_LETTERS).contains(letters.get(position))){
                holder.letterText.setVisibility(View.GONE);
                holder.backgroundView.setVisibility(View.GONE);
                holder.letterView.setVisibility(View.VISIBLE);
                holder.dotBackgroundView.setVisibility(View.VISIBLE);
            } else {
                holder.letterText.setText(letters.get(position));
                holder.letterText.setVisibility(View.VISIBLE);
                holder.backgroundView.setVisibility(View.VISIBLE);
                holder.letterView.setVisibility(View.GONE);
                holder.dotBackgroundView.setVisibility(View.GONE);
            }
            // Portrait, one height for both kinds of row; e.g. a 1920 px screen gives 1920 ×
            // 0.0333 = 63.936, truncated to 63 px.
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (DisplayUtils.getScreenHeight(ContextHolder2.getContext()) * 0.0333f));
        } else {
            if (!Arrays.asList(CarBrandFragment.SAMPLE_INDEX_LETTERS).contains(letters.get(position))){
                holder.letterText.setVisibility(View.GONE);
                holder.backgroundView.setVisibility(View.GONE);
                holder.letterView.setVisibility(View.VISIBLE);
                holder.dotBackgroundView.setVisibility(View.VISIBLE);
                // Landscape dot row; e.g. a 720 px screen gives 720 × 0.0239 = 17.2, truncated to
                // 17 px.
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (DisplayUtils.getScreenHeight(ContextHolder2.getContext()) * 0.0239f));
            } else {
                holder.letterText.setText(letters.get(position));
                holder.letterText.setVisibility(View.VISIBLE);
                holder.backgroundView.setVisibility(View.VISIBLE);
                holder.letterView.setVisibility(View.GONE);
                holder.dotBackgroundView.setVisibility(View.GONE);
                // Landscape letter row, about twice the dot height; e.g. 720 × 0.0465 = 33.48,
                // truncated to 33 px.
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (DisplayUtils.getScreenHeight(ContextHolder2.getContext()) * 0.0465f));
            }

        }
        // Replaces any params from the inflated layout with plain MATCH_PARENT-wide params of the
        // computed height.
        holder.itemView.setLayoutParams(lp);
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @Override
    public int getItemCount() {
        return letters.size();
    }

    /**
     * letterView and dotBackgroundView form the dot mode, and letterText and backgroundView the
     * text mode; each bind shows one pair and hides the other.
     */
    public class LetterViewHolder extends RecyclerView.ViewHolder {

        private TextView letterView;
        private TextView letterText;
        private View backgroundView;
        private View dotBackgroundView;

        public LetterViewHolder(@NonNull View itemView) {
            super(itemView);
            letterView = itemView.findViewById(R.id.view_letter);
            letterText = itemView.findViewById(R.id.tv_letter);
            backgroundView = itemView.findViewById(R.id.view_bg);
            dotBackgroundView = itemView.findViewById(R.id.view_dot_bg);
        }
    }
}
