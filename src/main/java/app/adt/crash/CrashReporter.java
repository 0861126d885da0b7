/*
 * Handles a Throwable delivered through the e_2 callback. It gathers the primary ABI, native
 * library directory, both CPU ABIs, model, brand, SDK level and the message into ReportManager
 * headers p1 to p8, then sends them asynchronously under "x2". ReportConfig.enabled acts as a
 * once-only flag: a report is sent only while it is false, and it is set to true afterwards, so
 * later throwables in the process send nothing. The context is optional; without it, p1 and p2
 * stay empty strings.
 */
package app.adt.crash;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import app.adt.config.FieldReader;
import app.report.ReportConfig;
import app.report.ReportManager;

import com.tencent.qimei.codez.g.e_2;
import com.tencent.qimei.codez.jni.X;

/**
 * 异常信息上报
 */
public final class CrashReporter implements e_2 {
    public final Context context;

    public CrashReporter(Context context) {
        this.context = context;
    }

    public void a(Throwable e) {
        X.e(false);
        // The message is also assigned to X.b before being used as header p8; it is null when the
        // throwable carries no message.
        String message = X.b = e.getMessage();
        // 上报设备与ABI信息
        Context context = this.context;
        if (!ReportConfig.enabled) {
            ReportManager reportManager = ReportManager.getInstance();
            String primaryCpuAbi = "";
            if (context != null) {
                primaryCpuAbi = (String) FieldReader.read(ApplicationInfo.class.getName(), context.getApplicationInfo(), "primaryCpuAbi"); // 获取主Abi
            }
            reportManager.headers.put("p1", primaryCpuAbi);
            String appLibraryDir = "";
            if (context != null) {
                appLibraryDir = (String) FieldReader.read(ApplicationInfo.class.getName(), context.getApplicationInfo(), "nativeLibraryDir");// 获取So存放位置
            }
            reportManager.headers.put("p2", appLibraryDir);
            String cpuAbi = Build.CPU_ABI;
            reportManager.headers.put("p3", cpuAbi);
            String cpuAbi2 = Build.CPU_ABI2;
            reportManager.headers.put("p4", cpuAbi2);
            String model = Build.MODEL; // 手机型号
            reportManager.headers.put("p5", model);
            String brand = Build.BRAND; // 品牌
            reportManager.headers.put("p6", brand);
            String sdk = Build.VERSION.SDK; // api版本
            reportManager.headers.put("p7", sdk);
            reportManager.headers.put("p8", message);
            reportManager.reportAsync("x2");
            ReportConfig.enabled = true;
        }
    }
}
