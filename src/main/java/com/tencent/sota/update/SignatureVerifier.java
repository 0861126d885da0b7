/*
 * Checks that a response body carries a valid signature under one embedded EC public key. The
 * Base64 signature is verified with SHA256withECDSA over the body's UTF-8 bytes, using a key given
 * as Base64 X.509 text. An empty input or any verification error returns false instead of
 * throwing.
 */
package com.tencent.sota.update;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.sota.utils.log.SotaLogUtil;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

final class SignatureVerifier {
    /**
     * 验签
     *
     * @param signature 签名
     * @param content   原始字符串
     * @return 验签成功/失败
     */
    public static boolean verifySignature(String signature, String content) {
        if (TextUtils.isEmpty(signature) || TextUtils.isEmpty(content)) return false;
        try {
            return verifyRaw(content, signature);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | SignatureException | IllegalArgumentException e) {
            SotaLogUtil.e("SOTA_TAES", "RequestCallback.checkHeadVerify: ", e);
        }
        return false;
    }

    /**
     * The Boolean result is unboxed by verifySignature and is never null.
     */
    private static Boolean verifyRaw(String content, String sign) throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, SignatureException {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sign)) {
            return false;
        }
        String publicKey = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE2wZR2gLtzMGxJ6LmqMU3Nx9CuvsyUFv1jiVtnJC/AzCDZbbARzq5H/C9NRxWFJzMin7hgyNaxG4Y0M3luFUCDA==";
        PublicKey publicKeyObj;
        // The key is decoded and rebuilt on every call; nothing is cached between checks.
        byte[] byteKey = android.util.Base64.decode(publicKey, android.util.Base64.NO_WRAP);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(byteKey);
        KeyFactory keyFactory = KeyFactory.getInstance("EC");
        publicKeyObj = keyFactory.generatePublic(x509KeySpec);
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initVerify(publicKeyObj);
        // The content is hashed as UTF-8, so the server must sign the exact same response text.
        signature.update(content.getBytes(StandardCharsets.UTF_8));
        byte[] bytes = android.util.Base64.decode(sign, android.util.Base64.NO_WRAP);
        return signature.verify(bytes);
    }
}
