// Stand-in for the TAI message SDK's operation scene message. The app only passes it on; no
// member is read.
package com.tencent.taimessage.mode;

public class OperationSceneMsg {
}
