/*
 * Checks that a frame made by CloudMessage.createMessage and toBytes parses back into the same
 * type, timestamp and payload, and that parse refuses a length that does not fit the frame. The
 * frame is expected to be 14 bytes longer than its payload, 5 before it and 9 after, so this
 * 4-byte payload makes an 18-byte frame.
 */
package com.tencent.wecarbase.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cloud channel's byte frame: written by toBytes, read back by parse.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudMessageTest {

    @Test
    public void aFrameReadsBackAsTheMessageThatWroteIt() throws Exception {
        // (byte) 0xF0 is -16 as a Java byte, so the payload also carries a byte with its high bit
        // set.
        byte[] payload = {1, 2, 3, (byte) 0xF0};
        // Each of the timestamp's eight bytes differs, so bytes read back in the wrong order would
        // give a different long.
        CloudMessage sent = CloudMessage.createMessage(CloudMessage.TYPE_NOTIFY, payload, 0x0102030405060708L);

        byte[] frame = sent.toBytes();
        CloudMessage read = new CloudMessage();
        read.parse(frame, 0, frame.length);

        assertEquals(5 + payload.length + 9, frame.length);
        assertEquals(CloudMessage.TYPE_NOTIFY, read.getType());
        assertEquals(0x0102030405060708L, read.getTimestamp());
        assertArrayEquals(payload, read.getData());
    }

    @Test
    public void aFrameWhoseLengthDoesNotMatchIsRefused() {
        byte[] frame = CloudMessage.createMessage(CloudMessage.TYPE_NOTIFY, new byte[]{9}, 5L).toBytes();
        CloudMessage read = new CloudMessage();

        // One byte short of the written frame is refused, and so is a 3-byte buffer, which is
        // shorter than the 14 bytes a frame has even with no payload.
        assertThrows(CloudException.class, () -> read.parse(frame, 0, frame.length - 1));
        assertThrows(CloudException.class, () -> read.parse(new byte[3], 0, 3));
    }
}
