/*
 * Robolectric tests drive the singer detail page and the mixed-flow detail page through
 * PageTestSupport, which serves canned JSON replies keyed by request name, starts MainActivity and
 * opens a page by route name with a parameter map. The singer test switches to the second tab and
 * finds the shown album list by walking the view tree. It then checks each album card's geometry
 * in window coordinates, touches cards and play areas, and drags the list, reading the logged
 * requests through HomeTabContentTest.requests. The mixed-flow test compares the window rectangles
 * of the cover's digits and the permission area, then checks that a touch adds a
 * PermissionAlertDialogFragment. Each test owns its PageTestSupport in try-with-resources, so it
 * is closed however the test ends.
 */
package com.tencent.wecarflow.newui.detailpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.newui.detailpage.music.singer.FlowDetailSingerAlbumItemView;
import com.tencent.wecarflow.newui.detailpage.music.singeralbum.SingerAlbumSonglistFragment;
import com.tencent.wecarflow.newui.mainpage.HomeTabContentTest;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;
import com.tencent.wecarflow.newui.mainpage.widget.PermissionAlertDialogFragment;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

/**
 * The singer page's albums and the mixed-flow page's cover, by touch in the started app:
 * the albums sit in rows, each its cover with its play area on the cover's corner and its title and date below it; a
 * touch opens the album, the play area plays it, and an album below the first row is reached by a drag. The cover
 * shows the day's two digits side by side and the location permission area, which asks for the permission.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class SingerAlbumsAndCoverTest {

    /**
     * Builds one song's JSON for the given id, with a play URL on the test's own server, so the
     * player fetches a file from that server and the playlist's current item later carries this id
     * (a1 for the album played below).
     */
    private static String song(PageTestSupport app, String id) {
        return "{\"song_id\":\"" + id + "\",\"song_name\":\"Song " + id + "\",\"singer_id\":\"sg-1\",\"singer_name\":\"Singer A\","
                + "\"playable\":1,\"user_own_rule\":1,\"song_play_time\":3,\"song_play_url\":\"" + app.server.url("/" + id + ".wav") + "\"}";
    }

    /**
     * Window coordinates let views with different parents (cover, play area, list) be compared
     * directly; a 150x150 view at (200, 80) gives Rect(200, 80, 350, 230).
     */
    private static Rect box(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /**
     * Returns null when no holder is bound at that position, that is, the album is not laid out
     * yet; the third-row check and the "album 8 reached" assertion rely on this null.
     */
    private static View album(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The shown album list of the singer page (the pager keeps the other tabs' lists beside it). */
    private static RecyclerView albumList(View v) {
        // Depth-first search: a RecyclerView qualifies only if it is shown and its first child is
        // an album item view, which skips the hidden sibling lists; the first match in child order
        // is returned, or null.
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getChildAt(0) instanceof FlowDetailSingerAlbumItemView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = albumList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Each part of the album has its size and its place: play area on the cover's corner, texts below it apart. */
    private static void assertLaidOut(View album) {
        // Each part is looked up by id inside the given album item, so a missing id makes box
        // throw a NullPointerException rather than fail the assertion.
        Rect cover = box(album.findViewById(R.id.image_container));
        Rect area = box(album.findViewById(R.id.card_btn));
        Rect title = box(album.findViewById(R.id.line_1));
        Rect date = box(album.findViewById(R.id.line_2));
        // The cover must be more than 100 px in each direction, and the image must fill its
        // container exactly.
        assertTrue("cover " + cover, cover.width() > 100 && cover.height() > 100 && box(album.findViewById(R.id.item_image)).equals(cover));
        // A right edge and a bottom edge past the cover's centre put the play area in the cover's
        // bottom-right quarter; at least 40 px in each direction keeps it a touch target.
        assertTrue("play area " + area + " on the cover " + cover, area.width() >= 40 && area.height() >= 40 && cover.contains(area)
                && area.right > cover.centerX() && area.bottom > cover.centerY());
        assertTrue("play icon", area.contains(box(album.findViewById(R.id.btn_play))) && album.findViewById(R.id.btn_play).isShown());
        assertTrue("title " + title + " below the cover", title.height() > 10 && title.top >= cover.bottom);
        assertTrue("date " + date + " below the title", date.height() > 10 && date.top >= title.bottom);
        assertTrue("the album " + box(album) + " holds its parts", box(album).contains(date));
    }

    @Test
    public void singerAlbumsSitInRowsOpenPlayAndScroll() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            // getsingerinfo gives one song so the page has content, getsingeralbum gives nine
            // albums, and getmusicalbuminfo answers every album that is opened or played with two
            // songs, a1 first.
            app.replies.put("getsingerinfo", "{\"errcode\":0,\"singer\":{\"singer_id\":\"sg-1\",\"singer_name\":\"Singer A\","
                    + "\"song_num\":1},\"songlist\":[" + song(app, "s1") + "],\"offset\":1}");
            // Nine albums in rows of three make three rows, so album 8 (position 7) sits in the
            // third row and can only be reached by a drag.
            StringBuilder albums = new StringBuilder();
            for (int i = 1; i <= 9; i++) {
                albums.append(i > 1 ? "," : "").append("{\"id\":\"al-").append(i).append("\",\"title\":\"Album ").append(i)
                        .append("\",\"update_time\":1700000000,\"media_type\":\"music\",\"item_type\":\"album\",\"source_info\":\"src\"}");
            }
            app.replies.put("getsingeralbum", "{\"errcode\":0,\"total\":9,\"contents\":[" + albums + "]}");
            app.replies.put("getmusicalbuminfo", "{\"errcode\":0,\"basic_info\":{\"id\":\"al-x\",\"title\":\"Album Page\"},"
                    + "\"song_list\":[" + song(app, "a1") + "," + song(app, "a2") + "],\"total\":2,\"offset\":2}");
            MainActivity activity = app.start();
            Map<String, Object> params = new HashMap<>();
            params.put("singerId", "sg-1");
            params.put("action", 2);
            params.put("title", "Singer");
            Fragment page = app.open("qflow_detail_singer", params);
            View tabs = page.getView().findViewById(R.id.singer_media_type_tab);
            // Touches the second of the singer's media-type tabs, the one that shows the albums;
            // the album list is searched for only after this touch.
            PageTestSupport.touch(((RecyclerView) tabs.findViewById(R.id.recycler_view)).getChildAt(1));
            RecyclerView list = albumList(page.getView());
            // The list's window rectangle before any drag serves both as the visible area and as
            // the path of the drag.
            Rect area = box(list);

            // the first row: three albums side by side, each laid out, the next row below them
            View first = album(list, 0);
            // For positions 0 to 2, each card has the first card's top and starts at or after the
            // previous card's right, so the first row holds three cards without overlap.
            for (int i = 0; i < 3; i++) {
                assertLaidOut(album(list, i));
                assertEquals(box(first).top, box(album(list, i)).top);
                assertTrue(i == 0 || box(album(list, i - 1)).right <= box(album(list, i)).left);
            }
            assertTrue(area.contains(box(first)));
            // Position 3 may not be bound yet; if it is, it must start below the first row.
            assertTrue(album(list, 3) == null || box(album(list, 3)).top >= box(first).bottom);

            // a touch opens the album; its play area plays it
            HomeTabContentTest.requests(app);
            PageTestSupport.touch(album(list, 1));
            String asked = HomeTabContentTest.requests(app);
            assertTrue(String.valueOf(app.top()), app.top() instanceof SingerAlbumSonglistFragment);
            // Position 1 holds the album with id al-2, so the album request must name it.
            assertTrue(asked, asked.contains("al-2"));
            // Back is sent as a key down and a key up, then the looper idles so the page is popped
            // before the top fragment is checked against the singer page.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            PageTestSupport.idle();
            assertTrue(String.valueOf(app.top()), app.top() == page);
            // A touch on the third album's (al-3) play area must request its info and start
            // playback while the singer page stays on top.
            PageTestSupport.touch(album(list, 2).findViewById(R.id.card_btn));
            asked = HomeTabContentTest.requests(app);
            assertTrue(asked, asked.contains("getmusicalbuminfo") && asked.contains("al-3"));
            // Waits until the playlist has a current item; the served album lists a1 first, so a1
            // plays.
            FlowMusicPlayerTest.await(() -> PlayListManager.getInstance().getCurrentItem() != null);
            assertEquals("a1", PlayListManager.getInstance().getCurrentItem().getItemId());
            assertTrue(app.top() == page);

            // a drag brings the third row into the list's area, and its album opens
            PageTestSupport.drag(activity.getWindow().getDecorView(), area.centerX(), area.bottom - 20, area.top + 20);
            View last = album(list, 7);
            // After the drag, position 7 (al-8) must be bound and lie wholly inside the list's
            // original area.
            assertTrue("album 8 reached", last != null && area.contains(box(last)));
            assertLaidOut(last);
            // Lets pending main-looper work run before the touch.
            PageTestSupport.idle();
            PageTestSupport.touch(last);
            assertTrue(String.valueOf(app.top()), app.top() instanceof SingerAlbumSonglistFragment);
            assertTrue(HomeTabContentTest.requests(app).contains("al-8"));
        }
    }

    @Test
    public void mixedFlowCoverShowsTheDaysTwoDigitsSideBySideAndThePermissionArea() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            // One disc in a mixed item list; its item_type fun_radio matches the mixedType the
            // page is opened with.
            app.replies.put("getmixeditemlist", "{\"errcode\":0,\"total\":1,\"offset\":1,\"basic_info\":{\"id\":\"mf1\","
                    + "\"title\":\"Mixed Ride\",\"item_type\":\"fun_radio\",\"update_time\":1700000000},\"disc_list\":["
                    + "{\"type\":\"song\",\"id\":\"mx1\",\"song\":" + song(app, "mx1") + "}]}");
            MainActivity activity = app.start();
            Map<String, Object> params = new HashMap<>();
            params.put("albumId", "mf1");
            params.put("mixedType", "fun_radio");
            params.put("sourceInfo", "");
            Fragment page = app.open("qflow_detail_mixed_flow", params);
            View cover = page.getView().findViewById(R.id.coverCard);
            View tens = page.getView().findViewById(R.id.tens_digit);
            View ones = page.getView().findViewById(R.id.ones_digit);
            Rect t = box(tens);
            Rect o = box(ones);
            assertTrue("tens " + t + " ones " + o, t.width() > 10 && t.height() > 10 && o.width() > 10 && o.height() > 10);
            // Tens must end at or before ones begins and share its top edge, so the two digits
            // read left to right on one line.
            assertTrue("side by side: tens " + t + " ones " + o, t.right <= o.left && t.top == o.top);
            assertTrue(box(cover).contains(t) && box(cover).contains(o) && tens.isShown() && ones.isShown());

            // without the location permission its area shows, apart from the digits, and a touch asks for it
            View permission = page.getView().findViewById(R.id.detail_location_permission_area);
            Rect p = box(permission);
            // The area must be shown and at least 41x32 px, inside the cover card and overlapping
            // neither digit.
            assertTrue("permission area " + p + " cover " + box(cover) + " tens " + t, permission.isShown() && p.width() > 40 && p.height() >= 32 && box(cover).contains(p)
                    && !Rect.intersects(p, t) && !Rect.intersects(p, o));
            PageTestSupport.touch(permission);
            // The touch must add a PermissionAlertDialogFragment to the activity's fragment
            // manager.
            assertTrue(PageTestSupport.find(activity.getSupportFragmentManager(), PermissionAlertDialogFragment.class) != null);
        }
    }
}
