/*
 * Stands in for the content API with a local MockWebServer whose dispatcher sorts each request
 * into one of three answers. A path registered with serve always gets its fixed reply. Any other
 * path outside /contentsvc/ gets 404. A content request is counted, queued for takeRequest and
 * given the next enqueued reply. The constructor records the gateway's current domain, installs
 * the dispatcher, starts the server and only then switches the domain to it. close switches back
 * to the recorded domain before shutting the server down.
 */
package com.tencent.wecarflow;

import com.tencent.taes.okhttp.TAESHttpRequest;
import com.tencent.wecarflow.network.TaaNetworkProxy;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.TaaHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The content API on a local server: the gateway's domain switch points the content client at it,
 * and back on close. The switch also sends the start's own background requests of the other services there
 * (certificate and cloud resource update checks, the car registration's retries of a start without a car...),
 * whose time varies from run to run: a request outside the content API (/contentsvc/) that the test does not
 * serve gets "not found", as from a gateway without an update, and stays out of the requests that the test
 * takes and counts. The content requests get the enqueued replies in turn ("not found" when none is left).
 */
public class ContentServer implements AutoCloseable {

    private final MockWebServer server = new MockWebServer();
    /**
     * FIFO replies, consumed one per counted content request and never reused.
     */
    private final BlockingQueue<MockResponse> replies = new LinkedBlockingQueue<>();
    /**
     * Counted requests, which takeRequest removes one at a time.
     */
    private final BlockingQueue<RecordedRequest> requests = new LinkedBlockingQueue<>();
    /**
     * Kept apart from the requests queue, so requests already taken still count.
     */
    private final AtomicInteger count = new AtomicInteger();
    /**
     * Fixed replies by exact path, including any query string, since getPath() holds it. A
     * concurrent map, because serve can run while the server's threads read it.
     */
    private final Map<String, MockResponse> byPath = new ConcurrentHashMap<>();
    private final String previousDomain;

    public ContentServer() throws IOException {
        // the content client's first use sets the gateway's domain; the server's comes after it
        TaaNetworkProxy.getInstance();
        // Read after the content client's first use, so close restores the gateway's domain rather
        // than whatever was there before it was set.
        previousDomain = TAESHttpRequest.mDomainSwitchInterceptor.mDomainUrl;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Served paths are looked up first, so a served path under /contentsvc/ is never
                // counted, queued or given an enqueued reply.
                if (byPath.containsKey(request.getPath())) {
                    return byPath.get(request.getPath());
                }
                if (!request.getPath().startsWith("/contentsvc/")) {
                    return new MockResponse().setResponseCode(404);
                }
                // The count and the queue are updated before a reply is chosen, so a content
                // request that finds no reply left still counts and can still be taken.
                count.incrementAndGet();
                requests.add(request);
                // poll does not block: with the queue empty it returns null, which becomes a 404.
                MockResponse reply = replies.poll();
                return reply == null ? new MockResponse().setResponseCode(404) : reply;
            }
        });
        server.start();
        // The switch comes last, after the dispatcher is installed and the server has started, so
        // the first redirected request is already sorted by the dispatcher.
        TaaHttpClient.getTAESHttpRequest().switchDomainUrl(server.url("/").toString());
    }

    /** Answers every request for that path with the reply, apart from the others. */
    public void serve(String path, MockResponse reply) {
        byPath.put(path, reply);
    }

    public void enqueue(MockResponse reply) {
        replies.add(reply);
    }

    /** The next content request, or null when none comes in time. */
    public RecordedRequest takeRequest(long timeout, TimeUnit unit) throws InterruptedException {
        // Each request is handed out once. A null return after the timeout means no content
        // request arrived.
        return requests.poll(timeout, unit);
    }

    /** The content requests so far. */
    public int getRequestCount() {
        return count.get();
    }

    @Override
    public void close() throws IOException {
        // The domain goes back before the shutdown.
        TaaHttpClient.getTAESHttpRequest().switchDomainUrl(previousDomain);
        server.shutdown();
    }
}
