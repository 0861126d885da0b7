// Stand-in for the DT VideoReport SDK's element click policy constants.
package com.tencent.qqlive.module.videoreport.constants;

public enum ClickPolicy {
    REPORT_NONE, REPORT_ALL
}
