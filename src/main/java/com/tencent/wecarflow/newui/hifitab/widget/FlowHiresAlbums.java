/*
 * Shows a titled section of three Hi-Res album cards, laid out in one row on screens at least 1920
 * wide and in two rows otherwise. The cards are children of the inflated row layout and are driven
 * through the HiresAlbumItem interface. setVm hands the view model to each card, and setData
 * passes the first three song lists of the first module to the cards in order. A skin observer on
 * the view model recolours the card buttons. After binding, if playback is already running, the
 * view model's play LiveData is set to true.
 */
package com.tencent.wecarflow.newui.hifitab.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.tencent.wecarflow.bizsdk.bean.FlowHiFiModule;
import com.tencent.wecarflow.bizsdk.bean.FlowHiFiSongList;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.newui.hifitab.FlowHiFiIItem;
import com.tencent.wecarflow.newui.hifitab.FlowHiFiTabVM;
import com.tencent.wecarflow.newui.skin.FlowSkinUpdateManager;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlowHiresAlbums<VM extends FlowHiFiTabVM> extends ConstraintLayout {

    private View rootView;
    private FlowTextView titleView;
    private FrameLayout containerLayout;

    /**
     * Holds exactly three entries after construction. The casts require the layout children to
     * implement HiresAlbumItem.
     */
    private List<HiresAlbumItem<VM>> itemViews = new ArrayList<>();

    private FlowHiFiIItem data;
    private VM viewModel;
    private final Observer<Resources> skinObserver = new Observer<Resources>() {
        @Override
        public void onChanged(Resources resources) {
            updateButtonColors();
        }
    };

    public FlowHiresAlbums(@NonNull Context context) {
        this(context, null);
    }

    public FlowHiresAlbums(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowHiresAlbums(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);

        initView(context);
    }

    private void initView(@NonNull Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.flow_hifi_tab_hires_albums, this, true);
        titleView = (FlowTextView) findViewById(R.id.titleTv);
        containerLayout = (FrameLayout) findViewById(R.id.containerFl);

        int screenWidth = ScreenUtils2.getScreenWidth();
        addItemViews(screenWidth);

        FlowHiFiReportHelper.reportElementDelayed(getClass(), rootView, null);
    }

    // Wide screens show the items in one row, narrower ones in two rows
    private void addItemViews(int screenWidth) {
        // Worked example: a width of 1920 or 2560 gives the single-row layout, and 1280 gives the
        // double row.
        if (screenWidth >= 1920) {
            View itemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.flow_hifi_tab_hires_albums_single_row, containerLayout, true);
            itemViews.add((HiresAlbumItem<VM>) itemView.findViewById(R.id.singleItem0));
            itemViews.add((HiresAlbumItem<VM>) itemView.findViewById(R.id.singleItem1));
            itemViews.add((HiresAlbumItem<VM>) itemView.findViewById(R.id.singleItem2));
        } else {
            View itemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.flow_hifi_tab_hires_albums_double_row, containerLayout, true);
            itemViews.add((HiresAlbumItem<VM>) itemView.findViewById(R.id.doubleItem0));
            itemViews.add((HiresAlbumItem<VM>) itemView.findViewById(R.id.doubleItem1));
            itemViews.add((HiresAlbumItem<VM>) itemView.findViewById(R.id.doubleItem2));
        }
    }

    /**
     * Call this before setData, because bindData registers the skin observer only when a view
     * model is present.
     */
    public void setVm(VM vm) {
        viewModel = vm;
        for (HiresAlbumItem<VM> item : itemViews) {
            item.setVm(vm);
        }
    }

    public FlowHiFiIItem getData() {
        return data;
    }

    public void setData(FlowHiFiIItem data, Fragment fragment) {
        // Different data is bound again; setting the same data again is skipped.
        if (this.data == data) return;
        this.data = data;
        bindData(data, fragment);
    }

    private void bindData(FlowHiFiIItem data, Fragment fragment) {
        if (data == null) {
            return;
        }
        // The data is already stored when this returns early, so a later setData with the same
        // object will not retry binding.
        if (data.modules == null || data.modules.isEmpty()) {
            return;
        }
        FlowHiFiModule module = data.modules.get(0);

        // At least three lists are required, since the loop below reads indexes 0 to 2. Any extra
        // lists are ignored.
        if (module.musicLists.size() < 3) {
            return;
        }

        // The observer is removed and re-added because LiveData throws if it is observed again
        // with a different lifecycle owner.
        if (null != fragment && null != viewModel) {
            viewModel.mSkinChanged.removeObserver(skinObserver);
            viewModel.mSkinChanged.observe(fragment.getViewLifecycleOwner(), skinObserver);
        }

        titleView.setText(module.moduleInfo.title);

        for (int i = 0; i < itemViews.size(); i++) {
            // Each card is registered with the report helper, passed as the parameter object,
            // before it is bound.
            FlowHiFiReportHelper.reportElementParamsDelayed(getClass(), null, itemViews.get(i), null);
            itemViews.get(i).bindSongList(module.musicLists.get(i), fragment);
        }
        updateButtonColors();
        // Only true is pushed, and setValue must run on the main thread. When nothing is playing,
        // the LiveData is left unchanged.
        if (FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
            if (null != viewModel) {
                viewModel.mOnPlayLiveData.setValue(true);
            }
        }
    }

    private void updateButtonColors() {
        // The day colour depends on the card's position, while at night every card gets the same
        // white_20 colour.
        for (int i = 0; i < itemViews.size(); i++) {
            if (FlowSkinUpdateManager.getInstance().isNightSkin()) {
                itemViews.get(i).setBtnBgColor(getResources().getColor(R.color.flow_common_white_20));
            } else if (i == 0) {
                itemViews.get(i).setBtnBgColor(0x8ADA9494);
            } else if (i == 1) {
                itemViews.get(i).setBtnBgColor(0x8A94A3DA);
            } else if (i == 2) {
                itemViews.get(i).setBtnBgColor(0x8AAA94DA);
            }
        }
    }


    /**
     * The contract each card view in the row layouts must implement so this section can drive it
     * without knowing its concrete class.
     */
    public interface HiresAlbumItem<VM extends FlowHiFiTabVM> {
        void setVm(VM viewModel);

        void bindSongList(FlowHiFiSongList data, Fragment fragment);

        void setBtnBgColor(int color);

        void setReportData(Map viewBean);
    }
}
