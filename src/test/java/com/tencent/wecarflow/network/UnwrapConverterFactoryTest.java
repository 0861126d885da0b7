/*
 * Builds a Retrofit client against a local server, with UnwrapConverterFactory wrapped around
 * Gson, and checks both directions. The request body passes through unchanged, and the reply's
 * data object is decoded into Song. A reply with no data key yields a null body instead of an
 * exception.
 */
package com.tencent.wecarflow.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The content API's replies come wrapped in {"data": ...}; callers get the inner bean. */
public class UnwrapConverterFactoryTest {

    static class Song {
        int errcode;
        String title;
    }

    /**
     * The relative path resolves against the base /contentsvc/ to /contentsvc/getsong; without the
     * base's trailing slash, the last segment of the base would be replaced.
     */
    interface Api {
        @POST("getsong")
        Call<Song> getSong(@Body RequestBody body);
    }

    private MockWebServer server;
    private Api api;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // A new client and server are made for each test, so queued replies never carry over
        // between tests.
        api = new Retrofit.Builder()
                .baseUrl(server.url("/contentsvc/"))
                .addConverterFactory(new UnwrapConverterFactory(GsonConverterFactory.create()))
                .build()
                .create(Api.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static RequestBody json(String s) {
        return RequestBody.create(MediaType.parse("application/json"), s);
    }

    @Test
    public void replyIsUnwrappedFromItsDataEnvelope() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":0,\"title\":\"Song A\"}}"));

        Song song = api.getSong(json("{\"id\":\"1\"}")).execute().body();

        assertEquals(0, song.errcode);
        assertEquals("Song A", song.title);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/contentsvc/getsong", request.getPath());
        // The request side is not wrapped: the server receives exactly the JSON that was passed
        // in.
        assertEquals("{\"id\":\"1\"}", request.getBody().readUtf8());
    }

    @Test
    public void envelopeWithoutDataGivesNoBean() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":500}"));

        // An envelope without data maps to a null body rather than a thrown error.
        assertNull(api.getSong(json("{}")).execute().body());
    }
}
