/*
 * Shows the Dolby section of the HiFi tab: an icon, title and subtitle from the item's first
 * module, an auto-looping banner of song lists from its second module, and a button that opens a
 * description dialog. The host must call setHost and setVm before bind, because bind registers an
 * observer on the view model's dolbyDescData with the host's view lifecycle, and the button reads
 * both. A button tap either shows the cached description or asks the view model to load it. When a
 * requested result arrives, the observer shows the dialog or an error toast. The banner page is
 * saved on detach and restored shortly after reattach.
 */
package com.tencent.wecarflow.newui.hifitab.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowHiFiSongList;
import com.tencent.wecarflow.bizsdk.bean.FlowModuleDesc;
import com.tencent.wecarflow.newui.hifitab.FlowHiFiIItem;
import com.tencent.wecarflow.newui.hifitab.FlowHiFiTabVM;
import com.tencent.wecarflow.newui.hifitab.HiFiNoticeDialogFragment;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;

public class FlowDolbyBanner<VM extends FlowHiFiTabVM> extends ConstraintLayout {

    private Banner<FlowHiFiSongList, FlowDolbyBannerSongListAdapter<FlowHiFiTabVM>> banner;
    private ImageView dolbyIcon;
    private FlowTextView titleView;
    private FlowTextView subTitleView;
    private FlowTextView buttonTitleView;
    private FlowHiFiIItem item;
    private FlowBaseFragment<VM> host;
    private FlowDolbyBannerSongListAdapter<FlowHiFiTabVM> bannerAdapter;
    private VM vm;
    /**
     * True from the start of a drag until the pager settles, so swipe reports cover only pages the
     * user dragged to, not auto-loop advances.
     */
    private boolean pageSwiping = false;
    private boolean descRequested = false;
    private boolean startAtFirstPage = true;
    /**
     * Banner position captured on detach and consumed by the delayed task posted on attach; null
     * means there is nothing to restore.
     */
    Integer savedPosition;

    public FlowDolbyBanner(@NonNull Context context) {
        this(context, null);
    }

    public FlowDolbyBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowDolbyBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.flow_hifi_tab_dolby_banner, this, true);
        banner = rootView.findViewById(R.id.songListBanner);
        dolbyIcon = rootView.findViewById(R.id.dolbyIcon);
        titleView = rootView.findViewById(R.id.dolbyTitle);
        subTitleView = rootView.findViewById(R.id.dolbySubTitle);
        buttonTitleView = rootView.findViewById(R.id.button_title);
        // The adapter starts with the host and view model fields as they are during construction,
        // which is null. setHost and setVm hand the real ones to it later.
        bannerAdapter = new FlowDolbyBannerSongListAdapter<>(null, host, vm);
        // The banner advances on its own every 6000 ms.
        banner.setIndicator(new CircleIndicator(getContext()))
                .setAdapter(bannerAdapter, startAtFirstPage)
                .setLoopTime(6 * 1000)
                .isAutoLoop(true);
        banner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    pageSwiping = true;
                }
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    pageSwiping = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageSwiping) {
                    // The reported pair holds the selected adapter position and the bound item.
                    FlowHiFiReportHelper.reportBannerSwipeDelayed("banner_swipe",
                            new Pair<>(position, item));
                }
            }
        });
    }

    private void bindItem(FlowHiFiIItem item, Fragment host) {
        // Requires at least two modules: module 0 supplies the icon and texts, and module 1
        // supplies the song lists for the banner.
        FlowUIUtils.loadImage(host, item.modules.get(0).moduleInfo.icon, dolbyIcon);
        titleView.setText(item.modules.get(0).moduleInfo.title);
        subTitleView.setText(item.modules.get(0).moduleInfo.subTitle);
        buttonTitleView.setText("了解杜比");
        banner.setDatas(item.modules.get(1).musicLists);
        // With startAtFirstPage true, the banner starts at position 1, which getCurrentItem treats
        // as the first real page. The jump is made without animation.
        banner.setCurrentItem(startAtFirstPage ? 1 : 0, false);
    }

    private void bindButton() {
        // Falls back to the button's title view when the layout has no view with the button id, so
        // the click listener and the report still land on a view.
        View btnDolby = findViewById(R.id.button);
        if (btnDolby == null) {
            btnDolby = buttonTitleView;
        }
        // Removing before observing keeps a single registration when bind runs again for a new
        // item.
        vm.dolbyDescData.removeObserver(moduleDescObserver);
        vm.dolbyDescData.observe(host.getViewLifecycleOwner(), moduleDescObserver);
        FlowHiFiReportHelper.reportElementDelayed(this.getClass(), btnDolby, null);
        btnDolby.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                if (FlowUIUtils.canClickNow()) {
                    if (vm != null && host != null) {
                        // 从vm里面直接缓存下来
                        if (vm.dolbyDescData.getValue() == null || vm.dolbyDescData.getValue().data == null) {
                            host.showLoading();
                            descRequested = true;
                            vm.loadBannerDesc(item);
                        } else {
                            HiFiNoticeDialogFragment.showNoticeDialog(host.getContext(),
                                    vm.dolbyDescData.getValue().data.title,
                                    vm.dolbyDescData.getValue().data.subTitle,
                                    vm.dolbyDescData.getValue().data.buttonText,
                                    false);
                        }
                    } else {
                        LogUtils.error("FlowDolbyBanner", "vm or host is null !!!, onClick() v: " + v + ", vm: " + vm + ", host: " + host);
                    }
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    private Observer<FlowResult<FlowModuleDesc>> moduleDescObserver = new Observer<FlowResult<FlowModuleDesc>>() {
        @Override
        public void onChanged(FlowResult<FlowModuleDesc> result) {
            // Fires for every new value while the view lifecycle is active, so each load shows at
            // most one dialog or toast. Values that no tap asked for are skipped.
            if (!descRequested) {
                return;
            }
            descRequested = false;
            host.hideLoading();
            if (result.data != null) {
                HiFiNoticeDialogFragment.showNoticeDialog(host.getContext(),
                        result.data.title,
                        result.data.subTitle,
                        result.data.buttonText,
                        false);
            } else if (result.error != null && result.error.getErrorMessage() != null) {
                // Only errors that carry a message show a toast. A result with neither data nor a
                // message just hides the loading view.
                ToastUtils2.showToast(result.error.getErrorMessage().getMsg());
            }
        }
    };


    public void bind(FlowHiFiIItem item, Fragment host) {
        // A different item is bound again; binding the same item again is skipped.
        if (this.item == item) {
            return;
        }
        this.item = item;
        // bindButton uses the host and view model fields, while bindItem uses the fragment passed
        // in here.
        bindButton();
        bindItem(item, host);
    }


    /**
     * 获取当前页的位置（即数据在集合中对应的位置）
     *
     * @return 当前页的位置
     */
    protected int getCurrentItem() {
        // Maps the banner's adapter position to a real page. For example, with three song lists
        // the positions run 0 to 4: position 0 returns 3, position 4 returns 1, and positions 1 to
        // 3 come back unchanged.
        int currentItem = banner.getCurrentItem();
        if (currentItem == 0) {
            return banner.getRealCount();
        } else if (currentItem == banner.getRealCount() + 1) {
            return 1;
        }
        return currentItem;
    }

    public Fragment getHost() {
        return host;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The restore waits 100 ms on the main looper and runs only if the view is still attached.
        // The saved position is cleared either way, so a later attach does not reuse it. The value
        // is passed straight back as the banner position.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (savedPosition != null
                        && banner != null
                        && isAttachedToWindow()) {
                    banner.setCurrentItem(savedPosition, false);
                }
                savedPosition = null;
            }
        }, 100);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Captured as the banner leaves the window, so onAttachedToWindow can return to this page.
        savedPosition = getCurrentItem();
        LogUtils.info("FlowDolbyBanner", "onDetachedFromWindow() currentItem: " + savedPosition);
    }

    public void setHost(FlowBaseFragment host) {
        this.host = host;
        if (bannerAdapter != null) {
            bannerAdapter.setFragment(host);
        }
    }

    public void setVm(VM vm) {
        this.vm = vm;
        // The view model is kept here for the button and the observer, and is also passed to the
        // banner adapter.
        if (bannerAdapter != null) {
            bannerAdapter.setViewModel(vm);
        }
    }

}
