/*
 * Dialog that shows chapter titles in a three-column grid, sized to five sixths of the screen
 * height, and reports the user's pick. Callers pass the title, chapters, stroke mode and callback
 * through setData before the view is built, and may set the selected chapter before or after that.
 * onCreateView copies these values into a ChapterSelectAdapter. Picking a chapter calls onSelected
 * and then dismisses; closing by the icon, by a pick or by a tap outside all reach
 * callback.onDismiss.
 */
package com.tencent.wecarflow.newui.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXDialogFragment;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选集对话框
 */
public class ChapterSelectDialog extends ReportAndroidXDialogFragment {

    private String title = "";
    @Nullable
    private List<String> chapters;
    private boolean showStroke;
    @Nullable
    private ChapterSelectCallback callback;
    private FlowTextView titleView;
    private CardView rootCard;
    private ImageView closeIcon;
    private ChapterSelectAdapter chapterAdapter;
    /**
     * Kept here so that a selection set before the view exists is applied when the adapter is
     * created; -1 means none.
     */
    private int selectedPosition = -1;
    private boolean playing = false;

    public interface ChapterSelectCallback {
        void onDismiss();
        void onSelected(int index);
    }

    /**
     * Splits a fixed gap among grid columns so that every cell loses the same width.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Assumes the RecyclerView uses a GridLayoutManager; any other manager fails this
            // cast.
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int column = position % spanCount; // item column

            // 水平方向间距比例：损失的水平长度的左右两边总和 / getSpanCount() 个间隔
            outRect.left = column * spacing / spanCount;
            // With spacing 36 and 3 columns, column 0 gets left 0 and right 24, column 1 gets 12
            // and 12, and column 2 gets 24 and 0. Every cell loses 24, and each gap between
            // neighbours is 36.
            outRect.right = spacing - (column + 1) * spacing / spanCount;

            // 第一行以外的Item顶部添加间距
            if (position >= spanCount) {
                // Only rows after the first get a top gap, so the first row sits flush with the
                // top of the list.
                outRect.top = spacing;
            }
        }
    }

    private static int getSpanCount() {
        return 3;
    }

    /**
     * getDialog() must be non-null here, which is why this runs from onCreateView.
     */
    private void applyWindowLayout() {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        int verticalPixels = ScreenUtils2.getScreenHeight();
        ScreenUtils2.getScreenWidth();

        // 设置显示位置
        wl.gravity = Gravity.CENTER;
        // For example, a screen 1080 px tall gives a height of 900 px; the width is 1080 scaled by
        // FlowUIUtils.
        wl.height = (int) (verticalPixels * 5.f / 6.f);
        wl.width = FlowUIUtils.scalePx(1080);
        window.setAttributes(wl);
    }

    /**
     * Before onCreateView, the values are only stored and are applied when the adapter is built;
     * afterwards they also refresh the adapter rows.
     */
    public void setSelectedChapter(int chapterIndex, boolean playing) {
        this.selectedPosition = chapterIndex;
        this.playing = playing;
        if (chapterAdapter != null) {
            chapterAdapter.setSelectedChapter(chapterIndex, playing);
        }
    }

    /**
     * Must be called before the view is created, because onCreateView reads these fields once;
     * later calls do not update a dialog already shown.
     */
    public void setData(String title, List<String> chapters, boolean showStroke, ChapterSelectCallback callback) {
        this.title = title;
        this.callback = callback;
        this.chapters = chapters;
        this.showStroke = showStroke;
    }

    /**
     * Needs the views from onCreateView, since titleView, rootCard and closeIcon are set there.
     * Pass true to rebind every chapter row, for example after a skin change.
     */
    public void applyTheme(boolean reloadData) {
        titleView.setTextColor(SkinResources.getColor(R.color.flow_common_white_90));
        rootCard.setCardBackgroundColor(SkinResources.getColor(R.color.flow_detail_podcast_dlg_bg_color));
        closeIcon.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_dialog_back_icon));
        if (reloadData) {
            this.chapterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ScreenAdapter2.getInstance().applyConfigDensity(getActivity());
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,
            R.style.BaseDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flow_common_select_popup, container, false);

        titleView = view.findViewById(R.id.titleTv);
        rootCard = view.findViewById(R.id.rootCardView);
        titleView.setText(title);
        closeIcon = view.findViewById(R.id.closeIv);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                dismiss();
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        RecyclerView chapterRecyclerView = view.findViewById(R.id.recyclerView);
        chapterRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), getSpanCount()));
        // Cells are 36 px apart, split across columns as GridSpacingItemDecoration shows.
        chapterRecyclerView.addItemDecoration(new GridSpacingItemDecoration(36));
        // Falls back to an empty list when setData was not called or passed null, so the grid
        // shows no rows.
        chapterAdapter = new ChapterSelectAdapter(chapters != null ? chapters : new ArrayList<String>());
        chapterAdapter.setListener(new ChapterSelectAdapter.OnChapterClickListener() {
            @Override
            public void onItemClick(int index) {
                if (callback != null) {
                    callback.onSelected(index);
                }
                // Dismissing after a pick also triggers onDismiss, so the callback receives
                // onSelected followed by onDismiss.
                dismiss();
            }
        });
        chapterAdapter.setShowStroke(showStroke);
        // Applies any selection stored by setSelectedChapter before the view existed.
        chapterAdapter.setSelectedChapter(selectedPosition, playing);
        chapterRecyclerView.setAdapter(chapterAdapter);

        // The window size and theme are applied here, once the dialog window exists.
        applyWindowLayout();
        applyTheme(false);

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs after the fragment's own dismiss handling, whichever way the dialog was closed.
        if (callback != null) {
            callback.onDismiss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();
        // A tap outside the window closes the dialog.
        dialog.setCanceledOnTouchOutside(true);
    }
}
