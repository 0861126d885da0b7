/*
 * Shows FlowVideoPlayInfo items as cards with a cover, title, author icon and author name.
 * onCreateViewHolder picks the landscape or portrait layout from the orientation at creation time.
 * bindData loads images with skin placeholders, can size the cover from the screen width, applies
 * the configured left margin to position 0 and sends clicks to the fragment's playRelatedVideo.
 * Each bind is also reported to EventCollector.
 */
package com.tencent.wecarflow.ui.videoskin.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.bizsdk.bean.FlowVideoPlayInfo;
import com.tencent.wecarflow.image.ImageLoader2;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.videoplay.VideoPlayFragment;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.DeviceUtils;
import com.tencent.wecarflow.utils.ForbidFastClickListener;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

/**
 * 视频列表适配器
 */
public class VideoListAdapter extends RecyclerView.Adapter<BaseVideoViewHolder> {

    private final Context context;

    /**
     * Read on every count and bind; a null list gives an item count of zero.
     */
    private final List<FlowVideoPlayInfo> videos;
    /**
     * Both ratios stay 0 with the two-argument constructor, and cover resizing then does not
     * happen.
     */
    private double aspectRatio;
    private double widthRatio;

    public VideoListAdapter(Context context, List<FlowVideoPlayInfo> videos) {
        this.context = context;
        this.videos = videos;
    }

    public VideoListAdapter(Context context, List<FlowVideoPlayInfo> videos, double aspectRatio, double widthRatio) {
        this.context = context;
        this.videos = videos;
        this.aspectRatio = aspectRatio;
        this.widthRatio = widthRatio;
    }

    /**
     * 视频列表首个item左侧边距
     */
    private int leftMargin;

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    /**
     * While this is null, item clicks do nothing.
     */
    private VideoPlayFragment itemClickListener;

    public void setItemClickListener(VideoPlayFragment videoFragment) {
        this.itemClickListener = videoFragment;
    }

    @NonNull
    @Override
    public BaseVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 横屏
        if (DeviceUtils.getScreenOrientation() == 1) {
            // The layout is fixed when the holder is created, so holders made before an
            // orientation change keep their earlier layout.
            return new VideoItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_video_common_land, parent, false));
        } else {
            return new VideoItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_video_common, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseVideoViewHolder holder, int position) {
        holder.bindData(position);
        // getItemId is not overridden here, so the adapter's default id is reported.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    public class VideoItemViewHolder extends BaseVideoViewHolder {
        private final ImageView cover;
        private final TextView name;
        private final ImageView bizIcon;
        private final TextView bizName;

        public VideoItemViewHolder(@NonNull final View itemView) {
            super(itemView);

            cover = itemView.findViewById(R.id.iv_video_cover);
            name = itemView.findViewById(R.id.tv_video_name);
            bizIcon = itemView.findViewById(R.id.iv_video_biz_icon);
            bizName = itemView.findViewById(R.id.tv_video_biz_name);
        }

        @Override
        void bindData(int position) {
            FlowVideoPlayInfo video = videos.get(position);
            ImageLoader2.getInstance().loadWithPlaceholder(ContextHolder2.getContext(), cover, video.cover,
                    SkinResources.getDrawable(R.mipmap.flow_video_cover_default));
            ImageLoader2.getInstance().loadWithPlaceholder(ContextHolder2.getContext(), bizIcon, video.authorIcon,
                    SkinResources.getDrawable(R.mipmap.flow_auth_cover_default));


            // The cover width is a fraction of the screen width, and the height keeps the aspect
            // ratio. With widthRatio 0.2 on a 1920-pixel screen, width is 384; with aspectRatio
            // 16/9, height is 384/1.778 = 216.
            if (aspectRatio != 0 && widthRatio != 0) {
                ViewGroup.LayoutParams lp
                        = cover.getLayoutParams();
                int width =  (int) (widthRatio * DeviceUtils.getScreenWidth(context));
                int height =  (int)(width / aspectRatio);
                if (null == lp) {
                    lp = new ViewGroup.LayoutParams(width, height);
                }
                // Values truncated to zero or below leave the layout's own size in place.
                if (width > 0 && height > 0) {
                    lp.width = width;
                    lp.height = height;
                    cover.setLayoutParams(lp);
                }
            }

            // An empty or null author name shows a fixed placeholder name instead.
            if (TextUtils.isEmpty(video.authorName)) {
                LogUtils.error("VideoItemCommonAdapter", "name is empty");
                bizName.setText("佚名");
            } else {
                bizName.setText(video.authorName);
            }
            name.setText(video.title);

            // Both branches set the margin because holders are recycled. Without the reset, a
            // holder last bound at position 0 would keep the margin at another position.
            if (position == 0) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                lp.leftMargin = leftMargin;
                itemView.setLayoutParams(lp);
            } else {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                lp.leftMargin = 0;
                itemView.setLayoutParams(lp);
            }

            // A new listener is set on every bind, capturing the bound position, and sends it to
            // the fragment with the source tag "relevant".
            itemView.setOnClickListener(new ForbidFastClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.playRelatedVideo(position, "relevant");
                    }
                }
            });
        }
    }
}
