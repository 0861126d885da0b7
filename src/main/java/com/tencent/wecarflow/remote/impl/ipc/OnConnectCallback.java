package com.tencent.wecarflow.remote.impl.ipc;

public class OnConnectCallback {
}
