// Stand-in for the ThumbPlayer SDK's post-process audio frame: planes of data and their format.
package com.tencent.thumbplayer.api;

public class TPPostProcessFrameBuffer {
    public byte[][] data;
    public int format;
    public int sampleRate;
    public int channels;
}
