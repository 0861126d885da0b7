/*
 * Checks the media browser service end to end inside the sandbox. The manifest resolves to
 * MediaPlaybackService, a MediaBrowserCompat connects to it and lists the playing song list, and
 * transport controls on its session move the app's player. Every test first registers the modules
 * and the lyric task, then plays the list "browse" with b1 and b2. routedBySystem builds a session
 * token whose controller passes calls by reflection into the session's callback stub, the relay
 * the system's session service would perform.
 */
package com.tencent.wecarflow.player;

import com.tencent.wecarflow.lyric.interfaces.ILyricContract;
import com.tencent.wecarflow.lyricimpl.LyricTask;
import com.tencent.wecarflow.playback2.SongListStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.os.Process;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;

import com.tencent.wecarflow.audiofocus2.AudioFocusGateway;
import com.tencent.wecarflow.playback.PlayProxy;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback3.PlayController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import taes.manager.TaesManager;

/** A car's media browser connects to the manifest's MediaBrowserService and lists what plays. */
@RunWith(RobolectricTestRunner.class)
public class MediaBrowserTest {

    @Before
    public void playASongList() throws Exception {
        SongListStart.modules();
        // The lyric task is initialised only when no lyric contract is registered, so it is not
        // set up twice across tests.
        if (TaesManager.getInstance().getApi(ILyricContract.class) == null) {
            LyricTask.init();
        }
        SongListStart.play("browse", "b1", "b2");
    }

    @Test
    public void browserConnectsAndGetsTheRootAndThePlayList() {
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: the manifest's service, found by its action, answers the bind.
        Intent browse = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setPackage(app.getPackageName());
        // Resolving by the browser-service action shows the manifest declares such a service; the
        // next line checks that it is MediaPlaybackService.
        ComponentName name = app.getPackageManager().resolveService(browse, 0).getComponentInfo().getComponentName();
        assertEquals(MediaPlaybackService.class.getName(), name.getClassName());
        MediaPlaybackService service = Robolectric.buildService(MediaPlaybackService.class).create().get();
        // A bind to that component name now gets the binder the created service returns.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        // The package lookup for this process's uid now returns the app's package.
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
        // Connection replies are posted, so the main looper is idled before checking.
        ShadowLooper.idleMainLooper();
        assertEquals("[connected]", heard.toString());
        // The root id is "root", and subscribing to it lists the play list's items.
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
        // The children are the play list's songs by id, in list order, after the connected entry.
        assertEquals("[connected, b1, b2]", heard.toString());
        assertTrue(browser.getSessionToken() != null);
        browser.disconnect();
    }

    /**
     * The system's part, which the sandbox lacks: a controller's command (pause, play, next ...)
     * reaches the session as the session service hands it on, to the session's callback stub.
     */
    private static MediaSessionCompat.Token routedBySystem(MediaPlaybackService service) throws Exception {
        // Reflection reaches the service's private session, the platform MediaSession under it,
        // that session's callback stub and the binder of its own token.
        Field field = MediaPlaybackService.class.getDeclaredField("session");
        field.setAccessible(true);
        MediaSession session = (MediaSession) ((MediaSessionCompat) field.get(service)).getMediaSession();
        Field stubField = MediaSession.class.getDeclaredField("mCbStub");
        stubField.setAccessible(true);
        Object stub = stubField.get(session);
        Class<?> controllerType = Class.forName("android.media.session.ISessionController");
        Field binder = MediaSession.Token.class.getDeclaredField("mBinder");
        binder.setAccessible(true);
        Object own = binder.get(session.getSessionToken());
        Object controller = Proxy.newProxyInstance(controllerType.getClassLoader(), new Class<?>[]{controllerType},
                (proxy, method, args) -> {
                    // A method name such as pause becomes onPause, the stub's handler for the same
                    // command.
                    String on = "on" + Character.toUpperCase(method.getName().charAt(0)) + method.getName().substring(1);
                    // Calls with a single String argument are commands: they go to the stub's
                    // on-method with that string plus this process's pid and uid as the caller.
                    if (args != null && args.length == 1 && args[0] instanceof String) {
                        return stub.getClass().getMethod(on, String.class, int.class, int.class)
                                .invoke(stub, args[0], Process.myPid(), Process.myUid());
                    }
                    // All other calls go unchanged to the session's own controller binder.
                    return method.invoke(own, args);
                });
        // The new token carries this uid and the proxy controller, wrapped as a compat token for
        // MediaControllerCompat.
        return MediaSessionCompat.Token.fromToken(MediaSession.Token.class.getConstructor(int.class, controllerType)
                .newInstance(Process.myUid(), controller));
    }

    /** A controller on the app's session pauses, plays and skips: the app's player follows. */
    @Test
    public void controllerTransportPausesPlaysAndSkips() throws Exception {
        PlayProxy.getInstance().initPlayProxy();
        // Focus is granted through the listener directly, as if the system had granted it.
        Field focus = AudioFocusGateway.class.getDeclaredField("focusChangeListener");
        focus.setAccessible(true);
        ((AudioManager.OnAudioFocusChangeListener) focus.get(AudioFocusGateway.getInstance()))
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        MediaPlaybackService service = Robolectric.buildService(MediaPlaybackService.class).create().get();
        MediaControllerCompat.TransportControls controls =
                new MediaControllerCompat(RuntimeEnvironment.getApplication(), routedBySystem(service)).getTransportControls();

        controls.pause();
        ShadowLooper.idleMainLooper();
        // A pause sent from the controller counts as a pause by the user.
        assertTrue(PlayController.getInstance().isPausedByUser());
        controls.play();
        ShadowLooper.idleMainLooper();
        assertFalse(PlayController.getInstance().isPausedByUser());
        // skips come a second apart at least (the sandbox's clock starts near 0)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        controls.skipToNext();
        ShadowLooper.idleMainLooper();
        // The skip moves from b1 to b2, the next song in the list.
        assertEquals("b2", PlayListManager.getInstance().getCurrentMedia().getItemId());
    }
}
