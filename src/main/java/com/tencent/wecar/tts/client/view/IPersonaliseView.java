/*
 * The calls a presenter makes to switch the personalised-voice screen between its QR code,
 * loading, login, record, retry and list states. Most take a flag to show or hide one part; others
 * set content such as the QR bitmap, the info text or the data list.
 */
package com.tencent.wecar.tts.client.view;

import android.graphics.Bitmap;

import com.tencent.wecar.tts.client.ttslist.beans.TtsData;

import java.util.ArrayList;

/**
 * The personalised-voice screen as its presenter drives it.
 */
public interface IPersonaliseView {
    void setAppletQRCode(Bitmap bitmap);

    void setInfo(String info);

    void showAppletQRCode(boolean show);

    void showAttentionPicture(boolean show);

    void showInfoView(ArrayList<TtsData> ttsDataArrayList);

    void showLoadLinearLayout(boolean show);

    void showLoadingView(boolean show);

    void showLoginButton(boolean show);

    void showQRCodeRefreshView();

    void showRecordButton(boolean show);

    void showRetryButton(boolean show);

    void showToast(String text);

    void showTtsList(boolean show);
}
