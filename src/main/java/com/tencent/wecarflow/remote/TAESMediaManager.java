package com.tencent.wecarflow.remote;

public class TAESMediaManager {
}
