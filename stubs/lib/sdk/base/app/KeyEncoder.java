// Stand-in for the lib.sdk.base SDK's app key encoder: it turns an app key into the name of the
// store its config lives in (lower-case hex MD5 of the key; "" for null).
package lib.sdk.base.app;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class KeyEncoder {
    public static String encode(String appKey) {
        if (appKey == null) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(appKey.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return appKey;
        }
    }
}
