/*
 * Tests of the settings pages' dialogs, run through PageTestSupport, which starts the app, opens a
 * page by its router name and answers the app's requests from a local mock server. openDialog
 * finds a row by its text, touches it and looks the DialogFragment up in the page's fragment
 * manager. The about-us test follows each link and the close. The personal-info tests type an
 * address, send it and check the request, the toast and that the dialog ends closed, also when the
 * answer comes after a close or while the app is stopped. Signing in with OwnServices.signIn comes
 * before the app starts.
 */
package com.tencent.wecarflow.newui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The settings pages' dialogs in the started app, each opened by a touch on its row and worked by touch. */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingsDialogsTest {

    /** Touches the row of the page that shows the text, and gives the dialog it opened. */
    private static <T extends DialogFragment> T openDialog(Fragment page, int rowText, Class<T> type) {
        // withText gives the view showing the row's string; a null result means no such row, which
        // the assertion reports.
        View row = PageTestSupport.withText(page.getView(), page.getString(rowText));
        assertNotNull(row);
        PageTestSupport.touch(row);
        // The dialog is looked up in the same manager that holds the page.
        T dialog = PageTestSupport.find(page.getParentFragmentManager(), type);
        assertNotNull(dialog);
        // The dialog must already be showing right after the touch, with no idle in between.
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    @Test
    public void aboutUsLinksOpenTheirPagesAndCloseClosesIt() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.start();
            // Opens the settings page by its router name, with an empty sourceInfo.
            Fragment settings = app.open("qflow_personal_setting", Collections.singletonMap("sourceInfo", ""));
            AboutUsDialogFragment about = openDialog(settings, R.string.flow_setting_aboutus_title_text, AboutUsDialogFragment.class);
            View root = about.getView();
            // Each pair holds a link's view id and the title string its web page is expected to
            // receive.
            int[][] links = {
                    {R.id.flow_setting_about_us_userprotocol_tv, R.string.flow_setting_aboutus_user_agreement_text},
                    {R.id.flow_setting_about_us_privacy_tv, R.string.flow_setting_aboutus_privacy_text},
                    {R.id.flow_setting_about_us_opensource_tv, R.string.flow_setting_aboutus_open_source_text}};
            for (int[] link : links) {
                PageTestSupport.touch(root.findViewById(link[0]));
                // getNextStartedActivity takes the next started Intent and removes it, so each
                // pass checks the activity its own link started.
                Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertNotNull(about.getString(link[1]), page);
                assertTrue(page.getComponent().getClassName().endsWith(".ui.webview.CommonLinkWebActivity"));
                assertEquals(about.getString(link[1]), page.getStringExtra("title"));
            }
            PageTestSupport.touch(root.findViewById(R.id.flow_setting_about_us_close_iv));
            // isAdded false means the close removed the fragment, not only hid it.
            assertFalse(about.isAdded());
        }
    }

    @Test
    public void personalInfoDownloadSendsTheMailToTheAddressTyped() throws Exception {
        // a signed-in user: the download row opens the dialog only then
        OwnServices.signIn("car-mail", "u-mail");
        try (PageTestSupport app = new PageTestSupport()) {
            // The toast text in this reply is what the send is expected to show.
            app.replies.put("mailsendsync", "{\"errcode\":0,\"toast\":\"Mail on its way\"}");
            app.start();
            Fragment privacy = app.open("qflow_device_privacy_setting", Collections.singletonMap("sourceInfo", ""));
            PersonalInfoDownloadDialog download = openDialog(privacy, R.string.flow_setting_personalinfo_download_title,
                    PersonalInfoDownloadDialog.class);
            View root = download.getView();
            ((EditText) root.findViewById(R.id.flow_setting_personal_info_download_email_edt)).setText("driver@example.com");
            PageTestSupport.touch(root.findViewById(R.id.flow_setting_personal_info_download_send_tv));
            assertEquals("Mail on its way", ShadowToast.getTextOfLatestToast());
            String mail = null;
            // The request count is read once, so takeRequest is called exactly that many times and
            // never waits; the body of the last request to /mailsendsync is kept.
            for (int i = app.server.getRequestCount(); i > 0; i--) {
                RecordedRequest r = app.server.takeRequest();
                mail = r.getPath().endsWith("/mailsendsync") ? r.getBody().readUtf8() : mail;
            }
            assertTrue(mail, mail.contains("driver@example.com"));
            // The dialog is removed once the send has its answer.
            assertFalse(download.isAdded());
        }
    }

    /** Opens the download dialog and sends the mail; the mail server answers once the latch is let go. */
    private static PersonalInfoDownloadDialog sendMail(PageTestSupport app, CountDownLatch answer) throws Exception {
        app.start();
        Fragment privacy = app.open("qflow_device_privacy_setting", Collections.singletonMap("sourceInfo", ""));
        PersonalInfoDownloadDialog download = openDialog(privacy, R.string.flow_setting_personalinfo_download_title,
                PersonalInfoDownloadDialog.class);
        // Set after the dialog is open; from then on, any path other than mailsendsync gets 404
        // and the mail request is held back.
        app.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (!request.getPath().endsWith("/mailsendsync")) {
                    return new MockResponse().setResponseCode(404);
                }
                // The wait blocks the server's thread, not the test's, so the test can act while
                // the request is pending; with no countDown, the answer comes after 10 seconds
                // anyway.
                answer.await(10, TimeUnit.SECONDS);
                return new MockResponse().setBody("{\"data\":{\"errcode\":0,\"toast\":\"Mail on its way\"}}");
            }
        });
        View root = download.getView();
        ((EditText) root.findViewById(R.id.flow_setting_personal_info_download_email_edt)).setText("driver@example.com");
        // Returns right after the touch, with the mail request still waiting on the latch.
        PageTestSupport.touch(root.findViewById(R.id.flow_setting_personal_info_download_send_tv));
        return download;
    }

    @Test
    public void personalInfoDownloadClosedBeforeTheMailIsSentStaysClosed() throws Exception {
        OwnServices.signIn("car-mail", "u-mail");
        try (PageTestSupport app = new PageTestSupport()) {
            // the mail server answers only once the user has closed the dialog
            CountDownLatch closed = new CountDownLatch(1);
            PersonalInfoDownloadDialog download = sendMail(app, closed);
            // The close comes before the latch is released, so the answer arrives after the dialog
            // is gone; the toast must still show and the dialog must stay removed.
            PageTestSupport.touch(download.getView().findViewById(R.id.flow_setting_personal_info_download_close_iv));
            closed.countDown();
            PageTestSupport.idle();
            assertEquals("Mail on its way", ShadowToast.getTextOfLatestToast());
            assertFalse(download.isAdded());
        }
    }

    @Test
    public void personalInfoDownloadAnsweredWhileTheAppIsAwayClosesOnReturn() throws Exception {
        OwnServices.signIn("car-mail", "u-mail");
        try (PageTestSupport app = new PageTestSupport()) {
            // the mail server answers only once the user has left the app
            CountDownLatch away = new CountDownLatch(1);
            PersonalInfoDownloadDialog download = sendMail(app, away);
            // The activity is paused and stopped before the answer is released, so the answer
            // arrives while the app is away.
            app.controller.pause().stop();
            away.countDown();
            PageTestSupport.idle();
            assertEquals("Mail on its way", ShadowToast.getTextOfLatestToast());
            // The dialog is checked only after start, resume and an idle, as the answer's close
            // takes effect on return.
            app.controller.start().resume();
            PageTestSupport.idle();
            assertFalse(download.isAdded());
        }
    }
}
