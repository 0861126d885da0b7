/*
 * Builds the request body for one page of an album's details, paged by offset and limit, with JSON
 * keys set by the annotations.
 */
package com.tencent.wecarflow.request;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class SingerAlbumDetailRequestBean extends TaaBaseRequestBean {

  @SerializedName("album_id")
  String albumId;

  @SerializedName("limit")
  int limit;

  @SerializedName("source_info")
  String sourceInfo;

  @SerializedName("offset")
  int offset;

  public SingerAlbumDetailRequestBean(String userId, String albumId, String sourceInfo,
      int offset, int limit) {
    this.albumId = albumId;
    this.limit = limit;
    this.sourceInfo = sourceInfo;
    // userId goes through the base-class setter, not a direct field write; init() runs last, after
    // every field here is set.
    this.setUserId(userId);
    this.offset = offset;
    init();
  }

}
