/*
 * Shows and tracks the account login and refresh-code dialogs in the current process, plus a
 * delete-user dialog. The public open overloads fill in defaults and pass through
 * openAccountDialog, which picks the given context or the current foreground activity, to
 * showDialog. showDialog registers a local broadcast receiver, then posts work to the UI handler
 * that closes any open dialog before showing either a caller-supplied view held weakly or a new
 * LoginDialog. Show and dismiss broadcasts, disclaimer events and extended show callbacks are
 * passed on to listener lists that callers manage through the register and unregister methods.
 */
package com.tencent.taes.remote.impl.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.taes.Log;
import com.tencent.taes.account.dialog.DrivingControlHelper;
import com.tencent.taes.account.dialog.delete.DeleteAccountDialog;
import com.tencent.taes.account.dialog.login.BaseAccountDialog;
import com.tencent.taes.account.dialog.login.IAccountContractView;
import com.tencent.taes.account.dialog.login.LoginDialog;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.remote.api.account.IAccountDialogApi;
import com.tencent.taes.remote.api.account.IAccountService;
import com.tencent.taes.remote.api.account.bean.AgreementContent;
import com.tencent.taes.remote.api.account.bean.DialogType;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.listener.IAccountDialogExtListener;
import com.tencent.taes.remote.api.account.listener.IAccountDialogListener;
import com.tencent.taes.remote.api.account.listener.IAccountShowDialogListener;
import com.tencent.taes.remote.api.account.listener.IDisclaimersDialogListener;
import com.tencent.taes.remote.api.account.listener.IEventTrackCallBack;
import com.tencent.taes.remote.api.account.listener.IShowToastCallBack;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.task.UIHandler;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountDialogLocal implements IAccountDialogApi {

    private static final String TAG = "AccountDialogLocal";

    /**
     * Extra key under which switchUIMode sends the ordinal of the chosen UIMode.
     */
    private static final String KEY_UI_MODE = "ui_mode";

    /**
     * Copy-on-write lists let the receiver and the posted UI work iterate while other threads
     * register or unregister, without ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<IAccountDialogListener> mAccountDialogListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<IDisclaimersDialogListener> mDisclaimersDialogListeners = new CopyOnWriteArrayList<>();
    private static final String ACTION_SWITCH_UI_MODE = "com.tencent.taes.SWITCH_UI_MODE";

    /**
     * Held weakly, so this class does not keep a caller's view alive; once it is collected,
     * getIAccountContractView returns null and a new LoginDialog is used instead.
     */
    private WeakReference<IAccountContractView> mBaseAccountDialog;

    /**
     * Built-in dialog used only when no caller view is available; disMissDialog resets it to null.
     */
    private LoginDialog mAccountDialog;

    private IAccountService mAccountService;

    private UIHandler mUIHandler;

    private DeleteAccountDialog mDeleteAccountDialog;

    /**
     * This callback and mEventTrackCallBack are only stored and returned here, for other code to
     * fetch through the getters.
     */
    private IShowToastCallBack mShowToastCallBack;

    private IEventTrackCallBack mEventTrackCallBack;

    /**
     * The service is handed to every login dialog's init call.
     */
    public AccountDialogLocal(IAccountService accountService) {
        mAccountService = accountService;
        mUIHandler = new UIHandler();
    }

    @Override
    public void openLoginDialog(String triggerApp, @NonNull TriggerSource triggerSource, @NonNull UIMode uiMode) {
        // Calls without extras go on with a null ext map.
        openLoginDialog(triggerApp, triggerSource, uiMode, null);
    }

    @Override
    public void openLoginDialog(String triggerApp, @NonNull TriggerSource triggerSource, @NonNull UIMode uiMode, Map<String, Object> ext) {
        // A null context means openAccountDialog uses the current foreground activity.
        openLoginDialog(null, triggerApp, triggerSource, uiMode, ext);
    }

    @Override
    public void openRefreshCodeDialog(String targetRefreshApp, @NonNull TriggerSource triggerSource, @NonNull UIMode uiMode) {
        openRefreshCodeDialog(null, targetRefreshApp, triggerSource, uiMode);
    }

    @Override
    public void openRefreshCodeDialog(@NonNull Context activityContext, String targetRefreshApp, @NonNull TriggerSource triggerSource, @NonNull UIMode uiMode) {
        // Defaults to no agreement content and no caller request for driving restriction.
        openRefreshCodeDialog(activityContext, targetRefreshApp, triggerSource, uiMode,null,false);
    }

    @Override
    public void openLoginDialog(@NonNull Context activityContext, String triggerApp, @NonNull TriggerSource triggerSource, @NonNull UIMode uiMode, Map<String, Object> ext) {
        openLoginDialog(activityContext,triggerApp,triggerSource,uiMode,ext,null,false);
    }

    @Override
    public void openRefreshCodeDialog(@NonNull Context activityContext, String targetRefreshApp, @NonNull TriggerSource triggerSource, @NonNull UIMode uiMode, AgreementContent agreementContent, boolean openSelfDriving) {
        // Refresh-code mode sets showForRefreshCode to true and drops extras, passing null for
        // ext.
        openAccountDialog(activityContext,targetRefreshApp, null,triggerSource,uiMode , true, null,agreementContent,openSelfDriving);
    }

    @Override
    public void openLoginDialog(@NonNull Context activityContext, String triggerApp, @NonNull TriggerSource triggerSource, @NonNull UIMode uiMode, Map<String, Object> ext, AgreementContent agreementContent, boolean openSelfDriving) {
        // Login mode sets showForRefreshCode to false and forwards the caller's extras.
        openAccountDialog(activityContext,triggerApp, null,triggerSource,uiMode , false, ext,agreementContent,openSelfDriving);
    }

    @Override
    public void openRefreshCodeDialog(@NonNull Context activityContext, String targetRefreshApp, IAccountContractView contractView, @NonNull TriggerSource triggerSource, @NonNull UIMode uiMode, AgreementContent agreementContent, boolean openSelfDriving) {
        openAccountDialog(activityContext,targetRefreshApp, contractView,triggerSource,uiMode , true, null,agreementContent,openSelfDriving);
    }

    @Override
    public void openLoginDialog(@NonNull Context activityContext, String triggerApp, IAccountContractView contractView, @NonNull TriggerSource triggerSource, @NonNull UIMode uiMode, Map<String, Object> ext, AgreementContent agreementContent, boolean openSelfDriving) {
        openAccountDialog(activityContext,triggerApp, contractView,triggerSource,uiMode , false, ext,agreementContent,openSelfDriving);
    }

    /**
     * 在给定的 context 中显示账号弹窗，未给定时使用当前显示的 Activity
     */
    private void openAccountDialog(Context activityContext, String targetRefreshApp, IAccountContractView contractView, @NonNull TriggerSource triggerSource, @NonNull UIMode uiMode, boolean showForRefreshCode, Map<String, Object> ext, AgreementContent agreementContent, boolean openSelfDriving) {
        // Only BaseAccountDialog subclasses can be initialised later, so any other view type is
        // logged and nothing is shown.
        if (contractView != null && !(contractView instanceof BaseAccountDialog)) {
            Log.e(TAG, "Dialog need extends BaseAccountDialog!");
            return;
        }
        // Without a context, the framework's current foreground activity is used; a missing or
        // finishing activity aborts with a log line rather than attaching a dialog.
        if (activityContext == null) {
            Activity activity = TAESFrameworkManager.getInstance().getCurrentShowActivity();

            if (activity != null) {
                if (!activity.isFinishing()) {
                    showDialog(contractView, targetRefreshApp, triggerSource, uiMode, showForRefreshCode, ext, activity,agreementContent,openSelfDriving);
                } else {
                    Log.e(TAG, activity + "isFinish, AccountDialog show fail");
                }
            } else {
                Log.e(TAG, "currentShowActivity == null,AccountDialog show fail");
            }
        } else {
            showDialog(contractView, targetRefreshApp, triggerSource, uiMode, showForRefreshCode, ext, activityContext,agreementContent,openSelfDriving);
        }
    }

    /**
     * Returns null both when no view was ever set and when the weakly held view has been
     * collected.
     */
    private IAccountContractView getIAccountContractView() {
        if (mBaseAccountDialog == null || mBaseAccountDialog.get() == null) {
            return null;
        }
        return mBaseAccountDialog.get();
    }

    /**
     * The same receiver instance is unregistered and then registered again, so repeated opens
     * leave it with one registration and not several.
     */
    private void registerDisMissReceiver() {
        if (mDialogDisMissReceiver != null) {
            LocalBroadcastManager.getInstance(ContextHolder.getContext()).unregisterReceiver(mDialogDisMissReceiver);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.taes.DISMISS_DIALOG_EVENT");
        filter.addAction("com.tencent.taes.SHOW_DIALOG_EVENT");

        LocalBroadcastManager.getInstance(ContextHolder.getContext()).registerReceiver(mDialogDisMissReceiver, filter);
    }

    /**
     * One receiver per instance, reused by every registerDisMissReceiver call.
     */
    private DialogStatusReceiver mDialogDisMissReceiver = new DialogStatusReceiver();

    private class DialogStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, " 接收到 action 信息 " + action);

            // "dialogType" must hold a DialogType constant name, because DialogType.valueOf throws
            // on null or on any other string.
            final String type = intent.getStringExtra("dialogType");
            final String content = intent.getStringExtra("data");

            switch (action) {
                case "com.tencent.taes.DISMISS_DIALOG_EVENT":
                    // Every registered listener gets dismiss events with the dialog type and the
                    // "data" extra.
                    for (IAccountDialogListener contentListener : mAccountDialogListeners) {
                        contentListener.onDismiss(DialogType.valueOf(type), content);
                    }
                    break;

                case "com.tencent.taes.SHOW_DIALOG_EVENT":
                    // Show events only reach listeners that also implement
                    // IAccountShowDialogListener.
                    for (IAccountDialogListener contentListener : mAccountDialogListeners) {
                        if (contentListener instanceof IAccountShowDialogListener) {
                            ((IAccountShowDialogListener) contentListener).onShow(DialogType.valueOf(type));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showDialog(IAccountContractView contractView, String targetRefreshApp, @NonNull TriggerSource openType, @NonNull UIMode uiMode, boolean showForRefreshCode, Map<String, Object> extMap, Context activityContext, AgreementContent agreementContent,boolean openSelfDriving) {
        // Driving restriction turns on when either the caller asks for it or the helper reports
        // inner driving control; for example, false from the caller with the helper on still gives
        // true.
        boolean openDriving = openSelfDriving || DrivingControlHelper.getInstance().isOpenInnerDrivingControl();
        // The theme comes from the framework skin: a day skin gives UIMode.day and any other skin
        // gives UIMode.night.
        UIMode taesUIMode = TAESFrameworkManager.getInstance().isDaySkin() ? UIMode.day : UIMode.night;
        // Registering before the post means the receiver is already listening when the posted work
        // shows the dialog.
        registerDisMissReceiver();
        Log.d(TAG, "context :" + activityContext);
        // Everything below runs later on the UI handler, using the arguments captured here.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Closing first keeps at most one account dialog open; this also sets
                // mAccountDialog to null.
                disMissDialog();
                // A null contractView keeps any view stored earlier, so after
                // setAccountContractView(v), a plain openLoginDialog shows v again rather than a
                // LoginDialog.
                if (contractView != null) {
                    mBaseAccountDialog = new WeakReference<>(contractView);
                }
                dialogShow();
            }

            private void dialogShow() {
                // Prefers the caller's view; LoginDialog is created only when no view is stored or
                // the stored one has been collected.
                IAccountContractView accountContractView = getIAccountContractView();
                if (accountContractView == null) {
                    // LoginDialog acts as its own contract view, so it is passed both as the
                    // dialog and as the first init argument.
                    mAccountDialog = new LoginDialog(activityContext);
                    mAccountDialog.init(mAccountDialog, openType, targetRefreshApp, showForRefreshCode, taesUIMode, extMap, mAccountService,agreementContent,openDriving,mDisclaimersDialogListener);
                    mAccountDialog.show();
                } else {

                    if (getIAccountContractView() instanceof BaseAccountDialog) {
                        ((BaseAccountDialog) accountContractView).init(accountContractView, openType, targetRefreshApp, showForRefreshCode, taesUIMode, extMap, mAccountService, agreementContent,openDriving,mDisclaimersDialogListener);
                        accountContractView.show();
                    }
                }

                // Extended listeners get the root container of whichever dialog was just shown:
                // the caller's view if present, otherwise the new LoginDialog.
                for (IAccountDialogListener contentListener : mAccountDialogListeners) {
                    if (contentListener instanceof IAccountDialogExtListener) {
                        if (accountContractView != null) {
                            ((IAccountDialogExtListener) contentListener).onShow(accountContractView.getRootContainerView());
                        } else {
                            ((IAccountDialogExtListener) contentListener).onShow(mAccountDialog.getRootContainerView());
                        }
                    }
                }
            }

        });
    }

    @Override
    public boolean isShowing() {
        // A stored caller view takes precedence, so its state is reported even when a LoginDialog
        // instance also exists.
        if (getIAccountContractView() != null) {
            return getIAccountContractView().isShowing();
        } else if (mAccountDialog != null) {
            return mAccountDialog.isShowing();
        }
        return false;
    }

    @Override
    public void openDeleteUserDialog(@NonNull Context context, String targetApp, @NonNull TriggerSource openType, @NonNull UIMode uiMode, boolean openSelfDriving) {
        // Driving and skin rules match showDialog; each call builds a new DeleteAccountDialog and
        // replaces the previous one.
        boolean openDriving = openSelfDriving || DrivingControlHelper.getInstance().isOpenInnerDrivingControl();
        UIMode taesUIMode = TAESFrameworkManager.getInstance().isDaySkin() ? UIMode.day : UIMode.night;
        mDeleteAccountDialog = new DeleteAccountDialog(context, taesUIMode,openDriving);
        // The dialog is built on the calling thread, but only its show call is posted to the UI
        // handler.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mDeleteAccountDialog.show();
            }
        });
    }

    @Override
    public void disMissDialog() {
        Log.d(TAG, "disMissDialog");
        // Both kinds are closed, because a caller view and a LoginDialog may both exist.
        if (getIAccountContractView() != null) {
            getIAccountContractView().dismissDialog();
        }
        if (mAccountDialog != null) {
            mAccountDialog.dismiss(false);
        }
        // Only the built-in dialog is dropped; the weak reference to a caller view stays, so the
        // next open can reuse it.
        mAccountDialog = null;

    }

    @Override
    public void registerAccountDialogStateListener(IAccountDialogListener listener) {
        Log.d(TAG, "registerAccountDialogStateListener, mAccountDialogListeners = " + mAccountDialogListeners + ", listener = " + listener);
        // Null listeners are ignored, and the contains check stops the same listener from being
        // added twice, so it is notified once per event.
        if (listener == null) {
            return;
        }

        if (!mAccountDialogListeners.contains(listener)) {
            mAccountDialogListeners.add(listener);
        }
    }

    @Override
    public void unregisterAccountDialogStateListener(IAccountDialogListener listener) {
        Log.d(TAG, "unregisterAccountDialogStateListener,mAccountDialogListeners = " + mAccountDialogListeners + ", listener = " + listener);
        if (listener == null) {
            return;
        }
        // Removing a listener that was never registered does nothing.
        mAccountDialogListeners.remove(listener);
    }

    @Override
    public void setAccountContractView(IAccountContractView accountContractView) {
        // Replaces any stored view; because it is held weakly, the caller must keep a strong
        // reference, and passing null makes later opens use LoginDialog.
        mBaseAccountDialog = new WeakReference<>(accountContractView);
    }

    @Override
    public void switchUIMode(@NonNull UIMode uiMode) {
        Intent intent = new Intent();
        intent.setAction(ACTION_SWITCH_UI_MODE);
        // Only the ordinal is sent, so receivers must map it back through UIMode.values(), and
        // reordering UIMode constants changes what they read.
        intent.putExtra(KEY_UI_MODE, uiMode.ordinal());
        // A local broadcast reaches only receivers registered through LocalBroadcastManager in
        // this process.
        LocalBroadcastManager.getInstance(ContextHolder.getContext()).sendBroadcast(intent);
    }

    /**
     * This one forwarder is given to every dialog's init call; it reads the list at each event, so
     * a listener registered after a dialog opens still gets later disclaimer events.
     */
    private IDisclaimersDialogListener mDisclaimersDialogListener = new IDisclaimersDialogListener() {
        @Override
        public void onShow() {
            for (IDisclaimersDialogListener listener : mDisclaimersDialogListeners) {
                listener.onShow();
            }
        }

        @Override
        public void onDismiss() {
            for (IDisclaimersDialogListener listener : mDisclaimersDialogListeners) {
                listener.onDismiss();
            }
        }
    };

    @Override
    public void registerDisclaimersDialogStateListener(IDisclaimersDialogListener listener) {
        Log.d(TAG, "registerDisclaimersDialogStateListener, mDisclaimersDialogListeners = " + mDisclaimersDialogListeners + ", listener = " + listener);
        // Same null and duplicate rules as for account dialog listeners.
        if (listener == null) {
            return;
        }
        if (!mDisclaimersDialogListeners.contains(listener)) {
            mDisclaimersDialogListeners.add(listener);
        }
    }

    @Override
    public void unregisterDisclaimersDialogStateListener(IDisclaimersDialogListener listener) {
        Log.d(TAG, "unregisterDisclaimersDialogStateListener,mDisclaimersDialogListeners = " + mDisclaimersDialogListeners + ", listener = " + listener);
        if (listener == null) {
            return;
        }
        mDisclaimersDialogListeners.remove(listener);
    }

    @Override
    public IEventTrackCallBack getEventTrackCallBack() {
        return mEventTrackCallBack;
    }

    @Override
    public void setEventTrackCallBack(IEventTrackCallBack eventTrackCallBack) {
        this.mEventTrackCallBack = eventTrackCallBack;
    }

    @Override
    public void setShowToastCallBack(IShowToastCallBack showToastCallBack) {
        mShowToastCallBack = showToastCallBack;
    }

    @Override
    public IShowToastCallBack getShowToastCallBack() {
        return mShowToastCallBack;
    }
}
