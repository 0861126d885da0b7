/*
 * A Robolectric test drives the lossless tab of MainActivity by touch. serve() registers canned
 * JSON replies for every home-page module kind and for the detail and description requests. Every
 * check first calls reach(), which drags the tab's RecyclerView until a chosen view in a row of
 * the given view type is inside the list's area, and then touches that view. touch() drains and
 * returns the request log, assertOpens checks the fragment on top and goes back to the tab,
 * assertPlays waits for the current playing media id, and assertOpensTheDescription inspects the
 * latest dialog. The shared fields app, activity and list are set at the start of each test, in
 * that order, before any helper reads them.
 */
package com.tencent.wecarflow.newui.hifitab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.newui.hifitab.FlowHiFiIItem.ItemViewType;
import com.tencent.wecarflow.newui.hifitab.widget.FlowDolbyBannerSongListItem;
import com.tencent.wecarflow.newui.albumlist.FlowAlbumListFragment;
import com.tencent.wecarflow.newui.detailpage.music.hifi.FlowDetailHifiSonglistFragment;
import com.tencent.wecarflow.newui.detailpage.music.qqmusic.FlowDetailQQMusicSonglistFragment;
import com.tencent.wecarflow.newui.detailpage.music.singeralbum.SingerAlbumSonglistFragment;
import com.tencent.wecarflow.newui.mainpage.HomeTabContentTest;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;
import com.tencent.wecarflow.newui.widget.FlowCommonCardLine;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Function;

/**
 * The Lossless tab by touch, from the app's start, with every module kind its adapter builds served: the list fills the
 * tab, its banners and album lines with no blank bands; the Dolby banner's button, page, quick-play button and song
 * rows, the Dolby albums' covers and mixes card, the Hi-Res banner's right banner and button, the singer albums' and
 * song lists' cards and play areas, and the Hi-Res song lists' cards, rows and quick-play buttons each do their own
 * job; their titles read on the light page.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class HifiTabModulesTest {

    /** A picture for the covers and icons: a blue square. */
    public static byte[] png() {
        // A 64x64 ARGB bitmap is filled with one opaque colour and written as PNG bytes, so the
        // image loaders get a decodable picture of known size.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Set by each test before serve(); song() and content() read its server and files, so they
     * throw if called before it is assigned.
     */
    private PageTestSupport app;
    private MainActivity activity;
    /**
     * Assigned only once the tab is open; reach, drag and holder all measure and scroll this list.
     */
    private RecyclerView list;

    /**
     * Each song gets a singer id and an album id derived from its own id, plus a play URL on the
     * test server; playing() later compares ids such as pg2 with these.
     */
    private String song(String id) {
        return "{\"song_id\":\"" + id + "\",\"song_name\":\"Song " + id + "\",\"singer_id\":\"sg-" + id + "\",\"singer_name\":\"Singer " + id
                + "\",\"album_id\":\"al-" + id + "\",\"playable\":1,\"user_own_rule\":1,\"song_play_time\":3"
                + ",\"song_play_url\":\"" + app.server.url("/" + id + ".wav") + "\"}";
    }

    /**
     * Joins six songs with ids prefix1 to prefix6; songs("pg") yields pg1 to pg6, so every detail
     * page lists pg1 first.
     */
    private String songs(String prefix) {
        StringBuilder b = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            b.append(i > 1 ? "," : "").append(song(prefix + i));
        }
        return b.toString();
    }

    /**
     * Registers a PNG under id.png on the test server before returning JSON that points at it, so
     * every cover loads a real picture; source_info is "src-" followed by the id.
     */
    private String content(String id, String title, String itemType) {
        app.files.put(id + ".png", png());
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"cover\":\"" + app.server.url("/" + id + ".png")
                + "\",\"media_type\":\"music\",\"item_type\":\"" + itemType + "\",\"source_info\":\"src-" + id + "\"}";
    }

    private String contents(String prefix, String itemType, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            b.append(i > 1 ? "," : "").append(content(prefix + i, "Title " + prefix + i, itemType));
        }
        return b.toString();
    }

    /**
     * Pairs one content titled "List " plus the id with six songs whose ids are the list id, a
     * dash and 1 to 6; the test later strips "List " from the shown title to get the id back.
     */
    private String songList(String id) {
        return "{\"content\":" + content(id, "List " + id, "songlist") + ",\"songs\":[" + songs(id + "-") + "]}";
    }

    /**
     * Leaves module_base_info open: rest must close it (with "}" or with more fields and then
     * "}}") and also supply the module's own fields and the outer closing brace.
     */
    private static String module(String name, String id, String title, String rest) {
        return "{\"module_base_info\":{\"module_id\":\"" + id + "\",\"module_name\":\"" + name + "\",\"module_title\":\""
                + title + "\",\"module_sub_title\":\"sub of " + title + "\"" + rest;
    }

    /**
     * Tab id 7 is the lossless tab. The module list holds nine modules, one per module name, and
     * every detail reply shares pageSongs, so the song row at index k of a played list maps to
     * pg(k+1).
     */
    private void serve() {
        app.files.put("icon.png", png());
        // Closes module_base_info with module_icon and then closes the module, so the description
        // modules carry no contents or songs.
        String icon = ",\"module_icon\":\"" + app.server.url("/icon.png") + "\"}}";
        app.replies.put("getfirstpagev3tab", "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"For you\"},{\"id\":7,\"title\":\"Lossless\"}]}");
        app.replies.put("gethifihomepagemodule", "{\"errcode\":0,\"module_list\":["
                + module("DOLBY_DESC", "md-dd", "Atmos Corner", icon) + ","
                + module("DOLBY_SONGS", "md-ds", "Atmos Songs", "},\"songs\":[" + songList("dsl1") + "," + songList("dsl2") + "]}") + ","
                + module("DOLBY_ALBUMS", "md-da", "Dolby Albums", "},\"contents\":[" + contents("dal", "album", 4) + "]}") + ","
                + module("DOLBY_PLAYLIST", "md-dp", "Dolby Mixes", "},\"contents\":[" + contents("dpl", "songlist", 4) + "]}") + ","
                + module("HIRES_DESC", "md-hd", "Hi-Res Explained", icon) + ","
                + module("HIRES_ALBUMS_BANNER", "md-hb", "Hi-Res Picks", ",\"module_image\":\"" + app.server.url("/icon.png") + "\"}}") + ","
                + module("HIRES_ALBUMS_LIST", "md-hl", "Singer Albums", "},\"contents\":[" + contents("hal", "album", 6) + "]}") + ","
                + module("HIRES_PLAYLIST", "md-hp", "Master Lists", "},\"contents\":[" + contents("hpl", "songlist", 6) + "]}") + ","
                + module("HIRES_SONGS", "md-hs", "Hi-Res Sets", "},\"songs\":[" + songList("hss1") + "," + songList("hss2") + ","
                + songList("hss3") + "]}") + "]}");
        // Six songs with total and offset both 6, so each detail page receives its whole list in
        // one reply.
        String pageSongs = ",\"song_list\":[" + songs("pg") + "],\"total\":6,\"offset\":6}";
        app.replies.put("getsonglistdetail", "{\"errcode\":0,\"basic_info\":{\"id\":\"x\",\"title\":\"Songlist Page\"}" + pageSongs);
        app.replies.put("getmusicalbuminfo", "{\"errcode\":0,\"basic_info\":{\"id\":\"x\",\"title\":\"Album Page\"}" + pageSongs);
        app.replies.put("gethifisongcontent", "{\"errcode\":0,\"basic_info\":{\"id\":\"x\",\"title\":\"HiFi Page\",\"item_type\":"
                + "\"songlist\",\"media_type\":\"music\"}" + pageSongs);
        app.replies.put("getmoduledescription", "{\"errcode\":0,\"title\":\"About This Sound\",\"description\":\"Told\",\"button_text\":\"Got it\"}");
        app.replies.put("gethifialbums", "{\"errcode\":0,\"contents\":[" + contents("sha", "album", 3) + "]}");
        app.replies.put("gethifisonglist", "{\"errcode\":0,\"contents\":[" + contents("shs", "songlist", 3) + "]}");
    }

    /** A finger's drag on the list from y0 to y1 (window coordinates), held at its end so that it does not fling. */
    private void drag(float y0, float y1) {
        // Sends a down at y0, ten moves that reach y1 on the tenth, six more moves held at y1, and
        // an up at 340 ms; with y0=400 and y1=200 each step moves 20 px in 20 ms. The held moves
        // bring the last velocity near zero.
        float x = list.getWidth() / 2f;
        long start = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 16; i++) {
            float y = i >= 10 ? y1 : y0 + (y1 - y0) * i / 10;
            activity.dispatchTouchEvent(MotionEvent.obtain(start, start + 20L * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(start, start + 340, MotionEvent.ACTION_UP, x, y1, 0));
        PageTestSupport.idle();
    }

    private View holder(ItemViewType type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Compares each child holder's view type with the enum's getVale(); only attached
            // children are searched, so null means the row is not on screen.
            if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == type.getVale()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private float[] windowBox(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[]{at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight()};
    }

    /**
     * The view (found in the module's row) dragged into the list's area, as a finger scrolls the tab, after a pause (the
     * app takes a touch a second after the last one).
     */
    private View reach(ItemViewType type, Function<View, View> finder) {
        PageTestSupport.idle();
        int position = -1;
        // Finds the first adapter position with this view type; the loop stops as soon as position
        // is set, and the assertion fails the test if the module is absent.
        for (int i = 0; i < list.getAdapter().getItemCount() && position < 0; i++) {
            position = list.getAdapter().getItemViewType(i) == type.getVale() ? i : -1;
        }
        assertTrue(type + " among the tab's modules", position >= 0);
        // Up to 20 rounds. A bound view is returned once its vertical centre is more than 8 px
        // inside the list; otherwise the list is dragged toward it. An unbound row is approached
        // half a list at a time.
        for (int k = 0; k < 20; k++) {
            float[] area = windowBox(list);
            float mid = (area[1] + area[3]) / 2;
            float reach = (area[3] - area[1]) / 2 - 20;
            View row = holder(type);
            View v = row == null ? null : finder.apply(row);
            if (v != null) {
                float[] box = windowBox(v);
                float centre = (box[1] + box[3]) / 2;
                if (centre > area[1] + 8 && centre < area[3] - 8) {
                    return v;
                }
                // The drag is the centre's offset from the middle, clamped to half the list height
                // less 20; for a 600 px list at top 0, mid is 300 and reach is 280, so a centre at
                // 900 gives a drag from 300 to 20.
                drag(mid, mid - Math.max(-reach, Math.min(reach, centre - mid)));
            } else {
                int first = list.getChildViewHolder(list.getChildAt(0)).getAdapterPosition();
                // If the first attached child comes before the target position, the finger moves
                // up to scroll further down; otherwise it moves down to scroll back.
                drag(mid, first < position ? mid - reach : mid + reach);
            }
        }
        throw new AssertionError(type + ": the view is not brought into the list's area");
    }

    /** The Dolby banner's page shown at the banner's centre. */
    private View dolbyPage(View row) {
        // Picks the shown, attached page item whose horizontal span holds the banner's centre x,
        // because the banner keeps neighbouring pages beside the shown one; the span's left edge
        // counts as inside and its right edge does not.
        View banner = row.findViewById(R.id.songListBanner);
        float[] b = windowBox(banner);
        return find(banner, v -> {
            float[] p = windowBox(v);
            return v instanceof FlowDolbyBannerSongListItem && v.isShown() && v.isAttachedToWindow() && p[0] <= (b[0] + b[2]) / 2 && (b[0] + b[2]) / 2 < p[2];
        });
    }

    /**
     * Depth-first with the parent tested before its children; returns the first view that passes,
     * or null.
     */
    private static View find(View v, java.util.function.Predicate<View> test) {
        if (test.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row's height that its parts with a size (an empty text has no width) leave free: the row less their span. */
    private static int blank(View row) {
        // top starts at the row's height and bottom at 0, so a row with no sized part has a span
        // of 0 and counts as wholly blank; a 300 px row whose parts span 20 to 290 leaves 30.
        int top = row.getHeight();
        int bottom = 0;
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            View part = ((ViewGroup) row).getChildAt(i);
            if (part.isShown() && part.getWidth() > 0 && part.getHeight() > 0) {
                top = Math.min(top, part.getTop());
                bottom = Math.max(bottom, part.getBottom());
            }
        }
        return row.getHeight() - Math.max(0, bottom - top);
    }

    /** A touch on the view; the requests it made. */
    private String touch(View v) throws InterruptedException {
        // The first call empties the request log, so the returned text holds only what this touch
        // and the idle after it requested.
        HomeTabContentTest.requests(app);
        PageTestSupport.touch(v);
        PageTestSupport.idle();
        return HomeTabContentTest.requests(app);
    }

    /**
     * Afterwards sends BACK as key down and key up and requires the lossless tab fragment on top
     * again, so the next reach starts from the tab.
     */
    private void assertOpens(View v, Class<? extends Fragment> page, String request) throws InterruptedException {
        String asked = touch(v);
        Fragment top = app.top();
        assertTrue(page.getSimpleName() + " on top: " + top, page.isInstance(top));
        assertTrue(asked, asked.contains(request));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        PageTestSupport.idle();
        assertTrue(String.valueOf(app.top()), app.top() instanceof FlowHiFiTabFragment);
    }

    private void assertPlays(View row, String request, String songId) throws Exception {
        String asked = touch(row);
        assertTrue(asked, asked.contains(request));
        // playing() returns an empty string when nothing plays, so the wait can poll before
        // playback starts without a null check.
        FlowMusicPlayerTest.await(() -> playing().equals(songId));
        assertEquals(songId, playing());
    }

    private static String playing() {
        FlowMediaBasicInfo media = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        return media == null || media.getId() == null ? "" : media.getId().getId();
    }

    /**
     * The button opens the description: its icon, title, description and button apart, each with its size, the texts
     * light on the panel; the dialog's button closes it, and so does a touch outside the panel, the dialog shown again.
     */
    private void assertOpensTheDescription(View button, String module) throws InterruptedException {
        // Two rounds on the same button: the first closes the dialog with its own button, the
        // second with a touch at (10, 10) on the decor view, outside the panel. The request is
        // checked only in the first round.
        for (boolean outside : new boolean[]{false, true}) {
            String asked = touch(button); // asked once, then kept
            assertTrue(asked, outside || asked.contains("getmoduledescription {\"module_name\":\"" + module + "\""));
            Dialog dialog = ShadowDialog.getLatestDialog();
            View root = dialog.getWindow().getDecorView();
            assertTrue(dialog.isShowing() && PageTestSupport.showsText(root, "About This Sound"));
            int[] parts = {R.id.dlg_title_icon, R.id.title, R.id.desc, R.id.button};
            // For icon, title, description and button in turn, each part must be shown, have width
            // and be at least 20 px tall, and its box must be separated on x or y from every
            // earlier part's box.
            for (int i = 0; i < parts.length; i++) {
                View part = root.findViewById(parts[i]);
                float[] box = windowBox(part);
                assertTrue(part + " " + part.getWidth() + "x" + part.getHeight(), part.isShown() && part.getWidth() > 0 && part.getHeight() >= 20);
                for (int j = 0; j < i; j++) {
                    float[] other = windowBox(root.findViewById(parts[j]));
                    assertTrue(part + " apart", box[2] <= other[0] || other[2] <= box[0] || box[3] <= other[1] || other[3] <= box[1]);
                }
                if (part instanceof TextView) {
                    // Text parts are measured against the colour of the description's parent
                    // background, read as a ColorDrawable, and need a contrast ratio of at least
                    // 3.
                    int plate = ((ColorDrawable) ((View) root.findViewById(R.id.desc).getParent()).getBackground()).getColor();
                    assertTrue(ColorUtils.calculateContrast(((TextView) part).getCurrentTextColor(), plate) >= 3);
                }
            }
            if (outside) {
                PageTestSupport.touch(root, 10, 10);
            } else {
                PageTestSupport.touch(PageTestSupport.withText(root, "Got it"));
            }
            // Both ways of closing must leave the dialog not showing before the next round touches
            // the button again.
            assertTrue(!dialog.isShowing());
        }
    }

    /** The text reads on the light page: at least 3:1 against white. */
    private static void assertReads(View text) {
        assertNotNull(text);
        int colour = ((TextView) text).getCurrentTextColor();
        // The text colour is composited over white first, so a translucent colour is judged by the
        // colour it blends to.
        double contrast = ColorUtils.calculateContrast(ColorUtils.compositeColors(colour, Color.WHITE), Color.WHITE);
        assertTrue(((TextView) text).getText() + " contrast " + contrast, contrast >= 3);
    }

    private static View card(View row, int n) {
        // Cards are indexed from 0, so card(r, 3) is the line's fourth card.
        return ((FlowCommonCardLine) row.findViewById(R.id.common_card_line)).getCards().get(n);
    }

    @Test
    public void eachModuleKindOfTheLosslessTabWorksByTouch() throws Exception {
        try (PageTestSupport support = new PageTestSupport()) {
            app = support;
            OwnServices.signIn("car1", "u1");
            serve();
            activity = app.start();
            View tab = PageTestSupport.withText(activity.findViewById(R.id.flow_tab_view), "Lossless");
            // Climbs from the label to the first ancestor with a click listener, the view a touch
            // has to hit to switch tabs.
            while (!tab.hasOnClickListeners()) {
                tab = (View) tab.getParent();
            }
            PageTestSupport.touch(tab);
            FlowHiFiTabFragment hifi = PageTestSupport.find(activity.getSupportFragmentManager(), FlowHiFiTabFragment.class);
            assertNotNull(hifi);
            list = hifi.getView().findViewById(R.id.recycler_view);
            // the list fills the tab
            assertEquals(hifi.getView().getWidth(), list.getWidth());
            assertEquals(hifi.getView().getHeight(), list.getHeight());
            // the tab's banner reads; it, the Hi-Res banner and the album lines are as tall as what they show (with
            // their padding): no blank bands
            for (ItemViewType type : new ItemViewType[]{ItemViewType.HIFI_BANNER, ItemViewType.HIRES_BANNER,
                    ItemViewType.HIRES_SINGER_ALBUMS, ItemViewType.HIRES_ALBUMS}) {
                // The finder returns the row itself; at most 16 px of blank band is allowed, which
                // leaves room for padding.
                View row = reach(type, r -> r);
                int band = blank(row);
                assertTrue(type + " has a blank band of " + band + " px", band <= 16);
                if (type == ItemViewType.HIFI_BANNER) {
                    assertReads(row.findViewById(R.id.hifi_banner_title));
                    assertReads(row.findViewById(R.id.hifi_banner_desc));
                }
            }

            // the Dolby banner: its button opens the description; a page opens the list's hi-fi page, its quick-play
            // button plays the list, a song row plays its own song
            assertOpensTheDescription(reach(ItemViewType.DOLBY_BANNER_AND_SONGS, r -> r.findViewById(R.id.button)), "DOLBY_DESC");
            assertReads(reach(ItemViewType.DOLBY_BANNER_AND_SONGS, r -> r.findViewById(R.id.dolbyTitle)));
            View page = dolbyPage(reach(ItemViewType.DOLBY_BANNER_AND_SONGS, r -> r.findViewById(R.id.songListBanner)));
            // The shown page may be either served list, so its id is read from the title; "List
            // dsl1" gives dsl1.
            String id = ((TextView) page.findViewById(R.id.titleTv)).getText().toString().replace("List ", "");
            assertReads(page.findViewById(R.id.titleTv));
            assertOpens(page.findViewById(R.id.rootView), FlowDetailHifiSonglistFragment.class,
                    "gethifisongcontent {\"last_id\":\"\",\"module_id\":\"" + id + "\"");
            // The page is found again after each touch, because the banner may have changed page
            // and reach scrolls again.
            page = dolbyPage(reach(ItemViewType.DOLBY_BANNER_AND_SONGS, r -> r.findViewById(R.id.songListBanner)));
            id = ((TextView) page.findViewById(R.id.titleTv)).getText().toString().replace("List ", "");
            String asked = touch(page.findViewById(R.id.quickButFl));
            assertTrue(asked, asked.contains("getsonglistdetail {\"dissid\":\"" + id + "\""));
            page = dolbyPage(reach(ItemViewType.DOLBY_BANNER_AND_SONGS, r -> r.findViewById(R.id.songListBanner)));
            id = ((TextView) page.findViewById(R.id.titleTv)).getText().toString().replace("List ", "");
            assertReads(page.findViewById(R.id.songItem1).findViewById(R.id.songNameTv));
            // songItem1 is the second song row and the hi-fi page reply lists pg1 to pg6, so
            // touching it plays pg2.
            assertPlays(page.findViewById(R.id.songItem1), "gethifisongcontent {\"last_id\":\"\",\"module_id\":\"" + id + "\"", "pg2");

            // the Dolby albums: a cover opens its album, the mixes card its list page
            assertReads(reach(ItemViewType.DOLBY_ALBUMS, r -> r.findViewById(R.id.albumAc0).findViewById(R.id.albumNameTv)));
            // The child at index 1 of the album layout must open album dal2, the second served
            // album.
            View cover = reach(ItemViewType.DOLBY_ALBUMS,
                    r -> ((ViewGroup) r.findViewById(R.id.albumAc0).findViewById(R.id.albumSongLisLayout)).getChildAt(1));
            assertOpens(cover, SingerAlbumSonglistFragment.class, "getmusicalbuminfo {\"album_id\":\"dal2\"");
            // The second card's name opens a list page with module_id md-dp, the id of the mixes
            // module rather than the albums module.
            View mixes = reach(ItemViewType.DOLBY_ALBUMS, r -> r.findViewById(R.id.albumAc1).findViewById(R.id.albumNameTv));
            assertOpens(mixes, FlowAlbumListFragment.class,
                    "gethifisonglist {\"last_id\":\"\",\"module_id\":\"md-dp\"");

            // the Hi-Res banner: the right banner opens its list page, the button the description
            View right = reach(ItemViewType.HIRES_BANNER, r -> r.findViewById(R.id.banner_group_right));
            assertReads(right.findViewById(R.id.hires_banner_right_title));
            assertOpens(right, FlowAlbumListFragment.class,
                    "gethifialbums {\"last_id\":\"\",\"module_id\":\"md-hb\"");
            assertOpensTheDescription(reach(ItemViewType.HIRES_BANNER, r -> r.findViewById(R.id.button)), "HIRES_DESC");

            // the album lines: a singer album (the line's last card) opens its album; a list card opens its page, its
            // play area plays it
            assertOpens(reach(ItemViewType.HIRES_SINGER_ALBUMS, r -> card(r, 3)), SingerAlbumSonglistFragment.class,
                    "getmusicalbuminfo {\"album_id\":\"hal4\"");
            assertOpens(reach(ItemViewType.HIRES_ALBUMS, r -> card(r, 2)),
                    FlowDetailQQMusicSonglistFragment.class,
                    "getsonglistdetail {\"dissid\":\"hpl3\"");
            // Only the request is checked for the fourth list card's play area, since playing a
            // list keeps the tab on top.
            asked = touch(reach(ItemViewType.HIRES_ALBUMS, r -> card(r, 3).findViewById(R.id.cardBtn)));
            assertTrue(asked, asked.contains("getsonglistdetail {\"dissid\":\"hpl4\""));

            // the Hi-Res song lists: a row plays its own song, the card (its title's strip) opens its page, the
            // quick-play button plays the list
            View set = reach(ItemViewType.HIRES_SONGLIST, r -> r.findViewById(R.id.doubleItem1).findViewById(R.id.songItem2));
            assertReads(set.findViewById(R.id.songNameTv));
            assertPlays(set, "gethifisongcontent {\"last_id\":\"\",\"module_id\":\"hss2\"", "pg3");
            // The title strip of the first set, hss1, must open its hi-fi page.
            View title = reach(ItemViewType.HIRES_SONGLIST, r -> r.findViewById(R.id.doubleItem0).findViewById(R.id.titleTv));
            assertReads(title);
            assertOpens(title, FlowDetailHifiSonglistFragment.class, "gethifisongcontent {\"last_id\":\"\",\"module_id\":\"hss1\"");
            asked = touch(reach(ItemViewType.HIRES_SONGLIST, r -> r.findViewById(R.id.doubleItem2).findViewById(R.id.quickButFl)));
            assertTrue(asked, asked.contains("getsonglistdetail {\"dissid\":\"hss3\""));
        }
    }

    /** Dolby albums fewer than the card's covers (three on this screen): the row shows them, a cover opens its album. */
    @Test
    public void dolbyAlbumsFewerThanTheCoversShowAndOpen() throws Exception {
        try (PageTestSupport support = new PageTestSupport()) {
            app = support;
            serve();
            // Overrides serve()'s module reply with two albums, fewer than the card's covers, plus
            // the mixes module; it is put after serve() so this reply is the one used.
            app.replies.put("gethifihomepagemodule", "{\"errcode\":0,\"module_list\":["
                    + module("DOLBY_ALBUMS", "md-da", "Dolby Albums", "},\"contents\":[" + contents("dal", "album", 2) + "]}") + ","
                    + module("DOLBY_PLAYLIST", "md-dp", "Dolby Mixes", "},\"contents\":[" + contents("dpl", "songlist", 4) + "]}") + "]}");
            activity = app.start();
            // Unlike the first test, this one signs no one in and opens the tab through
            // PageTestSupport.tap by its label.
            PageTestSupport.tap(activity.findViewById(R.id.flow_tab_view), "Lossless");
            list = PageTestSupport.find(activity.getSupportFragmentManager(), FlowHiFiTabFragment.class).getView().findViewById(R.id.recycler_view);
            View cover = reach(ItemViewType.DOLBY_ALBUMS,
                    r -> ((ViewGroup) r.findViewById(R.id.albumAc0).findViewById(R.id.albumSongLisLayout)).getChildAt(1));
            assertOpens(cover, SingerAlbumSonglistFragment.class, "getmusicalbuminfo {\"album_id\":\"dal2\"");
        }
    }
}
