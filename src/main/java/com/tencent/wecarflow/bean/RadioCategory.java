/*
 * An empty TabBean subclass, kept by @Keep so shrinking leaves it intact.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

@Keep
public class RadioCategory extends TabBean {
}
