// Stand-in for the Qimei SDK's native storage bridge (obfuscated name kept as the code uses it).
// No native library is loaded here: loaded is false and e answers the error code -1.
package com.tencent.qimei.uin;

public class U {
    public static boolean loaded;

    public static byte e(String key, String defaultValue) {
        return -1;
    }
}
