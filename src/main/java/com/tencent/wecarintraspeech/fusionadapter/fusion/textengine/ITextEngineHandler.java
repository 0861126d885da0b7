/*
 * Contract for handling a command named by package and type, returning reply bytes.
 */
package com.tencent.wecarintraspeech.fusionadapter.fusion.textengine;

import androidx.annotation.Keep;

@Keep
public interface ITextEngineHandler {
    byte[] onCommand(String pkgName, String type, byte[] data);
}
