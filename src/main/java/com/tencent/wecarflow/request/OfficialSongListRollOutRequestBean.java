/*
 * Carries an integer area serial id and the inherited user id, both set before init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class OfficialSongListRollOutRequestBean extends TaaBaseRequestBean {

    /**
     * areaSerialId comes before userid in the argument list.
     */
    public OfficialSongListRollOutRequestBean(int areaSerialId, String userid) {
        this.areaSerialId = areaSerialId;
        this.userid = userid;

        init();
    }

    public int areaSerialId;
    public String usrId ;
}
