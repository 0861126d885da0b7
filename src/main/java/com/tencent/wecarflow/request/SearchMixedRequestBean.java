/*
 * Searches for keyword w across the kinds listed in type, sending a separate result limit under
 * each of song_limit, singer_limit, song_band_limit, radio_album_limit and broadcast_limit.
 */
package com.tencent.wecarflow.request;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

import java.util.List;

public class SearchMixedRequestBean extends TaaBaseRequestBean {
  private String w;
  private List<String> type;
  String source_info;
  @SerializedName("song_limit")
  private int songLimit;
  @SerializedName("singer_limit")
  private int singerLimit;
  @SerializedName("song_band_limit")
  private int songBandLimit;
  @SerializedName("radio_album_limit")
  private int radioAlbumLimit;
  @SerializedName("broadcast_limit")
  private int broadcastLimit;

  /**
   * All values are required and stored as given; the type list is kept by reference and may be
   * null, since nothing here checks it.
   */
  public SearchMixedRequestBean(
      String userid,
      String w,
      List<String> type,
      String source_info,
      int songLimit,
      int singerLimit,
      int songBandLimit,
      int radioAlbumLimit,
      int broadcastLimit
  ) {
    this.userid = userid;
    this.w = w;
    this.type = type;
    this.source_info = source_info;
    this.songLimit = songLimit;
    this.singerLimit = singerLimit;
    this.songBandLimit = songBandLimit;
    this.radioAlbumLimit = radioAlbumLimit;
    this.broadcastLimit = broadcastLimit;
    init();
  }
}
