/*
 * Screen with three buttons used to exercise MainActivity. One button starts MainActivity with a
 * fixed music-play semantic JSON; the other two have no action beyond the redirect hook. Clicks,
 * touch dispatch and configuration changes are reported to EventCollector around the normal
 * handling. As in the other classes, each method and listener callback first asks
 * PatchRedirectCenter for a redirector and, when one is returned, passes it the arguments and
 * skips the rest.
 */
package com.tencent.wecarflow;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mobileqq.qfix.redirect.IPatchRedirector;
import com.tencent.mobileqq.qfix.redirect.PatchRedirectCenter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

public class TestActivity extends AppCompatActivity {
    /**
     * One listener is shared by all three buttons and picks the action from the clicked view's id.
     */
    private View.OnClickListener clickListener;
    /**
     * Fixed voice-result JSON whose semantic asks the music domain to play songs by a named
     * singer. It is passed unchanged to MainActivity as the semantic extra.
     */
    private String semanticJson;

    /**
     * Both fields are assigned after the redirect check, so they stay null when a redirector is
     * returned.
     */
    public TestActivity() {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(69, (short) 1);
        if (redirector != null) {
            redirector.redirect((short) 1, (Object) this);
            return;
        }
        this.semanticJson = "{\"answer\":\"\",\"bCloudResult\":false,\"bVoice2Semantic\":true,\"common_card\":null,\"content_type\":0,\"data\":null,\"noscreen_answer\":\"\",\"operation\":\"play\",\"semantic\":{\"domain\":\"music\",\"intent\":\"play\",\"query\":\"我想听张学友的歌\",\"session_complete\":true,\"slots\":[{\"name\":\"singer\",\"prompt\":{\"prompt_type\":0,\"show_text\":\"\",\"slot_name\":\"\",\"slot_type\":\"\",\"speak_text\":\"\"},\"slot_struct\":1,\"type\":\"sys.music.singer\",\"values\":[{\"entity_source\":0,\"original_text\":\"张学友\",\"text\":\"张学友\"}]}]},\"semantic_json\":{\"candidate_semantic\":[],\"semantic\":{\"domain\":\"music\",\"intent\":\"play\",\"query\":\"我想听张学友的歌\",\"session_complete\":true,\"slots\":[{\"name\":\"singer\",\"prompt\":{\"prompt_type\":0,\"show_text\":\"\",\"slot_name\":\"\",\"slot_type\":\"\",\"speak_text\":\"\"},\"slot_struct\":1,\"type\":\"sys.music.singer\",\"values\":[{\"entity_source\":0,\"original_text\":\"张学友\",\"text\":\"张学友\"}]}]},\"semantic_logs\":null,\"status\":{\"code\":0,\"msg\":\"offline\"}},\"service\":\"music\",\"speak_tips\":\"\",\"template\":null,\"text\":\"\",\"tips\":\"\"}";
        this.clickListener = new View.OnClickListener() {
            {
                IPatchRedirector redirector = PatchRedirectCenter.getRedirector(62, (short) 1);
                if (redirector != null) {
                    redirector.redirect((short) 1, (Object) this, (Object) TestActivity.this);
                }
            }

            @Override
            public void onClick(View view) {
                IPatchRedirector redirector = PatchRedirectCenter.getRedirector(62, (short) 2);
                if (redirector != null) {
                    redirector.redirect((short) 2, (Object) this, (Object) view);
                    return;
                }
                // The before and after calls bracket whichever action runs. An id outside the
                // three cases is still reported with no action taken.
                EventCollector.getInstance().onViewClickedBefore(view);
                switch (view.getId()) {
                    case R.id.btnWhite /*2131297074*/:
                        launchMainActivity();
                        break;
                    case R.id.btnWhiteStroke /*2131297283*/:
                        handleSecondaryClick();
                        break;
                    case R.id.btnWhiteStroke2 /*2131297403*/:
                        handleTertiaryClick();
                        break;
                }
                EventCollector.getInstance().onViewClicked(view);
            }
        };
    }


    private void launchMainActivity() {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(69, (short) 5);
        if (redirector != null) {
            redirector.redirect((short) 5, (Object) this);
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        // Sends taskId 0 and where 1 as int extras together with the semantic JSON string.
        // setFlags replaces all intent flags with NEW_TASK alone.
        intent.putExtra("taskId",0);
        intent.putExtra("where",1);
        intent.putExtra("semantic", this.semanticJson);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(69, (short) 2);
        if (redirector != null) {
            redirector.redirect((short) 2, (Object) this, (Object) bundle);
            return;
        }
        // The layout must contain btnWhite, btnWhiteStroke and btnWhiteStroke2; otherwise
        // findViewById returns null and setOnClickListener throws.
        super.onCreate(bundle);
        setContentView(R.layout.activity_test);
        findViewById(R.id.btnWhite).setOnClickListener(this.clickListener);
        findViewById(R.id.btnWhiteStroke).setOnClickListener(this.clickListener);
        findViewById(R.id.btnWhiteStroke2).setOnClickListener(this.clickListener);
    }


    /**
     * Has no effect unless a redirector is returned, so the second button has no built-in action.
     */
    private void handleSecondaryClick() {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(69, (short) 3);
        if (redirector != null) {
            redirector.redirect((short) 3, (Object) this);
        }
    }


    /**
     * Like handleSecondaryClick, this does nothing without a redirector.
     */
    private void handleTertiaryClick() {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(69, (short) 4);
        if (redirector != null) {
            redirector.redirect((short) 4, (Object) this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(69, (short) 10);
        if (redirector != null) {
            // A redirector here must return a Boolean. It is unboxed and returned in place of
            // normal dispatch.
            return ((Boolean) redirector.redirect((short) 10, (Object) this, (Object) motionEvent)).booleanValue();
        }
        // Reports the event twice. The first call runs before dispatch with a placeholder result
        // of false and a last argument of true; the second runs after dispatch with the real
        // result and false. The value from super is returned unchanged.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, motionEvent, false, true);
        boolean dispatchTouchEvent = super.dispatchTouchEvent(motionEvent);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, motionEvent, dispatchTouchEvent, false);
        return dispatchTouchEvent;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(69, (short) 9);
        if (redirector != null) {
            redirector.redirect((short) 9, (Object) this, (Object) configuration);
            return;
        }
        // super runs first, so EventCollector is notified after the activity has applied the new
        // configuration.
        super.onConfigurationChanged(configuration);
        EventCollector.getInstance().onActivityConfigurationChanged(this, configuration);
    }
}
