/*
 * Skinned fragment activity that tells FlowRouter which page it shows and forwards touch and
 * configuration events to the EventCollector reporter.
 */
package com.tencent.wecar.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecar.skin.base.BaseSkinFragmentActivity;
import com.tencent.wecarflow.router.FlowRouter;

public class BaseFragmentActivity extends BaseSkinFragmentActivity {

    private String pageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page id comes from the "page" intent extra and is null when that extra is absent;
        // onResume sends it again so the router follows returns to this activity.
        pageId = getIntent().getStringExtra("page");
        FlowRouter.getInstance().setCurrentPageId(pageId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowRouter.getInstance().setCurrentPageId(pageId);
    }

    //---曝光适配 start---
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The collector is called before dispatch with a false result and again after with the
        // real result, so it sees both phases of each touch.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean dispatchResult = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, dispatchResult, false);
        return dispatchResult;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    //---曝光适配 end---
}
