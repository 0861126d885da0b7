/*
 * Callback interface that the presenter layer calls to push recommend page results into the view,
 * which decides how to render them. Its methods cover page loading, scene lists and songs,
 * playback changes, H5 link lookups and ad video results; failures carry a ServerErrorMessage. The
 * generic feedPackage of the page callbacks lets any promise object pass straight through without
 * the interface naming its type.
 */
package com.tencent.wecarflow.recpage;

import androidx.lifecycle.LifecycleOwner;

import com.tencent.wecarflow.launchparam.ContentItemParam;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.GetAdvVideoInfoResponse;
import com.tencent.wecarflow.response.RecPageDataResponse;

/**
 * The recommend (home) page that RecommendPresenter and its callbacks fill: page data, scenes,
 * playback hints, ads and the error and loading states. The main Hippy provider is one.
 */
public interface RecommendView {

    LifecycleOwner getLifecycleOwner();

    void onRecPageLoaded(int page, RecPageDataResponse recPageData);

    /** A page loaded; feedPackage is the Hippy promise when JS asked for the page itself. */
    <T> void onPageLoaded(int pageIndex, RecPageDataResponse data, T feedPackage);

    /**
     * Unlike onRequestResult, this failure form carries an int failType and no feedPackage.
     */
    void onPageLoadFailed(int pageIndex, int failType, ServerErrorMessage err);

    /** A page load that failed; feedPackage is the Hippy promise when JS asked for the page. */
    <T> void onRequestResult(int pageIndex, boolean success, ServerErrorMessage msg, T feedPackage);

    void onSceneListLoadFailed(ServerErrorMessage msg);

    void onRequestError(ServerErrorMessage msg);

    void showLoading();

    void onAlbumChanged();

    void onPlayerError();

    void hideLoadingView();

    void showLoadingView();

    void onSceneListLoadSuccess();

    void onCurrentAlbumSongPlayed(boolean wasPlaying);

    void onSceneRadioPlayed(boolean openPlayer, boolean wasPlaying);

    void onPlayStateChange(boolean isPlaying);

    void onAlbumPlayStarted(boolean openPlayer, String playerType);

    /**
     * Success and failure share the same leading arguments, so one item's request can be matched
     * to either answer; the failure form carries an int error where success carries h5Url.
     */
    void onGetH5UrlSuccess(String itemType, String id, String jumpType, String title, String contentId,
                         String sourceInfo, String bannerNum, String h5Url, String tag);

    void onGetH5UrlFailed(String itemType, String id, String jumpType, String title, String contentId,
                           String sourceInfo, String bannerNum, int currentError, String tag);

    void onAdvVideoLoadFailed(ContentItemParam param, ServerErrorMessage msg);

    void onSceneSongsLoadFailed(ServerErrorMessage msg);

    void onAdvVideoLoaded(ContentItemParam param, GetAdvVideoInfoResponse response);
}
