/*
 * A TabBean subclass with no members of its own and no @Keep annotation.
 */
package com.tencent.wecarflow.bean;

public class RadioTabBean extends TabBean {
}
