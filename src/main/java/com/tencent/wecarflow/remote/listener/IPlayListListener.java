package com.tencent.wecarflow.remote.listener;

public class IPlayListListener {
}
