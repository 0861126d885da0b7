/*
 * Loads the hot singers for a chosen area and type, plus the lists of areas and types to choose
 * from, and publishes each outcome as a FlowResult on its own LiveData. Both loads subscribe to
 * FlowMusicContent and add their Disposable to the base class's mCompositeDisposable. Success with
 * empty data and failure are both published as a result that carries an exception, so observers
 * have to check the error and not rely on the value alone.
 */
package com.tencent.wecarflow.newui.hotsinger;

import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerList;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerTypeList;
import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * 热门歌手页面的ViewModel
 *
 */

public class FlowHotSingerVM extends FlowBaseViewModel {
    /**
     * Holds the singers on success, or an empty list with an exception when loading failed or
     * returned nothing.
     */
    public MutableLiveData<FlowResult<List<FlowSingerInfo>>> singerListLiveData = new MutableLiveData<>();
    /**
     * Pair of the area list (first) and the type list (second); on any error both members are
     * null.
     */
    public MutableLiveData<FlowResult<Pair<List<FlowTypeInfo>, List<FlowTypeInfo>>>>
            singerTypeListLiveData = new MutableLiveData<>();

    /**
     * Current filter selection. Both must be set before loadSingers, which reads their ids.
     */
    public FlowTypeInfo areaInfo;
    public FlowTypeInfo typeInfo;

    public void loadSingers() {
        Disposable disposable = FlowMusicContent.getSingerList(areaInfo.id,typeInfo.id).subscribe(
                new FlowConsumer<FlowSingerList>() {
                    @Override
                    public void onSuccess(FlowSingerList flowSingerList) throws Exception {
                        if (flowSingerList.list!=null && !flowSingerList.list.isEmpty()){
                            // LiveData.setValue is allowed only on the main thread, so these
                            // callbacks have to be delivered there.
                            singerListLiveData.setValue(new FlowResult<>(flowSingerList.list,null));
                        }else {
                            // An empty or null list is published as a FlowBizErrorException, built
                            // with the same constants as in loadSingerTypes, alongside an empty
                            // list. Observers then handle "no singers" the same way as a failed
                            // request.
                            FlowBizErrorException exception = new FlowBizErrorException(
                                    3,
                                    new FlowBizErrorMsg(3,2, ""));
                            FlowResult<List<FlowSingerInfo>> result = new FlowResult<>(new ArrayList<>(),exception);
                            singerListLiveData.setValue(result);
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        FlowResult<List<FlowSingerInfo>> result = new FlowResult<>(new ArrayList<>(),e);
                        singerListLiveData.setValue(result);
                    }
                });
        // Added to the base composite so that this subscription is disposed together with the
        // others.
        mCompositeDisposable.add(disposable);
    }

    public void loadSingerTypes() {
        Disposable disposable = FlowMusicContent.getSingerTypeList().subscribe(
                new FlowConsumer<FlowSingerTypeList>() {
                    @Override
                    public void onSuccess(FlowSingerTypeList flowSingerTypeList) throws Exception {
                        // The area list and the type list must both be non-null and non-empty. If
                        // either is missing, the result is an error with a Pair of two nulls,
                        // never a partial pair.
                        if (flowSingerTypeList.areaList!=null && !flowSingerTypeList.areaList
                                .isEmpty() && flowSingerTypeList.typeList!=null
                                && !flowSingerTypeList.typeList.isEmpty()){
                            if (flowSingerTypeList.areaList!=null && flowSingerTypeList.typeList!= null){
                                FlowResult<Pair<List<FlowTypeInfo>, List<FlowTypeInfo>>> result = new FlowResult<>(
                                        new Pair<>(flowSingerTypeList.areaList,flowSingerTypeList.typeList),null
                                );
                                singerTypeListLiveData.setValue(result);
                            }
                        }else {
                            FlowBizErrorException exception = new FlowBizErrorException(
                                    3,
                                    new FlowBizErrorMsg(3,2, ""));
                            FlowResult<Pair<List<FlowTypeInfo>, List<FlowTypeInfo>>> result =
                                    new FlowResult<>(new Pair<>(null, null), exception);
                            singerTypeListLiveData.setValue(result);
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        FlowResult<Pair<List<FlowTypeInfo>, List<FlowTypeInfo>>> result = new FlowResult<>(
                                new Pair<>(null,null),e);
                        singerTypeListLiveData.setValue(result);
                    }
                });

        // Only a non-null Disposable is added to the composite.
        if (disposable !=null){
            mCompositeDisposable.add(disposable);
        }

    }

}
