/*
 * Mutable holder for one token: its text, a type code (one of the TOKEN_ constants, -1 until set),
 * a language code, and flags for a trailing blank and a sentence end. It has no logic beyond
 * append, which grows the text by one character.
 */
package com.tencent.btts.util;

class Token {
    private int type = -1;
    private String text = "";
    private boolean endWithBlank = false;
    private boolean sentenceEnd = false;
    private int lang = 0;

    static final int TOKEN_CHINESE = 0;
    static final int TOKEN_ENGLISH = 1;
    static final int TOKEN_NUMBER = 3;
    static final int TOKEN_SYMBOL = 4;

    Token(){

    }

    /**
     * Treats a null text, possible after setText(null), as empty, then returns the whole text so
     * far; for example "ab" plus 'c' returns "abc".
     */
    String append(char chr){
        if(this.text == null) {
            this.text = "";
        }

        this.text += chr;

        return this.text;
    }

    int getLang() {
        return lang;
    }

    String getText(){
        return this.text;
    }

    int getType(){
        return this.type;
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

    void setSentenceEnd(boolean sentence_end) {
        this.sentenceEnd = sentence_end;
    }

    void setText(String text){
        this.text = text;
    }

    void setType(int type){
        this.type = type;
    }
}
