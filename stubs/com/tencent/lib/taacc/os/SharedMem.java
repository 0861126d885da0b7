// Stand-in for the TAA access layer's shared-memory channel between the service and its clients
// (native). No shared memory is set up here.
package com.tencent.lib.taacc.os;

public class SharedMem {
    public static void setService() {
    }

    public static void setClient(String servicePackage) {
    }
}
