/*
 * Runs CloudResManager.upgradeConfigs end to end against a local MockWebServer and checks both
 * what the upgrade listener hears and what is left behind in ConfigManager and VersionManager.
 * setUp gives the files folder free space and sets the channel. It then installs an OkHttpClient
 * whose interceptor rewrites every request onto the local server, so the check call and the file
 * download both reach the dispatcher. The dispatcher answers the check path with whatever
 * checkAnswer holds at that moment, so each test sets it before calling upgradeConfigs. tearDown
 * removes the client and the listener because both live in shared singletons.
 */
package com.tencent.taes.cloudres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.cloudres.persist.VersionManager;
import com.tencent.taes.cloudres.retrofit.CloudResRetrofitHelper;
import com.tencent.taes.cloudres.tools.ApplicationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CloudResManagerTest {
    /**
     * Body served as the downloaded file; the happy path computes its checksum at runtime with
     * sha256 so the check matches.
     */
    private static final String CONTENT = "{\"showToastInterval\": 3000}";
    // not the SHA-256 of CONTENT
    private static final String WRONG_SHA = "fbb9bb6d6b0b2e1cc0f7a1fb1f2a3dc2b9d91c8dd8b4e1b4d1b5ff0a3f0b5c4e";

    private MockWebServer server;
    /**
     * Volatile because dispatch runs on the server's own thread while the test thread assigns it.
     */
    private volatile String checkAnswer;
    /**
     * One-element holders for the last values the listener received; the tests read index 0
     * straight after upgradeConfigs returns, so the call is expected to report before it returns.
     */
    private boolean[] upgraded;
    private int[] code;

    @Before
    public void setUp() throws Exception {
        ApplicationHelper.setContext(RuntimeEnvironment.getApplication());
        // Reports 1000 free and available blocks for the files folder, so the download's
        // free-space check does not refuse (zero blocks stops a download before any request).
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1000, 1000, 1000);
        ConfigManager.getInstance().init("ch2");
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Matched by prefix because the recorded path also carries any query string.
                if (path.startsWith("/cloudres/checkConfigUpgrade")) {
                    return new MockResponse().setBody(checkAnswer);
                } else if (path.startsWith("/files/account_config.json")) {
                    return new MockResponse().setBody(CONTENT);
                }
                // Any other path gets a bare status-0 answer.
                return new MockResponse().setBody("{\"status\":0}");
            }
        });
        server.start();
        // Resolved once so the interceptor reuses the server's host and port for every request.
        final HttpUrl target = server.url("/");
        // the component's fixed gateway is sent to the local server instead
        CloudResRetrofitHelper.setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            // Only scheme, host and port are swapped; path and query are kept, so the dispatcher
            // can still tell the check call from the file fetch.
            HttpUrl url = chain.request().url().newBuilder().scheme("http").host(target.host()).port(target.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build());
        upgraded = new boolean[1];
        code = new int[1];
        CloudResManager.getInstance().setCloudResUpgradeListener((hasUpgrade, c) -> {
            upgraded[0] = hasUpgrade;
            code[0] = c;
        });
    }

    @After
    public void tearDown() throws Exception {
        CloudResRetrofitHelper.setOkHttpClient(null);
        CloudResManager.getInstance().setCloudResUpgradeListener(null);
        server.shutdown();
    }

    /**
     * Lowercase hex, two digits per byte, the same form that fileList embeds as the sha256 field.
     */
    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private String fileList(String sha) {
        // A one-entry file list whose download URL already points at the local server, with
        // version "7" and the given checksum; the version is what the success test later expects
        // VersionManager to hold.
        return "{\"status\":0,\"data\":{\"fileList\":[{\"name\":\"account_config.json\",\"version\":\"7\","
                + "\"url\":\"" + server.url("/files/account_config.json") + "\",\"sha256\":\"" + sha + "\",\"size\":26}]}}";
    }

    @Test
    public void newerConfigIsFetchedRecordedAndRead() throws Exception {
        String sha = sha256(CONTENT);
        checkAnswer = fileList(sha);
        // With no cloud copy yet, the lookup falls back to the passed default 10000.
        assertEquals(Integer.valueOf(10000),
                ConfigManager.getInstance().getConfigValue("account_config.json", "showToastInterval", Integer.class, 10000));

        CloudResManager.getInstance().upgradeConfigs();

        assertTrue(upgraded[0]);
        assertEquals(CloudResManager.CODE_SUCCESS, code[0]);
        assertTrue(ConfigManager.getInstance().hasCloudFile("account_config.json"));
        assertEquals("7", VersionManager.getInstance().getCloudConfigVersion("account_config.json"));
        // The 3000 is asserted only after reloadAllConfig re-reads the config files, including the
        // freshly downloaded one.
        ConfigManager.getInstance().reloadAllConfig();
        assertEquals(Integer.valueOf(3000),
                ConfigManager.getInstance().getConfigValue("account_config.json", "showToastInterval", Integer.class, 10000));
    }

    @Test
    public void failedCheckOrBadFileReportsFailure() {
        // A non-zero status in the check answer must give hasUpgrade false and CODE_FAIL.
        checkAnswer = "{\"status\":5,\"message\":\"busy\"}";
        CloudResManager.getInstance().upgradeConfigs();
        assertFalse(upgraded[0]);
        assertEquals(CloudResManager.CODE_FAIL, code[0]);

        // Here the list itself is valid but the served body does not match the checksum, so the
        // file is rejected: no cloud copy is kept and the recorded version stays empty.
        checkAnswer = fileList(WRONG_SHA);
        CloudResManager.getInstance().upgradeConfigs();
        assertFalse(upgraded[0]);
        assertEquals(CloudResManager.CODE_FAIL, code[0]);
        assertFalse(ConfigManager.getInstance().hasCloudFile("account_config.json"));
        assertEquals("", VersionManager.getInstance().getCloudConfigVersion("account_config.json"));
    }
}
