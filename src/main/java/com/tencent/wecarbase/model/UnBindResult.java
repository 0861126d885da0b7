/*
 * Holds whether unbinding is allowed, together with a description text, through plain getters and
 * setters.
 */
package com.tencent.wecarbase.model;

public class UnBindResult {
    private boolean canUnbind;

    private String unbindDesc;

    public boolean isCanUnbind() {
        return canUnbind;
    }

    public void setCanUnbind(boolean canUnbind) {
        this.canUnbind = canUnbind;
    }

    public String getUnbindDesc() {
        return unbindDesc;
    }

    public void setUnbindDesc(String unbindDesc) {
        this.unbindDesc = unbindDesc;
    }
}
