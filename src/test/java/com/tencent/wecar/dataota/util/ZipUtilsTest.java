package com.tencent.wecar.dataota.util;

import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

/**
 * Unpacking the data zip fails where the zip cannot be read, so the update is not taken as done.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aMissingZipFailsTheUnzip() throws Exception {
        String zip = new File(tmp.getRoot(), "data.zip").getAbsolutePath();
        try {
            ZipUtils.unZipFileFolder(zip, tmp.newFolder("data").getAbsolutePath());
            fail("unzipping a missing zip ended as if it had worked");
        } catch (IOException expected) {
        }
    }
}
