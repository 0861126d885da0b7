/*
 * Singleton that serializes request objects to JSON with Gson and sends them through the
 * Retrofit-generated BroadcastApi. The get methods return the raw Observable for the caller to
 * schedule and subscribe. The request methods hand the same calls to RequestUtils.sendRequest with
 * a callback and return its Disposable. A null province is sent as empty code and name strings.
 */
package com.tencent.wecarflow.broadcast.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.wecarflow.bean.ProvinceInfo;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.request.GetBroadcastsFirstPageRequest;
import com.tencent.wecarflow.request.GetBroadcastsSecondPageRequest;
import com.tencent.wecarflow.response.GetBroadcastProvinceListResponse;
import com.tencent.wecarflow.response.GetBroadcastsFirstPageResponse;
import com.tencent.wecarflow.response.GetBroadcastsSecondPageResponse;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BroadcastRepository {
    /**
     * Page size the contract uses both for paging a column's items and for computing how many
     * follow-up pages to fetch.
     */
    public static final int PAGE_SIZE = 200;

    /**
     * Uses the holder-class idiom: the instance is built when InstanceHolder is first touched
     * here, and JVM class initialisation makes that happen once.
     */
    public static BroadcastRepository getInstance() {
        return InstanceHolder.instance;
    }

    private BroadcastApi api;
    private Gson gson;

    public Observable<GetBroadcastProvinceListResponse> getProvinceList() {
        // The province list request reuses an empty first-page request object as its body.
        GetBroadcastsFirstPageRequest request = new GetBroadcastsFirstPageRequest();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(request));
        return api.fetchProvinceList(body);
    }

    public Observable<GetBroadcastsSecondPageResponse> getSecondPage(String cp, String column_id, ProvinceInfo provinceInfo,
                                                            int offset, int limit, int option, String from) {
        // Without province info, the request still carries the code and name fields, as empty
        // strings.
        GetBroadcastsSecondPageRequest request = provinceInfo != null ?
                new GetBroadcastsSecondPageRequest(cp, column_id, provinceInfo.getProvinceCode(), provinceInfo.getProvinceName(), offset, limit, option, from) :
                new GetBroadcastsSecondPageRequest(cp, column_id, "", "", offset, limit, option, from);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(request));
        return api.fetchSecondPage(body);
    }

    public Observable<GetBroadcastsSecondPageResponse> getSecondPageByProvince(String cp, String column_id,
                                                                      String province_code, String province_name,
                                                                      int offset, int limit, int option, String from) {
        ProvinceInfo info = null;
        // Province info is built only for a non-empty code, so a null or empty code drops the name
        // too and both go out empty.
        if (!TextUtils.isEmpty(province_code)) {
            info = new ProvinceInfo();
            info.setProvinceCode(province_code);
            info.setProvinceName(province_name);
        }
        return getSecondPage(cp, column_id, info, offset, limit, option, from);
    }

    /**
     * Unlike requestFirstPage, this returns the Observable unsubscribed, so the caller chooses its
     * schedulers.
     */
    public Observable<GetBroadcastsFirstPageResponse> getFirstPage() {
        GetBroadcastsFirstPageRequest request = new GetBroadcastsFirstPageRequest();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(request));
        return api.fetchFirstPage(body);
    }

    /**
     * 加载电台首页
     * @param callback 首页请求结果的回调
     */
    public Disposable requestFirstPage(final RequestCallback<GetBroadcastsFirstPageResponse> callback) {
        GetBroadcastsFirstPageRequest request = new GetBroadcastsFirstPageRequest();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(request));
        return RequestUtils.sendRequest(api.fetchFirstPage(body), callback);
    }

    /**
     * 请求一个电台的节目列表页面。
     * @param callback 请求结果的回调
     */
    public Disposable requestSecondPage(String cp, String columnId,
                                                ProvinceInfo provinceInfo, int offset, int limit, int option, String from,
                                                final RequestCallback<GetBroadcastsSecondPageResponse> callback) {
        // Builds the same body as getSecondPage but sends it through RequestUtils.sendRequest
        // together with the callback.
        GetBroadcastsSecondPageRequest request = provinceInfo != null ?
                new GetBroadcastsSecondPageRequest(cp, columnId, provinceInfo.getProvinceCode(), provinceInfo.getProvinceName(),
                        offset, limit, option, from) :
                new GetBroadcastsSecondPageRequest(cp, columnId, "", "",
                        offset, limit, option, from);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(request));

        return RequestUtils.sendRequest(api.fetchSecondPage(body), callback);
    }

    /**
     * The constructor is private so instances come only from InstanceHolder; the API proxy is
     * created from the shared TaaNetworkProxy Retrofit instance.
     */
    private BroadcastRepository() {
        LogUtils.info("OnlineBroadcastRepository", "BroadcastNetworkProxy constructor");
        gson = new Gson();
        api = TaaNetworkProxy.getInstance().getRetrofit().create(BroadcastApi.class);
    }

    private static class InstanceHolder {
        private static BroadcastRepository instance = new BroadcastRepository();
    }

}
