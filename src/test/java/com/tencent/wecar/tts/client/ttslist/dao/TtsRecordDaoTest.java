package com.tencent.wecar.tts.client.ttslist.dao;

import static org.junit.Assert.assertEquals;

import com.tencent.wecar.tts.client.ttslist.beans.TtsData;
import com.tencent.wecar.tts.larklite.utils.ContextHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The voice records are kept one per training task, saved again as a download of the task finishes. */
@RunWith(RobolectricTestRunner.class)
public class TtsRecordDaoTest {

    @After
    public void tearDown() {
        ContextHolder.setContext(null);
    }

    @Test
    public void savingATaskAgainUpdatesItsRecord() {
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        TtsRecordDao dao = new TtsRecordDao();
        dao.insertOrUpdate(new TtsData("", "https://tts.example/m1", 1, "m1", "My voice", "", "task-save", 100, 1, "u-save"));

        // the same task as the server lists it again, now downloaded
        TtsData downloaded = new TtsData("", "https://tts.example/m1", 1, "m1", "My voice", "", "task-save", 100, 1, "u-save");
        downloaded.setProgress(100);
        dao.insertOrUpdate(downloaded);

        List<TtsData> records = dao.queryByUserId("u-save");
        assertEquals(1, records.size());
        assertEquals(100, records.get(0).getProgress());
    }
}
