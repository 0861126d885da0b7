/*
 * Plain holder of two public strings that ExitReporter changes in place.
 */
package com.tencent.wecarflow.report;

/**
 * The app's run state as {@link ExitReporter} last recorded it: state is "fg", "bg" or
 * "noExists"; activeState is "1" while audio or video plays, else "0".
 */
public class PlayStateInfo {
    public String state = "noExists";
    public String activeState = "0";
}
