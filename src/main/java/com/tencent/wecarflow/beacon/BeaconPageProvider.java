package com.tencent.wecarflow.beacon;

/**
 * The page parameter provider handed to the DT report component when beacon reporting starts
 * (KernelSDKInit.initBeacon). The app adds no page parameters of its own.
 */
public class BeaconPageProvider {
}
