/*
 * Mutable holder for one boolean flag, exposed through the public field and the getter.
 */
package com.tencent.wecarflow.eventbus;

public class BooleanHolder {

    public boolean flag;

    public BooleanHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

}
