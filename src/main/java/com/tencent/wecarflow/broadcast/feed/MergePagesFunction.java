/*
 * Acts as a zip combiner that folds the extra pages of a secondary-page request into the first
 * page's response object, which it mutates and returns. Pages are collected with their offsets,
 * sorted and concatenated, and errors and bindServiceId are picked up from the individual pages
 * along the way.
 */
package com.tencent.wecarflow.broadcast.feed;

import android.util.Pair;

import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.response.GetBroadcastsSecondPageResponse;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MergePagesFunction implements Function {
    public MergePagesFunction(GetBroadcastsSecondPageResponse response) {
        this.response = response;
    }

    /**
     * This is the first page's response and becomes the merged result, so its broadcast list must
     * be non-null because items are appended to it.
     */
    public final GetBroadcastsSecondPageResponse response;

    @Override
    public final Object apply(Object t) throws Exception {
        // t是一个包含所有请求结果的数组，遍历结果把所有的结果数据合并到response中

        GetBroadcastsSecondPageResponse rsp = response;

        // Zip hands over the page results as an Object array with one entry per request; entries
        // that are not page responses are skipped below.
        Object[] rspReturnList = (Object[]) t;

        List<Pair<List<BroadcastFeedItem>, Integer>> datalist = new ArrayList<>();
        String errMsg = "";
        int errCode = 0;
        for (Object result : rspReturnList) {
            if (result instanceof GetBroadcastsSecondPageResponse) {
                GetBroadcastsSecondPageResponse pageResponse = (GetBroadcastsSecondPageResponse) result;

                Pair<List<BroadcastFeedItem>, Integer> dataInPage =
                        Pair.create(
                                pageResponse.getBroadcastList(),
                                pageResponse.getOffset()
                        );
                datalist.add(dataInPage);

                if (pageResponse.isSuccess() && pageResponse.hasData()) {
                    //成功，记录bindServiceId
                    rsp.setBindServiceId(pageResponse.getBindServiceId());
                } else {
                    // Each failing or empty page overwrites these, so the last such page in array
                    // order supplies the error.
                    errMsg = pageResponse.getErrMsg();
                    errCode = pageResponse.getErrcode();
                }
            }
        }
        // 按offset排序
        Collections.sort(datalist, (o1, o2) -> (o1.second - o2.second));
        // 合并列表
        List<BroadcastFeedItem> allBroadcastList = new ArrayList<>();
        // Pages are joined in ascending offset, so results arriving as offsets 400 then 200 are
        // appended as 200 then 400; a page with a null list adds nothing.
        for (Pair<List<BroadcastFeedItem>, Integer> data : datalist) {
            if (data.first != null) {
                allBroadcastList.addAll(data.first);
            }
        }

        // If no page brought items, the last recorded page error is copied onto the response; with
        // no failing page it stays code 0 and an empty message.
        if (allBroadcastList.isEmpty()) {
            //为空列表给个错误提示
            rsp.setErrcode(errCode);
            rsp.setErrMsg(errMsg);
        } else {
            rsp.setErrcode(0);
            rsp.setErrMsg("");
            rsp.getBroadcastList().addAll(allBroadcastList);

            // 全部加载完成后，offset置为total
            rsp.setOffset(rsp.getTotal());
        }
        return rsp;
    }
}
