/*
 * Adds nothing to TabBean; @Keep preserves the subclass under shrinking.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

@Keep
public class QQMusicCategory extends TabBean {
}
