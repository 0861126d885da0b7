/*
 * Fetches news data for the current account's user id from OnlineRepository and converts it into
 * bizsdk Flow beans: the list of news tabs, and the news items under one tab. Both methods hand
 * their conversion to RequestObserverHelper.getObservable as an IBeanTransformer and copy the
 * bound service id from the response.
 */
package com.tencent.wecarflow.bizsdk.content;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.NewsSecondDetailResponseBean;
import com.tencent.wecarflow.bean.NewsTab;
import com.tencent.wecarflow.bizsdk.bean.FlowNewsInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowNewsList;
import com.tencent.wecarflow.bizsdk.bean.FlowNewsTypeList;
import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.response.GetNewsFirstPageTabResponse;

import io.reactivex.Observable;

import java.util.List;

public class FlowNewsContent {

    /**
     * The tab's title is sent as the query, along with its id's source info, or an empty source
     * info when typeInfo has no id.
     */
    public static Observable<FlowNewsList> getNewsList(@NonNull final FlowTypeInfo typeInfo) {
        Observable<NewsSecondDetailResponseBean> responseObservable = OnlineRepository.getInstance().findNewsSecondDetailV2(AccountProxy.getInstance().getUserId(), typeInfo.title,
                typeInfo.id != null ? typeInfo.id.getSourceInfo() : "");

        return RequestObserverHelper.getObservable(responseObservable, new RequestObserverHelper.IBeanTransformer<FlowNewsList, NewsSecondDetailResponseBean>() {
            @Override
            public FlowNewsList transform(NewsSecondDetailResponseBean baseResponse) {
                List<FlowNewsInfo> list = BeanConverter.flowNewsInfoListConverter(baseResponse.getNewslist());
                FlowNewsList flowNewsList = new FlowNewsList();
                // The converted list is stored only when non-empty, so an empty or missing news
                // list leaves dataList at whatever FlowNewsList starts with, while serviceId is
                // still set.
                if (BeanConverter.isCollectionNotEmpty(list)) {
                    flowNewsList.dataList = list;
                }
                flowNewsList.serviceId = baseResponse.getBindServiceId();
                return flowNewsList;
            }
        });
    }

    public static Observable<FlowNewsTypeList> getNewsTypeList() {
        Observable<GetNewsFirstPageTabResponse> responseObservable = OnlineRepository.getInstance().getNewsFirstPageTabObservable(AccountProxy.getInstance().getUserId());

        return RequestObserverHelper.getObservable(responseObservable, new RequestObserverHelper.IBeanTransformer<FlowNewsTypeList, GetNewsFirstPageTabResponse>() {
            @Override
            public FlowNewsTypeList transform(GetNewsFirstPageTabResponse baseResponse) {
                FlowNewsTypeList flowTypeList = new FlowNewsTypeList();
                flowTypeList.serviceId = baseResponse.getBindServiceId();
                List<NewsTab> newsList = baseResponse.getNewsTabList();
                // A missing tab list still returns the result, with its service id already set.
                if (newsList == null) {
                    return flowTypeList;
                }
                for (NewsTab news : newsList) {
                    // Null tabs are skipped. Each remaining tab becomes a FlowTypeInfo carrying
                    // its id, source info, title and picture url, in response order.
                    if (news == null) {
                        continue;
                    }
                    FlowTypeInfo type = new FlowTypeInfo(new FlowContentID(news.getId(), news.getSourceInfo()), news.getTitle(), news.getPicUrl());
                    flowTypeList.dataList.add(type);
                }
                return flowTypeList;
            }
        }, "getNewsTypeList");
    }
}
