/*
 * Fetches the recommended-broadcast response and turns it into ordered tab sections posted to the
 * items LiveData. loadRecommend subscribes to the fetch and keeps its Disposable in
 * mCompositeDisposable. Success goes through buildItems, and an error posts a FlowResult with null
 * data and that error.
 */
package com.tencent.wecarflow.newui.broadcasttab;

import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bizsdk.bean.FlowProvinceListInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowRecommendBroadcastInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowBroadcastContent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FlowBroadcastTabPageVM extends FlowBaseViewModel {
    public MutableLiveData<FlowResult<List<FlowBroadcastItem>>> items = new MutableLiveData<>();

    /**
     * A null response posts nothing, so observers keep the previous value. Otherwise sections are
     * added in the order TOP_LIST, BORADCAST_LIST, PROVINCE_LIST, each only if its part is
     * non-null. For example, a response with only local and province parts posts two items; with
     * none, an empty list is still posted.
     */
    private void buildItems(FlowRecommendBroadcastInfo resp) throws Exception {
        if (resp == null) {
            return;
        }
        List<FlowBroadcastItem> data = new ArrayList<>();
        if (resp.topRankListInfo != null) {
            FlowBroadcastItem topListItem = new FlowBroadcastItem();
            // The response's list reference is assigned directly, replacing the initializer's
            // empty list, so a null list in the response leaves broadcastList null.
            topListItem.broadcastList = resp.topRankListInfo.list;
            topListItem.listBaseInfo = resp.topRankListInfo.listInfo;
            topListItem.viewType = FlowBroadcastItem.ItemViewType.TOP_LIST;
            data.add(topListItem);
        }
        if (resp.localBroadcastInfo != null) {
            FlowBroadcastItem localBroadcastList = new FlowBroadcastItem();
            localBroadcastList.broadcastList = resp.localBroadcastInfo.list;
            localBroadcastList.listBaseInfo = resp.localBroadcastInfo.listInfo;
            localBroadcastList.viewType = FlowBroadcastItem.ItemViewType.BORADCAST_LIST;
            data.add(localBroadcastList);
        }
        if (resp.provinceListInfo != null) {
            FlowBroadcastItem item = new FlowBroadcastItem();
            FlowProvinceListInfo provinceListInfo = resp.provinceListInfo;
            item.provinceList = provinceListInfo.provinceList;
            item.listBaseInfo = provinceListInfo.listInfo;
            item.viewType = FlowBroadcastItem.ItemViewType.PROVINCE_LIST;
            data.add(item);
        }
        // LiveData.setValue must run on the main thread, so this depends on the recommend stream
        // delivering there.
        items.setValue(new FlowResult<>(data, null));
    }

    public void loadRecommend() {
        Disposable disposable = FlowBroadcastContent.getRecommendBroadcast().subscribe((resp) -> {
            buildItems(resp);
        }, new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException error) {
                items.setValue(new FlowResult<>(null, error));
            }
        });
        // The subscription is kept in the base class's composite container so it can be disposed
        // along with the others.
        mCompositeDisposable.add(disposable);
    }
}
