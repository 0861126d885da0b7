// Stand-in for the TAI scene engine's MsgValidator. The app only passes it on; no member is used.
package com.tencent.sceneengine;

public interface MsgValidator {
}
