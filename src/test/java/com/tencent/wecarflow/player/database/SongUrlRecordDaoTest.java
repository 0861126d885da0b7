/*
 * Checks the song URL cache table in an in-memory Room database built fresh before each test and
 * closed after it. The test inserts three rows, reads them back by song and quality, then empties
 * the table.
 */
package com.tencent.wecarflow.player.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.arch.persistence.room.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SongUrlRecordDaoTest {
    private PlayerDatabase database;

    @Before
    public void setUp() {
        // The in-memory database leaves nothing behind between tests, and allowing main-thread
        // queries lets the DAO be called straight from the test thread.
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), PlayerDatabase.class)
                .allowMainThreadQueries()
                .build();
    }

    @After
    public void tearDown() {
        database.close();
    }

    /**
     * Builds an entity with only the song id, quality and URL set.
     */
    private static SongUrlRecordEntity record(String id, String quality, String url) {
        SongUrlRecordEntity record = new SongUrlRecordEntity();
        record.setMusicId(id);
        record.setQuality(quality);
        record.setUrl(url);
        return record;
    }

    /** The player keeps one cached URL per song and quality; a new one replaces the old. */
    @Test
    public void recordsAreKeptPerSongAndQualityAndReplaced() {
        SongUrlRecordDao dao = database.songUrlRecordDao();
        dao.insert(record("s1", "hq", "http://a/1"));
        dao.insert(record("s1", "sq", "http://a/2"));
        // Same song and quality as the first insert, so this row takes that one's place: the "hq"
        // query below returns ".../3", not ".../1".
        dao.insert(record("s1", "hq", "http://a/3"));

        assertEquals("http://a/3", dao.query("s1", "hq").getUrl());
        assertEquals("http://a/2", dao.query("s1", "sq").getUrl());
        assertNull(dao.query("s2", "hq"));
        // A null song id matches no row and gives null rather than failing.
        assertNull(dao.query(null, "hq"));

        dao.deleteAll();
        assertNull(dao.query("s1", "sq"));
    }
}
