/*
 * Turns home-page recommendation responses from the backend into the SDK's flow beans. Each public
 * method builds a request Observable from MusicApiClient or OnlineRepository, defines an
 * IBeanTransformer that maps the response bean, and passes both to
 * RequestObserverHelper.getObservable, which returns the Observable the caller subscribes to. The
 * private transform helpers do the per-item mapping. The home-page and refresh paths share
 * transformModuleBaseInfo, transformContentItem and transformSongsItem, so editing one of these
 * changes both results. Every method is static and the class keeps no state between calls.
 */
package com.tencent.wecarflow.bizsdk.content;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.ContentItem;
import com.tencent.wecarflow.bean.ContentRolloutItem;
import com.tencent.wecarflow.bean.FlowCommonModuleInfo;
import com.tencent.wecarflow.bean.FlowTrack;
import com.tencent.wecarflow.bean.FunRecommendSongListResponse;
import com.tencent.wecarflow.bean.GetRecommendHomepageModuleResponse;
import com.tencent.wecarflow.bean.RecommendHomepageModule;
import com.tencent.wecarflow.bean.RefreshFunRecommendResponse;
import com.tencent.wecarflow.bean.SceneRadio;
import com.tencent.wecarflow.bizsdk.bean.FlowFunRecommendModule;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTrack;
import com.tencent.wecarflow.bizsdk.bean.FlowRecommendContentAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowRecommendModule;
import com.tencent.wecarflow.bizsdk.bean.FlowRecommendModuleInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowRecommendModules;
import com.tencent.wecarflow.bizsdk.bean.FlowRecommendSongList;
import com.tencent.wecarflow.bizsdk.bean.FlowTrackProgramList;
import com.tencent.wecarflow.bizsdk.common.FlowContentBase;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.music.api.MusicApiClient;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.response.TracksBatchResponseBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

/**
 * <pre>
 * 首页推荐业务
 * </pre>
 */
public class FlowRecommendContent {

    /**
     * 返回碎片首页模块
     */
    public enum FlowRecommendModuleEnum {
        /**
         * getRecommendHomePageData sends a constant's toString(), which here is its name, as the
         * module type, so renaming a constant changes the value sent in the request.
         */
        ALL,                // 所有模块
        BANNER,             // 焦点，banner
        FUN_RADIO,          // 碎片广播
        FUN_RECOMMEND,      // 猜你喜欢
        COLLECT,            // 精选
        RECENTLY_PLAYED,    // 最近播放
        SELF_PLAYLIST,      // 自己的歌单
        FUN_ORDER_SONG,     // 收藏歌单
        FUN_SCENES,         // 碎片场景
        PERSONAL_PLAYLIST,  // 会员的歌单
        PODCAST,            // 播客
        CURATED_SHOW,        // 管理听书
        PODCAST_STORY,       // 播客-小说
        /**
         * NEWS is the last constant, and of() can also match it by its exact name.
         */
        NEWS;


        /**
         * 通过名字获取枚举类型
         * @param name 对应枚举字段的名字
         * @return 枚举类型
         */
        public static FlowRecommendModuleEnum of(String name) {
            // Scans every constant and compares names exactly, including case. For example,
            // "BANNER" returns BANNER, but "banner" matches nothing.
            FlowRecommendModuleEnum[] es = FlowRecommendModuleEnum.values();
            for (FlowRecommendModuleEnum module : es) {
                if (module.name().equals(name)) {
                    return module;
                }
            }
            // An unknown or null name ends up here and returns null instead of throwing as valueOf
            // would, so callers must check the result for null.
            return null;
        }
    }

    // 请求碎片首页数据，获取碎片首页内容
    public static Observable<FlowRecommendModules> getRecommendHomePageData(@NonNull final FlowRecommendModuleEnum recommendModuleEnum) {
        // The request is sent under getUserId of the current account, so the result reflects
        // whoever is signed in at subscribe time.
        Observable<GetRecommendHomepageModuleResponse> funReqWithLoop = MusicApiClient
                .getInstance()
                .getRecommendHomepageModule(AccountProxy.getInstance().getUserId(), recommendModuleEnum.toString());
        // Runs on the response bean that RequestObserverHelper hands over, and produces the list
        // of home-page modules.
        RequestObserverHelper.IBeanTransformer<FlowRecommendModules, GetRecommendHomepageModuleResponse> transformer =
            new RequestObserverHelper.IBeanTransformer<FlowRecommendModules, GetRecommendHomepageModuleResponse>() {
            @Override
            public FlowRecommendModules transform(GetRecommendHomepageModuleResponse getRecommendHomepageModuleResponse) {

                // The modules list is created even when the response holds no modules, so callers
                // get an empty list rather than null. moduleList itself is iterated without a null
                // check, so it is expected to be present.
                FlowRecommendModules modules = new FlowRecommendModules();
                modules.modules = new ArrayList<>();
                for (RecommendHomepageModule module : getRecommendHomepageModuleResponse.moduleList) {
                    // Each response module yields exactly one FlowRecommendModule, in the same
                    // order. Base info is mapped first, and the content lists are attached to that
                    // object afterwards.
                    FlowRecommendModule recommendModule = transformModuleBaseInfo(module.module_base_info);
                    // A list is created only when its source collection is non-empty, so albums,
                    // musicLists, scenes or tracks stay unset for modules that lack that kind of
                    // content.
                    if (BeanConverter.isCollectionNotEmpty(module.contents)) {
                        recommendModule.albums = new ArrayList<>();
                        for (ContentItem contentItem : module.contents) {
                            recommendModule.albums.add(transformContentItem(contentItem));
                        }
                    }
                    if (BeanConverter.isCollectionNotEmpty(module.songs)) {
                        recommendModule.musicLists = new ArrayList<>();
                        for (com.tencent.wecarflow.bean.ContentRolloutItem rolloutItem : module.songs) {
                            recommendModule.musicLists.add(transformSongsItem(rolloutItem));
                        }
                    }
                    if (BeanConverter.isCollectionNotEmpty(module.scenes)) {
                        // Scenes are not converted: the response's list object is assigned as is
                        // and shared with the result.
                        recommendModule.scenes = module.scenes;
                    }
                    if (BeanConverter.isCollectionNotEmpty(module.tracks)) {
                        recommendModule.tracks = new ArrayList<>();
                        for (FlowTrack flowTrack : module.tracks) {
                            // Tracks go through the same transformFlowTrack mapping that
                            // getTrackInfoBatch uses, so both produce identical FlowPodcastTrack
                            // shapes.
                            recommendModule.tracks.add(transformFlowTrack(flowTrack));
                        }
                    }
                    modules.modules.add(recommendModule);
                }
                return modules;
            }
        };
        // The string is passed to the helper as a label for this request.
        return RequestObserverHelper.getObservable(funReqWithLoop, transformer, "getRecommendHomePageData");
    }

    // 批量获取节目详情
    public static Observable<FlowTrackProgramList> getTrackInfoBatch(List<Triple<String, String, Integer>> list) {
        // The triples are forwarded unchanged together with the current user id, which is read
        // when this method is called.
        Observable<TracksBatchResponseBean> batchRequest = OnlineRepository.getInstance().getTrackInfoBatch(AccountProxy.getInstance().getUserId(), list);
        return RequestObserverHelper.getObservable(batchRequest, new RequestObserverHelper.IBeanTransformer<FlowTrackProgramList, TracksBatchResponseBean>() {

            @Override
            public FlowTrackProgramList transform(TracksBatchResponseBean bean) {
                FlowTrackProgramList flowTrackProgramList = new FlowTrackProgramList();
                // The list is pre-sized to the response's track count, and each track keeps its
                // position after conversion.
                flowTrackProgramList.tracks = new ArrayList<>(bean.tracks.size());
                for (FlowTrack track : bean.tracks) {
                    FlowPodcastTrack flowTrack = transformFlowTrack(track);
                    flowTrackProgramList.tracks.add(flowTrack);
                }

                return flowTrackProgramList;
            }
        });
    }


    /**
     * rows and the fixed 20 go straight to funRecommend together with the id part of
     * flowContentID. Its source info is not sent.
     */
    public static Observable<FlowMusicAlbum> getFunRecommendSongListDetail(@NonNull FlowContentID flowContentID, int rows
    ) {
        Observable<FunRecommendSongListResponse> funReqWithLoop = OnlineRepository
                .getInstance()
                .funRecommend(flowContentID.getId(), rows, 20);
        RequestObserverHelper.IBeanTransformer<FlowMusicAlbum, FunRecommendSongListResponse> transformer =
                new RequestObserverHelper.IBeanTransformer<FlowMusicAlbum, FunRecommendSongListResponse>() {

                    @Override
                    public FlowMusicAlbum transform(FunRecommendSongListResponse response) {
                        FlowMusicAlbum flowMusicAlbum = new FlowMusicAlbum();
                        // total, offset and serviceId are copied unchanged from the response for
                        // the caller's paging.
                        flowMusicAlbum.total = response.total;
                        flowMusicAlbum.offset = response.offset;
                        flowMusicAlbum.serviceId = response.serviceId;
                        // sourceInfo is read through the FlowContentBase type, which the response
                        // must be for this cast to succeed.
                        flowMusicAlbum.sourceInfo = ((FlowContentBase) response).sourceInfo;

                        // basicInfo and songList are optional. When either is null, the matching
                        // album field is left unset instead of being filled with an empty value.
                        if (response.basicInfo != null) {
                            flowMusicAlbum.musicAlbumInfo = BeanConverter.FlowMusicAlbumInfoConverter(response.basicInfo);
                        }
                        if (response.songList != null) {
                            flowMusicAlbum.musicList = BeanConverter.baseSongItemBeanListConverter(response.songList);
                        }

                        return flowMusicAlbum;
                    }
                };
        // This call uses the two-argument overload, so no request label is passed, unlike the
        // other public methods.
        return RequestObserverHelper.getObservable(
                funReqWithLoop,
                transformer
        );
    }

    /**
     * Fetches a single refreshed guess-you-like module together with a toast message. Only
     * contents and songs are mapped here; scenes and tracks are not read even if the response has
     * them.
     */
    public static Observable<FlowFunRecommendModule> refreshFunRecommend () {
        Observable<RefreshFunRecommendResponse> funReqWithLoop = MusicApiClient
                .getInstance()
                .getRefreshFunRecommend();
        RequestObserverHelper.IBeanTransformer<FlowFunRecommendModule, RefreshFunRecommendResponse> transformer =
                new RequestObserverHelper.IBeanTransformer<FlowFunRecommendModule, RefreshFunRecommendResponse>() {
                    @Override
                    public FlowFunRecommendModule transform(RefreshFunRecommendResponse refreshFunRecommendResponse) {
                        FlowFunRecommendModule flowFunRecommendModule = new FlowFunRecommendModule();
                        // The response's module and its base info are read directly, so both must
                        // be present in the response.
                        FlowRecommendModule recommendModule = transformModuleBaseInfo(refreshFunRecommendResponse.module.module_base_info);
                        flowFunRecommendModule.module = recommendModule;
                        // The toast comes from the response getter and is passed on unchanged for
                        // the caller to show.
                        flowFunRecommendModule.toast = refreshFunRecommendResponse.getToast();
                        if (BeanConverter.isCollectionNotEmpty(refreshFunRecommendResponse.module.contents)) {
                            recommendModule.albums = new ArrayList<>();
                            for (ContentItem contentItem : refreshFunRecommendResponse.module.contents) {
                                recommendModule.albums.add(transformContentItem(contentItem));
                            }
                        }
                        if (BeanConverter.isCollectionNotEmpty(refreshFunRecommendResponse.module.songs)) {
                            recommendModule.musicLists = new ArrayList<>();
                            for (com.tencent.wecarflow.bean.ContentRolloutItem rolloutItem : refreshFunRecommendResponse.module.songs) {
                                recommendModule.musicLists.add(transformSongsItem(rolloutItem));
                            }
                        }
                        return flowFunRecommendModule;
                    }
                };
        // The label passed here is the string shown, not the name of this method.
        return RequestObserverHelper.getObservable(funReqWithLoop, transformer, "getHiFiHomePageData");
    }

    /**
     * 转换成内容内部接口数据
     */
    private static FlowRecommendContentAlbumInfo transformContentItem(ContentItem content) {
        // Maps a content item to album info. desc becomes subTitle, and the id pairs the item id
        // with its source info.
        FlowRecommendContentAlbumInfo contentAlbumInfo = new FlowRecommendContentAlbumInfo();
        contentAlbumInfo.mediaType = content.getMediaType();
        contentAlbumInfo.from = content.getFrom();
        contentAlbumInfo.itemType = content.getItemType();
        contentAlbumInfo.cover = content.getCover();
        contentAlbumInfo.id = new FlowContentID(content.getId(), content.getSourceInfo());
        contentAlbumInfo.title = content.getTitle();
        contentAlbumInfo.subTitle = content.getDesc();
        if (BeanConverter.isCollectionNotEmpty(content.author_names)) {
            // Author names are copied into a new list, so later changes to singers do not touch
            // the response's author_names.
            contentAlbumInfo.singers = new ArrayList<>();
            contentAlbumInfo.singers.addAll(content.author_names);
        }
        // Jump fields are set only when jump info exists. Otherwise jumped, jumpContentId and
        // jumpType keep the bean's defaults.
        if (content.getJumpInfo() != null) {
            contentAlbumInfo.jumped = content.getJumpInfo().isJumped();
            contentAlbumInfo.jumpContentId = content.getJumpInfo().getContentSheetId();
            contentAlbumInfo.jumpType = content.getJumpInfo().getLandingPageIndex();
        }
        // The display window is copied as given; nothing here compares the start and end times or
        // checks them against the current time.
        if (content.getEffectivePeriod() != null) {
            contentAlbumInfo.displayType = content.getEffectivePeriod().getDisplayYype();
            contentAlbumInfo.displayStartTime = content.getEffectivePeriod().getStartTime();
            contentAlbumInfo.displayEndTime = content.getEffectivePeriod().getEndTime();
        }
        contentAlbumInfo.tags = content.getTags();
        return contentAlbumInfo;
    }

    /**
     * Builds album metadata from track.content, which must be non-null, and then converts the
     * episode list.
     */
    private static FlowPodcastTrack transformFlowTrack(FlowTrack track) {
        FlowPodcastTrack flowTrack = new FlowPodcastTrack();
        flowTrack.album = new FlowRecommendContentAlbumInfo();
        flowTrack.album.id = new FlowContentID(track.content.id, track.content.source_info);
        flowTrack.album.label = track.content.item_title;
        flowTrack.album.cover = track.content.cover;
        flowTrack.album.category = track.content.category;
        flowTrack.album.title = track.content.title;
        flowTrack.album.mediaType = track.content.media_type;
        flowTrack.album.itemType = track.content.item_type;
        flowTrack.album.tags = track.content.tags;
        flowTrack.album.from = track.content.from;
        // canFavor is set when forbid_favor is zero, so forbidden tracks cannot be favoured.
        flowTrack.album.canFavor = track.content.forbid_favor == 0;
        // Any non-zero favor_status counts as favoured. For example, 1 or 2 gives true, and 0
        // gives false.
        flowTrack.album.favorStatus = track.content.favor_status != 0;
        if (BeanConverter.isCollectionNotEmpty(track.tracks)) {
            // The content is passed along with the tracks so the converter can use album details
            // for each episode. An empty or missing track list leaves tracks unset.
            flowTrack.tracks = BeanConverter.flowPodcastTrackInfoConverter(track.content, track.tracks);
        }
        return flowTrack;
    }

    /**
     * Copies only the descriptive module fields. The content lists are attached by the caller.
     */
    private static FlowRecommendModule transformModuleBaseInfo(FlowCommonModuleInfo moduleInfo) {
        FlowRecommendModule recommendModule = new FlowRecommendModule();
        recommendModule.moduleInfo = new FlowRecommendModuleInfo();
        // Module ids carry no source info, so an empty string fills that part of the
        // FlowContentID.
        recommendModule.moduleInfo.id = new FlowContentID(moduleInfo.module_id, "");
        recommendModule.moduleInfo.title = moduleInfo.module_title;
        recommendModule.moduleInfo.subTitle = moduleInfo.module_sub_title;
        recommendModule.moduleInfo.name = moduleInfo.module_name;
        recommendModule.moduleInfo.cover = moduleInfo.module_image;
        recommendModule.moduleInfo.icon = moduleInfo.module_icon;
        return recommendModule;
    }

    private static FlowRecommendSongList transformSongsItem(com.tencent.wecarflow.bean.ContentRolloutItem rolloutItem) {
        FlowRecommendSongList recommendSongList = new FlowRecommendSongList();
        recommendSongList.album = new FlowRecommendContentAlbumInfo();
        recommendSongList.album.mediaType = rolloutItem.getContent().getMediaType();
        // A missing or empty media type falls back to "music". For example, null or "" becomes
        // "music", while "podcast" is kept.
        if (TextUtils.isEmpty(recommendSongList.album.mediaType)) {
            recommendSongList.album.mediaType = "music";
        }
        recommendSongList.album.itemType = rolloutItem.getContent().getItemType();
        recommendSongList.album.cover = rolloutItem.getContent().getCover();
        recommendSongList.album.from = rolloutItem.getContent().getFrom();
        recommendSongList.album.title = rolloutItem.getContent().getTitle();
        // Unlike its neighbours, the subtitle is read from the sub_title field rather than through
        // a getter.
        recommendSongList.album.subTitle = rolloutItem.getContent().sub_title;
        recommendSongList.album.id = new FlowContentID(rolloutItem.getContent().getId(), rolloutItem.getContent().getSourceInfo());
        // The songs are converted only when present, so musicList stays unset for a song list that
        // has no songs.
        if (BeanConverter.isCollectionNotEmpty(rolloutItem.getSongs())) {
            recommendSongList.musicList = BeanConverter.baseSongItemBeanListConverter(rolloutItem.getSongs());
        }
        return recommendSongList;
    }

    /**
     * Overload for scene radios. It fills only cover, id and title, using the picture URL, the
     * scene id with its source info, and the scene name.
     */
    private static FlowRecommendContentAlbumInfo transformContentItem(SceneRadio sceneRadio) {
        FlowRecommendContentAlbumInfo contentAlbumInfo = new FlowRecommendContentAlbumInfo();
        contentAlbumInfo.cover = sceneRadio.getPicUrl();
        contentAlbumInfo.id = new FlowContentID(sceneRadio.getSceneId(), sceneRadio.getSourceInfo());
        contentAlbumInfo.title = sceneRadio.getSceneName();
        return contentAlbumInfo;
    }

}
