/*
 * Response for the mood request that adds no fields to the base response.
 */
package com.tencent.wecarflow.net.network.bean;


import com.tencent.wecarflow.response.BaseResponseBean;
public class MoodResponseBean extends BaseResponseBean {
}
