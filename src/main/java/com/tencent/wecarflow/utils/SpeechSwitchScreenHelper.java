/*
 * Launches activities on a chosen display, and relaunches the main screen when it is not in front
 * or when the speech invoker is on a different display than the one recorded in ContextHolder2.
 * Display ids come either from the invoker, through WeCarFlowApiManager, or from ContextHolder2,
 * and -1 is treated as no display.
 */
package com.tencent.wecarflow.utils;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tencent.wecarspeech.wecarflowatomicability.WeCarFlowApiManager;

public class SpeechSwitchScreenHelper {

	/**
	 * Private and never reassigned in this class, so both methods use the invoker's display id.
	 */
	private static boolean useAtomicInvokerDisplay = true; // true 时以原子能力调用方的屏幕为准

	public static void startActivityOnDisplay(Context context, Intent intent) {

		// Below API 23 the activity starts plainly; ActivityOptions.makeBasic needs API 23 and
		// setLaunchDisplayId needs API 26.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				ActivityOptions activityOptions = ActivityOptions.makeBasic();

				int displayId;
				if (!useAtomicInvokerDisplay) {
					displayId = ContextHolder2.getDisplayId();
				} else {
					displayId = WeCarFlowApiManager.getInstance().getCurrentAtomicInvokerDisplayId();
				}
				// On API 26 or later with a known display, the id is stored in ContextHolder2
				// before launching, so later checks of the current display match the target;
				// otherwise the intent starts with no options.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && -1 != displayId) {
					LogUtils.info("SpeechSwitchScreenHelper", "launch activity with display id:"
							+ displayId);
					activityOptions.setLaunchDisplayId(displayId);
					ContextHolder2.getInstance().setDisplayId(displayId);
					context.startActivity(intent, activityOptions.toBundle());
				} else {
					context.startActivity(intent);
				}
			} catch (Exception e) {
				// Any exception in this block, including one from startActivity, is only logged,
				// and the launch is not retried.
				LogUtils.info("SpeechSwitchScreenHelper", "launch with error display id");
			}
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * 主界面不在前台，或调用方屏幕与当前屏幕不一致时，重新拉起主界面
	 */
	public static void resetSemanticIfDisplayChanged() {
		// Both ids are read first. When the invoker display is in use, the main activity is
		// relaunched if it is not resumed, or if the invoker id is valid and differs from the
		// current one, for example current 0 and invoker 1.
		int currentDisplayId = ContextHolder2.getDisplayId();
		int invokerDisplayId = WeCarFlowApiManager.getInstance().getCurrentAtomicInvokerDisplayId();
		if (useAtomicInvokerDisplay) {
			if (!ActivityUtils.isMainActivityResumed()) {
				ActivityUtils.launchMainWithTask(ContextHolder2.getContext(), 0, "{\"semantic\":\"no_semantic\"}", 0);
			} else if (invokerDisplayId != -1 && currentDisplayId != invokerDisplayId) {
				ActivityUtils.launchMainWithTask(ContextHolder2.getContext(), 0, "{\"semantic\":\"no_semantic\"}", 0);
			}
		} else {
			if (!ActivityUtils.isMainActivityResumed()) {
				ActivityUtils.launchMainWithTask(ContextHolder2.getContext(), 0, "{\"semantic\":\"no_semantic\"}", 0);
			}
		}
	}
}
