/*
 * Copies city, province and district from each location update into ReportCommonParams. A null
 * field leaves the earlier value in place, so the last known place is kept. The constructor
 * ignores its argument, and GPS status changes are ignored.
 */
package com.tencent.taes.bizreport;

import com.tencent.taes.framework.listener.TAESLoadListener;
import com.tencent.taes.remote.api.location.bean.LocationBean;
import com.tencent.taes.remote.api.location.listener.GeoLocationListener;

public class LocationInfoListener implements GeoLocationListener {
    @Override
    public void onLocationChange(LocationBean locationBean) {
        if (locationBean != null) {
            if (locationBean.city != null) {
                ReportCommonParams.city = locationBean.city;
            }
            if (locationBean.province != null) {
                ReportCommonParams.province = locationBean.province;
            }
            if (locationBean.district != null) {
                ReportCommonParams.district = locationBean.district;
            }
        }
    }

    public LocationInfoListener(TAESLoadListener loadListener) {
    }

    @Override
    public void onGpsStatusChange(boolean enable, boolean provide) {
    }
}
