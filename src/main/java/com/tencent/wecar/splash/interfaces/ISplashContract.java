/*
 * Splash-resource API: read the current SplashResBean, or update it from a picture path and repeat
 * count, returning a Disposable.
 */
package com.tencent.wecar.splash.interfaces;

import com.tencent.wecar.base.AbstractApi;
import com.tencent.wecarflow.bean.SplashResBean;

import io.reactivex.disposables.Disposable;

public interface ISplashContract extends AbstractApi {

    SplashResBean getSplashRes();

    Disposable updateSplashRes(String picPath, int repeatTime);

}
