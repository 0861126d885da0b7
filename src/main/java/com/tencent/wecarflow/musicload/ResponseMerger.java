/*
 * Combines the page responses of one song source into a single response. The first response in the
 * list becomes the returned object, later successful pages copy their bind service id and header
 * data onto it, and all song lists are joined in ascending offset order. The nine methods repeat
 * these steps for different response types. They differ in which getter supplies the songs and
 * which header field, if any, is copied. History and like merges drop null or empty song lists
 * before sorting, while the others keep a pair for every page.
 */
package com.tencent.wecarflow.musicload;

import android.util.Pair;

import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.FunRecommendSongListResponse;
import com.tencent.wecarflow.response.FirstPageMusicDetailResponse;
import com.tencent.wecarflow.response.GetRecSceneSongsResponse;
import com.tencent.wecarflow.response.HistoryMusicResponseBean;
import com.tencent.wecarflow.response.LikeSongResponse;
import com.tencent.wecarflow.response.PlayListResponseBean;
import com.tencent.wecarflow.response.RecModuleDetailResponse;
import com.tencent.wecarflow.response.SingerAlbumDetailResponseBean;
import com.tencent.wecarflow.response.SingerDetailResponseBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stateless helper; every method is static and works only on the list it is given.
 */
public class ResponseMerger {
    /**
     * An empty list gives null. A null list or null element throws NullPointerException. The
     * returned object is the list's first element, changed in place rather than copied.
     */
    static FunRecommendSongListResponse mergeFunRecommend(
            List<FunRecommendSongListResponse> responses) {
        // Each pair keeps a page's songs with its offset; null song lists stay in the list and are
        // skipped only when concatenating.
        List<Pair<List<BaseSongItemBean>, Integer>> offsetList = new ArrayList<>();
        FunRecommendSongListResponse result = null;
        // These hold the status of the last response after the first that failed or had no data;
        // the first response's own status is never recorded here.
        String errMsg = "";
        int errCode = 0;
        for (FunRecommendSongListResponse response: responses) {
            List<BaseSongItemBean> songList = response.songList;
            Pair<List<BaseSongItemBean>, Integer> item =
                    Pair.create(songList, response.offset);
            offsetList.add(item);

            if (result == null) {
                result = response;
            } else {
                // The last successful later page wins. With pages A, B and C all successful,
                // basicInfo ends up from C and A's own value is replaced.
                if (response.isSuccess() && response.hasData()) {
                    result.setBindServiceId(response.getBindServiceId());
                    result.basicInfo = response.basicInfo;
                } else {
                    errMsg = response.getErrMsg();
                    errCode = response.getErrcode();
                }
            }
        }

        // Reached only when the input list is empty, since any element sets result.
        if (result == null)
            return null;

        // Example: pages with offsets 20, 0 and 10 are joined as 0, 10, 20. The sort is stable, so
        // pages with equal offsets keep arrival order.
        Collections.sort(offsetList, (o1, o2) -> o1.second - o2.second);

        List<BaseSongItemBean> songs = new ArrayList<>();
        for (Pair<List<BaseSongItemBean>, Integer> item: offsetList) {
            if (item.first != null)
                songs.addAll(item.first);
        }
        // With no songs at all, the result takes the tracked code and message. These are 0 and ""
        // when no later page failed, replacing whatever the first page carried.
        if (songs.isEmpty()) {
            result.setErrcode(errCode);
            result.setErrMsg(errMsg);
        } else {
            // Any songs at all turn the merged response into a success, so a partial result hides
            // failed pages.
            result.setErrcode(0);
            result.setErrMsg("");
            result.songList = songs;
        }
        return result;
    }

    /**
     * Same merge for scene-recommend pages, reading songs and offsets through getSongs and
     * getOffset.
     */
    static GetRecSceneSongsResponse mergeRecScene(List<GetRecSceneSongsResponse> responses) {
        List<Pair<List<BaseSongItemBean>, Integer>> offsetList = new ArrayList<>();
        GetRecSceneSongsResponse result = null;
        String errMsg = "";
        int errCode = 0;
        for (GetRecSceneSongsResponse response: responses) {
            List<BaseSongItemBean> songList = response.getSongs();
            Pair<List<BaseSongItemBean>, Integer> item =
                    Pair.create(songList, response.getOffset());
            offsetList.add(item);

            if (result == null) {
                result = response;
            } else {
                // Only the bind service id is copied here; every other field of the result stays
                // as the first page had it.
                if (response.isSuccess() && response.hasData()) {
                    result.setBindServiceId(response.getBindServiceId());
                } else {
                    errMsg = response.getErrMsg();
                    errCode = response.getErrcode();
                }
            }
        }

        if (result == null)
            return null;

        // Ascending offset order puts the page that started at 0 first whatever order the pages
        // arrived in.
        Collections.sort(offsetList, (o1, o2) -> o1.second - o2.second);

        List<BaseSongItemBean> songs = new ArrayList<>();
        for (Pair<List<BaseSongItemBean>, Integer> item: offsetList) {
            if (item.first != null)
                songs.addAll(item.first);
        }
        // Empty means every page had a null or empty song list; the status then comes from the
        // last failing later page.
        if (songs.isEmpty()) {
            result.setErrcode(errCode);
            result.setErrMsg(errMsg);
        } else {
            result.setErrcode(0);
            result.setErrMsg("");
            result.setSongs(songs);
        }
        return result;
    }

    /**
     * Unlike the first merges, the result is chosen before songs are read, and a page adds a pair
     * only when its song list is non-null and non-empty.
     */
    static HistoryMusicResponseBean mergeHistoryMusic(List<HistoryMusicResponseBean> responses) {
        List<Pair<List<BaseSongItemBean>, Integer>> offsetList = new ArrayList<>();
        HistoryMusicResponseBean result = null;
        String errMsg = "";
        int errCode = 0;
        for (HistoryMusicResponseBean response: responses) {
            if (result == null) {
                result = response;
            } else {
                // A successful later page overwrites the bind service id and basic info on the
                // first page's object.
                if (response.isSuccess() && response.hasData()) {
                    result.setBindServiceId(response.getBindServiceId());
                    result.setBasicInfo(response.getBasicInfo());
                } else {
                    errMsg = response.getErrMsg();
                    errCode = response.getErrcode();
                }
            }
            List<BaseSongItemBean> songList = response.getSongList();
            if (songList != null && !songList.isEmpty()) {
                offsetList.add(Pair.create(songList, response.getOffset()));
            }
        }

        if (result == null)
            return null;

        // Only pages that contributed songs take part in the sort, so pages without songs do not
        // affect ordering.
        Collections.sort(offsetList, (o1, o2) -> o1.second - o2.second);

        List<BaseSongItemBean> songs = new ArrayList<>();
        for (Pair<List<BaseSongItemBean>, Integer> item: offsetList) {
            if (item.first != null)
                songs.addAll(item.first);
        }
        // Empty here means no page had songs; the null check in the loop above never skips an
        // entry because null lists were never added.
        if (songs.isEmpty()) {
            result.setErrcode(errCode);
            result.setErrMsg(errMsg);
        } else {
            result.setErrcode(0);
            result.setErrMsg("");
            result.setSongList(songs);
        }
        return result;
    }

    /**
     * Works like mergeHistoryMusic but reads each page's songs through getOriginSongList and
     * writes the joined list back through setSongList.
     */
    static LikeSongResponse mergeLikeSong(List<LikeSongResponse> responses) {
        List<Pair<List<BaseSongItemBean>, Integer>> offsetList = new ArrayList<>();
        LikeSongResponse result = null;
        String errMsg = "";
        int errCode = 0;
        for (LikeSongResponse response: responses) {
            if (result == null) {
                result = response;
            } else {
                // Basic info and bind service id follow the last successful later page.
                if (response.isSuccess() && response.hasData()) {
                    result.setBindServiceId(response.getBindServiceId());
                    result.setBasicInfo(response.getBasicInfo());
                } else {
                    errMsg = response.getErrMsg();
                    errCode = response.getErrcode();
                }
            }
            List<BaseSongItemBean> songList = response.getOriginSongList();
            // A page with no songs adds no pair, yet its failure status is still tracked above.
            if (songList != null && !songList.isEmpty()) {
                offsetList.add(Pair.create(songList, response.getOffset()));
            }
        }

        if (result == null)
            return null;

        Collections.sort(offsetList, (o1, o2) -> o1.second - o2.second);

        List<BaseSongItemBean> songs = new ArrayList<>();
        for (Pair<List<BaseSongItemBean>, Integer> item: offsetList) {
            if (item.first != null)
                songs.addAll(item.first);
        }
        // The first page keeps its own song list untouched when every page was empty.
        if (songs.isEmpty()) {
            result.setErrcode(errCode);
            result.setErrMsg(errMsg);
        } else {
            result.setErrcode(0);
            result.setErrMsg("");
            result.setSongList(songs);
        }
        return result;
    }

    /**
     * Playlist pages: every page adds a pair, even with a null song list, and successful later
     * pages copy basic info.
     */
    static PlayListResponseBean mergePlayList(List<PlayListResponseBean> responses) {
        List<Pair<List<BaseSongItemBean>, Integer>> offsetList = new ArrayList<>();
        PlayListResponseBean result = null;
        String errMsg = "";
        int errCode = 0;
        for (PlayListResponseBean response: responses) {
            List<BaseSongItemBean> songList = response.getSongList();
            Pair<List<BaseSongItemBean>, Integer> item =
                    Pair.create(songList, response.getOffset());
            offsetList.add(item);

            if (result == null) {
                result = response;
            } else {
                if (response.isSuccess() && response.hasData()) {
                    result.setBindServiceId(response.getBindServiceId());
                    result.setBasicInfo(response.getBasicInfo());
                } else {
                    errMsg = response.getErrMsg();
                    errCode = response.getErrcode();
                }
            }
        }

        if (result == null)
            return null;

        // Offsets decide placement, not list order; a page fetched last with offset 0 still comes
        // first.
        Collections.sort(offsetList, (o1, o2) -> o1.second - o2.second);

        List<BaseSongItemBean> songs = new ArrayList<>();
        for (Pair<List<BaseSongItemBean>, Integer> item: offsetList) {
            if (item.first != null)
                songs.addAll(item.first);
        }
        // The status fields change only here, after all pages are read.
        if (songs.isEmpty()) {
            result.setErrcode(errCode);
            result.setErrMsg(errMsg);
        } else {
            result.setErrcode(0);
            result.setErrMsg("");
            result.setSongList(songs);
        }
        return result;
    }

    /**
     * Module detail pages: songs come from getSongs, and successful later pages copy the base info
     * through setBaseInfo.
     */
    static RecModuleDetailResponse mergeRecModule(List<RecModuleDetailResponse> responses) {
        List<Pair<List<BaseSongItemBean>, Integer>> offsetList = new ArrayList<>();
        RecModuleDetailResponse result = null;
        String errMsg = "";
        int errCode = 0;
        for (RecModuleDetailResponse response: responses) {
            List<BaseSongItemBean> songList = response.getSongs();
            Pair<List<BaseSongItemBean>, Integer> item =
                    Pair.create(songList, response.getOffset());
            offsetList.add(item);

            if (result == null) {
                result = response;
            } else {
                if (response.isSuccess() && response.hasData()) {
                    result.setBindServiceId(response.getBindServiceId());
                    result.setBaseInfo(response.getBaseInfo());
                } else {
                    errMsg = response.getErrMsg();
                    errCode = response.getErrcode();
                }
            }
        }

        if (result == null)
            return null;

        // Same stable ascending sort by page offset.
        Collections.sort(offsetList, (o1, o2) -> o1.second - o2.second);

        List<BaseSongItemBean> songs = new ArrayList<>();
        for (Pair<List<BaseSongItemBean>, Integer> item: offsetList) {
            if (item.first != null)
                songs.addAll(item.first);
        }
        // When songs exist, the error fields are cleared even if the first page itself reported a
        // failure.
        if (songs.isEmpty()) {
            result.setErrcode(errCode);
            result.setErrMsg(errMsg);
        } else {
            result.setErrcode(0);
            result.setErrMsg("");
            result.setSongs(songs);
        }
        return result;
    }

    /**
     * Singer album pages: successful later pages copy the content item onto the first page's
     * object.
     */
    static SingerAlbumDetailResponseBean mergeSingerAlbum(List<SingerAlbumDetailResponseBean> responses) {
        List<Pair<List<BaseSongItemBean>, Integer>> offsetList = new ArrayList<>();
        SingerAlbumDetailResponseBean result = null;
        String errMsg = "";
        int errCode = 0;
        for (SingerAlbumDetailResponseBean response: responses) {
            List<BaseSongItemBean> songList = response.getSongList();
            Pair<List<BaseSongItemBean>, Integer> item =
                    Pair.create(songList, response.getOffset());
            offsetList.add(item);

            if (result == null) {
                result = response;
            } else {
                if (response.isSuccess() && response.hasData()) {
                    result.setBindServiceId(response.getBindServiceId());
                    result.setContentItem(response.getContentItem());
                } else {
                    errMsg = response.getErrMsg();
                    errCode = response.getErrcode();
                }
            }
        }

        if (result == null)
            return null;

        // Sorting by offset gives one continuous list for the album's tracks.
        Collections.sort(offsetList, (o1, o2) -> o1.second - o2.second);

        List<BaseSongItemBean> songs = new ArrayList<>();
        for (Pair<List<BaseSongItemBean>, Integer> item: offsetList) {
            if (item.first != null)
                songs.addAll(item.first);
        }
        // Only the songs and the status are decided here; the content item was already settled in
        // the loop.
        if (songs.isEmpty()) {
            result.setErrcode(errCode);
            result.setErrMsg(errMsg);
        } else {
            result.setErrcode(0);
            result.setErrMsg("");
            result.setSongList(songs);
        }
        return result;
    }

    /**
     * Singer detail pages: successful later pages copy the singer object, so the last successful
     * page's singer data is kept.
     */
    static SingerDetailResponseBean mergeSinger(List<SingerDetailResponseBean> responses) {
        List<Pair<List<BaseSongItemBean>, Integer>> offsetList = new ArrayList<>();
        SingerDetailResponseBean result = null;
        String errMsg = "";
        int errCode = 0;
        for (SingerDetailResponseBean response: responses) {
            List<BaseSongItemBean> songList = response.getSongList();
            Pair<List<BaseSongItemBean>, Integer> item =
                    Pair.create(songList, response.getOffset());
            offsetList.add(item);

            if (result == null) {
                result = response;
            } else {
                if (response.isSuccess() && response.hasData()) {
                    result.setBindServiceId(response.getBindServiceId());
                    result.setSinger(response.getSinger());
                } else {
                    errMsg = response.getErrMsg();
                    errCode = response.getErrcode();
                }
            }
        }

        if (result == null)
            return null;

        // Pages are joined by ascending offset.
        Collections.sort(offsetList, (o1, o2) -> o1.second - o2.second);

        List<BaseSongItemBean> songs = new ArrayList<>();
        for (Pair<List<BaseSongItemBean>, Integer> item: offsetList) {
            if (item.first != null)
                songs.addAll(item.first);
        }
        // Without songs, the returned object is still the first page's response carrying a later
        // page's error, or 0 and "" if none failed.
        if (songs.isEmpty()) {
            result.setErrcode(errCode);
            result.setErrMsg(errMsg);
        } else {
            result.setErrcode(0);
            result.setErrMsg("");
            result.setSongList(songs);
        }
        return result;
    }

    /**
     * First-page module detail pages: successful later pages copy the module base info through
     * setModuleBaseInfo.
     */
    static FirstPageMusicDetailResponse mergeFirstPageMusic(List<FirstPageMusicDetailResponse> responses) {
        List<Pair<List<BaseSongItemBean>, Integer>> offsetList = new ArrayList<>();
        FirstPageMusicDetailResponse result = null;
        String errMsg = "";
        int errCode = 0;
        for (FirstPageMusicDetailResponse response: responses) {
            List<BaseSongItemBean> songList = response.getSongList();
            Pair<List<BaseSongItemBean>, Integer> item =
                    Pair.create(songList, response.getOffset());
            offsetList.add(item);

            if (result == null) {
                result = response;
            } else {
                if (response.isSuccess() && response.hasData()) {
                    result.setBindServiceId(response.getBindServiceId());
                    result.setModuleBaseInfo(response.getModuleBaseInfo());
                } else {
                    errMsg = response.getErrMsg();
                    errCode = response.getErrcode();
                }
            }
        }

        if (result == null)
            return null;

        // Ordering uses each page's reported offset.
        Collections.sort(offsetList, (o1, o2) -> o1.second - o2.second);

        List<BaseSongItemBean> songs = new ArrayList<>();
        for (Pair<List<BaseSongItemBean>, Integer> item: offsetList) {
            if (item.first != null)
                songs.addAll(item.first);
        }
        // The same empty and non-empty handling as the other merges applies, so callers can check
        // success the same way for every response type.
        if (songs.isEmpty()) {
            result.setErrcode(errCode);
            result.setErrMsg(errMsg);
        } else {
            result.setErrcode(0);
            result.setErrMsg("");
            result.setSongList(songs);
        }
        return result;
    }
}
