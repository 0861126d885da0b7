/*
 * Measures app start time in milliseconds through a single shared instance. It times one cold
 * launch, from the earlier of the stage recorder's start and Application.onCreate, and later warm
 * launches, from the first Activity created while no Activity is counted as visible. Lifecycle
 * callbacks from MonitorRegistry and ActivityThreadHacker feed in timestamps. ActivityFrameMonitor
 * calls onLaunchComplete once a page has drawn, which either fixes the cold cost at a landing page
 * or closes a warm launch. Nothing is sent at once: checkAppLaunchStage, posted with a delay,
 * reports any pending cold or warm figure through LaunchReporter and stops the frame monitor when
 * nothing is being measured. startOnApplicationOnCreate must run first, since isStarted depends on
 * the time it records.
 */
package com.tencent.rmonitor.launch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;

import com.tencent.rmonitor.base.monitor.BaseMonitor;
import com.tencent.rmonitor.base.monitor.MonitorRegistry;
import com.tencent.rmonitor.base.thread.ThreadManager;
import com.tencent.rmonitor.common.logger.Logger;
import com.tencent.rmonitor.common.util.CommonUtil;
import com.tencent.rmonitor.helper.ProcessUtil;

import org.jetbrains.annotations.NotNull;

import java.util.WeakHashMap;

/**
 * 应用启动监控类，统计冷启动和暖启动耗时（毫秒）
 */
@SuppressLint("NewApi")
public final class AppLaunchMonitor extends BaseMonitor implements
        ActivityThreadHacker.ActivityCallback, ActivityFrameMonitor.LaunchListener {
    protected static final String TAG = "RMonitor_launch_Monitor";
    private static AppLaunchMonitor instance = null;

    // 参考时间
    protected long applicationOnCreateTime = 0;
    protected long applicationCreateEndTime = 0;
    /**
     * Despite its name, this is set when the first Activity is created, not resumed; a non-zero
     * value means the firstScreenRender stage has already been opened.
     */
    protected long firstActivityResumeTime = 0;
    protected long firstScreenRenderTime = 0;
    protected long launchCompleteTime = 0;

    /**
     * Doubles as the cold-launch state: 0 means still measuring (see isColdLaunching),
     * Long.MAX_VALUE marks an invalid result, and any other value is the cost waiting to be
     * reported.
     */
    private long coldCostMs = 0;
    // 是否已经上报过冷启动耗时
    private boolean coldLaunchReported = false;

    // 是否已经开始计算暖启动耗时
    private boolean warmLaunchStarted = false;
    // 暖启动耗时结果
    private long warmCostMs = 0;
    // 暖启动开始时间
    private long warmLaunchStartTime = 0;
    // 是否已经上报过暖启动耗时
    private boolean warmLaunchReported = false;

    // 当前存活的Activity数量
    private int activeActivityCount = 0;
    // 已停止但尚未恢复的Activity
    private final WeakHashMap<Activity, Boolean> stoppedActivities = new WeakHashMap<>();
    // 上报启动耗时次数，达到上限后停止监控
    private int reportCount = 0;

    /**
     * Stays true unless onApplicationCreateEnd reports a pre-launch; it decides whether the cold
     * cost comes from first render or from the end of Application creation.
     */
    private boolean createdByLaunchActivity = true;

    // 是否启用ActivityThreadHacker
    private boolean useActivityThreadHacker = true;
    // 监控Activity的创建等信息
    private ActivityThreadHacker activityThreadHacker = null;

    // 监控Activity画面信息
    private ActivityFrameMonitor frameMonitor = null;

    // 启动阶段时间记录器（业务自定义）
    private final LaunchStageRecorder launchStageRecorder = new LaunchStageRecorder(ProcessUtil.getProcessName(null));
    // 启动标识采集器
    private final UniqueStringList launchTagCollector = new UniqueStringList();
    // 落地页追踪
    private final LandingPageTracer landingPageTracer = new LandingPageTracer();

    protected AppLaunchMonitor() {

    }

    /**
     * A failure is sent as an extra entry holding the code and the bad value, never as a metric.
     */
    private void reportError(String code, String detail) {
        LaunchReporter.getInstance().addExtra(code, detail);
    }

    private void reportWarmCost() {
        String key = null;
        String launchType = "warm_launch";
        long warmCostTimeMs = warmCostMs;

        // Only costs strictly between 0 and 60 seconds are valid. A cost of exactly 0, as when
        // this runs before any warm launch has finished, sets no error key and is only logged.
        if (warmCostMs < 60000 && warmCostMs > 0) {
            // 上报有效性能数据
            reportLaunchCost(launchType, warmLaunchStartTime, warmCostTimeMs);
        } else {
            // 上报异常
            if (warmCostMs >= 60000) {
                key = "300401";
            } else if (warmCostMs < 0) {
                key = "300400";
            }
            if (key != null) {
                reportError(key, String.valueOf(warmCostMs));
            }

            Logger.INSTANCE.e(
                    TAG,
                    "reportWarmCost has invalid data of launchType[", launchType, "], warmCostInMs[", String.valueOf(warmCostMs), "]"
            );
        }

        // Set in every branch so checkAppLaunchStage does not report the same warm figure twice;
        // finishWarmLaunch clears it again for the next launch.
        warmLaunchReported = true;
    }

    /**
     * Stage 1 uses the end of Application creation, 2 the current time at a landing page hit, 4
     * and 5 the recorded completion or first render time, while 3 and unknown stages mark the cost
     * invalid. For example, a start of 1000 and a first render at 2400 give 1400 ms.
     */
    private void computeColdCost(int stage) {
        switch (stage) {
            case 1:
                coldCostMs = (applicationCreateEndTime - getColdLaunchStartTime());
                break;
            case 2:
                coldCostMs = (SystemClock.uptimeMillis() - getColdLaunchStartTime());
                break;
            case 3:
                coldCostMs = Long.MAX_VALUE;
                break;
            case 4:
                coldCostMs = (launchCompleteTime - getColdLaunchStartTime());
                break;
            case 5:
                coldCostMs = (firstScreenRenderTime - getColdLaunchStartTime());
                break;
            default:
                coldCostMs = Long.MAX_VALUE;
                break;
        }

        // A non-positive difference, such as an end time that was never recorded and is still 0,
        // becomes Long.MAX_VALUE. The cost is then never left at 0, which would read as still
        // launching, and it fails the range check in reportColdCost.
        if (coldCostMs <= 0) {
            coldCostMs = Long.MAX_VALUE;
        }
    }

    /**
     * warmCostMs is reset so a figure from an earlier warm launch is not carried into this one.
     */
    private void startWarmLaunch() {
        warmLaunchStarted = true;
        warmLaunchStartTime = SystemClock.uptimeMillis();
        warmCostMs = 0L;
    }

    private void startFrameMonitor() {
        // 已经启动
        if (frameMonitor != null) {
            return;
        }

        if (CommonUtil.isFrameMonitorSupported()) {
            // 创建一个FrameMonitor, 传入AppLaunchMonitor实例，便于回调
            frameMonitor = new ActivityFrameMonitor(this);
        }
    }

    /**
     * Called from onLaunchComplete. A start at 10000 and completion at 10850 give warmCostMs 850,
     * and the report follows 500 ms later through checkAppLaunchStage.
     */
    private void finishWarmLaunch() {
        // 更新暖启动耗时结果
        warmCostMs = SystemClock.uptimeMillis() - warmLaunchStartTime;
        // 更新暖状态
        warmLaunchStarted = false;
        warmLaunchReported = false;

        // 延时检查启动阶段
        checkAppLaunchStageDelayed(500);
    }

    // 停止启动帧率监测
    private void stopFrameMonitor() {
        if (frameMonitor == null) {
            return;
        }

        frameMonitor.stop();
        frameMonitor = null;
    }

    /**
     * Takes whichever is earlier, the recorder's start time or applicationOnCreateTime, so an
     * earlier recorder start extends the cold launch back before Application.onCreate.
     */
    private long getColdLaunchStartTime() {
        long launchStartTime = launchStageRecorder.getStartTime();

        if (launchStartTime > applicationOnCreateTime) {
            launchStartTime = applicationOnCreateTime;
        }

        Logger.INSTANCE.d(TAG, "getColdLaunchStartTime, launchStartTime:", String.valueOf(launchStartTime), ", applicationOnCreateTime:", String.valueOf(applicationOnCreateTime));
        return launchStartTime;
    }

    /**
     * Creates the instance lazily under a class lock, checking for null both before and after
     * locking so later calls skip the lock.
     */
    public static AppLaunchMonitor getInstance() {
        if (instance == null) {
            synchronized (AppLaunchMonitor.class) {
                if (instance == null) {
                    instance = new AppLaunchMonitor();
                }
            }
        }
        return instance;
    }

    private boolean isColdLaunching() {
        return coldCostMs == 0;
    }

    /**
     * Every report goes through this delayed path; checkAppLaunchStage itself decides which of the
     * cold and warm figures are still pending.
     */
    private void checkAppLaunchStageDelayed(long delayMillis) {
        ThreadManager.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAppLaunchStage();
            }
        }, delayMillis);
    }

    /**
     * The metric carries the stages and tags gathered since the last report; clearing both
     * afterwards gives the next launch empty ones.
     */
    private void reportLaunchCost(String launchType, long launchStartTime, long launchCostMs) {
        LaunchMetric metric = new LaunchMetric(launchType, launchStartTime, launchCostMs);
        metric.setStages(launchStageRecorder.getStages());
        metric.setTags(launchTagCollector.snapshot());
        LaunchReporter.getInstance().addMetric(metric);

        launchStageRecorder.clear();
        launchTagCollector.clear();

        // After the tenth report the monitor stops itself and unregisters its callbacks.
        reportCount++;
        if (reportCount >= 10) {
            stop();
        }

        Logger.INSTANCE.i(TAG, "report, result: ", metric.toString());
    }

    /**
     * If the launch Activity created the Application and no landing page result was taken, the
     * cost falls back to first screen render. A pre-launch keeps the stage 1 value set in
     * onApplicationCreateEnd.
     */
    private void reportColdCost() {
        if (createdByLaunchActivity) {
            if (isColdLaunching()) {
                computeColdCost(5);
            }
            addLaunchTag("tag_normal_launch");
        } else {
            addLaunchTag("tag_pre_launch");
        }

        String key = null;
        String launchType = "cold_launch";

        // The cold limit is 180 seconds, and Long.MAX_VALUE from an invalid or missing measurement
        // lands in the 300201 branch.
        if (coldCostMs < 180000 && coldCostMs > 0) {
            reportLaunchCost(launchType, getColdLaunchStartTime(), coldCostMs);
        } else {
            if (coldCostMs >= 180000) {
                key = "300201";
            } else if (coldCostMs < 0) {
                key = "300200";
            }

            if (key != null) {
                reportError(key, String.valueOf(coldCostMs));
            }

            Logger.INSTANCE.e(
                    TAG,
                    "reportColdCost has invalid data of launchType[", launchType, "], coldCostInMs[", String.valueOf(coldCostMs), "]"
            );
        }

        // Marked even when the value was invalid, so the cold launch is reported at most once and
        // warm launch tracking can begin in onActivityCreated.
        coldLaunchReported = true;
    }

    /**
     * 是否通过Hook的方式获取ActivityThread事件
     * */
    public void setUseActivityThreadHacker(boolean useHacker) {
        useActivityThreadHacker = useHacker;
        Logger.INSTANCE.w(TAG, "setUseActivityThreadHacker, useHacker: ", String.valueOf(useHacker));
    }

    /**
     * 打阶段时间点（阶段结束）
     *
     * @param stageName 阶段名字
     */
    public void markStage(String stageName) {
        launchStageRecorder.endStage(stageName);
    }

    /**
     * 打阶段时间点（阶段开始）
     *
     * @param stageName 阶段名字
     * @param detail 阶段详情
     */
    public void markStageWithDetail(String stageName, String detail) {
        launchStageRecorder.startStage(stageName, detail);
    }

    /**
     * 开始监控，添加注册回调
     * */
    public void startOnApplicationOnCreate(Application application) {
        // 不支持多次启动
        if (isStarted()) {
            Logger.INSTANCE.e(TAG, "AppLaunchMonitor has started before.");
            return;
        }

        Logger.INSTANCE.d(TAG, "startOnApplicationOnCreate");

        // 记录application的onCreate时间
        applicationOnCreateTime = SystemClock.uptimeMillis();
        // applicationOnCreateTime, set just above, is what makes isStarted true; the stage opened
        // here is closed in onApplicationCreateEnd.
        markStageWithDetail("applicationCreate", null);

        // 启用回调，获取Activity相关事件
        MonitorRegistry.register(this);
        // 设置Application
        MonitorRegistry.setApplication(application);

        if (useActivityThreadHacker) {
            activityThreadHacker = new ActivityThreadHacker(this);
        }

        // The hacker is built only when enabled, so setUseActivityThreadHacker must be called
        // before this method to have any effect.
        if (activityThreadHacker != null) {
            activityThreadHacker.start();
        }

        // 3分钟后，强制计算冷启动耗时，并产生上报数据
        checkAppLaunchStageDelayed(180000L);
    }

    /**
     * 停止，监控
     * */
    public void stop() {
        // stop does not clear applicationOnCreateTime, so isStarted stays true afterwards and a
        // later startOnApplicationOnCreate call is refused.
        if (!isStarted()) {
            Logger.INSTANCE.w(TAG, "AppLaunchMonitor has not started yet.");
            return;
        }

        // 取消注册，Activity的事件监听
        MonitorRegistry.unregister(this);
        // 停止App启动帧率监测
        stopFrameMonitor();

        Logger.INSTANCE.i(TAG, "stop");
    }

    @Override
    public void onActivityCreated(@NotNull Activity activity) {
        // 兜底，确保记录Application创建结束
        onApplicationCreateEnd(true);

        if (firstActivityResumeTime == 0) {
            firstActivityResumeTime = SystemClock.uptimeMillis();
            markStageWithDetail("firstScreenRender", null);
        }

        // A warm launch begins when an Activity is created while no Activity is counted as
        // visible, but only after the cold result has been reported.
        if ((activeActivityCount == 0) && coldLaunchReported) {
            // 在已经启动过App并且冷启动耗时已经上报的情况下，开始启动暖启动耗时的计算
            startWarmLaunch();
        }

        // 暖启动或冷启动没上报完成时， 启动App启动帧率监测
        if (warmLaunchStarted || isColdLaunching()) {
            // Returns at once if a frame monitor already exists, so repeated creations share one.
            startFrameMonitor();
        }

        // 启动帧率信息
        if (frameMonitor != null) {
            frameMonitor.onActivityCreated(activity);
        }

        // Counts the new Activity as visible; onActivityStopped and onActivityResumed keep the
        // count in step afterwards.
        activeActivityCount++;
    }

    @Override
    public void onLaunchComplete(ActivityFrameMonitor.LaunchCompleteInfo info) {
        // Closes the firstScreenRender stage opened in onActivityCreated, and only for the first
        // completed page.
        if (firstScreenRenderTime == 0) {
            firstScreenRenderTime = SystemClock.uptimeMillis();
            markStage("firstScreenRender");
        }
        if (isColdLaunching()) {
            // 冷启动阶段，检查是否已经到达设置的落地页面，
            // 到达则计算耗时时间，否则等待下一次符合条件的ReportData
            LandingPageTracer.CheckResult result = landingPageTracer.checkLandingPage(info.pageName);
            // A landing page hit fixes the cost at the current time, and INVALID makes it
            // unreportable. Any other result keeps isColdLaunching true so a later page can still
            // decide. The figure is sent only at the next checkAppLaunchStage run.
            if (result == LandingPageTracer.CheckResult.HIT_LANDING_PAGE) {
                computeColdCost(2);
            } else if (result == LandingPageTracer.CheckResult.INVALID) {
                // 无效的冷启动数据，直接设置耗时无效， 确保不会上报
                computeColdCost(3);
            }
        }

        if (warmLaunchStarted) {
            finishWarmLaunch();
        }

        if (Logger.debugEnabled) {
            Logger.INSTANCE.d(TAG, "onLaunchComplete", info.toString());
        }
    }

    @Override
    public void onActivityResumed(@NotNull Activity activity) {
        // 启动帧率信息
        if (frameMonitor != null) {
            frameMonitor.onActivityResumed(activity);
        }

        // Only an Activity recorded as stopped is counted again, so a resume right after creation
        // adds no second count: created gives 1, stopped 0, resumed 1.
        if (stoppedActivities.remove(activity) != null) {
            activeActivityCount++;
        }
    }

    @Override
    public void onActivityStopped(@NotNull Activity activity) {
        // 启动帧率信息
        if (frameMonitor != null) {
            frameMonitor.onActivityStopped(activity);
        }

        // The count is decremented on stop, not destroy, so it tracks visible rather than living
        // Activities. A stopped Activity is counted again when it resumes.
        if (stoppedActivities.put(activity, Boolean.TRUE) == null) {
            // The weak keys let a destroyed Activity drop out of the map without being kept alive
            // by it.
            activeActivityCount--;
        }
    }

    @Override
    public void onApplicationCreateEnd(boolean createdByLaunchActivity) {
        // Only the first call counts, whether it comes from the hacker or from the fallback in
        // onActivityCreated.
        if (applicationCreateEndTime != 0) {
            return;
        }

        Logger.INSTANCE.w(TAG, "onApplicationCreateEnd, isCreatedByLaunchActivity: ", String.valueOf(createdByLaunchActivity));

        applicationCreateEndTime = SystemClock.uptimeMillis();
        this.createdByLaunchActivity = createdByLaunchActivity;
        markStage("applicationCreate");

        // In a pre-launch no Activity drives the cold launch, so the cost ends when Application
        // creation ends and is reported 500 ms later.
        if (!createdByLaunchActivity) {
            // 当不是冷启动时（预启动），计算冷启动耗时
            computeColdCost(1);
            // 延时检查启动阶段
            checkAppLaunchStageDelayed(500L);
        }
    }

    /**
     * 添加落地页信息
     *
     * @param page 页面信息（Activity或Fragment）
     */
    public void addLandingPage(String page) {
        landingPageTracer.addLandingPage(page);
    }

    /**
     * 移除落地页信息
     *
     * @param page 页面信息（Activity或Fragment）
     */
    public void removeLandingPage(String page) {
        landingPageTracer.removeLandingPage(page);
    }

    /**
     * 添加Tag，例如pre_launch等
     *
     * @param tag 自定义Tag
     */
    public void addLaunchTag(String tag) {
        launchTagCollector.add(tag);
    }

    protected void checkAppLaunchStage() {
        Logger.INSTANCE.d(TAG, "checkAppLaunchStage");

        // Each figure is reported at most once per measurement; a warm check with nothing finished
        // only logs the zero value.
        if (!coldLaunchReported) {
            reportColdCost();
        }

        if (!warmLaunchReported) {
            reportWarmCost();
        }

        // 冷暖启动计算完成后，停止FrameMonitor
        if (!isColdLaunching() && !warmLaunchStarted) {
            // 停止App启动帧率监测
            stopFrameMonitor();
        }
    }

    /**
     * 设置落地页采集开关
     */
    public void setLandingPageEnabled(boolean enabled) {
        landingPageTracer.setEnabled(enabled);
    }

    public boolean isStarted() {
        // Started means the Application.onCreate time was recorded, and nothing in the class sets
        // it back to 0.
        return applicationOnCreateTime != 0;
    }
}
