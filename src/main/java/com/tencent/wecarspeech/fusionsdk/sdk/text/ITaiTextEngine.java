package com.tencent.wecarspeech.fusionsdk.sdk.text;

/**
 * 统一语音接口类
 */
public interface ITaiTextEngine {

    /**
     * Return codes for onUIWordingTriggered: 0 means success, and negative values are the kinds of
     * failure.
     */
    int UI_TRIGGER_RESULT_OK = 0;
    int UI_TRIGGER_RESULT_FAILED = -1;
    int UI_TRIGGER_RESULT_NOT_SUPPORT = -2;
    int UI_TRIGGER_RESULT_NON_UNIQUE = -3;

    /**
     * 分析文本获取语义
     *
     * @param text 输入文本
     * @return 上述定义值
     */
    int analyseTextToSemantic(String text);

    /**
     * 设置QB等大模型语音识别语义结果回调
     *
     * @param callback 回调对象
     */
    void setTaiTextSemanticCallback(ITaiTextSemanticCallback callback);

    /**
     * 设置测试环境
     *
     * @param isTest 是否走测试环境, 默认生产环境.
     */
    void setTestEnvironment(boolean isTest);

    /**
     * 设置是否精准模式
     *
     * @param isNearbyMode 是否精准模式, 默认非精准模式.
     */
    void setVisionGeneralizational(boolean isNearbyMode);

    /**
     * 设置独占语义端,如果返回竞争对端会返回错误.
     *
     * @param pkgName 设置不包名
     */
    void setNetEnvironment(String pkgName);

    /**
     * 通知系列会话事件
     *
     * @param displayId 发起的displayid
     * @param event 系列会话事件
     * @param metadata 额外描述信息
     */
    void notifySeriesSessionEvent(long displayId, int event, String metadata);

    /**
     * 通知点击事件 主要用于听说左侧气泡点击事件 直接说弹窗点击事件，通过这里回调来.
     *
     * @param text 通知文本
     * @param extraMsg 额外信息
     */
    int onUIWordingTriggered(String text, String extraMsg);

    /*
     * 设置视觉上下文回调
     * @param viewContextCallback 视觉上下文回调
     */
    void setTaiTextUICallback(ITaiTextUICallback viewContextCallback);

    /** 设置多轮session显示回调 */
    void setSessionViewClient(ISessionViewClient viewClient);

    /** 新视觉文字回调接口 */
    void setNewVisionTextCallback(INewVisionTextCallback newVisionTextCallback);

    /**
     * 上下文信息回调
     *
     * <p>结构示意如下: { "versionCode": 1, "versionName": "0.1", "displayId": 333, "vrContext":
     * "{"text", "游泳池在哪里", "intent":"LocalSearch"...}" }
     *
     * @param contextUpdateCallback 视觉上下文回调
     */
    void setTaiContextUpdateCallback(ITaiContextUpdateCallback contextUpdateCallback);

    /**
     * 获取上下文信息
     *
     * @return 上下文信息字符串
     *     <p>结构示意如下: { "versionCode": 1, "versionName": "0.1", "displayId": 333, "vrContext":
     *     "{"text", "游泳池在哪里", "intent":"LocalSearch"...}" }
     */
    String getContextInfo();

    /** 结束当前语音会话 */
    void interruptSession();

    /** 结束当前和后台 语音会话session */
    void clearSession();

    /**
     * 将语义分析结果传递给引擎分发.
     *
     * @param displayId
     * @param semantic
     */
    int dispatchSemanticResult(long displayId, String semantic);

    /**
     * 将语义分析结果传递给引擎分发.
     *
     * @param displayId
     * @param semantic
     * @param eventSourceId 事件来源的id标识，可以是视觉id或触屏id等，默认不需要填写，使用-1，
     *     系列会话(Composite)由于不是图片精准搜索等单个模块接管的id为-1等，都填写-1.
     */
    int dispatchSemanticResult(long displayId, String semantic, int eventSourceId);

    /**
     * 将语义分析结果传递给引擎分发.
     *
     * @param displayId
     * @param semantic
     * @param eventSourceId 事件来源的id标识，可以是视觉id或触屏id等，默认不需要填写，使用-1，
     *     系列会话(Composite)由于不是图片精准搜索等单个模块接管的id为-1等，都填写-1.
     * @param extraMsg 额外参数信息，使用type为key进行区分，比如新视觉分拣需要对应地方传递类型,如：视觉的NEW_VISION，触屏的TOUCH_SCREEN，默认或者系列会话(Composite)传-1
     */
    int dispatchSemanticResult(long displayId, String semantic, int eventSourceId, String extraMsg);

    /** 超时标志 */
    String SEMANTIC_TIMEOUT = "{\"errorCode\":1001}";
    /** 语义错误标志 */
    String SEMANTIC_ERROR = "{\"errorCode\":1002}";
    /** 系列会话语义错误标志，返回时使用 */
    String SEMANTIC_SERIES_INTERRUPT = "{\"errorCode\":1003}";
}
