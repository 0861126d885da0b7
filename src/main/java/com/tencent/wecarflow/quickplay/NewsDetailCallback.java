/*
 * Turns a news detail response into playback: it switches RecommendManager to news, registers an
 * album built from the quick-play item with PlayAlbumManager, plays the converted news list and
 * reports success. On error it reports the failure and lets ForceLoginHelper retry through
 * NewsRetryAction.
 */
package com.tencent.wecarflow.quickplay;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.NewsSecondDetailResponseBean;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.recommend.RecommendManager;
import com.tencent.wecarflow.utils.AlbumBeanConverter;

class NewsDetailCallback implements RequestCallback<NewsSecondDetailResponseBean> {
    NewsDetailCallback(QuickPlayImpl owner, QuickPlayFeedItem item, IQuickPlayContract.QuickPlayCallback callback) {
        this.owner = owner;
        this.item = item;
        this.callback = callback;
    }

    final QuickPlayImpl owner;
    final QuickPlayFeedItem item;
    final IQuickPlayContract.QuickPlayCallback callback;

    @Override
    public void onResult(@NonNull NewsSecondDetailResponseBean bean) {
        // The recommendation mode and the news tag request are set up before the album is
        // registered and the list is played.
        RecommendManager.getInstance().setMode(2);
        RecommendManager.getInstance().recommendByTags(
                "news", "");
        // The album is built from the quick-play item, not from the response, with type news and
        // the item's source info.
        BaseAlbumBean newsAlbum = AlbumBeanConverter.createAlbumBeanSimple(
                item.getId(), item.getTitle(), item.getFrom(),
                item.getImageUrl(), "news", item.getSourceInfo());
        newsAlbum.setAlbumPlayerType("ALBUM_PLAYER_TYPE_NEWS");
        PlayAlbumManager.getInstance().setAlbum(newsAlbum);
        // The response's news list supplies the playable entries; the item supplied only the album
        // metadata above.
        RecommendManager.getInstance().playNews(BeanUtils.convertNewsFeedList(bean.getNewslist()), false);
        callback.onPlaySuccess(item);
    }

    @Override
    public void onError(@NonNull ServerErrorMessage error) {
        callback.onPlayFailed(item, error.getCode(), error);
        // verifyAndHandleAccount runs after the failure is reported; NewsRetryAction repeats only
        // playNews, not quickPlay.
        ForceLoginHelper.getInstance().verifyAndHandleAccount(
                error, LoginFrom.LOGIN_NEWS_QUICK_PLAY, new NewsRetryAction(this));
    }
}
