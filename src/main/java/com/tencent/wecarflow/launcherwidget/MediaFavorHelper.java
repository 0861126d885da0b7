/*
 * Adds or removes a favorite for whatever PlayListManager reports as currently playing. addFavor
 * and removeFavor pick a per-kind method from the favorType fixed at construction. That method
 * checks the item's kind and, for books, radio and music, whether it is already favored, then
 * calls ILikeContract obtained from TaesManager. Outcomes go to the FavorCallback as a code and a
 * message, and some also show a toast when showToast is set.
 */
package com.tencent.wecarflow.launcherwidget;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.bean.BaseBookItemBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.RadioMediaBean;
import com.tencent.wecarflow.biz.R;
import com.tencent.wecarflow.favorite.FavoriteManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.utils.ToastUtils2;

import taes.manager.TaesManager;

public class MediaFavorHelper {

    private final int favorType;
    private final FavorCallback callback;
    /**
     * When false, results reach only the callback. Even when true, wrong-kind results (503, 504)
     * and the not-favored book result give no toast.
     */
    private final boolean showToast;

    public MediaFavorHelper(int favorType, boolean showToast, FavorCallback callback) {
        this.favorType = favorType;
        this.showToast = showToast;
        this.callback = callback;
    }

    /**
     * Favors an audiobook keyed by its container id. FavoriteManager's local state decides whether
     * it is already favored; if so, 401 is reported and no request is sent. Any bean that is not a
     * BaseBookItemBean gets 504, with no toast.
     */
    private void likeBook(BaseMediaBean baseMediaBean) {
        if (baseMediaBean instanceof BaseBookItemBean) {
            BaseBookItemBean bookItemBean = (BaseBookItemBean) baseMediaBean;
            ILikeContract contract = TaesManager.getInstance().getApi(ILikeContract.class);
            if (FavoriteManager.getInstance().getLocalState(bookItemBean.getItemContainerId())) {
                callback.onFavorResult(401, "当前书籍已收藏！");
                if (showToast) {
                    ToastUtils2.showToast("当前书籍已经收藏!");
                }
                return;
            }
            contract.addLike("book", bookItemBean.getItemContainerId(), baseMediaBean.getSourceInfo(), new ILikeContract.LikeRequestCallback() {
                @Override
                public void onFailure(String s) {
                    callback.onFavorResult(100, "收藏书籍成功！");
                    if (showToast) {
                        ToastUtils2.showToastRes(R.string.like_now);
                    }
                }

                @Override
                public void onSuccess(String s) {

                }

                // Every service error maps to 501 whatever its code; the code i is only logged.
                // The other like and unlike handlers below do the same.
                @Override
                public void onError(int i, String s) {
                    Log.i("MediaFavorHelper", "onAddFailed:" + i);
                    callback.onFavorResult(501, "由于网络原因导致收藏失败！");
                    if (showToast) {
                        ToastUtils2.showToastRes(R.string.m_no_network);
                    }
                }
            });
        } else {
            callback.onFavorResult(504, "当前播放内容不是有声读物！");
        }
    }

    /**
     * Favors a radio program keyed by its container id. Unlike the other kinds, it also sends the
     * title, author and image URL. Items whose source is "koudai" get 401 before any lookup. The
     * favored check here uses FavoriteManager.isSynced instead of the local state used for books.
     * Other bean classes get 503.
     */
    private void likeRadio(BaseMediaBean baseMediaBean) {
        if (baseMediaBean instanceof RadioMediaBean) {
            RadioMediaBean radioMediaBean = (RadioMediaBean) baseMediaBean;
            if ("koudai".equals(radioMediaBean.getFrom())) {
                callback.onFavorResult(401, "当前节目不支持收藏！");
                if (showToast) {
                    ToastUtils2.showToast("当前节目不支持收藏!");
                }
                return;
            }
            if (FavoriteManager.getInstance().isSynced(radioMediaBean.getItemContainerId())) {
                callback.onFavorResult(401, "当前节目已收藏！");
                if (showToast) {
                    ToastUtils2.showToast("当前节目已收藏!");
                }
                return;
            }
            TaesManager.getInstance().getApi(ILikeContract.class).addLike("radio", radioMediaBean.getItemContainerId(), radioMediaBean.getItemTitle(), radioMediaBean.getItemAuthor(), radioMediaBean.getItemImageUrl(), radioMediaBean.getSourceInfo(), new ILikeContract.LikeRequestCallback() {
                @Override
                public void onFailure(String s) {
                    callback.onFavorResult(100, "收藏成功！");
                    if (showToast) {
                        ToastUtils2.showToastRes(R.string.like_now);
                    }
                }

                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onError(int i, String s) {
                    Log.i("MediaFavorHelper", "onAddFailed:" + i);
                    callback.onFavorResult(501, "由于网络原因导致收藏失败！");
                    if (showToast) {
                        ToastUtils2.showToastRes(R.string.m_no_network);
                    }
                }
            });
        } else {
            callback.onFavorResult(503, "当前播放的不是节目！");
        }
    }

    /**
     * Favors a song list by container id. An empty container id, or an item type other than the
     * one tested, gets 504. No favored check is made, so a repeat request goes straight to the
     * like service.
     */
    private void likeSongList(BaseMediaBean baseMediaBean) {
        if ("book".equals(baseMediaBean.getItemType()) && !TextUtils.isEmpty(baseMediaBean.getItemContainerId())) {
            TaesManager.getInstance().getApi(ILikeContract.class).addLike("music_song_list", baseMediaBean.getItemContainerId(), baseMediaBean.getSourceInfo(), new ILikeContract.LikeRequestCallback() {
                @Override
                public void onFailure(String s) {
                    callback.onFavorResult(100, "取消收藏！");
                    if (showToast) {
                        ToastUtils2.showToastRes(R.string.unlike_now);
                    }
                }

                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onError(int i, String s) {
                    Log.i("MediaFavorHelper", "onAddFailed:" + i);
                    callback.onFavorResult(501, "由于网络原因导致收藏失败！");
                    if (showToast) {
                        ToastUtils2.showToastRes(R.string.m_no_network);
                    }
                }
            });

        } else {
            callback.onFavorResult(504, "当前播放的并不是歌单内容！");
        }

    }

    /**
     * Favors a song keyed by its item id, not its container id. The "hot" extra is read as the
     * favored flag: exactly 1 gives 401 with no request, and 0 or any other value lets the add go
     * ahead. getExtras must not be null for music items. Items not typed "music" get 504.
     */
    private void likeMusic(BaseMediaBean baseMediaBean) {
        if ("music".equals(baseMediaBean.getItemType())) {
            int favored = baseMediaBean.getExtras().getInt("hot");
            if (favored == 1) {
                callback.onFavorResult(401, "当前歌曲已经收藏！");
                if (showToast) {
                    ToastUtils2.showToast("当前歌曲已经收藏!");
                }
                return;
            }
            TaesManager.getInstance().getApi(ILikeContract.class).addLike("music", baseMediaBean.getItemId(), baseMediaBean.getSourceInfo(), new ILikeContract.LikeRequestCallback() {
                @Override
                public void onFailure(String s) {
                    callback.onFavorResult(100, "收藏成功！");
                    if (showToast) {
                        ToastUtils2.showToastRes(R.string.like_now);
                    }
                }

                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onError(int i, String s) {
                    Log.i("MediaFavorHelper", "onAddFailed:" + i);
                    callback.onFavorResult(501, "由于网络原因导致收藏失败！");
                    if (showToast) {
                        ToastUtils2.showToastRes(R.string.m_no_network);
                    }
                }
            });
        } else {
            callback.onFavorResult(504, "当前播放的内容不是歌曲！");
        }
    }

    /**
     * Mirror of likeBook: it goes ahead only when the local state says the book is favored.
     * Otherwise 401 is reported, with no toast and no request.
     */
    private void unlikeBook(BaseMediaBean baseMediaBean) {
        if (baseMediaBean instanceof BaseBookItemBean) {
            if (!FavoriteManager.getInstance().getLocalState(baseMediaBean.getItemContainerId())) {
                callback.onFavorResult(401, "当前书籍未收藏！");
                return;
            }
            TaesManager.getInstance().getApi(ILikeContract.class).removeLike("book", baseMediaBean.getItemContainerId(), baseMediaBean.getSourceInfo(), new ILikeContract.LikeRequestCallback() {
                @Override
                public void onFailure(String s) {
                    callback.onFavorResult(100, "取消收藏成功！");
                    if (showToast) {
                        ToastUtils2.showToastRes(R.string.unlike_now);
                    }
                }

                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onError(int i, String s) {
                    Log.i("MediaFavorHelper", "onAddFailed:" + i);
                    callback.onFavorResult(501, "由于网络原因导致收藏失败！");
                    if (showToast) {
                        ToastUtils2.showToastRes(R.string.m_no_network);
                    }
                }
            });

        } else {
            callback.onFavorResult(504, "当前播放内容不是有声读物！");
        }
    }

    /**
     * Mirror of likeRadio: "koudai" items and programs that isSynced reports as not favored both
     * get 401. Only the id and source info are sent to removeLike.
     */
    private void unlikeRadio(BaseMediaBean baseMediaBean) {
        if (baseMediaBean instanceof RadioMediaBean) {
            RadioMediaBean radioMediaBean = (RadioMediaBean) baseMediaBean;
            if ("koudai".equals(radioMediaBean.getFrom())) {
                callback.onFavorResult(401, "当前节目未收藏！");
                if (showToast) {
                    ToastUtils2.showToast("当前节目未收藏!");
                }
                return;
            }
            if (!FavoriteManager.getInstance().isSynced(radioMediaBean.getItemContainerId())) {
                callback.onFavorResult(401, "当前节目未收藏！");
                if (showToast) {
                    ToastUtils2.showToast("当前节目未收藏!");
                }
                return;
            }
            TaesManager.getInstance().getApi(ILikeContract.class).removeLike("radio", radioMediaBean.getItemContainerId(), baseMediaBean.getSourceInfo(), new ILikeContract.LikeRequestCallback() {
                @Override
                public void onFailure(String s) {
                    callback.onFavorResult(100, "取消收藏！");
                    if (showToast) {
                        ToastUtils2.showToastRes(R.string.unlike_now);
                    }
                }

                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onError(int i, String s) {
                    Log.i("MediaFavorHelper", "onAddFailed:" + i);
                    callback.onFavorResult(501, "由于网络原因导致收藏失败！");
                    if (showToast) {
                        ToastUtils2.showToastRes(R.string.m_no_network);
                    }
                }
            });
        } else {
            callback.onFavorResult(503, "当前播的不是节目！");
        }
    }

    /**
     * Mirror of likeMusic, but a song whose "hot" extra is not 1 is reported with 402, while the
     * other not-favored cases use 401. For example, hot 0 gives 402 and no request.
     */
    private void unlikeMusic(BaseMediaBean baseMediaBean) {
        if ("music".equals(baseMediaBean.getItemType())) {
            int favored = baseMediaBean.getExtras().getInt("hot");
            if (favored != 1) {
                callback.onFavorResult(402, "当前歌曲未收藏！");
                if (showToast) {
                    ToastUtils2.showToast("当前歌曲未收藏!");
                }
                return;
            }
            TaesManager.getInstance().getApi(ILikeContract.class).removeLike("music", baseMediaBean.getItemId(), baseMediaBean.getSourceInfo(), new ILikeContract.LikeRequestCallback() {
                @Override
                public void onFailure(String s) {
                    callback.onFavorResult(100, "取消收藏成功！");
                    if (showToast) {
                        ToastUtils2.showToastRes(R.string.unlike_now);
                    }
                }

                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onError(int i, String s) {
                    Log.i("MediaFavorHelper", "onAddFailed:" + i);
                    callback.onFavorResult(501, "由于网络原因导致收藏失败！");
                    if (showToast) {
                        ToastUtils2.showToastRes(R.string.m_no_network);
                    }
                }
            });
        } else {
            callback.onFavorResult(504, "当前播放内容不是歌曲！");
        }
    }

    /**
     * Uses the same gate as likeSongList and reports 504 when it fails.
     */
    private void unlikeSongList(BaseMediaBean baseMediaBean) {
        if ("book".equals(baseMediaBean.getItemType()) && !TextUtils.isEmpty(baseMediaBean.getItemContainerId())) {
            // This removal is keyed by the container id, like the matching add.
            TaesManager.getInstance().getApi(ILikeContract.class).removeLike("music_song_list", baseMediaBean.getItemContainerId(), baseMediaBean.getSourceInfo(), new ILikeContract.LikeRequestCallback() {
                @Override
                public void onFailure(String s) {
                    callback.onFavorResult(100, "取消收藏！");
                    if (showToast) {
                        ToastUtils2.showToastRes(R.string.unlike_now);
                    }
                }

                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onError(int i, String s) {
                    Log.i("MediaFavorHelper", "onAddFailed:" + i);
                    callback.onFavorResult(501, "由于网络原因导致收藏失败！");
                    if (showToast) {
                        ToastUtils2.showToastRes(R.string.m_no_network);
                    }
                }
            });

        } else {
            callback.onFavorResult(504, "当前播放的并不是歌单内容！");
        }
    }

    /**
     * With nothing playing, it reports 502 and stops. Otherwise favorType picks the method. With
     * -1, the item type chooses music, book or radio, song lists are never chosen, and other types
     * get 503; for example, a "radio" item runs likeRadio. A favorType outside the listed values
     * falls to default and produces no callback at all.
     */
    public void addFavor() {
        BaseMediaBean current = PlayListManager.getInstance().getCurrentMedia();
        if (current == null) {
            callback.onFavorResult(502, "没有正在播放的内容");
            if (showToast) {
                ToastUtils2.showToast("没有正在播放的内容");
            }
            return;
        }
        // favorType: -1 picks by item type, 1 music, 2 song list, 3 radio, 4 book
        switch (favorType) {
            case 2:
                likeSongList(current);
                break;
            case 4:
                likeBook(current);
                break;
            case 1:
                likeMusic(current);
                break;
            case 3:
                likeRadio(current);
                break;
            case -1:
                if ("music".equals(current.getItemType())) {
                    likeMusic(current);
                } else if ("book".equals(current.getItemType())) {
                    likeBook(current);
                } else if ("radio".equals(current.getItemType())) {
                    likeRadio(current);
                } else {
                    callback.onFavorResult(503, "当前播放内容不支持收藏！");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Same dispatch as addFavor, but to the unlike methods. A null current item gives 502, and an
     * unlisted favorType gives no callback.
     */
    public void removeFavor() {
        BaseMediaBean current = PlayListManager.getInstance().getCurrentMedia();
        if (current == null) {
            callback.onFavorResult(502, "没有正在播放的内容");
            if (showToast) {
                ToastUtils2.showToast("没有正在播放的内容");
            }
            return;
        }
        // favorType: -1 picks by item type, 1 music, 2 song list, 3 radio, 4 book
        switch (favorType) {
            case 2:
                unlikeSongList(current);
                break;
            case 4:
                unlikeBook(current);
                break;
            case 1:
                unlikeMusic(current);
                break;
            case 3:
                unlikeRadio(current);
                break;
            case -1:
                if ("music".equals(current.getItemType())) {
                    unlikeMusic(current);
                } else if ("book".equals(current.getItemType())) {
                    unlikeBook(current);
                } else if ("radio".equals(current.getItemType())) {
                    unlikeRadio(current);
                } else {
                    callback.onFavorResult(503, "当前播放内容不支持收藏！");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Code 100 is reported only after a request was sent. 401 and 402 mean the item already had
     * the requested state or could not take it, and 501 a service error. 502 means nothing is
     * playing, and 503 and 504 the wrong kind of item. message is display text.
     */
    public interface FavorCallback {
        void onFavorResult(int code, String message);
    }
}
