/*
 * Puts a book chapter into the shared play list as the current media, then hands RecommendManager
 * a BookInfo for the same book. It checks that the current media is still the very same object.
 * The chapter list and the current chapter id have no setters here, so they are set by reflection.
 */
package com.tencent.wecarflow.recommend;

import static org.junit.Assert.assertSame;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.bean.BaseBookItemBean;
import com.tencent.wecarflow.bean.BookInfo;
import com.tencent.wecarflow.bean.ChapterInfo;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RecommendManagerTest {

    /** A chapter of the book asked for is playing: the book counts as the same one, so its list stays. */
    @Test
    public void theBookWhoseChapterPlaysKeepsItsList() {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        BaseBookItemBean playing = new BaseBookItemBean();
        playing.setItemType("book");
        playing.setItemId("c1");
        // The container id b1 matches the BookInfo's book id below, and the item id c1 matches its
        // first chapter and its current chapter uid; this is what makes the two the same book.
        playing.setItemContainerId("b1");
        PlayListManager.getInstance().resetList(Collections.singletonList(playing));
        ReflectionHelpers.setField(PlayListManager.getInstance(), "currentMedia", playing);

        BookInfo book = new BookInfo();
        book.setBookId("b1");
        book.setBookName("Book");
        ChapterInfo first = new ChapterInfo();
        first.setChapterUid("c1");
        ChapterInfo second = new ChapterInfo();
        second.setChapterUid("c2");
        ReflectionHelpers.setField(book, "chapters_info", Arrays.asList(first, second));
        ReflectionHelpers.setField(book, "chapter_uid", "c1");
        RecommendManager.getInstance().addBookWithUpdate(book, true);
        // assertSame checks identity, so a rebuilt list holding an equal item would fail it.
        assertSame(playing, PlayListManager.getInstance().getCurrentMedia());
    }
}
