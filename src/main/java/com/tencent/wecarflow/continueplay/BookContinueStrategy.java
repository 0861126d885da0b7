/*
 * Resumes an audiobook from the last listening record in three chained asynchronous steps. First
 * an album lookup of the first media item's container id, as a radio album, supplies the source
 * info. Then a last-play info request gives the last chapter index, name and offset, and finally a
 * chapter page request returns the chapters to play. Each callback starts the next step, and each
 * outcome ends with a call on the ResultCallback and a state 4 update. Account errors on the
 * last-play request go through verifyAccountStatus with a BookPlayAction, so loadBookInfo can run
 * again after login with the same arguments.
 */
package com.tencent.wecarflow.continueplay;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.album.AlbumRecordManager;
import com.tencent.wecarflow.album.ResultCallback;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.ChapterInfo;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.details.interfaces.IDetailsContract;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.response.AudioBookSecondDetailResponseBean;
import com.tencent.wecarflow.response.LastPlayInfoResponseBean;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

import taes.manager.TaesManager;

public class BookContinueStrategy extends ContinueStrategy {
    /**
     * Package-private so BookPlayAction can repeat it after a login. The list must hold at least
     * one item, since only its first item's container id is used; that id is also passed on as the
     * album id to playBookDetail.
     */
    void loadBookInfo(final List<BaseMediaBean> list, final String sourceInfo, final ResultCallback<Void> resultCallback, final StateListener stateListener) {
        // State 3 with isEnd true is reported before the request; each callback below closes with
        // state 4.
        stateListener.updateState(3, true);
        String itemContainerId = list.get(0).getItemContainerId();
        TaesManager.getInstance().getApi(IDetailsContract.class).requestAudioBookListInfo(itemContainerId, new IDetailsContract.DetailsCallback<LastPlayInfoResponseBean>() {
            @Override
            public boolean isByUser() {
                return false;
            }

            @Override
            public void onLoadSuccess(LastPlayInfoResponseBean lastPlayInfoResponseBean, int preProductsSize) {
                LogUtils.info("BookContinueStrategy", "getLastPlayInfo, onLoadSuccess: bean = " + lastPlayInfoResponseBean + "  orientation = " + preProductsSize);
                // A null or unsuccessful response fails with code 20002; only a successful one
                // moves on to loading the chapter page.
                if (lastPlayInfoResponseBean == null || !lastPlayInfoResponseBean.isSuccess()) {
                    resultCallback.onFailure(20002, "response not success");
                    stateListener.updateState(4, false);
                    return;
                }
                BookContinueStrategy.this.playBookDetail(itemContainerId, sourceInfo, lastPlayInfoResponseBean, resultCallback, stateListener);
            }

            @Override
            public void onRequestError(int errorCode, int msgId, ServerErrorMessage serverErrorMessage, boolean showToast) {
                // With no server message the raw error code is reported; with one, it is turned
                // into a BaseResponseBean so verifyAccountStatus can choose between a login with
                // retry and a failure report.
                if (serverErrorMessage == null) {
                    resultCallback.onFailure(errorCode, "onLoadFailed");
                } else {
                    BookContinueStrategy.this.verifyAccountStatus(BookContinueStrategy.this.toResponseBean(serverErrorMessage), resultCallback, new BookPlayAction(BookContinueStrategy.this, list, sourceInfo, resultCallback, stateListener), LoginFrom.LOGIN_QQ_MUSIC);
                }
                // Runs after either branch, also when a login retry is pending; the retried
                // loadBookInfo then reports state 3 and its own end state again.
                stateListener.updateState(4, false);
            }
        });
    }

    /**
     * Looks up the album only for its source info, and the book load goes on whether the lookup
     * succeeds or not. The list must be non-empty.
     */
    private void loadRadioAndPlay(final List<BaseMediaBean> list, @NonNull final ResultCallback<Void> resultCallback, @NonNull StateListener stateListener) {
        // State 1 is sent only at the start of the lookup; the book load then reports its own
        // states.
        stateListener.updateState(1, true);
        AlbumRecordManager.getInstance().getAlbumById(list.get(0).getItemContainerId(), "radio", new ResultCallback<BaseAlbumBean>() {
            // These overrides apply to the album lookup only: no autoplay, no SDK play after login
            // and no auto login for that request.
            @Override
            public boolean autoPlay() {
                return false;
            }

            @Override
            public boolean shouldSdkPlayAfterLogin(int songId, int errorCode) {
                return false;
            }

            @Override
            public void onSuccess(BaseAlbumBean baseAlbumBean) {
                // The book load reports the outcome to the callback, once.
                BookContinueStrategy.this.loadBookInfo(list, baseAlbumBean.getSourceInfo(), resultCallback, stateListener);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed lookup is not reported to the caller; the book load runs with an empty
                // source info instead.
                BookContinueStrategy.this.loadBookInfo(list, "", resultCallback, stateListener);
            }

            @Override
            public boolean autoLogin() {
                return false;
            }
        });
    }

    /**
     * Entry point; the first item of the list names the book to resume.
     */
    public void continuePlay(List<BaseMediaBean> list, @NonNull ResultCallback<Void> resultCallback, @NonNull StateListener stateListener) {
        LogUtils.info("BookContinueStrategy", "continuePlay with media");
        loadRadioAndPlay(list, resultCallback, stateListener);
    }

    /**
     * Public so it can be reached directly. The page start sent to the request is the value
     * PlayListIndexHelper.roundDownTo20 gives for last_play_index minus one, and that same value
     * is used for the helper's page size and offset.
     */
    public void playBookDetail(String albumId, String sourceInfo, final LastPlayInfoResponseBean lastPlayInfoResponseBean, final ResultCallback<Void> resultCallback, final StateListener stateListener) {
        TaesManager.getInstance().getApi(IDetailsContract.class).requestAudioBookListDetail(albumId, sourceInfo, PlayListIndexHelper.roundDownTo20(lastPlayInfoResponseBean.getLast_play_index() - 1), lastPlayInfoResponseBean.getTotal(), 0, false, new IDetailsContract.DetailsCallback<AudioBookSecondDetailResponseBean>() {
            @Override
            public boolean isByUser() {
                return false;
            }

            @Override
            public void onLoadSuccess(AudioBookSecondDetailResponseBean audioBookSecondDetailResponseBean, int preProductsSize) {
                LogUtils.info("BookContinueStrategy", "playBook, onLoadSuccess: bean = " + audioBookSecondDetailResponseBean + "  orientation = " + preProductsSize);
                // Checked first: if PlayListManager already has a current media, another play
                // began while the requests ran, so the resume is dropped with code 20015 instead
                // of replacing it.
                if (BookContinueStrategy.this.hasNewPlay()) {
                    LogUtils.error("BookContinueStrategy", "has new play!");
                    resultCallback.onFailure(20015, "has new play");
                    stateListener.updateState(4, false);
                } else if (audioBookSecondDetailResponseBean == null || !audioBookSecondDetailResponseBean.isSuccess() || audioBookSecondDetailResponseBean.getBook() == null) {
                    // Reached when the response is null, unsuccessful or carries no book.
                    LogUtils.info("BookContinueStrategy", "playBook accept failed");
                    resultCallback.onFailure(20002, "AudioBook Detail Error");
                    stateListener.updateState(4, false);
                } else {
                    LogUtils.info("BookContinueStrategy", "playBook accept success");
                    // The helper carries the album metadata for the play list; the from field
                    // falls back to "book" when the server leaves it empty.
                    PlayListIndexHelper playListIndexHelper = new PlayListIndexHelper();
                    playListIndexHelper.setPlayAlbumId(albumId);
                    playListIndexHelper.setAlbumName(audioBookSecondDetailResponseBean.getBook().getBookName());
                    playListIndexHelper.setAlbumFrom(TextUtils.isEmpty(audioBookSecondDetailResponseBean.getBook().getFrom()) ? "book" : audioBookSecondDetailResponseBean.getBook().getFrom());
                    playListIndexHelper.setAlbumImage(audioBookSecondDetailResponseBean.getBook().getBookImg());
                    playListIndexHelper.setAlbumType("book");
                    playListIndexHelper.setAlbumCount(audioBookSecondDetailResponseBean.getTotal());
                    playListIndexHelper.setSourceInfo(sourceInfo);
                    playListIndexHelper.setPageSize(PlayListIndexHelper.roundDownTo20(lastPlayInfoResponseBean.getLast_play_index() - 1));
                    playListIndexHelper.setOffset(PlayListIndexHelper.roundDownTo20(lastPlayInfoResponseBean.getLast_play_index() - 1));
                    // index of the last played chapter within the loaded page
                    int chapterIndex = 0;
                    // Looks for the chapter whose title matches the last played name. If none
                    // matches, chapterIndex ends at the chapter count, one past the last chapter.
                    for (ChapterInfo chapterInfo : audioBookSecondDetailResponseBean.getBook().getChapters()) {
                        // String.valueOf turns a null title into a string so equals does not
                        // throw; the last played name itself must not be null. Example: with name
                        // "B" and titles A, B, C the loop stops with chapterIndex 1.
                        if (lastPlayInfoResponseBean.getLast_play_res_name().equals(String.valueOf(chapterInfo.getTitle()))) {
                            // The saved offset is applied only when positive, so a zero or
                            // negative value leaves the chapter's own offset untouched.
                            if (lastPlayInfoResponseBean.getLast_play_chapter_offset() > 0) {
                                chapterInfo.setChapterOffset(lastPlayInfoResponseBean.getLast_play_chapter_offset());
                            }
                            break;
                        } else {
                            chapterIndex++;
                        }
                    }
                    // Set before playBookAt so the play it starts is marked as coming from the
                    // last-play record.
                    SourceInfoStorage.getInstance().setFromPlayLast(true);
                    // The outer callback's autoPlay is passed on to playBookAt; onSuccess and
                    // state 4 with true follow right after, without waiting for playback.
                    playListIndexHelper.playBookAt(audioBookSecondDetailResponseBean.getBook(), audioBookSecondDetailResponseBean.getBook().getChapters(), chapterIndex, resultCallback.autoPlay());
                    resultCallback.onSuccess(null);
                    stateListener.updateState(4, true);
                    LogUtils.info("BookContinueStrategy", "playBook accept success finish");
                }
            }

            @Override
            public void onRequestError(int errorCode, int msgId, ServerErrorMessage serverErrorMessage, boolean showToast) {
                // Errors on this request are reported directly, with the server message text when
                // one exists; no login retry is offered at this step.
                if (serverErrorMessage == null) {
                    resultCallback.onFailure(errorCode, "onLoadFailed");
                } else {
                    resultCallback.onFailure(errorCode, serverErrorMessage.getMsg());
                }
                stateListener.updateState(4, false);
            }
        });
    }
}
