/*
 * A login dialog base that ties a presenter to an IAccountContractView and builds the clickable
 * agreement text shown with the login content. init stores the caller's settings and calls
 * initInner. initInner builds the view, applies the UI mode, starts an AccountPresenter, and
 * registers two local broadcast receivers and a day/night listener. onCreate calls initInner
 * again, and the mInited flag makes only the first call do work. A click on an agreement span
 * either goes to that agreement's listener or opens a disclaimer page, whose URL is taken from a
 * night/day pair by the current mode. dismiss tears down the presenter and receivers, resets
 * mInited, and passes isAutoFinish to the presenter's dismissDialog.
 */
package com.tencent.taes.account.dialog.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.taes.Log;
import com.tencent.taes.account.dialog.DrivingControlHelper;
import com.tencent.taes.account.dialog.base.BaseDialog;
import com.tencent.taes.framework.R;
import com.tencent.taes.remote.api.account.IAccountService;
import com.tencent.taes.remote.api.account.bean.AgreementContent;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.listener.IDisclaimersDialogListener;
import com.tencent.taes.util.ContextHolder;

import java.util.List;
import java.util.Map;

import kotlin.Pair;

@Keep
public class BaseAccountDialog extends BaseDialog implements
        DrivingControlHelper.DayNightModeListener {

    private static final String TAG = "AccountDialog";
    private final boolean mDefineContentEnable = false;
    /**
     * Receiver for UI-mode broadcasts; registered in initInner and unregistered in dismiss.
     */
    private final UIModeReceiver mUiModeReceiver = new UIModeReceiver();
    /**
     * Passed to the presenter when it is created and again whenever setSupportDrivingLock is
     * called.
     */
    protected boolean mSupportDrivingLock;
    /**
     * Current day/night mode; set by init, updated by UIModeReceiver, and passed along when a
     * disclaimer page opens so the matching URL is picked.
     */
    protected UIMode mUIMode;
    /**
     * Created in initInner and set to null in dismiss, so null means the dialog is not yet set up
     * or has already been torn down.
     */
    protected AccountContract.IPresenter mPresenter;
    private IAccountService mAccountService;
    /**
     * Optional agreement configuration; when it has non-empty content, its text and entries
     * replace the default disclaimer text.
     */
    private AgreementContent mAgreementContent;
    /**
     * 是否是重新登录
     */
    private boolean isRenewalLogin;
    /**
     * 触发登录的来源
     */
    private String mTriggerSource;
    /**
     * 登陆来源
     */
    private String mSourcePkgName;
    /**
     * 额外数据
     */
    private Map<String, Object> mExternalMap;
    private IDisclaimersDialogListener mDisclaimersDialogListener;
    private IAccountContractView mAccountContractView;
    /**
     * Passed to the presenter's dismissDialog; a plain dismiss() uses whatever value the last
     * dismiss(boolean) left, which starts as true.
     */
    private boolean isAutoFinish = true;
    private Context mContext;

    public BaseAccountDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * Guards initInner so the setup reached from both init and onCreate runs only once; reset in
     * dismiss.
     */
    private boolean mInited;

    private DrivingControlDialogReceiver mDrivingControlDialogReceiver = new DrivingControlDialogReceiver();

    /**
     * Builds the agreement text from mAgreementContent, or returns null when there is no content
     * so the caller falls back to the default text. Each entry's name is found with indexOf, so
     * only its first occurrence in the content is marked. For example, content "Read A and B" with
     * the name "B" gets a clickable, colored span from index 11 to 12.
     */
    private SpannableString getConfigSpannableString() {
        if (mAgreementContent != null && !TextUtils.isEmpty(mAgreementContent.getContent())) {
            String content = mAgreementContent.getContent();
            SpannableString spannableString = new SpannableString(content);
            for (AgreementContent.AgreementBean bean : mAgreementContent.getAgreeList()) {
                String name = bean.getName();
                AgreementContent.AgreementBean.Listener listener = bean.getListener();
                ClickableSpan agreementSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View v) {
                        // An entry's own listener takes precedence over the built-in disclaimer
                        // page.
                        if (listener != null) {
                            listener.onClickCallBack(bean);
                            return;
                        }
                        // Because the bean is passed, its own night/day URLs are used and the true
                        // flag plays no part in the choice.
                        showDisclaimersDialog(name, mUIMode, true, bean);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        //设置是否有下划线
                        ds.setUnderlineText(false);
                    }
                };
                spannableString.setSpan(agreementSpan, content.indexOf(name), content.indexOf(name) + name.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.
                                account__disclaimer_tip_color)),
                        content.indexOf(name), content.indexOf(name) + name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            return spannableString;
        }
        return null;
    }

    /**
     * Returns the configured text when there is one, otherwise the default text built from string
     * resources.
     */
    public SpannableString getDisclaimerSpannableString() {
        SpannableString configSpannableString = getConfigSpannableString();
        return configSpannableString == null ? getDefaultSpannableString() : configSpannableString;
    }

    /**
     * Marks three regions of the tips resource: a prefix span before the private statement, then
     * clickable, colored spans on the private and service statements. The positions come from
     * indexOf on tips, so both statement strings are expected to appear in it.
     */
    private SpannableString getDefaultSpannableString() {
        String tips = getContext().getString(R.string.account_disclaimers_tips);
        SpannableString spannableString = new SpannableString(tips);
        String privateStatement = getContext().getString(R.string.account_disclaimers_statement_1);
        String userServiceStatement = getContext().getString(R.string.account_disclaimers_statement_2);
        ClickableSpan privateSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                // If the configuration has a first agreement entry with a listener, that listener
                // handles the private-statement click instead of the built-in page.
                if (mAgreementContent != null) {
                    List<AgreementContent.AgreementBean> agreeList = mAgreementContent.getAgreeList();
                    if (agreeList != null && agreeList.size() > 0) {
                        AgreementContent.AgreementBean bean = agreeList.get(0);
                        if (bean.getListener() != null) {
                            bean.getListener().onClickCallBack(bean);
                            return;
                        }
                    }
                }
                // Passing false selects the private URLs for the private statement's span.
                showDisclaimersDialog(getContext().getString(R.string.account_disclaimers_statement_1), mUIMode, false, null);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //设置是否有下划线
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan serviceSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                // Same rule as the private span, but for the second configured entry, so the list
                // needs at least two entries.
                if (mAgreementContent != null) {
                    List<AgreementContent.AgreementBean> agreeList = mAgreementContent.getAgreeList();
                    if (agreeList != null && agreeList.size() > 1) {
                        AgreementContent.AgreementBean bean = agreeList.get(1);
                        if (bean.getListener() != null) {
                            bean.getListener().onClickCallBack(bean);
                            return;
                        }
                    }
                }
                // Passing true selects the service-protocol URLs for the service statement.
                showDisclaimersDialog(getContext().getString(R.string.account_disclaimers_statement_2), mUIMode, true, null);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //设置是否有下划线
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan prefixSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                onDisclaimerPrefixClicked();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //设置是否有下划线
                ds.setUnderlineText(false);
            }
        };

        // The span stops one character before the private statement, leaving that character
        // unmarked. For example, if the statement starts at index 10, the prefix covers indices 0
        // through 8.
        spannableString.setSpan(prefixSpan, 0, tips.indexOf(privateStatement) - 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privateSpan, tips.indexOf(privateStatement), tips.indexOf(privateStatement) + privateStatement.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.
                        account__disclaimer_tip_color)),
                tips.indexOf(privateStatement), tips.indexOf(privateStatement) + privateStatement.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        spannableString.setSpan(serviceSpan, tips.indexOf(userServiceStatement), tips.indexOf(userServiceStatement) + userServiceStatement.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.
                        account__disclaimer_tip_color)),
                tips.indexOf(userServiceStatement), tips.indexOf(userServiceStatement) + userServiceStatement.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        return spannableString;
    }

    /**
     * Called when the prefix text is clicked; it does nothing here.
     */
    protected void onDisclaimerPrefixClicked() {
    }

    /**
     * Order matters here: the view must be built and set to the current mode before the presenter
     * is created from it and asked to show the dialog. Receivers are registered after setup, and
     * mInited is set so a later call from onCreate or init does nothing.
     */
    private void initInner() {
        if (!mInited) {
            //1.初始化本dialog的View,交给界面自己处理
            mAccountContractView.initDialogView();

            //2.初始化dialog界面
            mAccountContractView.switchIMode(mUIMode);
            mPresenter = new AccountPresenter(mAccountContractView);
            mPresenter.setSupportDrivingLock(mSupportDrivingLock);
            mPresenter.init(mSourcePkgName, isRenewalLogin, mTriggerSource, mExternalMap, mAccountService);

            mPresenter.showDialog();


            IntentFilter filter = new IntentFilter();
            filter.addAction("com.tencent.taes.SWITCH_UI_MODE");
            filter.addAction("com.tencent.taes.DISMISS_DIALOG");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mUiModeReceiver, filter);
            DrivingControlHelper.getInstance().registerDayNightModeChangedListener(this);
            mInited = true;

            // 监听行车弹窗的消息
            IntentFilter drivingDialogFilter = new IntentFilter("tencent.intent.action.DRIVING_CONTROL_BUTTON_CLICK");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mDrivingControlDialogReceiver, drivingDialogFilter);
        }
    }

    /**
     * Stores every setting that initInner reads, then runs it. It must be called before the
     * dialog's onCreate, because initInner dereferences mAccountContractView. triggerSource is
     * kept only as its enum constant name.
     */
    public void init(IAccountContractView accountContractView, TriggerSource triggerSource, String sourcePkgName,
                     boolean isRenewalLogin, UIMode UIMode, Map<String, Object> externalMap,
                     IAccountService accountService, AgreementContent agreementContent,
                     boolean supportDrivingLock, IDisclaimersDialogListener listener) {
        this.mUIMode = UIMode;
        this.mSourcePkgName = sourcePkgName;
        this.isRenewalLogin = isRenewalLogin;
        this.mTriggerSource = triggerSource.name();
        this.mExternalMap = externalMap;
        this.mAccountService = accountService;
        this.mAgreementContent = agreementContent;
        this.mDisclaimersDialogListener = listener;
        this.mAccountContractView = accountContractView;
        this.mSupportDrivingLock = supportDrivingLock;
        initInner();
    }

    private class UIModeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the UI-mode action is handled here.
            switch (action) {
                case "com.tencent.taes.SWITCH_UI_MODE":
                    // A missing extra defaults to night. An integer that matches neither day nor
                    // night leaves mUIMode unchanged, but the mode is still reapplied to the view.
                    int mode = intent.getIntExtra("ui_mode",
                            UIMode.night.ordinal());
                    if (mode == UIMode.night.ordinal()) {
                        mUIMode = UIMode.night;
                    } else if (mode == UIMode.day.ordinal()) {
                        mUIMode = UIMode.day;
                    }
                    if (mAccountContractView != null) {
                        mAccountContractView.switchIMode(mUIMode);
                    }
                    break;
            }
        }
    }

    @Override
    public void dismiss() {
        // 内部销毁
        if (mPresenter != null) {
            // The presenter is told whether to auto-finish before it is destroyed, then cleared so
            // a repeated dismiss skips this block.
            mPresenter.dismissDialog(isAutoFinish);
            mPresenter.destroy();
            mPresenter = null;
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mUiModeReceiver);

        //解注册行车弹窗的消息接收
        LocalBroadcastManager.getInstance(ContextHolder.getContext()).unregisterReceiver(mDrivingControlDialogReceiver);

        DrivingControlHelper.getInstance().unregisterDayNightModeChangedListener(this);
        // Errors from the framework dismiss are caught and printed, so the reset of mContext and
        // mInited below still runs.
        try {
            Log.d(TAG, "dismiss, mContext: " + mContext + " isShowing()=" + isShowing());
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mContext = null;
        // Clearing the flag lets initInner run again if the dialog is set up anew.
        mInited = false;
    }

    /**
     * Before setup the value is only stored for initInner; after setup it is also passed to the
     * live presenter.
     */
    public void setSupportDrivingLock(boolean supportDrivingLock) {
        mSupportDrivingLock = supportDrivingLock;
        if (mPresenter != null) {
            mPresenter.setSupportDrivingLock(supportDrivingLock);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Second setup path; does nothing if init has already run initInner.
        initInner();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press outside the root container dismisses the dialog without auto-finish and consumes
        // the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //判断触摸区域是不是在 登录的view上
            if (isShouldHide(mAccountContractView.getRootContainerView(), event)) {
                dismiss(false);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 判断点击区域是否在会话界面上，如果不是需要关掉本页面
     */
    private boolean isShouldHide(View v, MotionEvent event) {
        // Compares the touch with the view's bounds in window coordinates using strict
        // inequalities, so a touch exactly on an edge counts as outside. For example, a view at
        // (100, 200) sized 300 by 400 spans x 100 to 400 and y 200 to 600; a touch at (50, 300)
        // fails x > 100, so the method returns true. With no view it returns false.
        if (v != null) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }


    /**
     * Opens the page through the view, then notifies the disclaimers listener of the show even
     * when no view is set.
     */
    private void showDisclaimersDialog(String title, UIMode currentMode, boolean isServiceProtocol,
                                       AgreementContent.AgreementBean bean) {
        if (mAccountContractView != null) {
            mAccountContractView.showDisclaimersDialog(title, getDisclaimersUrl(currentMode, isServiceProtocol, bean));
        }
        notifyDisclaimerShow();
    }

    protected void notifyDisclaimerHide() {
        if (mDisclaimersDialogListener != null) {
            mDisclaimersDialogListener.onDismiss();
        }
    }

    protected void notifyDisclaimerShow() {
        if (mDisclaimersDialogListener != null) {
            mDisclaimersDialogListener.onShow();
        }
    }

    /**
     * Holds the night URL first and the day URL second. It is kept after each open so
     * getCurrentDisclaimerUrl can pick again for a mode without rebuilding the pair.
     */
    private Pair<String, String> mCurrentDisclaimerUrls;

    /**
     * Uses a configured entry's own URLs if there is one; otherwise it uses the built-in service
     * or private pair, depending on the flag.
     */
    protected String getDisclaimersUrl(UIMode currentMode, boolean isServiceProtocol, AgreementContent.AgreementBean bean) {
        if (bean != null) {
            mCurrentDisclaimerUrls = new Pair<>(bean.getUrlNight(), bean.getUrlDay());
        } else if (isServiceProtocol) {
            mCurrentDisclaimerUrls = new Pair<>("https://static.example/ua/v2/accservicenight.html", "https://static.example/ua/v2/accservice.html");
        } else {
            mCurrentDisclaimerUrls = new Pair<>("https://static.example/ua/v2/accprivatenight.html", "https://static.example/ua/v2/accprivate.html");
        }
        return getCurrentDisclaimerUrl(currentMode);
    }

    /**
     * Any mode other than night gets the day URL. getDisclaimersUrl must have run first, since the
     * pair starts out null.
     */
    protected String getCurrentDisclaimerUrl(UIMode currentMode) {
        if (currentMode == UIMode.night) {
            return mCurrentDisclaimerUrls.getFirst();
        } else {
            return mCurrentDisclaimerUrls.getSecond();
        }
    }


    @Override
    public void onDayMode() {
    }

    @Override
    public void onNightMode() {
    }

    public void dismissDialog() {
        dismiss(true);
    }

    /**
     * Records the flag so the dismiss() override can pass it to the presenter.
     */
    public void dismiss(boolean autoFinish) {
        this.isAutoFinish = autoFinish;
        dismiss();
    }

    private class DrivingControlDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dismisses only on an exit button action from the QR-code or long-text scene. Calling
            // equals on the literals means missing extras never match.
            String action = intent.getStringExtra("tencent.intent.extra.CLICK_BUTTON_ACTION");
            String sceneType = intent.getStringExtra("tencent.intent.extra.SCENE_TYPE");
            Log.d(TAG, "BroadcastReceiver: onReceive action = " + action
                    + ", sceneType = " + sceneType);
            if ("sceneTypeQRCode".equals(sceneType)
                    || "sceneTypeLongText".equals(sceneType)) {
                if ("exit".equals(action)) {
                    Log.d(TAG, "BroadcastReceiver: onReceive BUTTON_ACTION_EXIT, dismiss");
                    // Uses the plain dismiss, so the last stored isAutoFinish applies.
                    dismiss();
                }
            }
        }
    }

}
