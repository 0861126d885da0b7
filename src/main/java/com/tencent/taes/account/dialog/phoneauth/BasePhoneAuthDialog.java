/*
 * Builds a phone-auth dialog around a presenter: the caller passes the view, UI mode, trigger
 * source, agreement content and toast callback through init, and a PhoneAuthPresenter is created
 * once from them by whichever of init or onCreate first finds mInited false. dismiss calls
 * onDialogDestroy, drops the presenter and resets mInited, so a later init or onCreate builds a
 * fresh one. The dialog also builds the disclaimer text, whose clickable spans go either to a
 * caller listener or to the view's disclaimer page. It forwards touch-downs outside the view's
 * root container to the presenter.
 */
package com.tencent.taes.account.dialog.phoneauth;

import android.app.Activity;
import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.tencent.taes.Log;
import com.tencent.taes.account.dialog.base.BaseDialog;
import com.tencent.taes.framework.R;
import com.tencent.taes.network.TaaHttpRequest;
import com.tencent.taes.remote.api.account.bean.AgreementContent;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.listener.IShowToastCallBack;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

@Keep
public class BasePhoneAuthDialog extends BaseDialog {

    private static final String TAG = "BasePhoneAuthDialog";

    protected UIMode mUIMode;
    protected IShowToastCallBack mShowToastCallback;
    protected PhoneAuthContract.IPresenter mPresenter;
    /**
     * Kept so dismiss can tell whether the owning Activity is finishing.
     */
    private final Context mContext;
    private AgreementContent mAgreementContent;
    private String mSourcePkgName;
    private String mTriggerSource;
    private Map<String, Object> mExternalMap;
    /**
     * Guards initInner so one presenter is built per show cycle; dismiss clears it.
     */
    private boolean mInited;
    private boolean mDefineContentEnable = false;
    /**
     * Cached so a presenter created later still receives the setting.
     */
    private boolean mSupportDrivingLock;
    private PhoneAuthContract.IView mView;

    public BasePhoneAuthDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    public void dismiss() {

        // The presenter is destroyed and dropped first, even when the dialog is not showing.
        if (mPresenter != null) {
            mPresenter.onDialogDestroy();
            mPresenter = null;
        }

        try {
            Log.d(TAG, "dismiss, mContext: " + mContext + " isShowing()=" + isShowing());
            if (isShowing()) {
                // When the host Activity is finishing, super.dismiss is skipped; any exception
                // from dismissing is swallowed, and mInited is still reset.
                if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                    Log.d(TAG, "dismiss activity finishing, do nothing");
                } else {
                    Log.d(TAG, "dismiss");
                    super.dismiss();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mInited = false;
    }

    @Override
    public void cancel() {
        if (mPresenter != null){
            // Dialog.cancel goes on to call dismiss, so the presenter first receives
            // onDismissCallFromExternal and then onDialogDestroy through the overridden dismiss.
            mPresenter.onDismissCallFromExternal();
        }
        super.cancel();
    }

    public void dismissFromExternal() {
        // Requires a live presenter, so this works only after init or onCreate and before dismiss.
        mPresenter.onDismissCallFromExternal();
    }

    private void initInner() {
        if (!mInited) {
            // mView must already be set by init, so init has to be called before the dialog is
            // shown.
            mView.initDialogView();

            mPresenter = new PhoneAuthPresenter(getContext(),
                    mView, mUIMode, mSourcePkgName, mTriggerSource, mExternalMap);
            mPresenter.setSupportDrivingLock(mSupportDrivingLock);
            mPresenter.onDialogCreate();
            mInited = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // image loader
        Glide.get(getContext())
                .getRegistry()
                .replace(GlideUrl.class, InputStream.class,
                        new OkHttpUrlLoader.Factory(TaaHttpRequest.getSimpleClient()));

        initInner();
    }

    /**
     * The configured path can return null when no agreement content text is set.
     */
    protected SpannableString getDisclaimerSpannableString() {
        if (mDefineContentEnable) {
            return getConfigSpannableString();
        }
        return getDefaultSpannableString();
    }

    /**
     * 默认样式
     *
     */
    private SpannableString getDefaultSpannableString() {
        // Both statement strings must occur in tips, because their spans are placed with indexOf
        // and a missing string gives a start of -1.
        String tips = getContext().getString(R.string.account_disclaimers_tips);
        SpannableString ss = new SpannableString(tips);
//免责声明
        String statement1 = getContext().getString(R.string.account_disclaimers_statement_1);
        ClickableSpan statement1Span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The first agreement entry backs the first statement; without a listener, the
                // built-in privacy statement page opens.
                if (mAgreementContent != null) {
                    List<AgreementContent.AgreementBean> agreementBeans = mAgreementContent.getAgreeList();
                    if (agreementBeans != null && agreementBeans.size() > 0) {
                        AgreementContent.AgreementBean agreementBean = agreementBeans.get(0);
                        if (agreementBean.getListener() != null) {
                            agreementBean.getListener().onClickCallBack(agreementBean);
                        } else {
                            // false selects the built-in privacy page URL.
                            showDisclaimersDialog(getContext().getString(R.string.account_disclaimers_statement_1), mUIMode, false, null);
                        }
                    } else {
                        showDisclaimersDialog(getContext().getString(R.string.account_disclaimers_statement_1), mUIMode, false, null);
                    }
                } else {
                    showDisclaimersDialog(getContext().getString(R.string.account_disclaimers_statement_1), mUIMode, false, null);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour from the span below but draws no underline.
                ds.setUnderlineText(false);
            }
        };
        String statement2 = getContext().getString(R.string.account_disclaimers_statement_2);
        ClickableSpan statement2Span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (mAgreementContent != null) {
                    List<AgreementContent.AgreementBean> agreementBeans = mAgreementContent.getAgreeList();
                    // The second statement needs at least two entries, otherwise the built-in
                    // service statement page opens.
                    if (agreementBeans != null && agreementBeans.size() > 1) {
                        AgreementContent.AgreementBean agreementBean = agreementBeans.get(1);
                        if (agreementBean.getListener() != null) {
                            agreementBean.getListener().onClickCallBack(agreementBean);
                        } else {
                            // true selects the built-in service page URL.
                            showDisclaimersDialog(getContext().getString(R.string.account_disclaimers_statement_2), mUIMode, true, null);
                        }
                    } else {
                        showDisclaimersDialog(getContext().getString(R.string.account_disclaimers_statement_2), mUIMode, true, null);
                    }
                } else {
                    showDisclaimersDialog(getContext().getString(R.string.account_disclaimers_statement_2), mUIMode, true, null);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // Only the first occurrence gets the span: if tips is "Read A and B" and statement1 is
        // "A", indexOf gives 5 and the span covers [5, 6).
        int statement1End = tips.indexOf(statement1) + statement1.length();
        ss.setSpan(statement1Span, tips.indexOf(statement1), statement1End, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.account__disclaimer_tip_color)), tips.indexOf(statement1), statement1End, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        int statement2End = tips.indexOf(statement2) + statement2.length();
        ss.setSpan(statement2Span, tips.indexOf(statement2), statement2End, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.account__disclaimer_tip_color)), tips.indexOf(statement2), statement2End, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * 返回自定义的文本描述内容，包括点击事件回调
     *
     */
    private SpannableString getConfigSpannableString() {
        // Empty or missing content returns null rather than falling back to the default text.
        if (mAgreementContent != null && !TextUtils.isEmpty(mAgreementContent.getContent())) {
            String contentStr = mAgreementContent.getContent();
            SpannableString ss = new SpannableString(contentStr);
            List<AgreementContent.AgreementBean> agreeList = mAgreementContent.getAgreeList();
            // The agree list is iterated without a null check, and each bean's name must occur in
            // the content, or indexOf yields -1.
            for (final AgreementContent.AgreementBean bean : agreeList) {
                final String name = bean.getName();
                final AgreementContent.AgreementBean.Listener agreeListener = bean.getListener();
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (agreeListener != null) {
                            agreeListener.onClickCallBack(bean);
                        } else {
                            // A bean without a listener opens its own day or night URL; the true
                            // flag is ignored once a bean is passed.
                            showDisclaimersDialog(name, mUIMode, true, bean);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                };
                int index = contentStr.indexOf(name) + name.length();
                ss.setSpan(clickableSpan, contentStr.indexOf(name), index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.account__disclaimer_tip_color)), contentStr.indexOf(name), index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return ss;
        }
        return null;
    }

    private String getDisclaimersUrl(UIMode uiMode, boolean isServiceStatement, AgreementContent.AgreementBean agreementBean) {
        if (agreementBean != null) {
            // Any mode other than night gets the day URL, both for beans and for the built-in
            // pages.
            return uiMode == UIMode.night ? agreementBean.getUrlNight() : agreementBean.getUrlDay();
        } else {
            if (isServiceStatement) {
                return (uiMode == UIMode.night ? "https://docs.example/ua/v2/accservicenight.html" : "https://docs.example/ua/v2/accservice.html");
            } else {
                return (uiMode == UIMode.night ? "https://docs.example/ua/v2/accprivatenight.html" : "https://docs.example/ua/v2/accprivate.html");
            }
        }
    }


    private void showDisclaimersDialog(String title, UIMode uiMode, boolean isServiceStatement, AgreementContent.AgreementBean agreementBean) {
        // Without a view the click does nothing.
        if (mView != null) {
            mView.showDisclaimersDialog(title, getDisclaimersUrl(uiMode, isServiceStatement, agreementBean));
        }
    }

    /**
     * Uses strict bounds, so a touch exactly on an edge counts as outside: with the container at
     * (100, 200) and size 300x150, inside means x in (100, 400) and y in (200, 350), so x = 100 is
     * outside. A null container never counts as outside.
     */
    private boolean isOutside(View container, MotionEvent event) {
        if (container != null) {
            int[] location = {0, 0};
            container.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + container.getHeight();
            int right = left + container.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Only ACTION_DOWN is checked, and mView and mPresenter must be set; an outside touch-down
        // is consumed and goes to the presenter instead of Dialog's default handling.
        if(event.getAction()== MotionEvent.ACTION_DOWN && isOutside(mView.getRootContainerView(), event)){

            mPresenter.onTouchOutside();
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setSupportDrivingLock(boolean mSupportDrivingLock) {
        this.mSupportDrivingLock = mSupportDrivingLock;
        // Also forwarded to an existing presenter so the change takes effect at once.
        if (mPresenter != null){
            mPresenter.setSupportDrivingLock(mSupportDrivingLock);
        }
    }

    public void init(TriggerSource triggerSource, String flag, UIMode uiMode
            , Map<String, Object> externalMap, IShowToastCallBack mShowToastCallback, AgreementContent mAgreementContent, PhoneAuthContract.IView view) {
        this.mUIMode = uiMode;
        this.mSourcePkgName = mContext.getPackageName();
        // With trigger source X and flag "abc" the result is "X-abc"; an empty flag gives "X".
        this.mTriggerSource = TextUtils.isEmpty(flag) ? triggerSource.name() : triggerSource.name() + "-" + flag;
        this.mExternalMap = externalMap;
        this.mShowToastCallback = mShowToastCallback;
        this.mAgreementContent = mAgreementContent;
        this.mView = view;
        // If a presenter already exists, the new values are stored but only used after dismiss
        // resets mInited.
        initInner();
    }

    protected String getQrCodeImageLoadFailedMsg(){
        return "图片资源加载失败,服务器或者网络问题";
    }
}
