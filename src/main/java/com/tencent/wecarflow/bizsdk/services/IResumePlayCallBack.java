/*
 * Single-method callback that takes an int type and an int id and returns a boolean.
 */
package com.tencent.wecarflow.bizsdk.services;

/**
 * 登录或绑定成功后，判断是否继续播放
 */
public interface IResumePlayCallBack {
  boolean shouldPlayAfterLoginOrBind(int type, int id);
}
