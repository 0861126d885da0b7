/*
 * Package-private holder of a nickname, head image URL and user id, without methods.
 */
package com.tencent.wecarflow.network.bean;

class UserInfo {
    String nickname;
    String headImgUrl;
    String userId;
}
