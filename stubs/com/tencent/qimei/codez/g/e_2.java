// Stand-in for the Qimei device-id SDK's error callback interface (obfuscated name kept as the
// code uses it; the real name can't be told).
package com.tencent.qimei.codez.g;

public interface e_2 {
    void a(Throwable e);
}
