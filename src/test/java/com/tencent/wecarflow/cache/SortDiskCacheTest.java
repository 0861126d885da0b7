/*
 * Checks the disk cache that stores a sort string per list and album key. The test writes before
 * init, then inits a temporary folder, writes two sorts and opens a second cache on the same
 * folder to read them back.
 */
package com.tencent.wecarflow.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The per-album sort kept on disk: nothing before init, the stored value after, across reopen. */
@RunWith(RobolectricTestRunner.class)
public class SortDiskCacheTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void sortIsKeptPerListAndAlbumAcrossReopen() throws Exception {
        SortDiskCache cache = new SortDiskCache();
        cache.putSort("rank", "album1", "desc");
        // Before init the put is ignored and the get answers an empty string, not null.
        assertEquals("", cache.getSort("rank", "album1"));

        String path = dir.getRoot().getPath();
        // The temporary folder is removed by the rule after the test, so nothing on disk carries
        // over.
        cache.init(path, 1, 40000L);
        cache.putSort("rank", "album1", "desc");
        cache.putSort("rank", "album2", "asc");

        // A second cache on the same path and with the same arguments must see the values the
        // first one wrote.
        SortDiskCache reopened = new SortDiskCache();
        reopened.init(path, 1, 40000L);
        assertEquals("desc", reopened.getSort("rank", "album1"));
        assertEquals("asc", reopened.getSort("rank", "album2"));
        // The list key is part of the lookup: album1 under "other" is empty although it is set
        // under "rank".
        assertEquals("", reopened.getSort("other", "album1"));
    }
}
