/*
 * Final step of radio playback. It turns a loaded page of programs into a play queue through
 * PlayListIndexHelper, resumes at the last played show when there is one, posts an event, and
 * tells the caller's callback. It reads album info, the fromBand flag, the callback and the
 * ContentManager from the RadioPlayLoader that created it. On error, it posts a failure event and
 * passes the error code to that same callback.
 */
package com.tencent.wecarflow.content;

import com.tencent.wecarflow.bean.AlbumProgramBean;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.response.LastPlayInfoResponseBean;
import com.tencent.wecarflow.response.RadioProgramResponseBean;

import java.util.List;

class RadioProgramLoader implements
        ContentLoadCallback<RadioProgramResponseBean> {
            final RadioPlayLoader radioPlayLoader;
            /**
             * The start index that RadioPlayLoader asked for; it is used below as both page size
             * and offset.
             */
            final int position;
            final LastPlayInfoResponseBean lastPlayInfo;

            RadioProgramLoader(RadioPlayLoader radioPlayLoader, int position,
                    LastPlayInfoResponseBean lastPlayInfo) {
                this.radioPlayLoader = radioPlayLoader;
                this.position = position;
                this.lastPlayInfo = lastPlayInfo;
            }

            @Override
            public void onLoadError(int errCode, ServerErrorMessage message,
                    boolean fromLogin) {
                EventProxy.postEvent(
                        "contentsdk_topic_content_playfail",
                        radioPlayLoader.contentManager.buildClickReportParams(
                                radioPlayLoader.info,
                                false,
                                errCode));
                radioPlayLoader.callback.onPlayFailed(errCode);
            }

            @Override
            public void onLoadSuccess(RadioProgramResponseBean curResponse,
                    int payTag) {
                // A null show list would make the resume loop below throw.
                final List<AlbumProgramBean> showList = curResponse.getShowList();
                //转成播放流的所需信息
                PlayListIndexHelper helper = new PlayListIndexHelper();
                helper.setAlbumId(radioPlayLoader.info.id);
                helper.setAlbumName(curResponse.getTitle());
                helper.setAlbumFrom(curResponse.getFrom());
                helper.setAlbumImage(curResponse.getCover());
                helper.setAlbumType("radio");
                helper.setAlbumCount(curResponse.getTotal());
                // Both pageSize and offset are set to position, so a request from index 40 gives
                // 40 for each.
                helper.setPageSize(position);
                helper.setOffset(position);
                // The source info is always set to an empty string here, and not to the album's
                // sourceInfo.
                helper.setSourceInfo("");
                helper.setSort(curResponse.getSort());

                // 记录历史播放位置
                if (lastPlayInfo != null && lastPlayInfo.getLast_play_index() > 0 && lastPlayInfo.getLast_play_res_id() != null) {
                    int index = 0;
                    // index counts the items before the matching show: a match at the third item
                    // gives index 2, and that show's saved progress is set on it.
                    for (AlbumProgramBean item : showList) {
                        if (lastPlayInfo.getLast_play_res_id().equals(item.getShowId())) {
                            item.setLastPosition(lastPlayInfo.getLast_play_res_progress());
                            break;
                        }
                        index++;
                    }

                    // If no show matches, the loop ends with index equal to showList.size(), and
                    // that value is passed to playRadioFeed.
                    helper.playRadioFeed(showList, index);
                } else {
                    helper.playRadioFeed(showList, 0);
                }

                // The click event is posted only after playRadioFeed returns, with error code 0
                // and the real fromBand flag.
                EventProxy.postEvent("contentsdk_topic_click_content",
                        radioPlayLoader.contentManager.buildClickReportParams(radioPlayLoader.info, radioPlayLoader.fromBand, 0));
                radioPlayLoader.callback.onSuccess();
            }

            @Override
            public void onLoginCallback() {
            }
        }
