/*
 * Checks the text chosen for a failed request. getErrorMsg decides by the code's group first, and
 * only some groups use the server's toast. getErrorText shows a toast as given and falls back to
 * the caller's string resource when there is no message. The context holder is set so the dealer
 * can read string resources.
 */
package com.tencent.wecarflow.network;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tencent.wecarflow.framework.R;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The text a screen shows for a failed request: the code's group decides it first (no content,
 * account not bound, server data, the client's own network codes), then the server's toast.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkErrorDealerTest {

    @Test
    public void errorTextFollowsTheCodeGroupThenTheServerToast() {
        Context context = RuntimeEnvironment.getApplication();
        ContextHolder2.setContext(context);

        // 32001 gives the no-content text and ignores the toast it was handed.
        assertEquals(context.getString(R.string.no_content_now),
                NetworkErrorDealer.getErrorMsg(32001, new ServerErrorMessage(32001, "ignored"), 0));
        // 11003 shows the server's toast when there is one; with an empty toast the next case gets
        // the account-not-bound text.
        assertEquals("Bind the service first",
                NetworkErrorDealer.getErrorMsg(11003, new ServerErrorMessage(11003, "Bind the service first"), 0));
        assertEquals(context.getString(R.string.account_not_bind),
                NetworkErrorDealer.getErrorMsg(11003, new ServerErrorMessage(11003, ""), 0));
        // 13000 with a null toast gives the server request error text.
        assertEquals(context.getString(R.string.m_server_req_error),
                NetworkErrorDealer.getErrorMsg(13000, new ServerErrorMessage(13000, null), 0));
        // 31003 gives the network error text even though the server sent text of its own.
        assertEquals(context.getString(R.string.net_error),
                NetworkErrorDealer.getErrorMsg(31003, new ServerErrorMessage(31003, "server text"), 0));
        // 15000 gets the generic failure text with the code appended after " : ".
        assertEquals(context.getString(R.string.m_get_error) + " : 15000",
                NetworkErrorDealer.getErrorMsg(15000, new ServerErrorMessage(15000, ""), 0));
        // 10001 also gives the network error text with an empty toast.
        assertEquals(context.getString(R.string.net_error),
                NetworkErrorDealer.getErrorMsg(10001, new ServerErrorMessage(10001, ""), 0));

        // the toast, when there is one, is shown as it is; no message at all gives the caller's text
        assertEquals("Try later", NetworkErrorDealer.getErrorText(new ServerErrorMessage(13000, "Try later"), R.string.net_error));
        assertEquals(context.getString(R.string.net_error), NetworkErrorDealer.getErrorText(null, R.string.net_error));
    }
}
