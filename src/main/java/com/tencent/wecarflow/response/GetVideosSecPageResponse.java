package com.tencent.wecarflow.response;

/**
 * A secondary page of videos.
 */
public class GetVideosSecPageResponse extends BaseResponseBean {
}
