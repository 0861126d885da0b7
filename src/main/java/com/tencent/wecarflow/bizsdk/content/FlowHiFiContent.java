/*
 * Fetches HiFi music content for the current account: albums, song lists, homepage modules, a
 * module description and song-list details. Each request passes the AccountProxy user id, and each
 * response goes through RequestObserverHelper with a transformer that builds Flow* beans.
 * getHiFiAlbums and getHiFiSongLists return the same response type and share getFlowAlbumList for
 * conversion. getPlayHiFiSongListDetailObservable chains the song-list detail request into the
 * media-play service to start playback, and emits that service's result.
 */
package com.tencent.wecarflow.bizsdk.content;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.ContentRolloutItem;
import com.tencent.wecarflow.bean.GetHiFiAlbumsResponse;
import com.tencent.wecarflow.bean.GetHiFiHomepageModuleResponse;
import com.tencent.wecarflow.bean.GetHiFiSongContentResponse;
import com.tencent.wecarflow.bean.GetModuleDescriptionResponse;
import com.tencent.wecarflow.bean.HiFiHomepageModule;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowHiFiContentAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowHiFiModule;
import com.tencent.wecarflow.bizsdk.bean.FlowHiFiModuleInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowHiFiModules;
import com.tencent.wecarflow.bizsdk.bean.FlowHiFiSongList;
import com.tencent.wecarflow.bizsdk.bean.FlowModuleDesc;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.services.IFlowMediaPlay;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper.IBeanTransformer;
import com.tencent.wecarflow.music.api.MusicApiClient;
import com.tencent.wecarflow.network.OnlineRepository;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class FlowHiFiContent {
    /**
     * Fixed id sent to getModuleDescription by getHiFiModuleDesc.
     */
    private static final int HIFI_ID = 7;

    /**
     * getHiFiHomePageData sends the constant's toString value, its name since none overrides it,
     * as the requested module, so renaming a constant changes what is requested.
     */
    public enum FlowHiFiPageModuleEnum {
        ALL,
        DOLBY_DESC,
        DOLBY_SONGS,
        DOLBY_ALBUMS,
        DOLBY_PLAYLIST,
        HIRES_DESC,
        HIRES_SONGS,
        HIRES_ALBUMS_BANNER,
        HIRES_ALBUMS_LIST,
        HIRES_PLAYLIST,
    }

    /**
     * Returns null for a null response; otherwise each content item becomes one FlowAlbumInfo, in
     * server order. A null contents list is not guarded here.
     */
    private static FlowAlbumList getFlowAlbumList(GetHiFiAlbumsResponse response) {
        if (response == null) {
            return null;
        }
        FlowAlbumList flowAlbumList = new FlowAlbumList();
        flowAlbumList.list = new ArrayList<>();
        for (com.tencent.wecarflow.bean.ContentItem contentItem : response.contents) {
            FlowAlbumInfo albumInfo = new FlowAlbumInfo();
            albumInfo.id = new FlowContentID(contentItem.getId(),
                    contentItem.getSourceInfo());
            albumInfo.title = contentItem.getTitle();
            // The description is the first author name when any exist, otherwise sub_title;
            // author_names ["A", "B"] gives desc "A", and a null or empty list falls back to
            // sub_title.
            if (contentItem.author_names != null && contentItem.author_names.size() > 0) {
                albumInfo.desc = contentItem.author_names.get(0);
            } else {
                albumInfo.desc = contentItem.sub_title;
            }
            albumInfo.cover = contentItem.getCover();
            albumInfo.mediaType = contentItem.getMediaType();
            albumInfo.itemType = contentItem.getItemType();
            albumInfo.from = contentItem.getFrom();
            flowAlbumList.list.add(albumInfo);
        }
        return flowAlbumList;
    }

    public static Observable<FlowAlbumList> getHiFiAlbums(FlowContentID id, String sourceInfo) {
        // Only the id part of the FlowContentID is sent; the source info used is the separate
        // sourceInfo argument, not the one inside id.
        Observable<GetHiFiAlbumsResponse> requestObservable = MusicApiClient.getInstance().getHiFiAlbums(AccountProxy.getInstance().getUserId(), id.getId(), sourceInfo);
        Observable<FlowAlbumList> ret = RequestObserverHelper.getObservable(requestObservable,
                new IBeanTransformer<FlowAlbumList, GetHiFiAlbumsResponse>() {
                    @Override
                    public FlowAlbumList transform(GetHiFiAlbumsResponse response) {
                        return getFlowAlbumList(response);
                    }
                }, "getHiFiAlbums");
        return ret;
    }

    public static Observable<FlowHiFiModules> getHiFiHomePageData(@NonNull FlowHiFiPageModuleEnum pageModuleEnum) {
        Observable<GetHiFiHomepageModuleResponse> requestObservable = MusicApiClient.getInstance().getHiFiHomepageModule(AccountProxy.getInstance().getUserId(), pageModuleEnum.toString());
        Observable<FlowHiFiModules> ret = RequestObserverHelper.getObservable(requestObservable,
                new IBeanTransformer<FlowHiFiModules, GetHiFiHomepageModuleResponse>() {
                    @Override
                    public FlowHiFiModules transform(GetHiFiHomepageModuleResponse response) {
                        // Each entry of module_list becomes one FlowHiFiModule, in order, and
                        // modules is non-null even when there are no entries.
                        FlowHiFiModules flowHiFiModules = new FlowHiFiModules();
                        flowHiFiModules.modules = new ArrayList<>();

                        for (HiFiHomepageModule module : response.module_list) {
                            FlowHiFiModule flowmodule = new FlowHiFiModule();
                            flowmodule.moduleInfo = new FlowHiFiModuleInfo();
                            // Module ids carry no source info, unlike the content ids built below.
                            flowmodule.moduleInfo.id = new FlowContentID(module.module_base_info.module_id, "");
                            flowmodule.moduleInfo.title = module.module_base_info.module_title;
                            flowmodule.moduleInfo.subTitle = module.module_base_info.module_sub_title;
                            flowmodule.moduleInfo.name = module.module_base_info.module_name;

                            flowmodule.moduleInfo.cover = module.module_base_info.module_image;
                            flowmodule.moduleInfo.icon = module.module_base_info.module_icon;
                            // albums is created only when contents is non-empty, so it stays null
                            // otherwise; a module may fill albums, musicLists, both or neither.
                            if (BeanConverter.isCollectionNotEmpty(module.contents)) {//专辑
                                flowmodule.albums = new ArrayList<>();
                                for (com.tencent.wecarflow.bean.ContentItem item : module.contents) {
                                    FlowHiFiContentAlbumInfo flowHiFiContentAlbumInfo = new FlowHiFiContentAlbumInfo();
                                    flowHiFiContentAlbumInfo.mediaType = item.getMediaType();
                                    flowHiFiContentAlbumInfo.from = item.getFrom();
                                    flowHiFiContentAlbumInfo.itemType = item.getItemType();
                                    flowHiFiContentAlbumInfo.cover = item.getCover();
                                    flowHiFiContentAlbumInfo.id = new FlowContentID(item.getId(), item.getSourceInfo());
                                    flowHiFiContentAlbumInfo.title = item.getTitle();
                                    flowHiFiContentAlbumInfo.subTitle = item.getDesc();
                                    // The singers list is a new list holding all author names,
                                    // left null when there are none.
                                    if (BeanConverter.isCollectionNotEmpty(item.author_names)) {
                                        flowHiFiContentAlbumInfo.singers = new ArrayList<>();
                                        flowHiFiContentAlbumInfo.singers.addAll(item.author_names);
                                    }
                                    flowmodule.albums.add(flowHiFiContentAlbumInfo);
                                }
                            }
                            // Each rollout item becomes one song list: its album header is copied
                            // from the item's content, and its songs go through BeanConverter.
                            if (BeanConverter.isCollectionNotEmpty(module.songs)) {
                                flowmodule.musicLists = new ArrayList<>();
                                for (ContentRolloutItem item : module.songs) {
                                    FlowHiFiSongList list = new FlowHiFiSongList();
                                    list.album = new FlowHiFiContentAlbumInfo();
                                    list.album.mediaType = item.getContent().getMediaType();
                                    list.album.itemType = item.getContent().getItemType();
                                    list.album.cover = item.getContent().getCover();
                                    list.album.coverDay = item.getContent().cover_day;
                                    list.album.from = item.getContent().getFrom();
                                    list.album.title = item.getContent().getTitle();
                                    list.album.subTitle = item.getContent().sub_title;
                                    list.album.id = new FlowContentID(item.getContent().getId(), item.getContent().getSourceInfo());
                                    // musicList stays null for an item with no songs.
                                    if (BeanConverter.isCollectionNotEmpty(item.getSongs())) {
                                        list.musicList = BeanConverter.baseSongItemBeanListConverter(item.getSongs());
                                    }
                                    flowmodule.musicLists.add(list);
                                }
                            }
                            flowHiFiModules.modules.add(flowmodule);
                        }


                        return flowHiFiModules;
                    }
                }, "getHiFiHomePageData");
        return ret;
    }

    public static Observable<FlowModuleDesc> getHiFiModuleDesc(String sourceInfo) {
        // Uses the fixed HIFI_ID instead of a caller-supplied module id, so this always describes
        // that one module.
        Observable<GetModuleDescriptionResponse> requestObservable = MusicApiClient.getInstance().getModuleDescription(AccountProxy.getInstance().getUserId(), HIFI_ID, sourceInfo);
        Observable<FlowModuleDesc> ret = RequestObserverHelper.getObservable(requestObservable,
                new IBeanTransformer<FlowModuleDesc, GetModuleDescriptionResponse>() {
                    @Override
                    public FlowModuleDesc transform(GetModuleDescriptionResponse response) {
                        FlowModuleDesc flowModuleDesc = new FlowModuleDesc();
                        // The response description is mapped to subTitle, and the other fields
                        // keep their meaning.
                        flowModuleDesc.title = response.title;
                        flowModuleDesc.subTitle = response.description;
                        flowModuleDesc.buttonText = response.button_text;
                        return flowModuleDesc;
                    }
                }, "getHiFiModuleDesc");
        return ret;
    }


    public static Observable<FlowMusicAlbum> getHiFiSongListDetail(FlowContentID albumId, FlowContentID id) {
        // A null albumId is replaced by a new FlowContentID, so the albumId.getId() call below has
        // an object to read.
        if (albumId == null) {
            albumId = new FlowContentID("", "");
        }
        Observable<GetHiFiSongContentResponse> requestObservable = OnlineRepository.getInstance().getHiFiSongDetail(AccountProxy.getInstance().getUserId(), albumId.getId(), id.getId());
        Observable<FlowMusicAlbum> ret = RequestObserverHelper.getObservable(requestObservable, new IBeanTransformer<FlowMusicAlbum, GetHiFiSongContentResponse>() {
            @Override
            public FlowMusicAlbum transform(GetHiFiSongContentResponse response) {
                FlowMusicAlbum musicInfo = new FlowMusicAlbum();
                // The bound service id is set on the album wrapper here, and the service id from
                // basic_info is set on the inner album info below.
                musicInfo.serviceId = response.getBindServiceId();
                musicInfo.musicAlbumInfo = new FlowMusicAlbumInfo();
                if (response.basic_info != null) {
                    musicInfo.musicAlbumInfo.from = response.basic_info.getItemType();
                    musicInfo.musicAlbumInfo.serviceId = response.basic_info.getServiceId();
                    // The album id keeps the caller's id string but takes its source info from the
                    // response.
                    musicInfo.musicAlbumInfo.id = new FlowContentID(id.getId(), response.basic_info.getSourceInfo());
                    musicInfo.musicAlbumInfo.itemType = response.basic_info.getItemType();
                    musicInfo.musicAlbumInfo.mediaType = response.basic_info.getMediaType();
                    musicInfo.musicAlbumInfo.cover = response.basic_info.getCover();
                    musicInfo.musicAlbumInfo.title = response.basic_info.getTitle();
                    // A favor status of exactly 1 counts as favored, and favoriting is always
                    // marked allowed for HiFi song lists.
                    musicInfo.musicAlbumInfo.isFavored = response.basic_info.getFavorStatus() == 1;
                    musicInfo.musicAlbumInfo.isFavorAllowed = true;

                }

                // The song list is converted even when basic_info is missing, in which case
                // musicAlbumInfo holds only default fields.
                musicInfo.musicList = BeanConverter.baseSongItemBeanListConverter(response.song_list);
                return musicInfo;
            }
        }, "getHiFiSongListDetail");
        return ret;
    }

    public static Observable<FlowAlbumList> getHiFiSongLists(FlowContentID id, String sourceInfo) {
        Observable<GetHiFiAlbumsResponse> requestObservable = MusicApiClient.getInstance().getHiFiSongList(AccountProxy.getInstance().getUserId(), id.getId(), sourceInfo);
        Observable<FlowAlbumList> ret = RequestObserverHelper.getObservable(requestObservable,
                new IBeanTransformer<FlowAlbumList, GetHiFiAlbumsResponse>() {
                    @Override
                    public FlowAlbumList transform(GetHiFiAlbumsResponse response) {
                        return getFlowAlbumList(response);
                    }
                }, "getHiFiSongLists");
        return ret;
    }

    public static Observable<Integer> getPlayHiFiSongListDetailObservable(FlowContentID id, final int index) {
        // Passes null as the album id, so the detail request uses the replacement ID built in
        // getHiFiSongListDetail.
        return getHiFiSongListDetail(null, id).map(new Function<FlowMusicAlbum, Integer>() {

            @Override
            public Integer apply(FlowMusicAlbum album) throws Exception {
                // Puts back the caller's exact id, replacing the one the transform built with the
                // response's source info, so playback is keyed by what the caller passed.
                album.musicAlbumInfo.id = id;
                IFlowMediaPlay flowMediaPlay = FlowBizServiceProvider.getFlowMediaPlay();
                List<FlowMusicInfo> musicList = album.musicList;
                // Plays the whole converted list, passing its size as the count and the caller's
                // index as the start position, and emits the Integer that playMusicList returns.
                return flowMediaPlay.playMusicList(album.musicAlbumInfo, musicList, musicList.size(), index);
            }
        });
    }
}
