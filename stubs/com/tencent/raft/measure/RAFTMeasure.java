// Stand-in for the RAFT measure reporter (com.tencent.raft.measure): nothing is sent.
package com.tencent.raft.measure;

import android.content.Context;

public class RAFTMeasure {
    public static void reportDistribution(Context context, Object comInfo, String name, int value, int sampleRate) {
    }
}
