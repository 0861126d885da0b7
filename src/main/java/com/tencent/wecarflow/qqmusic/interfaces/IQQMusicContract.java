/*
 * Declares the music data requests: service info, bottom tabs, zone categories, paged
 * recommendation feeds, the first home page, ranking tabs and lists, song list details, the song
 * list square and categories, radio tabs, scene radios, singer types and lists, and the
 * ordered-song list. Every request takes a callback and returns an RxJava Disposable that the
 * caller can dispose of to drop the request. Each callback interface adds one success method
 * carrying the typed response to the error methods it inherits.
 */
package com.tencent.wecarflow.qqmusic.interfaces;

import com.tencent.wecar.base.AbstractApi;
import com.tencent.wecar.base.CategoryErrorCallback;
import com.tencent.wecar.base.FeedErrorCallback;
import com.tencent.wecar.base.RequestErrorApi;
import com.tencent.wecarflow.bean.GetOrderedSongListResponse;
import com.tencent.wecarflow.bean.QQMusicCategory;
import com.tencent.wecarflow.bean.QQMusicPageData;
import com.tencent.wecarflow.response.BaseFetchPageTabResponseBean;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.response.GetSongListCateGoryResponse;
import com.tencent.wecarflow.response.GetSongListMetaResponse;
import com.tencent.wecarflow.response.GetSongListSquareResponse;
import com.tencent.wecarflow.response.MusicRadioTabDetailResponse;
import com.tencent.wecarflow.response.MusicRadioTabListResponse;
import com.tencent.wecarflow.response.QQMusicCategoryResponse;
import com.tencent.wecarflow.response.QQMusicFeedResponse;
import com.tencent.wecarflow.response.RankListResponseBean;
import com.tencent.wecarflow.response.RankSecondaryTabResponseBean;
import com.tencent.wecarflow.response.SceneRadioListResponse;
import com.tencent.wecarflow.response.SceneRadioSongsResponse;
import com.tencent.wecarflow.response.ServiceInfoResponse;
import com.tencent.wecarflow.response.SingerListResponse;
import com.tencent.wecarflow.response.SingerTypeResponse;

import io.reactivex.disposables.Disposable;

import java.util.List;

public interface IQQMusicContract extends AbstractApi {

    interface ServiceInfoCallback extends RequestErrorApi {
        /**
         * 请求服务信息成功
         */
        void onRequestSuccess(ServiceInfoResponse serviceInfoResponse);
    }

    /**
     * 请求服务信息
     */
    Disposable requestServiceInfo(ServiceInfoCallback callback);




    interface MainTabsCallback extends RequestErrorApi {

        /**
         * 请求获取音乐底tab成功
         */
        void onRequestSuccess(BaseFetchPageTabResponseBean tabs);
    }

    /**
     * 请求获取首页的底部Tab列表
     */
    Disposable requestMainTabs(MainTabsCallback callback);


    /**
     * Unlike most callbacks here, errors come through CategoryErrorCallback, and the success
     * method is named onCategoryRequestSuccess.
     */
    interface CategoryLoadCallback extends CategoryErrorCallback{
        /**
         * 专区tab数据
         */
        void onCategoryRequestSuccess(QQMusicCategoryResponse categoryBean);
    }

    Disposable requestClassifyMusic(CategoryLoadCallback callback);

    /**
     * Errors come through FeedErrorCallback. The success call carries a category and page next to
     * the response, so one listener can serve several paged requests.
     */
    interface FeedLoadCallback extends FeedErrorCallback {
        /**
         * 获取推荐首页Feed流成功
         */
        void onRequestSuccess(QQMusicCategory category, int page, QQMusicFeedResponse feedResponse);
    }

    /**
     * page and pageSize select the slice of the feed for the given category.
     */
    Disposable requestMusicFeedByPage(QQMusicCategory category, int page, int pageSize, FeedLoadCallback listener);

    interface PageDataLoadCallback extends RequestErrorApi {

        /**
         * 获取到主页页面所有数据
         */
        void onRequestSuccess(QQMusicPageData pageData);
    }

    /**
     * Delivers all the home page data in one QQMusicPageData, not as separate tab and feed
     * results.
     */
    Disposable requestMusicFirstPage(final PageDataLoadCallback listener);


    interface TabDataLoadCallback extends RequestErrorApi {

        /**
         * 获取二级页面的所有数据
         */
        void onRequestSuccess(RankSecondaryTabResponseBean rankSecondaryTabResponseBean);
    }

    /**
     * rankId picks the ranking whose secondary tabs are wanted.
     */
    Disposable requestRankSecondaryTab(final String rankId, final TabDataLoadCallback listener);



    interface RankListLoadCallback extends RequestErrorApi {

        /**
         * 获取二级页面的所有数据
         */
        void onRequestSuccess(RankListResponseBean rankListResponseBean);
    }

    /**
     * Paged by offset. categoryKey picks the list, and sessionId goes with the request as the
     * caller gives it.
     */
    Disposable requestRankSecondaryList(String categoryKey, int offset, String sessionId,
            final RankListLoadCallback listener);




    interface SongListMetaLoadCallback extends RequestErrorApi {

        /**
         * 获取歌单的详情数据
         */
        void onRequestSuccess(GetSongListMetaResponse metaResponse);
    }

    /**
     * Takes the same category, page, flag and tag parameters as requestSongListSquare, but reports
     * to a different callback type.
     */
    Disposable requestSongListMeta(String category, final int page, final int flag,
            String tag, final SongListMetaLoadCallback listener);

    interface SongListSquareLoadCallback extends RequestErrorApi {

        /**
         * 获取歌单广场的数据
         */
        void onRequestSuccess(GetSongListSquareResponse squareResponse);
    }
    Disposable requestSongListSquare(String category, final int page, final int flag,
            String tag, final SongListSquareLoadCallback listener);


    interface SongCategoryLoadCallback extends RequestErrorApi {

        /**
         * 获取歌单分类数据
         */
        void onRequestSuccess(GetSongListCateGoryResponse response);
    }
    /**
     * category picks which song list categories to fetch.
     */
    Disposable requestSongCategory(String category, final SongCategoryLoadCallback listener);


    interface MusicRadioTabListCallback extends RequestErrorApi {

        /**
         * 获取到电台的分类列表
         */
        void onRequestSuccess(MusicRadioTabListResponse musicRadioTabListResponse);
    }

    /**
     * Returns the radio tabs. requestMusicRadioTabDetail then takes one tab and its tabId to fetch
     * the entries under it.
     */
    Disposable requestMusicRadioTabList(String category, MusicRadioTabListCallback listener);


    interface MusicRadioTabDetailCallback extends RequestErrorApi {

        /**
         * 获取到电台的分类下的列表
         */
        void onRequestSuccess(MusicRadioTabDetailResponse musicRadioTabDetailResponse);
    }

    Disposable requestMusicRadioTabDetail(String tab, String tabId,MusicRadioTabDetailCallback listener);


    interface SceneRadioListCallback extends RequestErrorApi {

        /**
         * 获取到场景电台列表
         */
        void onRequestSuccess(SceneRadioListResponse sceneRadioListResponse);
    }

    /**
     * sceneType is a list, so several scene types can be asked for in one call, together with mid.
     */
    Disposable requestSceneRadioList(List<String> sceneType, String mid, SceneRadioListCallback callback);


    interface SceneRadioSongsCallback extends RequestErrorApi {

        /**
         * 获取到电台的场景radio下的列表
         */
        void onRequestSuccess(SceneRadioSongsResponse sceneRadioSongsResponse);
    }

    /**
     * Paged by offset within the scene radio named by radioId.
     */
    Disposable requestSceneRadioSongs(String radioId, int offset, String email, SceneRadioSongsCallback callback);




    interface SingerTypeCallback extends RequestErrorApi {

        /**
         * 获取到歌手分类
         */
        void onRequestSuccess(SingerTypeResponse singerTypeResponse);
    }

    /**
     * The singer types returned here go with the area and genre parameters of requestSingerList.
     */
    Disposable requestSingerTypes(SingerTypeCallback callback);

    interface SingerListCallback extends RequestErrorApi {

        /**
         * 获取到歌手列表
         */
        void onRequestSuccess(SingerListResponse singerListResponse);
    }

    /**
     * Unlike the other paged requests, offset is a String here.
     */
    Disposable requestSingerList(String area, String genre, String offset, SingerListCallback callback);

    interface GetOrderedSongListCallback extends RequestErrorApi {

        /**
         * 获取到已点歌曲列表
         */
        void onRequestSuccess(GetOrderedSongListResponse orderedSongListResponse);
    }

    /**
     * The isStop flag is sent with the ordered-song list request.
     */
    Disposable getOrderedSongList(boolean isStop, GetOrderedSongListCallback callback);



    /**
     * Shared by generateOrderedSongList and clearOrderedSongList, which both report only a
     * BaseResponseBean.
     */
    interface BaseResponseCallback extends RequestErrorApi {

        void onRequestSuccess(BaseResponseBean baseResponseBean);
    }

    Disposable generateOrderedSongList(BaseResponseCallback callback);
    Disposable clearOrderedSongList(BaseResponseCallback callback);
}
