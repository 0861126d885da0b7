/*
 * Builds its whole layout in code in onCreate: a vertical, centred column holding the tip text, a
 * check box and two buttons, stored as mRootView and set as the content view. Every control
 * forwards to the optional OnButtonClickListener, passing the dialog's scene type and a constant
 * that names the control. onThemeUpdate then reads the scene's tip text and colours from the
 * ConfigManager and falls back to a built-in string and fixed colours. It can be called again at
 * any later point.
 */
package com.tencent.drivingrestriction.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.drivingrestriction.DrivingRestrictionConstant;
import com.tencent.drivingrestriction.utils.ConfigManager;
import com.tencent.wecarflow.R;

/**
 * The dialog shown over a scene that is restricted while driving: a tip, a "don't show again"
 * check box and the dismiss / exit buttons. Texts and colours come from the scene's config
 * when it sets them.
 */
public class DrivingRestrictionDialog extends BaseDialog {

    public interface OnButtonClickListener {
        void onBtnClick(String sceneType, String action);

        void onCheckBoxCheckedChanged(String sceneType, String checkBoxType, boolean isChecked);
    }

    private final String mSceneType;
    private final ConfigManager mConfigManager;
    /**
     * Not final and read at click time, so it may be set or replaced after the dialog is shown; a
     * click with no listener set does nothing.
     */
    private OnButtonClickListener mListener;
    private TextView mTipView;

    public DrivingRestrictionDialog(Activity activity, String sceneType, ConfigManager configManager) {
        super(activity);
        mSceneType = sceneType;
        mConfigManager = configManager;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);

        mTipView = new TextView(getContext());
        mTipView.setGravity(Gravity.CENTER);
        root.addView(mTipView);

        CheckBox never = new CheckBox(getContext());
        never.setText(R.string.driving_restriction_never);
        // Reports both checking and unchecking, passing the checked flag through unchanged.
        never.setOnCheckedChangeListener((v, checked) -> {
            if (mListener != null) {
                mListener.onCheckBoxCheckedChanged(mSceneType, DrivingRestrictionConstant.CHECK_BOX_TYPE_NEVER, checked);
            }
        });
        root.addView(never);

        // The two buttons share one listener path and differ only in their text and action
        // constant.
        root.addView(button(R.string.driving_restriction_dismiss, DrivingRestrictionConstant.BUTTON_ACTION_DISMISS));
        root.addView(button(R.string.driving_restriction_exit, DrivingRestrictionConstant.BUTTON_ACTION_EXIT));

        // mRootView is set before onThemeUpdate runs so that its null guard passes; before
        // onCreate, that guard turns onThemeUpdate into a no-op.
        mRootView = root;
        setContentView(root);
        onThemeUpdate();
    }

    private Button button(int textRes, String action) {
        Button button = new Button(getContext());
        button.setText(textRes);
        button.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onBtnClick(mSceneType, action);
            }
        });
        return button;
    }

    /**
     * Applies the scene's configured tip text and colours again, e.g. after a skin change.
     */
    public void onThemeUpdate() {
        if (mRootView == null) {
            return;
        }
        String tip = null;
        int background = ConfigManager.COLOR_NULL;
        int textColor = ConfigManager.COLOR_NULL;
        // Without a ConfigManager every value stays at its null marker, and the defaults below
        // apply.
        if (mConfigManager != null) {
            // Runs before the three reads, so they take their values for this dialog's scene.
            mConfigManager.updateCurrentSceneJsonObject(mSceneType);
            tip = mConfigManager.getConfigString("tipText");
            background = mConfigManager.getConfigColor("backgroundColor");
            textColor = mConfigManager.getConfigColor("textColor");
        }
        // A missing or empty tipText falls back to the built-in string resource.
        if (TextUtils.isEmpty(tip)) {
            mTipView.setText(R.string.driving_restriction_tip);
        } else {
            mTipView.setText(tip);
        }
        // Each fixed default is used only when the config returns COLOR_NULL for that key.
        mRootView.setBackgroundColor(background != ConfigManager.COLOR_NULL ? background : 0xE6000000);
        mTipView.setTextColor(textColor != ConfigManager.COLOR_NULL ? textColor : 0xFFFFFFFF);
        // The window's own background is made fully transparent, so the root view's colour is the
        // only fill. getWindow can return null, hence the check.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }
}
