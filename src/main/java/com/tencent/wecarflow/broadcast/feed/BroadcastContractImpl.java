/*
 * Implements the broadcast contract on top of BroadcastRepository and passes results and errors to
 * the caller's callbacks. The first-page and single secondary-page requests only forward.
 * getBroadcastAll fetches one page, and when the server reports more items, it requests every
 * remaining page in parallel on the shared fixed thread pool. It then zips those pages into
 * MergePagesFunction, which folds them into the first response. Each public method returns the
 * Disposable so the caller can cancel.
 */
package com.tencent.wecarflow.broadcast.feed;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.ProvinceInfo;
import com.tencent.wecarflow.broadcast.v3.interfaces.IBroadcastContractV3;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.broadcast.network.BroadcastRepository;
import com.tencent.wecarflow.response.GetBroadcastsFirstPageResponse;
import com.tencent.wecarflow.response.GetBroadcastsSecondPageResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class  BroadcastContractImpl implements IBroadcastContractV3 {

    /**
     * 拉取剩余的所有子页面数据。
     */
    private Observable<GetBroadcastsSecondPageResponse> fetchRemainingPages(GetBroadcastsSecondPageResponse response,
                                                                   final String cp, final String columnId,
                                                                   final ProvinceInfo provinceInfo, final String from, final int offset,
                                                                   final int option) {
        // Counts the pages still needed from the given offset and rounds up so a partial last page
        // is fetched. For example, total 650 and offset 200 give ceil(450 / 200) = 3 pages,
        // requested at offsets 200, 400 and 600.
        int pageCount = (int) Math.ceil((response.getTotal() - offset) * 1.0 / BroadcastRepository.PAGE_SIZE);
        List<Observable<GetBroadcastsSecondPageResponse>> responses = new ArrayList<>();
        final int pageSize = BroadcastRepository.PAGE_SIZE;
        for (int i = 0; i < pageCount; i++) {
            // Each request asks for a full PAGE_SIZE even for the last page, and the server
            // decides how many items that page returns.
            final int finalOffset = offset + i * pageSize;
            // 这里需要手动把请求放到线程池中
            responses.add(BroadcastRepository.getInstance().getSecondPage(cp, columnId, provinceInfo, finalOffset, pageSize, option, from)
                    .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool)));
        }

        // Zip waits for one result from every page request before merging, so the chain emits
        // once, and it fails through onError if any single page fails.
        return Observable.zip(responses, new MergePagesFunction(response));
    }

    /**
     * The first page is requested from the caller's offset on the thread pool and observed on the
     * main thread, so the flatMap decision below runs there.
     */
    @Override
    public Disposable getBroadcastAll(final String cp, final String columnId,
                                              final ProvinceInfo provinceInfo, final int offset, final int option,
                                              final String from,
                                              final BroadcastsSecondCallback callback) {
        return RequestUtils.sendRequest(
                BroadcastRepository.getInstance().getSecondPage(cp, columnId, provinceInfo, offset, BroadcastRepository.PAGE_SIZE, option, from)
                        .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new Function<GetBroadcastsSecondPageResponse, ObservableSource<GetBroadcastsSecondPageResponse>>() {
                            @Override
                            public ObservableSource<GetBroadcastsSecondPageResponse> apply(@NonNull GetBroadcastsSecondPageResponse response) throws Exception {
                                List<BroadcastFeedItem> broadcastList =
                                        response.getBroadcastList();
                                int total = response.getTotal();
                                // Stops when the server reports nothing, sends no list, or this
                                // page already reaches the total, e.g. offset 0 with 200 items and
                                // total 150. A non-null list here also guarantees
                                // MergePagesFunction has a list to append to.
                                if (total == 0 || broadcastList == null || offset + broadcastList.size() >= total) {
                                    return Observable.create(emitter -> emitter.onNext(response));
                                }

                                // The follow-up fetch starts where this page ended, so offset 0
                                // with 200 items continues at 200.
                                return fetchRemainingPages(response, cp, columnId, provinceInfo, from, offset + broadcastList.size(), option);
                            }
                        }), new RequestCallback<GetBroadcastsSecondPageResponse>() {
            @Override
            public void onResult(@NonNull GetBroadcastsSecondPageResponse response) {
                callback.onBroadcastsSecondRequestSuccess(response);
            }

            @Override
            public void onError(@NonNull ServerErrorMessage message) {
                // Errors reach the callback as the message's code with a fixed -1 and false, the
                // same shape used by the other two request methods.
                callback.onRequestError(message.getCode(), -1, message, false);
            }
        }
        );
    }

    /**
     * Delegates to the repository's callback-based first-page request and adapts its two outcomes
     * to the main-load callback.
     */
    @Override
    public Disposable requestBroadcastsFirstPage(final BroadcastsMainLoadCallback callback) {
        return BroadcastRepository.getInstance().requestFirstPage(new RequestCallback<GetBroadcastsFirstPageResponse>() {
            @Override
            public void onResult(GetBroadcastsFirstPageResponse response) {
                callback.onMainLoadRequestSuccess(response);
            }

            @Override
            public void onError(ServerErrorMessage message) {
                callback.onRequestError(message.getCode(), -1, message, false);
            }
        });
    }

    /**
     * Fetches only the one page at the caller's offset and limit, without the page merging done by
     * getBroadcastAll.
     */
    @Override
    public Disposable requestBroadcastsSecondaryPage(String cp, String columnId,
                                                             ProvinceInfo provinceInfo, int offset, int limit, int option, String from,
                                                             final BroadcastsSecondCallback callback) {
        return BroadcastRepository.getInstance().requestSecondPage(cp, columnId, provinceInfo, offset, limit, option, from, new RequestCallback<GetBroadcastsSecondPageResponse>() {
            @Override
            public void onResult(GetBroadcastsSecondPageResponse response) {
                callback.onBroadcastsSecondRequestSuccess(response);
            }

            @Override
            public void onError(ServerErrorMessage message) {
                callback.onRequestError(message.getCode(), -1, message, false);
            }
        });
    }

    @Override
    public String getVersion() {
        return null;
    }
}
