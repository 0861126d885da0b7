/*
 * Runs the started app through PageTestSupport, which serves canned replies keyed by API name. It
 * opens the single-service binding dialog through the router and works its buttons by touch. After
 * each touch, requests drains what the local server received and reduces each binding call to its
 * API name and bind_type, plus secondary_page for page info, so the asserts compare a short list
 * of strings. apart checks that the listed views are shown, are not empty and do not overlap. Each
 * test calls requests once before its first touch, to discard the calls made while the dialog
 * opened.
 */
package com.tencent.wecarflow.newui.bindservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The binding dialog's templates worked by touch in the started app: the first page (service, logo, agreement and its
 * bind button), the one-click page (the account and its bind button) and the scan-and-click page (a button for each of
 * two modes). Each button has its own area and word, and each sends its own request to the local server.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class BindTemplatesTest {

    @Test
    public void firstPageStartsTheBindAndItsOneClickPageBinds() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            // Service 5 is unbound (status 0) with bind_type 1, and its touch is expected to ask
            // for page info with that type.
            app.replies.put("getbindservicev2", "{\"errcode\":0,\"service\":[{\"id\":5,\"name\":\"Five\",\"status\":0,"
                    + "\"bind_type\":1,\"agreements\":[{\"name\":\"Terms of Five\",\"url\":\"https://five.example/terms\"}]}]}");
            // Template 1 with one bind page of type 2: the one-click page that follows the first
            // page.
            app.replies.put("getservbindpageinfo", "{\"errcode\":0,\"title\":\"Bind your account\",\"page_template_id\":1,"
                    + "\"cp_id\":5,\"bind_pages\":[{\"bind_type\":2,\"display_text\":\"Driver Five\"}]}");
            app.replies.put("bindservicev2", "{\"errcode\":0}");
            app.start();
            // With no service JSON the dialog begins at its first page, built from the
            // getbindservicev2 reply; the second test passes the service and gets its template
            // page at once.
            FlowBindDialog dialog = open(app, "");
            View root = dialog.rootView;
            View button = root.findViewById(R.id.bind_btn);
            assertTrue(PageTestSupport.showsText(button, dialog.getString(R.string.bind)));
            apart(root, R.id.title, R.id.iv_cp_logo, R.id.agreement, R.id.bind_btn);
            // Discards the requests made while opening, so the next assert sees only what the
            // touch sent.
            requests(app);
            PageTestSupport.touch(button);
            // The first page asks for its bind page with secondary_page=0.
            assertEquals("[getservbindpageinfo bind_type=1 secondary_page=0]", requests(app).toString());

            assertTrue(PageTestSupport.showsText(root, "Driver Five"));
            button = root.findViewById(R.id.bind_btn);
            assertTrue(PageTestSupport.showsText(button, dialog.getString(R.string.bind)));
            apart(root, R.id.title, R.id.iv_avatar, R.id.tv_name, R.id.bind_btn);
            PageTestSupport.touch(button);
            assertEquals("[bindservicev2 bind_type=2]", requests(app).toString());
            // After a successful bindservicev2 reply the dialog is removed.
            assertFalse(dialog.isAdded());
        }
    }

    @Test
    public void scanAndClickPageRightAsksForItsQrPageLeftBindsByOneClick() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            // Template 2 lists two bind pages: bind_btn_left shows the first (type 2) and
            // bind_btn_right the second (type 1).
            app.replies.put("getservbindpageinfo", "{\"errcode\":0,\"title\":\"Bind Five\",\"sub_title\":\"Choose a way\","
                    + "\"page_template_id\":2,\"cp_id\":5,\"bind_pages\":[{\"bind_type\":2,\"button_text\":\"One click\"},"
                    + "{\"bind_type\":1,\"button_text\":\"Scan a code\"}]}");
            app.replies.put("bindservicev2", "{\"errcode\":0}");
            app.start();
            FlowBindDialog dialog = open(app, "{\"id\":5,\"serviceId\":5,\"name\":\"Five\",\"type\":1}");
            View root = dialog.rootView;
            assertTrue(PageTestSupport.showsText(root.findViewById(R.id.bind_btn_left), "One click"));
            assertTrue(PageTestSupport.showsText(root.findViewById(R.id.bind_btn_right), "Scan a code"));
            apart(root, R.id.title, R.id.subTitle, R.id.iv_service_logo, R.id.bind_btn_left, R.id.bind_btn_right);
            requests(app);
            PageTestSupport.touch(root.findViewById(R.id.bind_btn_right));
            // The type 1 button asks for its page as a secondary page (secondary_page=1) instead
            // of binding.
            assertEquals("[getservbindpageinfo bind_type=1 secondary_page=1]", requests(app).toString());

            PageTestSupport.touch(root.findViewById(R.id.bind_btn_left));
            // The type 2 button binds at once, and the dialog closes.
            assertEquals("[bindservicev2 bind_type=2]", requests(app).toString());
            assertFalse(dialog.isAdded());
        }
    }

    /** Opens the binding dialog of service 5 through the router, as the bind settings and the guide do. */
    private static FlowBindDialog open(PageTestSupport app, String serviceJson) {
        // All four keys are put, even the empty ones; cpId is 5 to match the canned replies.
        Map<String, Object> params = new HashMap<>();
        params.put("sourceInfo", "");
        params.put("cpId", 5);
        params.put("serviceDataJson", serviceJson);
        params.put("openFrom", "");
        Fragment dialog = app.open("qflow_service_binding_single", params);
        // Fails unless the router returned a FlowBindDialog whose dialog is already showing.
        assertTrue(String.valueOf(dialog), dialog instanceof FlowBindDialog && ((FlowBindDialog) dialog).getDialog().isShowing());
        return (FlowBindDialog) dialog;
    }

    /** The binding requests the server got since the last call, each with its bind type (and page, for a page's info). */
    private static List<String> requests(PageTestSupport app) throws InterruptedException {
        List<String> got = new ArrayList<>();
        // Stops at the first request that does not arrive within 10 ms, so it drains only what has
        // already been sent; calls to other APIs are dropped.
        for (RecordedRequest r; (r = app.server.takeRequest(10, TimeUnit.MILLISECONDS)) != null; ) {
            // The API name is the last path segment with any query cut off, so
            // /contentsvc/bindservicev2?x=1 gives bindservicev2.
            String api = r.getPath().substring(r.getPath().lastIndexOf('/') + 1).split("\\?")[0];
            String body = r.getBody().readUtf8();
            if (api.equals("getservbindpageinfo") || api.equals("bindservicev2")) {
                got.add(api + " bind_type=" + field(body, "bind_type")
                        + (api.equals("bindservicev2") ? "" : " secondary_page=" + field(body, "secondary_page")));
            }
        }
        return got;
    }

    private static String field(String json, String name) {
        // Keeps the integer after the named key through a whole-string regex, so {"bind_type":2}
        // gives 2; (?s) lets the match span newlines, and if the key is missing the body comes
        // back unchanged.
        return json.replaceAll("(?s).*\"" + name + "\":(-?\\d+).*", "$1");
    }

    /** Each view shows with a size of its own, over none of the others. */
    private static void apart(View root, int... ids) {
        // Each rectangle is the view's bounds in window coordinates, and every new one is checked
        // against all earlier ones, so 5 views take 10 checks.
        Rect[] at = new Rect[ids.length];
        for (int i = 0; i < ids.length; i++) {
            View v = root.findViewById(ids[i]);
            int[] xy = new int[2];
            v.getLocationInWindow(xy);
            at[i] = new Rect(xy[0], xy[1], xy[0] + v.getWidth(), xy[1] + v.getHeight());
            assertTrue(v + " " + at[i], v.isShown() && !at[i].isEmpty());
            for (int j = 0; j < i; j++) {
                // Rect.intersects needs a real overlap, so views whose edges only touch still
                // pass.
                assertFalse(at[i] + " over " + at[j], Rect.intersects(at[i], at[j]));
            }
        }
    }
}
