/*
 * Checks the 5.1 speaker editor's presenter under Robolectric. A value set on one speaker of the
 * front or back pair reads back from the other speaker of that pair. An offset set afterwards
 * leaves that value unchanged.
 */
package com.tencent.wecarflow.soundeffect;

import static org.junit.Assert.assertEquals;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FivePointOneEditPresenterTest {

    /**
     * A speaker value set in the 5.1 editor reads back as that speaker's value (front speakers
     * share one), and a weight change leaves it as it is.
     */
    @Test
    public void speakerValueReadsBackAndWeightsLeaveIt() {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        FivePointOneEditPresenter presenter = new FivePointOneEditPresenter(1, null);

        presenter.setSpeakerValue(SpeakerAngleType.FRONT_LEFT, 30f);
        presenter.setSpeakerValue(SpeakerAngleType.BACK_RIGHT, -15f);
        presenter.setSpeakerOffset(SpeakerAngleType.FRONT_LEFT, 0.5f);

        // The read uses a default of 0. It returns 30 only if FRONT_LEFT's value reached
        // FRONT_RIGHT and the later 0.5 offset left it as it was.
        assertEquals(30f, presenter.getSpeakerValue(SpeakerAngleType.FRONT_RIGHT, 0f), 0f);
        assertEquals(-15f, presenter.getSpeakerValue(SpeakerAngleType.BACK_LEFT, 0f), 0f);
    }
}
