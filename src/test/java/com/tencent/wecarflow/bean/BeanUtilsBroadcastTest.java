/*
 * Parses a program list shaped like the server's reply with Gson, passes it with a
 * BroadcastFeedItem to BeanUtils.covertBroadcast, and checks each resulting BroadcastMediaBean
 * field by field. The first program carries its own play URLs and readable times. The second has
 * an empty name, an unreadable start time and no play URLs, so it exercises the fallbacks.
 */
package com.tencent.wecarflow.bean;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.tencent.wecarflow.response.BroadcastProgramListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A broadcast's program list from the server becomes the play list of broadcast beans, each with
 * its own id, time window and play address.
 */
@RunWith(RobolectricTestRunner.class)
public class BeanUtilsBroadcastTest {

    @Test
    public void programListBecomesBroadcastBeansWithTimesAndAddresses() {
        // The program and the playing program each offer four URL variants; the aac24 one becomes
        // song_play_url.
        String json = "{\"errcode\":0,"
                + "\"playing_program_url\":{\"aac24\":\"live-aac24\",\"aac64\":\"live-aac64\",\"ts24\":\"t24\",\"ts64\":\"t64\"},"
                + "\"program_list\":["
                + "{\"id\":\"p1\",\"name\":\"Morning\",\"start_time\":\"07:30:00\",\"end_time\":\"09:05:00\","
                + "\"play_url\":{\"aac24\":\"p1-aac24\",\"aac64\":\"p1-aac64\",\"ts24\":\"p1-t24\",\"ts64\":\"p1-t64\"}},"
                + "{\"id\":\"p2\",\"name\":\"\",\"start_time\":\"bad\",\"end_time\":\"10:00:00\"}]}";
        BroadcastProgramListResponse programs = new Gson().fromJson(json, BroadcastProgramListResponse.class);
        BroadcastFeedItem broadcast = new BroadcastFeedItem();
        broadcast.setId("88");
        broadcast.setName("City FM");

        // One bean per program, in list order.
        List<BroadcastMediaBean> beans = BeanUtils.covertBroadcast(broadcast, programs);

        assertEquals(2, beans.size());
        BroadcastMediaBean first = beans.get(0);
        // Item ids join the program id, "-index-" and the list position, so p1 at position 0
        // becomes p1-index-0 and p2 at position 1 becomes p2-index-1.
        assertEquals("p1-index-0", first.getItemId());
        assertEquals("Morning", first.getItemTitle());
        // The container id is the broadcast's id, not the program's.
        assertEquals("88", first.getItemContainerId());
        assertEquals("p1-aac24", first.getExtras().getString("song_play_url"));
        // 07:30:00 splits into hour 7 and minute 30; 09:05:00 splits into 9 and 5.
        assertEquals(7, first.getStartHour());
        assertEquals(30, first.getStartMinute());
        assertEquals(9, first.getEndHour());
        assertEquals(5, first.getEndMinute());

        // No own address: the playing program's address is used; no title: the broadcast's name;
        // an unreadable time leaves the window unset.
        BroadcastMediaBean second = beans.get(1);
        assertEquals("p2-index-1", second.getItemId());
        assertEquals("City FM", second.getItemTitle());
        assertEquals("live-aac24", second.getExtras().getString("song_play_url"));
        assertEquals(0, second.getStartHour());
        // The end time 10:00:00 is readable, yet the end hour stays 0, so one bad time leaves the
        // whole window unset.
        assertEquals(0, second.getEndHour());
    }
}
