/*
 * Adds nothing to TabBean; @Keep stops code shrinking from removing or renaming it.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

@Keep
public class NewsCategory extends TabBean {
}
