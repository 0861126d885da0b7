// Stand-in for the in-car voice service's account value (com.tencent.vrcommon). The app only
// passes it on (its account query answers null); no member is read.
package com.tencent.vrcommon.account;

public class VrAccount {
}
