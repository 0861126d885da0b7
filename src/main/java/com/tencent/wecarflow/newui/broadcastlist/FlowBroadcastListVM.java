/*
 * Pages through broadcast lists from three sources (local province, a chosen province and the
 * top-rank list) and publishes the results through resultLiveData. All three loaders share one
 * offset and one accumulated broadcastList, so a caller should stick to one source between
 * refreshes. On success, onBroadcastsLoaded advances the offset by the page size and marks the
 * first page as a refresh. On failure, BizErrorHandler gets a retry callback that runs the same
 * loader again; if the handler returns false, a toast shows the server message. Either way
 * observers receive the accumulated list with the error. Every subscription is added to
 * mCompositeDisposable.
 */
package com.tencent.wecarflow.newui.broadcastlist;

import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bean.ProvinceInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastListInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowBroadcastContent;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class FlowBroadcastListVM extends FlowBaseViewModel {

    /**
     * On success this carries only the new page. On an error, an empty page or clearBroadcasts, it
     * carries the whole accumulated list.
     */
    public final MutableLiveData<FlowResult<List<? extends FlowBroadcastInfo>>> resultLiveData =
            new MutableLiveData<>();
    // 数据集
    private final List<FlowBroadcastInfo> broadcastList = new ArrayList<>();
    public String requestId = "";
    /**
     * province and requestKey are read only by loadProvinceBroadcasts, at the moment it is called.
     */
    public ProvinceInfo province = new ProvinceInfo();
    public String requestKey = "";
    public String requestExtra = "";
    // 当前从此offset的位置开始加载更多列表
    private int offset = 0;

    /**
     * A null or empty page is reported as error 20008 together with the accumulated list. Because
     * the offset is unchanged, the next load asks for the same position again.
     */
    private void onBroadcastsLoaded(FlowBroadcastListInfo result) {
        if (result.list == null || result.list.isEmpty()) {
            FlowBizErrorException bizError = new FlowBizErrorException(
                    20008, new FlowBizErrorMsg(20008,
                            20008, ""));
            resultLiveData.setValue(new FlowResult<>(broadcastList, bizError));
            return;
        }
        // The refresh flag is taken before the offset moves. For example, a first page of 20 gives
        // isRefresh true and offset 20, and the next page of 20 gives isRefresh false and offset
        // 40.
        boolean isRefresh = (offset == 0);
        offset += result.list.size();
        broadcastList.addAll(result.list);
        // Only the new page is sent, so observers are expected to append it unless isRefresh is
        // set.
        resultLiveData.setValue(new FlowResult<>(result.list, null, isRefresh));
    }

    /**
     * Returns the internal list itself, which later loads keep appending to.
     */
    public List<FlowBroadcastInfo> getBroadcastList() {
        return broadcastList;
    }

    /**
     * Requests the page at the current shared offset.
     */
    public void loadLocalProvinceBroadcasts() {
        Disposable disposable = FlowBroadcastContent.getLocalProvinceBroadcasts(offset)
                .subscribe(new FlowConsumer<FlowBroadcastListInfo>() {
                    @Override
                    public void onSuccess(FlowBroadcastListInfo result) throws Exception {
                        // 网络请求成功，更新UI
                        onBroadcastsLoaded(result);
                    }
                }, new FlowErrorConsumer() {
                    // retry is handed to BizErrorHandler as a method reference and calls this
                    // loader again, using the offset at the time of the retry.
                    private Disposable reload() {
                        FlowBroadcastListVM.this.loadLocalProvinceBroadcasts();
                        return null;
                    }

                    @Override
                    public void onError(FlowBizErrorException bizError) {
                        LogUtils.error("FlowBroadcastListVM", "getTopRankList onRequestError errorCode: " + bizError.getErrorCode());
                        if (!BizErrorHandler.handleBizErrorWithCallback(bizError,
                                this::retry, LoginFrom.LOGIN_PODCAST_RADIO_TAB_CONTENT)) {
                            ToastUtils2.showToast(BizErrorConverter.toServerMessage(bizError).getToastMsg());
                        }
                        // 网络请求失败，更新UI
                        resultLiveData.setValue(new FlowResult<>(broadcastList, bizError));
                    }

                    public Disposable retry() {
                        reload();
                        return null;
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Uses the PROVINCE module type with the current province code, province name and requestKey.
     */
    public void loadProvinceBroadcasts() {
        Disposable disposable =
                FlowBroadcastContent.getProvinceBroadcasts(FlowBroadcastEnum.ModuleType.PROVINCE,
                        province.getProvinceCode(),
                        province.getProvinceName(), offset, requestKey)
                        .subscribe(new FlowConsumer<FlowBroadcastListInfo>() {
                            @Override
                            public void onSuccess(FlowBroadcastListInfo result) throws Exception {
                                // 网络请求成功，更新UI
                                onBroadcastsLoaded(result);
                            }
                        }, new FlowErrorConsumer() {
                            private Disposable reload() {
                                FlowBroadcastListVM.this.loadProvinceBroadcasts();
                                return null;
                            }

                            @Override
                            public void onError(FlowBizErrorException bizError) {
                                LogUtils.error("FlowBroadcastListVM", "getTopRankList onRequestError errorCode: " + bizError.getErrorCode());
                                if (!BizErrorHandler.handleBizErrorWithCallback(bizError,
                                        this::retry, LoginFrom.LOGIN_PODCAST_RADIO_TAB_CONTENT)) {
                                    ToastUtils2.showToast(BizErrorConverter.toServerMessage(bizError).getToastMsg());
                                }
                                // 网络请求失败，更新UI
                                resultLiveData.setValue(new FlowResult<>(broadcastList, bizError));
                            }

                            public Disposable retry() {
                                reload();
                                return null;
                            }
                        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Requests the top-rank list from the current shared offset.
     */
    public void loadTopRankBroadcasts() {
        Disposable disposable = FlowBroadcastContent.getBroadcastTopRankList(offset)
                .subscribe(new FlowConsumer<FlowBroadcastListInfo>() {
                    @Override
                    public void onSuccess(FlowBroadcastListInfo result) throws Exception {
                        // 网络请求成功，更新UI
                        onBroadcastsLoaded(result);
                    }
                }, new FlowErrorConsumer() {
                    private Disposable reload() {
                        FlowBroadcastListVM.this.loadTopRankBroadcasts();
                        return null;
                    }

                    @Override
                    public void onError(FlowBizErrorException bizError) {
                        LogUtils.error("FlowBroadcastListVM", "getTopRankList onRequestError errorCode: " + bizError.getErrorCode());
                        if (!BizErrorHandler.handleBizErrorWithCallback(bizError,
                                this::retry, LoginFrom.LOGIN_PODCAST_RADIO_TAB_CONTENT)) {
                            ToastUtils2.showToast(BizErrorConverter.toServerMessage(bizError).getToastMsg());
                        }
                        // 网络请求失败，更新UI
                        resultLiveData.setValue(new FlowResult<>(broadcastList, bizError));
                    }

                    public Disposable retry() {
                        reload();
                        return null;
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Publishes the accumulated list again, flagged as a refresh. broadcastList and offset are
     * left unchanged.
     */
    public void clearBroadcasts() {
        resultLiveData.setValue(new FlowResult<>(broadcastList, null, true));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
