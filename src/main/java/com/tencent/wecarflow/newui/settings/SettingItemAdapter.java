/*
 * Renders a list of FlowSettingDataBean rows with one layout and one view holder type. Each row's
 * background depends on its position: a top shape, a bottom shape or a plain color. Each bean's
 * rightType picks the trailing control: 0 is title only, 1 adds an arrow with a whole-row click, 2
 * adds a switch and 3 adds a button. The bean's callback receives the bean and a code saying which
 * control fired. Title colors and left icons are looked up from resource names in the bean, and
 * setItems swaps the whole list and rebinds every row.
 */
package com.tencent.wecarflow.newui.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.bizsdk.bean.FlowSettingDataBean;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.util.List;

public class SettingItemAdapter extends RecyclerView.Adapter<SettingItemAdapter.BaseSettingViewHolder> {

    /**
     * Used to look up resources by name for title colors and left icons.
     */
    private Context context;
    /**
     * Null until setItems receives a non-null list; getItemCount treats null as empty.
     */
    private List<FlowSettingDataBean> items;

    public SettingItemAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public BaseSettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every position gets the same item layout and holder type, regardless of viewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_setting_item_layout,parent,false);
    return new SettingItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseSettingViewHolder holder, int position) {
        // When the list is missing or too short, the holder is left unbound, but the
        // EventCollector call below still runs.
        if (items != null && items.size() > position) {
            // Position 0 is checked first, so a single-row list gets the top shape. With three
            // rows, row 0 gets the top shape, row 1 the plain color and row 2 the bottom shape.
            if (position == 0) {
                holder.itemView.setBackground(SkinResources.getDrawable(R.drawable.flow_setting_item_bg_top_shape));
            } else if (position == getItemCount() - 1){
                holder.itemView.setBackground(SkinResources.getDrawable(R.drawable.flow_setting_item_bg_bottom_shape));
            } else {
                holder.itemView.setBackgroundColor(SkinResources.getColor(R.color.flow_settings_item_bg));
            }
            holder.bind(items.get(position));
        }
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position ) {
        // Returns RecyclerView's default of 0 for every position. The settings fragments size the
        // recycled-view pool from this one type.
        return super.getItemViewType(position);
    }

    /**
     * A null list is ignored and the previous rows stay. Otherwise the caller's list itself is
     * stored and every row is rebound.
     */
    public void setItems(List<FlowSettingDataBean> items) {
        if (items == null) {
            return;
        }
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Common base, so the adapter can bind any row through bind.
     */
    abstract static class BaseSettingViewHolder extends RecyclerView.ViewHolder {

        public BaseSettingViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        abstract void bind(FlowSettingDataBean flowSettingDataBean);
    }

    /**
     * Single holder used for all rows. bind shows or hides its fixed set of views from the bean's
     * fields.
     */
    private class SettingItemViewHolder extends BaseSettingViewHolder {

        //标题左侧布局
        private final FlowTextView titleTv;
        private final ImageView leftIconIv;
        private final ConstraintLayout itemBg;

        //标题右侧布局
        private final FlowTextView rightStatusTv;
        private final FlowTextView descTv;
        private final ImageView rightArrowIv;
        private final SettingSwitch switchView;
        private final AppCompatButton rightBtn;

        public SettingItemViewHolder(View itemView) {
            super(itemView);
            //标题布局
            titleTv = itemView.findViewById(R.id.flow_setting_item_title_tv);
            leftIconIv = itemView.findViewById(R.id.flow_setting_item_left_iv);

            //标题右侧布局
            rightStatusTv = itemView.findViewById(R.id.flow_setting_item_title_right_status_tv);
            descTv = itemView.findViewById(R.id.flow_setting_item_desc_tv);
            rightArrowIv = itemView.findViewById(R.id.flow_setting_item_right_arrow_iv);
            switchView = itemView.findViewById(R.id.setting_switch);
            rightBtn = itemView.findViewById(R.id.flow_setting_item_right_tv);
            itemBg = itemView.findViewById(R.id.item_bg);
        }

        @SuppressLint("ResourceType")
        @Override
        void bind(FlowSettingDataBean data) {
            //处理item是否可以点击跳转
            itemView.setOnClickListener(null);
            // Holders are reused across positions, so the row click from a previous binding is
            // cleared first. Setting a listener below makes the row clickable again.
            itemView.setClickable(false);

            // The second argument passed to the callback tells which control fired: 1 for a row
            // click, 2 for the switch and 3 for the button.
            switch (data.rightType) {
                case 0:
                    //仅展示Title，右侧无控件
                    rightArrowIv.setVisibility(View.GONE);
                    switchView.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    // A title-only row becomes clickable only when a callback exists at bind time.
                    if (data.getClickItemCallback() != null) {
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EventCollector.getInstance().onViewClickedBefore(view);
                                data.getClickItemCallback().clickItem(data, 1);
                                EventCollector.getInstance().onViewClicked(view);
                            }
                        });
                    }
                    break;

                case 1:
                    //右侧显示箭头
                    rightArrowIv.setVisibility(View.VISIBLE);
                    switchView.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    // An arrow row is always clickable; the callback is only looked up when the
                    // row is tapped.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventCollector.getInstance().onViewClickedBefore(view);
                            if (data.getClickItemCallback() != null) {
                                data.getClickItemCallback().clickItem(data, 1);
                            }
                            EventCollector.getInstance().onViewClicked(view);
                        }
                    });
                    break;

                case 2:
                    //显示switch
                    rightArrowIv.setVisibility(View.GONE);
                    switchView.setVisibility(View.VISIBLE);
                    rightBtn.setVisibility(View.GONE);
                    //点击的时候switch的状态和数据需要做变更
                    switchView.setChecked(data.isRightSwitchStatus());
                    // The listener is replaced on every bind, so it always writes to the bean for
                    // the current position.
                    switchView.setOnCheckedChangeListener(new SettingSwitch.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(boolean isChecked) {

                            FlowSettingDataBean.ClickItemCallback callback = data.getClickItemCallback();
                            // Flips the stored status and records the new checked value before
                            // calling back, so the callback sees the updated bean.
                            data.setRightSwitchStatus(!data.isRightSwitchStatus());
                            data.setSwitchStatusChecked(isChecked);
                            if (callback != null) {
                                callback.clickItem(data, 2);
                            }
                        }
                    });
                    break;

                case 3:
                    //仅显示一个button
                    rightArrowIv.setVisibility(View.GONE);
                    switchView.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.VISIBLE);
                    //设置button的文字内容
                    rightBtn.setText(data.getRightBtnText());
                    // Only the button reacts in this case; the row itself stays unclickable.
                    rightBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventCollector.getInstance().onViewClickedBefore(v);
                            FlowSettingDataBean.ClickItemCallback callback = data.getClickItemCallback();
                            if (callback != null) {
                                callback.clickItem(data, 3);
                            }
                            EventCollector.getInstance().onViewClicked(v);
                        }
                    });
                    break;

                default:
                    break;
            }

            // The icon shows only when the flag is set and an image name is given.
            if(data.isHasLeftIcon() && data.getLeftImage() != null) {
                leftIconIv.setVisibility(View.VISIBLE);
                loadLeftIcon(data.getLeftImage(), leftIconIv);
            } else {
                leftIconIv.setVisibility(View.GONE);
            }

            titleTv.setText(data.getTitle());
            // A non-empty name is looked up as a color resource in the app package and must exist
            // there. An empty name falls back to the skin's default title color.
            if (!TextUtils.isEmpty(data.getTitleTextColor())){
                titleTv.setTextColor(context.getResources().getColor(getResourceId(data.getTitleTextColor(), context, "color")));
            } else {
                titleTv.setTextColor(SkinResources.getColor(R.color.flow_settings_item_title_color));
            }

            if (data.isHasSubContent()){
                descTv.setVisibility(View.VISIBLE);
                descTv.setText(data.getSubContent());
            } else {
                descTv.setVisibility(View.GONE);
            }

            if (data.isHasTitleRightText()) {
                rightStatusTv.setVisibility(View.VISIBLE);
                rightStatusTv.setText(data.getSubTitleText());
                // A true status picks the black_90 text with the enable badge; false picks
                // white_30 with the disable badge.
                rightStatusTv.setTextColor(SkinResources.getColor(data.isSubTitleStatus() ? R.color.flow_common_black_90 : R.color.flow_common_white_30));
                rightStatusTv.setBackground(SkinResources.getDrawable(data.isSubTitleStatus() ? R.drawable.flow_setting_subtitle_status_enable: R.drawable.flow_setting_subtitle_status_disable));
            } else {
                rightStatusTv.setVisibility(View.GONE);
            }

            // Switch colors are reapplied from the current skin on every bind and then redrawn by
            // refreshState, so a skin change shows once the rows are rebound.
            switchView.setmThumbEnableColor(SkinResources.getColor(R.color.flow_setting_switch_thumb_enable_color));
            switchView.setmThumbDisableColor(SkinResources.getColor(R.color.flow_setting_switch_thumb_disenable_color));
            switchView.setmTrackEnableColor(SkinResources.getColor(R.color.flow_setting_switch_track_enable_color));
            switchView.setmTrackDisableColor(SkinResources.getColor(R.color.flow_setting_switch_track_disenable_color));
            switchView.refreshState();
        }

        /**
         * Resolves a name of the given resource type in the package of ContextHolder2's context.
         * getIdentifier returns 0 when the name is not found.
         */
        private int getResourceId(String name, Context context, String type) {
            return context.getResources().getIdentifier(name, type, ContextHolder2.getContext().getPackageName());
        }

        /**
         * Does nothing for a null view or name. Otherwise it shows the mipmap with that name
         * through the skin resources.
         */
        private void loadLeftIcon(String imageInfo, ImageView iv) {
            //根据图片资源转化成数字，然后显示本地资源
            if (iv == null || imageInfo == null) {
                return;
            }
            int drawable = getResourceId(imageInfo, context, "mipmap");
            iv.setImageDrawable(SkinResources.getDrawable(drawable));
        }
    }
}
