/*
 * Fetches video and MV content from VideoRepository and converts the response beans into the SDK's
 * Flow* beans. Each public method builds a request, most of them carrying the current user id from
 * AccountProxy. It then passes the repository observable to RequestObserverHelper.getObservable
 * together with a conversion lambda and a name label, and returns the result without subscribing
 * to it. The private covertTo* helpers do the field-by-field mapping that these lambdas share, so
 * module, MV and video beans come out in the same shape whichever endpoint produced them. No state
 * is kept between calls.
 */
package com.tencent.wecarflow.bizsdk.content;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.ModuleBaseInfo;
import com.tencent.wecarflow.bean.MvDetailInfo;
import com.tencent.wecarflow.bean.MvInfo;
import com.tencent.wecarflow.bean.MvTag;
import com.tencent.wecarflow.bean.VideoBean;
import com.tencent.wecarflow.bizsdk.bean.FlowHottestMvModuleInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowLatestMvModuleInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMvID;
import com.tencent.wecarflow.bizsdk.bean.FlowMvInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMvList;
import com.tencent.wecarflow.bizsdk.bean.FlowMvPlayInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMvTag;
import com.tencent.wecarflow.bizsdk.bean.FlowMvTagList;
import com.tencent.wecarflow.bizsdk.bean.FlowMvTagType;
import com.tencent.wecarflow.bizsdk.bean.FlowRecommendVideoInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowRelevantVideoList;
import com.tencent.wecarflow.bizsdk.bean.FlowVideoList;
import com.tencent.wecarflow.bizsdk.bean.FlowVideoModuleInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowVideoPlayInfo;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowModuleBaseInfo;
import com.tencent.wecarflow.bizsdk.common.FlowModuleType;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.request.GetMvByTagRequest;
import com.tencent.wecarflow.request.GetMvDetailInfoRequest;
import com.tencent.wecarflow.request.GetMvTagsRequest;
import com.tencent.wecarflow.request.GetRelevantVideoRequest;
import com.tencent.wecarflow.request.GetVideosFirstPageModuleRequest;
import com.tencent.wecarflow.request.GetVideosFirstPageRequest;
import com.tencent.wecarflow.request.GetVideosSecPageRequest;
import com.tencent.wecarflow.response.VideoModuleItem;
import com.tencent.wecarflow.video.api.VideoRepository;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.Observable;

import java.util.List;

public class FlowVideoContent {

    /**
     * getRecommendVideos compares these constants against each module's type and subtype: "HotMv"
     * and "NewMv" select the MV modules, and "video" with subtype "hot_rec" selects the hot video
     * module. The single-module first-page requests below use different keys ("HOT_MV", "NEW_MV",
     * "VIDEO_HOT_REC"), so these constants do not apply there.
     */
    public static final String MODULE_TYPE_MV_HOTTEST = "HotMv";
    public static final String MODULE_TYPE_MV_LATEST = "NewMv";
    public static final String MODULE_TYPE_VIDEO = "video";
    public static final String MODULE_SUB_TYPE_HOT_VIDEO = "hot_rec";

    /**
     * Copies module metadata into a new FlowModuleBaseInfo. A null input still returns a new
     * object with no fields set, so a converted module never has a null moduleInfo. Type, subtype
     * and source info are bundled into one FlowModuleType, which getMvTagListByType and
     * getVideoListByType later read back through getType, getSubType and getSourceInfo.
     */
    private static FlowModuleBaseInfo covertToFlowModuleBaseInfo(ModuleBaseInfo moduleBaseInfo) {
        FlowModuleBaseInfo flowModuleBaseInfo = new FlowModuleBaseInfo();

        if (moduleBaseInfo != null) {
            flowModuleBaseInfo.flowModuleType = new FlowModuleType(moduleBaseInfo.getModuleType(),
                    moduleBaseInfo.getModuleSubType(), moduleBaseInfo.getSourceInfo());

            flowModuleBaseInfo.moduleName = moduleBaseInfo.getModuleName();
            flowModuleBaseInfo.cover = moduleBaseInfo.getModuleCover();
            flowModuleBaseInfo.id = moduleBaseInfo.getModuleId();
            flowModuleBaseInfo.uiType = moduleBaseInfo.getUiType();
            flowModuleBaseInfo.uiSubType = moduleBaseInfo.getUiSubType();
        }

        return flowModuleBaseInfo;
    }

    /**
     * Converts each MvInfo into a FlowMvInfo in list order. A null list returns a FlowMvList with
     * nothing added. The FlowMvID keeps vid, id and source info together, so a caller can pass it
     * straight to getMvPlayInfoById, which sends all three back to the server.
     */
    private static FlowMvList covertToFlowMvList(List<MvInfo> list) {
        FlowMvList flowMvList = new FlowMvList();
        if (list != null) {
            for (MvInfo item : list) {
                FlowMvInfo flowMvInfo = new FlowMvInfo();
                flowMvInfo.id = new FlowMvID(item.getVid(), item.getId(), item.getSourceInfo());
                flowMvInfo.duration = item.getDuration();
                flowMvInfo.title = item.getTitle();
                flowMvInfo.cover = item.getPic_url();
                flowMvInfo.playCount = item.getPlayCount();
                // The singer list is reduced to one value by MvInfo.getSingerName and then turned
                // into a string for display.
                flowMvInfo.singerName = MvInfo.getSingerName(item.getSingers()).toString();

                flowMvList.mvList.add(flowMvInfo);
            }
        }
        return flowMvList;
    }

    /**
     * Applies the same list pattern to videos, and a null list again adds nothing. The
     * FlowContentID holds the vid and source info, which getRelevantVideoListById later reads back
     * through getId and getSourceInfo.
     */
    private static FlowVideoList covertToFlowVideoList(List<VideoBean> list) {
        FlowVideoList flowVideoList = new FlowVideoList();
        if (list != null) {
            for (VideoBean videoBean : list) {
                FlowVideoPlayInfo item = new FlowVideoPlayInfo();
                item.id = new FlowContentID(videoBean.getVid(), videoBean.getSource_info());
                item.duration = videoBean.getDuration();
                item.title = videoBean.getTitle();
                item.cover = videoBean.getVideo_cover();
                item.url = videoBean.getPlay_url();
                item.playedCount = videoBean.getPlayed_cnt();
                item.uploadTime = videoBean.getUpload_time();
                item.authorIcon = videoBean.getBiz_icon();
                item.authorName = videoBean.getBiz_name();

                flowVideoList.videoList.add(item);
            }
        }
        return flowVideoList;
    }

    /**
     * The sort type, type and source info of a FlowMvTagType, such as one produced by
     * getMvTagListByType, make up the tag query. The emitted list is built by covertToFlowMvList.
     */
    public static Observable<FlowMvList> getMvListByTag(FlowMvTagType mvTagType) {
        Observable<FlowMvList> flowRecommendVideoInfo =
                RequestObserverHelper.getObservable(
                        VideoRepository.getInstance().getMvByTag(
                                new GetMvByTagRequest(AccountProxy.getInstance().getUserId(),
                                        mvTagType.getSortType(), mvTagType.getType(),
                                        mvTagType.getSourceInfo())),
                        response -> {
                            return covertToFlowMvList(response.getMvList());
                        }, "getMvListByTag");
        return flowRecommendVideoInfo;
    }

    /**
     * The request takes the source info, user id, id and vid from the caller's FlowMvID, in that
     * order.
     */
    public static Observable<FlowMvPlayInfo> getMvPlayInfoById(FlowMvID flowMvID) {
        Observable<FlowMvPlayInfo> observable = RequestObserverHelper.getObservable(
                VideoRepository.getInstance().getMvDetailInfo(
                        new GetMvDetailInfoRequest(flowMvID.getSourceInfo(),
                                AccountProxy.getInstance().getUserId(),
                                flowMvID.getId(), flowMvID.getVid())),
                response -> {
                    FlowMvPlayInfo mvPlayInfo = new FlowMvPlayInfo();

                    // When the response has no detail bean, an empty FlowMvPlayInfo with no id is
                    // emitted instead of an error. Subscribers must therefore check the fields
                    // before playing.
                    MvDetailInfo mvDetailInfo = response.getMvDetailInfo();
                    if (mvDetailInfo != null) {
                        mvPlayInfo.duration = mvDetailInfo.getPlay_time();
                        mvPlayInfo.blueRayUrl = mvDetailInfo.getBlue_ray_url();
                        mvPlayInfo.hqUrl = mvDetailInfo.getHq_url();
                        mvPlayInfo.sqUrl = mvDetailInfo.getSq_url();
                        mvPlayInfo.lqUrl = mvDetailInfo.getLq_url();
                        mvPlayInfo.singerName = mvDetailInfo.getSinger_name();
                        mvPlayInfo.title = mvDetailInfo.getTitle();
                        mvPlayInfo.cover = mvDetailInfo.getPic_url();
                        mvPlayInfo.publishTime = mvDetailInfo.getPublic_time();
                        mvPlayInfo.playable = mvDetailInfo.getPlayable();
                        // The vid and id come from the response, but the source info is reused
                        // from the caller's FlowMvID because the detail bean's source info is
                        // never read.
                        mvPlayInfo.id = new FlowMvID(mvDetailInfo.getVid(), mvDetailInfo.getId(), flowMvID.getSourceInfo());
                    }
                    return mvPlayInfo;
                }, "getMvPlayInfoById");

        return observable;
    }

    /**
     * Lists the MV tags for a module type. Each tag's FlowMvTagType carries the tag type, sort
     * type and source info that getMvListByTag needs, so the usual order is to call this first and
     * then pass one of the returned types.
     */
    public static Observable<FlowMvTagList> getMvTagListByType(FlowModuleType flowModuleType) {
        Observable<FlowMvTagList> flowRecommendVideoInfo =
                RequestObserverHelper.getObservable(
                        VideoRepository.getInstance().getMvTags(
                                new GetMvTagsRequest(AccountProxy.getInstance().getUserId(),
                                        flowModuleType.getSourceInfo(), flowModuleType.getType())),
                        response -> {
                            FlowMvTagList flowMvTagList = new FlowMvTagList();

                            List<MvTag> mvTags = response.getMvTags();
                            for (MvTag item : mvTags) {
                                FlowMvTag flowMvTag = new FlowMvTag();

                                flowMvTag.name = item.getTag_name();
                                // The FlowMvTagType constructor takes its arguments in the order
                                // tag type, sort type, source info. This is the same order in
                                // which getMvListByTag reads them back.
                                flowMvTag.type = new FlowMvTagType(item.getTag_type(),
                                        item.getSort_type(), item.getSourceInfo());
                                flowMvTagList.mvTagList.add(flowMvTag);
                            }
                            return flowMvTagList;
                        }, "getMvTagListByType");
        return flowRecommendVideoInfo;

    }

    /**
     * Requests a single first-page module by the key "VIDEO_HOT_REC". If the response has no
     * content item, an empty FlowVideoModuleInfo with both fields unset is emitted.
     */
    public static Observable<FlowVideoModuleInfo> getRecommendHotVideoData() {
        Observable<FlowVideoModuleInfo> observable =
                RequestObserverHelper.getObservable(
                        VideoRepository.getInstance().getVideosFirstPageModule(
                                new GetVideosFirstPageModuleRequest(
                                        "VIDEO_HOT_REC")),
                        response -> {
                            FlowVideoModuleInfo flowVideoModuleInfo =
                                    new FlowVideoModuleInfo();
                            VideoModuleItem contentItem = response.getContentItem();
                            if (contentItem != null) {
                                flowVideoModuleInfo.moduleInfo =
                                        covertToFlowModuleBaseInfo(contentItem.getModuleBaseInfo());
                                flowVideoModuleInfo.flowVideoList =
                                        covertToFlowVideoList(contentItem.getVideos());
                            }
                            return flowVideoModuleInfo;
                        }, "getRecommendHotVideoData");
        return observable;
    }

    /**
     * Requests the hottest-MV module by the key "HOT_MV". A missing content item yields an empty
     * FlowHottestMvModuleInfo, and otherwise the module metadata and MV list are converted.
     */
    public static Observable<FlowHottestMvModuleInfo> getRecommendHottestMvData() {
        Observable<FlowHottestMvModuleInfo> flowRecommendVideoInfo =
                RequestObserverHelper.getObservable(
                        VideoRepository.getInstance().getVideosFirstPageModule(
                                new GetVideosFirstPageModuleRequest("HOT_MV")),
                        response -> {
                            FlowHottestMvModuleInfo flowMvModuleInfo = new FlowHottestMvModuleInfo();
                            VideoModuleItem contentItem = response.getContentItem();
                            if (contentItem != null) {
                                flowMvModuleInfo.moduleInfo =
                                        covertToFlowModuleBaseInfo(contentItem.getModuleBaseInfo());
                                flowMvModuleInfo.flowMvList =
                                        covertToFlowMvList(contentItem.getMvList());
                            }
                            return flowMvModuleInfo;
                        }
                        , "getRecommendHottestMvData");
        return flowRecommendVideoInfo;
    }

    /**
     * Requests the latest-MV module by the key "NEW_MV", with the same empty-result rule as the
     * hottest-MV request above.
     */
    public static Observable<FlowLatestMvModuleInfo> getRecommendLatestMvData() {
        Observable<FlowLatestMvModuleInfo> flowRecommendVideoInfo =
                RequestObserverHelper.getObservable(
                        VideoRepository.getInstance().getVideosFirstPageModule(
                                new GetVideosFirstPageModuleRequest("NEW_MV")),
                        response -> {
                            FlowLatestMvModuleInfo flowMvModuleInfo = new FlowLatestMvModuleInfo();
                            VideoModuleItem contentItem = response.getContentItem();
                            if (contentItem != null) {
                                flowMvModuleInfo.moduleInfo =
                                        covertToFlowModuleBaseInfo(contentItem.getModuleBaseInfo());
                                flowMvModuleInfo.flowMvList =
                                        covertToFlowMvList(contentItem.getMvList());
                            }
                            return flowMvModuleInfo;
                        }, "getRecommendLatestMvData");
        return flowRecommendVideoInfo;
    }

    /**
     * Fetches the whole recommendation first page and sorts its modules into the three slots of
     * FlowRecommendVideoInfo by module type. A slot whose module type never appears stays unset.
     */
    public static Observable<FlowRecommendVideoInfo> getRecommendVideos() {
        Observable<FlowRecommendVideoInfo> flowRecommendVideoInfo =
                RequestObserverHelper.getObservable(
                        VideoRepository.getInstance().getVideosFirstPage(
                                new GetVideosFirstPageRequest(AccountProxy.getInstance().getUserId())),
                        response -> {
                            FlowRecommendVideoInfo recommendVideoInfo = new FlowRecommendVideoInfo();
                            List<VideoModuleItem> videoModuleItems = response.getContentItems();

                            for (VideoModuleItem item : videoModuleItems) {
                                ModuleBaseInfo moduleBaseInfo = item.getModuleBaseInfo();
                                // A module without base info cannot be classified, so it is
                                // skipped instead of being converted.
                                if (moduleBaseInfo == null) {
                                    continue;
                                }
                                // The switch has no default, so a module type that matches no case
                                // leaves the result untouched. A later module of the same type
                                // overwrites an earlier one: with two "NewMv" modules,
                                // latestMvModuleInfo ends up holding the second.
                                switch (moduleBaseInfo.getModuleType()) {
                                    case MODULE_TYPE_MV_LATEST: {
                                        FlowLatestMvModuleInfo item1 = new FlowLatestMvModuleInfo();
                                        item1.moduleInfo = covertToFlowModuleBaseInfo(moduleBaseInfo);
                                        item1.flowMvList = covertToFlowMvList(item.getMvList());
                                        recommendVideoInfo.latestMvModuleInfo = item1;
                                    }
                                    break;
                                    case MODULE_TYPE_MV_HOTTEST: {
                                        FlowHottestMvModuleInfo item1 = new FlowHottestMvModuleInfo();
                                        item1.moduleInfo = covertToFlowModuleBaseInfo(moduleBaseInfo);
                                        item1.flowMvList = covertToFlowMvList(item.getMvList());
                                        recommendVideoInfo.hottestMvModuleInfo = item1;
                                    }
                                    break;
                                    case MODULE_TYPE_VIDEO: {
                                        // Only the "hot_rec" subtype is converted. Any other video
                                        // subtype is logged as a warning and left out of the
                                        // result.
                                        if (MODULE_SUB_TYPE_HOT_VIDEO.equals(moduleBaseInfo.getModuleSubType())) {
                                            FlowVideoModuleInfo item1 = new FlowVideoModuleInfo();
                                            item1.moduleInfo = covertToFlowModuleBaseInfo(moduleBaseInfo);
                                            item1.flowVideoList = covertToFlowVideoList(item.getVideos());
                                            recommendVideoInfo.videoModuleInfo = item1;
                                        } else {
                                            LogUtils.warn("FlowVideoContent",
                                                    "subType:" + moduleBaseInfo.getModuleSubType() + ",in this version not support!");
                                        }
                                    }
                                    break;
                                }
                            }
                            return recommendVideoInfo;
                        }, "getRecommendVideos");
        return flowRecommendVideoInfo;
    }

    /**
     * Fetches the videos related to a content id. The vid and source info come from flowContentId,
     * and curIdx is passed through together with the fixed value 20. The response total is copied
     * next to the converted list.
     */
    public static Observable<FlowRelevantVideoList> getRelevantVideoListById(FlowContentID flowContentId,
                                                                    int curIdx) {
        Observable<FlowRelevantVideoList> observable = RequestObserverHelper.getObservable(
                VideoRepository.getInstance().getRelevantVideo(
                        new GetRelevantVideoRequest(AccountProxy.getInstance().getUserId(),
                                flowContentId.getId(), flowContentId.getSourceInfo(), curIdx, 20)),
                response -> {
                    FlowRelevantVideoList flowVideoList = new FlowRelevantVideoList();
                    flowVideoList.total = response.getTotal();
                    flowVideoList.flowVideoList = covertToFlowVideoList(response.getVideo_list());
                    return flowVideoList;
                }, "getRelevantVideoListById");
        return observable;
    }

    /**
     * Fetches a secondary-page video list for a module type, such as the flowModuleType of a
     * converted FlowModuleBaseInfo. The request carries its source info, type and subtype, plus
     * curIdx and the fixed value 20. Only the converted list is emitted, with no total.
     */
    public static Observable<FlowVideoList> getVideoListByType(FlowModuleType flowModuleType,
                                                      int curIdx) {
        Observable<FlowVideoList> videoListByType = RequestObserverHelper
                .getObservable(VideoRepository.getInstance().getVideosSecondaryPage(
                        new GetVideosSecPageRequest(flowModuleType.getSourceInfo(), AccountProxy.getInstance().getUserId(),
                                flowModuleType.getType(), flowModuleType.getSubType(), curIdx, 20)),
                        response -> {
                            FlowVideoList flowVideoList = covertToFlowVideoList(response.getVideo_list());
                            return flowVideoList;
                        }
                        , "getVideoListByType");
        return videoListByType;
    }
}
