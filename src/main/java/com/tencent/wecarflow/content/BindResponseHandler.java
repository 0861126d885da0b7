/*
 * Handles the result of loading bound services before playing a singer's songs. The handler turns
 * the bind status into an error code and checks it for an invalid login. If the login is invalid
 * and playback must wait for login while the app is in the background, a PostLoginPlayTask is
 * queued. Otherwise login is forced at once with a ContinuePlayCallback. If the login is valid, it
 * searches songs by the singer's name and passes the results to
 * ContentManager.SearchResultCallback. Its four fields are the arguments that the retry callbacks
 * pass back to playSearchSongByIndex.
 */
package com.tencent.wecarflow.content;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bean.GetBindServiceV2Response;
import com.tencent.wecarflow.bean.SingerItemBean;
import com.tencent.wecarflow.binding.BindingManager;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.TaskHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

class BindResponseHandler implements BindingManager.ServicesCallback {
    final ContentManager contentManager;
    final boolean playAfterLogin;
    /**
     * Position in the search results to play, passed on unchanged to SearchResultCallback and to
     * retries.
     */
    final int index;
    /**
     * Singer as JSON text; it is parsed only on the valid-login path and only to get the singer
     * name.
     */
    final String singerJson;

    BindResponseHandler(ContentManager contentManager, boolean playAfterLogin, int index,
            String singerJson) {
        this.contentManager = contentManager;
        this.playAfterLogin = playAfterLogin;
        this.index = index;
        this.singerJson = singerJson;
    }

    @Override
    public void onServicesLoaded(GetBindServiceV2Response serviceV2Response) {
        BaseResponseBean responseBean = new BaseResponseBean();
        // checkBindStatus turns the service response into an error code, and that code is the only
        // field set on this response bean.
        responseBean.setErrcode(
                contentManager.checkBindStatus(serviceV2Response, 0));
        // The first check passes false; the same bean is checked again with true on the foreground
        // path below, and inside PostLoginPlayTask when the task runs.
        if (AccountProxy.getInstance()
                .handleResponseInvalid(responseBean, false,
                        LoginFrom.LOGIN_CONTROLSDK)) {
            // 检测到登录无效，如需登录后播放且应用不在前台，则投递任务，登录后再播放
            if (playAfterLogin && !ActivityUtils.isAppForeground()) {
                // The task holds this handler and the response bean, so it can force login and
                // retry the same singer and index later.
                TaskHelper.getInstance().postTask(ContextHolder2.getContext(),
                        new PostLoginPlayTask(this,
                                "登陆后播放歌手歌曲", responseBean));
            } else {
                AccountProxy.getInstance()
                        .handleResponseInvalid(responseBean, true,
                                LoginFrom.LOGIN_CONTROLSDK);
                // After login, ContinuePlayCallback calls playSearchSongByIndex with this
                // handler's index, singerJson and playAfterLogin.
                ForceLoginHelper.getInstance()
                        .handleAccountCode(responseBean.getErrcode(),
                                new ContinuePlayCallback(this));
            }
        } else {
            SingerItemBean itemBean = GsonUtils
                    .convert2Object(singerJson, SingerItemBean.class);
            // Always asks for the first page (offset 0) with 20 results, no matter what index is.
            OnlineRepository.getInstance()
                    .searchSongByName(AccountProxy.getInstance().getUserId(),
                            itemBean
                                    .getSingerName(), 0, 20)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.from(RequestUtils.fixedThreadPool))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            contentManager.new SearchResultCallback(index),
                            new SearchErrorHandler(this));
        }
    }
}
