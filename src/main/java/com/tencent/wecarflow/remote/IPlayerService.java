package com.tencent.wecarflow.remote;

public class IPlayerService {
}
