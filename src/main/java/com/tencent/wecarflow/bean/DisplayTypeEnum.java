/*
 * The two display_type values that DisplayEffectivePeriod.isValid recognizes.
 */
package com.tencent.wecarflow.bean;

public interface DisplayTypeEnum {

    String PERMANENT = "permanent";
    String TIMING = "timing";
}
