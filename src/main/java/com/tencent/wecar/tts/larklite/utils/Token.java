/*
 * Mutable holder for one text segment: a type code from the constants below, its accumulated text,
 * whether a blank ended it, whether it ends a sentence, and a lang value defaulting to 0.
 */
package com.tencent.wecar.tts.larklite.utils;

class Token {
    static final int TOKEN_CHINESE = 0;//中文段落
    static final int TOKEN_ENGLISH = 1;//英文段落
    static final int TOKEN_NUMBER = 3;//数字段落
    static final int TOKEN_SYMBOL = 4;//符号段落

    /**
     * Stays -1 until setType assigns one of the constants.
     */
    private int type = -1;//当前段落的类型，意义如上
    private String text = ""; //当前段落的文本信息
    private boolean endWithBlank = false;//当前段落结束时是否遇到过空格
    private boolean sentenceEnd = false;//判断当前段是否为整句的结尾（本句以句号或问号结束）

    private int lang = 0;

    String append(char c) {
        // Restores an empty string, so appending after setText(null) starts from nothing instead
        // of adding the characters "null".
        if (text == null) {
            text = "";
        }
        // Each call builds a new string, so the cost grows with the segment length.
        text += c;
        return text;
    }

    int getLang() {
        return lang;
    }

    String getText() {
        return text;
    }

    int getType() {
        return type;
    }

    boolean isEndWithBlank() {
        return endWithBlank;
    }

    boolean isSentenceEnd() {
        return sentenceEnd;
    }

    void setEndWithBlank(boolean endWithBlank) {
        this.endWithBlank = endWithBlank;
    }

    void setLang(int lang) {
        this.lang = lang;
    }

    void setSentenceEnd(boolean sentenceEnd) {
        this.sentenceEnd = sentenceEnd;
    }

    void setText(String text) {
        this.text = text;
    }

    void setType(int type) {
        this.type = type;
    }
}
