/*
 * Builds, wires and shows the player page's full-screen dialogs for playback speed, audio quality
 * and singer choice, and applies the user's pick. Each show method follows the same order: inflate
 * a layout, make the dimmed backdrop and close button dismiss, make the panel swallow its own
 * taps, highlight the current value, size the panel, stretch the window to the whole screen,
 * attach the caller's dismiss listener and show. Quality taps go through onQualitySelected, which
 * tells the caller's QualityListener and then stores the choice via QualityUtils and
 * QualityManager. Only the quality dialog is kept in the shared static field, so dismissDialog can
 * close that one from outside. The singer dialog lays singers out in a three-column grid whose
 * gaps come from GridSpacingDecoration.
 */
package com.tencent.wecarflow.newui.player;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.adapt.ImmersiveDialog;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.manager.QualityManager;
import com.tencent.wecarflow.newui.widget.FlowRecyclerView;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.quality.QualityUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.util.ArrayList;
import java.util.List;

/**
 * Flow播放页弹框管理
 * 目前接管了倍速、音质、歌手选择
 */
public class FlowPlayerDlgManager {
    /**
     * Last quality dialog created by showQualityDialog, shared across all callers because it is
     * static. It is cleared only by dismissDialog, so a dialog closed by its own buttons stays
     * referenced here until the next showQualityDialog replaces it.
     */
    private static ImmersiveDialog currentDialog = null;

    /**
     * Closes the tracked quality dialog only if it is still on screen, then drops the reference;
     * otherwise this does nothing, including when no dialog was ever shown.
     */
    public static void dismissDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    // 接收音质选择事件的接口
    public interface QualityListener {
        // 用户选中了音质
        void onQualityChosen(int quality);
        // 音质被拒绝
        void onQualityRejected(int quality);
    }

    /**
     * 用户选定了某个音质之后的处理，QualityManager保存并通知音质变化
     * @param quality 目标音质
     * @param fragmentParent 上层fragment
     * @param  listener 音质变化监听，在选中和被拒绝时回调
     */
    public static void onQualitySelected(int quality, Fragment fragmentParent, QualityListener listener) {
        // Code 4 is the auto ("smart") quality, as the dialog's click listener maps the auto row
        // to 4; the other codes are fixed qualities.
        LogUtils.info("FlowPlayerDlgManager", "qualitySelected quality: " + quality);
        // 收到用户点选的事件，通知给调用方
        if (listener != null) listener.onQualityChosen(quality);

        // Read before anything is changed, so both the early exits and the toast decision below
        // compare against the state the user saw.
        boolean isCurAuto = QualityManager.getInstance().isAutoQualityEnabled();
        // 当前已经是智能，且想要选中智能。idle状态，静默即可
        if (quality == 4 && isCurAuto) {
            // The listener has already been told of the choice at this point, so onQualityChosen
            // fires even when nothing changes.
            return;
        }
        // 选中智能，直接存储记忆
        if (quality == 4) {
            // Switching to auto needs no fragment and no change check, and it always shows the
            // success toast.
            QualityUtils.enableAutoQuality();
            // 提示出来
            String formatStr = ContextHolder2.getContext().getString(R.string.quality_selected);
            ToastUtils2.showToast(ContextHolder2.getContext(), String.format(formatStr, QualityUtils.qualityName(quality)));
            return;
        }

        // The fixed quality in force before the change, compared with the new one below to decide
        // whether feedback is needed.
        int oldQuality = QualityManager.getInstance().getQuality();
        // A fixed quality is applied only for an attached fragment, because its view lifecycle
        // owner is handed to selectQuality; with a null or detached fragment nothing is stored and
        // neither a toast nor a rejection callback happens.
        if (fragmentParent != null && fragmentParent.isAdded()) {
            boolean success = QualityUtils.selectQuality("from_player_quality_select", quality, fragmentParent.getViewLifecycleOwner(), null);
            // 成功了，提示一下，使用的是成功文案
            if ((isCurAuto || (oldQuality != quality))) {
                if (success) {
                        // 提示出来
                        String formatStr = ContextHolder2.getContext().getString(R.string.quality_selected);
                        ToastUtils2.showToast(ContextHolder2.getContext(), String.format(formatStr, QualityUtils.qualityName(quality)));
                } else {
                    // 被拒绝
                    if (listener != null) listener.onQualityRejected(quality);
                }
            }
        }
    }

    /**
     * 倍速选中弹出框
     */
    public static Dialog showSpeedDialog(Context activity, final DialogInterface.OnDismissListener dismissListener) {
        // This dialog is not stored in currentDialog, so dismissDialog cannot close it.
        Dialog dialog = new ImmersiveDialog(activity, R.style.BaseDialogStyle);
        View view = View.inflate(activity, R.layout.flow_player_speed_dlg, null);

        // dlg_parent is the full-screen backdrop, so a tap outside the panel closes the dialog.
        view.findViewById(R.id.dlg_parent).setOnClickListener(v -> {
            // Every handler here is wrapped by onViewClickedBefore and onViewClicked on the same
            // view, so click reporting stays paired around the real action.
            EventCollector.getInstance().onViewClickedBefore(v);
            dialog.dismiss();
            EventCollector.getInstance().onViewClicked(v);
        });
        // Giving the panel a click listener makes it clickable, so taps on its empty area are
        // consumed there instead of reaching the backdrop and dismissing.
        view.findViewById(R.id.dlg_root).setOnClickListener(v -> {
            // 消费掉
            EventCollector.getInstance().onViewClickedBefore(v);
            EventCollector.getInstance().onViewClicked(v);
        });
        view.findViewById(R.id.close).setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            dialog.dismiss();
            EventCollector.getInstance().onViewClicked(v);
        });

        FlowTextView btnHalf = view.findViewById(R.id.half_speed);
        FlowTextView btnNormal = view.findViewById(R.id.normal_speed);
        FlowTextView btnOneHalf = view.findViewById(R.id.one_half_speed);
        FlowTextView btnTwo = view.findViewById(R.id.two_speed);

        // 设置当前倍速的高亮
        float curSpeedRatio = FlowBizServiceProvider.getFlowPlayCtrl().getPlaySpeedRatio();
        // Exact float comparison: only 0.5, 1.5 and 2.0 select their buttons, and every other
        // ratio, 1.0 or any unlisted value, highlights the normal button.
        if (curSpeedRatio == 0.5f) {
            btnHalf.setBackgroundResource(R.drawable.flow_quality_item_selected_bg);
        } else if (curSpeedRatio == 1.5f) {
            btnOneHalf.setBackgroundResource(R.drawable.flow_quality_item_selected_bg);
        } else if (curSpeedRatio == 2.0f) {
            btnTwo.setBackgroundResource(R.drawable.flow_quality_item_selected_bg);
        } else {
            btnNormal.setBackgroundResource(R.drawable.flow_quality_item_selected_bg);
        }

        // Each speed button sets the ratio first and then dismisses, so the dismiss listener
        // already sees the new speed.
        btnHalf.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            FlowBizServiceProvider.getFlowPlayCtrl().setPlaySpeedRatio(0.5f);
            dialog.dismiss();
            EventCollector.getInstance().onViewClicked(v);
        });
        btnNormal.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            FlowBizServiceProvider.getFlowPlayCtrl().setPlaySpeedRatio(1f);
            dialog.dismiss();
            EventCollector.getInstance().onViewClicked(v);
        });
        btnOneHalf.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            FlowBizServiceProvider.getFlowPlayCtrl().setPlaySpeedRatio(1.5f);
            dialog.dismiss();
            EventCollector.getInstance().onViewClicked(v);
        });
        btnTwo.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            FlowBizServiceProvider.getFlowPlayCtrl().setPlaySpeedRatio(2f);
            dialog.dismiss();
            EventCollector.getInstance().onViewClicked(v);
        });

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        // Set the Layout
        WindowManager.LayoutParams params = window.getAttributes();
        // Falls back to fresh params if the window has none, then forces full-screen size so the
        // backdrop covers the display.
        if (params == null) {
            params = new WindowManager.LayoutParams();
        }
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        // Set after the content, and called on every dismiss path: backdrop, close button or a
        // choice.
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
        return dialog;
    }

    /**
     *
     * 点击面板选择音质
     * @param qualityListener 音质选择的回调
     * @return 弹出框
     */
    public static Dialog showQualityDialog(Context activity,
                                           Fragment fragment,
                                           final DialogInterface.OnDismissListener dismissListener,
                                           QualityListener qualityListener) {
        // Kept in the static field so dismissDialog can close this dialog from elsewhere.
        Dialog dialog = currentDialog = new ImmersiveDialog(activity, R.style.BaseDialogStyle);
        View view = View.inflate(activity, R.layout.flow_quality_selection_dlg, null);

        view.findViewById(R.id.parent).setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            dialog.dismiss();
            EventCollector.getInstance().onViewClicked(v);
        });
        view.findViewById(R.id.dlg_root).setOnClickListener(v -> {
            // 消费掉
            EventCollector.getInstance().onViewClickedBefore(v);
            EventCollector.getInstance().onViewClicked(v);
        });
        view.findViewById(R.id.close).setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            dialog.dismiss();
            EventCollector.getInstance().onViewClicked(v);
        });

        // One listener for all five rows maps the view id to a quality code: auto 4, hq 1, sq 2,
        // flu 3, standard 0, with any other id falling back to 4. The dialog closes before the
        // choice is processed.
        View.OnClickListener listener = v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            int quality = 4;
            if (v.getId() == R.id.quality_auto) {
                quality = 4;
            } else if (v.getId() == R.id.quality_hq) {
                quality = 1;
            } else if (v.getId() == R.id.quality_sq) {
                quality = 2;
            } else if (v.getId() == R.id.quality_flu) {
                quality = 3;
            } else if (v.getId() == R.id.quality_standard) {
                quality = 0;
            }
            dialog.dismiss();

            onQualitySelected(quality, fragment, qualityListener);
            EventCollector.getInstance().onViewClicked(v);
        };

        View autoView = view.findViewById(R.id.quality_auto);
        View hqView = view.findViewById(R.id.quality_hq);
        View sqView = view.findViewById(R.id.quality_sq);
        View fluView = view.findViewById(R.id.quality_flu);
        View standardView = view.findViewById(R.id.quality_standard);
        autoView.setOnClickListener(listener);
        hqView.setOnClickListener(listener);
        sqView.setOnClickListener(listener);
        fluView.setOnClickListener(listener);
        standardView.setOnClickListener(listener);
        // 设置当前选中的背景
        if (QualityManager.getInstance().isAutoQualityEnabled()) {
            autoView.setBackgroundResource(R.drawable.flow_quality_item_selected_bg);
        } else {
            int currentQuality = QualityManager.getInstance().getCurrentQuality();
            switch (currentQuality) {
                case 3:
                    fluView.setBackgroundResource(R.drawable.flow_quality_item_selected_bg);
                    break;
                case 2:
                    sqView.setBackgroundResource(R.drawable.flow_quality_item_selected_bg);
                    break;
                case 1:
                    hqView.setBackgroundResource(R.drawable.flow_quality_item_selected_bg);
                    break;
                case 0:
                default:
                    standardView.setBackgroundResource(R.drawable.flow_quality_item_selected_bg);
                    break;
            }
        }

        // 根据当前屏幕高度重新定义音质弹框的高度
        if (ScreenUtils2.getScreenHeight() < FlowUIUtils.scalePx(674)) {
            ViewGroup dlg_root = view.findViewById(R.id.dlg_root);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) dlg_root.getLayoutParams();
            // Without params from the layout, this builds a scalePx(840) wide panel centred by
            // constraining all four sides to the parent.
            if (lp == null) {
                lp = new ConstraintLayout.LayoutParams(FlowUIUtils.scalePx(840), (int)(ScreenUtils2.getScreenHeight() * 0.624f));
                lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                lp.height = (int)(ScreenUtils2.getScreenHeight() * 0.624f);
            }
            dlg_root.setLayoutParams(lp);
        }

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        // Set the Layout
        WindowManager.LayoutParams params = window.getAttributes();
        if (params == null) {
            params = new WindowManager.LayoutParams();
        }
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        dialog.setOnDismissListener(dismissListener);
        dialog.show();
        return dialog;
    }

    /**
     * 点击切换歌手，加载该页面
     * @return 弹出框
     */
    public static Dialog showSingerDialog(Context activity, List<FlowSingerInfo> singerInfoList,
                                          Fragment fragmentParent,
                                          final DialogInterface.OnDismissListener dismissListener) {
        // Not stored in currentDialog, so dismissDialog cannot close this dialog either.
        Dialog dialog = new ImmersiveDialog(activity, R.style.BaseDialogStyle);
        View view = View.inflate(activity, R.layout.flow_player_singer_dlg, null);

        view.findViewById(R.id.dlg_parent).setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            dialog.dismiss();
            EventCollector.getInstance().onViewClicked(v);
        });
        view.findViewById(R.id.dlg_root).setOnClickListener(v -> {
            // 消费掉
            EventCollector.getInstance().onViewClickedBefore(v);
            EventCollector.getInstance().onViewClicked(v);
        });
        view.findViewById(R.id.close).setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            dialog.dismiss();
            EventCollector.getInstance().onViewClicked(v);
        });

        FlowRecyclerView recyclerView = view.findViewById(R.id.dlg_recyclerview);
        // The adapter gets the dialog and parent fragment along with the list; the grid has three
        // columns, matching the spacing math in GridSpacingDecoration.
        SingerListAdapter adapter = new SingerListAdapter(recyclerView, dialog, fragmentParent);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.addItemDecoration(new GridSpacingDecoration());

        // 填充数据
        adapter.setSingers(singerInfoList);
        FlowTextView title = view.findViewById(R.id.dlg_title);
        title.setText("歌手选择(" + singerInfoList.size() + ")");
        // 根据个数变化调整弹框高度
        ViewGroup dlg_root = view.findViewById(R.id.dlg_root);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) dlg_root.getLayoutParams();
        // Default of scalePx(840) by scalePx(434), centred, used only when the layout gives no
        // params; with up to three singers this or the layout height is kept.
        if (lp == null) {
            lp = new ConstraintLayout.LayoutParams(FlowUIUtils.scalePx(840), FlowUIUtils.scalePx(434));
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        }
        /**
         * 歌手选择弹框随着歌手个数增加弹框的高度，超过6个时高度不超过900
         */
        if (singerInfoList.size() > 3 && singerInfoList.size() <= 6) {
            lp.height = FlowUIUtils.scalePx(712);
        } else if (singerInfoList.size() > 6) {
            lp.height = Math.min(FlowUIUtils.scalePx(900), (int) (ScreenUtils2.getScreenHeight() * 0.833f));
        }
        dlg_root.setLayoutParams(lp);

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        // Set the Layout
        WindowManager.LayoutParams params = window.getAttributes();
        if (params == null) {
            params = new WindowManager.LayoutParams();
        }
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        dialog.setOnDismissListener(dismissListener);
        dialog.show();
        return dialog;
    }

    /**
     * Gives grid items a top gap on every row after the first and a per-column left offset, so
     * that items narrower than their span end up evenly spaced with fixed outer margins.
     */
    private static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * 弹框中的歌手 itemView 之间的间距
         */
        int horizontalSpacing = FlowUIUtils.scalePx(24);
        /**
         * Left margin of the first column; the width math below also leaves the same space after
         * the last column.
         */
        int edgePadding = FlowUIUtils.scalePx(42);
        /**
         * 按照每一列的offset来设置
         */
        private final List<Integer> columnOffsets = new ArrayList<>();

        /**
         * Only top and left are set; right and bottom stay zero, so all horizontal placement comes
         * from the left offsets.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect,
                                   @NonNull View view,
                                   @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
            int spanCount = gridLayoutManager.getSpanCount();
            computeColumnOffsets(parent);
            int childPosition = parent.getChildAdapterPosition(view);
            // 设置上下间间距为 48
            if (childPosition / spanCount > 0) {
                outRect.top = FlowUIUtils.scalePx(48);
            }
            // Column index picks the cached left offset for that column.
            int childItemColumn = childPosition % spanCount;
            outRect.left = columnOffsets.get(childItemColumn);
        }

        /**
         * 计算每一列的左侧偏移值，只计算一次
         */
        private void computeColumnOffsets(RecyclerView parent) {
            // Runs once: it returns early until the RecyclerView has a non-zero width, so a call
            // before layout retries later, and once the list is filled it is never recomputed,
            // even if the width changes.
            if (parent == null || parent.getWidth() == 0 || (columnOffsets.size() > 0)) return;
            GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
            int spanCount = gridLayoutManager.getSpanCount();
            // 每个span的宽度
            int spanTotalWidth = parent.getWidth() / spanCount;
            // 除去间距和两侧边距后的可用宽度
            int columnTotalLeftOffset = (parent.getWidth() - (spanCount - 1) * horizontalSpacing - edgePadding * 2);
            // 每个span中系统offset的宽度
            int itemOffset = spanTotalWidth - columnTotalLeftOffset / spanCount;
            // left holds the unused space at the right end of the previous span after its item.
            // Example: width 900, three spans, spacing 24, edge 42 gives span 300, usable 768,
            // itemOffset 300 - 256 = 44. Column 0 gets 42 (left 2), column 1 gets 24 - 2 = 22
            // (left 22), column 2 gets 24 - 22 = 2. With 256 px items this yields gaps of 24 and a
            // 42 px right margin.
            int left = itemOffset;
            for (int spanIndex = 0; spanIndex < spanCount; spanIndex++) {
                if (spanIndex == 0) {
                    // 最左边的边距
                    columnOffsets.add(edgePadding);
                    // 第一个itemView的leftMargin
                    left -= edgePadding;
                } else {
                    // Space still needed to reach the spacing after subtracting what the previous
                    // span left over.
                    columnOffsets.add(horizontalSpacing - left);
                    // Leftover at the end of this span: its spare room minus the offset just used.
                    left = itemOffset - (horizontalSpacing - left);
                }
            }
        }
    }
}
