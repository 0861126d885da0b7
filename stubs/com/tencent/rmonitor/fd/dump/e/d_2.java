// Stand-in for the RMonitor SDK's fd-stack dumper (obfuscated name kept as the code uses it). The
// open-call stacks come from native hooks, which are absent here: c() answers false and a(path)
// writes nothing.
package com.tencent.rmonitor.fd.dump.e;

public class d_2 {
    public boolean c() {
        return false;
    }

    public boolean a(String path) {
        return false;
    }
}
