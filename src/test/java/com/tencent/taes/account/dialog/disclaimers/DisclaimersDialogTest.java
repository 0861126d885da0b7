/*
 * Drives the account dialogs end to end under Robolectric. It builds the account service's binder,
 * wraps it in the in-process dialog API, places a resumed activity in the framework's tracker,
 * opens the login dialog with one agreement, taps that agreement's link and checks the disclaimers
 * dialog that opens. The main looper is idled after each UI step so that whatever the dialogs
 * posted runs before the next assertion. The disclaimers state listener records the show and the
 * back-press dismissal in order. The static base URL is cleared afterwards so later tests start
 * without it.
 */
package com.tencent.taes.account.dialog.disclaimers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.framework.R;
import com.tencent.taes.account.server.AccountService;
import com.tencent.taes.deviceinfo.DeviceInfoService;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.deviceinfo.IDeviceInfoService;
import com.tencent.taes.framework.deviceinfo.IOnDeviceInfoChangeListener;
import com.tencent.taes.remote.api.account.IAccountService;
import com.tencent.taes.remote.api.account.bean.AgreementContent;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.taes.remote.api.account.listener.IDisclaimersDialogListener;
import com.tencent.taes.remote.impl.account.AccountDialogLocal;
import com.tencent.taes.util.ContextHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A tap on an agreement named in the login dialog opens its page, in the skin's version, in the
 * disclaimers dialog; its back button closes it, and the app hears both.
 */
@RunWith(RobolectricTestRunner.class)
public class DisclaimersDialogTest {

    @After
    public void tearDown() {
        // The base URL is static, so resetting it keeps the unreachable address from carrying into
        // other tests in the same JVM.
        CommonAccountRequest.setAccountRequestBaseURL(null);
    }

    @Test
    public void agreementLinkOpensItsPageInTheSkinsVersionAndBackClosesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage and the context holder are set up before the account service is built, in the
        // same order the other account tests use.
        MMKV.initialize(app);
        ContextHolder.setContext(app);
        // Robolectric answers any bindService to DeviceInfoService with this stub binder. The stub
        // ignores listener registration, so the bind connects but never reports a change.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DeviceInfoService.class),
                new IDeviceInfoService.Stub() {
                    @Override
                    public void registerOnDeviceInfoChangeListener(IOnDeviceInfoChangeListener listener) {
                    }
                });
        // no account server here: the login dialog's own requests fail at once
        CommonAccountRequest.setAccountRequestBaseURL("http://127.0.0.1:1");
        // create() runs the service's onCreate through Robolectric's controller. The
        // IAccountService binder is then taken from the map keyed by the Stub class name, and the
        // cast assumes that entry is present.
        IAccountService service = (IAccountService) Robolectric.buildService(AccountService.class).create().get()
                .getSupportBinders().get(IAccountService.Stub.class.getName());
        AccountDialogLocal dialogs = new AccountDialogLocal(service);
        // Both callbacks append to this one list, so its order is the order in which show and
        // dismiss were heard.
        List<String> events = new ArrayList<>();
        dialogs.registerDisclaimersDialogStateListener(new IDisclaimersDialogListener() {
            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onDismiss() {
                events.add("dismiss");
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // mCurrentActivity is private, so reflection writes a WeakReference to the freshly set-up
        // activity into the framework singleton.
        Field current = TAESFrameworkManager.class.getDeclaredField("mCurrentActivity");
        current.setAccessible(true);
        current.set(TAESFrameworkManager.getInstance(), new WeakReference<>(activity));
        AgreementContent agreements = new AgreementContent();
        agreements.setContent("I accept the Terms");
        // One agreement bean with a day URL and a night URL for the same page; the fourth argument
        // is passed as null.
        agreements.setAgreeList(Collections.singletonList(new AgreementContent.AgreementBean(
                "Terms", "file:///android_asset/terms_day.html", "file:///android_asset/terms_night.html", null)));

        // The login dialog gets the agreement content, so its disclaimers text carries a link for
        // the single bean.
        dialogs.openLoginDialog(activity, app.getPackageName(), TriggerSource.iqt, UIMode.night, null, agreements, false);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog login = ShadowDialog.getLatestDialog();
        TextView text = login.findViewById(R.id.account_disclaimers);
        // Every ClickableSpan over the whole text is collected. Exactly one is expected because
        // the agreement list has one entry.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // Calling onClick directly with the TextView imitates a tap without touch dispatch.
        links[0].onClick(text);
        shadowOf(Looper.getMainLooper()).idle();

        // After idling, the newest dialog Robolectric saw shown must be the disclaimers page, not
        // the login dialog.
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof DisclaimersDialog);
        assertTrue(page.isShowing());
        // The WebView is taken as the container's first child, so this relies on it sitting at
        // index 0.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.fl_web_container)).getChildAt(0);
        // the dialogs follow the framework's skin (day here), whatever mode the caller asks for
        assertEquals("file:///android_asset/terms_day.html", shadowOf(web).getLastLoadedUrl());

        // performClick runs the back view's click listener synchronously. The idle that follows
        // lets any posted dismissal work finish.
        page.findViewById(R.id.disclaimers_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isShowing());
        // Exactly one show and then one dismiss must have been heard. A repeated show or a missing
        // dismiss fails here.
        assertEquals(Arrays.asList("show", "dismiss"), events);
        // The login dialog is still open under the page, so it is dismissed so that no dialog
        // outlives the test.
        dialogs.disMissDialog();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
