// Stand-in for the iFlytek TTS engine's init listener (obfuscated name kept as the code uses it;
// the real name can't be told): a(inited, errorId).
package com.iflytek.a;

public interface a_2 {
    void a(boolean inited, int errId);
}
