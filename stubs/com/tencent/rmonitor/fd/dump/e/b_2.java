// Stand-in for the RMonitor SDK's heap dumper (obfuscated name kept as the code uses it):
// c() = can dump, a(path) = write an hprof heap dump there (android.os.Debug).
package com.tencent.rmonitor.fd.dump.e;

import android.os.Debug;

import java.io.IOException;

public class b_2 {
    public boolean c() {
        return true;
    }

    public boolean a(String path) {
        try {
            Debug.dumpHprofData(path);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
