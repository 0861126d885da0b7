/*
 * Turns radio-broadcast network responses into Flow* beans for callers. Each public method builds
 * a request Observable from OnlineRepository or BroadcastRepository. It passes that to
 * RequestObserverHelper.getObservable with an IBeanTransformer, which copies fields into the
 * result beans, and a tag string. The paged list calls for top rank, local and province all go
 * through the five-argument getProvinceBroadcasts and differ only in module type and codes.
 * getRecommendBroadcast splits one first-page response into hot, local and province sections by
 * module type. No state is kept between calls.
 */
package com.tencent.wecarflow.bizsdk.content;

import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.BroadcastModuleItem;
import com.tencent.wecarflow.bean.BroadcastProgramBean;
import com.tencent.wecarflow.bean.ProvinceInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastListBaseInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastListInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastProgramInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastProgramListInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastRecommendListInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowProvinceInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowProvinceListInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowRecommendBroadcastInfo;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper.IBeanTransformer;
import com.tencent.wecarflow.broadcast.network.BroadcastRepository;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.response.BroadcastProgramListResponse;
import com.tencent.wecarflow.response.GetBroadcastProvinceListResponse;
import com.tencent.wecarflow.response.GetBroadcastsFirstPageResponse;
import com.tencent.wecarflow.response.GetBroadcastsSecondPageResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class FlowBroadcastContent {

    /**
     * Requests the program schedule for the given broadcast id, with the type and day fixed to the
     * SCHEDULE and TODAY enum values, and the id's own source info.
     */
    private static Observable<FlowBroadcastProgramListInfo> getBroadcastProgramList(FlowContentID id) {
        Observable<BroadcastProgramListResponse> requestObservable
                = OnlineRepository.getInstance().getBroadcastProgramList(
                        id.getId(), FlowBroadcastEnum.Type.SCHEDULE.getValue(), FlowBroadcastEnum.Schedule.TODAY.getValue(), id.getSourceInfo());
        Observable<FlowBroadcastProgramListInfo> ret = RequestObserverHelper.getObservable(requestObservable,
                new IBeanTransformer<FlowBroadcastProgramListInfo, BroadcastProgramListResponse>() {
                    @Override
                    public FlowBroadcastProgramListInfo transform(BroadcastProgramListResponse response) {
                        FlowBroadcastProgramListInfo info = new FlowBroadcastProgramListInfo();
                        // A null response still yields an info object, with every field left at
                        // its default.
                        if (response != null) {
                            info.broadcastName = response.getPlayingBroadcastName();
                            info.playingProgramCover = response.getPlayingProgramCover();
                            info.playingProgramId = response.getPlayingProgramCover();
                            info.playingProgramName = response.getPlayingProgramName();
                            info.total = response.getTotal();
                            info.subscribeStatus = response.getSubscribeStatus();
                            // With no programs, programList is left null rather than set to an
                            // empty list, so callers must check for null.
                            if (response.getProgramList() == null || response.getProgramList().isEmpty()) {
                                return info;
                            }
                            info.programList = new ArrayList<>();
                            for (BroadcastProgramBean program: response.getProgramList()) {
                                FlowBroadcastProgramInfo programInfo = new FlowBroadcastProgramInfo();
                                // Each program keeps its own source info paired with its id, for
                                // use in later requests about that program.
                                programInfo.id = new FlowContentID(program.getId(), program.getSourceInfo());
                                programInfo.name = program.getName();
                                programInfo.startTime = program.getStartTime();
                                programInfo.endTime = program.getEndTime();
                                info.programList.add(programInfo);
                            }
                            return info;
                        }
                        return info;
                    }
                }, "getBroadcastProgramList");
        return ret;
    }

    /**
     * Public entry that always sends an empty sourceInfo; the private overload below fixes the
     * module type to HOT.
     */
    public static Observable<FlowBroadcastListInfo> getBroadcastTopRankList(int page) {
        return getBroadcastTopRankList(page, "");
    }

    /**
     * Public entry for the LOCAL module with an empty sourceInfo; province and city codes are left
     * empty by the overload it calls.
     */
    public static Observable<FlowBroadcastListInfo> getLocalProvinceBroadcasts(int page) {
        return getLocalProvinceBroadcasts(page, "");
    }

    private static Observable<FlowBroadcastListInfo> getProvinceBroadcasts(String provinceCode, String cityCode, int page, String sourceInfo) {
        // Fixes the module type to PROVINCE and forwards everything else unchanged to the general
        // request method.
        return getProvinceBroadcasts(FlowBroadcastEnum.ModuleType.PROVINCE, provinceCode, cityCode, page, sourceInfo);
    }

    public static Observable<FlowProvinceListInfo> getProvinceList() {
        Observable<GetBroadcastProvinceListResponse> requestObservable = BroadcastRepository.getInstance().getProvinceList();
        Observable<FlowProvinceListInfo> ret = RequestObserverHelper.getObservable(requestObservable,
                new IBeanTransformer<FlowProvinceListInfo, GetBroadcastProvinceListResponse>() {
                    @Override
                    public FlowProvinceListInfo transform(GetBroadcastProvinceListResponse response) {
                        FlowProvinceListInfo info = new FlowProvinceListInfo();
                        // The header is always labelled PROVINCE here, whatever module type the
                        // response carries, while its title and source info come from the
                        // response's moduleBaseInfo.
                        info.listInfo = new FlowBroadcastListBaseInfo();
                        info.listInfo.moduleType = FlowBroadcastEnum.ModuleType.PROVINCE;
                        info.listInfo.sourceInfo = response.moduleBaseInfo.getSourceInfo();
                        info.listInfo.title = response.moduleBaseInfo.getModuleName();
                        // The list is created before the empty check, so an empty or null province
                        // list from the server gives callers an empty list, not null.
                        info.provinceList = new ArrayList<>();
                        List<ProvinceInfo> list = response.provinceList;
                        if (list == null || list.isEmpty()) {
                            return info;
                        }
                        // Each province becomes one FlowProvinceInfo in server order, with the
                        // province code as the content id.
                        for (ProvinceInfo province : response.provinceList) {
                            FlowProvinceInfo provinceInfo = new FlowProvinceInfo();
                            provinceInfo.cover = province.getProvinceCover();
                            provinceInfo.id = new FlowContentID(province.getProvinceCode(), province.getSourceInfo());
                            provinceInfo.name = province.getProvinceName();
                            info.provinceList.add(provinceInfo);
                        }
                        return info;
                    }
                }, "getProvinceList"
        );
        return ret;
    }

    public static Observable<FlowRecommendBroadcastInfo> getRecommendBroadcast() {
        Observable<GetBroadcastsFirstPageResponse> requestObservable
                = BroadcastRepository.getInstance().getFirstPage();
        Observable<FlowRecommendBroadcastInfo> ret = RequestObserverHelper.getObservable(requestObservable,
                new IBeanTransformer<FlowRecommendBroadcastInfo, GetBroadcastsFirstPageResponse>() {
                    @Override
                    public FlowRecommendBroadcastInfo transform(GetBroadcastsFirstPageResponse response) {
                        FlowRecommendBroadcastInfo result = new FlowRecommendBroadcastInfo();
                        // With no content items, all three sections of the result stay null.
                        if (response.getContentItems() == null || response.getContentItems().isEmpty()) {
                            return result;
                        }
                        for (BroadcastModuleItem module : response.getContentItems()) {
                            // Modules with no base info are skipped, because their type cannot be
                            // read.
                            if (module == null || module.getModuleBaseInfo() == null) {
                                continue;
                            }
                            // The comparison is made from the enum value, so a null module type
                            // simply fails to match. If the response holds two HOT modules, the
                            // later one replaces the section built from the earlier one.
                            if (FlowBroadcastEnum.ModuleType.HOT.getValue().equals(module.getModuleBaseInfo().getModuleType())) {
                                result.topRankListInfo = new FlowBroadcastRecommendListInfo();
                                result.topRankListInfo.listInfo = new FlowBroadcastListBaseInfo();
                                result.topRankListInfo.listInfo.moduleType = FlowBroadcastEnum.ModuleType.HOT;
                                result.topRankListInfo.listInfo.title = module.getModuleBaseInfo().getModuleName();
                                result.topRankListInfo.listInfo.sourceInfo = module.getModuleBaseInfo().getSourceInfo();
                                // The section header is kept even when the module has no
                                // broadcasts; in that case its list stays null.
                                if (module.getBroadcastList() == null || module.getBroadcastList().isEmpty()) {
                                    continue;
                                }
                                result.topRankListInfo.list = new ArrayList<>();
                                for (BroadcastFeedItem broadcast : module.getBroadcastList()) {
                                    FlowBroadcastInfo broadcastInfo = new FlowBroadcastInfo();
                                    broadcastInfo.id = new FlowContentID(broadcast.getId(), broadcast.getSourceInfo());
                                    broadcastInfo.title = broadcast.getName();
                                    broadcastInfo.from = broadcast.getFrom();
                                    broadcastInfo.playCount = broadcast.getPlayCount();
                                    broadcastInfo.cover = broadcast.getCoverLarge();
                                    // Every item from this converter is tagged with the fixed
                                    // media type "broadcast", which the other broadcast lists
                                    // below also use.
                                    broadcastInfo.mediaType = "broadcast";
                                    result.topRankListInfo.list.add(broadcastInfo);
                                }
                                // A module matches at most one type, so later type checks are
                                // skipped; modules of any other type fall through all three checks
                                // and are ignored.
                                continue;
                            }
                            // Built the same way as the HOT section, but stored as the local
                            // section and labelled LOCAL.
                            if (FlowBroadcastEnum.ModuleType.LOCAL.getValue().equals(module.getModuleBaseInfo().getModuleType())) {
                                result.localBroadcastInfo = new FlowBroadcastRecommendListInfo();
                                result.localBroadcastInfo.listInfo = new FlowBroadcastListBaseInfo();
                                result.localBroadcastInfo.listInfo.moduleType = FlowBroadcastEnum.ModuleType.LOCAL;
                                result.localBroadcastInfo.listInfo.title = module.getModuleBaseInfo().getModuleName();
                                result.localBroadcastInfo.listInfo.sourceInfo = module.getModuleBaseInfo().getSourceInfo();
                                if (module.getBroadcastList() == null || module.getBroadcastList().isEmpty()) {
                                    continue;
                                }
                                result.localBroadcastInfo.list = new ArrayList<>();
                                for (BroadcastFeedItem broadcast : module.getBroadcastList()) {
                                    FlowBroadcastInfo broadcastInfo = new FlowBroadcastInfo();
                                    broadcastInfo.id = new FlowContentID(broadcast.getId(), broadcast.getSourceInfo());
                                    broadcastInfo.title = broadcast.getName();
                                    broadcastInfo.from = broadcast.getFrom();
                                    broadcastInfo.playCount = broadcast.getPlayCount();
                                    broadcastInfo.cover = broadcast.getCoverLarge();
                                    broadcastInfo.mediaType = "broadcast";
                                    result.localBroadcastInfo.list.add(broadcastInfo);
                                }
                                continue;
                            }
                            // The province section holds provinces instead of broadcasts, and each
                            // id is the province code paired with that province's source info.
                            if (FlowBroadcastEnum.ModuleType.PROVINCE.getValue().equals(module.getModuleBaseInfo().getModuleType())) {
                                result.provinceListInfo = new FlowProvinceListInfo();
                                result.provinceListInfo.listInfo = new FlowBroadcastListBaseInfo();
                                result.provinceListInfo.listInfo.moduleType = FlowBroadcastEnum.ModuleType.PROVINCE;
                                result.provinceListInfo.listInfo.title = module.getModuleBaseInfo().getModuleName();
                                result.provinceListInfo.listInfo.sourceInfo = module.getModuleBaseInfo().getSourceInfo();
                                // As in the other sections, the header survives an empty province
                                // list, and provinceList stays null.
                                if (module.getProvinceList() == null || module.getProvinceList().isEmpty()) {
                                    continue;
                                }
                                result.provinceListInfo.provinceList = new ArrayList<>();
                                for (ProvinceInfo province : module.getProvinceList()) {
                                    FlowProvinceInfo provinceInfo = new FlowProvinceInfo();
                                    provinceInfo.id = new FlowContentID(province.getProvinceCode(), province.getSourceInfo());
                                    provinceInfo.name = province.getProvinceName();
                                    provinceInfo.cover = province.getProvinceCover();
                                    result.provinceListInfo.provinceList.add(provinceInfo);
                                }
                                continue;
                            }
                        }

                        // Each section is non-null only if a module of that type appeared in the
                        // response.
                        return result;
                    }
                }, "getRecommendBroadcast");
        return ret;
    }

    private static Observable<FlowBroadcastListInfo> getBroadcastTopRankList(int page, String sourceInfo) {
        // Top-rank lists are requested by module type alone, so the province and city codes are
        // sent empty.
        return getProvinceBroadcasts(FlowBroadcastEnum.ModuleType.HOT, "", "", page, sourceInfo);
    }

    private static Observable<FlowBroadcastListInfo> getLocalProvinceBroadcasts(int page, String sourceInfo) {
        // The local list also sends empty codes, so the server, not the caller, decides which
        // province "local" means.
        return getProvinceBroadcasts(FlowBroadcastEnum.ModuleType.LOCAL, "", "", page, sourceInfo);
    }

    public static Observable<FlowBroadcastListInfo> getProvinceBroadcasts(String provinceCode, String cityCode, int page) {
        // Public province entry: the caller gives the codes and page, and the source info is sent
        // empty.
        return getProvinceBroadcasts(FlowBroadcastEnum.ModuleType.PROVINCE, provinceCode, cityCode, page, "");
    }

    /**
     * The general request behind every paged broadcast list. The module type's value selects the
     * list, and the page number is passed straight through. The fixed arguments, including 20 and
     * 1, are sent as they stand.
     */
    public static Observable<FlowBroadcastListInfo> getProvinceBroadcasts(FlowBroadcastEnum.ModuleType moduleType, String provinceCode, String cityCode, int page, String sourceInfo) {
        Observable<GetBroadcastsSecondPageResponse> requestObservable
                = BroadcastRepository.getInstance().getSecondPageByProvince(moduleType.getValue(), "", provinceCode, cityCode, page, 20, 1, sourceInfo);
        Observable<FlowBroadcastListInfo> ret = RequestObserverHelper.getObservable(requestObservable,
                new IBeanTransformer<FlowBroadcastListInfo, GetBroadcastsSecondPageResponse>() {
                    @Override
                    public FlowBroadcastListInfo transform(GetBroadcastsSecondPageResponse response) {
                        FlowBroadcastListInfo info = new FlowBroadcastListInfo();
                        // A null response yields an info with offset and total at their defaults
                        // and listInfo and list both null.
                        if (response == null) {
                            return info;
                        }
                        info.offset = response.getOffset();
                        info.total = response.getTotal();
                        info.listInfo = new FlowBroadcastListBaseInfo();
                        // The response's moduleBaseInfo is read without a null check, so this
                        // transform assumes the server always sends it.
                        info.listInfo.title = response.getModuleBaseInfo().getModuleName();
                        info.listInfo.sourceInfo = response.getModuleBaseInfo().getSourceInfo();
                        // The module type is parsed back from the response, not copied from the
                        // request. A caller asking for HOT gets whatever type ModuleType.of
                        // returns for the server's string.
                        info.listInfo.moduleType = FlowBroadcastEnum.ModuleType.of(response.getModuleBaseInfo().getModuleType());
                        // The list is created before the empty check, so a page with no broadcasts
                        // still returns a non-null empty list, together with offset and total.
                        info.list = new ArrayList<>();
                        if (response.getBroadcastList() == null || response.getBroadcastList().isEmpty()) {
                            return info;
                        }
                        for (BroadcastFeedItem broadcast: response.getBroadcastList()) {
                            FlowBroadcastInfo broadcastInfo = new FlowBroadcastInfo();
                            broadcastInfo.cover = broadcast.getCoverLarge();
                            broadcastInfo.id = new FlowContentID(broadcast.getId(), broadcast.getSourceInfo());
                            broadcastInfo.from = broadcast.getFrom();
                            broadcastInfo.playCount = broadcast.getPlayCount();
                            broadcastInfo.title = broadcast.getName();
                            broadcastInfo.mediaType = "broadcast";
                            info.list.add(broadcastInfo);
                        }
                        return info;
                    }
                }, "getProvinceBroadcasts", moduleType.getValue()
        );
        return ret;
    }
}
