/*
 * Sends the open page info request as a JSON POST. The user id and display type go into an
 * OpenPageInfoRequestBean, which Gson serializes. The Retrofit interface, made from the shared
 * network proxy, posts the result to getopenpageinfo. Nothing is sent until the caller subscribes
 * to the returned Observable.
 */
package app.core.base.feature.request;

import com.google.gson.Gson;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.request.OpenPageInfoRequestBean;
import com.tencent.wecarflow.response.OpenPageInfoResponseBean;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Builds the request for the splash (open page) resources of a display type.
 */
public class OpenPageRequestBuilder {

    interface OpenPageApi {
        @POST("getopenpageinfo")
        Observable<OpenPageInfoResponseBean> getOpenPageInfo(@Body RequestBody body);
    }

    private final Gson gson = new Gson();
    private OpenPageApi api;

    /**
     * Holder idiom: the single instance is created when getInstance first touches this class.
     */
    private static class InstanceHolder {
        private static final OpenPageRequestBuilder INSTANCE = new OpenPageRequestBuilder();
    }

    public static OpenPageRequestBuilder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private OpenPageRequestBuilder() {
    }

    public Observable<OpenPageInfoResponseBean> buildRequest(String userId, int displayType) {
        // The Retrofit service is created on the first request and reused after that, so the
        // proxy's Retrofit only has to exist by then.
        if (api == null) {
            api = TaaNetworkProxy.getInstance().getRetrofit().create(OpenPageApi.class);
        }
        String json = gson.toJson(new OpenPageInfoRequestBean(userId, displayType));
        return api.getOpenPageInfo(RequestBody.create(MediaType.parse("application/json"), json));
    }
}
