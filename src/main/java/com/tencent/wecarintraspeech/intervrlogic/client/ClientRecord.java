package com.tencent.wecarintraspeech.intervrlogic.client;

/**
 * Record of a client, its package name and a timestamp.
 */

public class ClientRecord {
    /**
     * The timestamp is stored as given; nothing here sets or checks it.
     */
    public IClient client;
    public String pkgName;
    public long timestamp;

    public ClientRecord(IClient client, String pkgName, long timestamp){
        this.client = client;
        this.pkgName = pkgName;
        this.timestamp = timestamp;
    }
}
