/*
 * Opens the binding dialog for service 5 through the router, with a canned template 3 reply that
 * holds two bind pages. It checks that both display texts are shown and that the left and right QR
 * cards each contain an iv_qrcode view. The service JSON is passed in, so no service-list reply is
 * queued.
 */
package com.tencent.wecarflow.newui.bindservice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

import java.util.HashMap;
import java.util.Map;

/** A service whose binding page is two QR codes: the binding dialog shows both, each card with its own QR code view. */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class DoubleQrCodeBindTest {

    @Test
    public void scanAndScanPageShowsBothQrCards() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            // Template 3 with two bind pages, types 1 and 2; each page's display_text is the text
            // the asserts look for.
            app.replies.put("getservbindpageinfo", "{\"errcode\":0,\"title\":\"Bind\",\"page_template_id\":3,\"bind_pages\":["
                    + "{\"bind_type\":1,\"display_text\":\"Phone app\"},{\"bind_type\":2,\"display_text\":\"Mini program\"}]}");
            app.start();
            Map<String, Object> params = new HashMap<>();
            params.put("sourceInfo", "");
            params.put("cpId", 5);
            params.put("serviceDataJson", "{\"id\":5,\"serviceId\":5,\"name\":\"Five\",\"type\":1}");
            params.put("openFrom", "");
            // Unlike the other binding tests, this one does not check whether the dialog window is
            // showing, only that the route returned a FlowBindDialog.
            Fragment dialog = app.open("qflow_service_binding_single", params);
            assertTrue(String.valueOf(dialog), dialog instanceof FlowBindDialog);
            View root = ((FlowBindDialog) dialog).rootView;
            assertTrue(PageTestSupport.showsText(root, "Phone app"));
            assertTrue(PageTestSupport.showsText(root, "Mini program"));
            // iv_qrcode is looked up inside each card, so a card without its own QR view fails
            // with a null.
            for (int card : new int[]{R.id.qrcode_left, R.id.qrcode_right}) {
                assertNotNull(root.findViewById(card).findViewById(R.id.iv_qrcode));
            }
        }
    }
}
