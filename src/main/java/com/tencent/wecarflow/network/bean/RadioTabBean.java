package com.tencent.wecarflow.network.bean;

public class RadioTabBean extends TabBean {

}
