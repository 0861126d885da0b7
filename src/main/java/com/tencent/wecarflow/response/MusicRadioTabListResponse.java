/*
 * Binds the music_radio_tabs key straight to a public field, so the field's name must match the
 * JSON.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.MusicRadioTab;

import java.util.List;

/**
 * 音乐电台tab列表
 */
public class MusicRadioTabListResponse extends BaseResponseBean {
    public List<MusicRadioTab> music_radio_tabs;
}
