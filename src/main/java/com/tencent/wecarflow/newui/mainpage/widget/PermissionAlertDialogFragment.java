/*
 * Shows a modal explaining why the app needs storage (type 1) or location (type 2) access, with a
 * single button that acts on that permission. The type comes from the constructor and is saved in
 * and restored from the instance state, so a recreated dialog keeps its text. onCreateView
 * inflates the layout, and bindViews fills the texts for the type and sizes the window. Every key
 * event is consumed and outside touches do not cancel, so the dialog closes itself only through
 * its button.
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
import android.widget.ImageView;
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
import com.tencent.wecarflow.utils.PermissionHandler;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.Objects;

public class PermissionAlertDialogFragment extends ReportAndroidXDialogFragment implements
    DialogInterface.OnKeyListener, View.OnClickListener {

  private View rootView;
  /**
   * 1 selects storage and 2 selects location; any other value shows no top image and makes the
   * button only dismiss.
   */
  private int permissionType = 0;
  private String title;
  private String content;
  private FragmentActivity activity;

  /**
   * Used both when adding the dialog in showDialog and when looking it up in isShowing.
   */
  public static String TAG = "PermissionAlertDialog";

  public PermissionAlertDialogFragment() {

  }

  public PermissionAlertDialogFragment(int type) {
    permissionType = type;
  }

  private void bindViews() {
    TextView contentTv = rootView.findViewById(R.id.contentTv);
    ImageView top = null;
    // Only the image that matches the type is made visible.
    if (permissionType == 1) {
      title = getResources().getString(R.string.flow_permission_storage_title);
      content = getResources().getString(R.string.flow_permission_storage_content);
      top = rootView.findViewById(R.id.permissionSaveImage);
    } else if (permissionType == 2) {
      title = getResources().getString(R.string.flow_permission_location_title);
      content = getResources().getString(R.string.flow_permission_location_content);
      top = rootView.findViewById(R.id.permissionLocationImage);
    }

    if (top != null) {
      top.setVisibility(View.VISIBLE);
    }

    contentTv.setText(content);
    // LinkMovementMethod makes any link spans in the content string respond to taps.
    contentTv.setMovementMethod(LinkMovementMethod.getInstance());

    TextView titleTv = rootView.findViewById(R.id.titleTv);
    titleTv.setText(title);

    TextView rightTv = rootView.findViewById(R.id.btnTv);
    rightTv.setText(getResources().getString(R.string.flow_permission_request_btn));

    CardView rightBtnCv = rootView.findViewById(R.id.btnCv);
    rightBtnCv.setOnClickListener(this);

    // This runs inside onCreateView, where getDialog() already returns the dialog, so the
    // requireNonNull in adjustWindow holds.
    adjustWindow();
  }

  public static boolean isShowing(FragmentActivity activity) {
    if (activity == null) {
      return false;
    }

    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    PermissionAlertDialogFragment fragment = (PermissionAlertDialogFragment) fragmentManager
        .findFragmentByTag(TAG);

    // Returns true whenever a fragment with TAG is added to the activity's manager, whether or not
    // its dialog is visible yet.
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

    // The width is the screen width less 180, capped at 840, and the height is five sixths of the
    // screen; both then go through FlowUIUtils.scalePx. For example, a 1920x720 screen gives
    // min(1740, 840) = 840 by 600, while a 900-wide screen gives a width of 720.
    int alertWidth = Math.min(screenWidth - 180, 840);
    int alertHeight = (int) (screenHeight * 5.0F / 6.0F);
    layoutParams.gravity = Gravity.CENTER;
    layoutParams.width = FlowUIUtils.scalePx(alertWidth);
    layoutParams.height = FlowUIUtils.scalePx(alertHeight);
    window.setAttributes(layoutParams);
  }

  public void showDialog(FragmentManager fragmentManager) {
    try {
      // Removing this instance first lets show add it again under TAG. Any exception from the
      // transaction or from show is caught and only printed.
      fragmentManager.beginTransaction().remove(this).commit();
      super.show(fragmentManager, PermissionAlertDialogFragment.TAG);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View v) {
    // The report hooks bracket the handler, so both run for every click, whichever branch is
    // taken.
    EventCollector.getInstance().onViewClickedBefore(v);
    // Clicks act only when FlowUIUtils.canClickNow allows it; the dialog is dismissed before any
    // permission request, toast or settings launch.
    if (FlowUIUtils.canClickNow() && v == rootView.findViewById(R.id.btnCv)) {
      dismiss();

      if (permissionType == 2) {
        // Location is requested with code 1000 unless it was denied permanently; in that case only
        // a toast is shown.
        if (!PermissionHandler.isPermissionPermanentlyDenied(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
          PermissionHandler
              .requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
        } else {
          ToastUtils2.showToast(getResources().getString(R.string.flow_permission_location_deny_forever));
        }
      } else if (permissionType == 1) {
        // Storage asks for read and write together with request code 1; if a required permission
        // was denied permanently, the app settings page opens instead.
        if (!PermissionHandler.hasPermanentlyDeniedRequired(activity)) {
          PermissionHandler.requestPermissions(activity,
              new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
          PermissionHandler.openAppSettings(activity);
        }
      }
    }
    EventCollector.getInstance().onViewClicked(v);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Restored before super.onCreate, so a dialog recreated through the no-argument constructor
    // gets its type back.
    if (savedInstanceState != null) {
      this.permissionType = savedInstanceState.getInt("permissionType");
    }

    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BaseDialogStyle);
    // Captured here and used by onClick for the permission calls, which run after dismiss().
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
    // Together with onKey consuming every key, this leaves the button as the dialog's only way
    // out.
    dialog.setCanceledOnTouchOutside(false);
    // rootView must be set before bindViews, which looks up every view through it.
    rootView = inflater.inflate(R.layout.flow_permission_alert_dialog, container);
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
