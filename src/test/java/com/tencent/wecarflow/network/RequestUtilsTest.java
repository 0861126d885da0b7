/*
 * Feeds RequestUtils.sendRequest ready-made Observables and checks which callback gets each one. A
 * reply with errcode 0 and data goes to onResult. A non-zero errcode, or a reply whose hasData is
 * false, goes to onError with a code. A thrown SocketTimeoutException goes to onError with a
 * network code. send wraps every case the same way and polls the main looper until one of the
 * callbacks fires.
 */
package com.tencent.wecarflow.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.utils.ContextHolder2;

import io.reactivex.Observable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.SocketTimeoutException;

/** sendRequest hands each reply to exactly one of onResult / onError, with the codes callers test. */
@RunWith(RobolectricTestRunner.class)
public class RequestUtilsTest {

    /**
     * Lets a test switch hasData off while errcode stays 0, which reaches the empty-content branch
     * of sendRequest.
     */
    static class Reply extends BaseResponseBean {
        boolean content = true;

        Reply(int errcode) {
            setErrcode(errcode);
        }

        @Override
        public boolean hasData() {
            // Only narrows the base check: with content true, the base class alone decides.
            return super.hasData() && content;
        }
    }

    static class Outcome implements RequestCallback<Reply> {
        Reply result;
        ServerErrorMessage error;

        @Override
        public void onError(@NonNull ServerErrorMessage errorMsg) {
            error = errorMsg;
        }

        @Override
        public void onResult(@NonNull Reply r) {
            result = r;
        }
    }

    @Before
    public void setUp() {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls at most 200 times at 10 ms, so for about 2 seconds; an Outcome whose fields are both
     * null means no callback arrived in time.
     */
    private Outcome send(Observable<Reply> observable) throws InterruptedException {
        Outcome outcome = new Outcome();
        RequestUtils.sendRequest(observable, outcome);
        // The work runs on the request pool; the callbacks come back on the main looper.
        for (int i = 0; i < 200 && outcome.result == null && outcome.error == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome;
    }

    @Test
    public void successfulReplyReachesOnResult() throws Exception {
        Reply reply = new Reply(0);
        Outcome outcome = send(Observable.just(reply));
        assertSame(reply, outcome.result);
        assertNull(outcome.error);
    }

    @Test
    public void failedAndEmptyRepliesBecomeErrorsWithTheirCodes() throws Exception {
        // A non-zero errcode such as 10002 is passed through unchanged as the error code.
        Outcome failed = send(Observable.just(new Reply(10002)));
        assertNull(failed.result);
        assertEquals(10002, failed.error.getCode());

        Reply empty = new Reply(0);
        empty.content = false;
        Outcome noContent = send(Observable.just(empty));
        assertNull(noContent.result);
        // errcode 0 but no data gives code 32001, and its toast is the string resource that
        // RequestUtils maps that code to.
        assertEquals(32001, noContent.error.getCode());
        assertEquals(RuntimeEnvironment.getApplication().getString(RequestUtils.getMessageIdFromErrorCode(32001)),
                noContent.error.getToastMsg());
    }

    @Test
    public void networkFailureIsMappedToItsNetworkCode() throws Exception {
        // A thrown exception, rather than a reply, comes back as a network code from
        // NetworkErrorCode.
        Outcome outcome = send(Observable.error(new SocketTimeoutException("slow")));
        assertEquals(NetworkErrorCode.CODE_SOCKET_TIMEOUT_EXCEPTION, outcome.error.getCode());
        assertTrue(NetworkErrorCode.isNetworkErrorCode(outcome.error.getCode()));
    }
}
