/*
 * Builds MD5 request signatures over a path and a JSON body's sorted fields, and decodes Base64
 * text to UTF-8 strings. Signing collects the body's keys, sorts them, appends them to the path as
 * a query-like string and hashes the result. decodeString is just another name for decode.
 */
package com.tencent.taes.util.helper;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** Request signing and decoding of stored Base64 payloads. */
public final class SignHelper {

    private SignHelper() {
    }

    /**
     * Signature of a POST body: MD5 (lower-case hex) of the path followed by the body's fields as
     * key=value, sorted by key and joined by '&'. The "sig" field itself is left out.
     */
    public static String generateSigForHttpPost(String path, JSONObject body) {
        List<String> keys = new ArrayList<>();
        Iterator<String> it = body.keys();
        while (it.hasNext()) {
            String key = it.next();
            if (!"sig".equals(key)) {
                keys.add(key);
            }
        }
        // Uses natural String order, which is case-sensitive: "B" sorts before "a".
        Collections.sort(keys);
        // A null path counts as empty, so the signed text then starts directly with '?'; an empty
        // body leaves only the path.
        StringBuilder sb = new StringBuilder(path == null ? "" : path);
        for (int i = 0; i < keys.size(); i++) {
            // Example: path "/v1" with body {"b":2,"a":"x","sig":"old"} gives "/v1?a=x&b=2".
            // Values are appended by their toString, so a nested object contributes its JSON text.
            sb.append(i == 0 ? "?" : "&").append(keys.get(i)).append('=').append(body.opt(keys.get(i)));
        }
        return md5(sb.toString());
    }

    /** Base64 text to its UTF-8 string; null when it is not Base64. */
    public static String decode(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        try {
            // Base64.DEFAULT accepts line breaks in the input. Invalid input throws
            // IllegalArgumentException, which is caught below.
            return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String decodeString(String encoded) {
        return decode(encoded);
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes to two hex digits, so the 16 digest bytes
                // always give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A hashing failure yields an empty signature instead of an exception.
            return "";
        }
    }
}
