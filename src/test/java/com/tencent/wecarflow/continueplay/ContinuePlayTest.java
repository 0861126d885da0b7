/*
 * Checks the news continue-play strategy, which rebuilds the play list from the saved list and the
 * saved record and then reports to a ResultCallback. The callback writes each outcome into a list;
 * auto-login and auto-play are both off. The PlayListManager singleton is read after the main
 * looper is idled, so the strategy's posted work has run.
 */
package com.tencent.wecarflow.continueplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.album.ResultCallback;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.NewsMediaBean;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContinuePlayTest {

    /**
     * Outcomes in call order: "success" or "failure " followed by the code.
     */
    private final List<String> results = new ArrayList<>();

    private final ResultCallback<Void> callback = new ResultCallback<Void>() {
        @Override
        public void onSuccess(Void var) {
            results.add("success");
        }

        @Override
        public void onFailure(int code, String msg) {
            results.add("failure " + code);
        }

        // The callback turns off login, auto-play and SDK play after login, so the strategy only
        // restores the list.
        @Override
        public boolean autoLogin() {
            return false;
        }

        @Override
        public boolean autoPlay() {
            return false;
        }

        @Override
        public boolean shouldSdkPlayAfterLogin(int songId, int errorCode) {
            return false;
        }
    };

    /**
     * Builds a news item with the given id and a saved position in milliseconds.
     */
    private static NewsMediaBean news(String id, long lastPosition) {
        NewsMediaBean bean = new NewsMediaBean();
        bean.setItemId(id);
        bean.setItemType("news");
        bean.setLastPosition(lastPosition);
        return bean;
    }

    /**
     * Every item in the fresh list has position 0, so any non-zero position must come from the
     * record.
     */
    private static List<BaseMediaBean> newsList() {
        List<BaseMediaBean> list = new ArrayList<>();
        list.add(news("n1", 0));
        list.add(news("n2", 0));
        list.add(news("n3", 0));
        return list;
    }

    @Before
    public void setUp() {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * Continue-play restores the last list at the recorded item, which resumes where it stopped
     * (news always resumes).
     */
    @Test
    public void continuePlayResumesTheRecordedItemWhereItStopped() {
        // The record is n2 with 42000 ms, and n2 sits at index 1 of the three-item list.
        new NewsContinueStrategy().playFromRecord(news("n2", 42000), newsList(), callback);
        // The strategy finishes on the main looper, so it must be idled before checking.
        ShadowLooper.idleMainLooper();

        assertEquals("[success]", results.toString());
        assertEquals(3, PlayListManager.getInstance().getSize());
        // Index 1 is n2, so the list resumes at the recorded item.
        assertEquals(1, PlayListManager.getInstance().getCurrentIndex());
        // The record's 42000 ms is copied onto the list item, so news resumes at 42 s.
        assertEquals(42000, PlayListManager.getInstance().getItem(1).getLastPosition());
    }

    /** A record that is not in the list starts the list from its head, with no resume position. */
    @Test
    public void anUnknownRecordStartsFromTheHead() {
        // The id "gone" is not in the list, so the match fails.
        new NewsContinueStrategy().playFromRecord(news("gone", 42000), newsList(), callback);
        ShadowLooper.idleMainLooper();

        assertEquals(0, PlayListManager.getInstance().getCurrentIndex());
        // From the head, with the record's 42000 ms not applied to item 0.
        assertTrue(PlayListManager.getInstance().getItem(0).getLastPosition() == 0);
    }
}
