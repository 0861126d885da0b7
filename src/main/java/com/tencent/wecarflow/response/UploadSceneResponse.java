/*
 * Reply to a scene upload; it carries only the base response fields.
 */
package com.tencent.wecarflow.response;

public class UploadSceneResponse extends BaseResponseBean {
}
