/*
 * Singleton policy manager bound to the GUI policy service action, inheriting requestJudge,
 * stopJudge and dumpState from BasePolicyManager. It names the request types (PHONE, RECORD,
 * MESSAGE) to pass as type, and the numeric result codes for comparing against callback results.
 */
package com.tencent.wecarbase.client;

/**
 * GUI调度策略管理器，用于处理GUI策略请求
 */
public class GuiPolicyManager extends BasePolicyManager {

    // 申请电话权限
    public static final int PHONE = 10;
    // 申请语音权限
    public static final int RECORD = 20;
    // 申请消息播放权限
    public static final int MESSAGE = 30;

    // (回调给用户)通过请求(GUI通知各个APP侧)
    public static final int REQUEST_GRANT = 101;
    // (回调给用户)拒绝请求后(GUI通知各个APP侧)
    public static final int REQUEST_REJECT = 102;
    // (回调给用户)开始等待(GUI通知各个APP侧)
    public static final int REQUEST_WAIT = 103;

    // 允许操作(GUI通知被打断者)
    public static final int CALLBACK_GRANT = 301;
    // 打断某个操作(GUI通知被打断者)
    public static final int CALLBACK_INTERRUPT = 302;
    // (回调给用户)忽略该通知(GUI通知各个APP侧)
    public static final int CALLBACK_IGNORE = 303;

    private static volatile GuiPolicyManager mInstance;

    private GuiPolicyManager() {
        super("com.tencent.wecarbase.policy.GUI_POLICY_SERVICE");
    }

    public static GuiPolicyManager getInstance() {
        // A volatile field plus a second check inside the lock ensures a single instance across
        // threads.
        if (mInstance == null) {
            synchronized (GuiPolicyManager.class) {
                if (mInstance == null) {
                    mInstance = new GuiPolicyManager();
                }
            }
        }
        return mInstance;
    }
}
