/*
 * Single-method contract for beans serialized to a JSON string.
 */
package com.tencent.wecarintraspeech.server.ecnradapter;

import androidx.annotation.Keep;

@Keep
public interface IJsonBean {
    String toJsonString();
}
