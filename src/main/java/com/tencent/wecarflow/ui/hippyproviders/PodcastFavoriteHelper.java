/*
 * Asks the details service whether an audiobook or a radio program is favored and reports the
 * answer through FavoredCallback. Both checks send a detail request with the arguments 0, 0 and
 * REQUEST, marked as not by the user, and handle the reply the same way. The reply is dropped
 * unless the requested id still equals the current album's id. Any exception while handling the
 * reply, including a missing current album, is caught and logged. Request errors are only logged,
 * so the callback gets no answer when a request fails.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.details.interfaces.IDetailsContract;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.AudioBookSecondDetailResponseBean;
import com.tencent.wecarflow.response.RadioProgramResponseBean;
import com.tencent.wecarflow.utils.LogUtils;
import taes.manager.TaesManager;

public class PodcastFavoriteHelper
{
    private static final String TAG = "MinibarJSDataPodcastHelper";
    private static int REQUEST = 3;

    /**
     * Called at most once per check, and only with a non-null reply for the album that is still
     * current.
     */
    public interface FavoredCallback {
        void onFavored(boolean isFavored);
    }

    /**
     * The favored flag comes straight from the reply's isFavored. A null bookId makes the reply
     * handler throw; the throw is caught and logged, so no answer is delivered.
     */
    public static void checkBookFavored(String bookId, String albumId, FavoredCallback favoredCallback) {
        TaesManager.getInstance().getApi(IDetailsContract.class)
                .requestAudioBookListDetail(bookId, albumId, 0, 0, REQUEST, false,
                        new IDetailsContract.DetailsCallback<AudioBookSecondDetailResponseBean>() {
                            @Override
                            public void onLoadSuccess(AudioBookSecondDetailResponseBean responseBean,
                                                      int errorCode) {
                                try
                                {
                                    BaseAlbumBean currentAlbumBean = PlayAlbumManager
                                            .getInstance()
                                            .getAlbumLiveData()
                                            .getValue();

                                    // ignore results for an album that is no longer the current one
                                    if(!bookId.equals(currentAlbumBean.getAlbumId())){
                                        return;
                                    }

                                    // A null reply is skipped without calling the callback.
                                    if (responseBean != null) {
                                        boolean isFavor = responseBean.isFavored();
                                        LogUtils.info(TAG, "bookDetail onLoadSuccess isFavor = " + isFavor
                                                );
                                        favoredCallback.onFavored(isFavor);
                                    }
                                }catch (Throwable e){

                                    LogUtils.error(TAG, e.getMessage() );

                                }
                            }

                            @Override
                            public boolean isByUser() {
                                // Both checks report themselves as not started by the user.
                                return false;
                            }

                            @Override
                            public void onRequestError(int errorCode, int requestId,
                                                       ServerErrorMessage serverErrorMessage,
                                                       boolean isByUser) {

                                LogUtils.error(TAG, "bookDetail Error, errorCode = " + errorCode +
                                        ", errorMessage = " + serverErrorMessage.getMsg());

                            }
                        });
    }


    /**
     * Follows the same flow as checkBookFavored, but the reply is matched on radioId, and
     * sourceInfo is forwarded to the program-list request.
     */
    public static void checkRadioFavored(String sourceInfo, String radioId, String albumId,
                                         FavoredCallback favoredCallback) {

        TaesManager.getInstance().getApi(IDetailsContract.class)
                .requestProgramListDetail(radioId, albumId, 0, 0, REQUEST,
                        sourceInfo, false,
                        new IDetailsContract.DetailsCallback<RadioProgramResponseBean>() {
                            @Override
                            public void onLoadSuccess(RadioProgramResponseBean responseBean,
                                                      int errorCode) {
                                try
                                {
                                    BaseAlbumBean currentAlbumBean = PlayAlbumManager
                                            .getInstance()
                                            .getAlbumLiveData()
                                            .getValue();

                                    // ignore results for an album that is no longer the current one
                                    if(!radioId.equals(currentAlbumBean.getAlbumId())){
                                        return;
                                    }

                                    if (responseBean != null) {

                                        // Favored means a subscribe status of exactly 1, so 0 or
                                        // any other value reports false. A null basic info throws
                                        // inside the try and is logged, so no answer is delivered.
                                        boolean isFavor =
                                                responseBean.getBasicInfo().getSubscribeStatus() == 1;
                                        LogUtils.info(TAG, "radioDetail onLoadSuccess isFavor = " + isFavor);
                                        favoredCallback.onFavored(isFavor);
                                    }
                                }catch (Throwable e){

                                    LogUtils.error(TAG, e.getMessage() );

                                }
                            }

                            @Override
                            public boolean isByUser() {
                                return false;
                            }

                            @Override
                            public void onRequestError(int errorCode, int requestId,
                                                       ServerErrorMessage serverErrorMessage,
                                                       boolean isByUser) {
                                // Errors are only logged, and favoredCallback is not told.
                                LogUtils.error(TAG, "radioDetail Error, errorCode = " + errorCode +
                                                ", errorMessage = " + serverErrorMessage.getMsg());
                            }
                        });

    }

}
