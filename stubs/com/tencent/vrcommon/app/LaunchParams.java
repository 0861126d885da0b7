// Stand-in for the in-car voice service's session launch parameters (com.tencent.vrcommon). The
// app only passes them on; no member is read.
package com.tencent.vrcommon.app;

public class LaunchParams {
}
