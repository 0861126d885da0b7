/*
 * Base for the favorite and history list tabs: it adds an edit mode with select-all, a delete
 * confirmation dialog and a reaction to logout on top of FlowBaseListView. Subclasses must bind
 * editButton, the delete cards, selectAllArea, selectAllImage and the count texts before initWith
 * runs, because initWith attaches click listeners to them, stores the fragment as presenter and
 * then loads data through getListData. Entering or leaving edit mode swaps the visible widgets and
 * posts a BooleanHolder and two string events on the default EventBus. Deletion itself is left to
 * subclasses through onDeleteConfirmed.
 */
package com.tencent.wecarflow.newui.mediataglist.favoryandhistory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.content.ContentLauncher;
import com.tencent.wecarflow.eventbus.BooleanHolder;
import com.tencent.wecarflow.RouterPageStackHelper;
import com.tencent.wecarflow.newui.mediataglist.FlowBaseListView;
import com.tencent.wecarflow.newui.widget.FlowCommonDialog;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ToastUtils2;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FlowBaseHistoryView extends FlowBaseListView {
	/**
	 * Title shown by showDeleteDialog; it stays null until a subclass calls setDialogTitle.
	 */
	private String dialogTitle;
	protected FlowHistoryVM viewModel = new FlowHistoryVM();

	protected boolean editMode = false;
	/**
	 * Set in initWith; subclasses use it to choose between history and favorite loading and
	 * deletion.
	 */
	protected boolean historyMode = false;
	/**
	 * Maintained by subclasses from the current selection; while false, taps on deleteUseCard open
	 * no dialog.
	 */
	protected boolean hasSelection = false;

	protected FlowHistoryEditBtn editButton;
	protected ConstraintLayout editPage;
	protected CardView deleteCancelCard;
	protected CardView deleteUseCard;
	protected ConstraintLayout selectAllArea;
	protected ImageView selectAllImage;
	protected FlowTextView totalCountText;
	protected FlowTextView deleteCountText;
	protected ConstraintLayout editCancelView;

	public FlowBaseHistoryView(@NonNull Context context) {
		super(context);
	}

	public FlowBaseHistoryView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowBaseHistoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void release() {
		super.release();
		// Clears the view model when the tag page is destroyed, then unregisters this view from the
		// event bus so onUserEvent receives no more string events.
		viewModel.onCleared();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The edit cancel background is colored only once in bindEditCancelView, so a skin change must
	 * recolor it here; the null check covers views that never called bindEditCancelView.
	 */
	@Override
	public void onSkinChanged() {
		if (editCancelView != null) {
			editCancelView.setBackgroundColor(SkinResources.getColor(R.color.flow_fav_his_edit_cancel));
		}
	}

	/**
	 * Hides the edit button and total count and shows the select-all row and edit page, then posts
	 * BooleanHolder(true) followed by the close_mini_bar and enter_edit_mode strings; onUserEvent
	 * acts only on refresh_data, so these posts do not reload the list.
	 */
	public void enterEditMode() {
		editButton.setVisibility(View.GONE);
		totalCountText.setVisibility(View.GONE);
		selectAllArea.setVisibility(VISIBLE);
		editPage.setVisibility(VISIBLE);
		editMode = true;
		EventBus.getDefault().post(new BooleanHolder(editMode));
		EventBus.getDefault().post("close_mini_bar");
		EventBus.getDefault().post("enter_edit_mode");
	}

	/**
	 * Mirror of enterEditMode: restores the normal widgets and posts BooleanHolder(false),
	 * open_mini_bar and exit_edit_mode.
	 */
	public void exitEditMode() {
		editButton.setVisibility(VISIBLE);
		totalCountText.setVisibility(VISIBLE);
		selectAllArea.setVisibility(View.GONE);
		editPage.setVisibility(View.GONE);
		editMode = false;
		EventBus.getDefault().post(new BooleanHolder(editMode));
		EventBus.getDefault().post("open_mini_bar");
		EventBus.getDefault().post("exit_edit_mode");
	}

	/**
	 * The root view must contain flow_edit_cancel_view; the lookup result is used without a null
	 * check, so a layout lacking it throws here.
	 */
	protected void bindEditCancelView(View rootView) {
		editCancelView = rootView.findViewById(R.id.flow_edit_cancel_view);
		editCancelView.setBackgroundColor(SkinResources.getColor(R.color.flow_fav_his_edit_cancel));
	}

	/**
	 * Needs presenter, so it can only run after initWith. The page is closed only when the user is
	 * logged out, the activity exists, the fragment is attached and expireState is false; it then
	 * shows the logout toast, removes this page by tag and opens the recommend tab.
	 */
	public void observeLoginState() {
		viewModel.loginState.observe(presenter.getViewLifecycleOwner(), login -> {
			FragmentActivity activity = presenter.getActivity();
			if (!login && activity != null && !presenter.isDetached() && !viewModel.expireState.getValue()) {
				ToastUtils2.showToastRes(R.string.account_logout_tip);
				RouterPageStackHelper.removePageByTag(activity, presenter.getTag());
				ContentLauncher.launchPage(presenter.getContext(), "", "tab_recommend");
			}
		});
	}

	/**
	 * presenter and historyMode are assigned before anything else because the listeners, the
	 * delete dialog and getListData read them. Edit and cancel clicks are throttled by
	 * canClickNow, while the delete click is gated only by hasSelection.
	 */
	public void initWith(FlowBaseFragment fragment, boolean historyMode) {
		this.presenter = fragment;
		this.historyMode = historyMode;
		// 管理界面相关事件
		editButton.setOnClickListener(v -> {
			EventCollector.getInstance().onViewClickedBefore(v);
			if (FlowUIUtils.canClickNow()) {
				enterEditMode();
			}
			EventCollector.getInstance().onViewClicked(v);
		});
		deleteCancelCard.setOnClickListener(v -> {
			EventCollector.getInstance().onViewClickedBefore(v);
			if (FlowUIUtils.canClickNow()) {
				exitEditMode();
			}
			EventCollector.getInstance().onViewClicked(v);
		});
		deleteUseCard.setOnClickListener(v -> {
			EventCollector.getInstance().onViewClickedBefore(v);
			if (hasSelection) {
				showDeleteDialog();
			}
			EventCollector.getInstance().onViewClicked(v);
		});
		// 加载列表数据
		getListData();
	}

	/**
	 * The left button deletes and the right one only dismisses; a tap outside also dismisses.
	 * Without a presenter or an attached activity there is no FragmentManager, so nothing is
	 * shown.
	 */
	public void showDeleteDialog() {
		FlowCommonDialog.ConfigBuilder configBuilder = new FlowCommonDialog.ConfigBuilder();
		configBuilder.setTitle(dialogTitle)
				.setLeftText(getContext().getString(R.string.m_delete))
				.setRightText(getContext().getString(R.string.common_cancel))
				.setContent(getContext().getString(R.string.search_hint_content))
				.setCanceledOnTouchOutside(true)
				.setNeedResize(true)
				.setResizeWidth(600)
				.setContentGravity(Gravity.CENTER)
				.setContentTextColor(R.color.flow_common_white_60)
				.setTitleTextColor(R.color.flow_common_white_90)
				.setLeftBtnBgEnableColor(R.color.flow_taes_logout_button_bg)
				.setLeftTextEnableColor(R.color.flow_logout_button_text)
				.setRightBtnBgEnableColor(R.color.flow_common_white_20)
				.setRightTextEnableColor(R.color.flow_common_white_90)
				.setOnLeftButtonClickListener(new FlowCommonDialog.OnButtonClickListener() {
					@Override
					public void onButtonClick(DialogFragment dialogFragment) {
						// Deletion is started before the dialog is dismissed.
						onDeleteConfirmed();
						dialogFragment.dismiss();
					}
				})
				.setOnRightButtonClickListener(new FlowCommonDialog.OnButtonClickListener() {
					@Override
					public void onButtonClick(DialogFragment dialogFragment) {
						dialogFragment.dismiss();
					}
				});

		if (presenter != null && presenter.getActivity() != null) {
			FragmentManager fm = presenter.getActivity().getSupportFragmentManager();
			FlowCommonDialog dialog = new FlowCommonDialog(configBuilder.build());
			dialog.show(fm, "deleteDialog");
		}
	}

	/**
	 * Empty hook; subclasses override it to delete the current selection.
	 */
	public void onDeleteConfirmed() {
	}

	/**
	 * Runs on the main thread. refresh_data reloads only while the error view is gone, so an error
	 * screen stays until the user retries.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(String event) {
		switch (event) {
		case "refresh_data":
			if (errorView.getVisibility() == GONE) {
				getListData();
			}
			break;
		default:
			break;
		}
	}

	public void setDialogTitle(String content) {
		dialogTitle = content;
	}

	/**
	 * Changes only the select-all icon; the selection itself is held elsewhere.
	 */
	public void setSelectAll(boolean selected) {
		if (selected) {
			selectAllImage.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_check_selected));
		} else {
			selectAllImage.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_check_unselect));
		}
	}
}
