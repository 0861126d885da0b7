/*
 * Robolectric test of the result codes LikeCheckUtils returns. It feeds in null, a video item and
 * a plain song, first with the default network and then with none.
 */
package app.like.check;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LikeCheckUtilsTest {

    @Before
    public void setUp() {
        // Every test starts with the Robolectric application stored in ContextHolder2.
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * A like is refused in a fixed order: no network, no media, a media that cannot be liked,
     * then no login.
     */
    @Test
    public void likeChecksRefuseInTheirOrder() {
        BaseMediaBean video = new BaseMediaBean();
        video.setItemType("video");
        BaseSongItemBean song = new BaseSongItemBean();

        assertEquals(4005, LikeCheckUtils.checkMediaLike(null));
        assertEquals(4006, LikeCheckUtils.checkMediaLike(video));
        // A default song passes the network, media and likeable checks, so the result is the last
        // check's code, 4001.
        assertEquals(4001, LikeCheckUtils.checkMediaUnlike(song));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the first check fails, so the same null that gave 4005 above now
        // gives 4004.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(4004, LikeCheckUtils.checkMediaLike(null));
    }
}
