/*
 * Drives the podcast and radio tabs of the running app under Robolectric, with each server reply
 * set in `app.replies` before `app.start()`. Each test opens a tab by touching its title, then
 * uses `dragTo` to scroll the list until a module's view lies whole on screen. Geometry checks
 * compare window rectangles from `onScreen`. Navigation checks read the top fragment's arguments
 * through `touchOpens`, which presses back afterwards so the next touch starts from the tab again.
 * Network checks drain `HomeTabContentTest.requests` before a touch and read it again after.
 */
package com.tencent.wecarflow.newui.podcasttab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.newui.broadcasttab.FlowBroadcastMainPageFragment;
import com.tencent.wecarflow.newui.mainpage.HomeTabContentTest;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;
import com.tencent.wecarflow.newui.podcasttab.widget.FlowPodcastAlbumListGroupView;
import com.tencent.wecarflow.newui.widget.FlowBookCardLine;
import com.tencent.wecarflow.newui.widget.FlowCommonCard;
import com.tencent.wecarflow.newui.widget.FlowCommonCardLine;
import com.tencent.wecarflow.newui.widget.FlowCommonNoTextCardLine;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.Supplier;

/**
 * The Audio (podcast) and FM (radio) tabs' module kinds, from the app's start with the modules
 * served, by touch, each tab opened by a touch on its title and its list scrolled by a finger's drag: the curated
 * podcasts' tag tabs, cards and "more" lie apart, "more" opens the secondary page at the selected tag, and a tag
 * with more albums than the last shows all of them; a book
 * card's author reads under its title; the category and province cards show no play icon; an FM line is as tall as
 * its cards.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class AudioAndFmModulesTest {

    /**
     * Builds a comma-joined run of album objects numbered from 1; for example, albums("cu",
     * "Curated", 2) gives ids cu1 and cu2, titles "Curated 1" and "Curated 2", authors "Host 1"
     * and "Host 2", and source_info "s-cu1" and "s-cu2"; a count of 0 gives an empty string.
     */
    private static String albums(String id, String title, int count) {
        StringBuilder b = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            // Only the first entry has no leading comma, so the result drops straight into a JSON
            // array.
            b.append(i == 1 ? "" : ",").append("{\"id\":\"").append(id).append(i).append("\",\"title\":\"").append(title)
                    .append(' ').append(i).append("\",\"author_name\":\"Host ").append(i).append("\",\"source_info\":\"s-")
                    .append(id).append(i).append("\"}");
        }
        return b.toString();
    }

    /**
     * Tags are numbered from 0, so the second title gets tag_id t1, tag_type type1 and source_info
     * s-t1, which are the values the Tag B request check expects.
     */
    private static String tags(String... titles) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < titles.length; i++) {
            b.append(i == 0 ? "" : ",").append("{\"tag_id\":\"t").append(i).append("\",\"tag_title\":\"").append(titles[i])
                    .append("\",\"tag_type\":\"type").append(i).append("\",\"source_info\":\"s-t").append(i).append("\"}");
        }
        return b.toString();
    }

    /** Opens the tab by a touch on its title in the tab bar and gives its list. */
    private static RecyclerView open(MainActivity activity, String title, Class<? extends Fragment> type) {
        // The title text may not be clickable itself, so the loop climbs to the nearest ancestor
        // that holds a click listener and touches that.
        View v = PageTestSupport.withText(activity.findViewById(R.id.flow_tab_view), title);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        PageTestSupport.touch(v);
        // The tab's fragment must be attached after the touch; its first shown RecyclerView is the
        // list the tests drag.
        Fragment tab = PageTestSupport.find(activity.getSupportFragmentManager(), type);
        assertNotNull(type.getSimpleName(), tab);
        return find(tab.getView(), RecyclerView.class);
    }

    /** The first shown view of the type under v. */
    private static <T extends View> T find(View v, Class<T> type) {
        // Searches depth-first in child order, so the view nearest the top of the tree wins;
        // isShown also requires every ancestor to be visible, and null means no match anywhere.
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Window coordinates, so rectangles of views in different parents can be compared directly.
     */
    private static Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** Drags the list by a finger (down, moves, up on the window) until the view found lies whole in it. */
    private static <T extends View> T dragTo(RecyclerView list, Supplier<T> finder) {
        // At most 12 drags; each is capped at half the list's height, so a far module may need
        // several.
        for (int i = 0; i < 12; i++) {
            T v = finder.get();
            Rect area = onScreen(list);
            // off is how far the view's top lies below the list's top; while the view is not yet
            // laid out, half the list's height is used so the drag moves forward.
            int off = v == null ? area.height() / 2 : onScreen(v).top - area.top;
            // && binds tighter than ||, so a view is accepted when it lies whole below the list's
            // top, or when its top is exactly at the list's top even though it is taller than the
            // list.
            if (v != null && (off >= 0 && onScreen(v).bottom <= area.bottom || off == 0)) {
                return v;
            }
            int before = list.computeVerticalScrollOffset();
            // For a list 600 tall and off 250, by = 250 + 16 = 266, inside the cap of ±300; with
            // off 800 the cap gives 300. The extra 16 overshoots slightly so the top clears the
            // edge, and signum(0) adds nothing.
            float by = Math.max(-area.height() / 2f, Math.min(area.height() / 2f, off + Math.signum(off) * 16));
            // The finger moves from by/2 below the centre to by/2 above it, a drag of by pixels
            // that lifts the content by that much.
            PageTestSupport.drag(list.getRootView(), area.centerX(), area.centerY() + by / 2, area.centerY() - by / 2);
            // An unchanged scroll offset means the list is at its end, so further drags cannot
            // help.
            if (list.computeVerticalScrollOffset() == before) {
                return finder.get();
            }
        }
        return finder.get();
    }

    /** How many of the line's cards show, each whole in the window. */
    private static int shown(FlowCommonCardLine line) {
        // A card counts only when it is shown, has been laid out with a nonzero width, and its
        // whole rectangle fits inside the root view's.
        int n = 0;
        Rect window = onScreen(line.getRootView());
        for (FlowCommonCard card : line.getCards()) {
            n += card.isShown() && card.getWidth() > 0 && window.contains(onScreen(card)) ? 1 : 0;
        }
        return n;
    }

    /** The route and title of the page that a touch on the view opens; back then closes it. */
    private static String touchOpens(PageTestSupport app, MainActivity activity, View view) {
        // Reads the "page" and "title" arguments of the fragment on top after the touch, or
        // returns null when it has none; the back press and idle return to the tab before the next
        // check.
        PageTestSupport.touch(view);
        Bundle args = app.top().getArguments();
        String opened = args == null ? null : args.getString("page") + " " + args.getString("title");
        activity.onBackPressed();
        PageTestSupport.idle();
        return opened;
    }

    @Test
    public void theAudioTabsCuratedBookAndCategoryModulesByTouch() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            // Only the tab titles matter here: "Podcast" is the title `open` touches.
            app.replies.put("getfirstpagev3tab", "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"For you\"},"
                    + "{\"id\":2,\"title\":\"Podcast\"}]}");
            // Three modules in order (curated with three tags, books, categories with four tags),
            // so the list is dragged down through them in that order.
            app.replies.put("getpodcasthomepagemodule", "{\"errcode\":0,\"module_list\":["
                    + PageTestSupport.module("CURATED_PODCAST", "Curated", "\"radio_tags\":[" + tags("Tag A", "Tag B", "Tag C")
                            + "],\"contents\":[" + albums("cu", "Curated", 3) + "]") + ","
                    + PageTestSupport.module("BOOK", "Books", "\"contents\":[" + albums("bk", "Book", 3) + "]") + ","
                    + PageTestSupport.module("CATEGORY", "Kinds", "\"radio_tags\":[" + tags("Crime", "Comedy", "History", "Travel") + "]")
                    + "]}");
            // the albums of the selected tag: two
            app.replies.put("getradioalbumbytag", "{\"errcode\":0,\"offset\":2,\"total\":2,\"contents\":["
                    + albums("tg", "Tagged", 2) + "]}");
            MainActivity activity = app.start();
            RecyclerView list = open(activity, "Podcast", FlowPodcastTabPageFragment.class);

            // curated podcasts: the tag tabs, the cards and "more" lie apart; the selected tag's title is not cut
            FlowPodcastAlbumListGroupView curated = dragTo(list, () -> find(list, FlowPodcastAlbumListGroupView.class));
            View tabs = curated.findViewById(R.id.tabView);
            View cards = curated.findViewById(R.id.cardLine);
            View more = curated.findViewById(R.id.moreCategoryBtn);
            // Rect.intersects treats shared edges as not intersecting, so parts that touch still
            // pass.
            assertFalse(onScreen(tabs) + " " + onScreen(cards), Rect.intersects(onScreen(tabs), onScreen(cards)));
            assertFalse(onScreen(more) + " " + onScreen(cards), Rect.intersects(onScreen(more), onScreen(cards)));
            TextView selected = (TextView) PageTestSupport.withText(tabs, "Tag A");
            Rect glyphs = new Rect();
            // Measures the real glyph bounds of the five characters, so a tab view too short for
            // its text fails.
            selected.getPaint().getTextBounds("Tag A", 0, 5, glyphs);
            assertTrue(selected.getHeight() + " < " + glyphs.height(), selected.getHeight() >= glyphs.height());
            // a touch on tag B asks for its albums, one on "more" opens the secondary page at tag B
            HomeTabContentTest.requests(app);
            View tagB = PageTestSupport.withText(tabs, "Tag B");
            while (!tagB.hasOnClickListeners()) {
                tagB = (View) tagB.getParent();
            }
            PageTestSupport.touch(tagB);
            String asked = HomeTabContentTest.requests(app);
            // Tag B is the second tag, hence s-t1 and type1 from `tags`.
            assertTrue(asked, asked.contains("/getradioalbumbytag {\"source_info\":\"s-t1\",\"tag_type\":\"type1\""));
            PageTestSupport.touch(more);
            Bundle args = app.top().getArguments();
            // index 1 is Tag B's position among the tags, the one selected by the previous touch.
            assertEquals("qflow_podcast_secondary 1", args.getString("page") + " " + args.get("index"));
            activity.onBackPressed();
            PageTestSupport.idle();
            // tag B shows its two albums; tag C, with four, shows all four, each opens its album
            FlowCommonCardLine line = (FlowCommonCardLine) cards;
            // The reply served for Tag B holds two albums, so exactly two cards should show whole.
            assertEquals(2, shown(line));
            // The reply is replaced before Tag C is touched, so its request receives four albums.
            app.replies.put("getradioalbumbytag", "{\"errcode\":0,\"offset\":4,\"total\":4,\"contents\":["
                    + albums("tc", "Tag C album", 4) + "]}");
            View tagC = PageTestSupport.withText(tabs, "Tag C");
            while (!tagC.hasOnClickListeners()) {
                tagC = (View) tagC.getParent();
            }
            PageTestSupport.touch(tagC);
            assertEquals(4, shown(line));
            for (int i = 0; i < 4; i++) {
                // The cards open in order, matching the titles "Tag C album 1" to "Tag C album 4"
                // built by `albums`.
                assertEquals("qflow_detail_radiolist Tag C album " + (i + 1), touchOpens(app, activity, line.getCards().get(i)));
            }

            // a book card: its author under its title; a touch there opens the book
            FlowBookCardLine books = dragTo(list, () -> find(list, FlowBookCardLine.class));
            // The first book card carries "Book 1" and "Host 1" from `albums("bk", ...)`.
            FlowCommonCard book = books.getCards().get(0);
            Rect title = onScreen(book.findViewById(R.id.title));
            Rect author = onScreen(book.findViewById(R.id.desc));
            assertTrue(title + " above " + author, author.top >= title.bottom);
            // The touch lands on the author text rather than the card's centre, so the whole card,
            // author included, must open the book.
            assertEquals("qflow_detail_booklist Book 1", touchOpens(app, activity, book.findViewById(R.id.desc)));

            // the category cards show no play icon; a touch on one opens its kind
            FlowCommonCardLine kinds = dragTo(list, () -> find(list, FlowCommonNoTextCardLine.class));
            for (int i = 0; i < 4; i++) {
                assertFalse("card " + i + "'s play icon", kinds.getCards().get(i).findViewById(R.id.btn_play).isShown());
            }
            // Card 1 is the second category tag, "Comedy".
            assertEquals("qflow_podcast_sheet Comedy", touchOpens(app, activity, kinds.getCards().get(1)));
        }
    }

    @Test
    public void theFmTabsLinesAndProvinceCardsByTouch() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            // Tab id 4 is served as "Radio", the title `open` touches.
            app.replies.put("getfirstpagev3tab", "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"For you\"},"
                    + "{\"id\":4,\"title\":\"Radio\"}]}");
            // Two modules follow in order: a station list and a province list, each drawn as its
            // own line.
            app.replies.put("getbroadcastsfirstpage", "{\"errcode\":0,\"content_items\":[{\"module_base_info\":"
                    + "{\"module_id\":\"b1\",\"module_type\":\"HOT\",\"module_name\":\"Top stations\"},"
                    + "\"broadcast_list\":[{\"id\":\"fm1\",\"name\":\"City FM\"},{\"id\":\"fm2\",\"name\":\"Coast FM\"}]},"
                    + "{\"module_base_info\":{\"module_id\":\"b2\",\"module_type\":\"PROVINCE\",\"module_name\":\"Regions\"},"
                    + "\"province_list\":[{\"province_code\":\"p1\",\"province_name\":\"North\",\"source_info\":\"s-p1\"},"
                    + "{\"province_code\":\"p2\",\"province_name\":\"South\",\"source_info\":\"s-p2\"}]}]}");
            MainActivity activity = app.start();
            RecyclerView list = open(activity, "Radio", FlowBroadcastMainPageFragment.class);

            // each line is as tall as its title and cards, not the whole list
            for (String name : new String[]{"Top stations", "Regions"}) {
                // Climbs from the module's title text to the list's direct child, the whole line;
                // it stays null while the title is not yet on screen, so `dragTo` keeps dragging.
                View line = dragTo(list, () -> {
                    View v = PageTestSupport.withText(list, name);
                    while (v != null && v.getParent() != list) {
                        v = (View) v.getParent();
                    }
                    return v;
                });
                assertNotNull(name, line);
                Rect cards = onScreen(line.findViewById(R.id.card_line_container));
                // A line taller than its cards would leave its bottom below the card container's.
                assertEquals(name + "'s line ends with its cards", cards.bottom, onScreen(line).bottom);
            }
            // the province cards show no play icon; a touch on one opens its stations
            FlowCommonCardLine regions = (FlowCommonCardLine) ((View) PageTestSupport.withText(list, "Regions").getParent()
                    .getParent());
            for (int i = 0; i < 2; i++) {
                assertFalse("card " + i + "'s play icon", regions.getCards().get(i).findViewById(R.id.btn_play).isShown());
            }
            // Card 0 is the first province, "North".
            assertEquals("qflow_broadcast_sheet North", touchOpens(app, activity, regions.getCards().get(0)));
        }
    }
}
