package com.tencent.wecarflow.common;

public class DimenUtils {
}
