/*
 * Second step of starting a radio album: it gets the last-play record, works out which page of
 * programs to request, and asks ContentHttpManager for that page with a RadioProgramLoader as the
 * next callback. The fields carry the ContentManager, the sort lookup key, an optional sort
 * override, the album info, whether the click came from a band, and the caller's result callback.
 * RadioProgramLoader reads several of these fields directly.
 */
package com.tencent.wecarflow.content;

import android.text.TextUtils;

import com.tencent.wecarflow.cache.ListSortManager;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.response.ContentBandRollOutResponseBean;
import com.tencent.wecarflow.response.LastPlayInfoResponseBean;

class RadioPlayLoader implements ContentLoadCallback<LastPlayInfoResponseBean> {
            final ContentManager contentManager;
            final String sortKey;
            /**
             * Used only when a last-play record exists and the value is non-empty; it then
             * replaces the sort stored under sortKey.
             */
            final String sortOverride;
            final ContentBandRollOutResponseBean.ContentBandListInfo info;
            final boolean fromBand;
            final ContentManager.PlayResultCallback callback;

            RadioPlayLoader(ContentManager contentManager, String sortKey,
                    String sortOverride, ContentBandRollOutResponseBean.ContentBandListInfo info, boolean fromBand,
                    ContentManager.PlayResultCallback callback) {
                this.contentManager = contentManager;
                this.sortKey = sortKey;
                this.sortOverride = sortOverride;
                this.info = info;
                this.fromBand = fromBand;
                this.callback = callback;
            }

            @Override
            public void onLoadError(int errCode, ServerErrorMessage message,
                    boolean fromLogin) {
                // Load failures go straight to the caller's callback; no failure event is posted
                // at this step.
                callback.onPlayFailed(errCode);
            }

            @Override
            public void onLoadSuccess(LastPlayInfoResponseBean lastPlayInfo,
                    int curPayTag) {
                // The stored sort is the default and is used as is when there is no last-play
                // record.
                String listSort = ListSortManager.getInstance().getSort(sortKey);
                int playIndex;
                if (lastPlayInfo != null) {
                    // Passes the last-play index minus one to roundDownTo20, so a saved index of
                    // 45 is passed in as 44.
                    playIndex = PlayListIndexHelper.roundDownTo20(lastPlayInfo.getLast_play_index() - 1);
                    if (!TextUtils.isEmpty(sortOverride)) {
                        listSort = sortOverride;
                    }
                } else {
                    // With no last-play record, the request starts at index 0 and the stored sort
                    // is used.
                    playIndex = 0;
                }
                ContentHttpManager.getInstance()
                        .getProgramListDetail(info.id, info.sourceInfo, playIndex, 0, 0,
                                listSort, true,
                                new RadioProgramLoader(this, playIndex, lastPlayInfo));
            }

            @Override
            public void onLoginCallback() {
            }
        }
