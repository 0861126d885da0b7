/*
 * hasData is true exactly when newsList is non-null and non-empty, whatever moduleBaseInfo is.
 */
package com.tencent.wecarflow.response;

public class FirstPageNewsDetailResponse extends FirstPageDetailResponse {
    @Override
    public boolean hasData() {
        return super.hasData() && newsList != null
                && !newsList.isEmpty();
    }
}
