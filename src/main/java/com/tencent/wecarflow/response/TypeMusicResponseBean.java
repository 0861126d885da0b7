/*
 * Music recommendation response; a distinct type that adds nothing to RecommendResponseBean.
 */
package com.tencent.wecarflow.response;

public class TypeMusicResponseBean extends RecommendResponseBean {
}
