/*
 * Builds and sends the podcast content requests over the shared Retrofit client. Each fetch method
 * wraps its arguments in a request object and serializes it to JSON with one shared Gson. It then
 * posts it through the matching PodcastService call and returns the Observable without
 * subscribing. Each load method passes that Observable and a RequestCallback to
 * RequestUtils.sendRequest and returns the resulting Disposable. The home-page module, first-page
 * module and podcast-tag fetches have no load counterpart, so their callers must subscribe
 * themselves. One instance is held lazily in the nested Holder class.
 */
package com.tencent.wecarflow.podcast.network;

import com.google.gson.Gson;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.request.GetBookListByTagRequest;
import com.tencent.wecarflow.request.GetMorePodcastRadioTagRequest;
import com.tencent.wecarflow.request.GetPodcastBookTagRequest;
import com.tencent.wecarflow.request.GetPodcastFirstPageRequest;
import com.tencent.wecarflow.request.GetPodcastRadioTagRequest;
import com.tencent.wecarflow.request.GetRadioAlbumByTagRequest;
import com.tencent.wecarflow.response.GetMorePodcastRadioTagResponse;
import com.tencent.wecarflow.response.GetPodcastBookListByTagResponse;
import com.tencent.wecarflow.response.GetPodcastBookTagResponse;
import com.tencent.wecarflow.response.GetPodcastFirstPageModuleRequest;
import com.tencent.wecarflow.response.GetPodcastFirstPageModuleResponse;
import com.tencent.wecarflow.response.GetPodcastFirstPageResponse;
import com.tencent.wecarflow.response.GetPodcastHomePageModuleResponse;
import com.tencent.wecarflow.response.GetPodcastRadioTagResponse;
import com.tencent.wecarflow.response.GetPodcastTagsRequest;
import com.tencent.wecarflow.response.GetPodcastTagsResponse;
import com.tencent.wecarflow.response.GetRadioAlbumByTagResponse;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PodcastRequester {

  /**
   * Used only to serialize request objects; shared by every fetch method.
   */
  private Gson gson = new Gson();
  /**
   * Created while the singleton is constructed, so the first getInstance call needs
   * TaaNetworkProxy to already hold a usable Retrofit.
   */
  private PodcastService service = TaaNetworkProxy.getInstance()
    .getRetrofit().create(PodcastService.class);

  /**
   * The Holder's static field is set during class initialization, which the JVM runs once, so
   * concurrent first calls still get a single instance.
   */
  public static PodcastRequester getInstance() {
    return PodcastRequester.Holder.instance;
  }

  /**
   * Private so that Holder is the only place an instance is created.
   */
  private PodcastRequester() {
  }

  /**
   * Retrofit's RxJava Observable is cold, so the POST is sent only when something subscribes, and
   * once again for each further subscriber.
   */
  public Observable<GetPodcastBookTagResponse> fetchBookTags(String firstTagId, String secondTagId) {
    GetPodcastBookTagRequest request = new GetPodcastBookTagRequest(firstTagId, secondTagId);
    String jsonStr = gson.toJson(request);
    // OkHttp encodes the string as UTF-8 because the media type names no charset; the same holds
    // for every body built in this class.
    RequestBody aesBody = RequestBody.create(MediaType.parse("application/json"), jsonStr);
    return service.fetchPodcastBookTag(aesBody);
  }

  public Disposable loadBookTags(String firstTagId, String secondTagId, RequestCallback<GetPodcastBookTagResponse> callback) {
    return RequestUtils.sendRequest(fetchBookTags(firstTagId, secondTagId), callback);
  }

  /**
   * offset and limit are copied into the request as given, with no range check.
   */
  public Observable<GetPodcastBookListByTagResponse> fetchBookListByTag(String firstTagId,
      String secondTagId, int offset, int limit) {
    GetBookListByTagRequest request = new GetBookListByTagRequest(firstTagId, secondTagId, offset, limit);
    String jsonStr = gson.toJson(request);
    RequestBody aesBody = RequestBody.create(MediaType.parse("application/json"), jsonStr);
    return service.fetchBookListByTagRemote(aesBody);
  }

  public Disposable loadBookListByTag(String firstTagId,
      String secondTagId, int offset, int limit, RequestCallback<GetPodcastBookListByTagResponse> callback) {
    return RequestUtils.sendRequest(fetchBookListByTag(firstTagId, secondTagId,
        offset, limit), callback);
  }

  /**
   * Only the first tab id goes into the request, unlike fetchRadioTags, which also sends a second
   * id.
   */
  public Observable<GetMorePodcastRadioTagResponse> fetchMoreRadioTags(String firstTabId) {
    GetMorePodcastRadioTagRequest request = new GetMorePodcastRadioTagRequest(firstTabId);
    String jsonStr = gson.toJson(request);
    RequestBody aesBody = RequestBody.create(MediaType.parse("application/json"), jsonStr);
    return service.fetchMoreRadioTagRemote(aesBody);
  }

  public Disposable loadMoreRadioTags(String firstTabId, RequestCallback<GetMorePodcastRadioTagResponse> callback) {
    return RequestUtils.sendRequest(fetchMoreRadioTags(firstTabId), callback);
  }

  /**
   * Uses the same GetPodcastFirstPageModuleRequest type as fetchFirstPageModule, but posts to the
   * home-page module endpoint and expects its own response type.
   */
  public Observable<GetPodcastHomePageModuleResponse> fetchHomePageModule(String tagId) {
    GetPodcastFirstPageModuleRequest request =
        new GetPodcastFirstPageModuleRequest(tagId);
    String jsonStr = gson.toJson(request);
    RequestBody aesBody = RequestBody.create(MediaType.parse("application/json"), jsonStr);
    return service.fetchHomePageModuleRemote(aesBody);
  }

  /**
   * The request is built from no arguments, so every call posts an identical body.
   */
  public Observable<GetPodcastFirstPageResponse> fetchFirstPage() {
    GetPodcastFirstPageRequest request = new GetPodcastFirstPageRequest();
    String jsonStr = gson.toJson(request);
    RequestBody aesBody = RequestBody.create(MediaType.parse("application/json"), jsonStr);
    return service.fetchFirstPageRemote(aesBody);
  }

  /**
   * Repeats the body construction of fetchFirstPage inline instead of calling it; both post to the
   * same endpoint, so any change to the first-page request has to be made in both places.
   */
  public Disposable loadFirstPage(RequestCallback<GetPodcastFirstPageResponse> callback) {
    GetPodcastFirstPageRequest request = new GetPodcastFirstPageRequest();
    String jsonStr = gson.toJson(request);
    RequestBody aesBody = RequestBody.create(MediaType.parse("application/json"), jsonStr);
    return RequestUtils.sendRequest(service.fetchFirstPageRemote(aesBody), callback);
  }

  /**
   * Posts the module id to the first-page module endpoint; fetchHomePageModule sends the same
   * request type to a different endpoint.
   */
  public Observable<GetPodcastFirstPageModuleResponse> fetchFirstPageModule(
      String moduleID) {
    GetPodcastFirstPageModuleRequest request =
        new GetPodcastFirstPageModuleRequest(moduleID);
    String jsonStr = gson.toJson(request);
    RequestBody aesBody = RequestBody.create(MediaType.parse("application/json"), jsonStr);
    return service.fetchFirstPageModuleRemote(aesBody);
  }

  /**
   * Both tag ids go into one request object; like the other fetches, nothing is sent until the
   * Observable is subscribed.
   */
  public Observable<GetPodcastRadioTagResponse> fetchRadioTags(String firstTagId, String secondTagId) {
    GetPodcastRadioTagRequest request = new GetPodcastRadioTagRequest(firstTagId, secondTagId);
    String jsonStr = gson.toJson(request);
    RequestBody aesBody = RequestBody.create(MediaType.parse("application/json"), jsonStr);
    return service.fetchPodcastRadioTag(aesBody);
  }

  public Disposable loadRadioTags(String firstTagId,
      String secondTagId, RequestCallback<GetPodcastRadioTagResponse> callback) {
    return RequestUtils.sendRequest(fetchRadioTags(firstTagId, secondTagId), callback);
  }

  /**
   * offset and limit pass into the request object unchanged, as in fetchBookListByTag.
   */
  public Observable<GetRadioAlbumByTagResponse> fetchRadioAlbumsByTag(String firstTagId, String secondTagId, int offset, int limit) {
    GetRadioAlbumByTagRequest request =
        new GetRadioAlbumByTagRequest(firstTagId, secondTagId, offset, limit);
    String jsonStr = gson.toJson(request);
    RequestBody aesBody = RequestBody.create(MediaType.parse("application/json"), jsonStr);
    return service.fetchRadioAlbumByTagRemote(aesBody);
  }

  public Disposable loadRadioAlbumsByTag(String firstTagId, String secondTagId, int offset, int limit, RequestCallback<GetRadioAlbumByTagResponse> callback) {
    return RequestUtils.sendRequest(fetchRadioAlbumsByTag(firstTagId, secondTagId, offset, limit), callback);
  }

  /**
   * Has no load wrapper, so the caller must subscribe to the returned Observable and dispose of it
   * itself.
   */
  public Observable<GetPodcastTagsResponse> fetchPodcastTags(String firstTag, String secondTag){
    GetPodcastTagsRequest request = new GetPodcastTagsRequest(firstTag,secondTag);
    String jsonStr = gson.toJson(request);
    RequestBody aesBody = RequestBody.create(MediaType.parse("application/json"),jsonStr);
    return service.fetchPodcastTags(aesBody);
  }
  /**
   * Holder is not loaded until getInstance first touches it, which postpones building the instance
   * and its Retrofit service until then.
   */
  private static class Holder {

    private static PodcastRequester instance = new PodcastRequester();
  }
}
