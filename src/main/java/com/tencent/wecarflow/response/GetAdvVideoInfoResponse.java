/*
 * Holds the details for playing a video: its title and play address, a QR code picture and title
 * for a toast, and an allow_drag_progress flag. Gson fills each field from its snake_case key.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;

public class GetAdvVideoInfoResponse extends BaseResponseBean {
    @SerializedName("video_title")
    private String videoTitle;
    @SerializedName("play_url")
    private String playUrl;
    @SerializedName("toast_qr_code_pic")
    private String toastQrCodePic;
    @SerializedName("toast_title")
    private String toastTitle;
    /**
     * A boolean that stays false when the reply has no allow_drag_progress key, so
     * isAllowDragProgress returns false by default.
     */
    @SerializedName("allow_drag_progress")
    private boolean allowDragProgress;

    public String getPlayUrl() {
        return playUrl;
    }

    public String getToastQrCodePic() {
        return toastQrCodePic;
    }

    public String getToastTitle() {
        return toastTitle;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public boolean isAllowDragProgress() {
        return allowDragProgress;
    }

    public void setAllowDragProgress(boolean allowDragProgress) {
        this.allowDragProgress = allowDragProgress;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setToastQrCodePic(String toastQrCodePic) {
        this.toastQrCodePic = toastQrCodePic;
    }

    public void setToastTitle(String toastTitle) {
        this.toastTitle = toastTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

}
