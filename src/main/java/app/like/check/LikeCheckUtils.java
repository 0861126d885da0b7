/*
 * Decides whether a media item or album may be liked or unliked, and turns the resulting status
 * code into spoken feedback. checkMediaAction and checkAlbumAction run an ordered chain of guards
 * (network, null, support, login, expiry, current state) and return the first matching code, or -1
 * when the action may proceed; the like and unlike wrappers only fix the action flag.
 * showLikeResult maps those codes to string resources and hands them to showToastOrSpeak. Liked
 * state for music comes from the item's "hot" extra, and for other types from FavoriteManager or
 * LikeManager keyed by container id.
 */
package app.like.check;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.favorite.FavoriteManager;
import com.tencent.wecarflow.favorite.LikeManager;
import com.tencent.wecarflow.framework.R;
import com.tencent.wecarflow.playback2.CurrentVideoHolder;
import com.tencent.wecarflow.tts.LocalTTSProxy;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.network.NetworkMonitor;

public class LikeCheckUtils {
    /**
     * Returns false for a null bean or whenever a video is currently held; otherwise true only for
     * the four item types music, radio, broadcast and book, so an item of type "video" returns
     * false.
     */
    public static boolean isLikeable(BaseMediaBean bean) {
        if (bean == null) {
            return false;
        }
        // A held video blocks liking whatever the bean's own type is.
        if (CurrentVideoHolder.getInstance().getVideo() != null) {
            return false;
        }
        if ("music".equals(bean.getItemType())
                || "radio".equals(bean.getItemType())
                || "broadcast".equals(bean.getItemType())
                || "book".equals(bean.getItemType())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The guard order decides which code wins: network is checked before null, so a null item
     * while offline yields 4004, not 4005. Login and expiry are checked only after support, so an
     * unsupported item reports 4006 even when logged out.
     */
    public static int checkMediaAction(BaseMediaBean mediaInfo, boolean likeAction) {
        if (!NetworkMonitor.getInstance().isConnected()) {
            return 4004;
        }

        if (mediaInfo == null) {
            //无法收藏
            return 4005;
        }

        if (!isLikeable(mediaInfo)) {
            //media 不支持收藏操作
            return 4006;
        }
        if (!AccountProxy.getInstance().isLoggedIn()) {
            //需要登录
            return 4001;
        }
        if (AccountProxy.getInstance().isExpired()) {
            //需要重新登录
            return 4021;
        }

        if (likeAction) {
            // Each type reads liked state from its own source: music checks the "hot" extra equals
            // 1, radio FavoriteManager.isSynced, book FavoriteManager.getLocalState, broadcast
            // LikeManager.isLiked, the last three keyed by container id. A type already liked
            // returns 4009; otherwise the chain falls through to -1.
            if ("music".equals(mediaInfo.getItemType())
                    && mediaInfo.getExtras().getInt("hot") == 1) {
                //已收藏
                return 4009;
            } else if ("radio".equals(mediaInfo.getItemType()) && FavoriteManager.getInstance().isSynced(mediaInfo.getItemContainerId())) {
                //已收藏
                return 4009;
            } else if ("book".equals(mediaInfo.getItemType()) && FavoriteManager.getInstance().getLocalState(mediaInfo.getItemContainerId())) {
                //已收藏
                return 4009;
            } else if ("broadcast".equals(mediaInfo.getItemType()) && LikeManager.getInstance().isLiked(mediaInfo.getItemContainerId())) {
                //已收藏
                return 4009;
            }
        } else {
            // Mirrors the like branch with each state test negated, so an unlike on a music item
            // whose "hot" extra is, for example, 0 returns 4010.
            if ("music".equals(mediaInfo.getItemType())
                    && mediaInfo.getExtras().getInt("hot") != 1) {
                //已取消收藏
                return 4010;
            } else if ("radio".equals(mediaInfo.getItemType()) && !FavoriteManager.getInstance().isSynced(mediaInfo.getItemContainerId())) {
                //已取消收藏
                return 4010;
            } else if ("book".equals(mediaInfo.getItemType()) && !FavoriteManager.getInstance().getLocalState(mediaInfo.getItemContainerId())) {
                //已取消收藏
                return 4010;
            } else if ("broadcast".equals(mediaInfo.getItemType()) && !LikeManager.getInstance().isLiked(mediaInfo.getItemContainerId())) {
                //已取消收藏
                return 4010;
            }
        }

        //可以操作
        return -1;
    }


    public static int checkMediaLike(BaseMediaBean mediaInfo) {
        return checkMediaAction(mediaInfo, true);
    }

    public static int checkMediaUnlike(BaseMediaBean mediaInfo) {
        return checkMediaAction(mediaInfo, false);
    }

    /**
     * Album liked state is not looked up but supplied by the caller through isAlbumFavorite.
     * Example: a "music" album from "music_song_list", isFromSongList false, user logged in and
     * not expired, like requested with isAlbumFavorite true, returns 4009.
     */
    public static int checkAlbumAction(BaseAlbumBean albumInfo, boolean likeAction, boolean isAlbumFavorite, boolean isFromSongList) {
        if (!NetworkMonitor.getInstance().isConnected()) {
            return 4004;
        }

        if (albumInfo == null) {
            //无法收藏
            return 4005;
        }
        // A held video rejects the album before any type or login check.
        if (CurrentVideoHolder.getInstance().getVideo() != null) {
            return 4006;
        }
        if (!isFromSongList && "music".equals(albumInfo.getAlbumType()) && "music_song_list".equals(albumInfo.getAlbumFrom())) {
            if (!AccountProxy.getInstance().isLoggedIn()) {
                //需要登录
                return 4001;
            }
            if (AccountProxy.getInstance().isExpired()) {
                //需要重新登录
                return 4021;
            }

            if (likeAction) {
                if (isAlbumFavorite) {
                    //已收藏
                    return 4009;
                }
            } else {
                if (!isAlbumFavorite) {
                    //已取消收藏
                    return 4010;
                }
            }

            //可以操作
            return -1;
        }
        // Reached by every album outside the song-list case, including any call with
        // isFromSongList true.
        return 4006;
    }


    public static int checkAlbumLike(BaseAlbumBean albumInfo, boolean isAlbumFavorite, boolean isFromSongList) {
        return checkAlbumAction(albumInfo, true, isAlbumFavorite, isFromSongList);
    }

    public static int checkAlbumUnlike(BaseAlbumBean albumInfo, boolean isAlbumFavorite, boolean isFromSongList) {
        return checkAlbumAction(albumInfo, false, isAlbumFavorite, isFromSongList);
    }

    /**
     * Codes with no branch here, including -1, produce no feedback at all; isAlbum only changes
     * the wording for 4006.
     */
    public static void showLikeResult(int result, long taskId, boolean isAlbum) {
        if (result == 4009) {
            showToastOrSpeak(taskId, ContextHolder2.getContext().getString(R.string.m_like_done));
        } else if (result == 4010) {
            showToastOrSpeak(taskId, ContextHolder2.getContext().getString(R.string.m_unlike_done));
        } else if (result == 4004) {
            showToastOrSpeak(taskId, ContextHolder2.getContext().getString(R.string.m_no_network));
        } else if (result == 4005) {
            showToastOrSpeak(taskId, ContextHolder2.getContext().getString(R.string.m_cannot_like));
        } else if (result == 4006) {
            if (isAlbum) {
                showToastOrSpeak(taskId, ContextHolder2.getContext().getString(R.string.m_cannot_like_songlist));
            } else {
                showToastOrSpeak(taskId, ContextHolder2.getContext().getString(R.string.m_cannot_like));
            }
        } else if (result == 4001) {
            showToastOrSpeak(taskId, ContextHolder2.getContext().getString(R.string.m_like_unlogin));
        } else if (result == 4021) {
            showToastOrSpeak(taskId, ContextHolder2.getContext().getString(R.string.m_expire));
        }
    }

    /**
     * Every call is logged, but speech is played only for a nonzero taskId; with taskId 0 nothing
     * beyond the log happens.
     */
    public static void showToastOrSpeak(long taskId, String msg) {
        LogUtils.info("LikeCheckUtils", "likeCurrent toastOrTTS taskId = " + taskId + " taskId = " + msg);
        //语音
        if (taskId != 0) {
            LocalTTSProxy.getInstance().playTTSBySpeech(taskId, msg);
        }
    }

    /**
     * Uses the same per-type state lookups as checkMediaAction but skips the network, login and
     * video guards; a type outside the four returns false.
     */
    public static boolean isInLikedContainer(BaseMediaBean media) {
        boolean isMusic = "music".equals(media.getItemType());
        boolean isRadio = "radio".equals(media.getItemType());
        boolean isBook = "book".equals(media.getItemType());
        boolean isBro = "broadcast".equals(media.getItemType());

        // Because each type flag is tested first with short-circuit &&, only the lookup for the
        // item's own type runs.
        boolean inLikedContainer =
                (isMusic && media.getExtras().getInt("hot") == 1)
                        || (isRadio && FavoriteManager.getInstance().isSynced(media.getItemContainerId()))
                        || (isBook && FavoriteManager.getInstance().getLocalState(media.getItemContainerId()))
                        || (isBro && LikeManager.getInstance().isLiked(media.getItemContainerId()));
        return inLikedContainer;
    }
}
