package com.tencent.wecarflow.response;

/**
 * The QR code to recharge the music VIP with.
 */
public class RechargeQRCodeResponse extends BaseResponseBean {
}
