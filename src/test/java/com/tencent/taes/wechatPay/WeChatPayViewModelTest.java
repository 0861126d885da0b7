package com.tencent.taes.wechatPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.taes.framework.R;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.push.TaesServices;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.remote.api.account.listener.WeChatPayAuthDialogEventCallback;
import com.tencent.taes.remote.api.wechatpay.IWeChatPayApi;

import com.tencent.taes.remote.api.account.bean.TaesDialogExtraParam;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.bean.WeChatPayOrder;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.network.RetrofitFactory;
import com.tencent.taes.account.dialog.base.DialogSection;
import com.tencent.taes.wechatPay.qrcode.PaySuccessViewHolder;
import com.tencent.taes.wechatPay.qrcode.QRCodeErrorViewHolder;
import com.tencent.wecarflow.AppProcess;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
public class WeChatPayViewModelTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        RetrofitFactory.setOkHttpClient(null);
        RxJavaPlugins.reset();
        server.shutdown();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A caller gets the WeChat Pay API from the framework and shows the dialog for its order: the
     * dialog shows the QR the order server answers, and once the polled order reads paid (at its
     * second poll) it closes and the caller's callback hears it.
     */
    @Test
    public void dialogOfTheFrameworkApiShowsTheOrderQrAndClosesWhenPaid() throws Exception {
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        AtomicInteger polls = new AtomicInteger();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().endsWith("queryOrderPayInfo")) {
                    return new MockResponse().setBody("{\"status\":0,\"data\":{\"err\":0,\"tradeNo\":\"T-2\","
                            + "\"payUrl\":\"" + server.url("/T-2.png") + "\"}}");
                }
                if (request.getPath().endsWith("T-2.png")) {
                    return new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(png));
                }
                // the order reads paid from the second poll on
                int action = polls.incrementAndGet() == 1 ? 0 : 1;
                return new MockResponse().setBody("{\"status\":0,\"data\":{\"tradeAction\":" + action + ",\"tradeNo\":\"T-2\",\"userid\":7}}");
            }
        });
        server.start();
        redirectThePayGateway();
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        Application app = RuntimeEnvironment.getApplication();
        TAESFrameworkManager framework = new TaesServices(app).startFramework();
        TaesServices.waitFor(() -> framework.isCompLoaded("WeChatPay"));
        Robolectric.buildActivity(Activity.class).setup();
        IWeChatPayApi api = framework.getApi("WeChatPay", IWeChatPayApi.class, null).data;
        List<String> heard = new ArrayList<>();
        api.addWeChatPayDialogEventCallback(new WeChatPayAuthDialogEventCallback() {
            @Override
            public void onDialogShow() {
                heard.add("show");
            }

            @Override
            public void onDialogDismiss() {
                heard.add("dismiss");
            }
        });

        api.showWeChatPayDialog(TriggerSource.iqt, app.getPackageName(), new WeChatPayOrder("7", "T-2", app.getPackageName()), null);
        TaesServices.waitFor(() -> server.getRequestCount() >= 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView qr = dialog.findViewById(R.id.iv_wechat_pay_qr);
        TaesServices.waitFor(() -> qr.getDrawable() != null);
        assertEquals(View.VISIBLE, qr.getVisibility());
        assertEquals(List.of("show"), heard);

        // the QR shows: the order is polled every few seconds, and reads paid at the second poll
        TaesServices.waitFor(() -> {
            clock.advanceTimeBy(6, TimeUnit.SECONDS);
            return polls.get() >= 2;
        });
        TaesServices.waitFor(() -> !dialog.isShowing());
        assertTrue(server.takeRequest().getPath().endsWith("queryOrderPayInfo"));
        assertEquals(List.of("show", "dismiss"), heard);
    }

    private void redirectThePayGateway() {
        HttpUrl target = server.url("/");
        // the pay service's fixed gateway is sent to the local server instead
        RetrofitFactory.setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url().newBuilder().scheme("http").host(target.host()).port(target.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build());
    }

    private TestScheduler clock;

    /**
     * The view model of order tradeNo with the section shown in it, its QR requested and loaded: the
     * order server answers the QR with the given fields and each poll with the trade action.
     */
    private WeChatPayViewModel qrShown(String tradeNo, String qrFields, int tradeAction,
                                       DialogSection<WeChatPayViewModel> section) throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().endsWith("queryOrderPayInfo")) {
                    return new MockResponse().setBody("{\"status\":0,\"data\":{\"err\":0,\"tradeNo\":\"" + tradeNo
                            + "\",\"payUrl\":\"http://qr.example/" + tradeNo + ".png\"" + qrFields + "}}");
                }
                return new MockResponse().setBody("{\"status\":0,\"data\":{\"tradeAction\":" + tradeAction
                        + ",\"tradeNo\":\"" + tradeNo + "\",\"userid\":7}}");
            }
        });
        server.start();
        redirectThePayGateway();
        clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(app);
        WeChatPayViewModel viewModel = new WeChatPayViewModel(app, new TaesDialogExtraParam(
                new WeChatPayOrder("7", tradeNo, app.getPackageName()), UIMode.day, app.getPackageName(), "speech", null));
        section.bind(0, viewModel);
        section.generateView(app);
        viewModel.sections.add(section);
        viewModel.start();
        viewModel.requestQRCode();
        idleUntil(() -> viewModel.getQRCode().getValue() != null);
        return viewModel;
    }

    /**
     * The order's QR code is fetched; once it shows, the pay state is polled, and a paid order
     * selects the success section, which marks the payment done.
     */
    @Test
    public void qrCodeThenPollingShowsThePaidOrder() throws Exception {
        PaySuccessViewHolder success = new PaySuccessViewHolder();
        WeChatPayViewModel viewModel = qrShown("T-1", "", 1, success);
        assertNotNull(viewModel.getQRCode().getValue());
        assertEquals("http://qr.example/T-1.png", viewModel.getQRCode().getValue().getPayUrl());
        assertEquals(Boolean.FALSE, viewModel.getPayDone().getValue());

        // the QR image is on screen: the pay state is polled some seconds later
        viewModel.getGlideListener().onResourceReady(null, null, null, null, true);
        for (int i = 0; i < 50 && server.getRequestCount() < 2; i++) {
            clock.advanceTimeBy(6, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
        idleUntil(() -> Boolean.TRUE.equals(viewModel.getPayDone().getValue()));

        assertEquals(2, server.getRequestCount());
        assertTrue(success.isVisible());
        assertEquals(Boolean.TRUE, viewModel.getPayDone().getValue());
        viewModel.release();
    }

    /**
     * The order server answers the first poll OK but without data: polling goes on, and the next
     * poll, which reads paid, selects the success section.
     */
    @Test
    public void aPollAnsweredWithoutDataKeepsThePollingGoing() throws Exception {
        PaySuccessViewHolder success = new PaySuccessViewHolder();
        WeChatPayViewModel viewModel = qrShown("T-5", "", 1, success);
        AtomicInteger polls = new AtomicInteger();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(polls.incrementAndGet() == 1 ? "{\"status\":0}"
                        : "{\"status\":0,\"data\":{\"tradeAction\":1,\"tradeNo\":\"T-5\",\"userid\":7}}");
            }
        });

        viewModel.getGlideListener().onResourceReady(null, null, null, null, true);
        for (int i = 0; i < 50 && polls.get() < 2; i++) {
            clock.advanceTimeBy(6, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
        idleUntil(() -> Boolean.TRUE.equals(viewModel.getPayDone().getValue()));

        assertEquals(2, polls.get());
        assertTrue(success.isVisible());
        viewModel.release();
    }

    /**
     * A QR code past its expiry: the order, polled again, reads the same unpaid state, and the
     * dialog shows the expired-QR error.
     */
    @Test
    public void aRepeatedStatePastTheExpiryShowsTheExpiredQr() throws Exception {
        QRCodeErrorViewHolder error = new QRCodeErrorViewHolder();
        WeChatPayViewModel viewModel = qrShown("T-3", ",\"expireTime\":1", 0, error);

        viewModel.getGlideListener().onResourceReady(null, null, null, null, true);
        for (int i = 0; i < 50 && !error.isVisible(); i++) {
            clock.advanceTimeBy(6, TimeUnit.SECONDS);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(error.isVisible());
        TextView title = error.getView().findViewById(R.id.qrcode_error_title);
        assertEquals("二维码超时失效", title.getText().toString());
        viewModel.release();
    }

    /**
     * A paid order whose QR code has expired: polled again, the order reads paid once more, and the
     * dialog keeps the success section rather than showing the expired-QR error.
     */
    @Test
    public void aRepeatedPaidStatePastTheExpiryStaysPaid() throws Exception {
        PaySuccessViewHolder success = new PaySuccessViewHolder();
        WeChatPayViewModel viewModel = qrShown("T-4", ",\"expireTime\":1", 1, success);

        viewModel.getGlideListener().onResourceReady(null, null, null, null, true);
        // two polls, both reading paid, each handled before the next
        for (int requests = 2; requests <= 3; requests++) {
            for (int i = 0; i < 50 && server.getRequestCount() < requests; i++) {
                clock.advanceTimeBy(6, TimeUnit.SECONDS);
                Thread.sleep(20);
            }
            for (int i = 0; i < 10; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        assertEquals(3, server.getRequestCount());
        assertTrue(success.isVisible());
        viewModel.release();
    }
}
