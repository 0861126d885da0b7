/*
 * Radio variant of the podcast detail page that adds a sort-order button beside the total button.
 * A click reloads the list through the view model and shows loading. When sortLiveData then emits
 * a non-empty value, the button's label, icon and access text are redrawn from isSortAscending.
 * newInstance packs the arguments that the base readArguments copies onto the view model.
 */
package com.tencent.wecarflow.newui.detailpage.podcast;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.newui.widget.FlowCardView;
import com.tencent.wecarflow.ui.R;

public class PodcastRadioDetailFragment extends AbstractPodcastDetailFragment<FlowPodcastRadioDetailPageVM> {

    private TextView sortText;
    private View sortIcon;
    private FlowCardView sortButton;

    /**
     * The emitted text only decides whether to redraw; the label itself comes from the current
     * sort direction, and a null or empty value leaves the button unchanged.
     */
    private void showTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            sortText.setText(getSortLabel());
            sortIcon.setBackground(SkinResources.getDrawable(getSortIconRes()));
            sortButton.changeAccessText("", getAccessTexts(getSortTextRes()));
        }
    }


    /**
     * Icon and label text both follow isSortAscending, so the button shows one direction
     * consistently.
     */
    private int getSortIconRes() {
        if (viewModel.isSortAscending()) {
            return R.mipmap.flow_detail_sort_asc_icon;
        }
        return R.mipmap.flow_detail_sort_desc_icon;
    }

    private int getSortTextRes() {
        if (viewModel.isSortAscending()) {
            return R.string.details_asc;
        }
        return R.string.details_desc;
    }

    private String getSortLabel() {
        return getString(getSortTextRes());
    }

    /**
     * playAll becomes true only for the value 1; null or any other number gives false. from is
     * fixed at 7 and pageId at the radio list id.
     */
    public static PodcastRadioDetailFragment newInstance(String albumId, Integer playAll, String source, String openFrom, String albumName, String albumImage) {
        PodcastRadioDetailFragment fragment = new PodcastRadioDetailFragment();
        Bundle args = new Bundle();
        args.putString("albumId", albumId);
        args.putInt("from", 7);
        args.putBoolean("playAllOnStart", playAll != null && playAll == 1);
        args.putString("pageId", "qflow_contentlist_radio");
        args.putString("sourceInfo", source);
        args.putString("openFrom", openFrom);
        args.putString("title", albumName);
        args.putString("image", albumImage);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Changes no label itself; reloadList runs, and the new label arrives through sortLiveData and
     * showTitle.
     */
    private void toggleSort() {
        viewModel.reloadList();
        showLoading();
    }

    /**
     * The sort button appears together with the total button after each successful page, with
     * access text for the current direction.
     */
    @Override
    protected void showTotalButton() {
        super.showTotalButton();
        sortButton.setVisibility(View.VISIBLE);
        sortButton.showCardWithFlag(sortButton, sortButton, "", getAccessTexts(getSortTextRes()), "", false);
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        viewModel.sortLiveData.observe(getViewLifecycleOwner(), title -> showTitle(title));
    }

    /**
     * Runs after the base setup. The label and icon are drawn from the current direction at once,
     * and a skin change reapplies the button background and icon.
     */
    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        sortButton = view.findViewById(R.id.sortButton);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                toggleSort();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        sortText = view.findViewById(R.id.sortTv);
        sortText.setText(getSortLabel());
        sortButton.setCardBackgroundColor(SkinResources.getColor(R.color.flow_total_btn_bg_color));
        sortIcon = view.findViewById(R.id.sortIcon);
        sortIcon.setBackground(SkinResources.getDrawable(getSortIconRes()));
        viewModel.mSkinChanged.observe(getViewLifecycleOwner(), new Observer<Resources>() {
            @Override
            public void onChanged(Resources resources) {
                sortButton.setCardBackgroundColor(SkinResources.getColor(R.color.flow_total_btn_bg_color));
                sortIcon.setBackground(SkinResources.getDrawable(getSortIconRes()));
            }
        });
    }
}
