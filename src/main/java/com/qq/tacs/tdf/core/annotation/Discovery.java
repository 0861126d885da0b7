/*
 * Lists three discovery choices as plain enum constants: Local, TSF and L5.
 */
package com.qq.tacs.tdf.core.annotation;

public enum Discovery {
    Local,
    /**
     * TSF
     */
    TSF,
    /**
     * L5
     */
    L5
}
