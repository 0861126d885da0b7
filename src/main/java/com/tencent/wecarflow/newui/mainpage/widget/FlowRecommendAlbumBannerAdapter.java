/*
 * Feeds album recommendation entries into a banner carousel, where each page shows the album cover
 * and an optional tag label. onCreateHolder inflates one page layout sized to fill the banner, and
 * AlbumBannerHolder caches its three views. onBindView fills them for each entry and loads the
 * cover through the fragment currently held by the adapter.
 */
package com.tencent.wecarflow.newui.mainpage.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wecarflow.bizsdk.bean.FlowRecommendContentAlbumInfo;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.ui.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class FlowRecommendAlbumBannerAdapter extends
        BannerAdapter<FlowRecommendContentAlbumInfo, FlowRecommendAlbumBannerAdapter.AlbumBannerHolder> {

    private Fragment fragment;

    public FlowRecommendAlbumBannerAdapter(List<FlowRecommendContentAlbumInfo> datas, Fragment fragment) {
        super(datas);
        this.fragment = fragment;
    }

    @Override
    public void onBindView(AlbumBannerHolder holder, FlowRecommendContentAlbumInfo itemData, int position, int size) {
        // Holders are reused across entries, so the empty-tag branch must both hide the label card
        // and clear its text; otherwise an old tag could reappear when the card is shown again.
        if (!TextUtils.isEmpty(itemData.tags)) {
            holder.titleCard.setVisibility(View.VISIBLE);
            holder.titleText.setText(itemData.tags);
        } else {
            holder.titleCard.setVisibility(View.GONE);
            holder.titleText.setText("");
        }
        // The fragment used here is whichever one was last given to the constructor or to
        // setFragment.
        FlowUIUtils.loadImage(fragment, itemData.cover, holder.coverImage);
    }

    @Override
    public AlbumBannerHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached to it, so the root view gets layout params
        // generated by the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_main_tab_banner_item, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Whatever the layout file declares, each page ends up MATCH_PARENT in both dimensions; if
        // params are missing, they are created that way.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            if (params.height != ViewGroup.LayoutParams.MATCH_PARENT ||
                    params.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
        view.setLayoutParams(params);
        return new AlbumBannerHolder(view);
    }

    public static class AlbumBannerHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public TextView titleText;
        public CardView titleCard;

        public AlbumBannerHolder(@NonNull View itemView) {
            super(itemView);
            this.coverImage = itemView.findViewById(R.id.mixedMtttBg);
            this.titleText = itemView.findViewById(R.id.titleTv);
            this.titleCard = itemView.findViewById(R.id.titleCv);
        }
    }

    /**
     * Affects only binds made after this call.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
