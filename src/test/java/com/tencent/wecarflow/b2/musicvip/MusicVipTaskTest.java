/*
 * Checks the VIP contract that MusicVipTask registers with TaesManager. After the manager is
 * loaded and init has run, the API is fetched by its interface and fed MusicVipInfoResponse beans
 * built by the vip helper. updateVipInfo reports whether it replaced the held info, and isMusicVip
 * reads from the held info.
 */
package com.tencent.wecarflow.b2.musicvip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.wecarflow.musicvip.interfaces.IMusicVipContract;
import com.tencent.wecarflow.response.MusicVipInfoResponse;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import taes.manager.TaesManager;

@RunWith(RobolectricTestRunner.class)
public class MusicVipTaskTest {

    private static MusicVipInfoResponse vip(boolean green, long endTime) {
        MusicVipInfoResponse bean = new MusicVipInfoResponse();
        bean.setGreenDiamond(green);
        bean.setGreenVipEndTime(endTime);
        return bean;
    }

    /**
     * The VIP task registers the VIP state with the app; until the server says otherwise the user
     * is not a VIP, and only VIP info running longer than the held one replaces it.
     */
    @Test
    public void vipStateStartsUnpaidAndOnlyALongerVipReplacesIt() {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        // The app loads the manager once at start (FlowBizSdkImpl.init) before the tasks register.
        TaesManager.getInstance().loadScript(RuntimeEnvironment.getApplication(), "");
        MusicVipTask.init();
        IMusicVipContract vip = TaesManager.getInstance().getApi(IMusicVipContract.class);
        assertNotNull(vip);
        assertFalse(vip.isMusicVip());

        // Even an unpaid info with end time 0 is accepted as the first one.
        assertTrue(vip.updateVipInfo(vip(false, 0)));
        assertFalse(vip.isMusicVip());

        // End time 2000 is later than the held 0, so the paid info replaces it.
        assertTrue(vip.updateVipInfo(vip(true, 2000)));
        assertTrue(vip.isMusicVip());

        // An older end time, paid or not, leaves the held info as it is.
        assertFalse(vip.updateVipInfo(vip(false, 1000)));
        assertTrue(vip.isMusicVip());
        // Null is refused.
        assertFalse(vip.updateVipInfo(null));
    }
}
