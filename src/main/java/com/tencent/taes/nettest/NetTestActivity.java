/*
 * Builds a debug screen whose list has one row per address in URLS. A tap runs NetTestUtil over
 * those addresses. Each result updates its row as it arrives. When all are done, the summary shows
 * successes out of the total and the start button is enabled again. Tapping a row puts that
 * result's URL and info text in the summary. Leaving the screen stops the test.
 */
package com.tencent.taes.nettest;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.framework.R;

import java.util.Arrays;
import java.util.List;

/**
 * The debug screen's network check: gets each address of the network check (the same addresses
 * the cloud "network" feedback task checks), shows each result as it comes and, on a tap, the
 * details of one result.
 */
public class NetTestActivity extends AppCompatActivity {
    /**
     * One fixed list serves as both the adapter's rows and the test's URLs, and its size is the
     * denominator of the summary.
     */
    static final List<String> URLS = Arrays.asList(
            "https://gw.cloud.example/ping",
            "https://platform.cloud.example",
            "https://mqtt.cloud.example",
            "https://sso.cloud.example/test",
            "https://www.portal.example",
            "https://www.corp.example",
            "https://storage.cloud.example",
            "http://203.0.113.29/d?dn=gw.cloud.example.&ip=1.1.1.1");

    /**
     * One util per screen; onDestroy stops it.
     */
    private final NetTestUtil util = new NetTestUtil();
    private ResultAdapter adapter;
    private TextView summaryText;
    private Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nettest);
        summaryText = findViewById(R.id.nettest_summary);
        startButton = findViewById(R.id.nettest_start);
        RecyclerView list = findViewById(R.id.nettest_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ResultAdapter(URLS);
        // The summary area shows the tapped result's URL, with its info text on the next line.
        adapter.setOnItemClickListener(result -> summaryText.setText(result.getUrl() + "\n" + result.getInfo()));
        list.setAdapter(adapter);
        startButton.setOnClickListener(v -> startTest());
    }

    private void startTest() {
        // The button stays disabled until onComplete, so a second run cannot start while one is in
        // progress.
        startButton.setEnabled(false);
        // Clears the previous run's rows and summary before starting.
        adapter.reset();
        summaryText.setText("");
        NetTest test = new NetTest();
        test.setUrlList(URLS);
        // The "debug_" prefix plus the current milliseconds gives each run its own task id.
        test.setTaskId("debug_" + System.currentTimeMillis());
        test.setVin(TAESPalHelper.getInstance().getVin());
        test.setPackageName(ApplicationHelper.getContext().getPackageName());
        util.start(test, new NetTestUtil.ResultCallback() {
            @Override
            public void onResult(NetTestResult result) {
                adapter.updateResult(result);
            }

            @Override
            public void onComplete() {
                // For example, 6 successes out of the 8 addresses show as "6/8".
                summaryText.setText(adapter.getSuccessCount() + "/" + URLS.size());
                startButton.setEnabled(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the running test when the screen is destroyed.
        util.stop();
        super.onDestroy();
    }
}
