/*
 * Turns recommendation-page responses from OnlineRepository and MusicApiClient into bizsdk Flow
 * beans, and starts playback for a chosen recommendation module or scene radio. The three page
 * loaders (feed, fix, personal) follow one pattern: they request a RecPageDataResponse for the
 * current account's user id, then walk its module list in an IBeanTransformer handed to
 * RequestObserverHelper.getObservable, keeping only modules whose ui type and payload match a
 * branch. Playback runs the other way: a FlowMultipleRecommendItemInfo produced by those loaders
 * supplies the id, source info and type for a second-page request, and that type picks music-list
 * or news playback. Scene radios are listed through the private overload, which also refreshes
 * SceneRadioManager, and are played through SceneRadioManager.switchToScene.
 */
package com.tencent.wecarflow.bizsdk.content;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.ContentItem;
import com.tencent.wecarflow.bean.NewsItemBean;
import com.tencent.wecarflow.bean.RecPageModuleItem;
import com.tencent.wecarflow.bean.SceneRadio;
import com.tencent.wecarflow.bizsdk.bean.FlowMultipleRecommendItem;
import com.tencent.wecarflow.bizsdk.bean.FlowMultipleRecommendItemContentAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMultipleRecommendItemInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMultipleRecommendItems;
import com.tencent.wecarflow.bizsdk.bean.FlowMultipleRecommendSceneRadio;
import com.tencent.wecarflow.bizsdk.bean.FlowMultipleRecommendSceneRadioList;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowContentBase;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.common.FlowObserver;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.tracking.manual.ManualTracker;
import com.tencent.wecarflow.music.api.MusicApiClient;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.recommend.RecommendManager;
import com.tencent.wecarflow.recommend.SceneRadioManager;
import com.tencent.wecarflow.response.FirstPageDetailResponse;
import com.tencent.wecarflow.response.RecPageDataResponse;
import com.tencent.wecarflow.response.SceneRadioListResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FlowMultipleRecommendContent {

    /**
     * Filter for the personal data request. Each constant's string is the type parameter that
     * getMultipleRecommendPersonalData sends, and toString returns that string rather than the
     * constant name, so concatenating CONTENT_TYPE_MUSIC_LIST_BOX gives "songbox".
     */
    public enum MultipleRecommendPersonalInputParams {
        CONTENT_TYPE_ALL("all"),
        CONTENT_TYPE_MUSIC_LIST_BOX("songbox"),
        CONTENT_TYPE_MUSIC_ALBUM_BOX("dissbox"),
        CONTENT_TYPE_RADIO_ALBUM_BOX("radiobox");

        private final String value;

        private MultipleRecommendPersonalInputParams(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Carries the raw FirstPageDetailResponse through RequestObserverHelper as a
     * FlowContentResponseBase subtype, so the playback method can read the song and news lists
     * from it in its FlowObserver.
     */
    private static class MultipleRecommendSecondaryData extends FlowContentResponseBase {
        FirstPageDetailResponse response;
    }

    public static Observable<FlowMultipleRecommendItems> getMultipleRecommendFeedData(int page) {
        // Non-positive pages are clamped to the first page: page 0 and page -3 both request page
        // 1, while page 2 passes through unchanged.
        if (page <= 0) {
            page = 1;
        }

        Observable<RecPageDataResponse> responseObservable = OnlineRepository.getInstance().requestRecPageData2ForFeed(AccountProxy.getInstance().getUserId(), page);

        return RequestObserverHelper.getObservable(responseObservable, new RequestObserverHelper.IBeanTransformer<FlowMultipleRecommendItems, RecPageDataResponse>() {
            @Override
            public FlowMultipleRecommendItems transform(RecPageDataResponse baseResponse) {
                // A fresh result is built for each response and recommendItems starts empty, so a
                // response with no matching modules yields an empty list rather than null.
                FlowMultipleRecommendItems ret = new FlowMultipleRecommendItems();
                ret.recommendItems = new ArrayList<>();
                List<RecPageModuleItem> moduleItemList = baseResponse.getModuleItemList();
                for (RecPageModuleItem moduleItem : moduleItemList) {
                    if (moduleItem.getModuleBaseInfo() == null) {
                        continue;
                    }
                    // The item and its info are filled before the type check. When neither branch
                    // below matches, the item is dropped and nothing is added.
                    FlowMultipleRecommendItem recommendItem = new FlowMultipleRecommendItem();
                    recommendItem.info = new FlowMultipleRecommendItemInfo();

                    recommendItem.info.id = new FlowContentID(moduleItem.getModuleBaseInfo().getModuleId(), moduleItem.getModuleBaseInfo().getSourceInfo());
                    recommendItem.info.title = moduleItem.getModuleBaseInfo().getModuleTitle();
                    recommendItem.info.subTitle = moduleItem.getModuleBaseInfo().getModuleSubTitle();

                    // Two shapes are accepted. Ui type 40111 with a non-empty news list becomes a
                    // news item, and any of the six listed ui types with non-empty contents
                    // becomes an album item that keeps its own ui type. A matching type with an
                    // empty payload, or any other type, is dropped.
                    if ((moduleItem.getModuleBaseInfo().getUiType() == 40111) &&
                            BeanConverter.isCollectionNotEmpty(moduleItem.getNewList())) {
                        recommendItem.info.type = 40111;
                        recommendItem.newsList = BeanConverter.flowNewsInfoListConverter(moduleItem.getNewList());

                        ret.recommendItems.add(recommendItem);
                    } else if ((moduleItem.getModuleBaseInfo().getUiType() == 10121 ||
                            moduleItem.getModuleBaseInfo().getUiType() == 10122 ||
                            moduleItem.getModuleBaseInfo().getUiType() == 20121 ||
                            moduleItem.getModuleBaseInfo().getUiType() == 20122 ||
                            moduleItem.getModuleBaseInfo().getUiType() == 30121 ||
                            moduleItem.getModuleBaseInfo().getUiType() == 50121) &&
                            BeanConverter.isCollectionNotEmpty(moduleItem.getContents())) {
                        recommendItem.info.type = moduleItem.getModuleBaseInfo().getUiType();
                        recommendItem.albumList = new ArrayList<>();

                        // Each content entry becomes one album, in the same order. desc is mapped
                        // to subTitle, and updateTime is not copied on this path.
                        for (ContentItem albumItem : moduleItem.getContents()) {
                            FlowMultipleRecommendItemContentAlbum album = new FlowMultipleRecommendItemContentAlbum();
                            album.id = new FlowContentID(albumItem.getId(), albumItem.getSourceInfo());
                            album.from = albumItem.getFrom();
                            album.itemType = albumItem.getItemType();
                            album.mediaType = albumItem.getMediaType();
                            album.cover = albumItem.getCover();
                            album.title = albumItem.getTitle();
                            album.subTitle = albumItem.getDesc();

                            recommendItem.albumList.add(album);
                        }

                        ret.recommendItems.add(recommendItem);
                    }
                }
                return ret;
            }
        }, "getMultipleRecommendFeedData");
    }

    /**
     * Loads the banner data. The result holds at most one item, built from the first module whose
     * ui type is 2 and whose contents are non-empty, and it uses only that module's first content
     * entry.
     */
    public static Observable<FlowMultipleRecommendItems> getMultipleRecommendFixData() {
        Observable<RecPageDataResponse> responseObservable = OnlineRepository.getInstance().requestRecPageData2ForBanner(AccountProxy.getInstance().getUserId());

        return RequestObserverHelper.getObservable(responseObservable, new RequestObserverHelper.IBeanTransformer<FlowMultipleRecommendItems, RecPageDataResponse>() {
            @Override
            public FlowMultipleRecommendItems transform(RecPageDataResponse baseResponse) {
                FlowMultipleRecommendItems ret = new FlowMultipleRecommendItems();
                ret.recommendItems = new ArrayList<>();
                List<RecPageModuleItem> moduleItemList = baseResponse.getModuleItemList();
                for (RecPageModuleItem moduleItem : moduleItemList) {
                    if (moduleItem.getModuleBaseInfo() == null) {
                        continue;
                    }

                    // A match needs ui type 2 and at least one content entry. For modules [A: type
                    // 2, no entries], [B: type 2, two entries], [C: type 2, one entry], only B's
                    // first entry is used.
                    if (moduleItem.getModuleBaseInfo().getUiType() == 2 && moduleItem.getContents() != null && moduleItem.getContents().size() > 0) {
                        FlowMultipleRecommendItem recommendItem = new FlowMultipleRecommendItem();
                        recommendItem.info = new FlowMultipleRecommendItemInfo();

                        recommendItem.info.id = new FlowContentID(moduleItem.getModuleBaseInfo().getModuleId(), moduleItem.getModuleBaseInfo().getSourceInfo());
                        recommendItem.info.type = 2;
                        recommendItem.info.title = moduleItem.getModuleBaseInfo().getModuleTitle();
                        recommendItem.info.subTitle = moduleItem.getModuleBaseInfo().getModuleSubTitle();

                        recommendItem.albumList = new ArrayList<>();

                        FlowMultipleRecommendItemContentAlbum album = new FlowMultipleRecommendItemContentAlbum();
                        album.from = moduleItem.getContents().get(0).getFrom();
                        album.itemType = moduleItem.getContents().get(0).getItemType();
                        album.mediaType = moduleItem.getContents().get(0).getMediaType();
                        album.cover = moduleItem.getContents().get(0).getCover();
                        album.id = new FlowContentID(moduleItem.getContents().get(0).getId(), moduleItem.getContents().get(0).getSourceInfo());
                        album.title = moduleItem.getContents().get(0).getTitle();
                        album.subTitle = moduleItem.getContents().get(0).getDesc();
                        // updateTime is copied only on the banner path, not by the feed or
                        // personal loaders.
                        album.updateTime = moduleItem.getContents().get(0).getUpdateTime();

                        recommendItem.albumList.add(album);

                        ret.recommendItems.add(recommendItem);
                        // Stops at the first match, which caps the result at one item.
                        break;
                    }
                }
                return ret;
            }
        }, "getMultipleRecommendFixData");
    }

    /**
     * inputParams must be non-null because its value is read without a check. That value is the
     * type filter sent with the request.
     */
    public static Observable<FlowMultipleRecommendItems> getMultipleRecommendPersonalData(MultipleRecommendPersonalInputParams inputParams) {
        String type = inputParams.getValue();
        Observable<RecPageDataResponse> responseObservable = OnlineRepository.getInstance().requestRecPageData2ForRec(AccountProxy.getInstance().getUserId(), type);

        return RequestObserverHelper.getObservable(responseObservable, new RequestObserverHelper.IBeanTransformer<FlowMultipleRecommendItems, RecPageDataResponse>() {
            @Override
            public FlowMultipleRecommendItems transform(RecPageDataResponse baseResponse) {
                FlowMultipleRecommendItems ret = new FlowMultipleRecommendItems();
                ret.recommendItems = new ArrayList<>();
                List<RecPageModuleItem> moduleItemList = baseResponse.getModuleItemList();
                for (RecPageModuleItem moduleItem : moduleItemList) {
                    if (moduleItem.getModuleBaseInfo() == null) {
                        continue;
                    }
                    FlowMultipleRecommendItem recommendItem = new FlowMultipleRecommendItem();
                    recommendItem.info = new FlowMultipleRecommendItemInfo();

                    recommendItem.info.id = new FlowContentID(moduleItem.getModuleBaseInfo().getModuleId(), moduleItem.getModuleBaseInfo().getSourceInfo());
                    recommendItem.info.title = moduleItem.getModuleBaseInfo().getModuleTitle();
                    recommendItem.info.subTitle = moduleItem.getModuleBaseInfo().getModuleSubTitle();

                    // There are three branches. Ui type 10111 with songs fills musicList through
                    // BeanConverter, while 10222 and 20222 with non-empty contents fill albumList
                    // with the same mapping as the feed path. Other types, and matching types with
                    // empty payloads, add nothing.
                    if (moduleItem.getModuleBaseInfo().getUiType() == 10111 && BeanConverter.isCollectionNotEmpty(moduleItem.getSongList())) {
                        recommendItem.info.type = 10111;
                        recommendItem.musicList = BeanConverter.baseSongItemBeanListConverter(moduleItem.getSongList());

                        ret.recommendItems.add(recommendItem);
                    } else if (moduleItem.getModuleBaseInfo().getUiType() == 10222 && BeanConverter.isCollectionNotEmpty(moduleItem.getContents())) {
                        recommendItem.info.type = 10222;

                        recommendItem.albumList = new ArrayList<>();

                        for (ContentItem albumItem : moduleItem.getContents()) {
                            FlowMultipleRecommendItemContentAlbum album = new FlowMultipleRecommendItemContentAlbum();
                            album.id = new FlowContentID(albumItem.getId(), albumItem.getSourceInfo());
                            album.from = albumItem.getFrom();
                            album.itemType = albumItem.getItemType();
                            album.mediaType = albumItem.getMediaType();
                            album.cover = albumItem.getCover();
                            album.title = albumItem.getTitle();
                            album.subTitle = albumItem.getDesc();

                            recommendItem.albumList.add(album);
                        }

                        ret.recommendItems.add(recommendItem);
                    } else if (moduleItem.getModuleBaseInfo().getUiType() == 20222 && BeanConverter.isCollectionNotEmpty(moduleItem.getContents())) {
                        recommendItem.info.type = 20222;
                        recommendItem.albumList = new ArrayList<>();

                        for (ContentItem albumItem : moduleItem.getContents()) {
                            FlowMultipleRecommendItemContentAlbum album = new FlowMultipleRecommendItemContentAlbum();
                            album.id = new FlowContentID(albumItem.getId(), albumItem.getSourceInfo());
                            album.from = albumItem.getFrom();
                            album.itemType = albumItem.getItemType();
                            album.mediaType = albumItem.getMediaType();
                            album.cover = albumItem.getCover();
                            album.title = albumItem.getTitle();
                            album.subTitle = albumItem.getDesc();

                            recommendItem.albumList.add(album);
                        }

                        ret.recommendItems.add(recommendItem);
                    }
                }
                return ret;
            }
        }, "getMultipleRecommendPersonalData");
    }

    public static Observable<FlowMultipleRecommendSceneRadioList> getMultipleRecommendSceneRadioList() {
        // Forwards to the private overload with an empty laticeUrl.
        return getMultipleRecommendSceneRadioList("");
    }

    /**
     * Fetches the module's second page and starts playback at position index, emitting an int
     * outcome. It emits -1 when the relevant list is missing or empty, or when the type is neither
     * 10111 nor 40111; -5 when no songs survive filtering; 1 once news playback has been started;
     * and for 10111, the value returned by playMusicList. info and its id must be non-null because
     * both are read directly.
     */
    public static Observable<Integer> getPlayMultipleRecommendMediaListObservable(@NonNull final FlowMultipleRecommendItemInfo info, final int index) {
        final long start = System.currentTimeMillis();
        // The request sends the module id, ui type and source info taken from info, together with
        // the fixed arguments 0, 0 and 20. The transformer only wraps the response for the
        // observer below.
        final Observable<MultipleRecommendSecondaryData> obFlowSecondary = RequestObserverHelper.getObservable(OnlineRepository.getInstance().requestRecSecondPageData(AccountProxy.getInstance().getUserId(), info.id.getId(), info.type, 0, 0, 20, info.id.getSourceInfo()), new RequestObserverHelper.IBeanTransformer<MultipleRecommendSecondaryData, FirstPageDetailResponse>() {
            @Override
            public MultipleRecommendSecondaryData transform(FirstPageDetailResponse baseResponse) {
                MultipleRecommendSecondaryData resp = new MultipleRecommendSecondaryData();
                resp.response = baseResponse;
                return resp;
            }
        });

        Observable<Integer> ob = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> observableEmitter) throws Exception {
                // Skips the request when the subscriber has already disposed.
                if (observableEmitter.isDisposed()) {
                    return;
                }
                // Each subscription to the returned observable subscribes to the secondary request
                // once.
                obFlowSecondary.subscribe(new FlowObserver<MultipleRecommendSecondaryData>() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        // Request errors go straight to the subscriber, which triggers the
                        // doOnError cost report below.
                        observableEmitter.onError(e);
                    }

                    @Override
                    public void onSuccess(MultipleRecommendSecondaryData resp) {
                        // Checked again because the subscriber may dispose while the request is in
                        // flight; in that case playback is not started.
                        if (observableEmitter.isDisposed()) {
                            return;
                        }
                        // Starts at -1, and that is what gets emitted for any type the switch does
                        // not handle.
                        int mediaId = -1;
                        switch (info.type) {
                            case 10111: {
                                if (resp.response.getSongList() == null || resp.response.getSongList().isEmpty()) {
                                    mediaId = -1;
                                    observableEmitter.onNext(mediaId);
                                    return;
                                }
                                // Songs are passed through BeanUtils.filterTryUnplayableMusic.
                                // When nothing remains, -5 is emitted and playback is not started.
                                List<BaseSongItemBean> songList = BeanUtils.filterTryUnplayableMusic(resp.response.getSongList());
                                if (songList.isEmpty()) {
                                    mediaId = -5;
                                    observableEmitter.onNext(mediaId);
                                    return;
                                }
                                // The album info is built from the module: cover is empty, and
                                // both itemType and from hold the ui type as text, for example
                                // "10111".
                                FlowMusicAlbumInfo albumInfo = new FlowMusicAlbumInfo();
                                albumInfo.id = new FlowContentID(info.id.getId(), info.id.getSourceInfo());
                                albumInfo.title = info.title;
                                albumInfo.itemType = String.valueOf(info.type);
                                albumInfo.from = String.valueOf(info.type);
                                albumInfo.cover = "";

                                // The response's total and the caller's index are passed along
                                // with the converted songs, and the return value becomes the
                                // emitted result.
                                mediaId = FlowBizServiceProvider.getFlowMediaPlay().playMusicList(albumInfo, BeanConverter.baseSongItemBeanListConverter(songList), resp.response.getTotal(), index);
                            }
                            break;

                            case 40111: {
                                List<NewsItemBean> newsList = resp.response.getNewsList();
                                if (newsList == null || newsList.isEmpty()) {
                                    mediaId = -1;
                                    observableEmitter.onNext(mediaId);
                                    return;
                                }
                                // The steps run in this order: the recommend mode and the news tag
                                // are set, the news album is registered with PlayAlbumManager, the
                                // converted news feed is handed to playNews, and only then is the
                                // caller's index played through PlayListManager.
                                RecommendManager.getInstance().setMode(2);
                                RecommendManager.getInstance().recommendByTags("news");
                                BaseAlbumBean baseAlbumBean = new BaseAlbumBean();
                                baseAlbumBean.setAlbumId(info.id.getId());
                                baseAlbumBean.setAlbumType("news");
                                baseAlbumBean.setAlbumImage("");
                                baseAlbumBean.setAlbumName(info.title);
                                baseAlbumBean.setAlbumPlayerType("ALBUM_PLAYER_TYPE_NEWS");
                                baseAlbumBean.setUiType(info.type);
                                baseAlbumBean.setSourceInfo(info.id.getSourceInfo());
                                PlayAlbumManager.getInstance().setAlbum(baseAlbumBean);
                                RecommendManager.getInstance().playNews(BeanUtils.convertNewsFeedList(resp.response.getNewsList()), false);
                                PlayListManager.getInstance().playIndex(index);

                                // The news branch reports 1 once these calls have returned.
                                mediaId = 1;
                            }
                            break;

                            default:
                                break;
                        }


                        // Emits exactly one value per successful response; for a type outside the
                        // switch this is still -1.
                        observableEmitter.onNext(mediaId);
                    }
                });
            }
        });
        // Results are delivered on the Android main thread. Cost is reported under this method's
        // name with success true on completion, or with success false and the throwable's message
        // on error.
        return ob.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(() -> ManualTracker.reportCost("getPlayMultipleRecommendMediaListObservable", start, false, true, 0, "", ""))
                .doOnError(throwable -> ManualTracker.reportCost("getPlayMultipleRecommendMediaListObservable", start, false, false, -1, throwable.getMessage(), ""));
    }

    /**
     * Plays a scene radio by rebuilding a SceneRadio from the flow bean and switching
     * SceneRadioManager to it. It emits true when playback succeeds and an error when the scene's
     * songs fail to load; sceneRadio and its id must be non-null.
     */
    public static Observable<Boolean> getPlayMultipleRecommendSceneRadioObservable(@NonNull final FlowMultipleRecommendSceneRadio sceneRadio) {
        final long start = System.currentTimeMillis();
        Observable<Boolean> ob = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> observableEmitter) throws Exception {
                final SceneRadio scene = new SceneRadio();
                scene.setSceneId(sceneRadio.id.getId());
                scene.setSceneName(sceneRadio.title);
                scene.setSourceInfo(((FlowContentBase) sceneRadio).sourceInfo);
                scene.setBackgroundPic(sceneRadio.background);
                scene.setPicUrl(sceneRadio.cover);

                // The scene-list callbacks are left empty, so they neither emit nor fail. Only
                // onPlaySuccess and onSceneSongsLoadFailed reach the subscriber.
                SceneRadioManager.getInstance().switchToScene(scene, new SceneRadioManager.PlayCallback() {
                    @Override
                    public void onSceneListLoadSuccess() {
                    }

                    @Override
                    public void onSceneListLoadFailed(@Nullable ServerErrorMessage errorMessage) {
                    }

                    @Override
                    public void onPlaySuccess(String sceneId) {
                        observableEmitter.onNext(true);
                    }

                    @Override
                    public void onSceneSongsLoadFailed(ServerErrorMessage errorMessage) {
                        // Maps the server message to a FlowBizErrorMsg and keeps the server code,
                        // so the subscriber receives a FlowBizErrorException and the doOnError
                        // cost report runs with its message.
                        FlowBizErrorMsg msg = RequestObserverHelper.internalMsgToFlowMsg(errorMessage);
                        final FlowBizErrorException bizErrorException = new FlowBizErrorException(errorMessage.getCode(), msg);
                        observableEmitter.onError(bizErrorException);
                    }
                });
            }
        });
        return ob.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(() -> ManualTracker.reportCost("getPlayMultipleRecommendSceneRadioObservable", start, false, true, 0, "", ""))
                .doOnError(throwable -> ManualTracker.reportCost("getPlayMultipleRecommendSceneRadioObservable", start, false, false, -1, throwable.getMessage(), ""));
    }

    /**
     * Requests the scene radio list for laticeUrl, passing null as the first argument, and
     * converts each SceneRadio into a FlowMultipleRecommendSceneRadio in response order.
     */
    private static Observable<FlowMultipleRecommendSceneRadioList> getMultipleRecommendSceneRadioList(String laticeUrl) {
        Observable<SceneRadioListResponse> responseObservable = MusicApiClient.getInstance().getSceneRadioList(null, laticeUrl);

        return RequestObserverHelper.getObservable(responseObservable, new RequestObserverHelper.IBeanTransformer<FlowMultipleRecommendSceneRadioList, SceneRadioListResponse>() {
            @Override
            public FlowMultipleRecommendSceneRadioList transform(SceneRadioListResponse baseResponse) {
                // Pushes the raw response into SceneRadioManager before conversion, so each
                // successful list load also updates the manager's scene list.
                SceneRadioManager.getInstance().updateSceneList(baseResponse);

                FlowMultipleRecommendSceneRadioList ret = new FlowMultipleRecommendSceneRadioList();
                ret.sceneRadioList = new ArrayList<>();
                // The list-level sourceInfo comes from the response, while each item keeps its own
                // sourceInfo both inside its id and in its sourceInfo field.
                ret.sourceInfo = baseResponse.getSourceInfo();

                for (SceneRadio sceneRadio : baseResponse.getSceneRadioList()) {
                    FlowMultipleRecommendSceneRadio item = new FlowMultipleRecommendSceneRadio();

                    item.id = new FlowContentID(sceneRadio.getSceneId(), sceneRadio.getSourceInfo());
                    item.title = sceneRadio.getSceneName();
                    item.cover = sceneRadio.getPicUrl();
                    item.background = sceneRadio.getBackgroundPic();
                    item.sourceInfo = sceneRadio.getSourceInfo();

                    ret.sceneRadioList.add(item);
                }

                return ret;
            }
        }, "getMultipleRecommendSceneRadioList");
    }
}
