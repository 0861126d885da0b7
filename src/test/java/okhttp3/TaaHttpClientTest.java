/*
 * Sets the identity through TaaHttpClient's static setters, sends one request through a client
 * that ends in a canned response, and reads the headers that reached the last interceptor. The
 * setters hold static state, so values persist for other tests in the same JVM.
 */
package okhttp3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TaaHttpClientTest {

    /**
     * The identity set through the static setters goes out as headers of every request of a
     * client that TaaHttpClient's builder makes; an empty value does not clear it.
     */
    @Test
    public void identitySettersReachRequestHeadersAndEmptyValuesAreIgnored() throws Exception {
        TaaHttpClient.setChannel("ch-a01");
        TaaHttpClient.setWecarId("wc-a01");
        // An empty channel must leave "ch-a01" in place.
        TaaHttpClient.setChannel("");

        AtomicReference<Request> sent = new AtomicReference<>();
        // The simple builder's pipeline, without the TAES builder that starts the CA update worker.
        OkHttpClient client = new TaaHttpClient(TaaHttpClient.getTAESHttpRequest().getSimpleOkHttpBuilder())
                .newBuilder()
                .addInterceptor(chain -> {
                    // This interceptor is added after the client's own, so it sees the request
                    // with their headers already set.
                    sent.set(chain.request());
                    // Answers without calling proceed, so no connection is made and the
                    // unresolvable host is never looked up.
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "")).build();
                }).build();
        // close releases the empty response body.
        client.newCall(new Request.Builder().url("http://example.invalid/x").build()).execute().close();

        assertEquals("ch-a01", sent.get().header("X-TAI-ChannelId"));
        assertEquals("wc-a01", sent.get().header("X-TAI-WecarId"));
        // The test never sets the version, so the client supplies it.
        assertEquals("4", sent.get().header("X-TAI-Version"));
    }
}
