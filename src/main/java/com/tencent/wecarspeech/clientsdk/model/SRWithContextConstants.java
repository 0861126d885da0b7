package com.tencent.wecarspeech.clientsdk.model;

public class SRWithContextConstants {

    /**
     * Codes of this group share values with other groups, so a code is only meaningful with its
     * group's context.
     */
    public static final int MT_EXCPETION_OK = 0;// 无效果，进行正常多轮对话
    public static final int MT_EXCEPTION_NO_INPUT_NOISE = 1; // 无输入时长超长，noise结尾等；
    public static final int MT_EXCEPTION_NO_INPUT_EMPTY = 2; // 无输入结束时间为0；
    public static final int MT_EXCEPTION_NO_INPUT_ASR_ERROR = 3;// asr error，ASR出错。
    public static final int MT_EXCEPTION_NO_SEMANTIC_DEFAULT = 4;//无语义回复默认错误（sengine，dispatch等有错误）；
    public static final int MT_EXCEPTION_NO_SEMANTIC_ERROR = 5;//返回非2或非3开头的错误码；
    public static final int MT_EXCEPTION_EXCEED_DURATION = 6;//多轮会话超过最大时长；

    public static final int MT_TMPL_BASE = 1;//基础多轮
    public static final int MT_TMPL_ELICIT_SLOT = 2;//补槽多轮
    public static final int MT_TMPL_NBEST_SELECT = 3;//n—best选择多轮
    public static final int MT_TMPL_OK_CANCEL_CONFIRM = 4;//确认多轮
    public static final int MT_TMPL_MULTI_INTENT_CLARIFY = 5;//多意图澄清多轮


    /**
     * GENERAL_CTRL_ values collide: 1 is FAILED, CANCEL and BACK_AND_QUIT, so the meaning depends
     * on which group the caller expects.
     */
    public static final int GENERAL_CTRL_OK = 0;//返回ok指令
    public static final int GENERAL_CTRL_FAILED = 1;//返回取消指令
    public static final int GENERAL_CTRL_NOTSUPPORT = 2;//不支持
    public static final int GENERAL_CTRL_OTHER = 3;//其他未识别指令
    public static final int GENERAL_CTRL_CANCEL = 1;
    public static final int GENERAL_CTRL_EXIT = 2;
    public static final int GENERAL_CTRL_CLOSE = 3;
    public static final int GENERAL_CTRL_BACK = 4;
    public static final int GENERAL_CTRL_INTERRUPT = 5;//打断
    //vfw关闭  是否 返回NOT_BACK_NOT_QUIT 或  手动call  finish操作
    public static final int GENERAL_CTRL_BACK_AND_QUIT = 1; //返回退出
    //vfw不关闭  否 返回NOT_BACK_QUIT
    public static final int GENERAL_CTRL_NOT_BACK_QUIT = 0;//不返回并且退出
    //vfw不关闭  是否 返回BACK_NOT_QUIT
    public static final int GENERAL_CTRL_BACK_NOT_QUIT = 2;//返回但不退出
    //vfw不关闭  否 返回  NOT_BACK_NOT_QUIT 或手动call finish
    public static final int GENERAL_CTRL_NOT_BACK_NOT_QUIT = 3;//不返回并且不退出

}
