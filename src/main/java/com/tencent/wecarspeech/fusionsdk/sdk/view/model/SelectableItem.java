/*
 * Contract for a selectable list item that supplies its wakeup words in two forms, processed and
 * as first given, and sets the length limits, 2 to 10, used when showing them.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.view.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public interface SelectableItem {

    /**
     * item对应的唤醒词的最小长度，用于控制不展示过短的唤醒词
     */
    int MIN_WAKEUP_WORD_LEN = 2;
    /**
     * item对应的唤醒词的最大长度，用于控制不展示过长的唤醒词
     */
    int MAX_WAKEUP_WORD_LEN = 10;

    /**
     * 获取item对应的唤醒词
     *
     * @return 一串文字
     */
    List<String> getWakeupWord();

    /**
     * 获取item对应的唤醒词（还未转成数字的）
     *
     * @return 一串文字
     */
    List<String> getWakeupWordOrigin();
}
