/*
 * Defines the calls a music card view must accept, so that FlowMusicRecommendCardLine can fill
 * every card in a row the same way. FlowMusicTabCommonCard carries out all of them. FlowSingerCard
 * forwards only a few and leaves the rest empty. Implementers must also be Views, because the card
 * line's type bound requires it.
 */
package com.tencent.wecarflow.newui.musictab.widget;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

public interface FlowMusicCard {

    void setInfoTexts(String text1, String text2, String text3);

    void loadCoverByStyle(Fragment fragment, String imgUrl);

    void loadIcon(Fragment fragment, String imgUrl);

    void hidePlayCard();

    void loadCover(Fragment fragment, String imgUrl);

    void setCoverHeight(int coverHeight);

    void setDefaultCover(@DrawableRes int res);

    void setDefaultIcon(@DrawableRes int res);

    void setDescription(String description);

    void setIndex(int index);

    void setOnClickCardListener(View.OnClickListener listener);

    void setOnClickPlayListener(View.OnClickListener listener);

    void setPlaying(boolean isPlaying);

    void setStyle(int style);

    void setSubTitle(String subTitle);

    void setTitle(String title);

    void setTitleColor(int color);

    void setTypeInfoTitle(String title);

    void setViewPlayBg(int color);
}
