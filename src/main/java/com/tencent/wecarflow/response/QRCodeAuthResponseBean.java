package com.tencent.wecarflow.response;

/**
 * The answer to a QR code (app or phone number) authorisation.
 */
public class QRCodeAuthResponseBean extends BaseResponseBean {
}
