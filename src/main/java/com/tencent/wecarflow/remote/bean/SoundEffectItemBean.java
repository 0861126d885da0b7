package com.tencent.wecarflow.remote.bean;

public class SoundEffectItemBean {
}
