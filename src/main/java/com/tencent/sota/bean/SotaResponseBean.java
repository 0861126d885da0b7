/*
 * Response of an update check: status, message, trace id and one update record per package.
 */
package com.tencent.sota.bean;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class SotaResponseBean {

    public int status;
    public String message;
    public String traceId;
    public List<SotaInternalBean> data;

}
