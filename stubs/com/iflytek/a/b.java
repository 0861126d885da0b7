// Stand-in for the iFlytek TTS engine's play listener (obfuscated name kept as the code uses it):
// a() begin, b() completed, c() interrupted, a(index, length) progress.
package com.iflytek.a;

public interface b {
    void a();

    void b();

    void c();

    void a(int textIndex, int textLen);
}
