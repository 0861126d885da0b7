/*
 * Checks the personal settings page on its own, in a bare activity rather than the started app.
 * The page's view model must list six rows, from clearing the cache first to the about row last,
 * and the on-screen list must show as many. Clicking the second row must flip the player's preload
 * switch. Two pieces of process-wide state are set up first, the settings storage and the cached
 * package info, so the page reads the version set here.
 */
package com.tencent.wecarflow.newui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.bizsdk.bean.FlowSettingDataBean;
import com.tencent.wecarflow.media.player.cache2.PlayerPreloader;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.PackageUtils2;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowSettingFragmentTest {

    @Test
    public void settingsPageListsItsRowsAndThePreloadRowFlipsTheSetting() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // The app reads its package info once a process; an earlier test in this JVM may have read it.
        Field cached = PackageUtils2.class.getDeclaredField("cachedPackageInfo");
        cached.setAccessible(true);
        // The field is static, so the null target reaches it; clearing it makes the next read ask
        // the package manager and see the version set below.
        cached.set(null, null);
        // the installed build's version; the about row shows its first three parts
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .versionName = "3.2.1.4567";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the router opens the page for "qflow_personal_setting" this way
        FlowSettingFragment page = FlowSettingFragment.newInstance("");
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        // Runs the work the page posted while loading, so the rows exist when the view model is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // A provider on the page returns the same view model the page itself holds, since both use
        // the page's store.
        List<FlowSettingDataBean> rows = new ViewModelProvider(page).get(FlowSettingVm.class).dataItems.getValue();
        assertEquals(6, rows.size());
        assertEquals(activity.getString(R.string.flow_setting_clear_cache_title_text), rows.get(0).getTitle());
        // the row tells the cache's size
        assertTrue(rows.get(0).getSubContent(), rows.get(0).getSubContent().matches(".*\\d.*"));
        assertEquals(activity.getString(R.string.flow_setting_aboutus_title_text), rows.get(5).getTitle());
        // The version 3.2.1.4567 keeps its first three parts, 3.2.1, after the Ver prefix.
        assertEquals("Ver 3.2.1", rows.get(5).getSubContent());
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        assertEquals(6, list.getAdapter().getItemCount());

        // The flag is read first and only a change is asserted, so the test holds whichever way
        // the switch started; the click passes row 1 with its position, 1.
        boolean preload = PlayerPreloader.isPreLoadUiOn();
        rows.get(1).getClickItemCallback().clickItem(rows.get(1), 1);
        assertNotEquals(preload, PlayerPreloader.isPreLoadUiOn());
    }
}
