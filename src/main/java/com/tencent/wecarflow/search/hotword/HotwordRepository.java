/*
 * Builds and sends the hot-word request. Each call serializes a new default HotwordRequestBean to
 * JSON and posts it through the Retrofit service. That service is created once, from the shared
 * Retrofit of TaaNetworkProxy, when the singleton is first built.
 */
package com.tencent.wecarflow.search.hotword;

import com.google.gson.Gson;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.request.HotwordRequestBean;
import com.tencent.wecarflow.response.HotwordResponse;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HotwordRepository {
  private final Gson gson = new Gson();
  private final HotwordApi hotwordApi = TaaNetworkProxy.getInstance().getRetrofit()
      .create(HotwordApi.class);

  public static HotwordRepository getInstance() {
    return InstanceHolder.instance;
  }

  public Observable<HotwordResponse> requestHotwords() {
    HotwordRequestBean requestBean = new HotwordRequestBean();
    RequestBody body = RequestBody
        .create(MediaType.parse("application/json"), gson.toJson(requestBean));
    // Retrofit's Rx observables are cold, so nothing is sent until the result is subscribed.
    return hotwordApi.fetchHotwords(body);
  }

  private HotwordRepository() {

  }

  private static class InstanceHolder {

    private static final HotwordRepository instance = new HotwordRepository();
  }
}
