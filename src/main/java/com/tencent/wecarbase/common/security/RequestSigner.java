/*
 * sign collects the body's keys, sorts them and appends "&key=value" for each one after the path,
 * then returns the lowercase hex SHA-256 of that text. E.g. path "/a" with body {"b":2,"a":1}
 * hashes "/a&a=1&b=2".
 */
package com.tencent.wecarbase.common.security;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Signs an account request: SHA-256 (hex) over the path and the body's key=value pairs in key
 * order, keyed by the session key in the body.
 */
public final class RequestSigner {

    private RequestSigner() {
    }

    public static String sign(String path, JSONObject body) {
        List<String> keys = new ArrayList<>();
        Iterator<String> it = body.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        // Sorting frees the text from JSONObject's iteration order, so the same body always gives
        // the same signature.
        Collections.sort(keys);
        // A null path counts as empty; a null body throws on keys().
        StringBuilder text = new StringBuilder(path == null ? "" : path);
        for (String key : keys) {
            text.append('&').append(key).append('=').append(body.opt(key));
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so the result is always 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this only wraps a checked exception
            // that is not expected.
            throw new IllegalStateException(e);
        }
    }
}
