/*
 * Carries one integer area serial id as a public request field, then calls the inherited init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class EntryListRequestBean extends TaaBaseRequestBean {
    public int area_serial_id;

    public EntryListRequestBean(int area_serial_id) {
        this.area_serial_id = area_serial_id;
        init();
    }
}
