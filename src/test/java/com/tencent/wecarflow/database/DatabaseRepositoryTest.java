/*
 * Checks that the play-record repository keeps one current item and each item's last position. All
 * repository calls run in one task on a single-thread executor, and the results are read back on
 * the test thread. The task clears the table first, so the counts do not depend on earlier runs.
 */
package com.tencent.wecarflow.database;

import static org.junit.Assert.assertEquals;

import com.tencent.wecarflow.database.entity.ItemRecord;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The play list survives in the app database: one current item, with its last position. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseRepositoryTest {

    private static ItemRecord record(String id) {
        ItemRecord record = new ItemRecord();
        record.setItemId(id);
        record.setItemType("music");
        record.setItemTitle("title " + id);
        return record;
    }

    @Test
    public void currentItemAndPositionAreKeptPerRecord() throws Exception {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        // One worker thread runs the repository calls in order and off the test thread.
        ExecutorService db = Executors.newSingleThreadExecutor();
        try {
            ItemRecord[] current = db.submit(() -> {
                DatabaseRepository repo = DatabaseRepository.getInstance();
                // Clearing first means the later count of 2 counts only the records inserted here.
                repo.clearAllPlayRecord();
                repo.insertAllPlayRecord(Arrays.asList(record("a"), record("b")));
                repo.setCurrentPlayRecord("b");
                // The position is set after b becomes current and is stored on record b.
                repo.updatePlayPosition("b", 1234L);
                ItemRecord first = repo.queryCurrentPlayRecord();
                // Moving current to a must leave b's position alone and give a its own position,
                // which is 0.
                repo.setCurrentPlayRecord("a");
                return new ItemRecord[] {first, repo.queryCurrentPlayRecord()};
            }).get(20, TimeUnit.SECONDS);

            assertEquals("b", current[0].getItemId());
            assertEquals(1234L, current[0].getLastPosition());
            assertEquals("a", current[1].getItemId());
            assertEquals(0L, current[1].getLastPosition());
            // The count also runs on the same worker thread.
            assertEquals(2, (int) db.submit(() -> DatabaseRepository.getInstance().countPlayRecords()).get());
        } finally {
            // The worker thread is stopped even if an assert fails.
            db.shutdownNow();
        }
    }
}
