/*
 * One of the two methods is called per request, with that request's flag and type.
 */
package com.tencent.wecarbase.account.callback;

/**
 * The answer to an account request: flag names the request (101 login state, 102 unbind), type the
 * account kind.
 */
public interface RequestCallback {

    void onRequestSucc(int flag, int type, Object data);

    void onRequestException(int flag, int type, Exception e);
}
