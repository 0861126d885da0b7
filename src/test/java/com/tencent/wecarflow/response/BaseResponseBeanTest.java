/*
 * Reads raw server JSON into BaseResponseBean with a plain Gson, to check how the code field and
 * the bind fields are mapped. No Android runtime is needed.
 */
package com.tencent.wecarflow.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * Every answer from the server is read into a BaseResponseBean subclass; its code decides success,
 * login or binding.
 */
public class BaseResponseBeanTest {
    private final Gson gson = new Gson();

    @Test
    public void codeIsReadUnderEitherSpellingAndMissingCodeIsNoSuccess() {
        // The camel-case "errCode" spelling is read as the code, and 0 means success.
        assertTrue(gson.fromJson("{\"errCode\":0}", BaseResponseBean.class).isSuccess());
        // With no code at all, the response is not a success.
        assertFalse(gson.fromJson("{}", BaseResponseBean.class).isSuccess());

        // The lower-case "errcode" spelling is read as well. Code 11003 asks for binding, and
        // service_id gives the service to bind.
        BaseResponseBean bind = gson.fromJson("{\"errcode\":11003,\"errMsg\":\"bind\",\"service_id\":5}",
                BaseResponseBean.class);
        assertTrue(bind.shouldBind());
        assertEquals("bind", bind.getErrMsg());
        assertEquals(5, bind.getBindServiceId());
    }
}
