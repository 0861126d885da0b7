/*
 * Implements the podcast contract by passing each request to the PodcastRequester singleton and
 * adapting its RequestCallback results to the contract's own callback types. Every request method
 * has the same shape. The requester builds and sends the call, a successful response object goes
 * unchanged to onRequestSuccess, and a ServerErrorMessage becomes onRequestError with the server
 * code, -1, the message itself and false. The Disposable from the requester is returned as is, so
 * the caller decides when to cancel. The class holds no state of its own.
 */
package com.tencent.wecarflow.podcast.impl;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.podcast.interfaces.IPodcastContract;
import com.tencent.wecarflow.podcast.network.PodcastRequester;
import com.tencent.wecarflow.response.GetMorePodcastRadioTagResponse;
import com.tencent.wecarflow.response.GetPodcastBookListByTagResponse;
import com.tencent.wecarflow.response.GetPodcastBookTagResponse;
import com.tencent.wecarflow.response.GetPodcastFirstPageResponse;
import com.tencent.wecarflow.response.GetPodcastRadioTagResponse;
import com.tencent.wecarflow.response.GetRadioAlbumByTagResponse;

import io.reactivex.disposables.Disposable;

public class PodcastContractImpl implements IPodcastContract {

  /**
   * Loads the book tags under a first and second tag id; neither id is checked here, so null or
   * empty values go into the request body as given.
   */
  @Override
  public Disposable requestPodcastBookSecondTabs(String firstTagId, String secondTagId,
      PodCastBookTabListLoadCallback callback) {
    return PodcastRequester.getInstance().loadBookTags(firstTagId,
        secondTagId, new RequestCallback<GetPodcastBookTagResponse>() {
          @Override
          public void onResult(@NonNull GetPodcastBookTagResponse response) {
            callback.onRequestSuccess(response);
          }

          @Override
          public void onError(@NonNull ServerErrorMessage errorMessage) {
            // The -1 and false are fixed on every error path in this class; only the code and the
            // message change with the failure.
            callback.onRequestError(errorMessage.getCode(), -1, errorMessage, false);
          }
        });
  }

  /**
   * index and pageSize reach the requester as its offset and limit arguments, with no conversion
   * or range check in between.
   */
  @Override
  public Disposable requestPodcastBookTabContent(String firstTagId, String secondTagId,
      int index, int pageSize, PodCastBookTabDataLoadCallback callback) {
    return PodcastRequester.getInstance().loadBookListByTag(firstTagId,
        secondTagId, index, pageSize,
        new RequestCallback<GetPodcastBookListByTagResponse>() {
          @Override
          public void onResult(@NonNull GetPodcastBookListByTagResponse response) {
            callback.onRequestSuccess(response);
          }

          @Override
          public void onError(@NonNull ServerErrorMessage errorMessage) {
            callback.onRequestError(errorMessage.getCode(), -1, errorMessage, false);
          }
        });
  }

  /**
   * Only the first-level tab id is sent for the further radio tags, unlike the second-tab
   * requests, which take two ids.
   */
  @Override
  public Disposable requestPodcastCategory(String firstTabId, PodcastCategoryLoadCallback callback) {
    return PodcastRequester.getInstance().loadMoreRadioTags(firstTabId,
        new RequestCallback<GetMorePodcastRadioTagResponse>() {
          @Override
          public void onResult(@NonNull GetMorePodcastRadioTagResponse response) {
            callback.onRequestSuccess(response);
          }

          @Override
          public void onError(ServerErrorMessage errorMessage) {
            callback.onRequestError(errorMessage.getCode(), -1, errorMessage, false);
          }
        });
  }

  /**
   * Takes no parameters; the requester builds the request object from no arguments each time, so
   * every call posts the same body.
   */
  @Override
  public Disposable requestPodcastMainPage(PageDataLoadCallback callback) {
    return PodcastRequester.getInstance().loadFirstPage(
        new RequestCallback<GetPodcastFirstPageResponse>() {

          @Override
          public void onResult(@NonNull GetPodcastFirstPageResponse response) {
            callback.onRequestSuccess(response);
          }

          @Override
          public void onError(ServerErrorMessage errorMessage) {
            callback.onRequestError(errorMessage.getCode(), -1, errorMessage, false);
          }
        });
  }

  /**
   * Same forwarding shape as the book tabs, but it goes to the radio tag endpoint and yields a
   * GetPodcastRadioTagResponse.
   */
  @Override
  public Disposable requestPodcastRadioSecondTabs(String firstTabId, String secondTabId,
      PodCastRadioTabListLoadCallback callback) {
    return PodcastRequester.getInstance().loadRadioTags(firstTabId,
        secondTabId, new RequestCallback<GetPodcastRadioTagResponse>() {
          @Override
          public void onResult(@NonNull
              GetPodcastRadioTagResponse response) {
            callback.onRequestSuccess(response);
          }

          @Override
          public void onError(@NonNull ServerErrorMessage errorMessage) {
            callback.onRequestError(errorMessage.getCode(), -1, errorMessage, false);
          }
        });
  }

  /**
   * offset and limit are forwarded unchanged together with both tag ids; zero or negative values
   * are not rejected here.
   */
  @Override
  public Disposable requestPodcastRadioTabContent(String firstTagId, String secondTagId,
      int offset, int limit, PodCastRadioTabDataLoadCallback callback) {
    return PodcastRequester.getInstance().loadRadioAlbumsByTag(firstTagId,
      secondTagId, offset, limit,
      new RequestCallback<GetRadioAlbumByTagResponse>() {
        @Override
        public void onResult(@NonNull GetRadioAlbumByTagResponse response) {
          callback.onRequestSuccess(response);
        }

        @Override
        public void onError(@NonNull ServerErrorMessage errorMessage) {
          callback.onRequestError(errorMessage.getCode(), -1, errorMessage, false);
        }
      });
  }

  /**
   * No version string is supplied; callers of the contract receive null.
   */
  @Override
  public String getVersion() {
    return null;
  }
}
