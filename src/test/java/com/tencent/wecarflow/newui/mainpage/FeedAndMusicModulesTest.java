/*
 * Drives the started app by touch against canned content replies and checks layout by geometry
 * read from the live view tree. box turns any view into window coordinates; all and nth pick shown
 * views by id in tree order; reach drags the list with a finger until the picked view sits inside
 * the visible part. ink and contrast then measure drawn letters and colour. Both tests change the
 * shared privacy singleton and put its two flags back in finally, so later tests see the state
 * they started with.
 */
package com.tencent.wecarflow.newui.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.PermissionPrivacyManager;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.newui.musictab.FlowMusicTabFragment;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The feed's privacy hint, fixed buttons, podcast sound and story cards, and the music tab's daily cards and charts,
 * as the content API serves them to the started app, by touch: each shows its parts where a finger and an eye find
 * them, and a touch on each does its job.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class FeedAndMusicModulesTest {

    /** A podcast track as the feed's modules and the track batch carry it: its album and its one show. */
    private static String track(PageTestSupport app, String album, String show) {
        // Builds one album entry whose single track has id and show_id both equal to show, with
        // its play URL at /show.wav on the test server. So track(app, "pa2", "ps2") plays from
        // ps2.wav, which the test serves and then looks for among the fetched files.
        return "{\"content\":{\"id\":\"" + album + "\",\"title\":\"Album " + album + "\",\"item_title\":\"Tag " + album
                + "\",\"category\":\"Kind " + album + "\",\"item_type\":\"radio\",\"media_type\":\"radio\"},\"tracks\":[{\"id\":\""
                + show + "\",\"show_id\":\"" + show + "\",\"show_name\":\"Show " + show + "\",\"show_index\":\"1\",\"show_duration\":95,"
                + "\"play_url\":{\"high\":\"" + app.server.url("/" + show + ".wav") + "\"}}]}";
    }

    /** The view's box in its window. */
    private static Rect box(View v) {
        // Walks up from the view, adding each level's offset in its parent less the parent's
        // scroll, until the parent is no longer a View. Example: a view at x 10 in a parent
        // scrolled by 30, which sits at x 100 in the root, gives 10 - 30 + 100 = 80.
        float x = 0;
        float y = 0;
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            x += c.getX() - ((View) c.getParent()).getScrollX();
            y += c.getY() - ((View) c.getParent()).getScrollY();
        }
        return new Rect((int) x, (int) y, (int) x + v.getWidth(), (int) y + v.getHeight());
    }

    /** The shown views with the id under v, in the tree's order. */
    private static List<View> all(View v, int id, List<View> found) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden or gone
        // cards never count toward the index nth takes.
        if (v.getVisibility() == View.VISIBLE) {
            if (v.getId() == id) {
                found.add(v);
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
        return found;
    }

    /**
     * Gives the n-th shown view with the id, counting from 0, or null when fewer than n + 1 are
     * shown; reach relies on that null to keep dragging.
     */
    private static View nth(View root, int id, int n) {
        List<View> found = all(root, id, new ArrayList<>());
        return n < found.size() ? found.get(n) : null;
    }

    /** Drags the list by finger until the view that find gives has its centre in the list's shown part; gives it. */
    private static View reach(MainActivity activity, RecyclerView list, Supplier<View> find) {
        // At most 16 drags. If the view is still not in place, the last lookup is returned as it
        // is, possibly null, and the caller's assertions fail on it.
        for (int k = 0; k < 16; k++) {
            Rect area = box(list);
            // The list may reach past the window's bottom, so its visible area is cut at the decor
            // height. The 8 pixel margin below keeps the centre off the very edge.
            area.bottom = Math.min(area.bottom, activity.getWindow().getDecorView().getHeight());
            View v = find.get();
            if (v != null && box(v).centerY() > area.top + 8 && box(v).centerY() < area.bottom - 8) {
                return v;
            }
            // A view not built yet is taken to lie further down, so the finger moves up 60% of the
            // area. A found view is pulled toward the area's centre by its offset, clamped to 40%
            // of the height either way. Example: an area 600 high and a view centre 400 below the
            // area centre give d = 240, a drag from centre + 120 up to centre - 120. A view above
            // the centre gives a negative d and a drag down.
            float d = v == null ? area.height() * 0.6f
                    : Math.max(-area.height() * 0.4f, Math.min(area.height() * 0.4f, box(v).centerY() - area.centerY()));
            PageTestSupport.drag(activity.getWindow().getDecorView(), area.centerX(), area.centerY() + d / 2, area.centerY() - d / 2);
        }
        return find.get();
    }

    /** Where the text's letters are drawn in the window (its first line). */
    private static Rect ink(TextView text) {
        // getTextBounds measures the whole text as one run, with top negative above the baseline,
        // and getBaseline is the first line's baseline. So only the vertical edges are exact; the
        // left and right edges are a rough span, and the test reads only top and bottom.
        Rect letters = new Rect();
        text.getPaint().getTextBounds(text.getText().toString(), 0, text.length(), letters);
        Rect at = box(text);
        int baseline = at.top + text.getBaseline();
        return new Rect(at.left, baseline + letters.top, at.left + letters.width(), baseline + letters.bottom);
    }

    /**
     * Relative luminance of an sRGB colour, from 0 for black to 1 for white. Each channel is
     * linearised (a straight division at or below 0.03928, a 2.4 power curve above it) and then
     * weighted, with green counting most.
     */
    private static double luminance(int c) {
        double[] rgb = {Color.red(c) / 255.0, Color.green(c) / 255.0, Color.blue(c) / 255.0};
        for (int i = 0; i < 3; i++) {
            rgb[i] = rgb[i] <= 0.03928 ? rgb[i] / 12.92 : Math.pow((rgb[i] + 0.055) / 1.055, 2.4);
        }
        return 0.2126 * rgb[0] + 0.7152 * rgb[1] + 0.0722 * rgb[2];
    }

    /** How the text's colour stands out from what is drawn beneath its view's top right corner (the text leaves it free). */
    private static double contrast(MainActivity activity, TextView text) {
        // Renders the whole window into a bitmap, so the sampled pixel is what the screen would
        // show, background and cards included.
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        Rect at = box(text);
        // The spot must lie inside the view yet off the letters. A line filling the view's full
        // width would sample the text colour itself and give a ratio near 1.
        int under = shot.getPixel(at.right - 2, at.top + 1);
        int c = text.getCurrentTextColor();
        // The text colour's alpha is blended over the sampled pixel to get the colour actually
        // seen; the sample's own alpha is ignored. Example: white at 50% alpha over black gives
        // about 127 per channel.
        float a = Color.alpha(c) / 255f;
        int seen = Color.rgb((int) (Color.red(c) * a + Color.red(under) * (1 - a)), (int) (Color.green(c) * a + Color.green(under) * (1 - a)),
                (int) (Color.blue(c) * a + Color.blue(under) * (1 - a)));
        double l1 = luminance(seen);
        double l2 = luminance(under);
        // The lighter luminance over the darker one, each plus 0.05. It runs from 1 for equal
        // colours to 21 for white on black, since (1 + 0.05) / (0 + 0.05) = 21.
        return (Math.max(l1, l2) + 0.05) / (Math.min(l1, l2) + 0.05);
    }

    /**
     * The feed with personal recommendations off: the privacy hint's button switches them on; the four fixed buttons
     * stand in one row and each opens its page; a podcast sound card a row, its cover beside its texts, its quick play
     * plays its track; the story cards in two columns show title, author and duration beside their cover, and a card
     * plays its story.
     */
    @Test
    public void feedModulesShowTheirPartsAndEachTouchDoesItsJob() throws Exception {
        // The privacy flags live in a singleton that outlives the test, so they are saved here and
        // put back in finally.
        boolean collecting = PermissionPrivacyManager.INSTANCE.currentDataCollectionStatus();
        boolean personal = PermissionPrivacyManager.INSTANCE.currentIndividuationStatus();
        try (PageTestSupport app = new PageTestSupport()) {
            OwnServices.signIn("car1", "u1");
            // Data collection is on but personalisation off: the state in which the feed shows the
            // privacy hint whose button the test touches.
            PermissionPrivacyManager.INSTANCE.updateDataCollectionAndIndividuationStatus(true, false);
            // Only the two files the touches are expected to fetch are served: ps2 for the second
            // podcast card's quick play, ss1 for the second story card.
            app.files.put("ps2.wav", FlowMusicPlayerTest.wav());
            app.files.put("ss1.wav", FlowMusicPlayerTest.wav());
            StringBuilder stories = new StringBuilder();
            // Six story tracks, sa0 to sa5 with shows ss0 to ss5, enough for three rows of two
            // cards; the same string also answers the track batch later.
            for (int i = 0; i < 6; i++) {
                stories.append(i == 0 ? "" : ",").append(track(app, "sa" + i, "ss" + i));
            }
            app.replies.put("getfirstpagev3tab", "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"For you\"}]}");
            // The first four modules are the fixed buttons; the loop below expects their routes in
            // the order these modules come. The podcast module carries two tracks, so there is a
            // second card to touch.
            app.replies.put("getrecommendhomepagemodule", "{\"errcode\":0,\"module_list\":["
                    + PageTestSupport.module("COLLECT", "Kept", "") + "," + PageTestSupport.module("RECENTLY_PLAYED", "Lately", "") + ","
                    + PageTestSupport.module("SELF_PLAYLIST", "Mine", "") + "," + PageTestSupport.module("FUN_ORDER_SONG", "Asked", "") + ","
                    + PageTestSupport.module("CURATED_SHOW", "Curated Shows", "\"tracks\":[" + track(app, "pa1", "ps1") + "," + track(app, "pa2", "ps2") + "]") + ","
                    + PageTestSupport.module("PODCAST_STORY", "Stories", "\"tracks\":[" + stories + "]") + "]}");
            MainActivity activity = app.start();
            RecyclerView list = PageTestSupport.find(activity.getSupportFragmentManager(), FlowMainPageTabFragment.class)
                    .getView().findViewById(R.id.recycler_view);

            View privacy = reach(activity, list, () -> nth(list, R.id.privacyBtn, 0));
            assertNotNull(privacy);
            assertTrue(box(privacy).toString(), privacy.getWidth() > 0 && privacy.getHeight() > 0);
            assertTrue(((TextView) privacy).getText().length() > 0);
            PageTestSupport.touch(privacy);
            // Touching the hint's button turns personalisation on in the singleton, so the check
            // reads the singleton rather than the screen.
            assertTrue(PermissionPrivacyManager.INSTANCE.currentIndividuationStatus());

            String[] pages = {"qflow_like_page", "qflow_history_page", "qflow_music_sheet", "qflow_detail_fun_song"};
            for (int i = 0; i < 4; i++) {
                // n is copied into a final local so the lambda can capture it; each lookup runs
                // afresh after the previous page was closed.
                final int n = i;
                View button = reach(activity, list, () -> nth(list, R.id.btnBgIv, n));
                // Here one row means equal tops against the first button; a wrapped button would
                // sit lower.
                assertEquals("button " + i + " in the first's row", box(nth(list, R.id.btnBgIv, 0)).top, box(button).top);
                assertEquals(pages[i], RecommendFeedCardsTest.tap(activity, button));
                // Back and idle return to the feed before the next button, so every tap starts
                // from the same page.
                activity.onBackPressed();
                PageTestSupport.idle();
            }

            // Index 1 is the second podcast card, the one carrying track ps2; the parent of its
            // quick play is taken as the card.
            View quick = reach(activity, list, () -> nth(list, R.id.quickPlay, 1));
            View first = (View) nth(list, R.id.quickPlay, 0).getParent();
            View second = (View) quick.getParent();
            assertTrue("one card a row: " + box(first) + " " + box(second), box(second).top >= box(first).bottom);
            Rect cover = box(second.findViewById(R.id.coverIv));
            for (int id : new int[]{R.id.titleTv, R.id.categoryTv, R.id.tagTv}) {
                Rect text = box(second.findViewById(id));
                assertTrue("beside the cover " + cover + ": " + text, text.height() > 0 && text.left >= cover.right
                        && text.top < cover.bottom && text.bottom > cover.top);
            }
            assertTrue(box(quick).toString(), quick.getWidth() > 0 && quick.getHeight() > 0 && !Rect.intersects(box(quick), cover));
            // The quick play asks for the track batch, so its reply is set just before the touch.
            // The played track's URL leads to ps2.wav, and await waits until the player has
            // fetched it.
            app.replies.put("gettrackinfobatch", "{\"errcode\":0,\"tracks\":[" + track(app, "pa2", "ps2") + "]}");
            PageTestSupport.touch(quick);
            FlowMusicPlayerTest.await(() -> app.fetched.contains("ps2.wav"));
            assertTrue(app.fetched.toString(), app.fetched.contains("ps2.wav"));

            // Story index 1 carries show ss1. Each card is the parent of its storyCv view,
            // collected for every shown card in tree order.
            View story = reach(activity, list, () -> nth(list, R.id.storyCv, 1));
            List<View> cards = new ArrayList<>();
            for (View c : all(list, R.id.storyCv, new ArrayList<>())) {
                cards.add((View) c.getParent());
            }
            // Two columns: cards 0 and 1 share a top, and card 2 starts a new row below card 0 at
            // the same left edge.
            assertEquals("two columns", box(cards.get(0)).top, box(cards.get(1)).top);
            assertTrue("two columns", box(cards.get(2)).top >= box(cards.get(0)).bottom && box(cards.get(2)).left == box(cards.get(0)).left);
            View card = (View) story.getParent();
            Rect storyCover = box(card.findViewById(R.id.cover));
            assertTrue("the card holds the cover: " + box(story) + " " + storyCover, storyCover.height() > 0 && box(story).contains(storyCover));
            for (int id : new int[]{R.id.title, R.id.author, R.id.duration}) {
                Rect text = box(card.findViewById(id));
                assertTrue("shown beside the cover: " + text, text.height() > 0 && !Rect.intersects(text, storyCover));
            }
            // Touching a story card asks for the batch of all six stories, so the reply carries
            // the same six. Fetching ss1.wav shows that the touched card's story played, not the
            // first one.
            app.replies.put("gettrackinfobatch", "{\"errcode\":0,\"tracks\":[" + stories + "]}");
            PageTestSupport.touch(card);
            FlowMusicPlayerTest.await(() -> app.fetched.contains("ss1.wav"));
            assertTrue(app.fetched.toString(), app.fetched.contains("ss1.wav"));
        } finally {
            PermissionPrivacyManager.INSTANCE.updateDataCollectionAndIndividuationStatus(collecting, personal);
        }
    }

    /**
     * The music tab: the daily cards' titles and descriptions stand out from the light page and their play area plays
     * the list, the recommended list's card shows no play icon; a chart's third rank line stays clear of the next line's
     * title and its play area plays the chart.
     */
    @Test
    public void musicTabDailyCardsAndChartsReadClearlyAndPlay() throws Exception {
        boolean collecting = PermissionPrivacyManager.INSTANCE.currentDataCollectionStatus();
        boolean personal = PermissionPrivacyManager.INSTANCE.currentIndividuationStatus();
        try (PageTestSupport app = new PageTestSupport()) {
            // Both flags are on for this test; the originals come back in finally.
            PermissionPrivacyManager.INSTANCE.updateDataCollectionAndIndividuationStatus(true, true);
            StringBuilder charts = new StringBuilder();
            // Two charts, tc1 and tc2, each with songs g1 to g3. The tab shows each song on a rank
            // line such as "3 Song g3", the text looked up below.
            for (int i = 1; i <= 2; i++) {
                charts.append(i == 1 ? "" : ",").append("{\"content\":{\"id\":\"tc").append(i).append("\",\"title\":\"Chart ").append(i)
                        .append("\",\"item_type\":\"music_top_list\",\"media_type\":\"music\"},\"songs\":[");
                for (int s = 1; s <= 3; s++) {
                    charts.append(s == 1 ? "" : ",").append("{\"song_id\":\"c").append(i).append(s).append("\",\"song_name\":\"Song g")
                            .append(s).append("\",\"singer_name\":\"Singer\"}");
                }
                charts.append("]}");
            }
            // Each daily module gets one item whose id, dy0 to dy2, is what a play asks the song
            // list detail for. The trailing comma lets the chart module follow.
            String[] daily = {"REC_DAILY_30", "REC_MILLION_COLLECTIONS", "REC_PLAYLIST"};
            StringBuilder modules = new StringBuilder();
            for (int i = 0; i < 3; i++) {
                modules.append(PageTestSupport.module(daily[i], "Daily " + i, "\"music_rec_module_items\":[{\"item_id\":\"dy" + i
                        + "\",\"item_name\":\"Daily Card " + i + "\",\"item_sub_name\":\"For today " + i + "\",\"item_type\":\"dy\"}]")).append(',');
            }
            app.replies.put("getfirstpagev3tab", "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"For you\"},{\"id\":1,\"title\":\"Music\"}]}");
            app.replies.put("getmusichomepagemodule", "{\"errcode\":0,\"module_list\":[" + modules
                    + PageTestSupport.module("HOT_CHART", "Charts", "\"content_rollout_items\":[" + charts + "]") + ","
                    + PageTestSupport.module("HOT_SINGER", "Hot singers", "\"singers\":[{\"singer_id\":\"sg1\",\"singer_name\":\"Singer M\"},"
                            + "{\"singer_id\":\"sg2\",\"singer_name\":\"Singer N\"}]") + ","
                    // the tab lays out every module line, so each kind comes
                    + PageTestSupport.module("HOT_RADIO", "Radios", "\"contents\":[{\"id\":\"r1\",\"title\":\"Radio One\",\"media_type\":\"music\",\"item_type\":\"radio\"}]") + ","
                    + PageTestSupport.module("NEW_TRACK", "New songs", "\"new_track_tags\":[{\"tag_sub_name\":\"fresh\"}]") + ","
                    + PageTestSupport.module("CATEGORY", "Categories", "\"song_list_category_tabs\":[{\"category_id\":\"c1\",\"category_title\":\"Jazz\"}]") + "]}");
            MainActivity activity = app.start();
            PageTestSupport.touch(PageTestSupport.withText(activity.findViewById(R.id.flow_tab_view), "Music"));
            FlowMusicTabFragment music = PageTestSupport.find(activity.getSupportFragmentManager(), FlowMusicTabFragment.class);
            RecyclerView list = music.getView().findViewById(R.id.recycler_view);

            // Both texts are measured against the page drawn beneath them; a ratio of 3 is the
            // lowest accepted.
            View title = reach(activity, list, () -> PageTestSupport.withText(list, "Daily Card 0"));
            View description = PageTestSupport.withText(list, "For today 0");
            for (View text : new View[]{title, description}) {
                double c = contrast(activity, (TextView) text);
                assertTrue(((TextView) text).getText() + " stands out " + c, c >= 3);
            }
            // The title's parent is taken as the card holding both the playCard area and the
            // playButton icon.
            View daily0 = (View) title.getParent();
            // the daily cards show their play icon in their play area, the recommended list's card (REC_PLAYLIST) none
            View icon = daily0.findViewById(R.id.playButton);
            assertTrue(box(icon) + " in " + box(daily0.findViewById(R.id.playCard)),
                    icon.isShown() && box(daily0.findViewById(R.id.playCard)).contains(box(icon)));
            // Daily Card 2 is the REC_PLAYLIST item, the third module served.
            View playlist = (View) PageTestSupport.withText(list, "Daily Card 2").getParent();
            assertFalse("the recommended list's play icon", playlist.findViewById(R.id.playButton).isShown());
            // Called once to drain earlier requests, so the next call returns only what the touch
            // asked for.
            HomeTabContentTest.requests(app);
            PageTestSupport.touch(daily0.findViewById(R.id.playCard));
            String asked = HomeTabContentTest.requests(app);
            assertTrue(asked, asked.contains("/getsonglistdetail {\"dissid\":\"dy0\""));

            View next = reach(activity, list, () -> PageTestSupport.withText(list, "Hot singers"));
            // Both charts have a "3 Song g3" line; the tc1 request expected below ties the match
            // to the first chart.
            TextView third = (TextView) PageTestSupport.withText(list, "3 Song g3");
            assertNotNull(third);
            // Ink rather than view boxes keeps padding out of the measure: views can touch while
            // their letters stay apart.
            int inkEnd = ink(third).bottom;
            int nextInk = ink((TextView) next).top;
            // lines of text a few pixels apart at least, as the rank lines are from each other
            assertTrue("the third rank line's letters end at " + inkEnd + ", the next line's title's start at " + nextInk,
                    nextInk - inkEnd >= 4);
            View chart = (View) third.getParent();
            HomeTabContentTest.requests(app);
            // The chart's play area is reached again first, since scrolling to the next line's
            // title may have moved it out of the visible part.
            PageTestSupport.touch(reach(activity, list, () -> chart.findViewById(R.id.playCard)));
            asked = HomeTabContentTest.requests(app);
            assertTrue(asked, asked.contains("/gettoplistdetail {\"topid\":\"tc1\""));
        } finally {
            PermissionPrivacyManager.INSTANCE.updateDataCollectionAndIndividuationStatus(collecting, personal);
        }
    }
}
