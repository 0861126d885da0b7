package com.tencent.wecarflow.lyricimpl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.bean.LyricRowListBean;
import com.tencent.wecarflow.cache.LocalDataRepository;
import com.tencent.wecarflow.lyric.interfaces.ILyricContract;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.response.ContentAreaResponseBean;
import com.tencent.wecarflow.response.LyricResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import taes.manager.TaesManager;

/**
 * The lyric service the app's start registers (own sandbox, as the start has): a song that starts playing gets its lyric. The lyric server's
 * address is fixed in the code (no setting), so this runs the part that needs no network: with the server out of
 * reach, the lyric saved for the song earlier is read back and parsed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class)
public class LyricRepositoryTest {

    @Test
    public void playingSongGetsItsSavedLyricWhenTheServerIsOutOfReach() throws Exception {
        OwnServices.host(RuntimeEnvironment.getApplication());
        ILyricContract lyric = TaesManager.getInstance().getApi(ILyricContract.class);
        LocalDataRepository.getInstance().saveLyricResponse(new Gson().fromJson(
                "{\"song_lyric\":\"[00:01.00]first line\\n[00:05.00]second line\\n\"}", LyricResponse.class), "lyric-7");

        ContentAreaResponseBean area = new Gson().fromJson("{\"songlist\":[{\"song_id\":\"lyric-7\",\"song_name\":\"seven\","
                + "\"singer_id\":\"7\",\"singer_name\":\"s\",\"album_id\":\"3\"}]}", ContentAreaResponseBean.class);
        PlayListManager.getInstance().resetList(area.getSongList(true));
        PlayListManager.getInstance().playIndex(0);

        LiveData<?> lyricData = lyric.getLyric();
        LyricRowListBean loaded = null;
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; SystemClock.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            loaded = (LyricRowListBean) lyricData.getValue();
            if (loaded != null && loaded.getErrCodeLyricRowListBean() != 1) {
                break;
            }
        }
        assertEquals(0, loaded.getErrCodeLyricRowListBean());
        assertEquals("second line", loaded.getLyricRows().get(1).getText());
    }
}
