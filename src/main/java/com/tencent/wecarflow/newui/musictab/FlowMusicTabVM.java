/*
 * Loads music recommendations through FlowMusicContent and publishes each success or failure as a
 * FlowResult on recommendLiveData for the fragment to observe. Each subscription is added to the
 * inherited mCompositeDisposable. resetRecommendObserver replaces the LiveData, so observers must
 * attach after calling it.
 */
package com.tencent.wecarflow.newui.musictab;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRecommendListV2;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;

import io.reactivex.disposables.Disposable;

public class FlowMusicTabVM extends FlowBaseViewModel {

    public MutableLiveData<FlowResult<FlowMusicRecommendListV2>> recommendLiveData = new MutableLiveData<>();

    public void loadRecommendData() {
        // Every call starts a new CONTENT_TYPE_ALL request. When calls overlap, each posts its own
        // result and the last one set stays.
        Disposable disposable = FlowMusicContent.getMusicRecommendDataV2(
                FlowMusicContent.MusicRecommendInputParamsV2.CONTENT_TYPE_ALL)
                .subscribe(new FlowConsumer<FlowMusicRecommendListV2>() {
                    @Override
                    public void onSuccess(FlowMusicRecommendListV2 flowMusicRecommendList) throws Exception {
                        // setValue is used here, and LiveData allows that only on the main thread.
                        recommendLiveData.setValue(new FlowResult<FlowMusicRecommendListV2>(flowMusicRecommendList, null));
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException error) {
                        // The error path sends null data with the exception, and observers branch
                        // on error being non-null.
                        recommendLiveData.setValue(new FlowResult<FlowMusicRecommendListV2>(null, error));
                    }
                });

        mCompositeDisposable.add(disposable);

    }


    public void resetRecommendObserver(LifecycleOwner lifecycleOwner) {
        // Removes only this owner's observers from the old instance, then replaces the field.
        // Anything else still holding or observing the old object gets no further results.
        if (recommendLiveData != null) {
            recommendLiveData.removeObservers(lifecycleOwner);
        }

        recommendLiveData = new MutableLiveData<>();
    }

}
