/*
 * Maps failures of network calls to integer error codes from 31000 to 31007 and to localized
 * messages for the user. throwableToErrorCode picks a code from the throwable's type, and
 * getMessageForCode picks a string resource from the code. getErrorMessage combines the two into a
 * ServerErrorMessage, and isNetworkErrorCode tells whether a code lies in this set.
 */
package com.tencent.wecarflow.network;

import com.tencent.wecarflow.common.R;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;

import retrofit2.HttpException;

/**
 * 网络错误码
 */
public final class NetworkErrorCode {

    /* 网络错误 */
    public static final int CODE_NETWORK_EXCEPTION = 31000;
    /**
     * Each specific code is the base plus an offset, so the eight codes run consecutively from
     * 31000 to 31007.
     */
    public static final int CODE_UNKNOWN_HOST_EXCEPTION = CODE_NETWORK_EXCEPTION + 1;
    public static final int CODE_CONNECT_TIMEOUT_EXCEPTION = CODE_NETWORK_EXCEPTION + 2;
    public static final int CODE_SOCKET_TIMEOUT_EXCEPTION = CODE_NETWORK_EXCEPTION + 3;
    public static final int CODE_SSL_HANDSHAKE_EXCEPTION = CODE_NETWORK_EXCEPTION + 4;
    public static final int CODE_IO_EXCEPTION = CODE_NETWORK_EXCEPTION + 5;
    public static final int CODE_HTTP_EXCEPTION = CODE_NETWORK_EXCEPTION + 6;
    public static final int CODE_HTTP_SERVER_EXCEPTION = CODE_NETWORK_EXCEPTION + 7;

    /**
     * HTTP status threshold: an HttpException at or above it maps to the server-error code, a
     * lower one to the general HTTP code.
     */
    public static final int HTTPCODE_SERVER_ERROR = 400;

    /**
     * Codes 31000 to 31006 share the network-error text and 31007 gets the server-error text; any
     * other code, including a server's own code from a ServerErrorException, gives an empty
     * string.
     */
    public static final String getMessageForCode(final int errorCode) {
        String messageForCode = "";
        switch (errorCode) {
            case CODE_NETWORK_EXCEPTION:
            case CODE_UNKNOWN_HOST_EXCEPTION:
            case CODE_CONNECT_TIMEOUT_EXCEPTION:
            case CODE_SOCKET_TIMEOUT_EXCEPTION:
            case CODE_SSL_HANDSHAKE_EXCEPTION:
            case CODE_IO_EXCEPTION:
            case CODE_HTTP_EXCEPTION:
                messageForCode = ContextHolder2.getContext().getString(R.string.net_error);
                break;
            case CODE_HTTP_SERVER_EXCEPTION:
                messageForCode = ContextHolder2.getContext().getString(R.string.m_server_get_error);
                break;
            default:
                break;
        }

        return messageForCode;
    }

    public static final ServerErrorMessage getErrorMessage(final Throwable t) {
        final int errCode = throwableToErrorCode(t);
        return new ServerErrorMessage(errCode, getMessageForCode(errCode));
    }

    /**
     * ServerErrorException is checked first so a server-provided code is kept as it is. The
     * unknown-host, timeout and SSL handshake types are all IOException subclasses, so they must
     * be tested before the generic IOException branch or they would all become 31005. Anything
     * else, including null, stays 31000. For example, an HttpException with status 404 maps to
     * 31007 and one with status 304 to 31006.
     */
    public static int throwableToErrorCode(final Throwable t) {
        int errCode = NetworkErrorCode.CODE_NETWORK_EXCEPTION;
        if (t instanceof ServerErrorException) {
            errCode = ((ServerErrorException) t).getCode();
        } else if (t instanceof UnknownHostException) {
            errCode = NetworkErrorCode.CODE_UNKNOWN_HOST_EXCEPTION;
        } else if (t instanceof ConnectTimeoutException) {
            errCode = NetworkErrorCode.CODE_CONNECT_TIMEOUT_EXCEPTION;
        } else if (t instanceof SocketTimeoutException) {
            errCode = NetworkErrorCode.CODE_SOCKET_TIMEOUT_EXCEPTION;
        } else if (t instanceof SSLHandshakeException) {
            errCode = NetworkErrorCode.CODE_SSL_HANDSHAKE_EXCEPTION;
        } else if (t instanceof HttpException) {
            HttpException e = (HttpException) t;
            if (e.code() >= HTTPCODE_SERVER_ERROR) {
                errCode = NetworkErrorCode.CODE_HTTP_SERVER_EXCEPTION;
            } else {
                errCode = NetworkErrorCode.CODE_HTTP_EXCEPTION;
            }
        } else if (t instanceof IOException) {
            errCode = NetworkErrorCode.CODE_IO_EXCEPTION;
        }
        return errCode;
    }

    /**
     * True only for the eight codes 31000 to 31007.
     */
    public static boolean isNetworkErrorCode(int errorCode) {
        switch (errorCode) {
            case CODE_NETWORK_EXCEPTION:
            case CODE_UNKNOWN_HOST_EXCEPTION:
            case CODE_CONNECT_TIMEOUT_EXCEPTION:
            case CODE_SOCKET_TIMEOUT_EXCEPTION:
            case CODE_SSL_HANDSHAKE_EXCEPTION:
            case CODE_IO_EXCEPTION:
            case CODE_HTTP_EXCEPTION:
            case CODE_HTTP_SERVER_EXCEPTION:
                return true;
        }
        return false;
    }
}
