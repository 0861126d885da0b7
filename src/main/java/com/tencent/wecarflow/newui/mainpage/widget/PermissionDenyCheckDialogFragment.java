/*
 * Shows a two-button modal about storage permission (type 1). The left button requests storage
 * again or opens app settings, and the right button dismisses the dialog and closes the app. The
 * type comes from the constructor and survives recreation through the instance state. onCreateView
 * inflates the layout and calls bindViews, which fills the texts, wires both buttons and sizes the
 * window. Every key event is consumed and outside touches do not cancel.
 */
package com.tencent.wecarflow.newui.mainpage.widget;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXDialogFragment;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.PermissionHandler;

import java.util.Objects;

public class PermissionDenyCheckDialogFragment extends ReportAndroidXDialogFragment implements
    DialogInterface.OnKeyListener, View.OnClickListener {

  private View rootView;
  /**
   * Only 1 gets texts and a left-button action; any other value shows an empty title and content,
   * and its left button only dismisses.
   */
  private int permissionType = 0;
  private FragmentActivity activity;

  public static String TAG = "PermissionDenyCheckDialog";

  public PermissionDenyCheckDialogFragment() {

  }

  public PermissionDenyCheckDialogFragment(int type) {
    permissionType = type;
  }

  private void bindViews() {
    TextView contentTv = rootView.findViewById(R.id.contentTv);
    // These start empty, so a type other than 1 shows blank texts.
    String title = "";
    String content = "";
    if (permissionType == 1) {
      title = getResources().getString(R.string.flow_permission_storage_deny_check_title);
      content = getResources().getString(R.string.flow_permission_storage_deny_check_content);
    }

    contentTv.setText(content);
    contentTv.setMovementMethod(LinkMovementMethod.getInstance());

    TextView titleTv = rootView.findViewById(R.id.titleTv);
    titleTv.setText(title);

    TextView leftTv = rootView.findViewById(R.id.leftBtnTv);
    leftTv.setText(getResources().getString(R.string.flow_permission_deny_check_again_btn));

    TextView rightTv = rootView.findViewById(R.id.rightBtnTv);
    rightTv.setText(getResources().getString(R.string.flow_permission_deny_check_quit_btn));

    CardView leftBtnCv = rootView.findViewById(R.id.leftBtnCv);
    leftBtnCv.setOnClickListener(this);

    CardView rightBtnCv = rootView.findViewById(R.id.rightBtnCv);
    rightBtnCv.setOnClickListener(this);

    adjustWindow();
  }

  /**
   * Returns true whenever a fragment with TAG is added to the activity's manager, whether or not
   * its dialog is visible yet.
   */
  public static boolean isShowing(FragmentActivity activity) {
    if (activity == null) {
      return false;
    }

    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    PermissionDenyCheckDialogFragment fragment = (PermissionDenyCheckDialogFragment) fragmentManager
        .findFragmentByTag(TAG);

    return fragment != null;
  }

  private void adjustWindow() {
    Window window = Objects.requireNonNull(getDialog()).getWindow();
    window.setBackgroundDrawableResource(R.color.transparent);
    View decorView = window.getDecorView();
    decorView.setPadding(0, 0, 0, 0);

    WindowManager.LayoutParams layoutParams = window.getAttributes();
    int screenHeight = ScreenUtils2.getScreenHeight();
    int screenWidth = ScreenUtils2.getScreenWidth();

    // Capped at 600 rather than 840. A 1920-wide screen gets min(1740, 600) = 600 and a 700-wide
    // screen gets 520; the height is five sixths of the screen, and both pass through
    // FlowUIUtils.scalePx.
    int alertWidth = Math.min(screenWidth - 180, 600);
    int alertHeight = (int) (screenHeight * 5.0F / 6.0F);
    layoutParams.gravity = Gravity.CENTER;
    layoutParams.width = FlowUIUtils.scalePx(alertWidth);
    layoutParams.height = FlowUIUtils.scalePx(alertHeight);
    window.setAttributes(layoutParams);
  }

  public void showDialog(FragmentManager fragmentManager) {
    try {
      // Removing this instance first lets show add it again under TAG; any exception is caught and
      // only printed.
      fragmentManager.beginTransaction().remove(this).commit();
      super.show(fragmentManager, PermissionDenyCheckDialogFragment.TAG);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View v) {
    // The report hooks bracket the handler, so both run for every click, whichever branch is
    // taken.
    EventCollector.getInstance().onViewClickedBefore(v);
    // No canClickNow check here, so every tap on either button acts.
    if (v == rootView.findViewById(R.id.leftBtnCv)) {
      dismiss();

      if (permissionType == 1) {
        // Same retry as the alert dialog: request read and write with code 1, or open settings if
        // a required permission was denied permanently.
        if (!PermissionHandler.hasPermanentlyDeniedRequired(activity)) {
          PermissionHandler.requestPermissions(activity,
              new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
          PermissionHandler.openAppSettings(activity);
        }
      }
    } else if (v == rootView.findViewById(R.id.rightBtnCv)) {
      dismiss();

      // The dialog is dismissed first, then control passes to ActivityUtils.closeApp.
      ActivityUtils.closeApp();
    }
    EventCollector.getInstance().onViewClicked(v);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Restored before super.onCreate, so a dialog recreated through the no-argument constructor
      // gets its type back.
      this.permissionType = savedInstanceState.getInt("permissionType");
    }

    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BaseDialogStyle);
    // Captured here because onClick uses it for the permission calls after dismiss().
    activity = getActivity();
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    Dialog dialog = getDialog();
    if (dialog.getWindow() != null) {
      dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // With onKey consuming every key, the two buttons are the only way out of the dialog.
    dialog.setCanceledOnTouchOutside(false);
    // rootView must be set before bindViews, which looks up every view through it.
    rootView = inflater.inflate(R.layout.flow_permission_check_again_dialog, container);
    bindViews();

    dialog.setOnKeyListener(this);
    View view = rootView;
    AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
    return view;
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    // Consumes every key, including back, so no key reaches the dialog's default handling.
    return true;
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stored as a boxed Integer; onCreate reads it back with getInt.
    outState.putSerializable("permissionType", permissionType);
  }
}
