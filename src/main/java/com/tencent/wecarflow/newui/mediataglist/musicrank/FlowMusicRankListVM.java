/*
 * Loads the rank lists of one music rank category from FlowMusicContent and publishes them through
 * rankLiveData. Every item received is also kept in a list that later click handling indexes by
 * position. The view calls loadRankList, observes rankLiveData, and passes card positions to
 * openDetail or quickPlayItem, which read that same list. Successful loads append to the list,
 * while empty results and errors re-post its current contents together with an error.
 */
package com.tencent.wecarflow.newui.mediataglist.musicrank;

import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowTopRankItemInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowTopRankList;
import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowMusicRankListVM extends FlowBaseViewModel {

    /**
     * Holds the rank items from successful loads. openDetail and quickPlayItem index into it by
     * position, and the view reads its size to choose between an error page and a toast.
     */
    private final List<FlowTopRankItemInfo> items = new ArrayList<>();
    private FlowTypeInfo typeInfo;

    public final MutableLiveData<FlowResult<List<FlowTopRankItemInfo>>> rankLiveData = new MutableLiveData<>();

    public FlowMusicRankListVM(FlowTypeInfo info) {
        typeInfo = info;
        // mTagName is inherited from the base class, and the view reads it back through getTagName
        // whenever a result arrives.
        mTagName = typeInfo.title;
    }

    public List<FlowTopRankItemInfo> getItems() {
        return items;
    }

    public void loadRankList() {
        if (typeInfo == null) {
            LogUtils.error("FlowMusicRankListVM", "getMusicRankInfoListByTag tag is null!");
            return;
        }

        // Nothing here checks for items that are already loaded, so every successful call appends
        // its results to items.
        Disposable disposable = FlowMusicContent.getTopRankList(typeInfo.id).subscribe(
                new FlowConsumer<FlowTopRankList>() {
                    @Override
                    public void onSuccess(FlowTopRankList list) throws Exception {
                        if (list.itemList == null || list.itemList.isEmpty()) {
                            // An empty or missing list is reported as an error with code 2,
                            // carrying the current items; the view remaps only code 20008, so this
                            // error reaches showError unchanged.
                            FlowBizErrorException ex = new FlowBizErrorException(2, new FlowBizErrorMsg(2, 2, ""));
                            rankLiveData.setValue(new FlowResult<>(items, ex));
                        } else {
                            items.addAll(list.itemList);
                            // Only the new results are posted as data, while items keeps the
                            // running total.
                            rankLiveData.setValue(new FlowResult<>(list.itemList, null));
                        }
                    }
                },
                new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException error) {
                        // The server message is toasted here, and the view may also show an error
                        // page when no items are loaded yet.
                        ToastUtils2.showToast(BizErrorConverter.toServerMessage(error).getToastMsg());
                        rankLiveData.setValue(new FlowResult<>(items, error));
                    }
                }
        );
        mCompositeDisposable.add(disposable);
    }


    public void openDetail(int position) {
        try {
            // A position outside the list throws IndexOutOfBoundsException, which is caught below
            // and only logged.
            FlowTopRankItemInfo itemInfo = items.get(position);
            if (itemInfo != null) {
                Map<String, Object> bundle = new HashMap<>();
                // The detail route receives the album id, source info, title and cover of the
                // clicked rank list.
                bundle.put("albumId", itemInfo.basicInfo.id.getId());
                bundle.put("sourceInfo", itemInfo.basicInfo.id.getSourceInfo());
                bundle.put("title", itemInfo.basicInfo.title);
                bundle.put("image", itemInfo.basicInfo.cover);
                FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_toplist", bundle);
            }
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error("FlowMusicRankListVM", "Click a item not exist.");
        }
    }

    public void quickPlayItem(int position) {
        try {
            FlowTopRankItemInfo itemInfo = items.get(position);
            if (itemInfo != null) {
                quickPlay(FlowBeanUtils.buildTopRankQuickPlayBean(itemInfo), null);
            }
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error("FlowMusicRankListVM", "Click a item not exist.");
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
