package com.tencent.wecarintraspeech.intervrlogic.client;

/**
 * Record of a client, its package name and a timestamp.
 */

public class ClientRecord {
    /**
     * The timestamp is stored as given; nothing here sets or checks it.
     */
    public IClient client;
    public String sceneId;
    public long registerTime;

    public ClientRecord(IClient client, String sceneId, long registerTime){
        this.client = client;
        this.sceneId = sceneId;
        this.registerTime = registerTime;
    }
}
