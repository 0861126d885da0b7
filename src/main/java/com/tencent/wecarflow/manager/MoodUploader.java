/*
 * Sends a mood id for the current account to the server and does nothing with the reply beyond a
 * log line. The request is subscribed on the shared fixed thread pool from RequestUtils, and its
 * result is delivered on the Android main thread. upload returns at once without waiting.
 */
package com.tencent.wecarflow.manager;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.response.MoodResponseBean;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MoodUploader {

  public static MoodUploader getInstance() {
    return InstanceHolder.instance;
  }

  public void upload(int moodId) {
    // The user id is read when upload is called, not when the request runs on the pool.
    OnlineRepository.getInstance().uploadMood(
        AccountProxy.getInstance().getUserId(), moodId).subscribeOn(
        io.reactivex.schedulers.Schedulers.from(RequestUtils.fixedThreadPool)).observeOn(AndroidSchedulers.mainThread()).subscribe(
        new Consumer<MoodResponseBean>() {
          @Override
          public void accept(MoodResponseBean moodResponseBean) throws Exception {
            LogUtils.verbose("ContextualModelManager", " mood upload success");
          }
        }, new Consumer<Throwable>() {
          // With this error consumer in place, a failed upload ends here instead of reaching
          // RxJava's global error handler.
          @Override
          public void accept(Throwable throwable) throws Exception {
          }
        }
    );

  }

  private static class InstanceHolder {

    private static MoodUploader instance = new MoodUploader();
  }

  private MoodUploader() {
  }
}
