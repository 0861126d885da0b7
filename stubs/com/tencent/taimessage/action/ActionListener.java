// Stand-in for the TAI message SDK's action listener. The app only passes it on; no member is
// called.
package com.tencent.taimessage.action;

public interface ActionListener {
}
