/*
 * Hands out one shared instance of each Flow service through static getters: each getter builds
 * its concrete class the first time it is called and returns that same object on every later call.
 * Construction has side effects for some services, since FlowFavoriteManager attaches listeners to
 * the like managers and FlowPush registers with the default EventBus, so neither is attached until
 * its getter is first called.
 */
package com.tencent.wecarflow.bizsdk.services;

import androidx.annotation.Keep;

@Keep
public class FlowBizServiceProvider {

    private static IFlowAccount gFlowAccount;
    private static IFlowBindService gBind;
    private static IFlowPlayCtrl gFlowPlayCtrl;
    private static IFlowMediaPlay gFlowMediaPlay;
    private static IFlowFavoriteManager gFlowFavoriteListener;
    private static IFlowPush gFlowPush;
    private static IFlowSoundEffect gFlowSoundEffect;

    public static IFlowAccount getFlowAccount() {
        if (gFlowAccount == null) {
            gFlowAccount = new FlowAccount();
        }
        return gFlowAccount;
    }

    public static IFlowBindService getFlowBindService() {
        if(gBind == null)  {
            gBind = new FlowBindService();
        }
        return gBind;
    }

    /**
     * The first call constructs the favorite manager, which attaches its five bridge listeners to
     * their sources at that moment.
     */
    public static IFlowFavoriteManager getFlowFavoriteListener() {
        if(gFlowFavoriteListener == null)  {
            gFlowFavoriteListener = new FlowFavoriteManager();
        }
        return gFlowFavoriteListener;
    }

    public static IFlowMediaPlay getFlowMediaPlay() {
        if(gFlowMediaPlay == null) {
            gFlowMediaPlay = new FlowMediaPlay();
        }

        return gFlowMediaPlay;
    }

    public static IFlowPlayCtrl getFlowPlayCtrl() {
        if(gFlowPlayCtrl == null) {
            gFlowPlayCtrl = new FlowPlayCtrl();
        }

        return gFlowPlayCtrl;
    }

    public static IFlowPush getFlowPush() {
        if(gFlowPush == null) {
            gFlowPush = new FlowPush();
        }
        return gFlowPush;
    }

    public static IFlowSoundEffect getFlowSoundEffect(){
        if(gFlowSoundEffect == null) {
            gFlowSoundEffect = new FlowSoundEffect();
        }
        return gFlowSoundEffect;
    }

}
