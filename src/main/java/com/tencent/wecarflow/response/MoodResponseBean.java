/*
 * Declares nothing of its own, so it carries only BaseResponseBean's fields and behaviour.
 */
package com.tencent.wecarflow.response;

public class MoodResponseBean extends BaseResponseBean {
}
