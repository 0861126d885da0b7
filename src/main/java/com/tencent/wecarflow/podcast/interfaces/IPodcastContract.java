/*
 * Declares an asynchronous podcast data API in which each request method takes a callback whose
 * onRequestSuccess receives one specific response type, and returns an RxJava Disposable that the
 * caller can dispose to drop the pending request. The book and radio sections mirror each other:
 * first a tab-list request keyed by primary and secondary ids, then a paged content request for
 * one tab.
 */
package com.tencent.wecarflow.podcast.interfaces;

import com.tencent.wecar.base.AbstractApi;
import com.tencent.wecar.base.RequestErrorApi;
import com.tencent.wecarflow.response.GetMorePodcastRadioTagResponse;
import com.tencent.wecarflow.response.GetPodcastBookListByTagResponse;
import com.tencent.wecarflow.response.GetPodcastBookTagResponse;
import com.tencent.wecarflow.response.GetPodcastFirstPageResponse;
import com.tencent.wecarflow.response.GetPodcastRadioTagResponse;
import com.tencent.wecarflow.response.GetRadioAlbumByTagResponse;

import io.reactivex.disposables.Disposable;

public interface IPodcastContract extends AbstractApi {
    Disposable requestPodcastMainPage(PageDataLoadCallback callback);

    Disposable requestPodcastCategory(String moreTagId, PodcastCategoryLoadCallback callback);

    /**
     * primaryId and secondId pick the tab group, and the tab list comes back as
     * GetPodcastBookTagResponse through the callback.
     */
    Disposable requestPodcastBookSecondTabs(String primaryId, String secondId, PodCastBookTabListLoadCallback callback);

    Disposable requestPodcastRadioSecondTabs(String primaryId, String secondId, PodCastRadioTabListLoadCallback callback);

    /**
     * currentPage and pageSize page through one tab's books; the interface sets no bounds on
     * either value, so range rules belong to the implementation.
     */
    Disposable requestPodcastBookTabContent(String primaryId, String secondId, int currentPage, int pageSize, PodCastBookTabDataLoadCallback callback);

    Disposable requestPodcastRadioTabContent(String primaryId, String secondId, int currentPage, int pageSize, PodCastRadioTabDataLoadCallback callback);


    /**
     * The callbacks differ only in the response type passed to onRequestSuccess; anything they
     * share comes from RequestErrorApi.
     */
    interface PageDataLoadCallback extends RequestErrorApi {
        void onRequestSuccess(GetPodcastFirstPageResponse result);
    }

    interface PodcastCategoryLoadCallback extends RequestErrorApi {
        void onRequestSuccess(GetMorePodcastRadioTagResponse result);
    }

    interface PodCastBookTabListLoadCallback extends RequestErrorApi {
        void onRequestSuccess(GetPodcastBookTagResponse result);
    }

    interface PodCastBookTabDataLoadCallback extends RequestErrorApi {
        void onRequestSuccess(GetPodcastBookListByTagResponse result);
    }

    interface PodCastRadioTabListLoadCallback extends RequestErrorApi {
        void onRequestSuccess(GetPodcastRadioTagResponse result);
    }

    interface PodCastRadioTabDataLoadCallback extends RequestErrorApi {
        void onRequestSuccess(GetRadioAlbumByTagResponse result);
    }

}
