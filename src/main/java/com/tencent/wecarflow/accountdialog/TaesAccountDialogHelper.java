/*
 * Chooses which account dialog to route to and avoids stacking two of them. Login-state events
 * call showAccountUi, which picks login, logout or expired from the SDK account, while
 * showDeleteAccountUi asks for the delete dialog. showDialog checks the dialog last passed to
 * setDialog: it suppresses a duplicate, or dismisses a different one before routing.
 * showDialogByType then opens the chosen screen through FlowRouter with the stored activity. The
 * activity and dialog are held in static soft references, so every helper instance shares them and
 * the garbage collector may clear them.
 */
package com.tencent.wecarflow.accountdialog;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.tencent.taes.account.clientsdk.AccountSDK;
import com.tencent.taes.account.clientsdk.api.IAccountSDKApi;
import com.tencent.wecarflow.account.AccountDataSource;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.utils.LogUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class TaesAccountDialogHelper extends AccountDataSource {
    /**
     * Static, so a helper built with another activity redirects every instance. The reference is
     * replaced only when the activity differs.
     */
    private static SoftReference<FragmentActivity> activityRef;
    private static SoftReference<BaseAccountDialog2> dialogRef;
    /**
     * Fetched lazily on first use by getAccountApi.
     */
    IAccountSDKApi accountApi;
    public TaesAccountDialogHelper(FragmentActivity activity) {
        if(activityRef == null || activityRef.get() != activity) {
            activityRef = new SoftReference<>(activity);
        }
    }

    private IAccountSDKApi getAccountApi() {
        if (accountApi == null) {
            accountApi = AccountSDK.getInstance().getAccountSDKApi();
        }
        return accountApi;
    }

    /**
     * Runs from the 500 ms delayed post and goes straight to routing, without the visibility
     * checks in showDialog.
     */
    private void showDialogAfterDelay(int type) {
        showDialogByType(type);
    }

    /**
     * The dialog passed here is the one that showDialog, dismissDialog and isDialogShowing
     * inspect. Passing the same instance again keeps the existing reference.
     */
    public static void setDialog(BaseAccountDialog2 dialog){
        if(dialogRef == null || dialogRef.get() != dialog){
            dialogRef = new SoftReference<>(dialog);
        }
    }

    private void showDeleteDialog() {
        showDialog(3);
    }

    /**
     * Types are 0 login, 1 logout, 2 expired and 3 delete, matching the switch in
     * showDialogByType. If a dialog of the same style is visible, nothing new is routed. If a
     * different style is visible, it is dismissed first and the new one is shown 500 ms later.
     */
    private void showDialog(int type) {
        LogUtils.info("FlowTAESAccountUIHelper", " showDialog type =" + type + "，mDialog" + dialogRef);
        boolean shouldShow = true;
        // With no registered dialog, or one cleared by the garbage collector, the request is
        // routed directly.
        if (dialogRef != null && dialogRef.get() != null) {
            // A dialog of the same style that is not visible still lets a new one be routed.
            if (dialogRef.get().getDialogStyle() == type) {
                if (dialogRef.get().isVisible()) {
                    shouldShow = false;
                }
            } else {
                // Example: logout (1) is visible and delete (3) is requested, so the logout dialog
                // is dismissed and qflow_taes_account_delete is routed 500 ms later.
                if (dialogRef.get().isVisible()) {
                    dialogRef.get().dismiss();
                    shouldShow = false;
                    new Handler(Looper.getMainLooper()).postDelayed(() -> showDialogAfterDelay(type), 500);
                }
            }
        }
        if (shouldShow) {
            showDialogByType(type);
        }
    }

    private void showDialogByType(int type) {
        // When the activity is gone nothing is routed and only an error is logged. Both route
        // parameters are empty strings.
        if (activityRef != null && activityRef.get() != null) {
            LogUtils.info("FlowTAESAccountUIHelper", " showDialogByType type =" + type);
            HashMap<String, Object> dialogParams = new HashMap<>();
            dialogParams.put("sourceInfo", "");
            dialogParams.put("openFrom", "");
            // A type other than 0 to 3 matches no case and routes nothing.
            switch (type) {
                case 0:
                    FlowRouter.getInstance().navigate(activityRef.get(), "qflow_taes_account_login", dialogParams);
                    break;
                case 1:
                    FlowRouter.getInstance().navigate(activityRef.get(), "qflow_taes_account_logout", dialogParams);
                    break;
                case 2:
                    FlowRouter.getInstance().navigate(activityRef.get(), "qflow_taes_account_expired", dialogParams);
                    break;
                case 3:
                    FlowRouter.getInstance().navigate(activityRef.get(), "qflow_taes_account_delete", dialogParams);
                    break;
            }
        } else {
            LogUtils.error("FlowTAESAccountUIHelper", " showDialogByType mActivity == null");
        }
    }

    private void showLoginDialog() {
        showDialog(0);
    }

    private void showLogoutDialog() {
        showDialog(1);
    }

    /**
     * A missing account or an empty user id means logged out and gives the login dialog. A
     * logged-in account with token flag 1 gives the expired dialog; any other logged-in account
     * gives the logout dialog.
     */
    private void showAccountUi() {
        if (activityRef != null && activityRef.get() != null) {
            if (TaesAccountViewModel.hasLogin(getAccountApi())) {
                if (TaesAccountViewModel.isExpired(getAccountApi())) {
                    showExpiredDialog();
                } else {
                    showLogoutDialog();
                }
            } else {
                showLoginDialog();
            }
        } else {
            LogUtils.error("FlowTAESAccountUIHelper", " showNormalUI mActivity == null");
        }
    }

    private void showExpiredDialog() {
        showDialog(2);
    }

    @Override
    public void dismissDialog() {
        LogUtils.info("FlowTAESAccountUIHelper", " disMissUI mDialog =" + isDialogShowing());
        // Acts only on a visible dialog, since isDialogShowing needs both a live reference and
        // isVisible.
        if (isDialogShowing()) {
            dialogRef.get().dismiss();
        }
    }

    @Override
    public boolean isDialogShowing() {
        return dialogRef != null && dialogRef.get() != null &&dialogRef.get().isVisible();
    }

    @Override
    public void showDeleteAccountUi() {
        showDeleteDialog();
    }

    /**
     * Both account events re-run the same selection, so the routed dialog follows the SDK's
     * current state.
     */
    @Override
    public void onLoginStateChanged() {
        showAccountUi();
    }

    @Override
    public void onAccountUpdated() {
        showAccountUi();
    }

    public void refreshAccountUi() {
        showAccountUi();
    }
}
