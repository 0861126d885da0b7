package com.tencent.wecarflow.network;

/**
 * Unchecked exception that carries a server error code and message. No text is passed to the
 * superclass, so getMessage() returns null.
 */
public class ServerErrorException extends RuntimeException {
    int code;
    ServerErrorMessage msg;

    public ServerErrorException(int code,ServerErrorMessage msg){
        this.code = code;
        this.msg = msg;
    }

    public int getCode(){
        return code;
    }

    public ServerErrorMessage getMsg(){
        return msg;
    }
}
