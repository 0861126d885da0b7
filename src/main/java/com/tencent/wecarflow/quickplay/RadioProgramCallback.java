/*
 * Turns a radio program page into playback. Failed responses are reported and, for an invalid
 * account, retried through RadioProgramRetryAction. Unplayable programs are filtered out, and the
 * rest are played through a fresh PlayListIndexHelper, starting from the last played program if it
 * is on this page. offset is the page start chosen by playLastProgram, and lastPlay is the
 * last-play bean behind it.
 */
package com.tencent.wecarflow.quickplay;

import android.text.TextUtils;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bean.AlbumProgramBean;
import com.tencent.wecarflow.bean.BasicInfoBean;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.response.LastPlayInfoResponseBean;
import com.tencent.wecarflow.response.RadioProgramResponseBean;

import io.reactivex.functions.Consumer;

import java.util.List;

class RadioProgramCallback implements Consumer<RadioProgramResponseBean> {
    final QuickPlayImpl owner;
    final IQuickPlayContract.QuickPlayCallback callback;
    final QuickPlayFeedItem item;
    final LastPlayInfoResponseBean lastPlay;
    final int offset;

    RadioProgramCallback(QuickPlayImpl owner, IQuickPlayContract.QuickPlayCallback callback, QuickPlayFeedItem item, LastPlayInfoResponseBean lastPlay, int offset) {
        this.owner = owner;
        this.callback = callback;
        this.item = item;
        this.lastPlay = lastPlay;
        this.offset = offset;
    }

    @Override
    public void accept(RadioProgramResponseBean programBean) {
        // A null page is reported as code 20002, like in the other quick-play callbacks.
        if (programBean == null) {
            callback.onPlayFailed(item, 20002, null);
            return;
        }
        if (!programBean.isSuccess()) {
            ServerErrorMessage error = new ServerErrorMessage(
                    programBean.getErrcode(), programBean.getErrMsg(), 0,
                    programBean.getToast());
            // Only an invalid account starts the login flow; RadioProgramRetryAction then
            // re-fetches this page without a new last-play request.
            if (AccountProxy.getInstance().handleResponseInvalid(programBean,
                    true, LoginFrom.LOGIN_RADIO_QUICK_PLAY)) {
                callback.onPlayFailed(item, programBean.getErrcode(), error);
                ForceLoginHelper.getInstance().handleAccount(
                        error.getCode(),
                        error.getServiceId(),
                        new RadioProgramRetryAction(this));
            } else {
                callback.onPlayFailed(item, programBean.getErrcode(), error);
            }
            return;
        }
        List<AlbumProgramBean> filteredList = owner.filterPlayable(programBean.getShowList());
        // With nothing playable, the album's own unplayable message is preferred over the default
        // text, and the failure is reported with code 5.
        if (filteredList.size() == 0) {
            String errorMsg;
            BasicInfoBean basicInfoBean = programBean.getBasicInfo();
            if (basicInfoBean != null && !TextUtils.isEmpty(basicInfoBean.getUnplayableMsg())) {
                errorMsg = basicInfoBean.getUnplayableMsg();
            } else {
                errorMsg = "暂无可播放内容";
            }
            ServerErrorMessage error = new ServerErrorMessage(
                    5,
                    errorMsg);
            callback.onPlayFailed(item, 5, error);
            return;
        }
        PlayListIndexHelper playListIndexHelper = new PlayListIndexHelper();
        playListIndexHelper.setAlbumId(item.getId());
        playListIndexHelper.setAlbumName(programBean.getTitle());
        playListIndexHelper.setAlbumFrom(programBean.getFrom());
        playListIndexHelper.setAlbumImage(programBean.getCover());
        playListIndexHelper.setAlbumType("radio");
        playListIndexHelper.setAlbumCount(programBean.getTotal());
        // Page size and offset both take the page start; for example, a page that begins at 40
        // sets both to 40.
        playListIndexHelper.setPageSize(offset);
        playListIndexHelper.setOffset(offset);
        playListIndexHelper.setSort(programBean.getSort());
        // getBasicInfo() may be null here, as the empty-list branch above also allows.
        BasicInfoBean basicInfo = programBean.getBasicInfo();
        if (basicInfo != null) {
            playListIndexHelper.setSourceInfo(basicInfo.getSourceInfo());
        }
        int code = 0;
        // Resuming needs a positive last index and a resource id; otherwise playback starts at
        // entry 0.
        if (lastPlay != null && lastPlay.getLast_play_index() > 0
                && lastPlay.getLast_play_res_id() != null) {
            // lastPlayIndex is a position in the filtered list. Example: filtered shows s1, s2, s3
            // with last id s3 gives 2, and s3 gets the saved progress; with no match the index
            // ends at 3, the list size.
            int lastPlayIndex = 0;
            for (AlbumProgramBean bean : filteredList) {
                if (lastPlay.getLast_play_res_id().equals(bean.getShowId())) {
                    bean.setLastPosition(lastPlay.getLast_play_res_progress());
                    break;
                }
                lastPlayIndex ++;
            }
            code = playListIndexHelper.playRadioFeed(filteredList, lastPlayIndex);
        } else {
            code = playListIndexHelper.playRadioFeed(filteredList, 0);
        }
        // Only code 1 counts as success. -1 is reported as 2 and any other code as itself; for
        // example, -3 stays -3.
        if (code == 1) {
            callback.onPlaySuccess(item);
        } else {
            callback.onPlayFailed(item, code == -1 ? 2 : code, null);
        }
    }
}
