/*
 * Custom list view that shows the radios of one music radio type as cards and plays a radio when
 * its card is tapped. setInitParams stores the fragment, creates the view model, starts observing
 * its LiveData, binds the card list and then triggers the first load. Each result posted by the
 * view model either fills the cards or, if an error arrives while no radios are held, shows the
 * error page with a retry. The view and the view model share the radios list, so card indexes are
 * also indexes into that list.
 */
package com.tencent.wecarflow.newui.mediataglist.musicradio;

import com.tencent.wecarflow.ui.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRadio;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRadioType;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowBizServerErrorCode;
import com.tencent.wecarflow.newui.mediataglist.FlowBaseListView;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class FlowMusicRadioListView extends FlowBaseListView {
    protected FlowMusicRadioListVM viewModel;
    private FlowCommonCardList cardList;

    /**
     * Inflates the shared list layout into this view and finds the error view and card list; every
     * constructor calls this, so both fields are set before setInitParams runs.
     */
    private void initView(Context context){
        //设置List布局
        View rootView = LayoutInflater.from(context).inflate(R.layout.flow_second_tag_list_common_list,this);
        errorView = rootView.findViewById(R.id.list_error_view);
        cardList = rootView.findViewById(R.id.list);
        cardList.setDefaultCoverResId(R.mipmap.flow_music_cover_default);
        cardList.setIsQuickPlayShowCenter(true);
    }
    public FlowMusicRadioListView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FlowMusicRadioListView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public FlowMusicRadioListView(Context context, @Nullable AttributeSet attrs , int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Reports load-more as enabled once at least one radio has been loaded; this needs viewModel,
     * which exists only after setInitParams.
     */
    @Override
    public boolean isLoadMoreEnabled() {
        return viewModel.getRadios().size() > 0;
    }

    /**
     * Clears the view model directly, which disposes whatever the base class tracks for it.
     */
    @Override
    public void release() {
        viewModel.onCleared();
    }

    /**
     * Call order matters: presenter is set first, even when null, and then the method returns
     * early without creating a view model; observeRadios needs presenter and viewModel; and
     * getListData runs last, after the observer and the card list are set up.
     */
    public void setInitParams(FlowMusicRadioType radioType, FlowBaseFragment flowFragment) {
        this.presenter = flowFragment;
        if (flowFragment == null) {
            LogUtils.info("FlowMusicRadioListView","setInitParams error mFlowFragment is null!");
            return;
        }
        viewModel = new FlowMusicRadioListVM(radioType);
        setTagName(radioType.title);
        observeRadios();
        cardList.setIsSupportOpenDetail(false);
        cardList.bindFragmentDefault(flowFragment, viewModel,null, new FlowCommonCardList.OnCardClickListener() {
            @Override public void onCardClick(FlowCommonCardList.ClickType clickType, int index) {
                // Ignores taps outside the loaded radios, such as index -1 or an index equal to
                // the list size.
                if (index >= viewModel.getRadios().size() || index < 0) {
                    return;
                }
                // Only card taps and quick-play taps start playback; check-state changes below do
                // nothing.
                if (clickType == FlowCommonCardList.ClickType.CLICK_TYPE_CARD || clickType == FlowCommonCardList.ClickType.CLICK_TYPE_QUICK_PLAY) {
                    viewModel.playRadio(index);//点击卡片或快速播放，播放电台
                }
            }

            @Override public void onCardCheckChanged(FlowCommonCardList.ClickType clickType, int index, boolean isBatchSelect) {

            }
        });
        getListData();
    }


    private void observeRadios() {
        // The observer is tied to the fragment's view lifecycle, so results stop arriving once
        // that view is destroyed.
        viewModel.radioLiveData.observe(presenter.getViewLifecycleOwner(), new Observer<FlowResult<List<FlowMusicRadio>>>() {
            // Retry resets the view between the click-tracking before and after calls, so the tap
            // is recorded around the reload.
            private void handleRetryClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                FlowMusicRadioListView.this.resetView();
                EventCollector.getInstance().onViewClicked(view);
            }

            @Override
            public void onChanged(FlowResult<List<FlowMusicRadio>> result) {
                // The tag name is reported for every result, before its success or error case is
                // handled.
                onLoadTagged(viewModel.getTagName());
                if (result.error != null) {
                    // The error page appears only when no radios are held; error 20008 is replaced
                    // by a RESULT_EMPTY exception whose message code is 32001, and other errors
                    // are shown as they are.
                    if (viewModel.getRadios().size() <= 0) {//空页面显示错误页的时候
                        // 无内容时按网络错误显示，以便重试
                        FlowBizErrorException exception = result.error.getErrorCode() == 20008 ?
                                new FlowBizErrorException( FlowBizServerErrorCode.RESULT_EMPTY, new FlowBizErrorMsg(FlowBizServerErrorCode.RESULT_EMPTY,32001,""))
                                :result.error;
                        showError(viewModel, exception, view -> handleRetryClick(view));
                    } else {
                        // When radios are already shown, error 20008 shows a toast and ends the
                        // list's loading state; any other error leaves the cards unchanged and
                        // shows nothing.
                        if(result.error.getErrorCode() == 20008){
                            ToastUtils2.showToast(ContextHolder2.getContext().getString(R.string.already_tail));
                            cardList.notifyLoadComplete();
                        }
                    }
                } else {
                    // Builds one card for each radio in result.data (the page just loaded),
                    // copying its id, title and cover in order.
                    List<FlowCommonCardList.CardItem> cardItems = new ArrayList<>();
                    for (FlowMusicRadio flowMusicRadio : result.data ) {
                        FlowCommonCardList.CardItem cardItem = new FlowCommonCardList.CardItem();
                        cardItem.contentId = flowMusicRadio.id;
                        cardItem.title = flowMusicRadio.title;
                        cardItem.coverUrl = flowMusicRadio.cover;
                        cardItems.add(cardItem);
                    }
                    cardList.setData(cardItems);
                }
            }
        });
    }

    @Override
    protected void getListData() {
        viewModel.loadRadios();
    }
}
