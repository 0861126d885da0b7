/*
 * Decides from the running package name whether encryption applies. When it does, a string is
 * encrypted with the bundled public key in chunks small enough for one RSA block each, and the
 * cipher blocks are joined before base64 encoding. Each call builds its key and cipher anew, so no
 * state is shared between calls.
 */
package com.tencent.wecarflow.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Media urls and contents handed to a build that runs under another package name are
 * RSA-encrypted; the player (playback3.PlayerManager) decrypts them with the private key.
 */
public class EncryptUtils {

    /** Base64 X.509 public key, the counterpart of the player's private key. */
    private static final String PUBLIC_KEY = "RSA_PUBLIC_KEY_PLACEHOLDER";

    /** Plain-text block size for a 1024-bit key with PKCS#1 padding. */
    private static final int BLOCK = 117;

    /** On when the app runs under another package name than its own. */
    public static boolean isEncryptEnabled() {
        return !"com.tencent.wecarflow".equals(PackageUtils2.getAppPackageName());
    }

    /** RSA-encrypts the UTF-8 text block by block and returns it base64-encoded. */
    public static String encrypt(String text) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] data = text.getBytes("UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each chunk is at most 117 bytes: 300 bytes become chunks of 117, 117 and 66, and each
        // chunk turns into one 128-byte block, 384 bytes in all.
        for (int offset = 0; offset < data.length; offset += BLOCK) {
            out.write(cipher.doFinal(data, offset, Math.min(BLOCK, data.length - offset)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
