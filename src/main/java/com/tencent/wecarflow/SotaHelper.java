/*
 * Drives setup of the SotaUpdateManager for a MainActivity once its inputs are ready.
 * initAccountCompLoad waits for the Account component, and requestChannel then asks TAESPalHelper
 * for the channel, retrying until a non-empty one arrives. initSotaDataReady pairs that channel
 * with the wecar id, observing the id's LiveData while it is empty, and initSota builds the update
 * parameters. Each method declared here first asks PatchRedirectCenter for a redirector and, when
 * one is returned, hands it the arguments and skips its own body. destroySota detaches the
 * observer and tears the manager down.
 */
package com.tencent.wecarflow;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mobileqq.qfix.redirect.IPatchRedirector;
import com.tencent.mobileqq.qfix.redirect.PatchRedirectCenter;
import com.tencent.sota.SotaUpdateManager;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.framework.listener.TAESDeviceInfoListener;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.util.SPUtils;
import com.tencent.taes.util.ThreadPool;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.sota.SotaDialogReminder;
import com.tencent.wecarflow.utils.LogUtils;

import java.lang.ref.WeakReference;

public class SotaHelper {
    /**
     * Holds the MainActivity weakly, so this helper alone does not keep the activity from being
     * garbage collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Starts empty and is set by onChannelGet before initSotaDataReady runs, so onWeCarIdChanged
     * can later reuse the channel that was received.
     */
    private String channel;
    /**
     * Built once in the constructor so destroySota removes the same instance that
     * initSotaDataReady registered with the LiveData.
     */
    private Observer<String> weCarIdObserver;

    SotaHelper(MainActivity mainActivity) {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(68, (short) 1);
        if (redirector != null) {
            redirector.redirect((short) 1, (Object) this, (Object) mainActivity);
            return;
        }
        this.channel = "";
        this.weCarIdObserver = str -> onWeCarIdChanged(str);
        this.activityRef = new WeakReference(mainActivity);

    }


    /**
     * Registers a fresh device-info listener on each call. Every callback unregisters it before
     * acting, so a retry never leaves the earlier listener registered.
     */
    private void requestChannel() {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(68, (short) 5);
        if (redirector != null) {
            redirector.redirect((short) 5, (Object) this);
            return;
        }
        TAESPalHelper.getInstance().registerDeviceInfoListener(new TAESDeviceInfoListener() {
            {
                IPatchRedirector redirector = PatchRedirectCenter.getRedirector(22, (short) 1);
                if (redirector != null) {
                    redirector.redirect((short) 1, (Object) this, (Object) SotaHelper.this);
                }
            }

            @Override
            public void onChannelGet(String channel) {
                IPatchRedirector redirector = PatchRedirectCenter.getRedirector(22, (short) 2);
                if (redirector != null) {
                    redirector.redirect((short) 2, (Object) this, (Object) channel);
                    return;
                }
                TAESPalHelper.getInstance().unregisterDeviceInfoListener(this);
                // A channel counts only when non-empty; null or an empty string is handled like a
                // failure and scheduled for retry. Storing it in the field first lets the LiveData
                // path in initSotaDataReady use it later.
                if (!TextUtils.isEmpty(channel)) {
                    SotaHelper.this.channel = channel;
                    initSotaDataReady(channel);
                    return;
                }
                scheduleChannelRequest();
            }

            @Override
            public void onChannelGetFail(int errorCode) {
                IPatchRedirector redirector = PatchRedirectCenter.getRedirector(22, (short) 3);
                if (redirector != null) {
                    redirector.redirect((short) 3, (Object) this, (Object) Integer.valueOf(errorCode));
                    return;
                }
                TAESPalHelper.getInstance().unregisterDeviceInfoListener(this);
                // Both failure callbacks retry the same way as an empty channel. The loop
                // therefore repeats, with no cap on attempts, until a non-empty channel arrives.
                scheduleChannelRequest();
            }

            @Override
            public void onChannelAuthFail() {
                IPatchRedirector redirector = PatchRedirectCenter.getRedirector(22, (short) 4);
                if (redirector != null) {
                    redirector.redirect((short) 4, (Object) this);
                    return;
                }
                TAESPalHelper.getInstance().unregisterDeviceInfoListener(this);
                scheduleChannelRequest();
            }
        });
    }


    // Retries fetching the channel after a short delay.
    private void scheduleChannelRequest() {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(68, (short) 4);
        if (redirector != null) {
            redirector.redirect((short) 4, (Object) this);
        } else {
            // The retry is posted to the UI thread after the 3000 delay and goes through
            // retryChannelRequest, which calls requestChannel again.
            ThreadPool.runUITaskDelay(()-> {
                    retryChannelRequest();
                }, 3000);
        }
    }

    /**
     * Static, so the activity can forward its activity result straight to
     * SotaUpdateManager.installResultCallBack with the request code, result code and intent
     * unchanged.
     */
    public static void onSotaActivityResult(int requestCode, int resultCode, Intent intent) {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(68, (short) 7);
        if (redirector != null) {
            redirector.redirect((short) 7, new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), intent});
        } else {
            SotaUpdateManager.getInstance().installResultCallBack(requestCode, resultCode, intent);
        }
    }

    /**
     * Starts the chain. A failed Account load is only logged and not retried, so channel lookup
     * and SOTA setup do not start from this call.
     */
    public void initAccountCompLoad() {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(68, (short) 3);
        if (redirector != null) {
            redirector.redirect((short) 3, (Object) this);
            return;
        }
        LogUtils.info("SotaHelper", " SOTA -------- initDataAccountCompLoad start -------- ");
        TAESFrameworkManager.getInstance().registerCompLoadListener("Account", new TAESCommonListener() {
            {
                IPatchRedirector redirector = PatchRedirectCenter.getRedirector(33, (short) 1);
                if (redirector != null) {
                    redirector.redirect((short) 1, (Object) this, (Object) SotaHelper.this);
                }
            }

            @Override
            public void onSuccess() {
                IPatchRedirector redirector = PatchRedirectCenter.getRedirector(33, (short) 2);
                if (redirector != null) {
                    redirector.redirect((short) 2, (Object) this);
                    return;
                }
                TAESFrameworkManager.getInstance().unregisterCompLoadListener("Account", this);
                LogUtils.info("SotaHelper", " SOTA -------- initDataAccountCompLoad onSuccess -------- ");
                requestChannel();
            }

            @Override
            public void onFail(int code, String msg) {
                IPatchRedirector redirector = PatchRedirectCenter.getRedirector(33, (short) 3);
                if (redirector != null) {
                    redirector.redirect((short) 3, (Object) this, (Object) Integer.valueOf(code), (Object) msg);
                    return;
                }
                TAESFrameworkManager.getInstance().unregisterCompLoadListener("Account", this);
                LogUtils.info("SotaHelper", " SOTA --------initDataAccountCompLoad onFail-------- " + code + " msg:" + msg);
            }
        });
    }

    private void retryChannelRequest() {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(68, (short) 10);
        if (redirector != null) {
            redirector.redirect((short) 10, (Object) this);
        } else {
            requestChannel();
        }
    }

    /**
     * Runs for each wecar id the LiveData delivers, with no check for empty values. It always
     * pairs the id with the stored channel, and each call runs initSota again.
     */
    private void onWeCarIdChanged(String weCarId) {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(68, (short) 9);
        if (redirector != null) {
            redirector.redirect((short) 9, (Object) this, (Object) weCarId);
            return;
        }
        LogUtils.info("SotaHelper", " mSotaWeCarIdObserver onChanged wecarid= " + weCarId + "   mChannel= " + this.channel);
        if (this.activityRef == null) {
            LogUtils.info("SotaHelper", " mSotaWeCarIdObserver mActivity = null");
        } else {
            initSota(this.channel, weCarId, this.activityRef.get());
        }
    }

    /**
     * Reached only from onChannelGet with a non-empty channel. When CommonParams has no wecar id
     * yet, setup waits on the wecar id LiveData; otherwise initSota runs at once.
     */
    private void initSotaDataReady(String channel) {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(68, (short) 6);
        if (redirector != null) {
            redirector.redirect((short) 6, (Object) this, (Object) channel);
            return;
        }
        if (this.activityRef == null) {
            LogUtils.info("SotaHelper", " initSotaDataReady mActivity = null");
            return;
        }
        String weCarId = CommonParams.getWeCarId();
        if (TextUtils.isEmpty(weCarId)) {
            // Wait for the wecar id to become available before initializing SOTA.
            ThreadPool.runUITask(new Runnable() {
                {
                    IPatchRedirector redirector = PatchRedirectCenter.getRedirector(36, (short) 1);
                    if (redirector != null) {
                        redirector.redirect((short) 1, (Object) this, (Object) SotaHelper.this);
                    }
                }

                @Override
                public void run() {
                    IPatchRedirector redirector = PatchRedirectCenter.getRedirector(36, (short) 2);
                    if (redirector != null) {
                        redirector.redirect((short) 2, (Object) this);
                    } else if (SotaHelper.this.activityRef == null) {
                        LogUtils.info("SotaHelper", " initSotaDataReady runUITask mActivity = null");
                    } else {
                        // observe is posted to the UI thread because LiveData.observe must be
                        // called on the main thread. With the activity as LifecycleOwner, the
                        // observer receives the current value once the activity is started and is
                        // removed when the activity is destroyed.
                        AccountProxy.getInstance().getWeCarIdLiveData().observe((LifecycleOwner) SotaHelper.this.activityRef.get(), SotaHelper.this.weCarIdObserver);
                    }
                }
            });
        } else {
            initSota(channel, weCarId, this.activityRef.get());
        }
    }

    /**
     * Does nothing unless the music config enables upgrade and BooleanConstants.FALSE_VALUE is
     * false. Each call adds another SotaDialogReminder for the given activity before building the
     * parameters.
     */
    public void initSota(String channel, String weCarId, Activity activity) {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(68, (short) 2);
        if (redirector != null) {
            redirector.redirect((short) 2, (Object) this, (Object) channel, (Object) weCarId, (Object) activity);
        } else if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isEnableUpgrade() && !BooleanConstants.FALSE_VALUE) {
            try {
                LogUtils.info("SotaHelper", "SOTA MainActivity.initChannelByTaesPalHelper: wecarId " + weCarId);
                SotaUpdateManager instance = SotaUpdateManager.getInstance();
                instance.addExternalReminder(new SotaDialogReminder(activity));
                Integer accountEnv = SPUtils.getSP(activity.getApplication(), "taes_account_env", Integer.class, 0);
                // Release mode comes from the stored taes_account_env. A missing entry defaults to
                // 0, null becomes 0, and only 0 gives release = true; for example, a stored 2
                // gives intValue 2 and release = false.
                int intValue = accountEnv == null ? 0 : accountEnv.intValue();
                boolean release = true;
                if (intValue != 0) {
                    release = false;
                }
                LogUtils.error("SotaHelper", "SOTA MainActivity.initChannelByTaesPalHelper: SOTA release = " + release + " userid = " + AccountProxy.getInstance().getUserId() + " channel = " + channel);
                SotaUpdateManager.ParamsBuilder paramsBuilder = instance.getParamsBuilder();
                // The chain continues on the ParamsBuilder that setApplication returns, and the
                // wecar id is sent as both wecar id and device id. build() is then called on the
                // paramsBuilder reference.
                SotaUpdateManager.ParamsBuilder application = paramsBuilder.setApplication(activity.getApplication());
                application.setChannel(channel).setWecarId(weCarId).setDeviceId(weCarId).setUserId(AccountProxy.getInstance().getUserId()).setRelease(release);
                paramsBuilder.build();
            } catch (RuntimeException runtimeException) {
                LogUtils.info("SotaHelper", " initSota Runtime Exception " + runtimeException.getMessage());
            } catch (Exception e) {
                LogUtils.error("SotaHelper", " initSota " + e.getMessage());
            }
        }
    }

    /**
     * Counterpart to initSota. removeObserver has no effect when the observer was never added, and
     * a failure inside SotaUpdateManager.onDestroy is logged, not thrown.
     */
    public void destroySota() {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(68, (short) 8);
        if (redirector != null) {
            redirector.redirect((short) 8, (Object) this);
            return;
        }
        AccountProxy.getInstance().getWeCarIdLiveData().removeObserver(this.weCarIdObserver);
        try {
            SotaUpdateManager.getInstance().onDestroy();
        } catch (Exception e) {
            LogUtils.error("SotaHelper", " destroySota  e " + e.getMessage());
        }
    }
}
