/*
 * Treats a reply as having data only if the base test passes and songList is non-empty.
 */
package com.tencent.wecarflow.response;

public class FirstPageMusicDetailResponse extends FirstPageDetailResponse {
    @Override
    public boolean hasData() {
        return super.hasData() && songList != null
                && !songList.isEmpty();
    }
}
