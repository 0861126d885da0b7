// Stand-in for the DT VideoReport SDK's element exposure policy constants.
package com.tencent.qqlive.module.videoreport.constants;

public enum ExposurePolicy {
    REPORT_NONE, REPORT_FIRST, REPORT_ALL
}
