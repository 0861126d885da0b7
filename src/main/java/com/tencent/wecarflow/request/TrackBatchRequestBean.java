/*
 * Turns a list of Kotlin triples into track_metas, one entry per triple and in the same order, for
 * a batch track request.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

public class TrackBatchRequestBean extends TaaBaseRequestBean {

  /**
   * Never null after construction: it starts as an empty list and stays empty when showIds is null
   * or empty.
   */
  public List<TrackMeta> track_metas;

  /**
   * One track entry, copied from a triple's first, second and third values.
   */
  public static class TrackMeta {
    public String album_id;
    public String show_id;
    public int show_index;

    public TrackMeta(String album_id, String show_id, int show_index) {
      this.album_id = album_id;
      this.show_id = show_id;
      this.show_index = show_index;
    }
  }

  public TrackBatchRequestBean(String userid, List<Triple<String, String, Integer>> showIds) {
    track_metas = new ArrayList<>();
    this.userid = userid;
    if (showIds != null && !showIds.isEmpty()) {
      for (Triple<String, String, Integer> triple : showIds) {
        // getThird() returns an Integer that is unboxed into the int show_index, so a null third
        // value throws NullPointerException.
        track_metas.add(new TrackMeta(triple.getFirst(), triple.getSecond(), triple.getThird()));
      }
    }
    init();
  }
}
