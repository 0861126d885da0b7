/*
 * Holds the loaded splash resource in a singleton created on the first getInstance call and
 * exposes its fields, with fallbacks when nothing is loaded. updateSplashRes asks the splash API
 * to refresh the resource for the current user, while loadSplashRes pulls the latest resource into
 * memory; every getter reads whatever loadSplashRes last stored. The splash type is kept apart
 * from the resource, starts at -1 and changes only through setType.
 */
package com.tencent.wecarflow.splash;

import android.graphics.Bitmap;

import taes.manager.TaesManager;

import com.tencent.wecar.splash.interfaces.ISplashContract;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.JumpInfo;
import com.tencent.wecarflow.bean.SplashResBean;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

public class SplashResManager {
    /**
     * Null until loadSplashRes stores a resource; each getter checks it and falls back to an empty
     * string, 0, null or false.
     */
    private SplashResBean mSplashRes;
    private int mType;

    private static class SplashResManagerHolder {
        private static SplashResManager INSTANCE = new SplashResManager();
    }

    public static SplashResManager getInstance() {
        return SplashResManagerHolder.INSTANCE;
    }

    /**
     * Package-private; -1 is what getType returns until setType is called.
     */
    SplashResManager() {
        mType = -1;
    }

    /**
     * 更新开屏资源
     * @param type load类型
     */
    public void updateSplashRes(final int type) {
        final String userId = AccountProxy.getInstance().getUserId();
        // Only requests a refresh; the in-memory resource changes only when loadSplashRes is
        // called afterwards.
        TaesManager.getInstance().getApi(ISplashContract.class).updateSplashRes(userId, type);
    }

    /**
     * 尝试读取资源信息
     */
    public void loadSplashRes() {
        mSplashRes = TaesManager.getInstance().getApi(ISplashContract.class).getSplashRes();
    }


    /**
     * 获取描述信息
     */
    public String getDesc() {
        if (null != mSplashRes) {
            return mSplashRes.getDesc();
        }
        return "";
    }

    /**
     * 获取展示时长
     */
    public int getDisplayTime() {
        if (null != mSplashRes) {
            return mSplashRes.getDisplayTime();
        }
        return 0;
    }

    /**
     * 获取结束时间
     */
    public long getEndTime() {
        if (null != mSplashRes) {
            return mSplashRes.getEndTime();
        }
        return 0;
    }

    /**
     * 获取跳转信息
     */
    public JumpInfo getJumpInfo() {
        if (null != mSplashRes) {
            return mSplashRes.getJumpInfo();
        }
        return null;
    }

    /**
     * 获取开屏类型
     */
    public int getType() {
        return mType;
    }

    /**
     * 获取活动页ID
     */
    public String getPageActivityId() {
        if (null != mSplashRes) {
            return mSplashRes.getPageActivityId();
        }
        return "";
    }

    /**
     * 获取角标信息
     */
    public String getRightInfo() {
        LogUtils.info("SplashResManager", "Ready to get tight");
        // An empty right info falls back to a localized string resource, the same as having no
        // resource at all.
        if ((null != mSplashRes) && (!mSplashRes.getRightInfo().isEmpty())) {
            return mSplashRes.getRightInfo();
        }
        return ContextHolder2.getContext().getResources()
                .getString(R.string.simple_speech_this_song_without_copyright);
    }

    /**
     * 获取soucreInfo
     */
    public String getSourceInfo() {
        LogUtils.info("SplashResManager", "Ready to get source info");
        // Unlike getDesc and getTag, missing data gives null here, so the ad video bean and jump
        // reports can receive null source info.
        if (null != mSplashRes) {
            return mSplashRes.getSourceInfo();
        }
        return null;
    }

    /**
     * 获取开始时间
     */
    public long getStartTime() {
        if (null != mSplashRes) {
            return mSplashRes.getStartTime();
        }
        return 0;
    }

    /**
     * 获取标签
     */
    public String getTag() {
        if (null != mSplashRes) {
            return mSplashRes.getTag();
        }
        return "";
    }

    /**
     * 判断是否可以进行运营位数据处理
     */
    public boolean isOperationTimeAllowed() {
        if (null != mSplashRes) {
            return mSplashRes.isOperationTimeAllowed();
        }
        return false;
    }

    /**
     * 获取图片信息
     */
    public Bitmap getImage() {
        LogUtils.info("SplashResManager", "Ready to read picture");
        if (null != mSplashRes) {
            return mSplashRes.getImgRes();
        }
        return null;
    }

    /**
     * 更新开屏类型
     */
    public void setType(int type) {
        mType = type;
    }
}
