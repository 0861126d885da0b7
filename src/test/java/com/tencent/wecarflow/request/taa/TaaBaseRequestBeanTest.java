/*
 * Checks the request signing in TaaBaseRequestBean through a concrete request. Common parameters
 * are set first, because the request reads them when it is built. The request is then serialised
 * with Gson into a JSON tree. From that tree, the test rebuilds the signed string as name and
 * value pairs, in a fixed key order, skipping empty values. The sign field must equal the MD5 of
 * that string.
 */
package com.tencent.wecarflow.request.taa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.request.GetPodcastFirstPageRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Every request body carries a sign: the md5 of the signed fields' names and values in a fixed
 * order, empty fields left out, which the server checks.
 */
@RunWith(RobolectricTestRunner.class)
public class TaaBaseRequestBeanTest {

    /**
     * Returns the digest as 32 lowercase hex characters. The %032x format keeps leading zeros that
     * BigInteger would otherwise drop.
     */
    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    /**
     * Treats a missing key and a JSON null alike as an empty string, so both are left out of the
     * signed string.
     */
    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    @Test
    public void requestIsSignedOverItsSignedFieldsInOrder() throws Exception {
        CommonParams.setWeCarId("wecar-1");
        CommonParams.setApkVersionCode("100");
        CommonParams.setApkVersionName("1.0.0");
        CommonParams.setDeviceId("dev-1");

        // The JSON tree gives the serialised field names, which are the names the signed string
        // uses.
        JsonObject body = new Gson().toJsonTree(new GetPodcastFirstPageRequest()).getAsJsonObject();

        // Keys are taken in alphabetical order, and each non-empty one adds its name followed
        // directly by its value, for example "wecar_idwecar-1".
        String[] signed = {"apk_package_name", "apk_version_code", "apk_version_name", "device_id",
                "nonce", "req_from", "sdk_version", "timestamp", "userid", "version",
                "virtual_pkg_name", "virtual_pkg_version", "wecar_id"};
        StringBuilder expected = new StringBuilder();
        for (String key : signed) {
            String value = str(body, key);
            if (!value.isEmpty()) {
                expected.append(key).append(value);
            }
        }
        assertEquals("wecar-1", str(body, "wecar_id"));
        // The nonce is made for each request and must be ten characters long.
        assertEquals(10, str(body, "nonce").length());
        assertFalse(str(body, "timestamp").isEmpty());
        assertEquals(md5(expected.toString()), str(body, "sign"));
    }
}
