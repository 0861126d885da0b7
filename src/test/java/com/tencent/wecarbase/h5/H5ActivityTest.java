/*
 * Builds H5Activity under Robolectric from an intent carrying the page extras, then inspects the
 * resulting view tree. The first test drains the main looper so the web view exists, then finds it
 * by walking the decor view. The second presses back before that posted work has run.
 */
package com.tencent.wecarbase.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wecarbase.common.AppContext;
import com.tencent.wecarbase.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The H5 screen opens the page its intent names, with the page parameters as the query.
 */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    @Test
    public void opensTheUrlWithItsParameters() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ResourceUtils.init(app);
        // Registers a current WebView package with ShadowWebView before the activity is built; the
        // second test, which never gets as far as creating the web view, does without it.
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.android.webview";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        Intent intent = new Intent(app, H5Activity.class)
                .putExtra("h5_url", "https://page.example/help")
                .putExtra("h5_param", "from=car");

        H5Activity activity = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        // Runs the posted message that creates the web view and loads the page, since without it
        // the search below finds nothing.
        shadowOf(Looper.getMainLooper()).idle();

        CustomWebView webView = findWebView(activity.getWindow().getDecorView());
        assertEquals("https://page.example/help?from=car", webView.getUrl());
    }

    @Test
    public void backBeforeTheWebViewIsCreatedClosesTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ResourceUtils.init(app);
        Intent intent = new Intent(app, H5Activity.class)
                .putExtra("h5_url", "https://page.example/help");

        // the web view is created from a posted message, which has not run yet
        H5Activity activity = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        activity.onBackPressed();

        // With no web view yet to go back in, pressing back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first search of the view tree that returns the first CustomWebView it meets, or null
     * when none is attached.
     */
    private static CustomWebView findWebView(View view) {
        if (view instanceof CustomWebView) {
            return (CustomWebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CustomWebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
