/*
 * Builds the personalised-voice activity with no login injected, then reads its login and record
 * button visibility and its exact info text.
 */
package com.tencent.wecar.tts.client;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.tencent.wecarflow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Signed out, the personalised-voice screen asks for a login before a voice can be recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonaliseTTSActivityTest {

    @Test
    public void signedOutScreenOffersLoginNotRecording() {
        PersonaliseTTSActivity activity = Robolectric.buildActivity(PersonaliseTTSActivity.class).setup().get();

        // Signed out, the login button shows while the record button is GONE and takes no space in
        // the layout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bt_record).getVisibility());
        assertEquals("无自制语音包，录制语音包需先登录",
                ((TextView) activity.findViewById(R.id.tv_info)).getText().toString());
    }
}
