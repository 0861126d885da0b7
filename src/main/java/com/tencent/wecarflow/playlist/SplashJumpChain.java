/*
 * Handles a splash jump carried in the callback's intent as a JumpInfo extra. For the HTML, video,
 * VIP pay and detail page targets it holds the chain until PlayChainWrapper reports a source, then
 * marks jumped and passes on. The two recommend targets end the chain with onSuccess, and anything
 * else, or a missing callback, intent or JumpInfo, passes straight on.
 */
package com.tencent.wecarflow.playlist;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.wecarflow.bean.JumpInfo;
import com.tencent.wecarflow.playback2.PlayChainWrapper;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

/**
 * 开屏跳转
 */
public class SplashJumpChain extends PlayChainHandler {

    /**
     * Set once a waited-for page reports back; from then on those page targets pass straight on
     * instead of waiting again.
     */
    private boolean jumped = false;

    @Override
    public void handle(PlayChainCallback callback, final int index, final List<PlayChainHandler> chain) {
        if (callback == null) {
            passToNext(null, index, chain);
            return;
        }
        final Intent intent = callback.getIntent();
        LogUtils.info("ChainSplashJump", "deal, intent: " + intent);
        if (intent == null) {
            passToNext(callback, index, chain);
            return;
        }
        // The extra must be a JumpInfo or null, or the cast throws.
        final JumpInfo jumpInfo = (JumpInfo) intent.getSerializableExtra("jumpInfo");
        LogUtils.info("ChainSplashJump", "deal, jumpInfo: " + jumpInfo);
        if (jumpInfo == null) {
            passToNext(callback, index, chain);
            return;
        }
        String target = jumpInfo.getLandingPageIndex();
        LogUtils.info("ChainSplashJump", "deal, target: " + target);
        if (TextUtils.equals(target, "qflow_page_html") && !this.jumped) {//html页面
            waitWebViewClose(callback, index, chain);
        } else if (TextUtils.equals(target, "qflow_ad_video_player") && !this.jumped) {//视频页面
            waitWebViewClose(callback, index, chain);
        } else if (TextUtils.equals(target, "qflow_page_vip_pay") && !this.jumped) {//购买页面
            waitWebViewClose(callback, index, chain);
        } else if (target != null && isDetailPage(target) && !this.jumped) {//详情页面
            waitWebViewClose(callback, index, chain);
        } else if (TextUtils.equals(target, "qflow_page_201") || TextUtils.equals(target, "qflow_detail_radiosonglist")) {//随心听
            callback.onSuccess();
        } else {
            passToNext(callback, index, chain);
        }
    }

    private void waitWebViewClose(final PlayChainCallback callback, final int index, final List<PlayChainHandler> chain) {
        //等待webview页面关闭
        Log.d("ChainSplashJump", "waitWebViewActivityFinish");
        // handle returns without passing on; the chain resumes only from this listener.
        PlayChainWrapper.getInstance().setSourceInfoListener(new PlayChainWrapper.SourceInfoListener() {
            @Override
            public void onSourceInfo(String source) {
                LogUtils.info("ChainSplashJump", "onSplashJumpClose page: " + source);
                jumped = true;
                passToNext(callback, index, chain);
            }
        });
    }

    /**
     * Exact, case-sensitive match against the listed detail page keys.
     */
    public boolean isDetailPage(String landingPageIndex) {
        switch (landingPageIndex) {
            case "qflow_detail_newsongtracklist":   //最新单曲
            case "qflow_detail_singer":             //歌手
            case "qflow_detail_songlist":           //歌单
            case "qflow_detail_album":              //专辑
            case "qflow_detail_booklist":           //有声书单
            case "qflow_detail_radiolist":          //电台
            case "qflow_detail_toplist":            //榜单
            case "qflow_detail_mixed_ppdt":     //综合曲目
            case "qflow_detail_mixed_mttt":
                return true;
            default:
                return false;
        }
    }
}
