/*
 * Turns podcast, audiobook and radio server responses into the SDK's Flow beans and exposes each
 * request as an RxJava Observable. Each public method builds a request Observable from
 * PodcastRequester or OnlineRepository, passing the user ID from AccountProxy where the endpoint
 * needs it. It then hands that Observable, a mapping lambda and a name string, sometimes with a
 * type value, to RequestObserverHelper.getObservable. The lambdas copy response fields into new
 * beans and use the private converters here for module headers, tags, albums and tracks. The book
 * and radio chapter loaders also push the returned favourite status into FavoriteManager, and the
 * book loader throws FlowBizErrorException when the server time check fails. No state is kept
 * between calls apart from the PAGE_LIMIT constant, so the methods can be called in any order.
 */
package com.tencent.wecarflow.bizsdk.content;

import android.text.TextUtils;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.ContentItem;
import com.tencent.wecarflow.bean.FlowCommonModuleInfo;
import com.tencent.wecarflow.bean.FlowPodcastHomepageModule;
import com.tencent.wecarflow.bean.FlowTrack;
import com.tencent.wecarflow.bean.ModuleBaseInfo;
import com.tencent.wecarflow.bean.PodcastModuleItem;
import com.tencent.wecarflow.bean.PodcastTag;
import com.tencent.wecarflow.bizsdk.bean.FlowBookDetailInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBookLastPlayInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastModuleInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastProgramListInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastRecommendItem;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastRecommendItemList;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastRecommendV2Item;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastRecommendV2ItemList;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTag;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTagList;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTagType;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTrack;
import com.tencent.wecarflow.bizsdk.bean.FlowRadioLastPlayInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowRecommendContentAlbumInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowModuleBaseInfo;
import com.tencent.wecarflow.bizsdk.common.FlowModuleType;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.common.ContentLimits;
import com.tencent.wecarflow.favorite.FavoriteManager;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.podcast.network.PodcastRequester;
import com.tencent.wecarflow.response.AudioBookSecondDetailResponseBean;
import com.tencent.wecarflow.response.GetMorePodcastRadioTagResponse;
import com.tencent.wecarflow.response.GetPodcastBookListByTagResponse;
import com.tencent.wecarflow.response.GetPodcastBookTagResponse;
import com.tencent.wecarflow.response.GetPodcastFirstPageModuleResponse;
import com.tencent.wecarflow.response.GetPodcastFirstPageResponse;
import com.tencent.wecarflow.response.GetPodcastHomePageModuleResponse;
import com.tencent.wecarflow.response.GetPodcastRadioTagResponse;
import com.tencent.wecarflow.response.GetPodcastTagsResponse;
import com.tencent.wecarflow.response.GetRadioAlbumByTagResponse;
import com.tencent.wecarflow.response.LastPlayInfoResponseBean;
import com.tencent.wecarflow.response.RadioProgramResponseBean;
import com.tencent.wecarflow.utils.ParcelUtils;
import com.tencent.wecarflow.utils.ServerTimeUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no instance state: all members are static, so callers use it as a set of request functions,
 * and each call issues a fresh request.
 */
public class FlowPodcastContent
{
    /**
     * Read once at class load from ContentLimits.getPageSize(), the page size the chapter requests
     * ask for, so later changes to that setting do not reach this constant. Nothing in this class
     * reads it.
     */
    public static final int PAGE_LIMIT = ContentLimits.getPageSize();

    /**
     * Maps a V2 home-page module header field by field. The ID gets an empty source-info string,
     * unlike the album and tag IDs elsewhere in this class, which carry the server's source info.
     * base must be non-null because every field is read from it without a check.
     */
    private static FlowPodcastModuleInfo convertModuleBaseInfo(FlowCommonModuleInfo base){
        FlowPodcastModuleInfo moduleInfo = new FlowPodcastModuleInfo();
        moduleInfo.id = new FlowContentID(base.module_id, "");
        moduleInfo.title = base.module_title;
        moduleInfo.subTitle = base.module_sub_title;
        moduleInfo.name = base.module_name;
        moduleInfo.cover = base.module_image;
        moduleInfo.icon = base.module_icon;
        return moduleInfo;
    }

    /**
     * Converts each server track through transformFlowTrack and keeps their order. A null list
     * yields an empty list rather than null, so callers can iterate the result directly. A null
     * element would still fail inside transformFlowTrack, which reads track.content.
     */
    private static List<FlowPodcastTrack> convertFlowTrack(List<FlowTrack> trackList){
        List<FlowPodcastTrack> transResults = new ArrayList<>();
        if(trackList != null){
            for(FlowTrack track : trackList){
                transResults.add(transformFlowTrack(track));
            }
        }
        return transResults;
    }

    /**
     * Null input returns an empty FlowModuleBaseInfo, never null, so getRecommendPodcast and
     * getRecommendPodcastItem can always assign the result as moduleInfo.
     */
    private static FlowModuleBaseInfo convertToFlowModuleBaseInfo(ModuleBaseInfo moduleBaseInfo) {
        FlowModuleBaseInfo flowModuleBaseInfo = new FlowModuleBaseInfo();
        if (moduleBaseInfo!=null){
            // Type, sub-type and source info are packed into one FlowModuleType, the same type
            // that the tag-list methods below take as input.
            flowModuleBaseInfo.flowModuleType = new FlowModuleType(moduleBaseInfo.getModuleType(),moduleBaseInfo.getModuleSubType(),moduleBaseInfo.getSourceInfo());
            flowModuleBaseInfo.moduleName = moduleBaseInfo.getModuleName();
            flowModuleBaseInfo.cover = moduleBaseInfo.getModuleCover();
            flowModuleBaseInfo.id = moduleBaseInfo.getModuleId();
            flowModuleBaseInfo.uiType = moduleBaseInfo.getUiType();
            flowModuleBaseInfo.uiSubType = moduleBaseInfo.getUiSubType();
        }
        return flowModuleBaseInfo;
    }

    /**
     * Copies tags in order, and a null list gives an empty list. Each tag's type and source info
     * are combined into a FlowPodcastTagType, the type that getPodcastBookListByTag and
     * getPodcastRadioAlbumByTag accept for paging through a tag's albums.
     */
    private static List<FlowPodcastTag> convertToFlowPodcastTags(List<PodcastTag> podcastTagList) {
        List<FlowPodcastTag> flowPodcastTagList = new ArrayList<>();
        if (podcastTagList != null){
            for (PodcastTag flowTag :podcastTagList){
                FlowPodcastTag transTag = new FlowPodcastTag();
                transTag.cover = flowTag.getTag_cover();
                transTag.title = flowTag.getTag_title();
                transTag.id = flowTag.getTag_id();
                transTag.type = new FlowPodcastTagType(flowTag.getTag_type(),flowTag.getSource_info());
                flowPodcastTagList.add(transTag);
            }
        }
        return flowPodcastTagList;
    }

    private static List<FlowPodcastAlbumInfo> convertToFlowAlbums(List<ContentItem> podcastAlbumList) {
        List<FlowPodcastAlbumInfo> flowPodcastAlbumList = new ArrayList<>();
        if (podcastAlbumList != null){
            for (ContentItem flowAlbum : podcastAlbumList){
                FlowPodcastAlbumInfo transAlbum = new FlowPodcastAlbumInfo();
                transAlbum.cover = flowAlbum.getCover();
                transAlbum.desc = flowAlbum.getDesc();
                transAlbum.title = flowAlbum.getTitle();
                transAlbum.id = new FlowContentID(flowAlbum.getId(),flowAlbum.getSourceInfo());
                // The server sends playable as a number. Any non-zero value, such as 1 or 2, maps
                // to true, and only 0 maps to false.
                transAlbum.playable = flowAlbum.getPlayable() != 0;
                transAlbum.itemType = flowAlbum.getItemType();
                transAlbum.mediaType = flowAlbum.getMediaType();
                transAlbum.unplayableMsg = flowAlbum.getUnplayableMsg();
                transAlbum.from = flowAlbum.getFrom();
                transAlbum.author = flowAlbum.getAuthorName();
                flowPodcastAlbumList.add(transAlbum);
            }
        }
        return flowPodcastAlbumList;
    }



    /**
     * Only the module's source info goes into the request. The module's type is passed to the
     * helper together with the name string, as in the other tag-list methods.
     */
    public static Observable<FlowPodcastTagList> getMoreTagList(FlowModuleType moduleType) {
        Observable<GetMorePodcastRadioTagResponse> observable = PodcastRequester.getInstance()
                .fetchMoreRadioTags(moduleType.getSourceInfo());
        return RequestObserverHelper.getObservable(observable, response -> {
            FlowPodcastTagList flowPodcastTagList = new FlowPodcastTagList();
            flowPodcastTagList.serviceId = response.getBindServiceId();
            flowPodcastTagList.tagList = convertToFlowPodcastTags(response.getMoreTags());
            return flowPodcastTagList;
        },"getMoreTagList",moduleType.getType());
    }

    /**
     * Loads one page of a book's chapters, starting at offset, for the current user. The offset
     * and total in the result are copied from the response rather than from the arguments.
     */
    public static Observable<FlowBookDetailInfo> getPodcastBookChapters(FlowContentID id, int offset) {
        Observable<AudioBookSecondDetailResponseBean> observable = OnlineRepository.getInstance()
                .findAudiobooksSecondDetail(
                        AccountProxy.getInstance().getUserId(),
                        id.getId(),
                        id.getSourceInfo(),
                        offset);
        return RequestObserverHelper.getObservable(observable,response -> {
            // When ServerTimeUtils.isTimeExpired judges the book's server time against the HOUR_12
            // window, a true result makes the mapper throw code 32004. The error message asks the
            // user to check the device's date and time settings, and the subscriber receives that
            // error instead of a detail object.
            if (ServerTimeUtils.isTimeExpired(response.getBook().getServer_time(), FlowPodcastEnum.TimeVerify.HOUR_12.getValue()) ){
                throw new FlowBizErrorException(32004, new FlowBizErrorMsg(32004, 32004, "车机时间异常，请检查时间日期设置"));
            }
            FlowBookDetailInfo flowBookDetailInfo = new FlowBookDetailInfo();
            flowBookDetailInfo.total = response.getTotal();
            flowBookDetailInfo.offset = response.getOffset();
            flowBookDetailInfo.serviceId = response.getBindServiceId();
            flowBookDetailInfo.sourceInfo = response.getBook().getSourceInfo();

            flowBookDetailInfo.albumInfo = new FlowPodcastAlbumInfo();
            // The album ID is built from the book ID and source info in the response rather than
            // from the id argument, while the favourite update below is keyed on id.getId().
            flowBookDetailInfo.albumInfo.id = new FlowContentID(response.getBook().getBookId(),response.getBook().getSourceInfo());
            flowBookDetailInfo.albumInfo.author = response.getBook().getAutherName();
            flowBookDetailInfo.albumInfo.title = response.getBook().getBookName();
            flowBookDetailInfo.albumInfo.cover = response.getBook().getBookImg();
            flowBookDetailInfo.albumInfo.favored = response.isFavored();
            flowBookDetailInfo.albumInfo.from = response.getBook().getFrom();
            // Books are always marked as favourable, whereas radio albums in
            // getPodcastRadioChapters take this flag from the server's forbid-favor value.
            flowBookDetailInfo.albumInfo.canFavored = true;

            // The whole book bean is also kept, as the byte array returned by ParcelUtils.toBytes,
            // alongside the mapped fields.
            flowBookDetailInfo.bookInfoMeta = ParcelUtils.toBytes(response.getBook());
            // chapters is only assigned when the server list has at least one entry. For a null or
            // empty list the field keeps whatever value FlowBookDetailInfo gives it by default.
            if (response.getBook().getChapters()!=null&&!response.getBook().getChapters().isEmpty()){
                flowBookDetailInfo.chapters = BeanConverter.flowBookChapterInfoListConverter(response.getBook().getChapters());
            }
            int favorStatus = response.getFavor_status();
            // Side effect inside the mapper: the local favourite state for the requested ID is set
            // from favor_status, with any non-zero value meaning favoured. Because it sits in the
            // lambda, it only happens once a response has been mapped.
            FavoriteManager.getInstance().setLocalState(id.getId(),favorStatus != 0);

            return flowBookDetailInfo;
        },"getPodcastBookChapters");
    }

    /**
     * Book last-play info is requested with the BOOK type and no sort argument. The result takes
     * its id from the chapter uid and its progress from the chapter offset.
     */
    public static Observable<FlowBookLastPlayInfo> getPodcastBookLastPlayInfo(FlowContentID id) {
        Observable<LastPlayInfoResponseBean> observable = OnlineRepository.getInstance().getLastPlayInfo(AccountProxy.getInstance()
                .getUserId(),
                id.getId(),
                FlowPodcastEnum.Type.BOOK.getValue(),
                id.getSourceInfo());
        return RequestObserverHelper.getObservable(observable,response -> {
            FlowBookLastPlayInfo flowBookLastPlayInfo = new FlowBookLastPlayInfo();
            flowBookLastPlayInfo.index = response.getLast_play_index();
            flowBookLastPlayInfo.id = response.getLast_play_chapter_uid();
            flowBookLastPlayInfo.name = response.getLast_play_res_name();
            flowBookLastPlayInfo.progress = response.getLast_play_chapter_offset();
            flowBookLastPlayInfo.serviceId = response.getBindServiceId();
            return flowBookLastPlayInfo;
        },"getPodcastBookLastPlayInfo");
    }

    /**
     * Requests the tag's albums using its type and source info, the given offset and a fixed size
     * of 20, not PAGE_LIMIT. The response offset and total are copied so the caller can continue
     * paging from them.
     */
    public static Observable<FlowPodcastAlbumList> getPodcastBookListByTag(FlowPodcastTagType tagType, int offset) {
        Observable<GetPodcastBookListByTagResponse> observable = PodcastRequester.getInstance()
                .fetchBookListByTag(tagType.type, tagType.sourceInfo, offset, 20);
        return RequestObserverHelper.getObservable(observable,response -> {
            FlowPodcastAlbumList flowPodcastAlbumList = new FlowPodcastAlbumList();
            flowPodcastAlbumList.serviceId = response.getBindServiceId();
            flowPodcastAlbumList.offset = response.getOffset();
            flowPodcastAlbumList.total = response.getTotal();
            flowPodcastAlbumList.dataList = convertToFlowAlbums(response.getContents());
            return flowPodcastAlbumList;
        },"getPodcastBookListByTag",tagType.type);

    }

    /**
     * Book tags are requested by the module's sub-type, not its type. The type is only handed to
     * the helper together with the name string.
     */
    public static Observable<FlowPodcastTagList> getPodcastBookTagList(FlowModuleType moduleType) {
        Observable<GetPodcastBookTagResponse> observable = PodcastRequester.getInstance()
                .fetchBookTags(
                        moduleType.getSubType(),
                        moduleType.getSourceInfo());
        return RequestObserverHelper.getObservable(observable,response -> {
            FlowPodcastTagList podcastTagList = new FlowPodcastTagList();
            podcastTagList.serviceId = response.getBindServiceId();
            podcastTagList.tagList = convertToFlowPodcastTags(response.getBookTags());
            return podcastTagList;
        },"getPodcastBookTagList", moduleType.getType());

    }

    /**
     * Has the same paging shape as getPodcastBookListByTag, with size 20, but calls the radio
     * album endpoint. Both use convertToFlowAlbums, so book and radio albums come back as the same
     * bean type.
     */
    public static Observable<FlowPodcastAlbumList> getPodcastRadioAlbumByTag(FlowPodcastTagType tagType, int offset) {
        Observable<GetRadioAlbumByTagResponse> observable = PodcastRequester.getInstance()
                .fetchRadioAlbumsByTag(
                        tagType.type, tagType.sourceInfo, offset, 20);
        return RequestObserverHelper.getObservable(observable, response -> {
            FlowPodcastAlbumList podcastAlbumList = new FlowPodcastAlbumList();
            podcastAlbumList.serviceId = response.getBindServiceId();
            podcastAlbumList.offset = response.getOffset();
            podcastAlbumList.total = response.getTotal();
            podcastAlbumList.dataList = convertToFlowAlbums(response.getContents());
            return podcastAlbumList;
        }, "getPodcastRadioAlbumByTag", tagType.type);
    }

    /**
     * Radio chapters take a sort order as well as an offset. The sort value in the response is
     * copied into the result, so callers see the order the server reports.
     */
    public static Observable<FlowPodcastProgramListInfo> getPodcastRadioChapters(FlowContentID id, FlowPodcastEnum.Sort sort, int offset) {
        Observable<RadioProgramResponseBean> observable = OnlineRepository.getInstance().getProgramList(
                AccountProxy.getInstance().getUserId(),
                id.getId(),
                id.getSourceInfo(),
                offset,
                sort.getValue()
        );
        return RequestObserverHelper.getObservable(observable,response -> {
            FlowPodcastProgramListInfo podcastProgramListInfo = new FlowPodcastProgramListInfo();
            podcastProgramListInfo.offset = response.getOffset();
            podcastProgramListInfo.total = response.getTotal();
            podcastProgramListInfo.serviceId = response.getBindServiceId();
            podcastProgramListInfo.sort = response.getSort();
            podcastProgramListInfo.sourceInfo = response.getBasicInfo().getSourceInfo();

            podcastProgramListInfo.albumInfo = new FlowPodcastAlbumInfo();
            // If the ID in the basic info is null or empty, the requested id.getId() is used
            // instead. For example, a request for "r1" whose basic info has no ID still yields an
            // album ID of "r1". The source info always comes from the response.
            podcastProgramListInfo.albumInfo.id = new FlowContentID(TextUtils.isEmpty(response.getBasicInfo().getId())?id.getId():response.getBasicInfo().getId(),response.getBasicInfo().getSourceInfo());
            podcastProgramListInfo.albumInfo.title = response.getBasicInfo().getTitle();
            podcastProgramListInfo.albumInfo.cover = response.getBasicInfo().getCover();
            // Playability is inferred from the message: an unplayable message that is null or
            // empty means playable, and any text means not playable.
            podcastProgramListInfo.albumInfo.playable = TextUtils.isEmpty(response.getBasicInfo().getUnplayableMsg())?true:false;
            podcastProgramListInfo.albumInfo.unplayableMsg = response.getBasicInfo().getUnplayableMsg();
            // canFavored is true only when the forbid flag is exactly 0, and favored is true only
            // when the subscribe status is exactly 1.
            podcastProgramListInfo.albumInfo.canFavored = response.getBasicInfo().isForbidFavor()==0;
            podcastProgramListInfo.albumInfo.favored = response.getBasicInfo().getSubscribeStatus()==1;
            podcastProgramListInfo.albumInfo.updateTime = response.getBasicInfo().getUpdateTime();
            podcastProgramListInfo.albumInfo.from = response.getBasicInfo().getFrom();

            // As with chapters for books, chapterList is left unassigned when the show list is
            // null or empty.
            if (response.getShowList()!=null&&!response.getShowList().isEmpty()){
                podcastProgramListInfo.chapterList = BeanConverter.flowPodcastInfoListConverter(response.getShowList());
            }

            // The favourite cache is updated here through updateConfig rather than setLocalState.
            // It receives true for any non-zero subscribe status, so a status of 2 is passed as
            // true while favored above is false.
            int favorStatus = response.getBasicInfo().getSubscribeStatus();
            FavoriteManager.getInstance().updateConfig(id.getId(),favorStatus != 0);

            return podcastProgramListInfo;
        },"getPodcastRadioChapters");
    }

    /**
     * Radio last-play info adds the sort order and uses the RADIO type. The id and progress come
     * from the resource fields instead of the chapter fields used for books, and serviceId is not
     * set on this result.
     */
    public static Observable<FlowRadioLastPlayInfo> getPodcastRadioLastPlayInfo(FlowContentID id, FlowPodcastEnum.Sort sort) {
        Observable<LastPlayInfoResponseBean> observable = OnlineRepository.getInstance().getLastPlayInfo(AccountProxy.getInstance()
                .getUserId(),
                id.getId(),
                FlowPodcastEnum.Type.RADIO.getValue(),
                id.getSourceInfo(),
                sort.getValue());
        return RequestObserverHelper.getObservable(observable, response -> {
            FlowRadioLastPlayInfo lastPlayInfo = new FlowRadioLastPlayInfo();
            lastPlayInfo.index = response.getLast_play_index();
            lastPlayInfo.id = response.getLast_play_res_id();
            lastPlayInfo.name = response.getLast_play_res_name();
            lastPlayInfo.progress = response.getLast_play_res_progress();
            lastPlayInfo.sort = response.getSort();
            return lastPlayInfo;
        },"getPodcastRadioLastPlayInfo");
    }

    public static Observable<FlowPodcastTagList> getPodcastRadioTagList(FlowModuleType moduleType) {
        // Like the book tags, radio tags are requested by the module's sub-type and source info,
        // and the module type only reaches the helper.
        Observable<GetPodcastRadioTagResponse> observable = PodcastRequester.getInstance().fetchRadioTags(moduleType.getSubType(), moduleType.getSourceInfo());
        return RequestObserverHelper.getObservable(observable, response -> {
            FlowPodcastTagList flowPodcastTagList = new FlowPodcastTagList();
            flowPodcastTagList.serviceId = response.getBindServiceId();
            flowPodcastTagList.tagList = convertToFlowPodcastTags(response.getRadioTags());
            return flowPodcastTagList;
        },"getPodcastRadioTagList",moduleType.getType());
    }

    /**
     * Fetches tags for a V2 recommend type. The source info is a plain string from the caller
     * rather than part of a FlowModuleType, and only the name string is passed to the helper.
     */
    public static Observable<FlowPodcastTagList> getPodcastTagsV2( FlowPodcastEnum.RecommendTypeV2 typeV2, String sourceInfo) {
        Observable<GetPodcastTagsResponse> observable = PodcastRequester.getInstance().fetchPodcastTags(typeV2.getValue(), sourceInfo);
        return RequestObserverHelper.getObservable(observable, response -> {
            FlowPodcastTagList podcastTags = new FlowPodcastTagList();
            podcastTags.serviceId = response.getBindServiceId();
            podcastTags.tagList = convertToFlowPodcastTags(response.getTags());
            return podcastTags;
        },"getAllTagListV2");
    }

    /**
     * Builds the first-page recommendation list. Each module in the response becomes one item, in
     * server order, holding its converted header, tags and albums. serviceId is set once on the
     * list, not on each item.
     */
    public static Observable<FlowPodcastRecommendItemList> getRecommendPodcast() {
        Observable<GetPodcastFirstPageResponse> observable = PodcastRequester.getInstance().fetchFirstPage();
        return RequestObserverHelper.getObservable(observable, response -> {
            FlowPodcastRecommendItemList podcastRecommendItemList = new FlowPodcastRecommendItemList();
            podcastRecommendItemList.serviceId = response.getBindServiceId();
            podcastRecommendItemList.recommendItems = new ArrayList<>();
            for (PodcastModuleItem recommendItem : response.getModuleList()){
                FlowPodcastRecommendItem podcastRecommendItem = new FlowPodcastRecommendItem();
                podcastRecommendItem.moduleInfo = convertToFlowModuleBaseInfo(recommendItem.getModule_base_info());
                podcastRecommendItem.podcastTags = convertToFlowPodcastTags(recommendItem.getPodcast_tags());
                podcastRecommendItem.podcastAlbums = convertToFlowAlbums(recommendItem.getContents());
                podcastRecommendItemList.recommendItems.add(podcastRecommendItem);
            }

            return podcastRecommendItemList;
        },"getRecommendPodcast");
    }

    /**
     * Fetches a single first-page module by recommend type. Unlike getRecommendPodcast, serviceId
     * is set on the item itself, and the recommend type value goes to the helper together with the
     * name string.
     */
    public static Observable<FlowPodcastRecommendItem> getRecommendPodcastItem(FlowPodcastEnum.RecommendType recommendType) {
        Observable<GetPodcastFirstPageModuleResponse> observable = PodcastRequester.getInstance().fetchFirstPageModule(recommendType.getValue());
        return RequestObserverHelper.getObservable(observable, response -> {
            FlowPodcastRecommendItem podcastRecommendItem = new FlowPodcastRecommendItem();
            podcastRecommendItem.serviceId = response.getBindServiceId();
            // getModuleItem() must be non-null, because three fields are read from it.
            podcastRecommendItem.moduleInfo = convertToFlowModuleBaseInfo(response.getModuleItem().getModule_base_info());
            podcastRecommendItem.podcastTags = convertToFlowPodcastTags(response.getModuleItem().getPodcast_tags());
            podcastRecommendItem.podcastAlbums = convertToFlowAlbums(response.getModuleItem().getContents());
            return podcastRecommendItem;
        },"getRecommendPodcastItem",recommendType.getValue());
    }

    /**
     * Handles the V2 home page. Its modules are FlowPodcastHomepageModule objects read through
     * public fields, and their headers are mapped by convertModuleBaseInfo rather than
     * convertToFlowModuleBaseInfo. Each item also carries converted tracks.
     */
    public static Observable<FlowPodcastRecommendV2ItemList> getRecommendPodcastV2(  FlowPodcastEnum.RecommendTypeV2 typeV2) {
        Observable<GetPodcastHomePageModuleResponse> observable = PodcastRequester.getInstance().fetchHomePageModule(typeV2.getValue());
        return RequestObserverHelper.getObservable(observable, response -> {
            FlowPodcastRecommendV2ItemList recommendV2ItemList = new FlowPodcastRecommendV2ItemList();
            recommendV2ItemList.serviceId = response.getBindServiceId();
            recommendV2ItemList.recommendItems = new ArrayList<>();
            for (FlowPodcastHomepageModule recommendItem : response.getModuleList()){
                FlowPodcastRecommendV2Item podcastRecommendItem = new FlowPodcastRecommendV2Item();
                podcastRecommendItem.moduleInfo = convertModuleBaseInfo(recommendItem.module_base_info);
                // The V2 item's tags come from radio_tags. Its track list comes from
                // podcast_rollout_item through convertFlowTrack, which returns an empty list when
                // that field is null.
                podcastRecommendItem.podcastTags = convertToFlowPodcastTags(recommendItem.radio_tags);
                podcastRecommendItem.podcastAlbums = convertToFlowAlbums(recommendItem.contents);
                podcastRecommendItem.podcastTracks = convertFlowTrack(recommendItem.podcast_rollout_item);
                recommendV2ItemList.recommendItems.add(podcastRecommendItem);
            }
            return recommendV2ItemList;
        },"getRecommendPodcastV2");
    }

    /**
     * track.content must be non-null because every field is read from it. canFavor is set when
     * forbid_favor is zero, so forbidden tracks cannot be favoured. tracks stays unset when the
     * server list is empty.
     */
    private static FlowPodcastTrack transformFlowTrack(FlowTrack track){
        FlowPodcastTrack transTrack = new FlowPodcastTrack();
        transTrack.album = new FlowRecommendContentAlbumInfo();
        transTrack.album.id = new FlowContentID(track.content.id,track.content.source_info);
        transTrack.album.label = track.content.item_title;
        transTrack.album.cover = track.content.cover;
        transTrack.album.category = track.content.category;
        transTrack.album.title = track.content.title;
        transTrack.album.mediaType = track.content.media_type;
        transTrack.album.itemType = track.content.item_type;
        transTrack.album.tags = track.content.tags;
        transTrack.album.from = track.content.from;
        transTrack.album.canFavor = track.content.forbid_favor == 0;
        // Any non-zero favor_status counts as favoured, the same rule the chapter loaders apply
        // when they update FavoriteManager.
        transTrack.album.favorStatus = track.content.favor_status != 0;
        if (BeanConverter.isCollectionNotEmpty(track.tracks)){
            transTrack.tracks = BeanConverter.flowPodcastTrackInfoConverter(track.content,track.tracks);
        }
        return transTrack;
    }
}
