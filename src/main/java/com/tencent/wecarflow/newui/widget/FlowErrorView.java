/*
 * Error placeholder that inflates an image, a message and a button, then picks their content and
 * which of them show from a page key and an error code. Callers go through showErrorInFragment or
 * setErrorStatus, which read the code off the biz exception and call showError. showError runs
 * applyErrorCode to fill the four shared fields, then maps uiType to view visibility and binds the
 * resources. The fields persist between calls, and several branches leave imageRes or
 * buttonTextRes untouched, so those keep the value from the previous call or the initial one.
 * Click listeners are routed to the button, not to this view.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.DeviceUtils;

public class FlowErrorView extends ConstraintLayout {

    private ImageView imageView;

    private FlowTextView textView;

    private View buttonView;

    private FlowTextView buttonTextView;

    @StringRes
    private int messageRes = R.string.get_failed;

    @StringRes
    private int buttonTextRes = R.string.retry;

    @DrawableRes
    private int imageRes = R.mipmap.flow_err_common;

    /**
     * Null until the first applyErrorCode; every branch there assigns it, so showError never
     * switches on null.
     */
    private UIType uiType;

    public FlowErrorView(@NonNull Context context) {
        super(context);

        initViews(context);
    }

    public FlowErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public FlowErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates with this view as the parent, so the layout's children attach here and the id
        // lookups below depend on that layout.
        LayoutInflater.from(context).inflate(R.layout.flow_error_view, this);
        imageView = findViewById(R.id.error_image);
        textView = findViewById(R.id.error_text);
        buttonView = findViewById(R.id.error_button);
        buttonTextView = findViewById(R.id.error_button_text);
    }

    /**
     * 根据页面和错误码选择提示文案、图片和布局
     * @param useDefault 为 true 时，详情页中非“无内容”的错误改用文字加按钮的布局
     */
    private void applyErrorCode(String page, int code, boolean useDefault) {
        // A switch on a null String throws, so a missing page key falls back to the empty string,
        // which matches no case and takes each default branch.
        if (page == null) {
            page = "";
        }
        // Only the no-content codes set this; every other code lets
        // applyDefaultForUnhandledErrorCode override the layout chosen below.
        boolean handled = false;
        switch (code) {
            case 2:
            case 32001:
            case 20003:
            case 20010:
            case 20011:
            case 20012:
                // 无内容
                handled = true;
                // Detail pages show the no-content message as text only; imageRes is left as it
                // was because the image is hidden.
                switch (page) {
                    case "qflow_detail_toplist":
                    case "qflow_detail_hifi":
                    case "qflow_detail_rec":
                    case "qflow_detail_album":
                    case "qflow_detail_funrec":
                    case "qflow_detail_songlist":
                    case "qflow_detail_singer":
                    case "qflow_detail_mixed_flow":
                    case "qflow_detail_mixed_mttt":
                    case "qflow_detail_mixed_ppdt":
                    case "qflow_detail_newsongtracklist":
                    case "qflow_detail_radiolist":
                    case "qflow_detail_first_page_music":
                        messageRes = R.string.no_content;
                        uiType = UIType.TEXT;
                        break;
                    case "qflow_searchresult":
                    case "qflow_search":
                        messageRes = R.string.search_no_content;
                        imageRes = R.mipmap.flow_err_empty_search;
                        uiType = UIType.IMAGE_TEXT_V;
                        break;
                    case "history_podcast_page":
                        messageRes = R.string.podcast_history_no_content;
                        imageRes = R.mipmap.flow_err_common;
                        uiType = UIType.IMAGE_TEXT_V;
                        break;
                    case "like_podcast_page":
                        messageRes = R.string.podcast_like_no_content;
                        imageRes = R.mipmap.flow_err_common;
                        uiType = UIType.IMAGE_TEXT_V;
                        break;
                    default:
                        messageRes = R.string.no_content;
                        imageRes = R.mipmap.flow_err_common;
                        uiType = UIType.IMAGE_TEXT_V;
                        break;
                }
                break;
            case 14001:
            case 14002:
            case 20004:
            case 11003:
            case 11004:
            case 11005:
            case 11006:
            case 11007:
            case 11008:
            case 11009:
            case 11010:
                // 账号未绑定，视频页面使用视频相关的文案
                switch (page) {
                    case "qflow_video_list_selected":
                    case "qflow_video_tag":
                    case "qflow_videomain":
                    case "qflow_video_list_tag":
                    case "qflow_video_mv":
                        messageRes = R.string.video_account_not_bind;
                        imageRes = R.mipmap.flow_err_auth;
                        buttonTextRes = R.string.video_bind;
                        uiType = UIType.IMAGE_TEXT_BUTTON_V;
                        break;
                    default:
                        messageRes = R.string.account_not_bind;
                        imageRes = R.mipmap.flow_err_auth;
                        buttonTextRes = R.string.bind;
                        uiType = UIType.IMAGE_TEXT_BUTTON_V;
                        break;
                }
                break;
            case 23000:
                messageRes = R.string.videoIndividuationHint;
                buttonTextRes = R.string.open;
                imageRes = R.mipmap.flow_err_auth;
                uiType = UIType.IMAGE_TEXT_BUTTON_V;
                break;
            case 21000:
                messageRes = R.string.auth_location_failed;
                buttonTextRes = R.string.auth;
                imageRes = R.mipmap.flow_err_auth;
                uiType = UIType.IMAGE_TEXT_BUTTON_V;
                break;
            case 31000:
            case 31001:
            case 31002:
            case 31003:
            case 31004:
            case 31005:
            case 31006:
                messageRes = R.string.web_load_fail;
                imageRes = R.mipmap.flow_err_net;
                buttonTextRes = R.string.retry;
                uiType = UIType.IMAGE_TEXT_BUTTON_V;
                break;
            // Any code not listed gets the generic failure image, text and retry button.
            default:
                messageRes = R.string.get_failed;
                buttonTextRes = R.string.retry;
                imageRes = R.mipmap.flow_err_net;
                uiType = UIType.IMAGE_TEXT_BUTTON_V;
                break;
        }

        // Example: code 14001 on qflow_detail_album first picks the account-not-bound texts and
        // the image layout, then is switched here to a text-plus-button layout that hides the
        // image.
        if (useDefault && !handled) {
            applyDefaultForUnhandledErrorCode(page);
        }
    }

    private void applyDefaultForUnhandledErrorCode(String page) {
        switch (page) {
            case "qflow_detail_toplist":
            case "qflow_detail_hifi":
            case "qflow_detail_rec":
            case "qflow_detail_album":
            case "qflow_detail_funrec":
            case "qflow_detail_songlist":
            case "qflow_detail_singer":
            case "qflow_detail_mixed_flow":
            case "qflow_detail_mixed_mttt":
            case "qflow_detail_mixed_ppdt":
            // Only this list has qflow_detail_booklist; in the no-content branch that page falls
            // to the default image-and-text layout.
            case "qflow_detail_booklist":
            case "qflow_detail_newsongtracklist":
            case "qflow_detail_radiolist":
            case "qflow_detail_first_page_music":
                if (useVerticalButton()) {
                    uiType = UIType.TEXT_BUTTON_V;
                } else {
                    uiType = UIType.TEXT_BUTTON_H;
                }
                break;
            // Other pages keep the layout applyErrorCode chose.
            default:
                break;
        }
    }

    private boolean useVerticalButton() {
        // Vertical only when the screen type reported by DeviceUtils equals 3; any other type gets
        // the horizontal variant.
        boolean isLargeDevice = DeviceUtils.getScreenType() == 3;
        return isLargeDevice;
    }

    private void showError(String page, int code) {
        setVisibility(View.VISIBLE);
        applyErrorCodeDefault(page, code);
        switch (uiType) {
            case IMAGE_TEXT_V:
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                buttonView.setVisibility(View.GONE);
                break;
            case TEXT:
                imageView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                buttonView.setVisibility(View.GONE);
                break;
            case TEXT_BUTTON_V:
            // Both orientations show the same views here; nothing in this method tells them apart.
            case TEXT_BUTTON_H:
                imageView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                buttonView.setVisibility(View.VISIBLE);
                break;
            case IMAGE_TEXT_BUTTON_V:
            default:
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                buttonView.setVisibility(View.VISIBLE);
                break;
        }

        // Hidden views still receive their resource, so buttonTextRes and imageRes must always
        // hold valid ids, which the field initialisers provide before the first call.
        this.textView.setText(messageRes);
        this.buttonTextView.setText(buttonTextRes);
        this.imageView.setImageResource(imageRes);
    }

    private void showBizError(String page, FlowBizErrorException exception) {
        // The internal code drives the whole mapping; page only selects the variant for that code.
        int errorCode = exception.getErrorMessage().getCodeInternal();
        showError(page, errorCode);
    }

    /**
     * Hides the fragment's loading state, shows the error view, wires the retry listener to its
     * button and reads the page key from the fragment's "page" argument. With no fragment or no
     * arguments the page stays empty; Bundle.getString returns null for a missing key, which
     * applyErrorCode turns into the empty string. Both cases end in the default branches.
     */
    public static void showErrorInFragment(FlowBaseFragment fragment,
            FlowErrorView errorView,
            FlowBizErrorException exception, View.OnClickListener onDebouncingClickListener) {
        if (fragment != null) {
            fragment.hideLoading();
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            // Goes through the override below, so the listener lands on the button.
            errorView.setOnClickListener(onDebouncingClickListener);
            String page = "";
            if (fragment != null) {
                Bundle args = fragment.getArguments();
                if (args != null) {
                    page = args.getString("page");
                }
            }

            errorView.showBizError(page, exception);
        }
    }

    public void setErrorStatus(FlowBizErrorException exception) {
        // "common" matches no page case, so every code takes its default branch.
        showBizError("common", exception);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        buttonView.setOnClickListener(l);
    }

    void applyErrorCodeDefault(String page, int errorCode) {
        // Always passes true, so detail pages get the text-button override for any code outside
        // the no-content group.
        applyErrorCode(page, errorCode, true);
    }

    /**
     * Layouts showError can apply; each one maps to a fixed visibility of image, text and button.
     */
    private enum UIType {
        /**
         * 竖向：
         * 图标
         * 文字说明
         * 按钮
         */
        IMAGE_TEXT_BUTTON_V,

        /**
         * 竖向：
         * 图标
         * 文字说明
         */
        IMAGE_TEXT_V,

        /**
         * 文字说明
         */
        TEXT,

        /**
         * 横向：
         * 文字说明
         * 按钮
         */
        TEXT_BUTTON_H,

        /**
         * 竖向：
         * 文字说明
         * 按钮
         */
        TEXT_BUTTON_V,
    }
}
