/*
 * Carries the user's query text and query pairs for a search, with an optional interface version
 * and fuzzy_search value. The three constructors chain down to the six-argument one, which alone
 * assigns fields and calls init().
 */
package com.tencent.wecarflow.request;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.atomicability.SearchQueryPair;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

import java.util.List;

public class SemanticSearchRequest extends TaaBaseRequestBean {
  //用户说的文本信息
  @SerializedName(value = "query_text")
  String queryText;
  @SerializedName(value = "query_pair")
  List<SearchQueryPair> queryPairs;
  int interfaceVersion;
  int result_status_code_version;

  @SerializedName(value = "fuzzy_search")
  String fuzzySearch;

  public SemanticSearchRequest(int isend, String userId, String query_text,
                               List<SearchQueryPair> query_pair) {
    // Defaults interfaceVersion to 0; with the next overload, fuzzySearch becomes "", so (1, u,
    // "hi", pairs) yields version 0, fuzzy_search "" and result_status_code_version 1.
    this(isend, userId, query_text, query_pair, 0);
  }

  public SemanticSearchRequest(int isend, String userId, String query_text,
                               List<SearchQueryPair> query_pair, int interfaceVersion) {
    this(isend, userId, query_text, query_pair, interfaceVersion, "");
  }

  public SemanticSearchRequest(int isend,
                               String userId,
                               String query_text,
                               List<SearchQueryPair> query_pair,
                               int interfaceVersion,
                               String fuzzySearch) {
    this.userid = userId;
    this.queryText = query_text;
    this.queryPairs = query_pair;
    this.interfaceVersion = interfaceVersion;
    // The isend argument is stored here, not in a field of its own name.
    this.result_status_code_version = isend;
    this.fuzzySearch = fuzzySearch;
    init();
  }


}
