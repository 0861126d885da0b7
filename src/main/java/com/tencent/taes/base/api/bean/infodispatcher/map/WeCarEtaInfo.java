/*
 * Holds one ETA update as two plain integer fields, both zero until set.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

/** Remaining distance (metres) and time (seconds) of the navigation. */
public class WeCarEtaInfo extends WeCarBaseBean {

    public int remainDisInMetre;
    public int remainTimeInSecond;
}
