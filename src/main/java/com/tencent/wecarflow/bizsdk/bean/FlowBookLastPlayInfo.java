/*
 * Last-played record for books; it adds nothing to the podcast last-play type.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowBookLastPlayInfo extends FlowPodcastLastPlayInfo {
}
