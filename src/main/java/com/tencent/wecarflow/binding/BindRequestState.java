/*
 * Mutable holder for one bind request's service id, target fragment id and related flags; toString
 * gives a one-line text form of most of them.
 */
package com.tencent.wecarflow.binding;

public class BindRequestState {

    private int serviceId;

    private int fragmentId;

    //从哪个页面过来的
    private int fromFragment;


    private boolean bindWithLogin;

    public int getFragmentId() {
        return fragmentId;
    }

    //上次绑定的isBind状态
    private boolean lastBind;

    public int getServiceId() {
        return serviceId;
    }

    public void setBindWithLogin(boolean bindWithLogin) {
        this.bindWithLogin = bindWithLogin;
    }

    public void setFragmentId(int fragmentId) {
        this.fragmentId = fragmentId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public String toString() {
        // Starts with Object's default form (class name and hash), then serviceId, fragmentId,
        // fromFragment and lastBind; bindWithLogin is not included.
        return super.toString() + "{" +
                "serviceId=" + serviceId +
                ", fragmentId=" + fragmentId +
                ", fromFragment=" + fromFragment +
                ", isLastBind=" + lastBind +
                '}';
    }

}
