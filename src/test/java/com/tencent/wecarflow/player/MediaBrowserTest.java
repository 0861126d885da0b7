package com.tencent.wecarflow.player;

import com.tencent.wecarflow.lyric.interfaces.ILyricContract;
import com.tencent.wecarflow.lyricimpl.LyricTask;
import com.tencent.wecarflow.playback2.SongListStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.support.v4.media.MediaBrowserCompat;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;

import com.tencent.wecar.like.interfaces.ILikeContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import taes.manager.TaesManager;

/** A car's media browser connects to the manifest's MediaBrowserService and lists what plays. */
@RunWith(RobolectricTestRunner.class)
public class MediaBrowserTest {

    @Before
    public void playASongList() throws Exception {
        SongListStart.modules();
        if (TaesManager.getInstance().getApi(ILyricContract.class) == null) {
            LyricTask.init();
        }
        // The like module is not in the build yet: a contract that holds no likes stands in.
        if (TaesManager.getInstance().getApi(ILikeContract.class) == null) {
            TaesManager.getInstance().registerApi(ILikeContract.class, Proxy.newProxyInstance(
                    ILikeContract.class.getClassLoader(), new Class<?>[]{ILikeContract.class},
                    (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
        }
        SongListStart.play("browse", "b1", "b2");
    }

    @Test
    public void browserConnectsAndGetsTheRootAndThePlayList() {
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: the manifest's service, found by its action, answers the bind.
        Intent browse = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setPackage(app.getPackageName());
        ComponentName name = app.getPackageManager().resolveService(browse, 0).getComponentInfo().getComponentName();
        assertEquals(MediaPlaybackService.class.getName(), name.getClassName());
        MediaPlaybackService service = Robolectric.buildService(MediaPlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());

        List<String> heard = new ArrayList<>();
        MediaBrowserCompat browser = new MediaBrowserCompat(app, name, new MediaBrowserCompat.ConnectionCallback() {
            @Override
            public void onConnected() {
                heard.add("connected");
            }

            @Override
            public void onConnectionFailed() {
                heard.add("failed");
            }
        }, null);
        browser.connect();
        ShadowLooper.idleMainLooper();
        assertEquals("[connected]", heard.toString());
        assertEquals("root", browser.getRoot());

        browser.subscribe(browser.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
                for (MediaBrowserCompat.MediaItem item : children) {
                    heard.add(item.getMediaId());
                }
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals("[connected, b1, b2]", heard.toString());
        assertTrue(browser.getSessionToken() != null);
        browser.disconnect();
    }
}
