package com.tencent.wecarflow.beacon;

/**
 * The DT report listener handed to the report component when beacon reporting starts
 * (KernelSDKInit.initBeacon); the app's events go out through EventProxy's report listener.
 */
public class BeaconEventListener {
}
