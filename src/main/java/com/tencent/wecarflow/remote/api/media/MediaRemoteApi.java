package com.tencent.wecarflow.remote.api.media;

public class MediaRemoteApi {
}
