/*
 * Walks the music settings through MusicConfigManager. With only the built-in defaults,
 * use_user_sort is off and logMaxLength is 3000. A JSON file with other values is then written to
 * the cloud config path, reloaded by ConfigManager and picked up by onUpgrade, after which the
 * bean reports the file's values. ListSortManager is checked in both states because what it
 * answers depends on use_user_sort. Both context holders are set before ConfigManager.init.
 */
package com.tencent.configcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.configcenter.bean.WeCarFlowConfigBean;
import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.cloudres.persist.VersionManager;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.cloudres.tools.FileUtils;
import com.tencent.wecarflow.cache.ListSortManager;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The music settings come from the cloud config file, with built-in defaults until one arrives. */
@RunWith(RobolectricTestRunner.class)
public class MusicConfigManagerTest {

    @Test
    public void defaultsApplyUntilTheCloudFileArrivesThenItsValuesDo() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHelper.setContext(app);
        ContextHolder2.setContext(app);
        ConfigManager.getInstance().init("ch1");

        // This is read before any cloud file exists, so the values are the built-in defaults.
        WeCarFlowConfigBean.MusicStatusConfigBean defaults = MusicConfigManager.getInstance().getMusicStatusConfigBean();
        assertFalse(defaults.isUseUserSort());
        assertEquals(3000, defaults.getLogMaxLength());
        // Without user sort, a list's sort is kept per album on disk and the per-list store is unused.
        ListSortManager.getInstance().setSort("rank", "desc");
        ListSortManager.getInstance().setAlbumSort("rank", "album1", "asc");
        assertEquals("", ListSortManager.getInstance().getSort("rank"));
        assertEquals("asc", ListSortManager.getInstance().getAlbumSort("rank", "album1"));

        String cloud = VersionManager.getInstance().getConfigPathHolder().getCloudConfigPath();
        // The file name is appended directly to the cloud path, and the JSON sets use_user_sort to
        // true and logMaxLength to 5000.
        FileUtils.writeFileString(cloud + MusicConfigManager.WECARFLOW_CFG_FILE_NAME,
                "{\"musicStatusConfig\": {\"use_user_sort\": true, \"logMaxLength\": 5000}}");
        ConfigManager.getInstance().reloadConfig(MusicConfigManager.WECARFLOW_CFG_FILE_NAME);
        // as the cloud upgrade listener does after the reload: the parsed beans are read afresh
        MusicConfigManager.getInstance().onUpgrade(true);

        WeCarFlowConfigBean.MusicStatusConfigBean cloudBean = MusicConfigManager.getInstance().getMusicStatusConfigBean();
        assertTrue(cloudBean.isUseUserSort());
        assertEquals(5000, cloudBean.getLogMaxLength());
        // With user sort on, the per-list store answers for every album.
        ListSortManager.getInstance().setSort("rank", "desc");
        // album1 was set to asc earlier, but it now reads desc, taken from the per-list sort set
        // just above.
        assertEquals("desc", ListSortManager.getInstance().getAlbumSort("rank", "album1"));
    }
}
