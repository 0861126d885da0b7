package com.tencent.wecarflow.newui.detailpage;

import org.junit.experimental.categories.Category;
import com.tencent.wecarflow.AppProcess;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.newui.detailpage.music.qqmusic.FlowDetailQQMusicSonglistFragment;
import com.tencent.wecarflow.newui.detailpage.music.singer.FlowDetailSingerFragment;
import com.tencent.wecarflow.newui.detailpage.music.singeralbum.SingerAlbumSonglistFragment;
import com.tencent.wecarflow.newui.detailpage.music.toprank.TopRankSonglistFragment;
import com.tencent.wecarflow.newui.detailpage.podcast.FlowPodcastBookDetailFragment;
import com.tencent.wecarflow.newui.detailpage.podcast.PodcastRadioDetailFragment;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

/** The detail pages as the router opens them in the started app, their content from the content API. */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class DetailPagesTest {

    private static final String SONGS = "\"song_list\":[{\"song_id\":\"s1\",\"song_name\":\"First Song\","
            + "\"singer_name\":\"Singer A\",\"playable\":1},{\"song_id\":\"s2\",\"song_name\":\"Second Song\","
            + "\"singer_name\":\"Singer B\",\"playable\":1}],\"total\":2,\"offset\":2";

    private static Map<String, Object> detail(String key, String id, String title) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, id);
        params.put("action", 2);
        params.put("title", title);
        return params;
    }

    @Test
    public void chartPageListsTheChartsSongs() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("gettoplistdetail", "{\"errcode\":0,\"basic_info\":{\"id\":\"rank-26\",\"title\":\"Hot 100\"},"
                    + SONGS + "}");
            app.start();
            Fragment page = app.open("qflow_detail_toplist", detail("albumId", "rank-26", "Charts"));
            assertTrue(String.valueOf(page), page instanceof TopRankSonglistFragment);
            assertTrue(PageTestSupport.showsText(page.getView(), "Hot 100"));
            assertTrue(PageTestSupport.showsText(page.getView().findViewById(R.id.song_list_view), "Second Song"));
        }
    }

    @Test
    public void albumAndSonglistPagesListTheirSongs() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("getmusicalbuminfo", "{\"errcode\":0,\"basic_info\":{\"id\":\"al-1\",\"title\":\"Blue Album\"},"
                    + SONGS + "}");
            app.replies.put("getsonglistdetail", "{\"errcode\":0,\"basic_info\":{\"id\":\"sl-1\",\"title\":\"Road Mix\"},"
                    + SONGS.replace("First Song", "Road Song") + "}");
            app.start();
            Fragment album = app.open("qflow_detail_album", detail("albumId", "al-1", "Album"));
            assertTrue(String.valueOf(album), album instanceof SingerAlbumSonglistFragment);
            assertTrue(PageTestSupport.showsText(album.getView(), "Blue Album"));
            assertTrue(PageTestSupport.showsText(album.getView().findViewById(R.id.song_list_view), "First Song"));

            Map<String, Object> params = detail("albumId", "sl-1", "Songlist");
            params.put("favorable", true);
            Fragment songlist = app.open("qflow_detail_songlist", params);
            assertTrue(String.valueOf(songlist), songlist instanceof FlowDetailQQMusicSonglistFragment);
            assertTrue(PageTestSupport.showsText(songlist.getView(), "Road Mix"));
            assertTrue(PageTestSupport.showsText(songlist.getView().findViewById(R.id.song_list_view), "Road Song"));
        }
    }

    @Test
    public void singerPageShowsTheSingerAndSongs() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("getsingerinfo", "{\"errcode\":0,\"singer\":{\"singer_id\":\"sg-1\",\"singer_name\":\"Singer A\","
                    + "\"song_num\":2},\"songlist\":[{\"song_id\":\"s1\",\"song_name\":\"First Song\",\"singer_name\":\"Singer A\",\"playable\":1}],\"offset\":1}");
            app.start();
            Fragment page = app.open("qflow_detail_singer", detail("singerId", "sg-1", "Singer"));
            assertTrue(String.valueOf(page), page instanceof FlowDetailSingerFragment);
            assertTrue(PageTestSupport.showsText(page.getView(), "Singer A"));
            assertTrue(PageTestSupport.showsText(page.getView(), "First Song"));
        }
    }

    @Test
    public void podcastAndRadioPagesListTheirEpisodes() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("getlastplayinfo", "{\"errcode\":0}");
            app.replies.put("getbookinfo", "{\"errcode\":0,\"book\":{\"id\":\"bk-1\",\"book_name\":\"Night Tales\","
                    + "\"chapters_info\":[{\"chapter_uid\":\"c1\",\"chapter_idx\":1,\"title\":\"Chapter One\"}]},"
                    + "\"total\":1,\"offset\":1}");
            app.replies.put("getshowlist", "{\"errcode\":0,\"basic_info\":{\"id\":\"rd-1\",\"title\":\"Morning Radio\"},"
                    + "\"show_list\":[{\"show_id\":\"p1\",\"show_name\":\"Episode One\"}],\"total\":1,\"offset\":1}");
            app.start();
            Fragment book = app.open("qflow_detail_booklist", detail("albumId", "bk-1", "Book"));
            assertTrue(String.valueOf(book), book instanceof FlowPodcastBookDetailFragment);
            assertTrue(PageTestSupport.showsText(book.getView(), "Night Tales"));
            assertTrue(PageTestSupport.showsText(book.getView(), "Chapter One"));

            Fragment radio = app.open("qflow_detail_radiolist", detail("albumId", "rd-1", "Radio"));
            assertTrue(String.valueOf(radio), radio instanceof PodcastRadioDetailFragment);
            assertTrue(PageTestSupport.showsText(radio.getView(), "Morning Radio"));
            assertTrue(PageTestSupport.showsText(radio.getView(), "Episode One"));
        }
    }
}
